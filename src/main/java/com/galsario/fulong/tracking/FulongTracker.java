/*
 * Sends API response timing records to a tracking server in the background from one lazily created
 * instance. track() classifies the HTTP code and joins the client info and the record into one
 * string. It builds a fresh request carrying the auth token stored on a template request, and
 * hands an executor to a one-thread pool. That pool queues at most four tasks and, when full,
 * drops the oldest queued one to admit the new one. Enabling, client info and session key must be
 * set before track() sends anything.
 */
package com.galsario.fulong.tracking;

import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.galsario.fulong.executor.AbstractHttpExecutor;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.executor.UrlConnectionExecutor;
import com.galsario.fulong.security.SslConfig;

/**
 * Thread safe class to upload API response tracking records.
 * <p/>
 * Usage:
 * <pre class="prettyprint">
 * FulongTracker tracker = FulongTracker.getInstance();
 * tracker.getTrackingInfo().setClientId("A-CLIENT-UUID");
 * tracker.track(startTime, apiCode, httpCode, errCode);
 * </pre>
 */
public class FulongTracker {

    /**
     * Receives the HTTP status code of each tracking response, on the pool's thread.
     */
    public interface StatusListener {
        void onStatusChanged(int code);
    }

    private static final Logger LOG = LoggerFactory.getLogger("ST-Fulong");

    // Queue configuration
    /**
     * Max queue length
     */
    static final int QUEUE_CAPACITY = 4;


    /**
     * Thread pool size
     */
    static final int POOL_SIZE = 1;

    private PasswordAuthentication credentials;
    private boolean authEnabled;
    private boolean enabled;
    private TrackingClientInfo trackingInfo;
    /**
     * Static, so setBaseUrl changes the URL used by every request newRequest creates afterwards.
     */
    private static String baseUrl = "https://tracking.example";

    // Notified with the HTTP status code of each tracking response.
    private StatusListener statusListener;
    /**
     * Last HTTP code reported by a tracking response; it is 0 until the first response arrives.
     */
    private int statusCode;

    /**
     * Keep the latest pending task which would be overwritten by new coming task.
     */
    private Future<?> pendingTask;

    /**
     * Each response records its code and notifies the listener. Returning false is the value
     * onResponse gives the executor.
     */
    private final AbstractHttpExecutor.ExecutorListener responseListener = new AbstractHttpExecutor.ExecutorListener() {
        @Override
        public void onStatus(String line, int status) {
        }

        @Override
        public boolean onResponse(int returnCode, AbstractHttpExecutor.Response response) {
            statusCode = response.getCode();
            if (statusListener != null) {
                statusListener.onStatusChanged(statusCode);
            }
            return false;
        }
    };

    private final HttpRequest request;

    /**
     * Can be replaced through setExecutorFactory; by default it creates a UrlConnectionExecutor.
     */
    private AbstractHttpExecutor.ExecutorFactory executorFactory = new AbstractHttpExecutor.ExecutorFactory() {
        @Override
        public AbstractHttpExecutor create(int id, HttpRequest param, AbstractHttpExecutor.ExecutorListener listener) {
            return new UrlConnectionExecutor(id, param, listener);
        }
    };

    private static FulongTracker instance;

