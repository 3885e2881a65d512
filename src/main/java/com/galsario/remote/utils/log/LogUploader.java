/*
 * Contract for a log uploader: upload hands over a file with its config and reason, stop ends
 * uploading, and LogUploadCallback reports status transitions and each task's state changes.
 */
package com.galsario.remote.utils.log;

import androidx.annotation.NonNull;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.UploadLogRequest;

import java.io.File;

public interface LogUploader {
    enum UploadStatus {
        INIT,
        STARTING,
        STARTED,
        STOPPING,
        STOPPED;
    };

    interface LogUploadCallback {
        void onStatusChanged(UploadStatus status);
        void onTaskStateChanged(LogUploadTask.TaskState state);
    }
    void upload(@NonNull File logFile, @NonNull FulongConfig fulongConfig, UploadLogRequest.UploadReason uploadReason, boolean zipLogs);
    void setCallback(LogUploadCallback callback);
    void stop();
}
