package com.galsario.remote.utils;

import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.Keep;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads size figures, in bytes, for the system, data and external storage file systems.
 */
@Keep
public class STFsMemoryUtils {
    private static final Logger mLogger = LoggerFactory.getLogger("ST-Utils");

    @Keep
    public static class FsMemory {
        public long osTotalSize = 0;
        public long osAvailableSize = 0;

        public long internalTotalSize = 0;
        public long internalAvailableSize = 0;

        public long externalTotalSize = 0;
        public long externalAvailableSize = 0;

        @Override
        public String toString() {
            return "FsMemory{" +
                    "osTotalSize=" + osTotalSize +
                    ", osAvailableSize=" + osAvailableSize +
                    ", internalTotalSize=" + internalTotalSize +
                    ", internalAvailableSize=" + internalAvailableSize +
                    ", externalTotalSize=" + externalTotalSize +
                    ", externalAvailableSize=" + externalAvailableSize +
                    '}';
        }
    }

    /**
     * A field stays 0 when its file system is skipped or its directory is null.
     */
    public static FsMemory get() {
        mLogger.trace("");
        FsMemory fsMemory = new FsMemory();
        File path = Environment.getRootDirectory();
        fsMemory.osTotalSize = getTotalMemorySize(path);
        fsMemory.osAvailableSize = getAvailableMemorySize(path);

        path = Environment.getDataDirectory();
        fsMemory.internalTotalSize = getTotalMemorySize(path);
        fsMemory.internalAvailableSize = getAvailableMemorySize(path);

        // External memory, some devices may not be available
        if (isExternalMemoryAvailable()) {
            path = Environment.getExternalStorageDirectory();
            fsMemory.externalTotalSize = getTotalMemorySize(path);
            fsMemory.externalAvailableSize = getAvailableMemorySize(path);
        }
        return fsMemory;
    }

    /**
     * Get the available file system memory size
     *
     * @param pathFile The underlying file of the file system
     * @return The available file system memory size (byte)
     */
    public static long getAvailableMemorySize(File pathFile) {
        // A null path returns 0 instead of throwing. StatFs itself throws IllegalArgumentException
        // for a path it cannot stat.
        if (pathFile == null) return 0L;
        // Example: 1,000 available blocks of 4,096 bytes give 4,096,000 bytes.
        StatFs statfs = new StatFs(pathFile.getPath());

        // Get the size of a single sector (byte)
        long nBlockSize = statfs.getBlockSize();
        // Get the remaining number of sectors
        long nAvailableBlock = statfs.getAvailableBlocksLong();
        // Calculate the remaining memory size
        return nAvailableBlock * nBlockSize;
    }

    /**
     * Get the total memory size of the file system
     *
     * @param pathFile the underlying file system
     * @return The total memory size of the file system (byte)
     */
    public static long getTotalMemorySize(File pathFile) {
        if (pathFile == null) return 0L;

        // Both factors come from the same StatFs snapshot. Example: 2,000,000 blocks of 4,096
        // bytes give 8,192,000,000 bytes, which needs a long.
        StatFs statfs = new StatFs(pathFile.getPath());
        // Get the size of a single sector (byte)
        long nBlockSize = statfs.getBlockSize();
        // Get the number of all sectors
        long nBlockCount = statfs.getBlockCountLong();
        // Calculate the total memory size
        return nBlockCount * nBlockSize;
    }

    /**
     * Judging whether the external storage space is available or not, the external storage space does not necessarily correspond to the SD card, and some devices may be saved in a fixed memory
     * Return true if the space is available
     */
    public static boolean isExternalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
}
