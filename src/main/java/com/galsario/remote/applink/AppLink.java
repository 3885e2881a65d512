/*
 * Holds a parsed link URI and reads its query parameters, while each subclass names the keys it
 * understands and supplies a builder that assembles a URI from a scheme, an authority and a map of
 * parameters. Equality and hashing rest on the URI alone, and only links of the same concrete
 * class can be equal.
 */
package com.galsario.remote.applink;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.remote.utils.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AppLink {
    public static final String SCHEME_BUSINESS = "st-business";
    public static final String SCHEME_PERSONAL = "st-personal";
    public static final String SCHEME_ENTERPRISE = "st-enterprise";
    public static final String SCHEME_RMM = "st-rmm";
    public static final String SCHEME_SOP_RMM = "sop-rmm";
    public static final String SCHEME_CLIENT2 = "example-client2";

    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String PACKAGE_BUSINESS = "com.example.business";
    public static final String PACKAGE_PERSONAL = "com.example.personal";
    public static final String PACKAGE_ENTERPRISE = "com.example.enterprise";
    public static final String PACKAGE_BUSINESS_ALT = "com.example.business";
    public static final String PACKAGE_REMOTE = "com.example.remote";
    public static final String PACKAGE_CLIENT = "jp.co.example-client";

    /**
     * Static and shared by every subclass, so all link logging goes to one named logger.
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger("APP-Link");

    public final Uri uri;

    /**
     * Logs the URI at trace level before storing it; the field is final, so the URI never changes
     * after construction.
     */
    public AppLink(@NonNull Uri uri) {
        LOGGER.trace("{}", uri);
        this.uri = uri;
    }

    /**
     * A null or empty key returns the default without touching the URI; otherwise
     * Uri.getBooleanQueryParameter decides, and it also returns the default when the key is
     * absent.
     */
    public boolean getBooleanParam(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return uri.getBooleanQueryParameter(key, defaultValue);
    }

    /**
     * Returns null both for a null or empty key and for a missing parameter, so callers cannot
     * tell the two apart.
     */
    public String getStringParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means two different subclasses wrapping the same URI are not
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        AppLink appLink = (AppLink) o;
        return ObjectUtils.equals(uri, appLink.uri);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCode(uri);
    }

    /**
     * Subclass builders fill these fields and build() turns them into a URI; because params is a
     * map, setting a key again overwrites its earlier value.
     */
    public abstract static class AppLinkBuilder {
        protected Map<String, String> params = new HashMap<>();
        protected String scheme = null;
        protected String authority = null;

        public abstract AppLink build();
    }
}
