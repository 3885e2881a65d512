/*
 * Base for asynchronous tracking-request executors: a subclass's execute hands a Runnable to
 * submit, which runs it on a shared static ExecutorService and keeps its Future so cancel can
 * interrupt it. Results reach callers through ResultCallback, whose boolean answer asks the
 * subclass to retry, and toResultCode maps thrown exceptions to coarse result codes. HttpResponse
 * wraps a status code and a body stream, logging and buffering the body in memory when the static
 * logResponseBodies flag is set. The logging flags and the executor are static, so setting them
 * affects every instance at once.
 */
package com.galsario.remote.tracking.executor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.PasswordAuthentication;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseTrackingExecutor {

    private static final Logger LOG = LoggerFactory.getLogger("ST-Tracking");

    /**
     * Read when each HttpResponse is constructed, so changing it only affects responses created
     * afterwards.
     */
    protected static boolean logResponseBodies;
    protected static boolean logRequests;

    public static void setLogResponseBodies(boolean enabled) {
        logResponseBodies = enabled;
    }

    public static void setLogRequests(boolean enabled) {
        logRequests = enabled;
    }

    /**
     * Shared by all instances; a cached pool creates threads on demand, so concurrent requests do
     * not wait behind one another.
     */
    private static ExecutorService executor   = Executors.newCachedThreadPool();

    /**
     * Allows a consumer to set the executor service that all instances of this class will use to
     * execute tracking requests.
     */
    public static void setExecutor(ExecutorService executor) {
        // Only tasks submitted after this call use the new service; futures already pending keep
        // running on the old one.
        BaseTrackingExecutor.executor    = executor;
    }

    /**
     * A pending future which may be canceled.
     */
    private Future<?> pendingFuture;
    /**
     * Credentials for the HTTP proxy.
     */
    private PasswordAuthentication  proxyAuth;

    private boolean useProxy    = false;

    /**
     * Interrupts the running task and forgets its future; only the most recently submitted task is
     * tracked, so earlier tasks from the same instance keep running.
     */
    public void cancel() {
        if (pendingFuture != null) {
            pendingFuture.cancel(true);
            pendingFuture = null;
        }
    }

    protected final PasswordAuthentication getProxyAuth() {
        return proxyAuth;
    }

    protected final boolean isUseProxy() {
        return useProxy;
    }

    /**
     * Walks the whole cause chain and the last matching cause decides: an IOException wrapping a
     * SocketTimeoutException (an InterruptedIOException) gives RESULT_TIMEOUT, while a
     * RuntimeException with no I/O cause stays RESULT_UNKNOWN.
     */
    protected ResultCode toResultCode(final Throwable t) {
        ResultCode code = ResultCode.RESULT_UNKNOWN;
        Throwable cause = t;

        while (cause != null) {
            if (cause instanceof IOException) {
                code = ResultCode.RESULT_FAILED;
            }
            // InterruptedIOException is itself an IOException, so this check must follow the first
            // one to override RESULT_FAILED.
            if (cause instanceof InterruptedIOException) {
                code = ResultCode.RESULT_TIMEOUT;
            }

            cause = cause.getCause();
        }

        return code;
    }

    public void setProxy(boolean use, PasswordAuthentication auth) {
        useProxy    = use;
        proxyAuth   = auth;
    }

    protected void submit(final Runnable task) {
        // Exceptions from the task are printed and swallowed here, so the Future completes
        // normally and failures must be reported through the task's own callback.
        this.pendingFuture = this.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * In HttpTrackingExecutor this is called once per attempt, and returning true makes the task
     * wait and send the same request again.
     */
    public interface ResultCallback {
        /**
         * @return True if retry is necessary
         */
        boolean onResult(ResultCode code, String description, HttpResponse response);
    }

    /**
     * Subclasses should execute the request, return result code and description via
     * resultCallback
     */
    public abstract void execute(TrackingRequest request, ResultCallback callback);

    public enum ResultCode {
        RESULT_UNKNOWN,
        RESULT_SUCC,
        RESULT_FAILED,
        RESULT_TIMEOUT
    }

    public static class HttpResponse {
        private int         statusCode;
        private InputStream stream;
        private String      body;
        private IOException readError;

        /**
         * With body logging on, the stream is read fully here, on the executor thread, and
         * replaced by an in-memory copy; a read failure is stored and rethrown by readBody instead
         * of escaping the constructor.
         */
        public HttpResponse(int statusCode, InputStream stream) {
            this.statusCode = statusCode;
            this.stream     = stream;
            if (logResponseBodies && stream != null) {
                try {
                    this.stream = logAndBuffer(stream);
                } catch (Exception e) {
                    e.printStackTrace();
                    readError = new IOException("Failed to buffer response body", e);
                }
            }
        }

        /**
         * Reads line by line, so the copy has every line trimmed and ended by a single newline
         * whatever the original line endings were; for example "  a\r\nb" becomes "a\nb\n".
         */
        private InputStream logAndBuffer(InputStream input) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line.trim() + "\n");
            }
            LOG.trace(sb.toString());
            return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
        }

        /**
         * Reads the stream to its end once and caches the trimmed UTF-8 text, so later calls
         * return the same string without touching the stream; the first call must happen while the
         * stream is still open.
         */
        public String readBody() throws IOException {
            if (readError != null) {
                throw readError;
            }
            if (body == null) {
                byte[]        buffer    = new byte[1024];
                int           readCount = 0;
                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                // Stops on the first read that returns no bytes, covering both end of stream (-1)
                // and a zero-length read.
                while ((readCount = stream.read(buffer)) > 0) {
                    builder.write(buffer, 0, readCount);
                }
                body = new String(builder.toByteArray(), "UTF-8").trim();
            }
            return body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public String toString() {
            return new StringBuffer("<")
                .append(Integer.toHexString(hashCode()))
                .append(" mStatusCode:" + statusCode)
                .append(" mStream:" + stream)
                .append(">")
                .toString()
            ;
        }
    }
}
