package com.galsario.fulong.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * The host-name check used when certificate verification is turned off for the web service: it
 * accepts every host name.
 */
public class FulongHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
