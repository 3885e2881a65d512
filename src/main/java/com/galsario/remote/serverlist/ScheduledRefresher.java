/*
 * Drives server-list refreshes through a Handler on the supplied looper. scheduleAfter queues a
 * foreground message and, when background refresh is enabled, a background message; handleMessage
 * turns each message into a refresh call on the ServerProbe. The probe callback forwards every
 * event to the listener set by setRefreshListener, records the time of each successful run and,
 * unless stop has been called, queues the next background round. Foreground and background runs
 * are told apart by the autoConnect flag of their ProbeArguments, which also sets the background
 * flag of every RefreshSchedule sent to the bound listener. onRequestChanged must supply non-null
 * arguments before any message fires, because refresh reads them without a null check.
 */
package com.galsario.remote.serverlist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.AnyThread;
import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongScheduleServerJson;
import com.galsario.remote.Resource;
import com.galsario.remote.bean.ItemPage;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.serverlist.ServerProbe.ProbeResult;
import com.galsario.remote.serverlist.ServerProbe.ProbeSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Refreshes the server list in the foreground and, if enabled, in the background,
 * by posting delayed messages to a handler on the given looper.
 */
public class ScheduledRefresher implements RefreshScheduler, Handler.Callback {
    private final Logger log = LoggerFactory.getLogger("ST-Refresh");

    public static final int RETRY_DELAY_SEC = 15;
    public static final long DEFAULT_DELAY_SEC = 60;

    private final int MSG_FOREGROUND = 0;
    private final int MSG_BACKGROUND = 1;

    private final ServerProbe client;

    private final Handler handler;
    private final boolean backgroundEnabled;
    /**
     * Set by stop and cleared by scheduleAfter; while it is true, a finished refresh does not
     * queue another background round.
     */
    private boolean stopped = false;

    private final RefreshInterval foregroundPolicy;
    private final RefreshInterval backgroundPolicy;

    /**
     * Times from SystemClock.elapsedRealtime of the last successful foreground and background
     * refresh. They are handed to the interval policies when a pending message is replaced or the
     * refresher stops.
     */
    private long lastForegroundRefresh;
    private long lastBackgroundRefresh;

    /**
     * Each message carries the arguments held when it was obtained, so a later onRequestChanged
     * does not change messages already queued.
     */
    private ProbeArguments foregroundConfig;
    private ProbeArguments backgroundConfig;
    private RefreshSchedule.RefreshScheduleListener scheduleCallback;
    private ServerProbe.ProbeCallback refreshListener;

    public ScheduledRefresher(Context context, ServerProbe client, Looper looper, boolean enableBackgroundRefresh, RefreshInterval foregroundPolicy, RefreshInterval backgroundPolicy) {
        this.client = client;
        this.backgroundEnabled = enableBackgroundRefresh;

        // Every message sent through this handler is delivered to handleMessage on this object, on
        // the given looper's thread.
        handler = new Handler(looper, this);

        this.foregroundPolicy = foregroundPolicy;
        this.backgroundPolicy = backgroundPolicy;
    }

    @AnyThread
    private void scheduleBackground(long delay) {
        // The message is obtained before removeMessages runs, so only older queued background
        // messages are dropped and the new one is still sent.
        Message message = handler.obtainMessage(MSG_BACKGROUND, backgroundConfig);
        handler.removeMessages(MSG_BACKGROUND);
        handler.sendMessageDelayed(message, delay);
        log.trace("delay:{} ms", delay);
    }

    /**
     * Announces RUNNING for the run's side, then starts the probe with a callback that relays
     * every event to refreshListener. This refresher's handler is passed along with the callback.
     */
    private void refresh(@NonNull final ProbeArguments argument) {
        log.trace("");

        if (scheduleCallback != null) {
            scheduleCallback.onScheduleChanged(RefreshSchedule.running(argument.autoConnect));
        }

        client.start(argument, new ServerProbe.ProbeCallback() {
            @Override
            public void onResult(@NonNull Resource<ProbeResult> result) {
                if (refreshListener != null) {
                    refreshListener.onResult(result);
                }
                // Only SUCCESS, ERROR and CANCEL end the run; SUCCESS records its finish time and
                // falls through to them. Any other status is forwarded but returns before the idle
                // state and the rescheduling.
                switch (result.status) {
                    case SUCCESS:
                        // autoConnect marks a background run, so its timestamp goes to
                        // lastBackgroundRefresh.
                        if (argument.autoConnect) {
                            lastBackgroundRefresh = SystemClock.elapsedRealtime();
                        } else {
                            lastForegroundRefresh = SystemClock.elapsedRealtime();
                        }
                    case ERROR:
                    case CANCEL:
                        break;
                    default:
                        return;
                }

                if (scheduleCallback != null) {
                    scheduleCallback.onScheduleChanged(RefreshSchedule.idle(argument.autoConnect));
                }
                // refresh the next round while the refresh is in the background
                if (shouldRefreshInBackground()) {
                    log.trace("refresh is finished, schedule the next round refreshing");
                    // After any finished run, foreground or background, the background policy is
                    // reset and a new background message replaces any queued one. Background
                    // rounds therefore keep chaining until stop is called.
                    backgroundPolicy.reset();
                    scheduleBackground(backgroundPolicy.getDefaultDelay());
                }
            }

            @Override
            public void onServerAdded(@NonNull ServerBean2 bean) {
                if (refreshListener != null) {
                    refreshListener.onServerAdded(bean);
                }
            }

            @Override
            public void onServersLoaded(@NonNull List<ServerBean2> beans, @Nullable List<FulongScheduleServerJson> schedule, @Nullable ItemPage tags) {
                if (refreshListener != null) {
                    refreshListener.onServersLoaded(beans, schedule, tags);
                }
            }

            @Override
            public void onSourceChanged(@NonNull ProbeSource style) {
                if (refreshListener != null) {
                    refreshListener.onSourceChanged(style);
                }
            }

            @Override
            public void onError(ServerPreferenceData data) {
                if (refreshListener != null) {
                    refreshListener.onError(data);
                }
            }

            @Override
            public void onServerRemoved(@NonNull ServerBean2 bean) {
                if (refreshListener != null) {
                    refreshListener.onServerRemoved(bean);
                }
            }
        }, handler);
    }

