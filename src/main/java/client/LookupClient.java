package client;

import com.galsario.http.HttpClient;

import config.ClientInfo;
import httpservice.HttpServiceProvider;

/**
 * Sets up the region lookup client: who it says it is (user agent and lookup version, kept in
 * {@link ClientInfo}), the HTTP client the lookups go through, and a base URL.
 */
public class LookupClient {
    private String baseUrl;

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

    public LookupClient setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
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
