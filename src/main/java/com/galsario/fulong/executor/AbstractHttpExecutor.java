/*
 * Holds the settings for one HTTP task (timeouts, SSL socket factory and trust manager, proxy
 * credentials, certificate-verify and detail switches) along with its request, task id and
 * listener, and leaves run() to concrete subclasses. Those subclasses read the settings through
 * the protected getters, then report the outcome as a Response built with ResponseBuilder.
 * ExecutorFactory lets callers create a concrete executor from the same three values the
 * constructor takes. The log flags are one static field shared by every executor in the JVM, and
 * each log helper checks them before writing.
 */
package com.galsario.fulong.executor;

import com.galsario.fulong.api.ApiRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHttpExecutor implements Runnable {
    //enum: request result
    public enum ResultCode {
        HTTP_RESULT_UNKNOWN,
        HTTP_RESULT_SUCC,
        HTTP_RESULT_FAILED,
        HTTP_RESULT_TIMEOUT,
        HTTP_RESULT_CERT_UNTRUST,
        HTTP_RESULT_CERT_INVALID,
        HTTP_RESULT_CERT_EXPIRED,
        HTTP_RESULT_PROXY,
        HTTP_RESULT_SSL_PROTOCOL_ERROR,
        HTTP_RESULT_SSL_HANDSHAKE_ERROR
    }

    //class Response
    public static class Response {
        private HttpRequest request;
        private String content;
        private String message;
        private int code;
        private ResultCode result;
        private Map<String, Object> extra;


        /**
         * Copies result, message, content, code and request; the returned builder starts with its
         * own empty extra map.
         */
        public static ResponseBuilder toBuilder(Response response) {
            ResponseBuilder builder = new ResponseBuilder();
            builder.result = response.result;
            builder.message = response.message;
            builder.content = response.content;
            builder.code = response.code;
            builder.request = response.request;
            return builder;
        }

        public static ResponseBuilder builder() {
            return new ResponseBuilder();
        }

        public static class ResponseBuilder {
            private HttpRequest request;
            private String content;
            /**
             * -1 stands for "no HTTP status set", so a Response built before setCode reports -1.
             */
            private int code = -1;
            private String message;
            private ResultCode result = ResultCode.HTTP_RESULT_UNKNOWN;
            private Map<String, Object> extra = new HashMap<>();

            public ResponseBuilder() {
            }

            public Response build() {
                final Response response = new Response();
                response.request = this.request;
                response.content = this.content;
                response.code = this.code;
                response.message = this.message;
                response.result = this.result;
                // The builder's own map is handed over, so a later putExtra on the same builder
                // also shows up in Responses it already built.
                response.extra = this.extra;

                return response;
            }

            public ResponseBuilder setCode(int code) {
                this.code = code;
                return this;
            }

            /**
             * Reads the stream as UTF-8 line by line and joins the lines with no separator, so
             * "a\nb" becomes "ab". A null stream leaves content as it was. On any exception the
             * result becomes HTTP_RESULT_FAILED, content keeps its earlier value, and only the
             * exception message is logged.
             */
            public ResponseBuilder readContent(InputStream errorRead) {
                InputStream is = errorRead;
                if (is != null) {
                    BufferedReader br;
                    try {
                        br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String line;
                        StringBuilder responseBuilder = new StringBuilder();
                        while ((line = br.readLine()) != null) {
                            responseBuilder.append(line);
                        }
                        this.content = responseBuilder.toString();
                    } catch (Exception e) {
                        this.result = ResultCode.HTTP_RESULT_FAILED;
                        // LOGGER is the outer class's static field, which this nested static class
                        // can reach directly.
                        LOGGER.warn("Exception:\n {}", e.getMessage());
                    }
                }
                return this;
            }

            public ResponseBuilder putExtra(String key, Object data) {
                this.extra.put(key, data);
                return this;
            }

            public ResponseBuilder putAllExtra(Map<String, Object> extra) {
                if (extra != null) {
                    this.extra.putAll(extra);
                }
                return this;
            }


            /**
             * This and the three methods after it are aliases that only delegate to setResult,
             * setCode, readContent and putExtra.
             */
            public ResponseBuilder result(ResultCode result) {
                return setResult(result);
            }

            public ResponseBuilder setStatusCode(int code) {
                return setCode(code);
            }

            public ResponseBuilder setBody(InputStream body) {
                return readContent(body);
            }

            /**
             * A response header the caller acts on, kept in extra under its name.
             */
            public ResponseBuilder setHeader(String name, String value) {
                // Headers share the extra map with putExtra, so a header and an extra entry with
                // the same key overwrite each other.
                return putExtra(name, value);
            }

            public ResponseBuilder setMessage(String message) {
                this.message = message;

                return this;
            }

            public ResponseBuilder setRequest(HttpRequest request) {
                this.request = request;
                return this;
            }

            public ResponseBuilder setResult(ResultCode result) {
                this.result = result;
                return this;
            }
        }

        private Response() {
        }

        public String getContent() {
            return content;
        }

        public Map<String, Object> getExtra() {
            return extra;
        }


        public String getMessage() {
            return message;
        }

        public HttpRequest getRequest() {
            return request;
        }

        public ResultCode getResult() {
            return result;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the same field as getCode.
         */
        public int getStatusCode() {
            return code;
        }

        @Override
        public String toString() {
            // Example output: "<1b6d3586 code:200, message:OK, content:{}, result:HTTP_RESULT_SUCC
            // extra:{}>", where the first token is the hash code in hex and no comma comes before
            // extra.
            return new StringBuffer()
                    .append("<")
                    .append(Integer.toHexString(hashCode()))
                    .append(" code:")
                    .append(code)
                    .append(",")
                    .append(" message:")
                    .append(message)
                    .append(",")
                    .append(" content:")
                    .append(content)
                    .append(",")
                    .append(" result:")
                    .append(result)
                    .append(" extra:")
                    .append(extra.toString())
                    .append(">")
                    .toString();
        }
    }

    //listener
    public interface ExecutorListener {
        boolean onResponse(int taskId, Response response);

        void onStatus(String requestName, int status);
    }

    //executor factory
    public interface ExecutorFactory {
        /**
         * Takes the same three arguments as the constructor, so a caller can create an executor
         * without naming the concrete subclass.
         */
        AbstractHttpExecutor create(int taskId, HttpRequest request, ExecutorListener listener);
    }

    /**
     * Each flag is one bit and flags combine with OR, e.g. LOG_BASIC | LOG_URL = 0x03.
     */
    public static final int LOG_BASIC = 0x01;
    public static final int LOG_URL = 0x02;
    public static final int LOG_BODY = 0x04;
    public static final int LOG_RESPONSE = 0x08;
    public static final int LOG_HEADERS = 0x10;
    public static final int LOG_RESULT = 0x20;
    public static final int LOG_DETAIL = 0x40;
    //Default timeout: 15s
    public static final int DEFAULT_CONNECT_TIMEOUT = 15000;
    public static final int DEFAULT_READ_TIMEOUT = 15000;

    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Fulong");
    /**
     * Static, so a change made through any executor applies to all of them; the default enables
     * only LOG_BASIC, which leaves URL, body, header, response and detail logging off.
     */
    private static int logFlags = LOG_BASIC;
    private final HttpRequest request;
    private final ExecutorListener listener;
    private final int taskId;

    // members
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;
    /**
     * Both stay null until set; subclasses read them through getSocketFactory and getTrustManager.
     */
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;

    // proxy authority
    private boolean proxyAuthEnabled = false;
    private PasswordAuthentication proxyAuth;

    // verify server's ssl certificate
    private boolean verifyEnabled = true;

    // report detail
    private boolean detailEnabled = true;

    //constructor
    public AbstractHttpExecutor(int taskId, HttpRequest request, ExecutorListener listener) {
        this.taskId = taskId;
        this.request = request;
        this.listener = listener;
    }

    //get boolean about log actions using log flags
    public static boolean isLogBasic() {
        // Each isLog* method tests one bit; with logFlags 0x05, isLogBasic and isLogBody return
        // true and isLogUrl returns false.
        return (logFlags & LOG_BASIC) != 0;
    }

    public static boolean isLogBody() {
        return (logFlags & LOG_BODY) != 0;
    }

    public static boolean isLogHeaders() {
        return (logFlags & LOG_HEADERS) != 0;
    }

    public static boolean isLogUrl() {
        return (logFlags & LOG_URL) != 0;
    }

    public static boolean isLogResponse() {
        return (logFlags & LOG_RESPONSE) != 0;
    }

    public static boolean isLogResult() {
        return (logFlags & LOG_RESULT) != 0;
    }

    public AbstractHttpExecutor setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    //Proxy
    public void setProxyAuth(boolean enabled, PasswordAuthentication passwordAuthentication) {
        this.proxyAuthEnabled = enabled;
        this.proxyAuth = passwordAuthentication;
    }

    public AbstractHttpExecutor setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    //SSL
    public void setSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
    }

    public AbstractHttpExecutor setTrustManager(X509TrustManager trustManager) {
        this.trustManager = trustManager;
        return this;
    }

    public void setVerifyEnabled(boolean verifyEnabled) {
        this.verifyEnabled = verifyEnabled;
    }

    public static void disableLogFlags(int flags) {
        // Clears only the given bits, e.g. 0x0F & ~0x04 = 0x0B; enableLogFlags sets bits with OR,
        // and setLogFlags replaces the whole value.
        logFlags = logFlags & (~flags);
    }

    public static void setLogFlags(int flags) {
        logFlags = flags;
    }

    public static void enableLogFlags(int flags) {
        logFlags = logFlags | flags;
    }

    private String requestKey(HttpRequest.HttpMethod method, HttpRequest request) {
        // Builds a label such as "POST:12345", with ":" and the API tag added for an ApiRequest;
        // it tells requests apart only as well as their hash codes differ.
        String requestKey = method + ":" + request.hashCode();
        if (request instanceof ApiRequest) {
            requestKey += ":" + ((ApiRequest) request).getApiTag();
        }
        return requestKey;
    }

    protected void logApiResult(HttpRequest request, ResultCode result, int code) {
        // Writes only when LOG_BASIC is on and the request is an ApiRequest; the end line carries
        // "-" and the result, matching the "+" line that logApiStart writes.
        if (isLogBasic() && (request instanceof ApiRequest)) {
            LOGGER.info("API:{}({})@{}-, result:{}({})", ((ApiRequest) request).getApiTag(), ((ApiRequest) request).getApiDetail(), request.hashCode(), result, code);
        }
    }

    protected void logApiStart(HttpRequest request) {
        if (isLogBasic() && (request instanceof ApiRequest)) {
            LOGGER.info("API:{}({})@{}+", ((ApiRequest) request).getApiTag(), ((ApiRequest) request).getApiDetail(), request.hashCode());
        }
    }

    protected void logRequestHeaders(HttpRequest.HttpMethod method, Map<String, List<String>> headers, HttpRequest request) {
        if (isLogHeaders()) {
            String requestKey = requestKey(method, request);
            StringBuilder headerStr = new StringBuilder();
            // Each key gets one "key:[v1, v2]" line, with the brackets coming from the List's
            // toString; the entry is written at debug level, so the logger's level must allow
            // debug as well.
            for (String key : headers.keySet()) {
                headerStr.append(key).append(":").append(headers.get(key)).append("\n");
            }
            LOGGER.debug("request:{}@Headers: <{}>", requestKey, headerStr.toString());
        }
    }

    protected void logRequest(HttpRequest.HttpMethod method, URL requestUrl, HttpRequest request) {
        // The key is built even when neither the URL flag nor the body flag is set.
        String requestKey = requestKey(method, request);
        if (isLogUrl()) {
            LOGGER.debug("request:{}@URL: {}", requestKey, requestUrl.toString());
        }
        if (isLogBody()) {
            StringBuilder params = new StringBuilder();
            try {
                // POST and PUT log the body bytes, decoded with the platform default charset; GET
                // and DELETE log the encoded query string. If building either fails, the error is
                // logged and whatever params already holds is still logged as the body.
                if (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT) {
                    params.append(new String(request.getBodyBytes()));
                }
                if (method == HttpRequest.HttpMethod.GET || method == HttpRequest.HttpMethod.DELETE) {
                    params.append(request.getQueryString());
                }
            } catch (Exception e) {
                LOGGER.error("build request params error:{}", e.getMessage());
            }
            LOGGER.debug("request:{}@Body: <{}>", requestKey, params.toString());
        }
    }

    protected void logResponse(HttpRequest request, Response response) {
        // Returns before touching the response when response logging is off.
        if (!isLogResponse()) return;
        String requestKey = requestKey(request.getMethod(), request);
        int code = response.getCode();
        String message = response.getMessage();
        String result = String.valueOf(response.getResult());
        String content = response.getContent();
        // The full content goes into one debug line, so a large body produces a large log entry.
        LOGGER.debug("request:{}@Response: <{}>", requestKey, "code:" + code + ", message:" + message + ", result:" + result + ", content:" + content);
    }

    public void setDetailEnabled(boolean detailEnabled) {
        this.detailEnabled = detailEnabled;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Final, so subclasses can read the proxy settings but cannot override how they are reported.
     */
    protected final boolean isProxyAuthEnabled() {
        return proxyAuthEnabled;
    }

    protected final PasswordAuthentication getProxyAuth() {
        return proxyAuth;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public int getTaskId() {
        return taskId;
    }

    public ExecutorListener getListener() {
        return listener;
    }

    protected SSLSocketFactory getSocketFactory() {
        return sslSocketFactory;
    }

    protected X509TrustManager getTrustManager() {
        return trustManager;
    }

    protected final boolean isVerifyEnabled() {
        return verifyEnabled;
    }

    public boolean isDetailEnabled() {
        // Both the per-executor switch and the global LOG_DETAIL bit must be on.
        return detailEnabled && (logFlags & LOG_DETAIL) != 0;
    }

    /**
     * Source retention keeps this marker out of run-time reflection, and it declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedMarker {
    }
}
