/*
 * An OkHttp interceptor that traces a request's URL, body and headers before passing it down the
 * chain, and the response code and body afterwards. Each part is switched on by a LogFlags check
 * on logLevel. Every line for one exchange carries the same id, built from the request's tag and
 * hash code, and the API "+" and "-" lines bracket the call. The response body is read through
 * clones of its buffer, so the caller can still read it. A new interceptor starts at level 0 until
 * setLogLevel changes it.
 */
package com.galsario.http;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingInterceptor implements Interceptor {

    private final static Logger LOGGER = LoggerFactory.getLogger("ST-HTTP");

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private int logLevel;

    public LoggingInterceptor( ) {
        super();
        logLevel = 0;
    }

    /**
     * True only when Content-Encoding is present and is neither identity nor gzip, compared
     * ignoring case. So deflate gives true, while GZIP or no header gives false; gzip stays
     * loggable because responses are decompressed below.
     */
    private static boolean hasEncodedBody(Headers header) {
        String encoding = header.get("Content-Encoding");
        return encoding != null &&
                !encoding.equalsIgnoreCase("identity") &&
                !encoding.equalsIgnoreCase("gzip");
    }

    /**
     * Example: a tag of "login" and a hash code of 12345 give "login@12345"; with no tag the
     * result is just "12345". Hash codes can repeat across requests.
     */
    private String requestId(okhttp3.Request request) {
        Object tag = request.tag();
        String code = ""+ request.hashCode();
        return (tag != null ? tag + "@"+code : code);
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {

        okhttp3.Request request = chain.request();
        //tracking http nested
        String id = requestId(request);

        if (LogFlags.isApiEnabled(logLevel)) {
            LOGGER.trace("API:{}+",id);
        }

        if (LogFlags.isUrlEnabled(logLevel)) {
            LOGGER.trace("URL:{}:{}[{}]",request.method(), id, request.url().toString());
        }
        if (LogFlags.isBodyEnabled(logLevel)) {
            RequestBody requestBody = request.body();
            // Skipped when the request has no body or the body is encoded with something other
            // than gzip or identity.
            if (requestBody != null && !hasEncodedBody(request.headers())) {
                Buffer buf = new Buffer();
                // writeTo serializes the body a second time, into a separate buffer used only for
                // logging.
                requestBody.writeTo(buf);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Uses the charset from Content-Type, falling back to UTF-8 when there is no
                    // content type or it names no charset.
                    charset = contentType.charset(UTF8);
                }
                // A request body that does not look like text is left out with no line at all,
                // unlike responses, which log their size.
                if (isPlainText(buf)) {
                    LOGGER.trace("BODY:{}:{}[{}]",request.method(), id, buf.readString(charset));
                }
            }
        }
        if (LogFlags.isHeaderEnabled(logLevel)) {
            Headers headers = request.headers();
            StringBuilder hdrBuilder = new StringBuilder();
            for (int i=0;i<headers.size();i++) {
                hdrBuilder.append(headers.name(i)).append(":").append(headers.value(i)).append(";");
            }
            LOGGER.trace("HEADER:{}:{}[{}]",request.method(), id, hdrBuilder.toString());
        }
        okhttp3.Response response;
        // A failure is logged and rethrown unchanged, so the caller sees the same exception and no
        // response lines are written.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            LOGGER.error("HTTP FAILED: " + e);
            throw e;
        }

        ResponseBody responseBody = response.body();
        if (LogFlags.isApiEnabled(logLevel)) {
            LOGGER.trace("API:{}({})-",id, response.code());
        }

        if (responseBody != null) {
            // Read before buffering; a value of -1 means the length is unknown.
            long contentLength = responseBody.contentLength();
            if (LogFlags.isResponseEnabled(logLevel) && HttpHeaders.hasBody(response) && !hasEncodedBody(response.headers())) {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                // This is the source's own buffer; the reads below go through clones or copies, so
                // the body stays unread for the caller.
                Buffer buffer = source.buffer();

                Long gzippedLength = null;
                if ("gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
                    // The compressed size is kept before buffer is switched to a freshly
                    // decompressed copy; the source's buffer is not consumed.
                    gzippedLength = buffer.size();
                    GzipSource gzippedResponseBody = null;
                    try {
                        gzippedResponseBody = new GzipSource(buffer.clone());
                        buffer = new Buffer();
                        buffer.writeAll(gzippedResponseBody);
                    } finally {
                        if (gzippedResponseBody != null) {
                            gzippedResponseBody.close();
                        }
                    }
                }

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                if (!isPlainText(buffer)) {
                    LOGGER.trace("RESPONSE:{}:{}[binary {}-byte body omitted]",request.method(), id, buffer.size());
                    return response;
                }
                // Only a declared length of 0 suppresses the text; an unknown length of -1 is
                // still logged.
                if (contentLength != 0) {
                    LOGGER.trace("RESPONSE:{}:{}[{}]",request.method(), id, buffer.clone().readString(charset));
                }
                if (gzippedLength != null) {
                    LOGGER.trace("RESPONSE:{}:{}[{}-byte, {}-gzipped-byte body]",request.method(), id, buffer.size(), gzippedLength);
                } else {
                    LOGGER.trace("RESPONSE:{}:{}[{}-byte body]",request.method(), id, buffer.size());
                }
            }
        }

        return response;
    }

    /**
     * Decodes up to 16 code points from at most the first 64 bytes; any ISO control character that
     * is not whitespace marks the data as binary. For example, a JSON body starting with "{" gives
     * true, a leading NUL byte gives false, and an empty buffer gives true.
     */
    static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            // copyTo leaves the original buffer unconsumed, so the body can still be read
            // afterwards.
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Traces the new level and returns this, so the call can be chained.
     */
    public LoggingInterceptor setLogLevel(int level) {
        LOGGER.trace("logLevel:{}",level);
        logLevel = level;
        return this;
    }

}
