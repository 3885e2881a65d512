package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongSSLogTokenJson {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_ttl")
    private Long tokenTtl;

    public String getAccessToken() {
        return accessToken;
    }

    public Long getTokenTtl() {
        return tokenTtl;
    }
}
