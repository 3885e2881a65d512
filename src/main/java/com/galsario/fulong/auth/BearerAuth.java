/*
 * Keeps a bearer access token and refresh token fresh by scheduling refresh tasks on a
 * single-thread scheduled executor, which start creates and the constructor calls. Type 0
 * refreshes the access token and type 1 the refresh token. RefreshTask callbacks are posted back
 * onto the same executor, so their handlers and the scheduled refreshes run one at a time on that
 * thread. A failure while the network is down sets a pending flag that the NetworkMonitor observer
 * retries once the network returns; otherwise the same kind is retried after a backoff. A hard
 * error through onError shuts the executor down and reports to both listeners.
 */
package com.galsario.fulong.auth;

import static app.util.UrlUtils.isEmpty;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.NetworkMonitor;
import com.galsario.fulong.OsProvider;
import com.galsario.fulong.FulongTypes;
import com.galsario.fulong.json.FulongRefreshToken;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.RefreshTask;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BearerAuth extends AuthProvider implements Observer, RefreshTask.RefreshListener {
    private final FulongConfig client;
    private final BearerInfo   tokenState;

    private ScheduledExecutorService executor;
    private ScheduledFuture          accessTokenFuture;
    private ScheduledFuture          refreshTokenFuture;

    /**
     * Set only when a refresh fails with no network; cleared when retryPendingRefresh runs.
     */
    private boolean pendingAccessTokenRetry  = false;
    private boolean pendingRefreshTokenRetry = false;

    /**
     * Guards only the listener calls in handleError; the in-progress and started flags use the
     * instance monitor instead.
     */
    private final Object lock = new Object();

    /**
     * Written from the network observer callback and read by the error handlers on the executor
     * thread.
     */
    private boolean                   networkAvailable;
    /**
     * Floors for the retry backoff: 60 s normally, 360 s in SRS mode.
     */
    private static final long         MIN_DELAY_MS     = 60000L;
    private static final long         SRS_MIN_DELAY_MS = 360000L;
    private              boolean      srsMode          = false;
    private              boolean      started          = false;
    private              boolean      refreshTokenInProgress;
    private              boolean      accessTokenInProgress;

    public BearerAuth(FulongConfig client, String accessToken, long accessTokenTTL, String refreshToken, long refreshTokenTTL) {
        logger.trace("");

        this.client = client;
        // SRS mode is on when the config's user agent version equals the SRS service type's string
        // form; it only raises the backoff floor.
        if(client.getUserAgentVersion().equals(FulongTypes.ServiceType.SRS.toString())) {
            this.srsMode = true;
        }

        this.tokenState = new BearerInfo(refreshToken, refreshTokenTTL, accessToken, accessTokenTTL);

        // Scheduling begins at construction, so callers need no separate start call.
        start();
    }

    // type 0 refreshes the access token, type 1 the refresh token
    private FulongTask buildRefreshTask(int type) {
        return new RefreshTask.RefreshTaskBuilder(client, tokenState.refreshToken)
                .setType(type)
                .setListener(this)
                .build();
    }

    private long computeBackoffDelay(long ttlSeconds) {
        // Five percent of the TTL in ms, e.g. TTL 3600 s gives 180000 ms, while TTL 600 s gives
        // 30000 ms, which is raised to the 60000 ms floor (360000 ms in SRS mode).
        long delay = (long) (ttlSeconds * 1000L * 0.05);
        return srsMode ? Math.max(delay, SRS_MIN_DELAY_MS) : Math.max(delay, MIN_DELAY_MS);
    }

    private void handleAccessTokenError(int type) {
        setInProgress(false, type);
        // Without network the retry waits for the observer instead of a timer; retryPendingRefresh
        // consumes the flag.
        if (!networkAvailable) {
            pendingAccessTokenRetry = true;
            logger.warn("no network");
            return;
        }
        scheduleAccessRefresh(computeBackoffDelay(tokenState.accessTokenTtl));
    }

    private void handleRefreshSuccess(int type, FulongRefreshToken refreshToken) {
        setInProgress(false, type);
        // Only the access token and its expiry change; the refresh-token timer keeps running as
        // scheduled.
        tokenState.updateAccessToken(refreshToken.getAccessToken(), refreshToken.getAccessTokenTTL());
        scheduleAccessRefresh(tokenState.accessRefreshDelay());

        AuthProvider.StateListener listener = this.stateListener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void handleRefreshTokenError(int type) {
        setInProgress(false, type);
        if (!networkAvailable) {
            logger.warn("no network");
            pendingRefreshTokenRetry = true;
            return;
        }
        scheduleRefreshTokenRefresh(computeBackoffDelay(tokenState.refreshTokenTtl));
    }

    private void handleError(int type, String message, int code) {
        setInProgress(false, type);
        // Shuts the executor down and stops observing the network, so no further scheduled refresh
        // of either kind runs after a hard error.
        release();

        synchronized (lock) {
            AuthProvider.ErrorListener errorListener = this.errorListener;
            if (errorListener != null) {
                errorListener.onError(message, code);
            }

            AuthProvider.StateListener stateListener = this.stateListener;
            if (stateListener != null) {
                stateListener.onError(message, code);
            }
        }
    }

    /**
     * A verify reply carries both tokens, so both timers are rescheduled. A malformed reply is
     * logged and the refresh token is retried as after a refresh-token error.
     */
    private void handleVerifySuccess(int type, FulongVerifyJson verifyJson) {
        setInProgress(false, type);
        try {
            FulongVerifyJson.AuthToken token = verifyJson.getUser().getJWTTokens();
            tokenState.updateTokens(token);

            scheduleAccessRefresh(tokenState.accessRefreshDelay());
            scheduleRefreshTokenRefresh(tokenState.refreshTokenDelay());

            AuthProvider.StateListener listener = this.stateListener;
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception ex) {
            logger.error("data error:{}", ex.getMessage());
            handleRefreshTokenError(type);
        }
    }

    private void refreshIfNeeded() {
        // Schedules only when started and no refresh of either kind is in flight, so repeated
        // refresh calls do not stack tasks.
        if (canRefreshAccessToken()) {
            scheduleAccessRefresh(0L);
        }
    }

    private void scheduleInitialRefresh() {
        // Example: a refresh TTL of 86400 s that was just set gives 77760000 ms, so both timers
        // are set, and an access delay of -1 (already expired) is clamped to an immediate refresh.
        // A refresh delay of 0 or -1 schedules only the refresh-token refresh, at once.
        long delay = tokenState.refreshTokenDelay();
        if (delay > 0L) {
            scheduleRefreshTokenRefresh(delay);
            delay = tokenState.accessRefreshDelay();
            scheduleAccessRefresh(delay >= 0L ? delay : 0L);
        } else {
            scheduleRefreshTokenRefresh(0L);
        }
    }

    private void refreshAccessToken() {
        logger.trace("start refresh ac-token");
        // Marks the kind as in flight before the task starts, so the canRefresh checks see it
        // until a callback clears it.
        setInProgress(true, 0);
        buildRefreshTask(0).start();
    }

    private void refreshRefreshToken() {
        logger.trace("start refresh rs-token");
        setInProgress(true, 1);
        buildRefreshTask(1).start();
    }

    private void retryPendingRefresh() {
        // A pending refresh-token retry wins: both flags are cleared and only the refresh token is
        // retried.
        if (pendingRefreshTokenRetry) {
            pendingRefreshTokenRetry = false;
            pendingAccessTokenRetry = false;
            if (canRefreshRefreshToken()) {
                scheduleRefreshTokenRefresh(0L);
            }
            return;
        }
        if (pendingAccessTokenRetry) {
            pendingAccessTokenRetry = false;
            if (canRefreshAccessToken()) {
                scheduleAccessRefresh(0L);
            }
        }
    }

    private synchronized boolean canRefreshAccessToken() {
        // An access refresh is held back while either refresh is in flight; a refresh-token
        // refresh is held back only by another of its own kind.
        return started && !refreshTokenInProgress && !accessTokenInProgress;
    }

    private synchronized boolean canRefreshRefreshToken() {
        return started && !refreshTokenInProgress;
    }

    private synchronized void setInProgress(boolean value, int type) {
        // Types other than 0 and 1 leave both flags untouched.
        if (type == 0) {
            accessTokenInProgress = value;
        } else if (type == 1) {
            refreshTokenInProgress = value;
        }
    }

    private void scheduleAccessRefresh(long delay) {
        // cancel(false) drops a waiting run without interrupting one that is already running, so
        // each kind keeps at most one future waiting.
        if (accessTokenFuture != null) {
            accessTokenFuture.cancel(false);
        }
        accessTokenFuture = executor.schedule(this::refreshAccessToken, delay, TimeUnit.MILLISECONDS);
    }

    private void scheduleRefreshTokenRefresh(long delay) {
        if (refreshTokenFuture != null) {
            refreshTokenFuture.cancel(false);
        }
        refreshTokenFuture = executor.schedule(this::refreshRefreshToken, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Each RefreshTask callback only posts its handler onto the executor, which keeps token state
     * and timers on one thread.
     */
    @Override
    public void onRefreshTokenError(int type) {
        logger.trace("");
        executor.execute(() -> handleRefreshTokenError(type));
    }

    @Override
    public void onVerifySuccess(int type, FulongVerifyJson verifyJson) {
        logger.trace("");
        executor.execute(() -> handleVerifySuccess(type, verifyJson));
    }

    @Override
    public void onError(int type, String message, int code) {
        logger.trace("");
        executor.execute(() -> handleError(type, message, code));
    }

    @Override
    public void onRefreshSuccess(int type, FulongRefreshToken refreshToken) {
        logger.trace("");
        executor.execute(() -> handleRefreshSuccess(type, refreshToken));
    }

    @Override
    public void onAccessTokenError(int type) {
        logger.trace("");
        executor.execute(() -> handleAccessTokenError(type));
    }

    @Override
    public String getAuthorization() {
        // Null while the access token is empty.
        if (!isEmpty(tokenState.accessToken)) {
            return "Bearer " + tokenState.accessToken;
        }
        return null;
    }

    @Override
    public AuthInfo getAuthInfo() {
        return tokenState;
    }

    @Override
    public boolean hasAccessToken() {
        // Checks only for null, so an empty token counts here even though getAuthorization returns
        // null for it.
        return tokenState.accessToken == null ? false : true;
    }

    @Override
    public void refresh() {
        // The listener hears onRefreshing before anything is queued, even when no refresh is then
        // scheduled.
        AuthProvider.StateListener listener = this.stateListener;
        if (listener != null) {
            listener.onRefreshing();
        }
        try {
            executor.execute(this::refreshIfNeeded);
        } catch (RejectedExecutionException ex) {
            logger.warn("refresh skipped:{}", ex.getMessage());
        }
    }

    @Override
    public void release() {
        try {
            executor.shutdownNow();
        } catch (Exception ex) {
            logger.warn("T2 provider release error:{}", ex.getMessage());
        }
        NetworkMonitor.getInstance().deleteObserver(this);
    }

    @Override
    public synchronized void start() {
        // Repeated calls return early; a new executor is made on each start that follows a stop.
        if (started) {
            return;
        }
        started = true;
        executor = Executors.newSingleThreadScheduledExecutor();
        // The network state is read before observing begins, so the first retry decisions have a
        // value.
        networkAvailable = NetworkMonitor.getInstance().isNetworkAvailable();
        NetworkMonitor.getInstance().addObserver(this);
        executor.execute(this::scheduleInitialRefresh);
    }

    @Override
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            executor.shutdownNow();
        } catch (Exception ex) {
            logger.warn("T2 provider stop error:{}", ex.getMessage());
        }
        // Clears both in-flight flags so that a later start can schedule refreshes at once.
        setInProgress(false, 0);
        setInProgress(false, 1);
        NetworkMonitor.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The observable's argument must be a Boolean network flag; a false value only records the
        // loss.
        networkAvailable = (boolean) arg;
        if (networkAvailable) {
            executor.execute(this::retryPendingRefresh);
        }
    }

    /**
     * Token pair with TTLs in seconds and absolute expiry times in ms, each counted from the last
     * update of its token.
     */
    public static class BearerInfo extends AuthInfo {
        private String refreshToken;
        private long   refreshTokenTtl;
        private String accessToken;
        private long   accessTokenTtl;

        /**
         * Absolute times in ms from OsProvider's clock.
         */
        private long accessExpiryMs;
        private long refreshExpiryMs;

        BearerInfo(String refreshToken, long refreshTokenTtl, String accessToken, long accessTokenTtl) {
            this.refreshToken = refreshToken;
            this.refreshTokenTtl = refreshTokenTtl;
            this.accessToken = accessToken;
            this.accessTokenTtl = accessTokenTtl;
            updateExpiry();
        }

        @Override
        public int getType() {
            return TYPE_BEARER;
        }

        // Delay in ms until a tenth of the TTL before expiry; -1 once expired
        long accessRefreshDelay() {
            // Example: TTL 600 s right after an update gives a delay of 60000 and an expiry 600000
            // ahead, so the result is 540000 ms. TTL 0 uses a 10000 ms margin and returns 0 at the
            // expiry instant and -1 after it.
            long delay = (long) (accessTokenTtl * 1000L * 0.1);
            if (delay <= 0L) {
                delay = 10L * 1000L;
            }

            long nowMs = OsProvider.getInstance().getOs().currentTimeMillis();
            if (nowMs > accessExpiryMs) {
                return -1L;
            } else if ((nowMs + delay) >= accessExpiryMs) {
                return 0L;
            } else {
                return accessExpiryMs - delay - nowMs;
            }
        }

        /**
         * Same rule as accessRefreshDelay, applied to the refresh token's TTL and expiry.
         */
        long refreshTokenDelay() {
            long delay = (long) (refreshTokenTtl * 1000L * 0.1);
            if (delay <= 0L) {
                delay = 10L * 1000L;
            }

            long nowMs = OsProvider.getInstance().getOs().currentTimeMillis();
            if (nowMs > refreshExpiryMs) {
                return -1L;
            } else if ((nowMs + delay) >= refreshExpiryMs) {
                return 0L;
            } else {
                return refreshExpiryMs - delay - nowMs;
            }
        }

        /**
         * TTLs are in seconds, e.g. TTL 600 puts expiry 600000 ms after now. Both expiries restart
         * from now here; an access-only update restarts only the access expiry.
         */
        void updateExpiry() {
            long nowMs = OsProvider.getInstance().getOs().currentTimeMillis();
            accessExpiryMs = nowMs + accessTokenTtl * 1000L;
            refreshExpiryMs = nowMs + refreshTokenTtl * 1000L;
        }

        void updateTokens(FulongVerifyJson.AuthToken state) {
            refreshToken = state.getRefreshToken();
            refreshTokenTtl = state.getRefreshTokenTTL();
            accessToken = state.getAccessToken();
            accessTokenTtl = state.getAccessTokenTTL();
            updateExpiry();
        }

        void updateAccessToken(String token, long ttl) {
            accessToken = token;
            accessTokenTtl = ttl;
            accessExpiryMs = OsProvider.getInstance().getOs().currentTimeMillis() + accessTokenTtl * 1000L;
        }
    }
}