    @UiThread
    private void scheduleForeground(long delay) {
        Message message = handler.obtainMessage(MSG_FOREGROUND, foregroundConfig);
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(message, delay);
        log.trace("delay:{} ms", delay);
    }

    private boolean shouldRefreshInBackground() {
        return !stopped && backgroundEnabled;
    }

    /**
     * Clears stopped, then queues both rounds. When a message of a kind is already queued, it is
     * replaced and the matching last refresh time is first given to its policy. The background
     * delay comes from the policy's default, while the foreground delay is computed from the
     * caller's delay and unit. Each round is announced as PENDING before it is sent.
     */
    @Override
    @UiThread
    public void scheduleAfter(long delay, @NonNull TimeUnit unit) {
        log.trace("+, delayTime:{}", delay);
        stopped = false;
        if (backgroundEnabled) {
            if (handler.hasMessages(MSG_BACKGROUND)) {
                handler.removeMessages(MSG_BACKGROUND);
                backgroundPolicy.setLastTime(lastBackgroundRefresh);
            }

            final long delayFinal = backgroundPolicy.getDefaultDelay();
            log.trace("start MSG_BACKGROUND delay:{} ms", delayFinal);

            if (scheduleCallback != null) {
                scheduleCallback.onScheduleChanged(RefreshSchedule.pending(true));
            }
            handler.sendMessageDelayed(handler.obtainMessage(MSG_BACKGROUND, backgroundConfig), delayFinal);
        }

        if (handler.hasMessages(MSG_FOREGROUND)) {
            handler.removeMessages(MSG_FOREGROUND);
            foregroundPolicy.setLastTime(lastForegroundRefresh);
        }
        final long delayFinal = foregroundPolicy.computeDelay(delay, unit);
        log.trace("start MSG_FOREGROUND delay:{} ms", delayFinal);
        if (scheduleCallback != null) {
            scheduleCallback.onScheduleChanged(RefreshSchedule.pending(false));
        }
        handler.sendMessageDelayed(handler.obtainMessage(MSG_FOREGROUND, foregroundConfig), delayFinal);
        log.trace("-");
    }

    @Override
    public void bindListener(RefreshSchedule.RefreshScheduleListener callback) {
        this.scheduleCallback = callback;
    }

    @Override
    public void onRequestChanged(@Nullable ProbeArguments foreground, @Nullable ProbeArguments background) {
        this.foregroundConfig = foreground;
        this.backgroundConfig = background;
    }

    @Override
    public void setRefreshListener(ServerProbe.ProbeCallback listener) {
        refreshListener = listener;
    }

    /**
     * A foreground message clears the whole queue, including a pending background round, before
     * refreshing. A background message clears only other background messages, so a queued
     * foreground round still fires. Returns true so the Handler does no further handling.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        final ProbeArguments args = (ProbeArguments) msg.obj;
        switch (msg.what) {
            case MSG_FOREGROUND:
                log.trace("MSG_FOREGROUND");
                handler.removeCallbacksAndMessages(null);
                refresh(args);
                break;
            case MSG_BACKGROUND:
                log.trace("MSG_BACKGROUND");
                handler.removeMessages(MSG_BACKGROUND);
                refresh(args);
                break;
        }
        return true;
    }

    /**
     * Sets stopped first, so a result delivered after client.cancel does not queue another
     * background round. Then it drops every queued message, hands both last refresh times to the
     * policies and reports both sides idle.
     */
    @Override
    @UiThread
    public void stop() {
        log.trace("+");
        this.stopped = true;
        client.cancel();
        handler.removeCallbacksAndMessages(null);
        foregroundPolicy.setLastTime(lastForegroundRefresh);
        backgroundPolicy.setLastTime(lastBackgroundRefresh);
        if (scheduleCallback != null) {
            scheduleCallback.onScheduleChanged(RefreshSchedule.idle(true));
            scheduleCallback.onScheduleChanged(RefreshSchedule.idle(false));
        }
        log.trace("-");
    }

    /**
     * Immutable state report sent to the schedule listener: which of IDLE, PENDING or RUNNING
     * applies, and whether it concerns the background (autoConnect) side. Only the three factories
     * create instances.
     */
    public static class RefreshSchedule {
        public final boolean background;
        @NonNull
        public final RefreshState state;

        private RefreshSchedule(@NonNull RefreshState state, boolean background) {
            this.state = state;
            this.background = background;
        }

        public static RefreshSchedule idle(boolean background) {
            return new RefreshSchedule(RefreshState.IDLE, background);
        }

        public static RefreshSchedule pending(boolean background) {
            return new RefreshSchedule(RefreshState.PENDING, background);
        }

        public static RefreshSchedule running(boolean background) {
            return new RefreshSchedule(RefreshState.RUNNING, background);
        }

        @Override
        public String toString() {
            return "RefreshSchedule{" +
                    "state=" + state +
                    ", background=" + background +
                    '}';
        }

        public enum RefreshState {
            IDLE, PENDING, RUNNING
        }

        /**
         * Receives every state change; it is set through bindListener, which replaces any earlier
         * listener.
         */
        interface RefreshScheduleListener {
            void onScheduleChanged(@NonNull RefreshSchedule schedule);
        }
    }
}
