/*
 * Runs a Request over HttpURLConnection. execute opens the connection and applies the method, the
 * timeouts, the optional hostname-verifier override, the common headers and then the request
 * headers. POST and PUT also get a form body. The reply, or any IOException, becomes a Response
 * instead of being thrown. enqueue runs execute on a new thread and routes the result to the
 * callback. cancel may run on another thread: it sets a flag and disconnects any connection
 * already open.
 */
package com.galsario.http.httpconnection;

import com.galsario.http.HttpConfig;
import com.galsario.http.base.Call;
import com.galsario.http.base.Callback;
import com.galsario.http.base.Request;
import com.galsario.http.base.Response;
import com.galsario.http.utils.HttpRequestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * A {@link Call} sent through HttpURLConnection with the config's timeouts and headers;
 * POST and PUT send the parameters as a form body.
 */
public class HttpConnectionCall implements Call {
    private final Request request;
    private final HttpConfig config;
    /**
     * Volatile, so a cancel on another thread sees the connection that execute stored.
     */
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public HttpConnectionCall(Request request, HttpConfig config) {
        this.request = request;
        this.config = config;
    }

    @Override
    public void cancel() {
        // The flag stops execute only if it has not yet opened a connection. After that point,
        // disconnect is the only effect this method has.
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public Response execute() {
        try {
            if (cancelled) {
                throw new IOException("Canceled");
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(request.buildUrl()).openConnection();
            // Stored before any I/O, so a concurrent cancel can disconnect it.
            connection = conn;
            conn.setRequestMethod(request.getMethod().value);
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            if (conn instanceof HttpsURLConnection && config.isDisableHostnameVerifier()) {
                ((HttpsURLConnection) conn).setHostnameVerifier(HttpConfig.ALLOW_ALL_HOSTNAME_VERIFIER);
            }
            // Common headers go first, so a request header with the same name overrides the common
            // value.
            if (config.getCommonHeaders() != null) {
                for (Map.Entry<String, String> header : config.getCommonHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // A null value is skipped, so a common header of that name stays as it was.
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getMethod() == Request.HttpMethod.POST || request.getMethod() == Request.HttpMethod.PUT) {
                byte[] body = HttpRequestUtils.encodeParams(request.getParams());
                conn.setDoOutput(true);
                // Fixed-length mode sends a Content-Length equal to the encoded body and streams
                // it without buffering in the connection.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // For 4xx and 5xx codes the body comes from the error stream, which may be null. In
            // that case fromStream gives a null body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // The null key holds the status line. For a repeated header only the first value
                // is kept.
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            return Response.fromStream(code, conn.getResponseMessage(), in, this, headers);
        } catch (IOException e) {
            // Any IOException, including a timeout or the "Canceled" case, becomes a code -1
            // response.
            return Response.ofError(this, e);
        }
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void enqueue(final Callback callback) {
        new Thread(() -> {
            Response response = execute();
            // With a null callback the request still runs, and its result is dropped.
            if (callback == null) {
                return;
            }
            // Only I/O errors go to onFailure. An HTTP error status whose body was read still
            // reaches onResponse.
            if (response.getError() != null) {
                callback.onFailure(this, response.getError());
            } else {
                try {
                    callback.onResponse(this, response);
                } catch (IOException e) {
                    // An IOException thrown by onResponse is passed to onFailure, so one exchange
                    // can reach both methods.
                    callback.onFailure(this, e);
                }
            }
        }, "http-call").start();
    }
}
