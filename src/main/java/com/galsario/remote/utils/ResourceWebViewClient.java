/*
 * Serves Android raw resources to a WebView under a custom resource scheme. Both
 * shouldInterceptRequest overloads (the request-object form and the older string form) test the
 * scheme and hand matching URIs to buildResourceResponse. That method reads the resource id from
 * the path and the MIME type and encoding from query parameters. Returning null lets the WebView
 * load the URL normally. ResourceUriBuilder produces URIs of the same shape, so the shared scheme
 * and key constants tie the two sides together.
 */
package com.galsario.remote.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

public class ResourceWebViewClient extends WebViewClient {

    public static final String RESOURCE_SCHEME = "resource";
    public static final String MIME_KEY = "mime";
    public static final String ENCODING_KEY= "encoding";

    /**
     * Missing query parameters pass through as null; the opened stream goes into the response, and
     * the WebView reads the resource from it.
     */
    private WebResourceResponse buildResourceResponse(Context context, Uri uri) {
        final String mime  =   uri.getQueryParameter(MIME_KEY);
        final String encoding = uri.getQueryParameter(ENCODING_KEY);
        // The path "/42" becomes id 42. A non-numeric path or an unknown id yields no response.
        final Resources res = context.getResources();
        final InputStream inputStream;
        try {
            final int resId = Integer.parseInt(uri.getPath().substring(1));
            inputStream = res.openRawResource(resId);
        } catch (NumberFormatException | Resources.NotFoundException e) {
            return null;
        }
        return new WebResourceResponse(mime, encoding, inputStream);
    }

    /**
     * The scheme comparison is case-sensitive, as is the prefix test in isResourceUrl.
     */
    public boolean isResourceUri(Uri uri) {
        return RESOURCE_SCHEME.equals(uri.getScheme());
    }

    public boolean isResourceUrl(String url) {
        return  url.startsWith(RESOURCE_SCHEME +":");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        final Uri uri = request.getUrl();
        if (!isResourceUri(uri)) return null;
        final Context context = view.getContext();
        return buildResourceResponse(context, uri);
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!isResourceUrl(url)) return null;
        final Context context = view.getContext();
        final Uri uri = Uri.parse(url);
        return buildResourceResponse(context, uri);
    }

    public static class ResourceUriBuilder {
        int resId;
        String encoding;
        String mimeType;

        public ResourceUriBuilder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public ResourceUriBuilder setEncoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        public ResourceUriBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * With an empty authority, Uri.Builder puts a slash before the path, giving the /id form
         * that buildResourceResponse strips. resId is 0 when never set.
         */
        public Uri build() {
            return new Uri.Builder()
                    .scheme(RESOURCE_SCHEME)
                    .authority("")
                    .path(Integer.toString(resId))
                    .appendQueryParameter(MIME_KEY, mimeType)
                    .appendQueryParameter(ENCODING_KEY, encoding)
                    .build();
        }
    }
}
