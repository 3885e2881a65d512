package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongEventJson {
    @SerializedName("event_code")
    private FulongEventCodeJson eventCode;

    public FulongEventCodeJson getEventCode() {
        return eventCode;
    }

    public static class FulongEventCodeJson {
    }
}
