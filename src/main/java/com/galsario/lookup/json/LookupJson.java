package com.galsario.lookup.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class LookupJson {
    @SerializedName("associated_regions")
    private List<String> associatedRegions;
    @SerializedName("recommended_region")
    private String recommendedRegion;
    @SerializedName("region_fqdns")
    private List<RegionFqdn> regionFqdns;

    public List<String> getAssociatedRegions() {
        return associatedRegions;
    }

    public String getRecommendedRegion() {
        return recommendedRegion;
    }

    public List<RegionFqdn> getRegionFqdns() {
        return regionFqdns;
    }
}
