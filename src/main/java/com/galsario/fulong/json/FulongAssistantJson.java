package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongAssistantJson {
    @SerializedName("id1")
    public Integer id1;
    @SerializedName("id2")
    public Integer id2;
    @SerializedName("mode1")
    public Integer mode1;
    @SerializedName("mode2")
    public Integer mode2;
}
