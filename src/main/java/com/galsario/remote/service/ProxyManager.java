/*
 * Owns at most one process-wide local ProxyServer on 127.0.0.1. All four methods synchronize on
 * the class, so lookup, start, update and stop never interleave. startProxy creates the server
 * with random UUID credentials and an optional upstream HTTP proxy. updateProxy swaps the
 * upstream, stopProxy stops and forgets the server, and getProxyInfo describes the endpoint.
 */
package com.galsario.remote.service;

import androidx.annotation.NonNull;

import com.galsario.proxy.ProxyServer;
import com.galsario.remote.bean.ProxyInfo;
import com.galsario.remote.utils.ProxyAuthUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyManager {
    private static final boolean LOG_ENABLED=true;
    private static final Logger LOG = LoggerFactory.getLogger("ST-Proxy");

    private static final String LOCALHOST_ADDRESS = "127.0.0.1";
    private static ProxyServer proxyServer;

    /**
     * Returns null when no server is running. Otherwise it returns the local host, the port read
     * from the running server rather than from the config, and an auth key built from the stored
     * credentials, or null auth if the server has no config.
     */
    public synchronized static ProxyInfo.Builder getProxyInfo() {
        if (proxyServer == null) {
            return null;
        }

        String auth = null;
        ProxyServer.ProxyConfig config = proxyServer.getConfig();
        if (config != null) {
            auth =  ProxyAuthUtils.buildProxyAuthKey(config.username,config.password);
        }

        ProxyInfo.Builder proxyInfoBuilder = new ProxyInfo.Builder()
                .setHost(LOCALHOST_ADDRESS)
                .setPort(proxyServer.getPort())
                .setAuthentication(auth);
        return proxyInfoBuilder;
    }

    public synchronized static void startProxy(final @NonNull ProxyInfo proxyInfo) {
        if (proxyServer == null) {
            if (LOG_ENABLED) LOG.info("startProxyService");
            ProxyServer.ProxyConfig config = new ProxyServer.ProxyConfig(LOCALHOST_ADDRESS, 0);
            config.enabled = false;
            // New credentials are made on every start, so the auth key from getProxyInfo differs
            // after a stop and restart.
            String username = UUID.randomUUID().toString();
            String password = UUID.randomUUID().toString();
            config.username = username;
            config.password = password;
            // A null or unusable proxyInfo leaves the proxy without an upstream. A usable one is
            // chained as an HTTP proxy at its host and port.
            if (proxyInfo != null && proxyInfo.isUsable()) {
                config.proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(proxyInfo.host,proxyInfo.port));
            } else {
                config.proxy = null;
            }
            proxyServer = new ProxyServer().withConfig(config)
                    .start();
        } else {
            // A second start is ignored and keeps the existing credentials and upstream;
            // updateProxy is the way to change the upstream.
            LOG.warn("IllegalState, proxy service already started");
        }
    }

    public synchronized static void stopProxy() {
        if (proxyServer != null) {
            if (LOG_ENABLED) LOG.info("stopProxyService");
            proxyServer.stop();
            proxyServer = null;
        }
    }

    public synchronized static void updateProxy(final @NonNull ProxyInfo proxyInfo) {
        if (proxyServer != null) {
            if (LOG_ENABLED) LOG.info("updateProxy");
            ProxyServer.ProxyConfig config = proxyServer.getConfig();
            if (proxyInfo != null && proxyInfo.isUsable()) {
                // The upstream is replaced on the running server's config object. When no server
                // is running, the call does nothing.
                config.proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(proxyInfo.host,proxyInfo.port));
            } else {
                config.proxy = null;
            }
        }
    }
}
