/*
 * Immutable outcome of one file operation, as an op type code plus an error code, built only
 * through three factories and a private Builder. ofStart and ofSuccess produce identical objects
 * with error 0, so whether the operation is starting or finished is carried by the enclosing
 * FileResource status, not here.
 */
package com.galsario.remote.session.filemanger.mvvm.model;

public class FileOpResult {
    public final int opType;
    public final int error;

    public static FileOpResult ofError(int opType, int error) {
        return new Builder()
                .setOpType(opType)
                .setError(error)
                .build();
    }

    public static FileOpResult ofStart(int opType) {
        return new Builder()
                .setOpType(opType)
                .build();
    }

    public static FileOpResult ofSuccess(int opType) {
        return new Builder()
                .setOpType(opType)
                .build();
    }

    @Override
    public String toString() {
        return "FileOpResult{" +
                "opType=" + opType +
                ", error=" + error +
                '}';
    }

    private FileOpResult(Builder builder) {
        opType = builder.opType;
        error = builder.error;
    }

    private static class Builder {
        private int opType;
        /**
         * Stays 0 unless ofError sets it, so 0 reads as no error.
         */
        private int error = 0;

        private FileOpResult build() {
            return new FileOpResult(this);
        }

        public Builder setError(int error) {
            this.error = error;
            return this;
        }

        public Builder setOpType(int opType) {
            this.opType = opType;
            return this;
        }
    }
}
