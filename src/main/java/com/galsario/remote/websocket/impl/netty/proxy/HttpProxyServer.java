package com.galsario.remote.websocket.impl.netty.proxy;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import io.netty.handler.proxy.HttpProxyHandler;
import io.netty.handler.proxy.ProxyHandler;

/**
 * The HTTP proxy a websocket connection goes through (the system's http.proxyHost/Port). The host
 * is resolved at once; the session and client ids name the connection that uses it.
 */
public class HttpProxyServer {
    private final InetSocketAddress address;
    private final InetSocketAddress secureAddress;
    private final String sessionId;
    private final String clientId;

    public HttpProxyServer(String host, int port, int securePort, String sessionId, String clientId)
            throws UnknownHostException {
        InetAddress resolved = InetAddress.getByName(host);
        this.address = new InetSocketAddress(resolved, port);
        this.secureAddress = new InetSocketAddress(resolved, securePort);
        this.sessionId = sessionId;
        this.clientId = clientId;
    }

    /**
     * A netty handler that opens the connection through the proxy with CONNECT.
     */
    public ProxyHandler getProxyHandler() {
        return new HttpProxyHandler(address);
    }

    public InetSocketAddress getSecureAddress() {
        return secureAddress;
    }

    @Override
    public String toString() {
        return "HttpProxyServer<" + address + ", session " + sessionId + ", client " + clientId + ">";
    }
}
