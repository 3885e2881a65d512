package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongNetworkInterfaceJson {
    @SerializedName("ip_addr")
    private String ipAddr;
    @SerializedName("key")
    private String key;
    @SerializedName("kind")
    private String kind;
    @SerializedName("mac_addr")
    private String macAddr;
    @SerializedName("port")
    private Integer port;

    public String getIpAddr() {
        return ipAddr;
    }

    public String getKey() {
        return key;
    }

    public String getKind() {
        return kind;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public Integer getPort() {
        return port;
    }
}
