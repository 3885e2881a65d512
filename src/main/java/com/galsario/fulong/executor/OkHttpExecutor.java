/*
 * Runs one HttpRequest with OkHttp and reports the outcome to an ExecutorListener, repeating while
 * the listener asks for a retry. Each pass of run builds a fresh OkHttpClient from the inherited
 * settings (socket factory, trust manager, hostname check, proxy, timeouts), turns the request
 * into an OkHttp Request with its headers, executes it and fills a Response builder. Any throwable
 * is mapped by toResultCode to a ResultCode, and the finally block always builds the response,
 * logs it and hands it to the listener, whose boolean answer decides whether to wait five seconds
 * and run again.
 */
package com.galsario.fulong.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Strings;
import com.galsario.fulong.json.FulongCustomHttpHeader;
import com.galsario.fulong.security.FulongHostnameVerifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Route;

import app.util.UrlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executed with OkHttp
 */
public class OkHttpExecutor extends AbstractHttpExecutor {
    private static final Logger log = LoggerFactory.getLogger("ST-Fulong");

    /**
     * Formats the Date header in GMT with US day and month names; each executor creates its own in
     * the constructor.
     */
    private final SimpleDateFormat dateFormat;

    /**
     * Uses task id 0 when the caller has no id to pass back to the listener.
     */
    public OkHttpExecutor(@NonNull HttpRequest request, @Nullable ExecutorListener listener) {
        this(0, request, listener);
    }

    public OkHttpExecutor(int taskId, @NonNull HttpRequest request, @Nullable ExecutorListener listener) {
        super(taskId, request, listener);
        dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }


