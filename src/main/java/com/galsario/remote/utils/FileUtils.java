/*
 * Static helpers for paths and the file system. They split Windows or Unix paths, size, list,
 * copy, zip and delete files, prune a list of files down to a size budget, and look up extensions
 * and MIME types. getFileName and getParentPath rely on trimTrailingChar for Windows paths, and
 * getMimeType builds on getFileExtension. The comparators fit list sorting, and VIDEO_FILTER fits
 * the FileFilter parameter of listFilesFiltered. Most I/O failures are logged and swallowed, while
 * zipFiles lets its exceptions propagate.
 */
package com.galsario.remote.utils;

import android.webkit.MimeTypeMap;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {
    private final static Logger log = LoggerFactory.getLogger("ST-Upload");
    public final static char SEPARATOR_UNIX = '/';
    public final static char SEPARATOR_WINDOWS = '\\';

    public static final int MODE_UNIX = 0;
    public static final int MODE_WINDOWS = 1;
    @IntDef({MODE_UNIX, MODE_WINDOWS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PathModeDef{ }

    /**
     * Windows mode strips trailing backslashes and then takes the text after the last one, so
     * 'C:\dir\file.txt\' gives 'file.txt'. A path with no backslash comes back whole, and a path
     * made only of backslashes gives an empty string.
     */
    public static String getFileName(String url, @PathModeDef int mode) {
        if (url == null) {
            return null;
        }

        if (MODE_WINDOWS == mode) {
            // in case url ended with '\'
            String trimmed = trimTrailingChar(url, SEPARATOR_WINDOWS);
            if (trimmed == null) return null;

            int position = trimmed.lastIndexOf(SEPARATOR_WINDOWS);
            return position != -1 ? trimmed.substring(position + 1) : trimmed;
        } else {
            // Unix mode uses java.io.File, which drops a trailing '/' when it normalizes the path,
            // so '/a/b/' gives 'b'.
            File file = new File(url);

            return file.getName();
        }
    }

    /**
     * Applies the same trimming as getFileName, then returns everything before the last backslash,
     * so 'C:\dir\sub\' gives 'C:\dir'. With no backslash the result is null. Unix mode returns
     * File.getParent(), which is also null for a bare name.
     */
    public static String getParentPath(String url, @PathModeDef int mode) {
        if (url == null) {
            return null;
        }

        if (MODE_WINDOWS == mode) {
            String trimmed = trimTrailingChar(url, SEPARATOR_WINDOWS);
            if (trimmed == null) return null;

            int position = trimmed.lastIndexOf(SEPARATOR_WINDOWS);
            return position != -1 ? trimmed.substring(0, position) : null;
        } else {
            File file = new File(url);

            return file.getParent();
        }
    }

    /**
     * Sums the byte lengths of everything under folder, recursing into subdirectories and also
     * adding each subdirectory's own File.length(). A null folder, a non-directory or an
     * unreadable listing counts as 0 at that level.
     */
    public static long getFolderSize(@Nullable File folder) {
        if (folder==null) {
            return 0;
        }

        if (!folder.isDirectory()) {
            return 0;
        }

        long length = 0;

        File[] files = folder.listFiles();
        if (files == null) {
            return length;
        }

        for (File file : files) {
            if (file.isFile()) {
                length += file.length();
            } else if (file.isDirectory()) {
                length += file.length();
                length += getFolderSize(file);
            }
        }

        return length;
    }

    /**
     * Returns only regular files, never directories. The filter is also applied to subdirectories,
     * so a filter that rejects directories stops the recursion, and a null filter accepts
     * everything. Order follows File.listFiles, which is unspecified.
     */
    public static List<File> listFilesFiltered(File folder, boolean recursive, @Nullable FileFilter filter) {
        if (folder==null || !folder.isDirectory()) {
            return new ArrayList<>();
        }

        List<File> results = new ArrayList<>();

        File[] files = folder.listFiles(filter);
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    results.add(file);
                } else if (recursive && file.isDirectory()) {
                    results.addAll(listFilesFiltered(file, true, filter));
                }
            }
        }
        return results;
    }

    /**
     * Writes a new archive at zippedAbsolutePath, replacing any existing file. Closing the stream
     * in try-with-resources finishes the archive, and any exception propagates to the caller.
     */
    public static void zipFiles(List<File> includedList,
                                String zippedAbsolutePath)throws FileNotFoundException, IOException, Exception {
        try (ZipOutputStream zipStream = new ZipOutputStream(
                new FileOutputStream(zippedAbsolutePath))) {
            for (File src : includedList) {
                if (src.isDirectory()) {
                    addDirectoryToZip(src.getName(), src.getAbsolutePath(), zipStream);
                } else {
                    addFileToZip(src.getAbsolutePath(), src.getAbsolutePath(), zipStream);
                }
            }
            zipStream.flush();
        }
    }

    /**
     * Works in mutual recursion with addFileToZip: each child of the directory goes to
     * addFileToZip, which calls back here for subdirectories, so whole trees are added.
     */
    private static void addDirectoryToZip(String rootPath, String directoryPath, ZipOutputStream zipStream)
            throws Exception {
        File f = new File(directoryPath);
        for (String fileName : f.list()) {
            if (rootPath.equals("")) {
                addFileToZip(f.getName(), directoryPath + "/" + fileName, zipStream);
            } else {
                addFileToZip(rootPath + "/" + f.getName(), directoryPath + "/" + fileName, zipStream);
            }
        }
    }

    private static void addFileToZip(String rootPath, String filePath, ZipOutputStream zipStream)
            throws Exception {
        File f = new File(filePath);
        if (f.isDirectory()) {
            addDirectoryToZip(rootPath, filePath, zipStream);
        } else {
            byte[] buf = new byte[1024];
            int len;
            try (FileInputStream in = new FileInputStream(filePath)) {
                // Entries are named by the bare file name, so files from nested directories sit at
                // the archive root. Two files with the same name make putNextEntry throw a
                // ZipException for the duplicate entry.
                zipStream.putNextEntry(new ZipEntry(f.getName()));
                // Copies in 1024-byte chunks until read reports end of stream. The entry stays
                // open until the next putNextEntry or the stream's close.
                while ((len = in.read(buf)) > 0) {
                    zipStream.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Counts back over trailing copies of trimmedChar, so 'a\b\\' with '\' gives 'a\b'. A string
     * made only of that character gives an empty string.
     */
    public static String trimTrailingChar(String sourceStr, char trimmedChar) {
        if (sourceStr == null) {
            return null;
        }

        int len = sourceStr.length();
        while (len > 0 &&
                trimmedChar == sourceStr.charAt(len -1)) {
            len--;
        }

        return len > 0 ? sourceStr.substring(0, len) : "";

    }

    /**
     * @return File created
     */
    public static File createTmpFolder(String folder_name) {
        File tmp_folder = new File(folder_name);

        // mkdirs is attempted only when nothing exists at the path, and an existing plain file is
        // returned as it is. The File is returned whether or not creation succeeded, so callers
        // need to check it themselves.
        if (!tmp_folder.exists() && !tmp_folder.isDirectory()) {
            try {
                tmp_folder.mkdirs();

                log.trace("createTmpFolder:{}", tmp_folder);
            } catch (Exception e) {
                log.error("Create a tmp dir exception:\n", e);
            }
        }
        return tmp_folder;
    }

    /**
     * Deletes the folder's direct children first and then the folder. A child that is a non-empty
     * directory fails to delete, which is logged and then makes the folder's own delete fail too.
     * A plain file passed in is deleted directly.
     */
    public static void deleteTmpFolder(File tmp_folder) {
        log.trace("deleteTmpFolder:{}", tmp_folder);

        if (tmp_folder == null) return;

        if (tmp_folder.exists()) {
            if (tmp_folder.isDirectory()) {
                String[] children = tmp_folder.list();
                for (int i = 0; i < children.length; i++) {
                    File tmp_file = new File(tmp_folder, children[i]);
                    if (!tmp_file.delete()) {
                        log.warn("Delete tmp file:{} failed", tmp_file);
                    }
                }
            }
            try {
                if (!tmp_folder.delete()) {
                    log.warn("Delete tmp folder:{} failed", tmp_folder);
                }
            } catch (Exception e) {
                log.error("delete tmp folder exception:\n", e);
            }
        }
    }

    /**
     * Takes the text after the last '.' in the final path element, so dots in directory names are
     * ignored. 'a.b/c' gives null, 'x.tar.gz' gives 'gz', '.hidden' gives 'hidden' and 'name.'
     * gives an empty string.
     */
    public static final String getFileExtension(String pszFilePath) {
        if (StringUtils.isEmpty(pszFilePath)) return null;

        String pszFileName = new File(pszFilePath).getName();
        int nExtIndex;
        if ((nExtIndex = pszFileName.lastIndexOf('.')) >= 0) { // file has extension
            return pszFileName.substring(nExtIndex + 1);
        }

        return null;
    }

    @Nullable
    public static String getMimeType(String pszFilePath) {
        String extension = getFileExtension(pszFilePath);
        // An empty extension, such as the one from 'name.', is treated like a missing one.
        // Otherwise the platform MimeTypeMap decides, and it returns null for unknown extensions.
        if (StringUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Returns true only after every byte is copied and flushed. Any exception, such as a missing
     * source, is logged and yields false. The destination is created or truncated first, so a
     * failure mid-copy can leave it partly written.
     */
    public static boolean copyFile(@NonNull String srcFileName, @NonNull  String destFileName) {
        boolean bResult = false;

        try (FileInputStream fis = new FileInputStream(srcFileName);
             FileOutputStream fos = new FileOutputStream(destFileName)) {
            int nRead;
            byte[] buffer = new byte[1024];

            while((nRead = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, nRead);
            }

            fos.flush();
            bResult = true;
        } catch (Exception e) {
            log.error("copy file error :\n", e);
        }
        return bResult;
    }

    /**
     * Sums file lengths in list order. Once the running total exceeds maximumSize, it removes
     * element 0 from the caller's list, deletes it and starts again, always keeping at least one
     * file; the entry leaves the list even if its delete fails. With a budget of 100 and sizes 60,
     * 50, 30, the 60 goes and 50+30=80 fits. Which files go first depends on the caller's order,
     * for example after sorting with BY_LAST_MODIFIED_ASC.
     */
    public static void deleteOldestFiles(@Nullable List<File> fileFolders, long maximumSize) {
        if (fileFolders==null || fileFolders.size()==0) {
            return;
        }

        if (maximumSize<=0) {
            return;
        }

        boolean tooLarge = false;
        long total = 0;

        for (File file : fileFolders) {
            total += file.length();

            if (total>maximumSize) {
                tooLarge = true;
                break;
            }
        }
        if (tooLarge) {
            if (fileFolders.size() > 1) {
                File file = fileFolders.remove(0);

                try {
                    if (!file.delete()) {
                        log.warn("Delete pre-existed file:{} failed", file);
                    }
                } catch (Exception e) {
                    log.warn("Try to delete file exception:\n", e);
                }

                deleteOldestFiles(fileFolders, maximumSize);
            }
        }
    }

    /**
     * Empties the folder's tree depth first but leaves the folder itself in place. Each failed
     * delete is logged and skipped.
     */
    public static void deleteRecursively(@Nullable File folder) {
        if (folder==null) {
            return;
        }

        if (!folder.isDirectory()) {
            return;
        }

        File[] files = folder.listFiles();

        for (File file : files) {
            if (file.isFile()) {
                if (!file.delete()) {
                    log.warn("Delete file:{} failed", file);
                }
            } else if (file.isDirectory()) {
                deleteRecursively(file);
                if (!file.delete()) {
                    log.warn("Delete directory:{} failed", file);
                }
            }
        }
    }

    /**
     * Puts the earliest lastModified first. DESC below negates the same comparison to put the
     * newest first.
     */
    public final static Comparator<File> BY_LAST_MODIFIED_ASC = (File f1, File f2) -> {
        return compareByLastModified(f1, f2);
    };

    public final static Comparator<File> BY_LAST_MODIFIED_DESC = (File f1, File f2) -> {
        return compareByLastModifiedDesc(f1, f2);
    };

    private static int compareByLastModified(File lhs, File rhs) {
        return Long.compare(lhs.lastModified(), rhs.lastModified());
    }

    private static int compareByLastModifiedDesc(File lhs, File rhs) {
        return -Long.compare(lhs.lastModified(), rhs.lastModified());
    }

    /**
     * Accepts directories, which lets listFilesFiltered descend into them. Also accepts files
     * whose lowercased name ends with an entry of extensions, so 'CLIP.MP4' passes.
     */
    public final static FileFilter VIDEO_FILTER = new FileFilter() {
        private final String[] extensions = new String[] {
                "mp4"
        };

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            for (String extension : extensions) {
                if (f.getName().toLowerCase(Locale.US).endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }
    };


}
