/*
 * Declares the local file operations the transfer layer uses, each addressed by a path string,
 * plus FileUtilsDelegate, which forwards every call to a wrapped implementation. When the wrapped
 * object is null the delegate returns a fixed default instead: null for strings and arrays, 0 for
 * numeric results and false for boolean ones. Those defaults overlap real answers, so a caller
 * cannot tell a missing delegate from an empty file of size 0, a missing path or a failed delete.
 * Client is an empty @Keep marker interface, and the CODE constants are plain int fields.
 */
package com.galsario.remote.filemanager;

import androidx.annotation.Keep;

/**
 * Local file operations used by the file transfer layer.
 */
public interface FileUtils {
    /**
     * Fields of an interface are implicitly public, static and final, so these are compile-time
     * constants shared by every implementation.
     */
    int CODE_200 = 200;
    int CODE_201 = 201;
    int CODE_202 = 202;
    int CODE_203 = 203;
    int CODE_204 = 204;

    /**
     * Both path queries return a String; the delegate returns null for them when nothing is
     * wrapped.
     */
    String getCanonicalPath(String pathA);

    String getParentPath(String pathA);

    /**
     * @return The size of the file denoted by this abstract pathname, in bytes.
     */
    long getSize(String pathA);

    byte[] readFile(String pathA);

    /**
     * The parameter names the path whose file system is queried for free space.
     */
    long getFreeSpace(String currentTheFileRoot);

    long getTotalSpace(String pathA);

    /**
     * @return The names of the files.
     */
    String[] listNames(String pathA);

    long getLastModified(String pathA);

    boolean isReadable(String pathA);

    boolean exists2(String pathA);

    boolean isDirectory2(String pathA);

    /**
     * readBlock and readRange take the same path, offset and length arguments and both return a
     * byte array.
     */
    byte[] readBlock(String pathA, long offset, long length);

    byte[] readRange(String pathA, long offset, long length);

    /**
     * Returns a long count; the delegate returns 0 when nothing is wrapped, the same as writing
     * nothing.
     */
    long writeBytes(String pathA, long offset, byte[] readByte);

    /**
     * @return Rename the file to the newname.
     */
    boolean rename(String pathA, String newName)
            throws SecurityException, IllegalArgumentException;

    /**
     * @return Truncate the file to specific size.
     */
    boolean truncate(String pathA, long size);

    /**
     * Deletes the file or directory denoted by this abstract pathname.
     *
     * @param pathA Target remove path.
     * @return {@code true} if and only if the file or directory is successfully deleted; {@code false} otherwise
     */
    boolean delete(String pathA) throws SecurityException, IllegalArgumentException;

    /**
     * Deletes the files or directories denoted by the given pathnames.
     *
     * @param pathArray An array of pathnames denoting the files and directories to be deleted
     * @return {@code true} if and only if the files or directories are successfully deleted; {@code false} otherwise
     */
    boolean deleteFiles(String[] pathArray) throws SecurityException, IllegalArgumentException, UnsupportedOperationException;


    /**
     * The wrapped FileUtils is fixed at construction and may be null; each method checks it before
     * forwarding and otherwise returns its default.
     */
    class FileUtilsDelegate implements FileUtils {

        /**
         * Final, so a delegate cannot be swapped in later; build a new FileUtilsDelegate instead.
         */
        private final FileUtils delegate;

        public FileUtilsDelegate(FileUtils delegator) {
            this.delegate = delegator;
        }

        @Override
        public String getCanonicalPath(String pathA) {
            // Any exception thrown by the wrapped implementation propagates to the caller
            // unchanged, since no method here catches.
            if (delegate != null) {
                return delegate.getCanonicalPath(pathA);
            }
            return null;
        }

        @Override
        public String getParentPath(String pathA) {
            if (delegate != null) {
                return delegate.getParentPath(pathA);
            }
            return null;
        }

        @Override
        public long getSize(String pathA) {
            if (delegate != null) {
                return delegate.getSize(pathA);
            }
            // A 0 here is indistinguishable from a real empty file.
            return 0;
        }

        @Override
        public byte[] readFile(String pathA) {
            if (delegate != null) {
                return delegate.readFile(pathA);
            }
            // null is returned both when nothing is wrapped and whenever the wrapped object itself
            // returns null.
            return null;
        }

        @Override
        public long getFreeSpace(String currentTheFileRoot) {
            if (delegate != null) {
                return delegate.getFreeSpace(currentTheFileRoot);
            }
            return 0;
        }

        @Override
        public long getTotalSpace(String pathA) {
            if (delegate != null) {
                return delegate.getTotalSpace(pathA);
            }
            return 0;
        }

        @Override
        public String[] listNames(String pathA) {
            if (delegate != null) {
                return delegate.listNames(pathA);
            }
            return null;
        }

        @Override
        public long getLastModified(String pathA) {
            if (delegate != null) {
                return delegate.getLastModified(pathA);
            }
            return 0;
        }

        @Override
        public boolean isReadable(String pathA) {
            if (delegate != null) {
                return delegate.isReadable(pathA);
            }
            // false for a missing delegate reads the same as an unreadable path, and exists2 and
            // isDirectory2 below follow the same rule.
            return false;
        }

        @Override
        public boolean exists2(String pathA) {
            if (delegate != null) {
                return delegate.exists2(pathA);
            }
            return false;
        }

        @Override
        public boolean isDirectory2(String pathA) {
            if (delegate != null) {
                return delegate.isDirectory2(pathA);
            }
            return false;
        }

        @Override
        public byte[] readBlock(String pathA, long offset, long length) {
            if (delegate != null) {
                return delegate.readBlock(pathA, offset, length);
            }
            return null;
        }

        @Override
        public byte[] readRange(String pathA, long offset, long length) {
            if (delegate != null) {
                return delegate.readRange(pathA, offset, length);
            }
            return null;
        }

        @Override
        public long writeBytes(String pathA, long offset, byte[] readByte) {
            if (delegate != null) {
                return delegate.writeBytes(pathA, offset, readByte);
            }
            return 0;
        }

        /**
         * Parameter names differ from the interface's, but arguments are matched by position, so
         * oldName is the path and newName the new name.
         */
        @Override
        public boolean rename(String oldName, String newName)
                throws SecurityException, IllegalArgumentException {
            if (delegate != null) {
                return delegate.rename(oldName, newName);
            }
            return false;
        }

        @Override
        public boolean truncate(String pathA, long size) {
            if (delegate != null) {
                return delegate.truncate(pathA, size);
            }
            return false;
        }

        @Override
        public boolean delete(String pathA) throws SecurityException, IllegalArgumentException {
            if (delegate != null) {
                return delegate.delete(pathA);
            }
            return false;
        }

        /**
         * All three declared exceptions are unchecked, so the throws clause only documents them
         * and callers need not catch.
         */
        @Override
        public boolean deleteFiles(String[] pathArray)
                throws SecurityException, IllegalArgumentException,
                UnsupportedOperationException {
            if (delegate != null) {
                return delegate.deleteFiles(pathArray);
            }
            return false;
        }
    }

    @Keep
    interface Client {
    }
}
