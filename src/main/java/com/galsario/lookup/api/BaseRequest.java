/*
 * Shared base for the lookup API requests. The constructor asks the subclass for its path, code,
 * name, method and content type through overridable getters and seeds one Request.Builder with
 * them plus fixed headers, so those overrides run before any subclass constructor and must return
 * values that don't rely on subclass fields. Query parameters and headers added later go into the
 * same builder, and buildRequest adds the base URL and builds the Request.
 */
package com.galsario.lookup.api;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.galsario.http.base.Request;
import com.galsario.http.utils.Preconditions;
import com.galsario.lookup.utils.LookupUtils;

import config.ClientInfo;

public abstract class BaseRequest {
    protected static Logger LOGGER = LoggerFactory.getLogger("ST-HTTP");

    public static final SimpleDateFormat DATE_FORMAT;

    static {
        // SimpleDateFormat keeps mutable state, which is why formatDate locks it; the pattern
        // gives an HTTP-style date in GMT with an unpadded day of month.
        DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private static String formatDate(Date date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    private final Request.Builder requestBuilder;

    public BaseRequest() {
        LOGGER.trace("");
        this.requestBuilder = new Request.Builder()
                .setApi(getPath())
                .setCode(getRequestCode())
                .setSymbol(getRequestName())
                .setMethod(getMethod())
                .addHeader("Accept", "*/*")
                .addHeader("User-Agent", ClientInfo.getInstance().getUserAgent())
                .addHeader("Accept-Language", getLocale())
                .addHeader("Content-Type", getContentType().value)
                .addHeader("Date", formatDate(new Date()));
        // The device UUID header is sent only when ClientInfo returns a non-empty value.
        if (!LookupUtils.isEmpty(ClientInfo.getInstance().getDevUuid())) {
            requestBuilder.addHeader("X-SP-DevUUID", ClientInfo.getInstance().getDevUuid());
        }
    }

    /**
     * A null key or value is dropped, so builders can pass optional values straight through.
     */
    public final void addQuery(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        requestBuilder.addParam(key, value);
    }

    public final void addHeader(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        requestBuilder.addHeader(key, value);
    }

    public String getLocale() {
        // A default locale of English with no country yields "en-", since the hyphen is always
        // appended.
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    private String baseUrl;

    public abstract String getPath();

    public int getRequestCode() {
        return -1;
    }

    public Request.ContentType getContentType() {
        return Request.ContentType.CONTENT_TYPE_URL;
    }

    public Type getResponseType() {
        return JSONObject.class;
    }

    public Request.HttpMethod getMethod() {
        return Request.HttpMethod.GET;
    }

    public String getRequestName() {
        return "unknown";
    }

    public void setBaseUrl(String baseUrl) {
        Preconditions.checkNotNull(baseUrl, "baseUrl == null");
        this.baseUrl = baseUrl;
    }

    /**
     * Reads the base URL only now, so setBaseUrl may come any time before this call; without it a
     * null base is passed on.
     */
    public Request buildRequest() {
        return requestBuilder.setBase(getBaseUrl()).build();
    }
}
