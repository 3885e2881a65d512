package client;

import com.galsario.http.HttpClient;

import config.ClientInfo;
import httpservice.HttpServiceProvider;

/**
 * Sets up the region lookup client: who it says it is (user agent, lookup version and device uuid,
 * kept in {@link ClientInfo}) and the HTTP client the lookups go through.
 */
public class LookupClient {
    private LookupClient() {
    }

    public static LookupClient create() {
        return new LookupClient();
    }

    public LookupClient setUserAgent(String userAgent) {
        ClientInfo.getInstance().setUserAgent(userAgent);
        return this;
    }

    public LookupClient setVersion(String version) {
        ClientInfo.getInstance().setVersion(version);
        return this;
    }

    /**
     * The program hands the device uuid in here (RemoteApp.registerLookup, through
     * LookupHttpConfig.setServerUrl); each lookup takes its server from the lookup list, and the
     * uuid goes out as X-SP-DevUUID.
     */
    public LookupClient setBaseUrl(String devUuid) {
        ClientInfo.getInstance().setDevUuid(devUuid);
        return this;
    }

    /**
     * The lookups go through the given client from now on.
     */
    public LookupClient addInterceptor(HttpClient client) {
        HttpServiceProvider.getInstance().setHttpClient(client);
        return this;
    }

    public HttpClient getService() {
        return HttpServiceProvider.getInstance().getHttpClient();
    }
}
