/*
 * Gson maps the QUIC server's JSON keys server_host, server_port and version onto these fields,
 * and isUsable reports whether enough of them arrived to connect.
 */
package com.galsario.remote.bean;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import androidx.annotation.Keep;

public class QuicInfoBean {

    @Keep
    @SerializedName(value = "server_host")
    public String   host;

    @Keep
    @SerializedName(value = "server_port")
    public Integer   port;

    @Keep
    @SerializedName(value = "version")
    public Integer   version;

    /**
     * Only host and port are checked; version may be absent, and a port of 0 still passes because
     * only null is rejected.
     */
    public final boolean isUsable() {
        return !TextUtils.isEmpty(host) && port != null;
    }


    @Override
    public String toString() {
        return "QuicInfoBean{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", version=" + version +
                '}';
    }
}
