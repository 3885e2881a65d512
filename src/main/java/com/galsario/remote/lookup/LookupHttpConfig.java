/*
 * Keeps the lookup HTTP client and the lookup version tag in a lazily created process-wide
 * instance. configure must run first, because setSecureEnabled, setServerUrl, setProxy and
 * addInterceptor all use the client it creates. The two HTTP setting methods copy the service's
 * current config through its builder, change one aspect and reinitialize the service, so earlier
 * settings carry over.
 */
package com.galsario.remote.lookup;

import com.galsario.http.HttpClient;
import com.galsario.http.HttpConfig;
import com.galsario.http.security.SslManager;
import com.galsario.http.utils.Preconditions;

import client.LookupClient;

/**
 * Lookup Http Config:
 * This manager is used to configure the service, make it easy to change setting at runtime.
 */
public class LookupHttpConfig {

    private String agentTag;

    private LookupClient httpBuilder;

    private static LookupHttpConfig instance;

    private LookupHttpConfig() {
    }

    public static LookupHttpConfig getInstance() {
        if (instance == null) {
            instance = new LookupHttpConfig();
        }
        return instance;
    }

    /**
     * Read by LookupContextBuilder as the default lookup version; configure does not set it, only
     * setTag does.
     */
    public String getTag() {
        return agentTag;
    }

    /**
     * Configure lookup server
     *
     * @param agent         http agent string
     * @param agentTagValue lookup version
     */
    public LookupHttpConfig configure(String agent, String agentTagValue) {
        Preconditions.checkNotNull(agent, "userAgent == null");
        Preconditions.checkNotNull(agentTagValue, "lookupVersion == null");

        httpBuilder = LookupClient.create()
                .setUserAgent(agent)
                .setVersion(agentTagValue);
        return this;
    }

    /**
     * Set lookup server secure
     *
     * @param enabled secure for http server
     */
    public LookupHttpConfig setSecureEnabled(boolean enabled) {
        // Passing false disables hostname verification; either way a new SSL context from
        // SslManager is installed.
        HttpConfig config = httpBuilder.getService()
                .getConfig()
                .toBuilder()
                .disableHostnameVerifier(!enabled)
                .sslContext(SslManager.create())
                .build();

        httpBuilder.getService().init(config);
        return this;
    }

    public LookupHttpConfig setTag(String tag) {
        this.agentTag = tag;
        return  this;
    }

    public LookupHttpConfig setServerUrl(String url) {
        httpBuilder.setBaseUrl(url);
        return this;
    }

    /**
     * The host and port are passed on as given, and the enabled flag decides whether the proxy is
     * used.
     */
    public LookupHttpConfig setProxy(boolean enabled,String hostName,String port) {
        HttpConfig config = httpBuilder.getService()
                .getConfig()
                .toBuilder()
                .enableProxy(enabled)
                .proxy(hostName,port)
                .build();

        httpBuilder.getService().init(config);

        return this;
    }

    public LookupHttpConfig addInterceptor(HttpClient interceptor) {
        httpBuilder.addInterceptor(interceptor);
        return this;
    }

}
