package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.AbstractHttpExecutor;
import com.galsario.fulong.executor.UrlConnectionExecutor;
import com.galsario.fulong.response.FulongResponse;

import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A job against the web service run as a chain of API calls on the config's executor.
 * <p>
 * {@link #start()} calls {@link #handleResponse} with step 0 and no response; a subclass submits
 * its first call there with {@link #submitRequest}. Each reply comes back to handleResponse under
 * the step it was submitted with, with a status: {@link #STATUS_RECEIVED} when an HTTP 200 reply was
 * read, else the error code of the transfer ({@link #RESULT_CERT_ERROR}, {@link #RESULT_PROXY_ERROR},
 * {@link #RESULT_NETWORK_ERROR}, {@link #RESULT_HTTP_ERROR}). handleResponse returns true to send the
 * same call again. When no call is left, the task ends with the result of the last reply
 * ({@link #mapResultCode}, then {@link #adjustResultCode}): {@link #RESULT_SUCCESS} for a 20200
 * reply, {@link #RESULT_API_ERROR} for another API result code, {@link #RESULT_CANCELLED} after
 * {@link #cancel()}; the listener hears it once, with finished true. Commands that a reply carries
 * go to the config's session store.
 */
public abstract class FulongTask {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Fulong");

    public static final int RESULT_NONE = 0;
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_SUCCESS = 2;
    public static final int STATUS_RECEIVED = 2;
    /** The certificate results, as the sign-in reads them: expired, not trusted, not yet valid. */
    public static final int RESULT_CERT_EXPIRED = 11;
    public static final int RESULT_CERT_ERROR = 12;
    public static final int RESULT_CERT_NOT_YET_VALID = 13;
    public static final int RESULT_PROXY_ERROR = 4;
    public static final int RESULT_NETWORK_ERROR = 5;
    public static final int RESULT_HTTP_ERROR = 6;
    public static final int RESULT_API_ERROR = 7;
    /** The result the callers read as a failed authentication (LoginDataManager signs out on it). */
    public static final int RESULT_AUTH_ERROR = 3;

    /** The API result code of a call that succeeded. */
    public static final int API_OK = 20200;

    public interface TaskListener {
        void onTaskFinished(FulongTask task, int resultCode, boolean finished);
    }

    private final FulongConfig client;
    private final ExecutorService executor;
    private final Queue<Object[]> pending = new ArrayDeque<>();
    private volatile TaskListener listener;
    private volatile boolean cancelled;
    private volatile Future<?> future;
    private volatile int resultCode = RESULT_NONE;
    private volatile FulongResponse lastResponse;
    private volatile AbstractHttpExecutor.Response response;
    private int retries;
    private int connectTimeout = -1;
    private int readTimeout = -1;

    protected FulongTask(FulongConfig client) {
        this(client, null);
    }

    /**
     * Runs on the given executor instead of the config's.
     */
    protected FulongTask(FulongConfig client, ExecutorService executor) {
        this.client = client;
        this.executor = executor;
    }

    public FulongConfig getClient() {
        return client;
    }

    /**
     * Connect timeout of each call in ms; the executor's default when not set.
     */
    public void setRequestTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        this.readTimeout = millis;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void startWith(TaskListener listener) {
        setListener(listener);
        start();
    }

    public synchronized void start() {
        cancelled = false;
        resultCode = RESULT_NONE;
        future = (executor != null ? executor : client.getExecutor()).submit(this::run);
    }

    /**
     * Stops the chain; the listener hears {@link #RESULT_CANCELLED}.
     */
    public void cancel() {
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
        finish(RESULT_CANCELLED);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Queues a call; it is sent after the current step returns.
     */
    protected void submitRequest(int requestCode, ApiRequest request) {
        synchronized (pending) {
            pending.add(new Object[]{requestCode, request});
        }
    }

    protected void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Called for step 0 (request and response null) and for each reply. The base asks for the
     * call to be sent again when the service answered 503 (busy), up to the config's retry count.
     */
    protected boolean handleResponse(int requestCode, ApiRequest request, int status, FulongResponse response) {
        if (response != null && response.getHttpCode() == 503 && retries < client.getRetryCount()) {
            retries++;
            return true;
        }
        return false;
    }

    /**
     * The result of a reply that was read: {@link #RESULT_SUCCESS} for HTTP 200 with 20200,
     * {@link #RESULT_API_ERROR} for HTTP 200 with another code, {@link #RESULT_HTTP_ERROR} otherwise.
     */
    protected int mapResultCode(int httpCode, int fulongCode) {
        if (httpCode != HttpURLConnection.HTTP_OK) {
            return RESULT_HTTP_ERROR;
        }
        return fulongCode == API_OK ? RESULT_SUCCESS : RESULT_API_ERROR;
    }

    protected int adjustResultCode(int resultCode, int httpCode, int fulongCode, FulongResponse response) {
        // A reply that logs the account off ends its session: the call failed its authentication.
        return response.getCommands() != null && response.getCommands().isForceLogOff() ? RESULT_AUTH_ERROR : resultCode;
    }

    /**
     * The status of one transfer: {@link #STATUS_RECEIVED} for an HTTP 200 reply that was read,
     * else the error that stopped it.
     */
    protected int toStatus(FulongResponse response) {
        switch (response.getStatus()) {
            case HTTP_RESULT_SUCC:
                return response.getHttpCode() == HttpURLConnection.HTTP_OK && !response.isFailed()
                        ? STATUS_RECEIVED : RESULT_HTTP_ERROR;
            case HTTP_RESULT_CERT_UNTRUST:
                return RESULT_CERT_ERROR;
            case HTTP_RESULT_CERT_INVALID:
                return RESULT_CERT_NOT_YET_VALID;
            case HTTP_RESULT_CERT_EXPIRED:
                return RESULT_CERT_EXPIRED;
            case HTTP_RESULT_PROXY:
                return RESULT_PROXY_ERROR;
            default:
                return RESULT_NETWORK_ERROR;
        }
    }

    private void run() {
        retries = 0;
        handleResponse(0, null, RESULT_NONE, null);
        while (!cancelled) {
            final Object[] next;
            synchronized (pending) {
                next = pending.poll();
            }
            if (next == null) {
                break;
            }
            final int code = (Integer) next[0];
            final ApiRequest request = (ApiRequest) next[1];
            AbstractHttpExecutor executor = new UrlConnectionExecutor(code, request, new AbstractHttpExecutor.ExecutorListener() {
                @Override
                public boolean onResponse(int taskId, AbstractHttpExecutor.Response httpResponse) {
                    if (cancelled) {
                        return false;
                    }
                    response = httpResponse;
                    FulongResponse fulongResponse = new FulongResponse(httpResponse, request.getResponseType(), request.isXml());
                    lastResponse = fulongResponse;
                    client.getSessionStore().dispatch(fulongResponse.getCommands(), fulongResponse.getMessages());
                    return handleResponse(taskId, request, toStatus(fulongResponse), fulongResponse);
                }

                @Override
                public void onStatus(String host, int port) {
                    LOG.debug("{} answered from {}:{}", request.getApiTag(), host, port);
                }
            });
            // HTTPS calls check the service's certificate against the platform's trusted ones.
            executor.setSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            if (connectTimeout >= 0) {
                executor.setConnectTimeout(connectTimeout);
            }
            if (readTimeout >= 0) {
                executor.setReadTimeout(readTimeout);
            }
            String proxyUser = client.getProxyUser();
            executor.setProxyAuth(client.isVerbose(), proxyUser == null ? null
                    : new PasswordAuthentication(proxyUser, client.getProxyPassword() == null
                    ? new char[0] : client.getProxyPassword().toCharArray()));
            executor.run();
        }
        if (cancelled) {
            return;
        }
        FulongResponse last = lastResponse;
        int result = RESULT_NONE;
        if (last != null) {
            int status = toStatus(last);
            result = status == STATUS_RECEIVED ? mapResultCode(last.getHttpCode(), last.getResultCode()) : status;
            result = adjustResultCode(result, last.getHttpCode(), last.getResultCode(), last);
        }
        finish(result);
    }

    private void finish(int code) {
        synchronized (this) {
            if (resultCode != RESULT_NONE) {
                return;
            }
            resultCode = code;
        }
        TaskListener l = listener;
        if (l != null) {
            l.onTaskFinished(this, code, true);
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * The task's result so far ({@link #RESULT_NONE} while it runs).
     */
    public int getState() {
        return resultCode;
    }

    public ApiResult getApiResult() {
        return getSession();
    }

    /**
     * The last reply, parsed.
     */
    public FulongResponse getLastResponse() {
        return lastResponse;
    }

    /**
     * The last reply as the executor read it.
     */
    public AbstractHttpExecutor.Response getResponse() {
        return response;
    }

    /**
     * The HTTP status and message and the API code and messages of the last reply, or null
     * before any reply.
     */
    public ApiResult getSession() {
        FulongResponse last = lastResponse;
        if (last == null) {
            return null;
        }
        return new ApiResult.ApiResultBuilder()
                .setStatusAndMessage(last.getHttpCode(), last.getReason())
                .setCodeAndDetails(last.getResultCode() == -1 ? null : last.getResultCode(), last.getMessages())
                .build();
    }

    /**
     * The certificates the service presented, when the transfer kept them.
     */
    public X509Certificate[] getServerCertificates() {
        AbstractHttpExecutor.Response r = response;
        Object certificates = r == null ? null : r.getExtra().get("certificates");
        return certificates instanceof X509Certificate[] ? (X509Certificate[]) certificates : null;
    }
}
