package com.galsario.fulong.json;

import com.galsario.remote.utils.json.GsonHolder;
import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongUpdatePermissionParam {

    /**
     * This object as the JSON text a request sends.
     */
    public String toJsonString() {
        return GsonHolder.getGson().toJson(this);
    }
}
