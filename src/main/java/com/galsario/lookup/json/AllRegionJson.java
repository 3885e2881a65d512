package com.galsario.lookup.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class AllRegionJson {
    @SerializedName("regions")
    private List<RegionInfoJson> regions;

    public List<RegionInfoJson> getRegions() {
        return regions;
    }
}
