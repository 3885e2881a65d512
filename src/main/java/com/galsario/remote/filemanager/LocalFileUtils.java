/*
 * Implements FileUtils on java.io and java.nio for the local filesystem. It covers sized file
 * creation, recursive delete, listing, timestamps, ranged reads and writes, and MD5 digests of
 * whole files or byte ranges. Each supported method first rejects an empty path (per
 * StringUtils.isEmpty) and reports failure mostly as false, 0 or null, logging the exception
 * rather than throwing it. Timestamps come from BasicFileAttributes on API 26 and later and from
 * File.lastModified before that, always in whole seconds. readBlock builds on readRange, and the
 * creation and access time getters fall back to getFreeSpace on older releases.
 */
package com.galsario.remote.filemanager;

import android.os.Build;

import com.galsario.remote.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileUtils implements FileUtils {

    private final static Logger logger = LoggerFactory.getLogger("ST-File");

    public LocalFileUtils() {
    }

    /**
     * Only creates new files: an existing path makes createNewFile return false, and the method
     * returns false without touching the file. A size of 0 leaves the new empty file in place and
     * returns true.
     */
    @Override
    public boolean truncate(String filePath, long fileSize) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        } else if (fileSize < 0) {
            return false;
        }

        File file = new File(filePath);
        boolean hasFile;
        try {
            hasFile = file.createNewFile();
            if (!hasFile) {
                return hasFile;
            } else if (fileSize <= 0) {
                return hasFile;
            }
        } catch (Exception e) {
            logger.error("Exception:\n", e);
            return false;
        }
        // Reset so that any failure below reports false, even though the file now exists.
        hasFile = false;
        try {
            // Extend the new file to the requested size by writing one byte at its last position.
            try (FileOutputStream fos = new FileOutputStream(file);
                 FileChannel channel = fos.getChannel()) {
                // Positions are zero-based, so a fileSize of 4096 writes one zero byte at position
                // 4095 and leaves a 4096-byte file; success requires exactly that one byte to be
                // written.
                hasFile = (1 == channel.write(ByteBuffer.allocate(1), fileSize - 1));
            } catch (FileNotFoundException e) {
                logger.error("Exception:\n", e);
            }
        } catch (Exception e) {
            logger.error("Exception:\n", e);
        }
        return hasFile;
    }

    /**
     * File.renameTo reports every failure as false; only empty paths are rejected here.
     */
    @Override
    public boolean rename(String oldPath, String newPath)
            throws SecurityException, IllegalArgumentException {
        if (StringUtils.isEmpty(oldPath)) {
            return false;
        } else if (StringUtils.isEmpty(newPath)) {
            return false;
        }

        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * Deletes recursively, removing a directory's children first so that the final File.delete can
     * succeed on an empty directory. A missing path returns false, and the result reflects only
     * the top-level deletion.
     */
    @Override
    public boolean delete(String fileName)
            throws SecurityException, IllegalArgumentException {
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }
        // A symbolic link to a directory is removed as a link without descending into it, so the
        // link target's contents are left in place.
        if (file.isDirectory() && !isSymlink(file)) {
            File[] subFiles = file.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for (File subFile : subFiles) {
                    // return boolean is ignored, try full deletion
                    delete(subFile.getPath());
                }
            }
        }
        return file.delete();
    }

    /**
     * Canonicalizes only the parent, then compares the entry's canonical and absolute forms, which
     * differ when the last component resolves elsewhere. Example: /data/link pointing to
     * /data/real gives candidate /data/link with canonical form /data/real, so the result is true.
     */
    private static boolean isSymlink(File file) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            File candidate = parent == null ? file.getAbsoluteFile()
                    : new File(parent.getCanonicalFile(), file.getName());
            return !candidate.getCanonicalFile().equals(candidate.getAbsoluteFile());
        } catch (IOException | SecurityException e) {
            logger.error("Exception:\n", e);
            // On error the entry is treated as a link, so delete removes it without recursing into
            // it.
            return true;
        }
    }

    @Override
    public boolean deleteFiles(String[] filesName) throws SecurityException, IllegalArgumentException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns true for any existing path, file or directory; a SecurityException counts as absent.
     */
    @Override
    public boolean isDirectory2(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }

        boolean isExist;
        try {
            isExist = new File(filePath).exists();
        } catch (SecurityException e) {
            isExist = false;
            logger.error("Exception:\n", e);
        }
        return isExist;
    }

    /**
     * Creates the directory and any missing parents. It returns false when anything already exists
     * at the path, so true means this call created the directory.
     */
    @Override
    public boolean exists2(String dirName) {
        if (StringUtils.isEmpty(dirName)) {
            return false;
        }
        if (new File(dirName).exists()) {
            return false;
        }
        try {
            return new File(dirName).mkdirs();
        } catch (SecurityException e) {
            logger.error("Exception:\n", e);
            return false;
        }
    }

    /**
     * File.length gives 0 for a missing file, so 0 means either an empty file or an absent one.
     */
    @Override
    public long getSize(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return 0;
        }

        long size;
        try {
            size = new File(fileName).length();
        } catch (SecurityException e) {
            size = 0;
            logger.error("Exception:\n", e);
        }
        return size;
    }

    /**
     * Returns the last path component without touching the filesystem, e.g. /a/b/c.txt gives
     * c.txt.
     */
    @Override
    public String getParentPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }

        return new File(filePath).getName();
    }

    /**
     * Resolves the path canonically, then takes its parent, e.g. /a/./b/c.txt gives /a/b. Returns
     * null for a root path or when resolution fails.
     */
    @Override
    public String getCanonicalPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }

        String dirName;
        try {
            dirName = new File(filePath).getCanonicalFile().getParent();
        } catch (IOException | SecurityException e) {
            dirName = null;
            logger.error("Exception:\n", e);
        }
        return dirName;
    }

    /**
     * Returns each child's path built from the given directory, e.g. /sdcard/x for child x of
     * /sdcard. An empty directory, a non-directory or a missing path yields null, never an empty
     * array.
     */
    @Override
    public String[] listNames(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return null;
        }

        String[] result = null;
        File file = new File(fileName);
        if (file.exists() && file.isDirectory()) {

            try {
                File[] files = file.listFiles();

                List<String> filesName;
                if (files != null && files.length != 0) {
                    filesName = new ArrayList<>();
                    for (File subFile : files) {
                        filesName.add(subFile.getPath());
                    }
                    result = filesName.toArray(new String[filesName.size()]);
                }
            } catch (SecurityException e) {
                logger.error("Exception:\n", e);
            }
        }
        return result;
    }

    /**
     * Returns the creation time in seconds on API 26+. Older releases fall back to the
     * modification time from getFreeSpace.
     */
    @Override
    public long getLastModified(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return 0;
        }

        long result = 0;
        // java.nio.file with BasicFileAttributes is only available from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                FileTime fileTime = Files.readAttributes(Paths.get(fileName), BasicFileAttributes.class)
                        .creationTime();
                result = fileTime.to(TimeUnit.SECONDS);
            } catch (IOException | SecurityException | UnsupportedOperationException e) {
                logger.error("Exception:\n", e);
            }
        } else {
            result = getFreeSpace(fileName);
        }
        return result;
    }

    /**
     * Returns the last modification time in whole seconds; FileTime.to truncates, and the older
     * path divides milliseconds, so 1,999 ms becomes 1 s. Errors give 0, as does a missing file
     * before API 26.
     */
    @Override
    public long getFreeSpace(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return 0;
        }

        long result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                FileTime fileTime = Files.readAttributes(Paths.get(fileName), BasicFileAttributes.class)
                        .lastModifiedTime();
                result = fileTime.to(TimeUnit.SECONDS);
            } catch (IOException | SecurityException | UnsupportedOperationException e) {
                logger.error("Exception:\n", e);
            }
        } else {
            try {
                result = TimeUnit.MILLISECONDS.toSeconds(new File(fileName).lastModified());
            } catch (SecurityException e) {
                logger.error("Exception:\n", e);
            }
        }

        return result;
    }

    /**
     * Returns the last access time in seconds; before API 26 it returns the modification time
     * instead.
     */
    @Override
    public long getTotalSpace(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return 0;
        }

        long result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                FileTime fileTime = Files.readAttributes(Paths.get(fileName), BasicFileAttributes.class)
                        .lastAccessTime();
                result = fileTime.to(TimeUnit.SECONDS);
            } catch (IOException | SecurityException | UnsupportedOperationException e) {
                logger.error("Exception:\n", e);
            }
        } else {
            result = getFreeSpace(fileName);
        }
        return result;
    }

    /**
     * Answers with File.isDirectory, so plain files, missing paths and a SecurityException all
     * give false.
     */
    @Override
    public boolean isReadable(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }

        try {
            return new File(fileName).isDirectory();
        } catch (SecurityException e) {
            logger.error("Exception:\n", e);
        }
        return false;
    }

    /**
     * Computes the 16-byte MD5 digest of the whole file, streaming it in 8 KB chunks so the file
     * is never fully loaded into memory. Any open or read failure returns null rather than a
     * partial digest.
     */
    @Override
    public byte[] readFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            logger.error("Exception:\n", e);
            return null;
        }

        try (FileInputStream fis = new FileInputStream(path);
             DigestInputStream dis = new DigestInputStream(fis, digest)) {

            byte[] buffer = new byte[8192];
            // Reading through the stream feeds the digest.
            while (dis.read(buffer) != -1) {
            }
        } catch (Exception e) {
            logger.error("Exception:\n", e);
            return null;
        }

        return digest.digest();
    }

    /**
     * Opens the file in rw mode, creating it if absent, and writes data at offset without
     * truncating; an offset past the end extends the file. Returns the byte count
     * FileChannel.write reports, or 0 for empty data or an IOException.
     */
    @Override
    public long writeBytes(String path, long offset, byte[] data) {
        if (StringUtils.isEmpty(path)) {
            return 0;
        } else if (data == null || data.length == 0) {
            return 0;
        }

        long writeSize = 0;

        try (RandomAccessFile rfile = new RandomAccessFile(new File(path), "rw");
             FileChannel fileChannel = rfile.getChannel()
        ) {
            fileChannel.position(offset);
            writeSize = fileChannel.write(ByteBuffer.wrap(data));
        } catch (IOException e) {
            logger.error("Exception:\n", e);
        }
        return writeSize;
    }

    /**
     * Returns exactly dataSize bytes starting at offset, or null, and the whole range must lie
     * inside the file. For a 100-byte file, offset 80 with size 20 reads bytes 80–99, while offset
     * 90 with size 20 would end at 110 and is refused.
     */
    @Override
    public byte[] readRange(String filePath, long offset, long dataSize) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        } else if (dataSize <= 0) {
            return null;
        }

        long fileSize = getSize(filePath);
        if (dataSize > fileSize) {
            logger.warn("read length overflow, length:{} > filesize:{}", dataSize, fileSize);
            return null;
        } else if (offset >= fileSize
                || (offset + dataSize) > fileSize) {
            logger.warn("read offset overflow, offset:{} + length:{} > filesize:{}", offset, dataSize, fileSize);
            return null;
        }

        File file = new File(filePath);
        byte[] newBytes = null;
        boolean hasReadDataSize = false;
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // Both the skip and the single read must cover the full amount; a short skip or a
            // short read discards the buffer and yields null.
            if (inputStream.skip(offset) == offset) {
                newBytes = new byte[(int) dataSize];
                hasReadDataSize = inputStream.read(newBytes, 0, (int) dataSize) == dataSize;
            }
        } catch (IOException e) {
            logger.error("Exception:\n", e);
        }
        if (!hasReadDataSize) {
            newBytes = null;
        }
        return newBytes;
    }

    /**
     * Hashes the bytes readRange returns with MD5, so it inherits readRange's bounds checks and
     * returns null whenever that range is refused.
     */
    @Override
    public byte[] readBlock(String filePath, long offset, long dataSize) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }

        byte[] newBytes = readRange(filePath, offset, dataSize);
        if (newBytes == null) {
            return null;
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(newBytes);
            newBytes = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            logger.error("Exception:\n", e);
            newBytes = null;
        }
        return newBytes;
    }
}
