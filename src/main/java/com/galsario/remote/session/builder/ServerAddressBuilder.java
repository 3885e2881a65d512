/*
 * Fluent holder for a primary host, an alternate host and a port. resolve passes the host that
 * useAlternate selects, together with the port, to ObjectUtils.parseOrDefault.
 */
package com.galsario.remote.session.builder;

import com.galsario.remote.utils.ObjectUtils;

final public class ServerAddressBuilder {
    private String host;
    private int port;
    private String alternateHost;
    private boolean useAlternate;

    /**
     * Until a setter runs, the hosts are null, the port is 0 and the primary host is the one
     * chosen.
     */
    public long resolve() {
        return ObjectUtils.parseOrDefault(useAlternate ? alternateHost : host, port);
    }

    public ServerAddressBuilder useAlternate(boolean use) {
        useAlternate = use;
        return this;
    }

    public ServerAddressBuilder port(int port) {
        this.port = port;
        return this;
    }

    public ServerAddressBuilder alternateHost(String host) {
        alternateHost = host;
        return this;
    }

    public ServerAddressBuilder host(String host) {
        this.host = host;
        return this;
    }
}
