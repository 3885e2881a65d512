package com.galsario.remote.lookup;

import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;

/**
 * Why a lookup failed: the HTTP status and message, the service's result code and message, the
 * certificates the server showed and the error of the transfer.
 */
public class LookupResponse {
    public X509Certificate[] certificates;
    private int httpCode;
    private String httpMessage;
    private int result;
    private String message;
    private Throwable error;

    private LookupResponse() {
    }

    /**
     * The HTTP status when it is not 200, else the service's result code.
     */
    public int getResultCode() {
        return httpCode != HttpURLConnection.HTTP_OK ? httpCode : result;
    }

    /**
     * The service's message, or the HTTP message when the status is not 200.
     */
    public String getMessage() {
        return httpCode != HttpURLConnection.HTTP_OK ? httpMessage : message;
    }

    public String getSummary() {
        String text = getMessage();
        return text == null ? "" : text;
    }

    public Throwable getError() {
        return error;
    }

    public static class ResponseInfoBuilder {
        private final LookupResponse response = new LookupResponse();

        public ResponseInfoBuilder setHttp(int code, String message) {
            response.httpCode = code;
            response.httpMessage = message;
            return this;
        }

        public ResponseInfoBuilder setResult(int result, String message) {
            response.result = result;
            response.message = message;
            return this;
        }

        public ResponseInfoBuilder setCertificate(X509Certificate[] certificates) {
            response.certificates = certificates;
            return this;
        }

        public ResponseInfoBuilder setError(Throwable error) {
            response.error = error;
            return this;
        }

        public LookupResponse build() {
            return response;
        }
    }
}
