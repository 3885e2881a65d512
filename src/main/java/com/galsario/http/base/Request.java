/*
 * Holds the parts of one HTTP request and turns them into a URL. Builder fills a private Request,
 * and build() copies it. The header and parameter maps are returned directly by their getters.
 * buildUrl joins base and path, and for GET and DELETE adds the parameters as a query. Other
 * methods leave the parameters for the call to send as a body.
 */
package com.galsario.http.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request of the small HTTP layer: base URL and API path, method, headers and parameters (sent
 * in the query for GET and DELETE, as a form body otherwise), plus a code and a symbol that name
 * the call in logs.
 */
public class Request {
    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE");

        public final String value;

        HttpMethod(String value) {
            this.value = value;
        }
    }

    public enum ContentType {
        CONTENT_TYPE_URL("application/x-www-form-urlencoded"),
        CONTENT_TYPE_JSON("application/json;charset=utf-8");

        public final String value;

        ContentType(String value) {
            this.value = value;
        }
    }

    private String base;
    private String api;
    private int code;
    private String symbol;
    /**
     * GET unless the builder sets another method.
     */
    private HttpMethod method = HttpMethod.GET;
    /**
     * LinkedHashMap keeps insertion order, so headers and query parameters come out in the order
     * they were added. Adding the same name again replaces the value but keeps its first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    private Request() {
    }

    public String getBase() {
        return base;
    }

    public String getApi() {
        return api;
    }

    public int getCode() {
        return code;
    }

    public String getSymbol() {
        return symbol;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Base and path joined with one slash; GET and DELETE carry the parameters as the query.
     */
    public String buildUrl() {
        String b = base == null ? "" : base;
        String a = api == null ? "" : api;
        if (b.endsWith("/") && a.startsWith("/")) {
            a = a.substring(1);
        } else if (!b.isEmpty() && !a.isEmpty() && !b.endsWith("/") && !a.startsWith("/")) {
            a = "/" + a;
        }
        StringBuilder url = new StringBuilder(b).append(a);
        // Parameter q = "a b" on a GET whose URL has no "?" gives "...?q=a+b". A URL that already
        // holds "?" gets "&" instead. If every entry has a null key or value, the query is empty
        // and nothing is appended.
        if ((method == HttpMethod.GET || method == HttpMethod.DELETE) && !params.isEmpty()) {
            String query = encode(params);
            if (!query.isEmpty()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(query);
            }
        }
        return url.toString();
    }

    static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are left out rather than sent as empty text.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding: spaces become "+" and "&" and "=" are escaped, so
                // a value cannot split into extra pairs.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static class Builder {
        private final Request request = new Request();

        public Builder() {
        }

        public Builder(String base, String api) {
            request.base = base;
            request.api = api;
        }

        public Builder setBase(String base) {
            request.base = base;
            return this;
        }

        public Builder setApi(String api) {
            request.api = api;
            return this;
        }

        public Builder setCode(int code) {
            request.code = code;
            return this;
        }

        public Builder setSymbol(String symbol) {
            request.symbol = symbol;
            return this;
        }

        public Builder setMethod(HttpMethod method) {
            request.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // Replaces an earlier header of the same name. A null value is stored here, and
            // HttpConnectionCall skips it when sending.
            request.headers.put(name, value);
            return this;
        }

        public Builder addParam(String name, String value) {
            request.params.put(name, value);
            return this;
        }

        /**
         * A copy, so that a builder can make several requests.
         */
        public Request build() {
            Request copy = new Request();
            copy.base = request.base;
            copy.api = request.api;
            copy.code = request.code;
            copy.symbol = request.symbol;
            copy.method = request.method;
            copy.headers.putAll(request.headers);
            copy.params.putAll(request.params);
            return copy;
        }
    }
}