    /**
     * Thread pool for asynchronous execution
     */
    private final ExecutorService executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
            0L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY, true),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * The shared request holds the common settings. Each track() call sends its own request
     * carrying the new record.
     */
    private FulongTracker() {
        // The template request built here is not sent itself; it only carries the auth token that
        // setSessionKey stores.
        request = newRequest();
    }

    private static HttpRequest newRequest() {
        HttpRequest request = new HttpRequest();
        request.setBaseUrl(baseUrl);
        request.setPathSuffix("api/fulong");
        // The session id field carries the default locale's language code, such as "en".
        request.setSessionId(Locale.getDefault().getLanguage());
        return request;
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static FulongTracker getInstance() {
        if (instance == null) {
            instance = new FulongTracker();
        }
        return instance;
    }

    /**
     * Track and the response record to server
     *
     * @param startTime the time to send request
     * @param apiCode   the api tracking code
     * @param code      the http response code
     * @param errorId   the response specific error code from fulong server, null if none
     */
    public synchronized void track(long startTime, int apiCode, int code, Integer errorId) {

        // Check if tracking is enabled
        if (!isEnabled()) {
            // While disabled, calls return at once and nothing is queued.
            return;
        }

        if (trackingInfo == null) {
            return;
        }

        // Elapsed time in milliseconds from the caller's startTime, for example one taken from
        // now().
        long responseTime = System.currentTimeMillis() - startTime;

        int result;
        // 200 maps to success and 408 to timeout. 0 means skipped, and every other code counts as
        // a failure.
        switch (code) {
            case HttpURLConnection.HTTP_OK:
                result = TrackingRecord.RESULT_SUCCESS;
                break;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                result = TrackingRecord.RESULT_TIMEOUT;
                break;
            case 0:
                result = TrackingRecord.RESULT_SKIPPED;
                break;
            default:
                result = TrackingRecord.RESULT_FAILURE;
        }

        // A code of 0 produces no record at all.
        if (TrackingRecord.RESULT_SKIPPED == result) {
            return;
        }

        String errorString = "";
        // For failures and timeouts the HTTP code itself becomes the error text; for example, 500
        // becomes "500".
        if (TrackingRecord.RESULT_SUCCESS != result) {
            errorString = Integer.toString(code);
        }

        TrackingRecord record = new TrackingRecord();
        record.setApiCode(Integer.toString(apiCode));
        record.setResult(Integer.toString(result));
        record.setTime(Long.toString(responseTime));
        record.setError(errorString);
        if (errorId != null) {
            record.setCode(String.valueOf(errorId));
        }

        try {
            // The client info and the record are joined with a comma into the API name. Their
            // toString methods throw AssertionError for an empty client id, a device type of "0"
            // or an API code of "0". The catch of Throwable below logs that, so such records are
            // never sent.
            StringBuilder sessionId = new StringBuilder(trackingInfo.toString()).append(",").append(record);
            // Each call gets its own request with the current static base URL and the template's
            // auth token, so records queued together do not share state.
            HttpRequest trackRequest = newRequest().setAuthToken(request.getAuthToken());
            trackRequest.setApiName(sessionId.toString());

            final AbstractHttpExecutor httpExecutor = executorFactory.create(0, trackRequest, responseListener);
            httpExecutor.setDetailEnabled(false);

            // A new SSL socket factory and the current proxy credentials are applied to every
            // executor.
            httpExecutor.setSocketFactory(SslConfig.create().getSocketFactory());
            httpExecutor.setProxyAuth(authEnabled, credentials);

            // Only the newest future is kept, so cancelPending reaches only the last submitted
            // record.
            pendingTask = executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        httpExecutor.run();

                    } catch (Exception e) {
                        // Failures on the pool thread are only logged; track() has already
                        // returned.
                        LOG.warn("Failed to execute tracking - {}", e.getMessage());
                    }
                }
            });

        } catch (Throwable e) {
            LOG.warn("Invalid argument", e);
        }
    }

    /**
     * Keep local cached tracking client info
     *
     * @return TrackingClientInfo instance
     */
    public synchronized TrackingClientInfo getTrackingInfo() {
        // Created with defaults on first call, so callers can set fields on the returned object
        // before tracking.
        if (trackingInfo == null) {
            trackingInfo = new TrackingClientInfo();
        }
        return trackingInfo;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBaseUrl(URL baseUrl) {
        // Writes the static field, then updates the template request to match.
        this.baseUrl = baseUrl.toString();
        request.setBaseUrl(this.baseUrl);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCredentials(boolean authEnabled, String username, String password) {
        this.authEnabled = authEnabled;
        // A null password becomes an empty character array.
        this.credentials = new PasswordAuthentication(username, (password != null) ? password.toCharArray() : new char[0]);
    }

    public void setExecutorFactory(AbstractHttpExecutor.ExecutorFactory executorFactory) {
        this.executorFactory = executorFactory;
    }

    public synchronized void setTrackingInfo(TrackingClientInfo info) {
        trackingInfo = info;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public void setSessionKey(String sessionKey) {
        // Stored on the template request; each later track() copies it into its own request.
        request.setAuthToken(sessionKey);
    }

    /**
     * Current time stamp in milli seconds
     *
     * @return milli seconds for now
     */
    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * Cancel the latest pending tracking
     */
    public synchronized void cancelPending() {
        if (pendingTask != null) {
            // Passing true interrupts the pool thread if that record is already being sent.
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }
}
