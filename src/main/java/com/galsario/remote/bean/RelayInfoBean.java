/*
 * Gson fills this description of a relay server from JSON: the name, IP address, port, type, a
 * relay key source and an optional relay URL stored in enforce_src_wss.
 */
package com.galsario.remote.bean;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import androidx.annotation.Keep;

public class RelayInfoBean {

    @Keep
    @SerializedName(value="fqdn")
    public String   fqdn;

    @Keep
    @SerializedName(value="ip_addr")
    public String   ip_addr;

    @Keep
    @SerializedName(value="port")
    public Integer  port;

    @Keep
    @SerializedName(value="type")
    public String   type;

    @Keep
    @SerializedName(value="relay_key_src")
    public String   relay_key_src;

    @Keep
    @SerializedName(value="enforce_src_relay_url")
    public String   enforce_src_wss;

    /**
     * fqdn, ip_addr, type, relay_key_src and port are all required. enforce_src_wss is optional
     * and is not checked.
     */
    public final boolean isUsable() {
        return !TextUtils.isEmpty(fqdn) &&
                !TextUtils.isEmpty(ip_addr) &&
                !TextUtils.isEmpty(type) &&
                !TextUtils.isEmpty(relay_key_src) &&
                port != null;
    }


    @Override
    public String toString() {
        // relay_key_src itself is never printed: a fixed xxx shows that one is present, and a
        // blank shows that it is not.
        String gs = TextUtils.isEmpty(relay_key_src) ? "":"xxx";
        return "RelayInfoBean{" +
                "fqdn='" + fqdn + '\'' +
                ", ip_addr='" + ip_addr + '\'' +
                ", type='" + type + '\'' +
                ", relay_key_src='" + gs + '\'' +
                ", port=" + port +
                ", wss=" + enforce_src_wss +
                '}';
    }
}
