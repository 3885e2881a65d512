package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongSSInsertLogJson {
    @SerializedName("log")
    private String log;
    @SerializedName("support_session_log_id")
    private String supportSessionLogId;
    @SerializedName("time")
    private String time;

    public String getLog() {
        return log;
    }

    public String getSupportSessionLogId() {
        return supportSessionLogId;
    }

    public String getTime() {
        return time;
    }
}
