package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongUploadLogJson {
    @SerializedName("session_code")
    private String sessionCode;
    @SerializedName("upload_url")
    private String uploadUrl;

    public String getSessionCode() {
        return sessionCode;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
