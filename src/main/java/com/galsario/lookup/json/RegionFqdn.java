/*
 * Holds one region's set of named string entries as Gson reads them from the lookup service.
 * LookupJson lists these under region_fqdns, and RegionInfoJson nests one under fqdn. The class
 * has only getters, so its values come from deserialization alone.
 */
package com.galsario.lookup.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class RegionFqdn {
    /**
     * Gson fills these private fields by reflection under the keys given; a key absent from the
     * JSON leaves its field null.
     */
    @SerializedName("api")
    private String api;
    @SerializedName("api_premium")
    private String apiPremium;
    @SerializedName("api_relay")
    private String apiRelay;
    @SerializedName("api_web_socket")
    private String apiWebSocket;
    @SerializedName("log")
    private String log;
    /**
     * region_code and region_name repeat keys that RegionInfoJson also reads beside its fqdn
     * object.
     */
    @SerializedName("region_code")
    private String regionCode;
    @SerializedName("region_name")
    private String regionName;
    @SerializedName("tracking_api")
    private String trackingApi;
    @SerializedName("tracking_cas")
    private String trackingCas;
    @SerializedName("web")
    private String web;
    @SerializedName("web_sos")
    private String webSos;

    public String getApi() {
        return api;
    }

    public String getApiPremium() {
        return apiPremium;
    }

    public String getApiRelay() {
        return apiRelay;
    }

    public String getApiWebSocket() {
        return apiWebSocket;
    }

    public String getLog() {
        return log;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getTrackingApi() {
        return trackingApi;
    }

    public String getTrackingCas() {
        return trackingCas;
    }

    public String getWeb() {
        return web;
    }

    public String getWebSos() {
        return webSos;
    }
}
