package com.galsario.remote.tracking.executor;

import java.net.URI;

/**
 * One request of a {@link BaseTrackingExecutor}: the service's URI with the endpoint path, the
 * token sent as Basic authorization, and the report carried in the Referer header.
 */
public class TrackingRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    private URI uri;
    private String path;
    private String token;
    private HttpMethod method = HttpMethod.GET;
    private String language;
    private String referer;
    private byte[] body;

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /** The endpoint: the path resolved against the service's URI. */
    public URI getUri() {
        if (path == null || path.isEmpty()) {
            return uri;
        }
        String base = uri.toString();
        return URI.create(base.endsWith("/") ? base + path : base + "/" + path);
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public String getAcceptLanguage() {
        return language;
    }

    public String getReferer() {
        return referer;
    }

    public String getAuthorization() {
        return token;
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    public String toString() {
        return method + " " + getUri();
    }
}
