/*
 * Zips the plain files at the top of a log directory into log.zip inside an "email" subfolder,
 * then reports the zip path, or null, to a callback. The work runs as a named task that the
 * constructor submits through ThreadUtils. cancel stops that task and removes the email folder,
 * including any zip already written.
 */
package com.galsario.remote.mail;

import com.galsario.remote.utils.FileUtils;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogCompressor {
    private final Logger logger = LoggerFactory.getLogger("ST-Utils");
    /**
     * The Future returned by the submission, which cancel uses to interrupt the task.
     */
    private final Future compressTask;
    private final File logDir;
    private final CompressionCallback callback;
    private final String EMAIL_DIR_NAME = "email";
    private final String ZIP_FILE_NAME = "log.zip";

    public interface CompressionCallback {
        void onCompressed(String zipFilePath);
    }

    private class CompressTask implements Runnable {

        @Override
        public void run() {
            // zipFilePath stays null unless a zip is written. The callback therefore gets null
            // when the directory is missing or empty, when no plain files exist, or when zipping
            // throws.
            String zipFilePath = null;
            File zipDir = null;
            if (logDir != null && logDir.exists()) {
                final String emailDirPath = logDir.getAbsolutePath() + File.separator + EMAIL_DIR_NAME + File.separator;
                // Clears the email folder left from an earlier run before it is recreated.
                FileUtils.deleteTmpFolder(new File(emailDirPath));
                zipDir = prepareZipDir(emailDirPath);
            }
            if (zipDir != null) {
                List<File> file2Zip = new ArrayList<>();
                // Only top-level non-directory entries are zipped; the email folder and any other
                // subfolders are skipped.
                final File[] files = logDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!file.isDirectory()) {
                            file2Zip.add(file);
                        }
                    }
                }

                if (file2Zip.size() > 0) {
                    try {
                        zipFilePath = (zipDir.getAbsolutePath() + File.separator + ZIP_FILE_NAME);
                        FileUtils.zipFiles(file2Zip, zipFilePath);
                    } catch (Exception e) {
                        zipFilePath = null;
                        logger.warn("Exception:\n", e);
                    }
                }
            }
            // Reached on every path through run, success or not.
            callback.onCompressed(zipFilePath);
        }
    }

    public LogCompressor(File logDir, CompressionCallback callback) {
        this.logDir = logDir;
        this.callback = callback;
        // Submission comes after the assignments above, so logDir and callback are set before the
        // task can read them.
        compressTask = ThreadUtils.submitNamed(new CompressTask(), "CompressionTask");
    }

    /**
     * Creates the folder only when logDir still exists and lists at least one entry. Otherwise it
     * returns null and run skips zipping.
     */
    private File prepareZipDir(String zipDirPath) {
        final File[] files = logDir.listFiles();
        File zipDir = null;
        if (logDir.exists() && files != null && files.length > 0) {
            zipDir = FileUtils.createTmpFolder(zipDirPath);
        }
        return zipDir;
    }

    public void cancel() {
        if (compressTask != null) {
            // Passing true asks the Future to interrupt the task if it is already running.
            compressTask.cancel(true);
        }
        if (logDir != null && logDir.exists()) {
            final String emailDirPath = logDir.getAbsolutePath() + File.separator + EMAIL_DIR_NAME;
            FileUtils.deleteTmpFolder(new File(emailDirPath));
        }
    }
}
