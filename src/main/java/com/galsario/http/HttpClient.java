package com.galsario.http;

import com.galsario.http.base.Call;
import com.galsario.http.base.Callback;
import com.galsario.http.base.Request;
import com.galsario.http.base.Response;
import com.galsario.http.okhttp.OkHttpClientFactory;

import java.security.cert.X509Certificate;

import okhttp3.OkHttpClient;

/**
 * The app's shared HTTP client. Type 1 sends through OkHttp, type 2 through HttpURLConnection;
 * {@link #init} applies an {@link HttpConfig} (timeouts, proxy, TLS, logging) to the calls that
 * follow.
 */
public class HttpClient {
    private final int callType;
    private volatile HttpConfig config = new HttpConfig.Builder().build();
    private volatile OkHttpClient okHttpClient;
    private volatile X509Certificate[] certificates;

    private HttpClient(int callType) {
        this.callType = callType;
    }

    public static HttpClient create(int callType) {
        return new HttpClient(callType);
    }

    public synchronized HttpClient init(HttpConfig config) {
        this.config = config;
        if (config.getSslContext() != null) {
            config.getSslContext().setListener((chain, authType) -> certificates = chain);
        }
        this.okHttpClient = callType == 1 ? OkHttpClientFactory.buildClient(config) : null;
        return this;
    }

    public HttpConfig getConfig() {
        return config;
    }

    /**
     * The certificates the server presented in the last TLS handshake, when a TLS context is set.
     */
    public X509Certificate[] getCertificates() {
        return certificates;
    }

    public boolean isApiLogEnabled() {
        return LogFlags.isApiEnabled(config.getLogLevel());
    }

    public Call newCall(Request request) {
        if (callType == 1 && okHttpClient == null) {
            init(config);
        }
        return new HttpCall(callType, request, okHttpClient, config);
    }

    public Response execute(Request request) {
        return newCall(request).execute();
    }

    public Call enqueue(Request request, Callback callback) {
        Call call = newCall(request);
        call.enqueue(callback);
        return call;
    }
}
