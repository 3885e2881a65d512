/*
 * An immutable, serializable description of a file, folder, drive or root link, created only
 * through the nested Builder. The constructor copies every builder field and then requires path
 * and aliasName to be non-null, so a descriptor with either missing can never be created. The
 * display path and display name are computed on demand from path and displayFlags by FileUtils.
 * Equality and hashing look only at isLocal, displayFlags, path and aliasName. Two descriptors for
 * the same path therefore compare equal even if their sizes, times or folder flags differ.
 */
package com.galsario.remote.session.filemanger.fileutils;

import com.galsario.remote.utils.FileUtils;
import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileDescriptor implements Serializable {

    /**
     * Sort-order constants. SortType has source retention, so it leaves nothing in the compiled
     * class.
     */
    public static final int SORT_NONE = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_TIME = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {

    }

    /**
     * Comes from Builder.setLocal and defaults to true when that setter is never called.
     */
    public final boolean isLocal;

    public final String path;
    public final String aliasName;

    public final boolean isFolder;
    public final long size;
    /** store time in ms */
    public final long accessTime;
    public final short sequence;
    public final int kind;
    public final long usedSpace;
    public final char driveLetter;

    public final long modifiedTime;
    public final int rootLinkId;

    @Deprecated
    public final int legacyCount;
    @Deprecated
    public final long legacyTime;
    @Deprecated
    public final boolean legacyFlag;

    public final int displayFlags;

    /**
     * All fields are assigned first and validated afterwards. An invalid builder therefore throws
     * IllegalArgumentException before any reference to the new object escapes.
     */
    private FileDescriptor(Builder builder) {
        path = builder.path;
        aliasName = builder.aliasName;
        size = builder.size;
        sequence = builder.sequence;

        kind = builder.kind;
        accessTime = builder.accessTime;
        usedSpace = builder.usedSpace;
        modifiedTime = builder.modifiedTime;
        rootLinkId = builder.rootLinkId;
        driveLetter = builder.driveLetter;
        isLocal = builder.isLocal;
        isFolder = builder.isFolder;
        legacyTime = builder.legacyTime;
        legacyFlag = builder.legacyFlag;
        legacyCount = builder.legacyCount;
        displayFlags = builder.displayFlags;

        // Only path and aliasName are mandatory. Every other field keeps its builder default:
        // zero, false or the null char, except isLocal, which defaults to true.
        if (path == null) {
            throw new IllegalArgumentException("FileInfoBase's path should not null");
        }
        if (aliasName == null) {
            throw new IllegalArgumentException("FileInfoBase's aliasName should not null");
        }
    }

    public String getDisplayPath() {
        // The same path gives a different parent depending on displayFlags. The factory sets the
        // flag to 1 for os type 5, which uses backslash separators.
        return FileUtils.getParentPath(path, displayFlags);
    }

    public String getDisplayName() {
        return FileUtils.getFileName(path, displayFlags);
    }

    /**
     * Each setter returns the same builder for chaining. build can be called more than once, and
     * each call makes a new descriptor from the builder's current values.
     */
    public static class Builder {
        private String aliasName;
        private long size;
        private boolean isFolder;
        private long accessTime;
        private short sequence;
        private int kind;
        private long usedSpace;
        private long modifiedTime;
        private int rootLinkId;
        private String path;
        private char driveLetter;
        @Deprecated
        private long legacyTime;
        @Deprecated
        private boolean legacyFlag;
        @Deprecated
        private int legacyCount;
        private boolean isLocal = true;
        private int displayFlags = 0;

        public Builder setLocal(boolean isLocal) {
            this.isLocal = isLocal;
            return this;
        }

        public Builder setModifiedTime(long modifiedTime) {
            this.modifiedTime = modifiedTime;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setRootLinkId(int rootLinkId) {
            this.rootLinkId = rootLinkId;
            return this;
        }

        public Builder setSequence(short sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        public Builder setLegacyCount(int legacyCount) {
            this.legacyCount = legacyCount;
            return this;
        }

        /**
         * Throws IllegalArgumentException when setPath or setAliasName has not been given a
         * non-null value.
         */
        public FileDescriptor build() {
            return new FileDescriptor(this);
        }

        public Builder setFolder(boolean folder) {
            isFolder = folder;
            return this;
        }

        public Builder setAccessTime(long accessTime) {
            this.accessTime = accessTime;
            return this;
        }

        public Builder setAliasName(String aliasName) {
            this.aliasName = aliasName;
            return this;
        }

        public Builder setKind(int kind) {
            this.kind = kind;
            return this;
        }

        public Builder setUsedSpace(long usedSpace) {
            this.usedSpace = usedSpace;
            return this;
        }

        public Builder setDriveLetter(char driveLetter) {
            this.driveLetter = driveLetter;
            return this;
        }

        public Builder setLegacyTime(long legacyTime) {
            this.legacyTime = legacyTime;
            return this;
        }

        public Builder setLegacyFlag(boolean legacyFlag) {
            this.legacyFlag = legacyFlag;
            return this;
        }

        public Builder setDisplayFlags(int displayFlags) {
            this.displayFlags = displayFlags;
            return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileDescriptor that = (FileDescriptor) o;
        // Size, times, kind, folder flag and the legacy fields are ignored here. For example, two
        // descriptors with path "/a.txt" and sizes 10 and 20, but otherwise the same four fields,
        // are equal.
        boolean equal = isLocal == that.isLocal
              && displayFlags == that.displayFlags
              && ObjectUtils.equal(path, that.path)
              && ObjectUtils.equal(aliasName, that.aliasName);

        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps equal descriptors in the
        // same hash bucket.
        return ObjectUtils.hash(path, isLocal, aliasName, displayFlags);
    }

    @Override
    public String toString() {
        // Only path and size are printed; every other field is left out.
        return "FileDescriptor{"
              + "path='" + path
              + '\'' + ", size=" + size
              + '}';
    }
}
