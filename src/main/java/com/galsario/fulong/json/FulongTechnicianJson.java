package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongTechnicianJson {
    @SerializedName("email")
    private String email;
    @SerializedName("id")
    private Integer id;
    @SerializedName("status")
    private Integer status;

    public String getEmail() {
        return email;
    }

    public Integer getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }
}
