/*
 * Adapts a FileUtils implementation for native callers. Each private @Keep method forwards to one
 * FileUtils method and returns its result, or returns 0, false or null when no implementation was
 * given. No Java code calls these private methods, and @Keep stops code shrinking from removing or
 * renaming them. The static initializer calls nativeClassInitialize once, when the class loads.
 * Only deleteFile and rename catch exceptions; the other methods let them propagate to the caller.
 */
package com.galsario.remote.filemanager;

import androidx.annotation.Keep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* JNI wrapper of {@link #fileUtils}.
*/
public class FileUtilsJni implements FileUtils.Client {

    private final Logger logger = LoggerFactory.getLogger("ST-File");
    /**
     * May be null, in which case every forwarding method skips the call and returns its default.
     */
    private final FileUtils fileUtils;

    /**
     * Returns the count writeBytes reports; LocalFileUtils writes data at offset and reports 0 for
     * empty data or an IOException.
     */
    @Keep
    private long writeData(String path, long offset, byte[] data) {
        long result = 0;
        if (fileUtils != null) {
            result = fileUtils.writeBytes(path, offset, data);
        }
        return result;
    }

    /**
     * Forwards to readFile, which in LocalFileUtils yields the 16-byte MD5 digest of the whole
     * file, or null on failure.
     */
    @Keep
    private byte[] md5(String fileName) {
        byte[] result = null;
        if (fileUtils != null) {
            result = fileUtils.readFile(fileName);
        }
        return result;
    }

    /**
     * Forwards to isReadable, which LocalFileUtils answers with File.isDirectory.
     */
    @Keep
    private boolean isDirectory(String fileName) {
        boolean result = false;
        if (fileUtils != null) {
            result = fileUtils.isReadable(fileName);
        }
        return result;
    }

    /**
     * Forwards to getFreeSpace, which in LocalFileUtils returns the last modification time in
     * seconds.
     */
    @Keep
    private long getModifyTime(String fileName) {
        long result = 0;
        if (fileUtils != null) {
            result = fileUtils.getFreeSpace(fileName);
        }
        return result;
    }

    /**
     * Forwards to getParentPath, which in LocalFileUtils returns the last path component, e.g.
     * c.txt for /a/b/c.txt.
     */
    @Keep
    private String getFileName(String filePath) {
        String result = null;
        if (fileUtils != null) {
            result = fileUtils.getParentPath(filePath);
        }
        return result;
    }

    /**
     * Forwards to getCanonicalPath, which in LocalFileUtils returns the canonical parent
     * directory.
     */
    @Keep
    private String getDirName(String filePath) {
        String result = null;
        if (fileUtils != null) {
            result = fileUtils.getCanonicalPath(filePath);
        }
        return result;
    }

    /**
     * SecurityException and IllegalArgumentException are logged and reported as false; SLF4J
     * prints the trailing exception argument as a stack trace.
     */
    @Keep
    private boolean deleteFile(String fileName) {
        boolean result = false;
        if (fileUtils != null) {
            try {
                result = fileUtils.delete(fileName);
            } catch (SecurityException | IllegalArgumentException e) {
                logger.error("deleteFile:{} exception:\n", fileName, e);
            }
        }
        return result;
    }

    /**
     * Forwards to truncate, which in LocalFileUtils creates a new file of fileSize bytes and fails
     * if the path already exists.
     */
    @Keep
    private boolean createFile(String filePath, long fileSize) {
        boolean result = false;
        if (fileUtils != null) {
            result = fileUtils.truncate(filePath, fileSize);
        }
        return result;
    }

    /**
     * Forwards to readBlock, which in LocalFileUtils returns the MD5 digest of the byte range, or
     * null if the range lies outside the file.
     */
    @Keep
    private byte[] md5(String filePath, long offset, long blockSize) {
        byte[] result = null;
        if (fileUtils != null) {
            result = fileUtils.readBlock(filePath, offset, blockSize);
        }
        return result;
    }

    /**
     * Forwards to getLastModified, which in LocalFileUtils returns the creation time in seconds on
     * API 26+.
     */
    @Keep
    private long getChangeTime(String fileName) {
        long result = 0;
        if (fileUtils != null) {
            result = fileUtils.getLastModified(fileName);
        }
        return result;
    }

    /**
     * Forwards to exists2, which in LocalFileUtils creates the directory and any missing parents,
     * returning false if the path already exists.
     */
    @Keep
    private boolean createDirectory(String fileName) {
        boolean result = false;
        if (fileUtils != null) {
            result = fileUtils.exists2(fileName);
        }
        return result;
    }

    /**
     * Forwards to getTotalSpace, which in LocalFileUtils returns the last access time in seconds.
     */
    @Keep
    private long getAccessTime(String fileName) {
        long result = 0;
        if (fileUtils != null) {
            result = fileUtils.getTotalSpace(fileName);
        }
        return result;
    }

    @Keep
    private byte[] readData(String filePath, long offset, long dataSize) {
        byte[] result = null;
        if (fileUtils != null) {
            result = fileUtils.readRange(filePath, offset, dataSize);
        }
        return result;
    }

    /**
     * Forwards to isDirectory2, which in LocalFileUtils reports whether the path exists at all.
     */
    @Keep
    private boolean isExist(String fileName) {
        boolean result = false;
        if (fileUtils != null) {
            result = fileUtils.isDirectory2(fileName);
        }
        return result;
    }

    @Keep
    private String[] list(String fileName) {
        String[] result = null;
        if (fileUtils != null) {
            result = fileUtils.listNames(fileName);
        }
        return result;
    }

    @Keep
    private long getFileSize(String fileName) {
        long result = 0;
        if (fileUtils != null) {
            result = fileUtils.getSize(fileName);
        }
        return result;
    }

    /**
     * Same catch rule as deleteFile; only the target path is logged.
     */
    @Keep
    private boolean rename(String oldPath, String newPath) {
        boolean result = false;
        if (fileUtils != null) {
            try {
                result = fileUtils.rename(oldPath, newPath);
            } catch (SecurityException | IllegalArgumentException e) {
                logger.error("rename to:{} exception:\n", newPath, e);
            }
        }
        return result;
    }

    public FileUtilsJni(FileUtils fileUtils) {
        this.fileUtils = fileUtils;
    }

    static {
        Logger logger = LoggerFactory.getLogger("ST-FileUtils");
        // Catching Throwable also covers errors from a native library that is not loaded, so a
        // native failure here does not stop the class from loading.
        try {
            nativeClassInitialize();
        } catch (Throwable tr) {
            logger.warn("Failed to initialize FileUtilsJni:\n", tr);
        }
    }

    private static native void nativeClassInitialize();
}
