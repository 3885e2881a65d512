package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongPreferenceJson {
    @SerializedName("email")
    private String email;
    @SerializedName("favor_computers")
    private List<String> favorComputers;
    @SerializedName("version")
    private Long version;

    public String getEmail() {
        return email;
    }

    public List<String> getFavorComputers() {
        return favorComputers;
    }

    public Long getVersion() {
        return version;
    }
}