    /**
     * Walks the throwable and its cause chain from outer to inner; each link can overwrite the
     * code set by an outer one, and within one link later checks overwrite earlier ones. For
     * example an SSLHandshakeException caused by a CertificateExpiredException gives
     * HTTP_RESULT_FAILED (it is an IOException), then CERT_UNTRUST, then SSL_HANDSHAKE_ERROR, and
     * its cause then yields CERT_EXPIRED, which is returned. A link matching no check keeps the
     * previous code, and a null argument returns HTTP_RESULT_UNKNOWN.
     */
    private ResultCode toResultCode(Throwable e) {
        ResultCode resultCode = ResultCode.HTTP_RESULT_UNKNOWN;
        for(Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                resultCode = ResultCode.HTTP_RESULT_FAILED;
                String exMsg = t.getMessage();
                if (!Strings.isNullOrEmpty(exMsg) && exMsg.startsWith("Hostname") && exMsg.endsWith("not verified")) {
                    resultCode = ResultCode.HTTP_RESULT_CERT_UNTRUST;
                }
            }
            if (t instanceof InterruptedIOException
                    || t instanceof UnknownHostException
                    || t instanceof SocketException
            ) {
                resultCode = ResultCode.HTTP_RESULT_TIMEOUT;
                String exMsg = t.getMessage();
                // A network-level exception whose message mentions SSL or TLS is classed as a
                // certificate problem rather than a timeout.
                if (!Strings.isNullOrEmpty(exMsg) && (exMsg.contains("SSL") || exMsg.contains("TLS"))) {
                    resultCode = ResultCode.HTTP_RESULT_CERT_UNTRUST;
                }
            }
            // CertificateException extends GeneralSecurityException and both validity exceptions
            // extend CertificateException, so these nested checks refine CERT_UNTRUST down to the
            // most specific match.
            if (t instanceof SSLException
                    || t instanceof GeneralSecurityException
            ) {
                resultCode = ResultCode.HTTP_RESULT_CERT_UNTRUST;
                if (t instanceof CertificateException) {
                    resultCode = ResultCode.HTTP_RESULT_CERT_INVALID;
                }

                if (t instanceof CertificateExpiredException || t instanceof CertificateNotYetValidException) {
                    resultCode = ResultCode.HTTP_RESULT_CERT_EXPIRED;
                }
                if (t instanceof SSLProtocolException) {
                    resultCode = ResultCode.HTTP_RESULT_SSL_PROTOCOL_ERROR;
                }
                if (t instanceof SSLHandshakeException) {
                    resultCode = ResultCode.HTTP_RESULT_SSL_HANDSHAKE_ERROR;
                }
            }
        }
        return resultCode;
    }


    @Override
    public void run() {
        // Starts false so that with no listener the loop runs exactly once.
        boolean retry = false;
        do {
            // A fresh builder and result code per attempt, so nothing from a failed attempt
            // carries into the next.
            AbstractHttpExecutor.Response.ResponseBuilder responseBuilder = AbstractHttpExecutor.Response.builder()
                    .setRequest(getRequest());

            ResultCode resultCode = ResultCode.HTTP_RESULT_UNKNOWN;
            try {
                logApiStart(getRequest());

                URL url = getRequest().toUrl();
                HttpRequest.HttpMethod method = getRequest().getMethod();
                logRequest(method, url, getRequest());

                // Create a customized client to make customized connection
                final OkHttpClient client;
                // The client is rebuilt on every attempt, so settings changed between retries take
                // effect.
                final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                // OkHttp takes the socket factory and trust manager as a pair; if either is
                // missing the platform defaults stay in place.
                if (getSocketFactory() != null && getTrustManager() != null) {
                    clientBuilder.sslSocketFactory(getSocketFactory(), getTrustManager());
                }
                if (!isVerifyEnabled()) {
                    // Installed only when verification is turned off; otherwise OkHttp's default
                    // hostname verifier applies.
                    clientBuilder.hostnameVerifier(new FulongHostnameVerifier());
                }
                if (isProxyAuthEnabled()) {
                    // The proxy address comes from the JVM system properties; if either is missing
                    // or empty the client is built without an explicit proxy.
                    String proxyHost = System.getProperty("http.proxyHost");
                    String proxyPort = System.getProperty("http.proxyPort");
                    if (!Strings.isNullOrEmpty(proxyHost) && !Strings.isNullOrEmpty(proxyPort)) {
                        try {
                            int proxyPortNum = Integer.parseInt(proxyPort);
                            // Ports outside 0 to 65535 are skipped silently; a non-numeric port
                            // throws NumberFormatException, which the catch below logs before
                            // carrying on without the proxy.
                            if (proxyPortNum >= 0 && proxyPortNum <= 65535) {
                                clientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPortNum)));
                                final PasswordAuthentication authentication = getProxyAuth();
                                if (authentication != null) {
                                    // OkHttp calls this when the proxy answers 407 and resends the
                                    // request with a Basic Proxy-Authorization header built from
                                    // the stored credentials.
                                    clientBuilder.proxyAuthenticator(new Authenticator() {
                                        @Override
                                        @Nullable
                                        public Request authenticate(@Nullable Route route, @NonNull okhttp3.Response response) throws IOException {
                                            String proxyAuth = Credentials.basic(authentication.getUserName(), String.valueOf(authentication.getPassword()));
                                            return response.request().newBuilder().header("Proxy-Authorization", proxyAuth).build();
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                            log.warn("Failed to setup proxy {}:{} - {}", proxyHost, proxyPort, e.getMessage());
                        }
                    }
                }
                // Both values are taken as seconds; with a connect timeout of 10 and a read
                // timeout of 30, the call timeout set below caps the whole call at 40 seconds.
                clientBuilder.connectTimeout(getConnectTimeout(), TimeUnit.SECONDS);
                clientBuilder.readTimeout(getReadTimeout(), TimeUnit.SECONDS);
                // Max timeout will be sum of connect and read
                clientBuilder.callTimeout(getConnectTimeout() + getReadTimeout(), TimeUnit.SECONDS);
                client = clientBuilder.build();

                // A non-empty body is sent with the request's content type; POST and PUT without a
                // body get an empty body because OkHttp rejects these methods with a null body,
                // while other methods send none.
                final RequestBody requestBody = (getRequest().getBody() != null && getRequest().getBody().length > 0) ?
                        RequestBody.create(
                                MediaType.parse(getRequest().getContentType()),
                                getRequest().getBody())
                        : (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT)
                                ? RequestBody.create(null, new byte[0]) : null;

                Request.Builder requestBuilder = new Request.Builder()
                        .url(getRequest().toUrl())
                        .method(getRequest().getMethod().toString(), requestBody);

                // addHeader appends rather than replaces, so a custom header that repeats one of
                // these names is sent twice.
                requestBuilder.addHeader("Accept", "*/*");
                if (!Strings.isNullOrEmpty(getRequest().getUserAgent()))
                    requestBuilder.addHeader("User-Agent", getRequest().getUserAgent());
                if (!Strings.isNullOrEmpty(getRequest().getAcceptLanguage()))
                    requestBuilder.addHeader("Accept-Language", getRequest().getAcceptLanguage());
                // Stamped when the request is built, so each retry carries its own time.
                requestBuilder.addHeader("Date", dateFormat.format(new Date()));
                if (!Strings.isNullOrEmpty(getRequest().getReferer()))
                    requestBuilder.addHeader("Referer", getRequest().getReferer());
                if (!Strings.isNullOrEmpty(getRequest().getDevUuid()))
                    requestBuilder.addHeader("X-SP-DevUUID", getRequest().getDevUuid());
                if (!Strings.isNullOrEmpty(getRequest().getConnectionHeader()))
                    requestBuilder.addHeader("Connection", getRequest().getConnectionHeader());
                FulongCustomHttpHeader customHeader = getRequest().getCustomHeader();
                if (customHeader != null && customHeader.getKeyValueMap() != null) {
                    for (Map.Entry<String, String> entry : customHeader.getKeyValueMap().entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                    // Besides the individual pairs, the whole custom header is also sent on one
                    // line under From.
                    requestBuilder.addHeader("From", customHeader.toSingleLineString());
                }
                if (!Strings.isNullOrEmpty(getRequest().getAuthorization()))
                    requestBuilder.addHeader("Authorization", getRequest().getAuthorization());
                if (!Strings.isNullOrEmpty(getRequest().getContentType()))
                    requestBuilder.addHeader("Content-Type", getRequest().getContentType());

                final Request okRequest = requestBuilder.build();
                logRequestHeaders(getRequest().getMethod(), okRequest.headers().toMultimap(), getRequest());

                Call call = client.newCall(okRequest);
                // try-with-resources closes the response at the end of this block, so the body has
                // to be copied out inside it.
                try (okhttp3.Response okClosableResponse = call.execute()) {
                    responseBuilder.setStatusCode(okClosableResponse.code())
                            .setMessage(okClosableResponse.message());
                    // Retry-After is kept only for 503, where the listener can read the server's
                    // back-off.
                    if (okClosableResponse.code() == 503) {
                        responseBuilder.setHeader("Retry-After", okClosableResponse.header("Retry-After"));
                    }

                    // isSuccessful covers codes 200 to 299; anything else becomes
                    // HTTP_RESULT_FAILED.
                    if (!okClosableResponse.isSuccessful()) {
                        // Got error
                        log.warn("Failed to request {} {} - {} {}", okClosableResponse.request().method(), okClosableResponse.request().url(),
                                okClosableResponse.code(),
                                okClosableResponse.message()
                        );
                        // The return still passes through finally, so the listener gets this
                        // response, but its retry answer has no effect because run exits.
                        resultCode = ResultCode.HTTP_RESULT_FAILED;
                        // A failed response is reported but never retried
                        return;
                    } else {
                        // The whole body is read into memory so the stream outlives the closed
                        // OkHttp response.
                        responseBuilder.setBody(new ByteArrayInputStream(okClosableResponse.body().bytes()));
                        resultCode = ResultCode.HTTP_RESULT_SUCC;
                        URL requestUrl = getRequest().toUrl();
                        URL responseUrl = okClosableResponse.request().url().url();
                        // When OkHttp ended on another host with the same path, the listener
                        // learns the new host; a port of -1 means the URL gave none, so the scheme
                        // default, such as 443 for https, is reported.
                        if (getListener() != null && UrlUtils.isDifferentHostSamePath(requestUrl, responseUrl)) {
                            getListener().onStatus(responseUrl.getHost(), responseUrl.getPort() != -1 ? responseUrl.getPort() : responseUrl.getDefaultPort());
                        }
                    }
                }
            } catch (Throwable e) {
                if (isDetailEnabled()) {
                    log.warn("Failed by exception\n", e);
                }
                // Any throwable, including one thrown while building the client or request, lands
                // here with no status code set.
                resultCode = toResultCode(e);
                responseBuilder.setMessage(e.getMessage());
            } finally {
                // Runs even after the return above, so every attempt is logged and reported once.
                AbstractHttpExecutor.Response httpResponse = responseBuilder.setResult(resultCode).build();
                logResponse(getRequest(), httpResponse);
                logApiResult(getRequest(), resultCode, httpResponse.getStatusCode());
                if (getListener() != null) {
                    // With no listener retry keeps its false value and the loop ends.
                    retry = getListener().onResponse(getTaskId(), httpResponse);
                }
            }

            if (retry) {
                try {
                    // Fixed five-second pause between attempts.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    log.warn("Retry interval interrupted");
                    // Restores the interrupt flag and leaves the loop, so an interrupted thread
                    // makes no further attempts.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } while (retry);
    }
}
