package com.galsario.fulong.json;

import f3.c_2;

public class FulongXAuthJson {
    private String resolution;

    @c_2("polling_interval")
    private int pInterval;

    @c_2("xauth_protocol")
    private String xProtocol;

    @c_2("xauth_session_id")
    private String xSessionId;

    @c_2("xauth_url")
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
