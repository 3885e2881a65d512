package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongServerNodeJson {
    @SerializedName("server")
    private FulongServerJson server;

    public FulongServerJson getServer() {
        return server;
    }

    public void setServer(FulongServerJson server) {
        this.server = server;
    }
}
