/*
 * Bridges transfer commands and transfer events for one session. Start and stop calls first record
 * a session event tagged with sessionId, then issue the command through FileClient.FileCommands,
 * using a freshly generated id as the task key. Transfer events arrive through the SinkDelegate
 * overrides, which call the superclass handler first and then relay the same arguments to the
 * optional FileTransferListener. The id returned by a start call is the one that the stop methods
 * cancel and that the listener reports.
 */
package com.galsario.remote.session.filemanger.mvvm.model;

import androidx.annotation.NonNull;

import com.galsario.remote.filemanager.FileClient;
import com.galsario.remote.filemanager.UniqueIdGenerator;
import com.galsario.remote.session.sessionevent.SessionEvent;
import com.galsario.remote.session.sessionevent.SessionEventManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferHandler extends FileClient.SinkDelegate implements FileTransferClient {

    @NonNull
    private final FileClient.FileCommands client;

    private final Logger log = LoggerFactory.getLogger("ST-File");

    /**
     * May be null, and every relay checks it, so before a listener is set events reach only the
     * superclass handler.
     */
    private FileTransferListener listener;
    private final int fileType;
    private final String sessionId;

    public FileTransferHandler(FileClient.Sink sink, @NonNull FileClient.FileCommands client, String sessionId, int fileType, FileTransferListener listener) {
        super(sink);
        this.client = client;
        this.sessionId = sessionId;
        this.fileType = fileType;
        this.listener = listener;
    }

    @Override
    public void stopDownload(String taskId, String path) {
        // Downloads pass 1 in this argument and uploads pass 0; a stop event records an empty
        // source and the given path.
        SessionEventManager.getInstance().onFileTransfer(sessionId, 3, 1, SessionEvent.SessionEventState.STOP, "", path);
        client.cancelTransfer(taskId);
    }

    @Override
    public void stopUpload(String taskId, String path) {
        SessionEventManager.getInstance().onFileTransfer(sessionId, 3, 0, SessionEvent.SessionEventState.STOP, "", path);
        client.cancelTransfer(taskId);
    }

    @Override
    public String startDownload(String from, String to, String name) {
        log.trace("");
        SessionEventManager.getInstance().onFileTransfer(sessionId, 3, 1, SessionEvent.SessionEventState.START, from, to);
        // A new generator is made on each call; the id goes both to the command and back to the
        // caller, who needs it later for stopDownload.
        String taskId = new UniqueIdGenerator().createId();
        client.startDownload(from, to, name, taskId);
        return taskId;
    }

    @Override
    public void setListener(FileTransferListener listener) {
        this.listener = listener;
    }

    @Override
    public String startUpload(String from, String to, String name) {
        SessionEventManager.getInstance().onFileTransfer(sessionId, 3, 0, SessionEvent.SessionEventState.START, from, to);
        String taskId = new UniqueIdGenerator().createId();
        client.startUpload(from, to, name, taskId);
        return taskId;
    }

    @Override
    public void onFileTransStatusChanged(String transId, int status) {
        // The superclass handler runs before the listener, so it sees each event first.
        super.onFileTransStatusChanged(transId, status);
        if (listener != null) {
            listener.onTransStatusChanged(transId, status);
        }
    }

    @Override
    public void onFileTransferDone(String taskId) {
        super.onFileTransferDone(taskId);
        log.trace("");
        if (listener != null) {
            listener.onTransferDone(taskId);
        }
    }

    @Override
    public void onFileTransferFailed(String taskId, int err) {
        super.onFileTransferFailed(taskId, err);
        log.trace("");
        if (listener != null) {
            listener.onTransferFailed(taskId, err);
        }
    }

    @Override
    public void onFileTransferProgress(String taskId, long progress, long speed, long procSize) {
        super.onFileTransferProgress(taskId, progress, speed, procSize);
        log.trace("");
        if (listener != null) {
            listener.onTransferProgress(taskId, progress, speed, procSize);
        }
    }
}
