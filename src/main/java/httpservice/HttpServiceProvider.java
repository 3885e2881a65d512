package httpservice;

import com.galsario.http.HttpClient;
import com.galsario.http.HttpConfig;

/**
 * Hands out the HTTP client that lookups use unless they are given one: the one the app sets, or
 * an OkHttp client with the default config.
 */
public final class HttpServiceProvider {
    private static final HttpServiceProvider INSTANCE = new HttpServiceProvider();

    private HttpClient httpClient;

    private HttpServiceProvider() {
    }

    public static HttpServiceProvider getInstance() {
        return INSTANCE;
    }

    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = HttpClient.create(1).init(new HttpConfig.Builder().build());
        }
        return httpClient;
    }

    public synchronized void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
