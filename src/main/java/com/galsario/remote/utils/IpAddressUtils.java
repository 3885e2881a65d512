package com.galsario.remote.utils;

import java.net.InetAddress;

/**
 * The IP address of a host name; the name itself when it cannot be resolved.
 */
public final class IpAddressUtils {

    private IpAddressUtils() {
    }

    public static String toIpAddress(String host) {
        if (host == null || host.isEmpty()) {
            return host;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return host;
        }
    }
}
