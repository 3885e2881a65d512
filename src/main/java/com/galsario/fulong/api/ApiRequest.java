package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One call of the web service API: an {@link HttpRequest} aimed at "&lt;service URL&gt;/api/fulong/v3/"
 * that carries the client's headers (User-Agent, Accept-Language, X-SP-DevUUID) from its
 * {@link FulongConfig}, the account's Authorization header when the call needs a signed-in
 * account, and the type its "data" is read into.
 * <p>
 * Subclasses name their call under one of several equivalent names (getCode/getApiCode/getApiId,
 * getName/getApiName, getMethod/getHttpMethod, isSessionRequired/isAuthRequired/requiresAuth/
 * isSecure); each name falls back to the next, so overriding any one of them is enough.
 */
public abstract class ApiRequest extends HttpRequest {
    protected static final Logger LOG = LoggerFactory.getLogger("ST-Fulong");

    public static final String API_PATH = "/api/fulong/v3/";

    private final FulongConfig config;

    protected ApiRequest(FulongConfig config) {
        this.config = config;
        URL url = config.getUrl();
        if (url != null) {
            setBaseUrl(url + API_PATH);
        }
    }

    public FulongConfig getConfig() {
        return config;
    }

    public FulongConfig getClient() {
        return config;
    }

    /**
     * The path of the call below the API root, e.g. "user/verify".
     */
    public ApiRequest setPath(String path) {
        setPathSuffix(path);
        return this;
    }

    public int getCode() {
        return getApiCode();
    }

    public int getApiCode() {
        return getApiId();
    }

    public int getApiId() {
        return 0;
    }

    public String getName() {
        return getApiName();
    }

    @Override
    public HttpMethod getMethod() {
        return getHttpMethod();
    }

    public HttpMethod getHttpMethod() {
        return super.getMethod();
    }

    /**
     * Whether the call needs the signed-in account's Authorization header.
     */
    public boolean isSessionRequired() {
        return isAuthRequired();
    }

    public boolean isAuthRequired() {
        return requiresAuth();
    }

    public boolean requiresAuth() {
        return isSecure();
    }

    public boolean isSecure() {
        return true;
    }

    /**
     * The type the response's "data" is read into.
     */
    public Type getResponseType() {
        return Object.class;
    }

    /**
     * Whether the response body is XML rather than the JSON envelope.
     */
    public boolean isXml() {
        return false;
    }

    /**
     * The tag of this call in the logs: its name.
     */
    public String getApiTag() {
        return getName();
    }

    public String getApiDetail() {
        return String.valueOf(getCode());
    }

    @Override
    public String getAuthorization() {
        if (isSessionRequired()) {
            String authorization = config.getAuthManager().getAuthorization();
            if (authorization != null) {
                return authorization;
            }
        }
        return super.getAuthorization();
    }

    @Override
    public String getUserAgent() {
        return config.getUserAgent() != null ? config.getUserAgent().toString() : null;
    }

    @Override
    public String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    @Override
    public String getDevUuid() {
        return config.getDeviceUuid();
    }
}
