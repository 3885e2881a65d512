/*
 * Carries the result of one exchange: either an HTTP status with headers and body text, or an
 * IOException. fromStream reads a body into a string, and ofError marks a failure with code -1.
 * isSuccessful is true only for a 2xx code with no error, so a body read failure on a 200 reply
 * still counts as unsuccessful.
 */
package com.galsario.http.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * The outcome of a {@link Call}: the HTTP status, message, headers and body text, or the error
 * that stopped the exchange (code -1).
 */
public class Response {
    private final int code;
    private final String message;
    private final String body;
    private final Call call;
    private final Map<String, String> headers;
    private final IOException error;

    private Response(int code, String message, String body, Call call, Map<String, String> headers, IOException error) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.call = call;
        // Null headers become an empty map, so callers can look up a header without a null check.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.error = error;
    }

    /**
     * Reads the whole body (UTF-8) and closes the stream; a read error makes an error response.
     */
    public static Response fromStream(int code, String message, InputStream in, Call call, Map<String, String> headers) {
        String body = null;
        if (in != null) {
            // try-with-resources closes the stream both after a full read and after a read error.
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // With a 4096-byte buffer, read returns at least one byte or -1 at the end, so the
                // loop runs until the stream is exhausted.
                while ((n = stream.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                body = out.toString(StandardCharsets.UTF_8.name());
            } catch (IOException e) {
                // Keeps the status code and message but drops the body.
                return new Response(code, message, null, call, headers, e);
            }
        }
        return new Response(code, message, body, call, headers, null);
    }

    public static Response ofError(Call call, IOException e) {
        // The exception's message is used as the status message, and the headers become the empty
        // map.
        return new Response(-1, e.getMessage(), null, call, null, e);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        // Null when the response was made without a call.
        return call != null ? call.getRequest() : null;
    }

    public IOException getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null && code >= 200 && code < 300;
    }
}
