package com.galsario.remote.websocket;

import java.net.URI;

/**
 * Turns a server address into a URI.
 */
public final class AddressUtils {
    public enum AddressScheme {
        WS("ws"),
        WSS("wss");

        public final String value;

        AddressScheme(String value) {
            this.value = value;
        }
    }

    private AddressUtils() {
    }

    /**
     * An address without a scheme ("host:port/path") gets the given one; one with a scheme is kept.
     */
    public static URI buildUri(String address, AddressScheme scheme) {
        return URI.create(address.contains("://") ? address : scheme.value + "://" + address);
    }
}
