package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongActionSSJson {
    @SerializedName("action")
    private String action;
    @SerializedName("support_session")
    private FulongSupportSessionJson supportSession;

    public String getAction() {
        return action;
    }

    public FulongSupportSessionJson getSupportSession() {
        return supportSession;
    }
}
