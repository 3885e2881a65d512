/*
 * Reads the reply to a preference update: the action taken, the email, the new version, and two
 * lists naming the computers that failed and the ones that were updated.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongUPreferenceJson {
    @SerializedName("action")
    private String action;
    @SerializedName("email")
    private String email;
    /**
     * Either list stays null, not empty, when its key is missing.
     */
    @SerializedName("failed_computers")
    private List<String> failed_computers;
    @SerializedName("updated_computers")
    private List<String> updated_computers;
    @SerializedName("version")
    private Long version;

    public String getAction() {
        return action;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getFailed_computers() {
        return failed_computers;
    }

    public List<String> getUpdated_computers() {
        return updated_computers;
    }

    public Long getVersion() {
        return version;
    }
}
