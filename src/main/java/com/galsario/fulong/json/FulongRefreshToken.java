package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongRefreshToken {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("access_token_ttl")
    private Long accessTokenTTL;

    public String getAccessToken() {
        return accessToken;
    }

    public Long getAccessTokenTTL() {
        return accessTokenTTL;
    }
}
