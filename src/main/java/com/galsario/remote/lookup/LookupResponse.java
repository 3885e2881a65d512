/*
 * Holds the failure details of one lookup request as a fixed value. Callers set whichever parts
 * they have on a ResponseInfoBuilder, in any order, and build() copies them into the final fields.
 * Parts never set keep the Java defaults: 0 for the codes and null for the strings, certificates
 * and error.
 */
package com.galsario.remote.lookup;

import java.security.cert.X509Certificate;

/**
 * The error side of a lookup reply: HTTP status, the lookup's own result code and first message,
 * the server's certificate chain and the transport error, if any. Built by LookupResponseResolver.
 */
public class LookupResponse {
    public final int httpCode;
    public final String httpMessage;
    public final X509Certificate[] certificates;
    public final Throwable error;
    private final int resultCode;
    private final String message;

    /**
     * The fields are copied from the builder, so later builder calls do not change a response
     * already built; the certificate array itself is shared, not copied.
     */
    private LookupResponse(ResponseInfoBuilder builder) {
        this.httpCode = builder.httpCode;
        this.httpMessage = builder.httpMessage;
        this.resultCode = builder.resultCode;
        this.message = builder.message;
        this.certificates = builder.certificates;
        this.error = builder.error;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The lookup's message, or "" when there is none.
     */
    public String getSummary() {
        // For example, a response built without setResult gives "" here, while getMessage gives
        // null.
        return message == null ? "" : message;
    }

    public static class ResponseInfoBuilder {
        private int httpCode;
        private String httpMessage;
        private int resultCode;
        private String message;
        private X509Certificate[] certificates;
        private Throwable error;

        /**
         * Setting a part again overwrites it, so the last call before build wins.
         */
        public ResponseInfoBuilder setHttp(int code, String message) {
            this.httpCode = code;
            this.httpMessage = message;
            return this;
        }

        public ResponseInfoBuilder setResult(int resultCode, String message) {
            this.resultCode = resultCode;
            this.message = message;
            return this;
        }

        public ResponseInfoBuilder setCertificate(X509Certificate[] certificates) {
            this.certificates = certificates;
            return this;
        }

        public ResponseInfoBuilder setError(Throwable error) {
            this.error = error;
            return this;
        }

        public LookupResponse build() {
            return new LookupResponse(this);
        }
    }
}
