package com.galsario.recorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A facade of media file recorder
 */
public interface Recorder {
    /**
     * SOURCE retention keeps these annotations for compile-time checks of int arguments only. They
     * are not present at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {}

    /**
     * Values for the State annotation, each a distinct int from 0 to 4.
     */
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_RECORDING = 2;
    int STATE_PAUSED = 3;
    int STATE_STOPPED = 4;

    @Retention(RetentionPolicy.SOURCE)
    @interface Error {
    }

    /**
     * Error codes for the Error annotation. ERROR_NONE (0) means no error.
     */
    int ERROR_NONE = 0;
    int ERROR_IO = 1;
    int ERROR_UNSUPPORTED = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface Priority {}

    /**
     * Values for the priority argument of setup.
     */
    int PRIORITY_LOW = 0;

    int PRIORITY_HIGH = 1;

    /**
     * Recorder callback interface
     */
    interface RecorderCallback {
        void onStart();

        void onError(int error);

        void onFileSaved(String path);

        void onStop();
    }

    /**
     * The info about the relative path and file name
     */
    class MediaFileInfo {
        /**
         * All fields are final, so an instance cannot change after construction.
         */
        public final String filename;
        public final String relativePath;
        public final String mimeType;
        public final String fullname;

        public MediaFileInfo(String filename, String relativePath, String mimeType, String fullname) {
            this.filename = filename;
            this.relativePath = relativePath;
            this.mimeType = mimeType;
            this.fullname = fullname;
        }

        @Override
        public String toString() {
            // Used for logging. Each field is quoted, and a null field prints as null.
            return "MediaFileInfo{" +
                    "filename='" + filename + '\'' +
                    ", relativePath='" + relativePath + '\'' +
                    ", mimeType='" + mimeType + '\'' +
                    ", fullname='" + fullname + '\'' +
                    '}';
        }
    }

    /**
     * Provides the current media output file information
     */
    interface FileInfoProvider {
        /**
         * Get current media output file information
         *
         * @return File information, may be {@code null}
         */
        @Nullable
        MediaFileInfo getFileInfo();
    }

    /**
     * Configure the recorder.
     *
     * @param fileInfoProvider Provider of the output file information
     * @param priority         Recorder priority
     * @param streamInput      Stream input, may be {@code null}
     * @param extraInput       Extra input, may be {@code null}
     * @param callback         Recorder callback, may be {@code null}
     * @throws IllegalArgumentException If an input is not supported
     */
    void setup(@NonNull FileInfoProvider fileInfoProvider, int priority,
               @Nullable FrameInput streamInput,
               @Nullable FrameInput extraInput,
               @Nullable RecorderCallback callback) throws IllegalArgumentException;

    /**
     * RuntimeException is unchecked, so callers are not forced to catch it.
     */
    void start() throws RuntimeException;

    void stop() throws RuntimeException;
}
