/*
 * Contract for starting and stopping uploads and downloads by task id, with one listener that
 * receives failure, progress, completion and status events keyed by those same ids.
 */
package com.galsario.remote.session.filemanger.mvvm.model;

public interface FileTransferClient {
    String startDownload(String from, String to, String name);

    String startUpload(String from, String to, String name);

    void stopDownload(String taskId, String path);

    void stopUpload(String taskId, String path);

    void setListener(FileTransferListener listener);

    interface FileTransferListener {
        void onTransferFailed(String taskId, int err);

        void onTransferProgress(String transId, long progress, long speed, long procSize);

        void onTransferDone(String transId);

        void onTransStatusChanged(String transId, int status);
    }
}
