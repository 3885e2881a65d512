package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongSSLogListJson {
    @SerializedName("more_logs")
    private Boolean moreLogs;
    @SerializedName("support_session_log")
    private List<FulongSSInsertLogJson> supportSessionLog;

    public Boolean isMoreLogs() {
        return moreLogs;
    }

    public List<FulongSSInsertLogJson> getSupportSessionLog() {
        return supportSessionLog;
    }
}
