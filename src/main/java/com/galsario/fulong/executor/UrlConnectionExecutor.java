/*
 * Runs one HttpRequest through HttpURLConnection and reports the outcome to an ExecutorListener,
 * repeating while the listener asks for a retry. openConnection picks a proxy from the system
 * properties, sets headers, timeouts and TLS settings, and writes the body for POST and PUT; run
 * then reads the status, builds a Response and hands it to the listener. Throwables are mapped to
 * a ResultCode by toResultCode, and the finally block closes the connection's streams and
 * disconnects after the listener returns, with sleepBeforeRetry pausing five seconds before the
 * next attempt.
 */
package com.galsario.fulong.executor;

import com.galsario.fulong.OsProvider;
import com.galsario.fulong.json.FulongCustomHttpHeader;
import com.galsario.fulong.security.BasicAuth;
import com.galsario.fulong.security.FulongHostnameVerifier;

import androidx.annotation.Keep;

import app.util.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlConnectionExecutor extends AbstractHttpExecutor {
    private static final Logger log = LoggerFactory.getLogger("ST-Fulong");

    /**
     * Formats the Date header in GMT with US day and month names; one per executor.
     */
    private final SimpleDateFormat dateFormat;

    /**
     * Uses task id 0 when the caller has no id to pass back to the listener.
     */
    public UrlConnectionExecutor(HttpRequest request, ExecutorListener listener) {
        this(0, request, listener);
    }

    public UrlConnectionExecutor(int taskId, HttpRequest request, ExecutorListener listener) {
        super(taskId, request, listener);
        dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Waits five seconds only when a retry is due. If interrupted it restores the interrupt flag
     * but does not stop the loop in run, which still repeats while retry is true.
     */
    private void sleepBeforeRetry(boolean retry) {
        if (retry) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                log.warn("sleep was interrupted");
                Thread.currentThread().interrupt();
            }
        }
    }

    @Keep
    public ResultCode toResultCode(Throwable e) {
        ResultCode resultCode = ResultCode.HTTP_RESULT_UNKNOWN;
        for(Throwable t = e;t != null;t = t.getCause()) {
            if(t instanceof IOException) {
                resultCode = ResultCode.HTTP_RESULT_FAILED;
                // An IOException with exactly this message, in any letter case, is treated as a
                // proxy authentication failure.
                if ("Failed to authenticate with proxy".equalsIgnoreCase(t.getMessage())) {
                    resultCode = ResultCode.HTTP_RESULT_PROXY;
                }
                String exMsg = t.getMessage();
                if(!UrlUtils.isEmpty(exMsg) && exMsg.startsWith("Hostname") && exMsg.endsWith("not verified")) {
                    resultCode = ResultCode.HTTP_RESULT_CERT_UNTRUST;
                }
            }
            if(t instanceof InterruptedIOException
                    || t instanceof UnknownHostException
                    || t instanceof SocketException ) {
                resultCode = ResultCode.HTTP_RESULT_TIMEOUT;
            }
            // SSLPeerUnverifiedException is also an IOException, so it first gets
            // HTTP_RESULT_FAILED and is raised to CERT_UNTRUST here; the two validity exceptions
            // below are CertificateExceptions and refine it further.
            if(t instanceof CertificateException
                    || t instanceof CertPathBuilderException
                    || t instanceof CertPathValidatorException
                    || t instanceof CertStoreException
                    || t instanceof InvalidAlgorithmParameterException
                    || t instanceof SSLPeerUnverifiedException) {
                resultCode = ResultCode.HTTP_RESULT_CERT_UNTRUST;
            }
            if(t instanceof CertificateNotYetValidException) {
                resultCode = ResultCode.HTTP_RESULT_CERT_INVALID;
            }

            if(t instanceof CertificateExpiredException) {
                resultCode = ResultCode.HTTP_RESULT_CERT_EXPIRED;
            }
            if(t instanceof SSLProtocolException) {
                resultCode = ResultCode.HTTP_RESULT_SSL_PROTOCOL_ERROR;
            }
            if(t instanceof SSLHandshakeException) {
                resultCode = ResultCode.HTTP_RESULT_SSL_HANDSHAKE_ERROR;
            }
        }
        return resultCode;
    }

    @Keep
    public HttpURLConnection openConnection() throws IOException {
        URL url = getRequest().toUrl();
        HttpRequest.HttpMethod method = getRequest().getMethod();
        logRequest(method, url, getRequest());

        HttpURLConnection conn = null;
        if(isProxyAuthEnabled()) {
            String proxyHost = null;
            // -1 marks a port that is missing or not a number; parseInt throws on null or bad text
            // and the catch leaves this default.
            int proxyPort = -1;
            try {
                proxyHost = System.getProperty("http.proxyHost");
                proxyPort = Integer.parseInt(System.getProperty("http.proxyPort"));
            } catch(Exception e) {
                // skip
            }


            // When proxy auth is on but the address is incomplete, conn stays null and the
            // fallback below opens the connection with the platform's default proxy selection.
            boolean isValidProxyAddr = !UrlUtils.isEmpty(proxyHost) && proxyPort != -1;
            if(isValidProxyAddr) {
                conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));

                PasswordAuthentication proxyAuth = getProxyAuth();
                if (proxyAuth != null && !UrlUtils.isEmpty(proxyAuth.getUserName())) {
                    // The Basic header is added by hand only below API level 26; from 26 on no
                    // Proxy-Authorization is set here.
                    if (OsProvider.getInstance().getOs().getApiLevel() < 26) {
                        conn.setRequestProperty("Proxy-Authorization", BasicAuth.toBasicAuthHeader(
                                proxyAuth.getUserName(),
                                String.valueOf(proxyAuth.getPassword())
                        ));
                    }
                }
            }
        }else{
            // Without proxy auth the connection bypasses any proxy, even one set in the system
            // properties.
            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }

        if(conn == null) {
            conn = (HttpURLConnection) url.openConnection();
        }

        conn.setRequestMethod(method.toString());
        // setRequestProperty replaces an existing value, so a custom header with the same name
        // overrides these, and Authorization and Content-Type set later override the custom ones.
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("User-Agent", getRequest().getUserAgent());
        conn.setRequestProperty("Accept-Language", getRequest().getAcceptLanguage());
        conn.setRequestProperty("Date", dateFormat.format(new Date()));
        if(getRequest().getReferer() != null)
            conn.setRequestProperty("Referer", getRequest().getReferer());
        if(!UrlUtils.isEmpty(getRequest().getDevUuid()))
            conn.setRequestProperty("X-SP-DevUUID", getRequest().getDevUuid());
        if(getRequest().getConnectionHeader() != null)
            conn.setRequestProperty("Connection", getRequest().getConnectionHeader());
        FulongCustomHttpHeader customHeader = getRequest().getCustomHeader();
        if (customHeader != null && customHeader.getKeyValueMap() != null) {
            for (Map.Entry<String, String> entry : customHeader.getKeyValueMap().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            conn.setRequestProperty("From", customHeader.toSingleLineString());
        }

        if(getRequest().getAuthorization() != null)
            conn.setRequestProperty("Authorization", getRequest().getAuthorization());
        if(getRequest().getContentType() != null)
            conn.setRequestProperty("Content-Type", getRequest().getContentType());

        // Passed through unchanged; HttpURLConnection reads both as milliseconds, and 0 means no
        // limit.
        conn.setConnectTimeout(getConnectTimeout());
        conn.setReadTimeout(getReadTimeout());
        logRequestHeaders(method, conn.getRequestProperties(), getRequest());
        if (conn instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            // For https the socket factory must not be null, since HttpsURLConnection rejects a
            // null factory with IllegalArgumentException.
            httpsConn.setSSLSocketFactory(getSocketFactory());
            if (!isVerifyEnabled()) {
                httpsConn.setHostnameVerifier(new FulongHostnameVerifier());
            }
        }
        switch (method) {
            case POST:
            case PUT:
                // The body must be non-null for POST and PUT; fixed-length streaming sends a
                // Content-Length of body.length without buffering. The stream is left open here
                // and closed in run's finally block.
                byte[] body = getRequest().getBody();
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                break;
            case GET:
            case DELETE:
                break;
            default:
                // Any other method fails here, before a response is requested.
                throw new IllegalArgumentException("Invalid http method:" + method);
        }
        return conn;
    }

    @Override
    public void run() {
        boolean retry = false;
        do {
            AbstractHttpExecutor.Response.ResponseBuilder responseBuilder = AbstractHttpExecutor.Response.builder()
                    .setRequest(getRequest());

            ResultCode resultCode = ResultCode.HTTP_RESULT_UNKNOWN;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                logApiStart(getRequest());
                conn = openConnection();
                // Captured before the response is read; after getResponseCode, getURL reflects any
                // redirect HttpURLConnection followed.
                URL requestUrl = conn.getURL();
                // getResponseCode connects if needed and returns -1 when the response is not valid
                // HTTP; any other code, 4xx and 5xx included, counts as HTTP_RESULT_SUCC, so the
                // listener has to check the status code.
                int statusCode = conn.getResponseCode();
                if (statusCode != -1) {
                    resultCode = ResultCode.HTTP_RESULT_SUCC;
                }

                String statusMsg = conn.getResponseMessage();

                // Only a 200 gets a body stream; other codes leave the body null, and 503 keeps
                // Retry-After for the listener.
                switch (statusCode) {
                    case 200:
                        is = conn.getInputStream();
                        break;
                    case 503:
                        responseBuilder.setHeader("Retry-After", conn.getHeaderField("Retry-After"));
                        break;
                    default:

                }
                URL responseUrl = conn.getURL();
                if (getListener() != null && UrlUtils.isDifferentHostSamePath(requestUrl, responseUrl)) {
                    // The port is passed as given, so it is -1 when the final URL has no explicit
                    // port.
                    getListener().onStatus(responseUrl.getHost(), responseUrl.getPort());
                }
                responseBuilder.setResult(resultCode)
                        .setStatusCode(statusCode)
                        .setMessage(statusMsg)
                        .setBody(is);

            } catch (Throwable e) {
                if (isDetailEnabled()) {
                    log.error("Exception\n", e);
                }
                resultCode = toResultCode(e);
                String exMsg = e.getMessage();
                // The system proxy properties are only logged at debug level beside the failure;
                // they do not change the result.
                String proxyHost = System.getProperty("http.proxyHost");
                String proxyPort = System.getProperty("http.proxyPort");
                if (!UrlUtils.isEmpty(proxyHost)) {
                    log.debug("system proxy property, host:{}, port:{}", proxyHost, proxyPort);
                }
                responseBuilder.setResult(resultCode)
                        .setMessage(exMsg);

            } finally {
                AbstractHttpExecutor.Response httpResponse = responseBuilder.build();

                logResponse(getRequest(), httpResponse);

                // A throwing listener is logged so that the cleanup below still runs; retry then
                // keeps its value from the previous attempt.
                try {
                    if (getListener() != null) {
                        retry = getListener().onResponse(getTaskId(), httpResponse);
                    }
                } catch (Exception e) {
                    log.error("Exception\n", e);
                }
                // Cleanup happens after onResponse returns, so the listener must read any body
                // stream inside that call. Each stream getter is tried on its own: getInputStream
                // throws on error codes, getOutputStream can throw when there is no request body
                // or the response was read, getErrorStream may return null, and all these failures
                // are ignored.
                if (conn != null) {
                    try {
                        InputStream tmp = conn.getInputStream();
                        tmp.close();
                    } catch (Exception e) {
                    }
                    try {
                        OutputStream tmp = conn.getOutputStream();
                        tmp.close();
                    } catch (Exception e) {
                    }
                    try {
                        InputStream tmp = conn.getErrorStream();
                        tmp.close();
                    } catch (Exception e) {
                    }
                    conn.disconnect();
                }
            }

            sleepBeforeRetry(retry);
        } while(retry);
    }

}
