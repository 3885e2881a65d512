/*
 * Maps a permission request and grant record to and from JSON through Gson SerializedName keys. It
 * pairs request-side fields (requested permission, its id, requester, request time,
 * unattended-until value) with grant-side fields (granted permission, grant time, unattended-until
 * value), plus a result code and a support session id. Getters and setters are plain
 * pass-throughs, so instances can be filled by Gson on read or built by hand before serialising.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongPermissionResultJson {
    /**
     * The int fields here and below read as 0 when their keys are absent from the JSON, so 0
     * cannot be told apart from a missing value.
     */
    @SerializedName("grant_permission")
    private int grantPermission;

    /**
     * The time-like fields are held as unparsed strings. Any format check or conversion happens
     * outside this class.
     */
    @SerializedName("grant_unattended_until")
    private String grantUnattendedUntil;

    @SerializedName("granted_at")
    private String grantedAt;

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

    /**
     * Kept as a bare int code; this class gives its values no meaning and does no checks.
     */
    @SerializedName("result")
    private int result;

    @SerializedName("support_session_id")
    private int supportSessionId;

    public int getGrantPermission() {
        return grantPermission;
    }

    public String getGrantUnattendedUntil() {
        return grantUnattendedUntil;
    }

    public String getGrantedAt() {
        return grantedAt;
    }

    public int getRequestPermission() {
        return requestPermission;
    }

    public int getRequestPermissionId() {
        return requestPermissionId;
    }

    public String getRequestUnattendedUntil() {
        return requestUnattendedUntil;
    }

    public String getRequestedAt() {
        return requestedAt;
    }

    public String getRequestedBy() {
        return requestedBy;
    }

    public int getResult() {
        return result;
    }

    public int getSupportSessionId() {
        return supportSessionId;
    }

    public void setGrantPermission(int grantPermission) {
        this.grantPermission = grantPermission;
    }

    public void setGrantUnattendedUntil(String grantUnattendedUntil) {
        this.grantUnattendedUntil = grantUnattendedUntil;
    }

    public void setGrantedAt(String grantedAt) {
        this.grantedAt = grantedAt;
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

    public void setResult(int result) {
        this.result = result;
    }

    public void setSupportSessionId(int supportSessionId) {
        this.supportSessionId = supportSessionId;
    }
}
