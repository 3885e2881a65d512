package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongAssignTagJson {
    @SerializedName("dev_uuids")
    private List<String> devUuids;
    @SerializedName("id")
    private Integer id;

    public List<String> getDevUuids() {
        return devUuids;
    }

    public void setDevUuids(List<String> devUuids) {
        this.devUuids = devUuids;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
