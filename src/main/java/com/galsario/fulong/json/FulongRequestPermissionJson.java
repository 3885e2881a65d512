package com.galsario.fulong.json;

import annotation.JsonFieldName;

/**
 * Permission polling reply. When their keys are absent, the int fields read 0 and polling_mode
 * reads false, so a missing value cannot be told from an explicit zero or false.
 */
public class FulongRequestPermissionJson {
    @JsonFieldName("polling_interval")
    private int pollingInterval;
    @JsonFieldName("polling_mode")
    private boolean pollingMode;
    @JsonFieldName("polling_times")
    private int pollingTimes;
    @JsonFieldName("request_permission_id")
    private int requestPermissionId;
    @JsonFieldName("support_session_id")
    private int supportSessionId;

    public int getPollingInterval() {
        return this.pollingInterval;
    }

    public int getPollingTimes() {
        return this.pollingTimes;
    }

    public int getRequestPermissionId() {
        return this.requestPermissionId;
    }

    public int getSupportSessionId() {
        return this.supportSessionId;
    }

    public boolean isPollingMode() {
        return this.pollingMode;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public void setPollingMode(boolean pollingMode) {
        this.pollingMode = pollingMode;
    }

    public void setPollingTimes(int pollingTimes) {
        this.pollingTimes = pollingTimes;
    }

    public void setRequestPermissionId(int requestPermissionId) {
        this.requestPermissionId = requestPermissionId;
    }

    public void setSupportSessionId(int supportSessionId) {
        this.supportSessionId = supportSessionId;
    }
}
