/*
 * Sends a tracking request over HttpURLConnection on the shared executor, optionally through the
 * HTTP proxy named by the http.proxyHost and http.proxyPort system properties. execute wraps the
 * request in a RequestTask whose run method opens and sends the connection, turns the outcome into
 * a ResultCode, description and HttpResponse, and passes them to the callback. If the callback
 * asks for a retry, the task waits five seconds and repeats the whole request until the callback
 * declines or the thread is interrupted.
 */
package com.galsario.remote.tracking.executor;

import android.os.Build;
import android.text.TextUtils;

import com.galsario.fulong.security.BasicAuth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpTrackingExecutor extends BaseTrackingExecutor {
    private static final Logger LOG8 = LoggerFactory.getLogger("ST-Tracking");

    @Override
    public void execute(TrackingRequest request, ResultCallback callback) {
        submit(new RequestTask(request, callback));
    }

    /**
     * Inner class so it can read the enclosing executor's proxy settings through isUseProxy and
     * getProxyAuth.
     */
    class RequestTask implements Runnable {
        private final TrackingRequest   request;
        private final ResultCallback    callback;

        public RequestTask(TrackingRequest request, ResultCallback callback) {
            this.request    = request;
            this.callback   = callback;
        }

        private HttpURLConnection openConnection() throws IOException {
            URL url;
            try {
                url = request.getUri().toURL();
            } catch (MalformedURLException e) {
                // Unexpected, should have been a valid URL
                throw new AssertionError(e);
            }

            HttpURLConnection connection    = null;
            TrackingRequest.HttpMethod method = request.getMethod();

            // The proxy is used only if useProxy is set and the system properties give a non-empty
            // host and a positive port; otherwise connection stays null and the direct connection
            // below is opened.
            if (isUseProxy()) {
                int port    = -1;
                String host = System.getProperty("http.proxyHost");
                String value = System.getProperty("http.proxyPort");

                if (!TextUtils.isEmpty(host)) {
                    try {
                        // A missing port property gives parseInt(null), which also throws
                        // NumberFormatException, leaving port at -1 and so skipping the proxy.
                        port = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        LOG8.error("Parser system http.proxyPort:\n", e);
                    }
                }
                if (!TextUtils.isEmpty(host) && port > 0) {
                    PasswordAuthentication auth = getProxyAuth();
                    // With a proxy user name, below API 26 the proxy is set explicitly with a
                    // Basic Proxy-Authorization header; from API 26 nothing is opened here, so the
                    // fallback below opens a default connection.
                    if (auth!=null && !TextUtils.isEmpty(auth.getUserName())) {
                            /* On API 26 and above the default connection below is used */
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
                            connection.setRequestProperty("Proxy-Authorization", BasicAuth.toBasicAuthHeader(auth.getUserName(), String.valueOf(auth.getPassword())));
                        }
                    } else {
                        connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
                    }
                }
            }
            if (null == connection) {
                connection = (HttpURLConnection) url.openConnection();
            }

            connection.setRequestMethod(method.toString());
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            connection.setRequestProperty("Accept-Language", request.getAcceptLanguage());
            if (request.getReferer() != null)
                connection.setRequestProperty("Referer", request.getReferer());
            if (request.getAuthorization() != null)
                connection.setRequestProperty("Authorization", "Basic " + request.getAuthorization());

            // Both waits are 15 seconds; a timeout surfaces as SocketTimeoutException, which
            // toResultCode maps to RESULT_TIMEOUT.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            switch (method) {
                case GET:
                    break;
                case POST:
                case PUT:
                    // Write the request body
                    byte[]  body    = request.getBody();
                    connection.setDoOutput(true);
                    // Fixed-length mode sends Content-Length from the body size and streams the
                    // body instead of buffering it inside the connection.
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out        = connection.getOutputStream();
                    out.write(body);
                    break;
                case DELETE:
                    break;
                // An unsupported method throws IllegalArgumentException, which run catches and,
                // since it is not an IOException, reports as RESULT_UNKNOWN.
                default:
                    throw new IllegalArgumentException("Invalid http method:" + method);
            }

            if (logRequests) {
                LOG8.trace("{}@{}:{} {}, Referer:{}",
                    connection.getClass().getSimpleName(), Integer.toHexString(connection.hashCode()),
                    connection.getRequestMethod(),
                    connection.getURL().toString(),
                    connection.getRequestProperty("Referer")
                );
            }
            return connection;
        }

        @Override
        public void run() {
            // Set in the finally block from the callback's answer, so every attempt, failed or
            // not, reports once before the loop decides whether to repeat.
            boolean checkRetry;

            do {
                HttpResponse httpResponse   = null;
                ResultCode code             = ResultCode.RESULT_UNKNOWN;
                String description          = null;
                HttpURLConnection conn      = null;
                InputStream inputStream     = null;

                try {
                    conn                    = openConnection();
                    if (conn != null) {
                        // getResponseCode sends the request and blocks for the reply; any status,
                        // including 4xx or 5xx, is reported as RESULT_SUCC, so callers must check
                        // getStatusCode.
                        int statusCode = conn.getResponseCode();
                        try {
                            // HttpURLConnection throws here for error statuses, so the response
                            // then carries a null stream.
                            inputStream = conn.getInputStream();
                        } catch (IOException e) {
                            // Ignored, the stream stays null
                        }
                        code = ResultCode.RESULT_SUCC;
                        description = conn.getResponseMessage();
                        httpResponse = new HttpResponse(statusCode, inputStream);
                    }
                } catch (final Throwable t) {
                    code = toResultCode(t);
                    description = t.toString();
                } finally {
                    LOG8.debug("HttpRequest:{} - {} ({})",
                        request,
                        httpResponse != null ? httpResponse.getStatusCode() : null,
                        code
                    );
                    checkRetry = false;
                    if (callback != null) {
                        checkRetry = callback.onResult(code, description, httpResponse);
                    }
                }

                // Disconnect and close happen after the callback returns, so the callback must
                // read the body inside onResult unless logResponseBodies has already buffered it.
                if (conn != null) {
                    conn.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // An interrupt during the five-second wait, for example from cancel, ends the loop
                // without another attempt.
                if (checkRetry) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            } while (checkRetry);
        }
    }
}
