/*
 * Holds HTTP client settings in an object that is built once from a Builder and has only getters.
 * The private constructor copies every builder field, takes its own copy of the header map, and
 * keeps a copy of the builder so toBuilder can hand out a fresh builder with the same values. A
 * builder made with the no-arg constructor starts with 15000 for each timeout, log level 1, proxy
 * enabled and a new SslManager.
 */
package com.galsario.http;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import com.galsario.http.security.SslManager;

public class HttpConfig {

    /**
     * 15 * 1000 = 15000, the starting value for the connect, write and read timeouts in both the
     * config and its builder.
     */
    public final static int DEFAULT_TIMEOUT = 15*1000;

    /**
     * verify returns true for any hostname and session. The field is public, static and not final,
     * so it can be reassigned.
     */
    public static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };


    private int connectTimeout = DEFAULT_TIMEOUT;
    private int writeTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;
    /**
     * Null when the builder added no header; otherwise a map built for this config.
     */
    private Map<String, String> commonHeaders;
    private int logLevel = 1;
    private boolean enableProxy = true;
    private String proxyName;
    private String proxyPwd;
    private SslManager sslContext;
    private HostnameVerifier hostnameVerifier;
    /**
     * Private copy of the builder this config came from, read only by toBuilder. Its header map is
     * separate, so later changes to the original builder do not reach it.
     */
    private final HttpConfig.Builder builder;
    private boolean disableHostnameVerifier;
    private boolean showCallTimeUsed;
    private boolean retryOnConnectionFailure;

    /**
     * Returns the stored map itself rather than a copy, or null when no header was added.
     */
    public Map<String, String> getCommonHeaders() {
        return commonHeaders;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getProxyName() {
        return proxyName;
    }

    public String getProxyPwd() {
        return proxyPwd;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public SslManager getSslContext() {
        return sslContext;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isDisableHostnameVerifier() {
        return disableHostnameVerifier;
    }

    public boolean isEnableProxy() {
        return enableProxy;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public boolean isShowCallTimeUsed() {
        return showCallTimeUsed;
    }

    /**
     * Each call returns a new builder copied from the stored one, so setter calls on it never
     * change this config or later toBuilder results.
     */
    public Builder toBuilder() {
        return new Builder(builder);
    }

    @Override
    public String toString() {
        return "HttpConfig{" +
                "connectTimeout=" + connectTimeout +
                ", writeTimeout=" + writeTimeout +
                ", readTimeout=" + readTimeout +
                ", commonHeaders=" + commonHeaders +
                ", logLevel=" + logLevel +
                ", enableProxy=" + enableProxy +
                ", proxyName='" + proxyName + '\'' +
                ", proxyPwd='" + proxyPwd + '\'' +
                ", sslContext=" + sslContext +
                ", hostnameVerifier=" + hostnameVerifier +
                ", disableHostnameVerifier=" + disableHostnameVerifier +
                ", showCallTimeUsed=" + showCallTimeUsed +
                ", retryOnConnectionFailure=" + retryOnConnectionFailure +
                '}';
    }

    /**
     * Headers are copied into a new HashMap so later addHeader calls on the builder leave this
     * config unchanged. sslContext and hostnameVerifier are copied as references and stay shared
     * with the builder.
     */
    private HttpConfig(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.readTimeout = builder.readTimeout;
        if (builder.headers != null) {
            this.commonHeaders = new HashMap<>(builder.headers);
        }
        this.logLevel = builder.logLevel;
        this.enableProxy = builder.enableProxy;
        this.proxyName = builder.proxyName;
        this.proxyPwd = builder.proxyPwd;
        this.sslContext  =  builder.sslContext;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.disableHostnameVerifier = builder.disableHostnameVerifier;
        this.showCallTimeUsed = builder.showCallTimeUsed;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.builder = new Builder(builder);
    }

    public static class Builder {
        private int connectTimeout = DEFAULT_TIMEOUT;
        private int writeTimeout = DEFAULT_TIMEOUT;
        private int readTimeout = DEFAULT_TIMEOUT;
        private Map<String, String> headers;
        private int logLevel = 1;
        private boolean enableProxy = true;
        private String proxyName;
        private String proxyPwd;
        private SslManager sslContext;
        private HostnameVerifier hostnameVerifier;
        private boolean disableHostnameVerifier;
        private boolean showCallTimeUsed;
        private boolean retryOnConnectionFailure;



        /**
         * A builder made this way carries an SslManager from SslManager.create() until
         * sslContext(...) replaces it.
         */
        public Builder() {
            sslContext = SslManager.create();
        }

        /**
         * Copies every field, but only the header map gets a new instance; the SslManager and the
         * verifier stay shared with the source builder.
         */
        public Builder(Builder builder) {
            this.connectTimeout = builder.connectTimeout;
            this.writeTimeout = builder.writeTimeout;
            this.readTimeout = builder.readTimeout;
            if (builder.headers != null) {
                this.headers = new HashMap<>(builder.headers);
            }
            this.logLevel = builder.logLevel;
            this.enableProxy = builder.enableProxy;
            this.proxyName = builder.proxyName;
            this.proxyPwd = builder.proxyPwd;
            this.sslContext  =  builder.sslContext;
            this.hostnameVerifier = builder.hostnameVerifier;
            this.disableHostnameVerifier = builder.disableHostnameVerifier;
            this.showCallTimeUsed = builder.showCallTimeUsed;
            this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        }

        /**
         * Each call returns an independent config, so one builder can build several configs.
         */
        public HttpConfig build() {
            return new HttpConfig(this);
        }

        /**
         * The map is created with capacity 8 on the first header. A repeated name replaces the
         * earlier value, since HashMap keeps one entry per key.
         */
        public Builder addHeader(String name, String value) {
            if (this.headers == null) {
                this.headers = new HashMap<>(8);
            }
            this.headers.put(name,value);
            return this;
        }

        public Builder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder disableHostnameVerifier(boolean disableHostnameVerifier) {
            this.disableHostnameVerifier = disableHostnameVerifier;
            return this;
        }

        public Builder enableProxy(boolean enableProxy) {
            this.enableProxy = enableProxy;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Sets the name and password together; passing nulls clears both.
         */
        public Builder proxy(String name, String pwd) {
            this.proxyName = name;
            this.proxyPwd = pwd;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        public Builder showCallTimeUsed(boolean showCallTimeUsed) {
            this.showCallTimeUsed = showCallTimeUsed;
            return this;
        }

        /**
         * Replaces the SslManager made by the no-arg constructor; null is stored as given.
         */
        public Builder sslContext(SslManager sslContext) {
            this.sslContext = sslContext;
            return this;
        }

        public Builder writeTimeout(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }
    }
}
