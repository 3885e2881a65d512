/*
 * Holds the IP, MAC bytes and port for one magic packet. The constructor throws
 * IllegalArgumentException for an empty IP, a null MAC or a port at or below zero, so every
 * instance has all three.
 */
package com.galsario.remote.wol;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class WolTarget {
    @NonNull
    public final String ip;
    @NonNull
    public final byte[] mac;

    public final int port;

    WolTarget(@NonNull String ip, @NonNull byte[] mac, int port) {
        if (TextUtils.isEmpty(ip)) {
            throw new IllegalArgumentException("Target ip should not be null");
        }
        if (port <= 0) {
            throw new IllegalArgumentException("Target port invalid");
        }
        if (mac == null) {
            throw new IllegalArgumentException("Target mac address should not be null");
        }
        this.ip = ip;
        this.mac = mac;
        this.port = port;
    }
}
