package com.galsario.lookup.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class RegionInfoJson {
    @SerializedName("fqdn")
    private RegionFqdn fqdn;
    @SerializedName("region_code")
    private String regionCode;
    @SerializedName("region_name")
    private String regionName;

    public RegionFqdn getFqdn() {
        return fqdn;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }
}
