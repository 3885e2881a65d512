/*
 * Holds the settings for a WebSocket connection, built through the nested Builder and checked in
 * the private constructor. Builder(config) and toBuilder copy every field, so a variant can be
 * made by changing a few setters and calling build. getHeaders turns the user agent, device id and
 * authorization into header name/value pairs. Nothing in this class changes a field after
 * construction.
 */
package com.galsario.remote.websocket;

import androidx.annotation.NonNull;

import java.net.URI;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketConfig {
    private final Logger logger = LoggerFactory.getLogger("ST-WS");

    /**
     * These defaults only apply to field initializers, and the constructor overwrites them with
     * the builder's values. A fresh Builder starts at 0, so a config built without
     * setConnectTimeout has 0, not 15000.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15000;
    private static final int DEFAULT_READ_TIMEOUT = 15000;

    private final String authorization;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private final String deviceUuid;
    private final String clientId;
    private final String sessionId;
    private long reconnectInterval;
    private int readTimeout = DEFAULT_READ_TIMEOUT;
    private final URI serverUri;
    private final String userAgent;
    private final boolean secure;
    private final String clientVersion;

    /**
     * Returns a builder preloaded with every field of this config, for building a modified copy.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    public String getAuthorization() {
        return authorization;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Builds a new list on each call, in the fixed order User-Agent, X-SP-DevUUID, Authorization.
     * The constructor rejects null for all three values, so the empty-string fallbacks are not
     * reached on a built config.
     */
    @NonNull
    public List<AbstractMap.SimpleEntry<String, String>> getHeaders() {
        List<AbstractMap.SimpleEntry<String, String>> headers = new ArrayList<>();
        headers.add(new AbstractMap.SimpleEntry<>("User-Agent", userAgent != null ? userAgent : ""));
        headers.add(new AbstractMap.SimpleEntry<>("X-SP-DevUUID", deviceUuid != null ? deviceUuid : ""));
        headers.add(new AbstractMap.SimpleEntry<>("Authorization", authorization != null ? authorization : ""));
        return headers;
    }

    public long getReconnectInterval() {
        return reconnectInterval;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public URI getServerUri() {
        return serverUri;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * Copies every field first, then validates four of them. The first missing one is reported, in
     * the order serverUri, authorization, deviceUuid, userAgent. clientId, sessionId and
     * clientVersion may stay null. Numbers are not range-checked.
     */
    private WebSocketConfig(Builder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("WebSocketContext should not be NULL");
        }

        authorization = builder.authorization;
        connectTimeout = builder.connectTimeout;
        deviceUuid = builder.deviceUuid;
        clientId = builder.clientId;
        sessionId = builder.sessionId;
        reconnectInterval = builder.reconnectInterval;
        readTimeout = builder.readTimeout;
        serverUri = builder.serverUri;
        userAgent = builder.userAgent;
        secure = builder.secure;
        clientVersion = builder.clientVersion;

        if (serverUri == null) {
            throw new IllegalArgumentException("WebSocketContext \"ServerURI\" should not be NULL");
        }
        if (authorization == null) {
            throw new IllegalArgumentException("WebSocketContext \"Authorization\" should not be NULL");
        }
        if (deviceUuid == null) {
            throw new IllegalArgumentException("WebSocketContext \"DeviceUuid\" should not be NULL");
        }
        if (userAgent == null) {
            throw new IllegalArgumentException("WebSocketContext \"UserAgent\" should not be NULL");
        }
    }

    /**
     * Holds values for a WebSocketConfig and sets no defaults of its own. Each setter returns this
     * for chaining.
     */
    public static final class Builder {
        public Builder() {
        }

        /**
         * A null config gives an empty builder, the same as the no-argument constructor.
         */
        public Builder(WebSocketConfig context) {
            if (context != null) {
                this.authorization = context.authorization;
                this.connectTimeout = context.connectTimeout;
                this.deviceUuid = context.deviceUuid;
                this.clientId = context.clientId;
                this.sessionId = context.sessionId;
                this.readTimeout = context.readTimeout;
                this.serverUri = context.serverUri;
                this.userAgent = context.userAgent;
                this.secure = context.secure;
                this.reconnectInterval = context.reconnectInterval;
                this.clientVersion = context.clientVersion;
            }
        }

        /**
         * Every call builds a new config, so one builder can produce several configs. It throws
         * IllegalArgumentException if a required field is missing.
         */
        public WebSocketConfig createConfig() {
            return new WebSocketConfig(this);
        }

        /**
         * Same as createConfig.
         */
        public WebSocketConfig build() {
            return createConfig();
        }

        private String authorization;
        private int connectTimeout;
        private String deviceUuid;
        private String clientId;
        private String sessionId;
        private long reconnectInterval;
        private int readTimeout;
        private URI serverUri;
        private String userAgent;
        private boolean secure;
        private String clientVersion;

        public Builder setAuthorization(String authorization) {
            this.authorization = authorization;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setDeviceUuid(String deviceUuid) {
            this.deviceUuid = deviceUuid;
            return this;
        }

        /**
         * Stored as given, including zero or negative values.
         */
        public Builder setReconnectInterval(long reconnectInterval) {
            this.reconnectInterval = reconnectInterval;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Stored as given. A negative value is not rejected here.
         */
        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setServerUri(URI serverUri) {
            this.serverUri = serverUri;
            return this;
        }

        public Builder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * Only stored here. isSecure reports it back.
         */
        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }
    }
}
