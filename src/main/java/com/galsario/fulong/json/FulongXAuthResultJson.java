package com.galsario.fulong.json;

import f3.c_2;

public class FulongXAuthResultJson {
    @c_2("xauth_session_id")
    private String xSessionId;

    @c_2("xauth_token")
    private String xToken;

    public String getxSessionId() {
        return xSessionId;
    }

    public String getxToken() {
        return xToken;
    }
}
