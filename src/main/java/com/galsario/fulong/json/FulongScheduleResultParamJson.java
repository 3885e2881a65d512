/*
 * Carries a schedule action's result to the service; the fields are public and set directly, and
 * any left unset stays null, which Gson omits from its output by default.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongScheduleResultParamJson {
    @SerializedName("action_id")
    public Integer actionId;
    @SerializedName("action_kind")
    public Integer actionKind;
    @SerializedName("action_log_id")
    public String actionLogId;
    @SerializedName("action_type")
    public Integer actionType;
    @SerializedName("data")
    public DataObject data;
    @SerializedName("domain")
    public String domain;
    @SerializedName("log_file")
    public Boolean logFile;
    @SerializedName("result")
    public Integer result;
    @SerializedName("schedule")
    public String schedule;
    @SerializedName("uid")
    public String uid;
    @SerializedName("user")
    public String user;

    /**
     * Has no fields, so when set it is written as an empty JSON object {}.
     */
    public static class DataObject {
    }
}
