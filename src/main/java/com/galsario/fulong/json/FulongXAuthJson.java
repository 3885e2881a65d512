/*
 * Read-only Gson model holding a resolution string, a polling interval, and the protocol, session
 * id and URL, which are read from xauth_-prefixed JSON keys into short field names.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongXAuthJson {
    private String resolution;

    @SerializedName("polling_interval")
    private int pInterval;

    @SerializedName("xauth_protocol")
    private String xProtocol;

    @SerializedName("xauth_session_id")
    private String xSessionId;

    @SerializedName("xauth_url")
    private String xUrl;

    public String getResolution() {
        return resolution;
    }

    public int getpInterval() {
        return pInterval;
    }

    public String getxProtocol() {
        return xProtocol;
    }

    public String getxSessionId() {
        return xSessionId;
    }

    public String getxUrl() {
        return xUrl;
    }
}
