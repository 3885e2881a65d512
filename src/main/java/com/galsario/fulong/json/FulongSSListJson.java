package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongSSListJson {
    @SerializedName("channels")
    private List<FulongChannelJson> channels;
    @SerializedName("support_sessions")
    private List<FulongSupportSessionJson> supportSessions;

    public List<FulongChannelJson> getChannels() {
        return channels;
    }

    public List<FulongSupportSessionJson> getSupportSessions() {
        return supportSessions;
    }
}
