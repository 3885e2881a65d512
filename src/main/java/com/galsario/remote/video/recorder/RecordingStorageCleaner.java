/*
 * Keeps a storage directory under a byte limit by deleting the oldest matching files. run() checks
 * the path and limit on the caller's thread, then queues cleanFiles on one static single-thread
 * executor, so cleanups from every instance run one at a time. FileNameFilter decides which files
 * count: directories always pass, and a file must match one suffix and one prefix whenever those
 * lists are non-empty.
 */
package com.galsario.remote.video.recorder;

import com.galsario.remote.utils.FileUtils;
import com.galsario.remote.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This cleaning task is to check then clean up the files under the storage path by specific
 * criteria.
 * <p>
 * - Files should match both the suffix and the prefix if they are specified
 * - The total size of files should not exceed the specific limit
 */
public class RecordingStorageCleaner extends TaskRunner.BaseTask {
    private final Logger logger = LoggerFactory.getLogger("ST-Recording");

    /**
     * Static, so all cleaners share this one worker thread and their cleanups never run at the
     * same time.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final FileFilter fileFilter;
    private final String storagePath;
    private final long limitSize;

    public static class FileNameFilter implements FileFilter {
        private final List<String> suffixes = new ArrayList<>();
        private final List<String> prefixes = new ArrayList<>();

        public FileNameFilter(String[] suffixFilters, String[] prefixFilters) {
            if (suffixFilters != null) {
                suffixes.addAll(Arrays.asList(suffixFilters));
            }
            if (prefixFilters != null) {
                prefixes.addAll(Arrays.asList(prefixFilters));
            }
        }

        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }

            boolean suffixMatched, prefixMatched;
            // Only the name is lowercased, not the filters, so filters must be written in lower
            // case: "rec_1.MP4" matches ".mp4" but would never match ".MP4".
            final String name = file.getName().toLowerCase(Locale.US);

            // An empty list sets no condition, so with no suffixes every name passes this half of
            // the test; the same holds for prefixes on the next line.
            suffixMatched = suffixes.size() > 0 ? false : true;
            prefixMatched = prefixes.size() > 0 ? false : true;

            for (String suffix : suffixes) {
                if (name.endsWith(suffix)) {
                    suffixMatched = true;
                    break;
                }
            }

            for (String prefix : prefixes) {
                if (name.startsWith(prefix)) {
                    prefixMatched = true;
                    break;
                }
            }

            // the file should match both prefix & suffix
            return suffixMatched && prefixMatched;
        }
    }

    public RecordingStorageCleaner(TaskRunner taskRunner, String storagePath, long limitSize, FileFilter filter) {
        super(taskRunner);
        this.storagePath = storagePath;
        this.limitSize = limitSize;
        this.fileFilter = filter;
    }

    private void cleanFiles(File path) {
        // list the files then sort it
        List<File> files = FileUtils.listFilesFiltered(path, true, fileFilter);
        if (files != null) {
            // Oldest first, so the list handed to deleteOldestFiles starts with the least recently
            // modified file.
            Collections.sort(files, FileUtils.BY_LAST_MODIFIED_ASC);

            FileUtils.deleteOldestFiles(files, limitSize);
        }

        // Runs on the executor thread, after cleanup; the early returns in run() skip this call
        // entirely.
        super.run();
    }

    @Override
    public void run() {
        logger.trace("");

        if (StringUtils.isEmpty(storagePath)) {
            logger.warn("recording storage path invalid");
            return;
        }

        // should not limit size (support infinite recording)
        if (limitSize <= 0) {
            logger.trace("no need do check the recording storage file size");
            return;
        }

        File path = new File(storagePath);
        if (!path.isDirectory()) {
            logger.warn("recording storage path is not a dir");
            return;
        }

        // Returns at once; listing, sorting and deletion happen later on the executor thread.
        executor.execute(() -> cleanFiles(path));
    }
}
