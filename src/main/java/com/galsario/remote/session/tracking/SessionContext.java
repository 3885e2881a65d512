/*
 * Holds per-session data: an identity part fixed at construction (session id, start time, token
 * and pool target id) and mutable retry and status fields changed through chaining setters.
 * Instances can only be made through Builder because the constructor is private. toBuilder copies
 * all nine fields back into a new Builder, so a modified copy can be built without touching the
 * original.
 */
package com.galsario.remote.session.tracking;

import java.io.Serializable;

public class SessionContext implements Serializable {
    /**
     * Public and final; unlike the retry and status fields, these cannot change after build.
     */
    public final long sessionId;
    public final long startTime;
    public final String permissionToken;
    public final String connPoolTargetId;

    /**
     * Setters change this instance in place, so every holder of the reference sees the new values.
     */
    private int retryCount;
    private int retryFlag;
    private boolean flagged;
    private int retryLimit;
    private int statusFlags;


    /**
     * The copy shares the String references, and later changes to the copy's mutable fields do not
     * affect this instance.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.setStartTime(startTime);
        builder.setPermissionToken(permissionToken);
        builder.setConnPoolTargetId(connPoolTargetId);
        builder.setRetryCount(retryCount);
        builder.setRetryFlag(retryFlag);
        builder.setFlagged(flagged);
        builder.setSessionId(sessionId);
        builder.setRetryLimit(retryLimit);
        builder.setStatusFlags(statusFlags);
        return builder;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryFlag() {
        return retryFlag;
    }

    public int getStatusFlags() {
        return statusFlags;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * True when any bit of statusFlags is set; 0 means no status.
     */
    public boolean hasStatusFlags() {
        return statusFlags != 0;
    }

    /**
     * Returns this rather than a copy, so several setters can be chained on one instance.
     */
    public SessionContext setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
        return this;
    }

    public SessionContext setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }

    public SessionContext setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public SessionContext setRetryFlag(int retryFlag) {
        this.retryFlag = retryFlag;
        return this;
    }

    public SessionContext setStatusFlags(int statusFlags) {
        this.statusFlags = statusFlags;
        return this;
    }

    /**
     * flagged, retryLimit and statusFlags are left out of this text.
     */
    @Override
    public String toString() {
        return "SessionContext{" +
                "id=" + sessionId +
                ", startTime=" + startTime +
                ", permissionToken='" + permissionToken + '\'' +
                ", connPoolTargetId='" + connPoolTargetId + '\'' +
                ", retryCount=" + retryCount +
                ", retryFlag=" + retryFlag +
                '}';
    }

    /**
     * Copies every builder field, so the builder can be changed and built again without affecting
     * this instance.
     */
    private SessionContext(Builder builder) {
        this.startTime = builder.startTime;
        this.permissionToken = builder.permissionToken;
        this.connPoolTargetId = builder.connPoolTargetId;
        this.retryCount = builder.retryCount;
        this.retryFlag = builder.retryFlag;
        this.flagged = builder.flagged;
        this.sessionId = builder.sessionId;
        this.retryLimit = builder.retryLimit;
        this.statusFlags = builder.statusFlags;
    }

    /**
     * Fields left unset build as 0, false or null; setter order does not matter because build only
     * copies the values.
     */
    public static class Builder {
        private long startTime;
        private String permissionToken;
        private String connPoolTargetId;
        private int retryCount;
        private int retryFlag;
        private boolean flagged;
        private long sessionId;
        private int retryLimit;
        private int statusFlags;

        public Builder() {
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setStatusFlags(int statusFlags) {
            this.statusFlags = statusFlags;
            return this;
        }

        public Builder setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values.
         */
        public SessionContext build() {
            return new SessionContext(this);
        }

        public Builder setConnPoolTargetId(String connPoolTargetId) {
            this.connPoolTargetId = connPoolTargetId;
            return this;
        }

        public Builder setSessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setPermissionToken(String permissionToken) {
            this.permissionToken = permissionToken;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setRetryFlag(int retryFlag) {
            this.retryFlag = retryFlag;
            return this;
        }

        public Builder setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

    }

}
