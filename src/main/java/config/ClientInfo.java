package config;

/**
 * Who this client is, as the region lookup service is told: the user agent, the device id and
 * the lookup version. Set once at start (LookupClient) and read by every lookup request.
 */
public final class ClientInfo {
    private static final ClientInfo INSTANCE = new ClientInfo();

    private volatile String userAgent;
    private volatile String devUuid;
    private volatile String version;

    private ClientInfo() {
    }

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public ClientInfo setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getDevUuid() {
        return devUuid;
    }

    public ClientInfo setDevUuid(String devUuid) {
        this.devUuid = devUuid;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public ClientInfo setVersion(String version) {
        this.version = version;
        return this;
    }
}
