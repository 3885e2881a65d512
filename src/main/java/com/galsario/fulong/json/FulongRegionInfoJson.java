/*
 * Carries one region's code, name and service source, plus a FulongLookupJson.RegionFqdn, under
 * the keys region_code, region_name, service_source and fqdn. Each field can also be set in code,
 * and stays null until it is set or read.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongRegionInfoJson {
    private FulongLookupJson.RegionFqdn fqdn;
    @SerializedName("region_code")
    private String regionCode;
    @SerializedName("region_name")
    private String regionName;
    @SerializedName("service_source")
    private String serviceSource;

    public FulongLookupJson.RegionFqdn getFqdn() {
        return this.fqdn;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public String getRegionName() {
        return this.regionName;
    }

    public String getServiceSource() {
        return this.serviceSource;
    }

    public void setFqdn(FulongLookupJson.RegionFqdn regionFqdn) {
        this.fqdn = regionFqdn;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setServiceSource(String serviceSource) {
        this.serviceSource = serviceSource;
    }
}
