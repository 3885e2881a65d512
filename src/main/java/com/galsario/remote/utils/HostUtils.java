package com.galsario.remote.utils;

import java.util.Locale;

/**
 * Host names in one form: trimmed, lower case, without the brackets of an IPv6 literal and
 * without a trailing dot. Null and blank give null.
 */
public final class HostUtils {

    private HostUtils() {
    }

    public static String normalizeHost(String host) {
        if (host == null) {
            return null;
        }
        String h = host.trim();
        if (h.startsWith("[") && h.endsWith("]")) {
            h = h.substring(1, h.length() - 1);
        }
        while (h.endsWith(".")) {
            h = h.substring(0, h.length() - 1);
        }
        return h.isEmpty() ? null : h.toLowerCase(Locale.ROOT);
    }
}
