/*
 * Describes one HTTP call: its method, a base URL with optional path parts, query and form
 * parameters, an optional raw body, a charset, a content type, and several identifying strings.
 * Every setter returns this, so a request is built by chaining calls, and executors read it back
 * through the getters. toUrl joins the URL parts and appends the encoded query, and getBodyBytes
 * prefers the raw body over the form parameters. A new request defaults to GET, the form content
 * type and the UTF8 charset.
 */
package com.galsario.fulong.executor;

import app.util.UrlUtils;

import com.galsario.fulong.json.FulongCustomHttpHeader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpRequest {
    public static enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    protected static final Logger LOGGER = LoggerFactory.getLogger("ST-Fulong");
    public static final int DEFAULT_TIMEOUT = 5000;

    public static final String CONTENT_TYPE_XML =
            "application/xml";
    public static final String CONTENT_TYPE_JSON =
            "application/json;charset=utf-8";
    public static final String CONTENT_TYPE_FORM =
            "application/x-www-form-urlencoded";

    /**
     * "UTF8" is an alias Java accepts for UTF-8 in URLEncoder.encode and String.getBytes.
     */
    public static final String ENCODING_UTF8 = "UTF8";
    public static final String ENCODING_LATIN1 = "ISO-8859-1";
    private static final String DEFAULT_CHARSET = ENCODING_UTF8;

    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";

    private String apiName;
    private String requestId;
    private String sessionId;
    private String serverHost;
    private String authToken;
    private String responseTag;

    private FulongCustomHttpHeader customHeader;

    private HttpMethod httpMethod = HttpMethod.GET;
    /**
     * These are HashMaps, so the encoded parameters come out in hash order, not in the order they
     * were added.
     */
    private final Map<String, String> queryParams = new HashMap<>();
    private final Map<String, String> formParams = new HashMap<>();
    private String contentType = CONTENT_TYPE_FORM;

    private String baseUrl;
    private String pathSegment;
    private String pathSuffix;
    private String charset = DEFAULT_CHARSET;
    private String rawBody;

    /**
     * URL-encodes each key and value in the given charset, joining pairs with "&" and key from
     * value with "="; entries with an empty key or a null value are skipped. For example, {q: "a
     * b"} in UTF8 gives "q=a+b". An unknown charset throws UnsupportedEncodingException.
     */
    private String encodeParams(Map<String, String> params, String charset)
            throws UnsupportedEncodingException {
        StringBuilder payloadString = new StringBuilder();
        for (String key :
                params.keySet()) {
            if (payloadString.length() > 0) {
                payloadString.append(PARAM_SEPARATOR);
            }
            String param = params.get(key);
            if (UrlUtils.isEmpty(key) || param == null) {
                continue;
            }
            payloadString.append(URLEncoder.encode(key, charset))
                    .append(KEY_VALUE_SEPARATOR)
                    .append(URLEncoder.encode(param, charset));
        }
        return payloadString.toString();
    }

    public HttpRequest setCustomHeader(FulongCustomHttpHeader customHeader) {
        this.customHeader = customHeader;
        return this;
    }

    public HttpRequest setMethod(HttpMethod method) {
        this.httpMethod = method;
        return this;
    }

    public HttpRequest setPathSegment(String path) {
        this.pathSegment = path;
        return this;
    }

    public HttpRequest setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public HttpRequest setResponseTag(String tag) {
        this.responseTag = tag;
        return this;
    }

    public HttpRequest setAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    /**
     * Empty names are ignored here, while addQueryParam stores any name and leaves encodeParams to
     * skip empty ones; a null value is stored in either map but never encoded.
     */
    public HttpRequest addFormParam(String name, String value) {
        if (UrlUtils.isEmpty(name)) {
            return this;
        }
        formParams.put(name, value);
        return this;
    }

    public HttpRequest setPathSuffix(String pathSuffix) {
        this.pathSuffix = pathSuffix;
        return this;
    }

    public HttpRequest addQueryParam(String name, String value) {
        queryParams.put(name, value);
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getRequestId() {
        return requestId;
    }

    public byte[] getBodyBytes() throws UnsupportedEncodingException {
        byte[] bytes;
        // A non-empty raw body always wins and is encoded in charset, so any form params are then
        // ignored.
        if (!UrlUtils.isEmpty(rawBody)) {
            bytes = rawBody.getBytes(charset);
        } else {
            // The form string is already URL-encoded ASCII, so it is converted with the platform
            // default charset rather than charset.
            bytes = encodeParams(formParams, charset).getBytes();
        }
        return bytes;
    }

    public String getContentType() {
        return contentType;
    }

    public FulongCustomHttpHeader getCustomHeader() {
        return customHeader;
    }

    public HttpMethod getMethod() {
        return httpMethod;
    }

    /**
     * Returns the map itself, so entries changed through it change the body that getBodyBytes
     * builds.
     */
    public Map<String, String> getFormParams() {
        return formParams;
    }

    public String getQueryString() throws UnsupportedEncodingException {
        return encodeParams(queryParams, charset);
    }

    public String getApiName() {
        return apiName;
    }

    public URL toUrl() {
        // join base url and optional path parts, then normalize the slashes
        StringBuilder url = new StringBuilder(baseUrl);
        if (!UrlUtils.isEmpty(pathSegment)) {
            url.append(File.separator);
            url.append(pathSegment);
        }
        if (!UrlUtils.isEmpty(pathSuffix)) {
            url.append(File.separator);
            url.append(pathSuffix);
        }
        String url2 = UrlUtils.normalizeSlashes(url.toString());
        try {
            // If the query cannot be encoded, the error is logged and the URL is built without a
            // query.
            String query = encodeParams(queryParams, charset);
            if (!UrlUtils.isEmpty(query)) {
                url2 += "?";
                url2 += query;
            }
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("get request url error!", e);
        }
        URL realUrl;
        try {
            realUrl = new URL(url2);
        } catch (MalformedURLException e) {
            LOGGER.error("get request url error!", e);
            // Callers get null for a malformed URL, so they must check the result before using it.
            realUrl = null;
        }
        return realUrl;
    }

    public String getResponseTag() {
        return responseTag;
    }

    public String getAuthToken() {
        return authToken;
    }

    public HttpRequest setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public HttpRequest setServerHost(String serverHost) {
        this.serverHost = serverHost;
        return this;
    }

    public HttpRequest setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpRequest setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public HttpRequest setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public HttpRequest setRawBody(String rawBody) {
        this.rawBody = rawBody;
        return this;
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }



    /**
     * The body bytes, or an empty array when the charset is not known.
     */
    public byte[] getBody() {
        // Wraps getBodyBytes so callers do not have to handle the checked exception.
        try {
            return getBodyBytes();
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("get request body error!", e);
            return new byte[0];
        }
    }

    /**
     * The Authorization header: the auth token set on this request.
     */
    public String getAuthorization() {
        // Returns the same value as getAuthToken, with nothing added to it.
        return authToken;
    }

    public String getUserAgent() {
        // This and the header getters below all return null in this class.
        return null;
    }

    public String getAcceptLanguage() {
        return null;
    }

    public String getReferer() {
        return null;
    }

    public String getDevUuid() {
        return null;
    }

    public String getConnectionHeader() {
        return null;
    }

}
