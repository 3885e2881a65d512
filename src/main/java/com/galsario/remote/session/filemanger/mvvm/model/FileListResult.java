/*
 * Immutable result of a folder or root listing, handed to FileModelCallback.onFileListResult
 * inside a FileResource. The three static factories are the only way to build one, each going
 * through the private Builder, so every field is final and set once. ofError leaves files null and
 * root false, ofRoot leaves files null, and ofFiles carries the given list with error 0.
 */
package com.galsario.remote.session.filemanger.mvvm.model;

import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;

import java.util.List;

public class FileListResult {
    /**
     * Null for results made by ofError or ofRoot, so readers must check it before iterating.
     */
    public final List<FileDescriptor> files;
    @Deprecated
    public final boolean root;
    @Deprecated
    public final int error;

    public static FileListResult ofError(int error) {
        return new Builder()
                .setError(error)
                .build();
    }

    public static FileListResult ofRoot(boolean root) {
        return new Builder()
                .setRoot(root)
                .build();
    }

    public static FileListResult ofFiles(List<FileDescriptor> files, boolean root) {
        return new Builder()
                .setRoot(root)
                .setFiles(files)
                .build();
    }

    @Override
    public String toString() {
        return "FileListResult{" +
                "files=" + files +
                ", root=" + root +
                ", error=" + error +
                '}';
    }

    private FileListResult(Builder builder) {
        files = builder.files;
        root = builder.root;
        error = builder.error;
    }

    private static class Builder {
        private List<FileDescriptor> files;
        @Deprecated
        private boolean root;
        /**
         * Starts at 0, so only ofError yields a nonzero code, and only when it is given one.
         */
        @Deprecated
        private int error = 0;

        private FileListResult build() {
            return new FileListResult(this);
        }

        public Builder setError(int error) {
            this.error = error;
            return this;
        }

        public Builder setFiles(List<FileDescriptor> files) {
            this.files = files;
            return this;
        }

        public Builder setRoot(boolean root) {
            this.root = root;
            return this;
        }
    }
}
