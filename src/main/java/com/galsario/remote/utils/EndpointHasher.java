package com.galsario.remote.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.UrlUtils;

import java.net.URL;

public class EndpointHasher {
    /**
     * @param withEndpoint yes for hash by {@code account} and {@code endpoint}
     *                     no for hash by {@code account} only
     * @param account      user account, must not null
     * @param endpoint     user endpoint
     */
    public static String hash(boolean withEndpoint,
                              @NonNull String account, @Nullable String endpoint) {
        // Returns the hex of an int hash, so different inputs can collide. The endpoint counts
        // only by host and port.
        if (withEndpoint) {
            return Integer.toHexString(ObjectUtils.deepHashCode(account, toHostPort(endpoint)));
        } else {
            return Integer.toHexString(ObjectUtils.deepHashCode(account));
        }
    }


    private static String toHostPort(String endpoint) {
        URL url = UrlUtils.toUrl(endpoint);
        int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
        return url.getHost() + ":" + port;
    }
}
