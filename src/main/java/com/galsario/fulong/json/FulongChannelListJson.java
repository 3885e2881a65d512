package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongChannelListJson {
    @SerializedName("channels")
    private List<FulongChannelJson> channels;
    @SerializedName("home")
    private FulongChannelJson home;
    @SerializedName("private_data")
    private FulongChannelJson privateData;

    public List<FulongChannelJson> getChannels() {
        return channels;
    }

    public FulongChannelJson getHome() {
        return home;
    }

    public FulongChannelJson getPrivateData() {
        return privateData;
    }
}
