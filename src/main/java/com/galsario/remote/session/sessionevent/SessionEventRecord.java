/*
 * Mutable holder for one logged event; which fields are filled depends on the event type set by
 * the manager, and unset fields keep their defaults of null or 0.
 */
package com.galsario.remote.session.sessionevent;

public class SessionEventRecord implements SessionEvent {
    private long timestamp;
    private String uuid;
    private SessionEventType eventType;
    private SessionEventState state;
    /**
     * For FILE_FTC records, the transfer type: 0 and 1 choose the path order, and other values
     * store no paths.
     */
    private int status;
    /**
     * For FILE_OPERATION records, the operation type; it stays 0 for other kinds of event.
     */
    private int errorCode = 0;
    /**
     * Set for FILE_OPERATION types 3, 4 and 5, while targetPath is set only for type 5.
     */
    private String filePath;
    private String targetPath;
    /**
     * remotePath and localPath are filled only for FILE_FTC transfer types 0 and 1.
     */
    private String remotePath;
    private String localPath;

    /**
     * The three getters from the interface are final, so subclasses cannot override them.
     */
    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final SessionEventState getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public final SessionEventType getEventType() {
        return eventType;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setState(SessionEventState state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEventType(SessionEventType eventType) {
        this.eventType = eventType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
