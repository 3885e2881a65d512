/*
 * Drives the server-upgrade control of a detail screen, deciding from server-detail snapshots and
 * task results whether an upgrade is offered, running, done or failed, and showing that through an
 * UpgradeCallback that by default toggles the update button, progress view and status icon. A
 * successful onResult sets the upgrading flag and schedules retry on the scheduler given to
 * setScheduler; retry runs the completion task, and each later onServerDetail either ends the flow
 * or schedules another retry. RetryBackoffPolicy limits this polling to a window measured from its
 * start time. onSaveInstanceState and the constructor carry the flag and that start time across
 * recreation. The last error is kept in errorCode for getErrorMessage.
 */
package com.galsario.remote.detail;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.galsario.fulong.json.FulongServerDetailJson;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.remote.Resource;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.TrackingReporter;

import app.ui.binding.ActivityDetailBinding;

import retry.RetryConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerUpgrader {

    public final static int ERROR_NONE = 0;
    public final static int ERROR_UNDEFINED = 1;
    public final static int ERROR_NO_FEATURE = 2;
    public final static int ERROR_GUEST = 3;
    public final static int ERROR_DOWNLOAD = 4;
    public final static int ERROR_INSTALL = 5;
    public final static int ERROR_IN_SESSION = 6;
    public final static int ERROR_OFFLINE = 7;
    public final static int ERROR_TIMEOUT = 8;
    public final static int ERROR_PRELOGIN = 9;
    private final static long MAX_TIMEOUT;
    public final static long FIRST_INTERVAL;
    public final static long DEFAULT_INTERVAL;

    static {
        // With these values the polling window is 600000 ms, the first retry waits 3000 ms and
        // each later one waits 60000 ms.
        TimeUnit timeUnit = TimeUnit.MINUTES;
        MAX_TIMEOUT = timeUnit.toMillis(10);
        FIRST_INTERVAL = TimeUnit.SECONDS.toMillis(3);
        DEFAULT_INTERVAL = timeUnit.toMillis(1);
    }

    /**
     * Null-tolerant view over one detail snapshot: every query returns false, null or an empty
     * string when the snapshot or the part it needs is missing, so the callers can wrap a null
     * argument without checking it.
     */
    public static class ServerUpgradeInfo {
        private final FulongServerDetailJson serverDetail;

        public ServerUpgradeInfo(FulongServerDetailJson serverDetail) {
            this.serverDetail = serverDetail;
        }

        @NonNull
        public String getServerName() {
            if (serverDetail == null) {
                return "";
            }
            return (serverDetail.getInfo() != null) ? serverDetail.getInfo().getName() : "";
        }

        /**
         * Yields a code only for an upgradable server; onServerDetail maps the values 101 to 104,
         * 201 and 202 to ERROR_ constants and treats any other non-null value as ERROR_UNDEFINED.
         */
        public Integer getLastUpdateFailureCode() {
            if (serverDetail == null) {
                return null;
            }
            if (!isUpgradable()) {
                return null;
            }

            FulongServerDetailJson.FulongServerInfo info = serverDetail.getInfo();
            if (info == null) {
                return null;
            }

            return info.getLastUpdateFailureCode();
        }

        /**
         * A server counts as upgradable only when it offers an upgrade action that is not
         * read-only; the failure code and the failed and pending checks all return nothing unless
         * this holds.
         */
        public boolean isUpgradable() {
            if (serverDetail == null) {
                return false;
            }

            FulongServerDetailJson.FulongServerActions actions = serverDetail.getActions();
            if (actions == null) {
                return false;
            }

            return actions.getUpgrade() != null && !actions.getUpgrade().isReadOnly();
        }

        public boolean hasActiveSession() {
            if (serverDetail == null) {
                return false;
            }
            FulongServerDetailJson.FulongServerInfo info = serverDetail.getInfo();
            if (info == null) {
                return false;
            }

            FulongServerDetailJson.Sessions sessions = info.getSessions();
            // Any non-empty list among the five session kinds counts as an active session; null
            // lists are skipped rather than treated as empty-but-present.
            return sessions != null && (
                    (sessions.getChat() != null && sessions.getChat().size() > 0) ||
                            (sessions.getRemote() != null && sessions.getRemote().size() > 0) ||
                            (sessions.getFile() != null && sessions.getFile().size() > 0) ||
                            (sessions.getCmpt() != null && sessions.getCmpt().size() > 0) ||
                            (sessions.getDiagnosis() != null && sessions.getDiagnosis().size() > 0)
            );
        }

        public boolean isOnline() {
            if (serverDetail == null) {
                return false;
            }
            FulongServerDetailJson.FulongServerInfo info = serverDetail.getInfo();
            if (info == null) {
                return false;
            }
            // Comparing against Boolean.TRUE makes a missing online flag count as offline.
            return Boolean.TRUE.equals(info.isOnline());
        }

        public boolean isLoggedOut() {
            if (serverDetail == null) {
                return false;
            }
            FulongServerDetailJson.FulongServerInfo info = serverDetail.getInfo();
            if (info == null) {
                return false;
            }
            FulongServerJson.FulongOSLogon osLogon = info.getOsLogonInfo();
            if (osLogon == null) {
                return false;
            }
            // Only an explicit false counts as logged out, so a missing logon flag is treated as
            // logged in.
            return Boolean.FALSE.equals(osLogon.getLogonNow());
        }

        public boolean isUpdateFailed() {
            if (serverDetail == null) {
                return false;
            }
            if (!isUpgradable()) {
                return false;
            }

            FulongServerDetailJson.FulongServerInfo info = serverDetail.getInfo();
            // Failed and pending both need a request time and differ only in whether a failure
            // time is present, so at most one of them is true for a snapshot.
            return info != null && info.getUpdateRequestedAt() != null && info.getLastUpdateFailedAt() != null;
        }

        public boolean isUpdatePending() {
            if (serverDetail == null) {
                return false;
            }
            if (!isUpgradable()) {
                return false;
            }
            FulongServerDetailJson.FulongServerInfo info = serverDetail.getInfo();
            return info != null && info.getUpdateRequestedAt() != null && info.getLastUpdateFailedAt() == null;
        }
    }

    /**
     * Restricts the int parameters of the callback to the ERROR_ constants at compile time; the
     * annotation is not kept at run time.
     */
    @IntDef({ServerUpgrader.ERROR_NONE, ServerUpgrader.ERROR_UNDEFINED,
            ServerUpgrader.ERROR_NO_FEATURE, ServerUpgrader.ERROR_GUEST, ServerUpgrader.ERROR_DOWNLOAD, ServerUpgrader.ERROR_INSTALL,
            ServerUpgrader.ERROR_IN_SESSION, ServerUpgrader.ERROR_OFFLINE, ServerUpgrader.ERROR_TIMEOUT, ServerUpgrader.ERROR_PRELOGIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpgradeTag {
    }

    public interface UpgradeCallback {
        void onAvailable(boolean available);

        void onSuccess();

        void onUpgrading();

        void onUpgradeError(@UpgradeTag int code);

        void onInfoError(@UpgradeTag int code);
    }

    /**
     * Time-boxed polling policy: a start time of 0 means the window has not begun, and the first
     * nextDelay call records the current time and returns firstInterval. Later calls return
     * defaultInterval until more than maxTimeout has passed since the start, then -1, which
     * scheduleRetry reads as the end. With defaults, a start at t and a call at t+600001 ms
     * returns -1.
     */
    public static class RetryBackoffPolicy implements RetryConfig {
        private final long maxTimeout;
        private final long firstInterval;
        private final long defaultInterval;

        private long startTime;
        private long retryCount;

        @Override
        public long nextDelay() {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                return firstInterval;
            }
            if (System.currentTimeMillis() - startTime > maxTimeout) {
                return -1;
            }

            return defaultInterval;
        }

        @Override
        public long nextAttempt() throws IllegalStateException {
            if (System.currentTimeMillis() - startTime > maxTimeout) {
                throw new IllegalStateException("Had reach the Maximum number of retries");
            }
            return ++retryCount;
        }

        public long getStartTime() {
            return startTime;
        }

        /**
         * Used to restore a saved start time and, with 0, to begin a fresh window; reset does not
         * touch the start time.
         */
        public RetryBackoffPolicy setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        @Override
        public void reset() {
            retryCount = 0;
        }

        private RetryBackoffPolicy(Builder builder) {
            this.maxTimeout = builder.maxTimeout;
            this.firstInterval = builder.firstInterval;
            this.defaultInterval = builder.defaultInterval;
        }

        /**
         * Without setters the built policy uses the class-level 10-minute window, 3-second first
         * delay and 1-minute later delays.
         */
        public static class Builder {
            private long maxTimeout = MAX_TIMEOUT;
            private long firstInterval = FIRST_INTERVAL;
            private long defaultInterval = DEFAULT_INTERVAL;

            public RetryBackoffPolicy build() {
                return new RetryBackoffPolicy(this);
            }

            public Builder setDefaultInterval(long defaultInterval) {
                this.defaultInterval = defaultInterval;
                return this;
            }

            public Builder setFirstInterval(long timeout) {
                this.firstInterval = timeout;
                return this;
            }

            public Builder setMaxTimeout(long timeout) {
                this.maxTimeout = timeout;
                return this;
            }
        }
    }

    private final Logger logger = LoggerFactory.getLogger("ST-Upgrade");
    private final ActivityDetailBinding binding;
    /**
     * Stays null until setScheduler is called; scheduleRetry then marks the upgrade as running but
     * schedules nothing.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Set by scheduleRetry and cleared only where onServerDetail reaches a final outcome; it
     * selects upgrade errors over info errors and is saved across recreation.
     */
    private boolean upgrading;

    private String serverName;
    /**
     * Default callback that maps each upgrade state onto the three views. onUpgrading and the
     * tracked branch of onUpgradeError write into sessionOptions, so setSessionOptions must be
     * called before those callbacks fire.
     */
    private UpgradeCallback callback = new UpgradeCallback() {
        @Override
        public void onAvailable(boolean available) {
            binding.update.setVisibility(available ? View.VISIBLE : View.GONE);
            binding.updatingProgress.setVisibility(View.GONE);
            binding.updateStatus.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess() {
            binding.update.setVisibility(View.GONE);
            binding.updatingProgress.setVisibility(View.GONE);
            binding.updateStatus.setVisibility(View.VISIBLE);
            binding.updateStatus.setImageDrawable(ContextCompat.getDrawable(binding.updateStatus.getContext(), R.drawable.update_success));
            binding.updateStatus.setClickable(false);
        }

        @Override
        public void onUpgrading() {
            binding.update.setVisibility(View.GONE);
            binding.updatingProgress.setVisibility(View.VISIBLE);
            binding.updateStatus.setVisibility(View.GONE);
            sessionOptions.setStartTime(System.currentTimeMillis());
        }

        @Override
        public void onUpgradeError(@UpgradeTag int error) {
            binding.update.setVisibility(View.VISIBLE);
            binding.updatingProgress.setVisibility(View.GONE);
            if (error != ERROR_NONE) {
                binding.updateStatus.setVisibility(View.VISIBLE);
                binding.updateStatus.setImageDrawable(ContextCompat.getDrawable(binding.updateStatus.getContext(), R.drawable.update_error));
            } else {
                binding.updateStatus.setVisibility(View.GONE);
            }

            // Only these three errors are reported to tracking. Each closes the session options
            // with an end time, and the frame-rate values 102 and 103 match the server failure
            // codes that onServerDetail maps to in-session and pre-login.
            if (error == ERROR_IN_SESSION || error == ERROR_PRELOGIN || error == ERROR_OFFLINE) {

                switch (error) {
                    case ERROR_IN_SESSION:
                        sessionOptions.setEndTime(System.currentTimeMillis());
                        sessionOptions.setFrameRate(102);
                        break;
                    case ERROR_OFFLINE:
                        sessionOptions.setEndTime(System.currentTimeMillis());
                        sessionOptions.setFrameRate(105);
                        break;
                    case ERROR_PRELOGIN:
                        sessionOptions.setEndTime(System.currentTimeMillis());
                        sessionOptions.setFrameRate(103);
                        break;
                }

                TrackingReporter.reportEvent(TrackingEntries.createUpdateSrsEntry(sessionOptions));
            }
        }

        @Override
        public void onInfoError(@UpgradeTag int code) {
            binding.update.setVisibility(View.VISIBLE);
            binding.updatingProgress.setVisibility(View.GONE);
            // Info errors use a separate drawable from upgrade errors, so a failure found while
            // idle looks different from one raised during an upgrade.
            if (code != ERROR_NONE) {
                binding.updateStatus.setVisibility(View.VISIBLE);
                binding.updateStatus.setImageDrawable(ContextCompat.getDrawable(binding.updateStatus.getContext(), R.drawable.upgrade_error_other));
            } else {
                binding.updateStatus.setVisibility(View.GONE);
            }
        }
    };

    private SessionOptions sessionOptions;
    private Runnable completion;

    /**
     * Field initializers run before the constructor body, so the constructor's restore step always
     * sees this default policy; a policy set later through setRetryPolicy does not receive the
     * restored start time.
     */
    private RetryConfig retryPolicy = new RetryBackoffPolicy.Builder().build();

    /**
     * Reads the keys written by onSaveInstanceState; restoring the original start time keeps the
     * polling window measured from the first start, so a resume long after recreation can time out
     * at once.
     */
    public ServerUpgrader(@NonNull ActivityDetailBinding binding, Bundle internalState) {
        this.binding = binding;

        if (internalState != null && internalState.containsKey("upgrading")) {
            upgrading = internalState.getBoolean("upgrading");
            if (retryPolicy instanceof RetryBackoffPolicy) {
                ((RetryBackoffPolicy) retryPolicy)
                        .setStartTime(internalState.getLong("upgradeTime"));
            }
        }
    }

    /**
     * Runs on the scheduler's own thread, not necessarily the UI thread.
     */
    private void onRetryTimeout() {
        retry();
    }

    /**
     * All notify helpers skip the call when setCallback has cleared the callback to null.
     */
    private void notifyInfoError(@UpgradeTag int code) {
        logger.trace("");
        if (callback != null) {
            callback.onInfoError(code);
        }
    }

    private void notifyUpgradeError(@UpgradeTag int code) {
        logger.trace("");
        if (callback != null) {
            callback.onUpgradeError(code);
        }
    }

    private void notifyAvailable(boolean available) {
        logger.trace("");
        if (callback != null) {
            callback.onAvailable(available);
        }
    }

    private void notifyUpgrading() {
        logger.trace("");
        if (callback != null) {
            callback.onUpgrading();
        }
    }

    private void notifySuccess() {
        logger.trace("");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void release() {

    }

    /**
     * Holds the last error; getErrorMessage returns null only while it is still ERROR_NONE.
     */
    private int errorCode = ERROR_NONE;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns null for a null context or ERROR_NONE; ERROR_UNDEFINED and any value without its own
     * case share the default text, and the in-session text is formatted with serverName, using an
     * empty string when it is unset.
     */
    public String getErrorMessage(Context context) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        String errorText = null;
        switch (errorCode) {
            case ERROR_NONE: {
                break;
            }
            case ERROR_DOWNLOAD: {
                errorText = resources.getString(R.string.upgrade_srs_error_download);
                break;
            }
            case ERROR_GUEST: {
                errorText = resources.getString(R.string.upgrade_srs_error_guest);
                break;
            }
            case ERROR_IN_SESSION: {
                errorText = resources.getString(R.string.upgrade_srs_error_in_session, serverName == null ? "" : serverName);
                break;
            }
            case ERROR_INSTALL: {
                errorText = resources.getString(R.string.upgrade_srs_error_install);
                break;
            }
            case ERROR_NO_FEATURE: {
                errorText = resources.getString(R.string.upgrade_srs_error_no_feat);
                break;
            }
            case ERROR_OFFLINE: {
                errorText = resources.getString(R.string.upgrade_srs_error_offline);
                break;
            }
            case ERROR_PRELOGIN: {
                errorText = resources.getString(R.string.upgrade_srs_error_prelogin);
                break;
            }
            case ERROR_TIMEOUT: {
                errorText = resources.getString(R.string.upgrade_srs_timeout);
                break;
            }
            default: {
                errorText = resources.getString(R.string.upgrade_srs_error_undefined);
                break;
            }
        }

        return errorText;
    }

    /**
     * Logs only on a real change, so setting the same code twice leaves one warning.
     */
    private void setErrorCode(@UpgradeTag int code) {
        if (errorCode != code) {
            logger.warn("setUpgrade error to {}", code);
            errorCode = code;
        }
    }

    /**
     * Sets upgrading before asking for a delay, so a false return, which means the window has run
     * out, still leaves upgrading true; it returns true even when no scheduler is set and nothing
     * is queued.
     */
    private boolean scheduleRetry() {
        logger.trace("");
        upgrading = true;
        long delay = retryPolicy.nextDelay();
        if (delay == -1) {
            return false;
        }
        if (scheduler != null) {
            scheduler.schedule(this::onRetryTimeout, delay, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    @UiThread
    public void resume() {
        logger.trace("");
        if (upgrading) {
            if (!scheduleRetry()) {
                setErrorCode(ERROR_TIMEOUT);
                notifyUpgradeError(errorCode);
            }
        }
    }

    @UiThread
    public void onServerDetail(@Nullable FulongServerDetailJson data) {
        logger.trace("");
        ServerUpgradeInfo serverUpgradeInfo = new ServerUpgradeInfo(data);
        if (!serverUpgradeInfo.isUpgradable()) {
            if (upgrading) {
                upgrading = false;
                notifySuccess();
            } else {
                notifyAvailable(false);
            }
            return;
        }

        if (serverUpgradeInfo.isUpdatePending()) {
            if (upgrading) {
                if (!serverUpgradeInfo.isOnline()) {
                    upgrading = false;
                    setErrorCode(ERROR_OFFLINE);
                    notifyUpgradeError(errorCode);
                } else if (serverUpgradeInfo.hasActiveSession()) {
                    upgrading = false;
                    setErrorCode(ERROR_IN_SESSION);
                    notifyUpgradeError(errorCode);
                } else if (serverUpgradeInfo.isLoggedOut()) {
                    upgrading = false;
                    setErrorCode(ERROR_PRELOGIN);
                    notifyUpgradeError(errorCode);
                } else if (!scheduleRetry()) {
                    setErrorCode(ERROR_TIMEOUT);
                    notifyUpgradeError(errorCode);
                }
            } else {
                setErrorCode(ERROR_TIMEOUT);
                notifyUpgradeError(errorCode);
            }
            return;
        }

        // This local shadows the errorCode field, which is why the notifications below read
        // this.errorCode.
        Integer errorCode = serverUpgradeInfo.getLastUpdateFailureCode();
        if (errorCode != null) {  // wrap up a srs decision
            switch (errorCode) {
                case 101:
                    setErrorCode(ERROR_NO_FEATURE);
                    break;
                case 102:
                    setErrorCode(ERROR_IN_SESSION);
                    break;
                case 103:
                    setErrorCode(ERROR_PRELOGIN);
                    break;
                case 104:
                    setErrorCode(ERROR_GUEST);
                    break;
                case 201:
                    setErrorCode(ERROR_DOWNLOAD);
                    break;
                case 202:
                    setErrorCode(ERROR_INSTALL);
                    break;
                default:
                    setErrorCode(ERROR_UNDEFINED);
            }

            // report an upgrade error while upgrading, otherwise an info error
            if (upgrading) {
                // Offline overrides the mapped server code: code 102 from an offline server ends
                // as ERROR_OFFLINE, and setErrorCode logs both changes.
                upgrading = false;
                if (!serverUpgradeInfo.isOnline()) {
                    setErrorCode(ERROR_OFFLINE);
                }
                notifyUpgradeError(this.errorCode);
            } else {
                notifyInfoError(this.errorCode);
            }
            return;
        }

        // Reached only when the server is upgradable, has no pending request and no stored failure
        // code.
        notifyAvailable(true);
        return;
    }

    /**
     * Writes nothing while idle, so a recreated instance starts with upgrading false and a fresh
     * policy.
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (upgrading) {
            outState.putBoolean("upgrading", true);
            if (retryPolicy instanceof RetryBackoffPolicy) {
                outState.putLong("upgradeTime", ((RetryBackoffPolicy) retryPolicy).getStartTime());
            }
        }
    }

    @UiThread
    public void onResult(Resource<DetailViewModel.TaskResult> rs, FulongServerDetailJson data) {
        logger.trace("");
        if (rs == null) {
            return;
        }

        ServerUpgradeInfo serverUpgradeInfo = new ServerUpgradeInfo(data);

        switch (rs.status) {
            case LOADING: {
                notifyUpgrading();
                break;
            }

            // On SUCCESS, keep retrying until the server reports the real upgrade state
            case SUCCESS: {
                // Called before the checks, so the start time is stamped in sessionOptions and an
                // error callback then replaces the progress view straight away.
                notifyUpgrading();
                if (!serverUpgradeInfo.isOnline()) {
                    setErrorCode(ERROR_OFFLINE);
                    notifyUpgradeError(errorCode);
                } else if (serverUpgradeInfo.hasActiveSession()) {
                    setErrorCode(ERROR_IN_SESSION);
                    notifyUpgradeError(errorCode);
                } else if (serverUpgradeInfo.isLoggedOut()) {
                    setErrorCode(ERROR_PRELOGIN);
                    notifyUpgradeError(errorCode);
                } else {
                    // If the window left by an earlier upgrade has expired, it is reopened so the
                    // new upgrade starts with the first delay.
                    if (!scheduleRetry() && retryPolicy instanceof RetryBackoffPolicy) {
                        ((RetryBackoffPolicy) retryPolicy).setStartTime(0);
                        // With the start time back at 0, nextDelay records a new start and returns
                        // firstInterval, so this second call cannot report a timeout.
                        scheduleRetry();
                    }
                }
                break;
            }
            default: {
                setErrorCode(ERROR_UNDEFINED);
                notifyUpgradeError(errorCode);
                break;
            }
        }
    }

    @VisibleForTesting
    public void retry() {
        logger.trace("");
        try {
            retryPolicy.nextAttempt();
        } catch (IllegalStateException e) {
            // retries exhausted; the task still runs
        }
        if (this.completion != null) {
            this.completion.run();
        }
    }

    @VisibleForTesting
    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    /**
     * Supplies both the executor for delayed retries and the task each retry runs; neither is used
     * until scheduleRetry and retry are reached.
     */
    public ServerUpgrader setScheduler(ScheduledExecutorService scheduler, Runnable task) {
        this.scheduler = scheduler;
        this.completion = task;
        return this;
    }

    @VisibleForTesting
    public void setRetryPolicy(RetryConfig retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /**
     * The name is used only to format the in-session error text.
     */
    public ServerUpgrader setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    /**
     * Must be set before the default callback reaches onUpgrading or a tracked upgrade error,
     * since both write into these options.
     */
    public ServerUpgrader setSessionOptions(SessionOptions options) {
        this.sessionOptions = options;
        return this;
    }
}
