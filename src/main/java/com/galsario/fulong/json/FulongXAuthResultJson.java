/*
 * Read-only Gson model that pairs an xauth session id with an xauth token, both mapped from
 * snake_case JSON keys.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongXAuthResultJson {
    @SerializedName("xauth_session_id")
    private String xSessionId;

    @SerializedName("xauth_token")
    private String xToken;

    public String getxSessionId() {
        return xSessionId;
    }

    public String getxToken() {
        return xToken;
    }
}
