/*
 * Holds the reply to a permission request: the ids of the request and of its support session, plus
 * polling settings for whether to poll, the interval and the number of times. All fields are
 * primitives, so missing keys read as 0 or false, and each field has a setter for building the
 * object in code.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongRequestPermissionJson {
    /**
     * A reply with no polling keys yields pollingMode false, pollingInterval 0 and pollingTimes 0,
     * the same values as an explicit "off" reply with zeros.
     */
    @SerializedName("polling_interval")
    private int pollingInterval;
    @SerializedName("polling_mode")
    private boolean pollingMode;
    @SerializedName("polling_times")
    private int pollingTimes;
    @SerializedName("request_permission_id")
    private int requestPermissionId;
    @SerializedName("support_session_id")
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
