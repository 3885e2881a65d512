/*
 * Describes a proxy that ServerBean keeps as its relay proxy: host, port, a secure flag, optional
 * authentication text and extra HTTP headers. Instances come only from Builder, which collects the
 * headers in a map. The private constructor copies the builder's values and flattens that map into
 * two parallel arrays, with each name and its value at the same index. The fields are final, so a
 * built ProxyInfo never changes.
 */
package com.galsario.remote.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProxyInfo implements Serializable {
    @Keep @NonNull
    public final String     host;
    @Keep
    public final int        port;
    @Keep
    public final boolean    secure;
    @Keep @Nullable
    public final String     authentication;

    @Keep @Nullable
    public final String[]   httpHeaderNames;
    @Keep @Nullable
    public final String[]   httpHeaderValues;

    /**
     * build does no validation, so callers use this check: the host must be non-empty and the port
     * above zero, while the secure flag and the headers play no part.
     */
    public final boolean isUsable() {
        return !TextUtils.isEmpty(host) && port > 0;
    }

    /**
     * Leaves out authentication, so a logged ProxyInfo does not carry it.
     */
    @Override
    public String toString() {
        return "ProxyInfo{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", secure=" + secure +
                ", httpHeaderNames=" + Arrays.toString(httpHeaderNames) +
                ", httpHeaderValues=" + Arrays.toString(httpHeaderValues) +
                '}';
    }

    private ProxyInfo(Builder builder) {
        this.host = builder.host;
        this.port = builder.port;
        this.authentication = builder.authentication;
        this.secure = builder.secure;
        // With no headers, both arrays stay null rather than empty, so readers must check for null
        // before indexing.
        final int headerSize = builder.httpHeaders.size();
        if (headerSize > 0) {
            httpHeaderNames = new String[headerSize];
            httpHeaderValues = new String[headerSize];
            int index = 0;
            // The order follows the HashMap's iteration, not the order in which headers were
            // added; only the pairing of name and value by index is kept.
            final Iterator<String> iterator = builder.httpHeaders.keySet().iterator();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                httpHeaderNames[index] = key;
                httpHeaderValues[index] = builder.httpHeaders.get(key);
                index++;
            }
        } else {
            httpHeaderNames = null;
            httpHeaderValues = null;
        }
    }

    public static class Builder {
        private String host;
        private int port;
        private boolean secure;
        private String authentication;
        private final Map<String, String> httpHeaders = new HashMap<>();

        /**
         * A pair with a null name or value is dropped silently. Adding the same name again
         * replaces the earlier value, so each name appears once in the built arrays.
         */
        public Builder addHeader(@Nullable String name, @Nullable String value) {
            if (name != null && value != null) {
                this.httpHeaders.put(name, value);
            }
            return this;
        }

        /**
         * Each call makes a new ProxyInfo with fresh arrays from the builder's current state, so
         * building again after more addHeader calls leaves earlier results unchanged.
         */
        public @NonNull ProxyInfo build() {
            return new ProxyInfo(this);
        }

        public Builder setAuthentication(final @Nullable String authentication) {
            this.authentication = authentication;
            return this;
        }

        public Builder setHost(@NonNull String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }
    }
}
