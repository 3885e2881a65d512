package com.galsario.remote.utils;

import android.net.InetAddresses;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyUtils {
    private static final Logger logger = LoggerFactory.getLogger("ST-Proxy");

    /**
     * The selector result wins whenever it is non-null. The property resolver always returns a
     * pair, which is (null, -1) when no properties are set.
     */
    public static Pair<String, Integer> getSystemProxy(final @NonNull String str) {
        Pair<String, Integer> proxy = new JavaProxyResolver().resolve(str);
        if (proxy == null) {
            proxy = new SystemPropertyProxyResolver().resolve(str);
            if (proxy == null) {
                proxy = new Pair<>(null, -1);
            }
        }
        return proxy;
    }

    public interface ProxyResolver {
        @NonNull
        Pair<String, Integer> resolve(final @NonNull String str);
    }

    private static class JavaProxyResolver implements ProxyResolver {

        @Override
        public Pair<String, Integer> resolve(final @NonNull String str) {
            if (str != null) {
                try {
                    URI uri = URI.create(str);
                    // Only the first proxy is used. A DIRECT entry has a null address, so it
                    // yields (null, -1), and the property fallback is not tried. An empty list or
                    // a bad URI returns null and falls through to the properties.
                    for (Proxy p : ProxySelector.getDefault().select(uri)) {
                        int port;
                        try {
                            port = ((InetSocketAddress) p.address()).getPort();
                        } catch (Exception e) {
                            port = -1;
                        }
                        String host;
                        try {
                            // getHostName may perform a reverse DNS lookup.
                            host = ((InetSocketAddress) p.address()).getHostName();
                        } catch (Exception e) {
                            host = null;
                        }

                        Pair<String, Integer> proxy = new Pair<>(host, port);
                        logger.trace("SystemProxyIgnoreExclusion proxy:{}", proxy);
                        return proxy;
                    }
                } catch (Exception e) {
                    logger.error("getProxy Exception:\n", e);
                }
            }
            return null;
        }
    }

    private static class SystemPropertyProxyResolver implements ProxyResolver {

        @Override
        public Pair<String, Integer> resolve(@NonNull String str) {
            int port;
            try {
                // A missing or non-numeric http.proxyPort becomes -1.
                port = Integer.parseInt(System.getProperty("http.proxyPort"));
            } catch (Exception e) {
                port = -1;
            }
            String host = System.getProperty("http.proxyHost");
            // localhost, or a numeric loopback address, is normalised to 127.0.0.1.
            if (isLocalHost(host)) {
                host = "127.0.0.1";
            }

            Pair<String, Integer> proxy = new Pair<>(host, port);
            logger.trace("SystemProxyIgnoreExclusion proxy:{}", proxy);
            return proxy;
        }
    }

    /**
     * Below API 29 only the literal "localhost" is recognised. Non-numeric names end in
     * IllegalArgumentException and return false.
     */
    private static boolean isLocalHost(String str) {
        if (null == str) {
            return false;
        }
        try {
            if (str.equalsIgnoreCase("localhost")) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // parseNumericAddress requires API 29
                InetAddress addr = InetAddresses.parseNumericAddress(str);
                if (addr.isLoopbackAddress()) {
                    return true;
                }
            }
        } catch (IllegalArgumentException ex) {
            // not a numeric address
        }

        return false;
    }
}
