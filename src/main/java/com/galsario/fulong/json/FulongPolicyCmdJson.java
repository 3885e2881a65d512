/*
 * Wraps a single backend_info object so that Gson can decode it into a nested
 * FulongBackendInfoJson.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongPolicyCmdJson {

    @SerializedName("backend_info")
    private FulongBackendInfoJson backendInfo;

    public FulongBackendInfoJson getBackendInfo() {
        return backendInfo;
    }

    public void setBackendInfo(FulongBackendInfoJson backendInfo) {
        this.backendInfo = backendInfo;
    }
}
