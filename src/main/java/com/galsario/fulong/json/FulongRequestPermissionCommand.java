/*
 * Carries one permission request: the support session id, the request id, a request_permission
 * int, who made the request, when it was made and an unattended-until time. The last three are
 * strings. toString prints all six fields on one line.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongRequestPermissionCommand {
    /**
     * The three int fields read as 0 when their keys are missing.
     */
    @SerializedName("request_permission")
    private int requestPermission;
    @SerializedName("request_permission_id")
    private int requestPermissionId;
    @SerializedName("request_unattended_until")
    private String requestUnattendedUntil;
    @SerializedName("requested_at")
    private String requestedAt;
    @SerializedName("requested_by")
    private String requestedBy;
    @SerializedName("support_session_id")
    private int supportSessionId;

    public int getRequestPermission() {
        return this.requestPermission;
    }

    public int getRequestPermissionId() {
        return this.requestPermissionId;
    }

    public String getRequestUnattendedUntil() {
        return this.requestUnattendedUntil;
    }

    public String getRequestedAt() {
        return this.requestedAt;
    }

    public String getRequestedBy() {
        return this.requestedBy;
    }

    public int getSupportSessionId() {
        return this.supportSessionId;
    }

    public void setRequestPermission(int requestPermission) {
        this.requestPermission = requestPermission;
    }

    public void setRequestPermissionId(int requestPermissionId) {
        this.requestPermissionId = requestPermissionId;
    }

    public void setRequestUnattendedUntil(String requestUnattendedUntil) {
        this.requestUnattendedUntil = requestUnattendedUntil;
    }

    public void setRequestedAt(String requestedAt) {
        this.requestedAt = requestedAt;
    }

    public void setRequestedBy(String requestedBy) {
        this.requestedBy = requestedBy;
    }

    public void setSupportSessionId(int supportSessionId) {
        this.supportSessionId = supportSessionId;
    }

    /**
     * The text starts with the label FulongRequestPermissionJson, not this class's name, and wraps
     * the three string fields in single quotes. For example, ids 5 and 9 with permission 1 and no
     * other values set give FulongRequestPermissionJson{supportSessionId=5, requestPermissionId=9,
     * requestPermission=1, requestUnattendedUntil='null', requestedBy='null', requestedAt='null'}.
     */
    @Override
    public String toString() {
        return "FulongRequestPermissionJson{supportSessionId=" + this.supportSessionId + ", requestPermissionId=" + this.requestPermissionId + ", requestPermission=" + this.requestPermission + ", requestUnattendedUntil='" + this.requestUnattendedUntil + '\'' + ", requestedBy='" + this.requestedBy + '\'' + ", requestedAt='" + this.requestedAt + '\'' + '}';
    }
}
