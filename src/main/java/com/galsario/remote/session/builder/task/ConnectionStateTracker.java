/*
 * Times one connection phase and reports its outcome. A subclass decides when to call start() and
 * stop(). start leaves the idle state and records the start time. stop returns to idle, stores the
 * retry flag, computes the duration, and runs the onTracked hook and possibly the onError hook
 * before notifying the listener. The idle flag guards both calls, so a repeated start or stop only
 * logs a warning. canStart asks the listener for permission, and resolveAuthType maps a server's
 * category to an auth type.
 */
package com.galsario.remote.session.builder.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.utils.ConnectKeys;
import com.galsario.remote.utils.KeyCodeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConnectionStateTracker {
    private final Logger logger = LoggerFactory.getLogger("ST-SessionBuilder");

    private boolean connected;
    private long startTime;
    private long endTime;
    private long duration;
    /**
     * Starts idle, so the first start() proceeds, and a stop() before any start() only warns.
     */
    private boolean idle = true;
    /**
     * May be null. In that case canStart() is always false and stop() skips the onStopped
     * notification.
     */
    private final ConnectionStateListener listener;

    public abstract void begin();
    public abstract void update(ConnectTarget target);
    public abstract String getName();

    public ConnectionStateTracker(ConnectionStateListener listener){
        this.listener = listener;
    }

    public interface ConnectionStateListener {
        void onStopped(@NonNull final ConnectionStateTracker tracker, final boolean canRetry);
        boolean isAllowed(@NonNull final ConnectionStateTracker tracker);
    }

    /**
     * Default no-op hooks that subclasses override; reportState calls them during stop().
     */
    protected void onError(@NonNull final SessionOptions context, @NonNull final SessionBuilder.ConnectError state){

    }
    protected void onTracked(@NonNull final SessionOptions context, @NonNull final ServerBean serverBean){

    }

    /**
     * Without a listener the answer is false, so a tracker built with null can never be allowed to
     * start.
     */
    protected final boolean canStart() {
        ConnectionStateListener listener = this.listener;
        if (null != listener) {
            return listener.isAllowed(this);
        }
        return false;
    }

    /**
     * A second call while not idle keeps the first startTime, so the duration measures from the
     * earliest start.
     */
    protected final void start(@NonNull ConnectTarget result) {
        logger.trace("mIsIdle:{}", idle);

        if (idle) {
            setIdle(false);
            startTime = System.currentTimeMillis();
        } else {
            logger.warn("ConnState is already started");
        }
    }

    /**
     * isConnected() afterwards reflects the canRetry passed here. Duration is end minus start; for
     * example, a start at 1000 ms and a stop at 1250 ms give 250.
     */
    protected final void stop(@NonNull ConnectTarget result, boolean canRetry) {
        logger.trace("mIsIdle:{}", idle);

        if (idle) {
            logger.warn("ConnState is already stopped");
        } else {
            setIdle(true);
            setConnected(canRetry);
            endTime = System.currentTimeMillis();
            setDuration(endTime - startTime);
            // reportState receives result.isReady() as its canBeRetry argument, not this method's
            // canRetry parameter.
            reportState(result.getSessionContext(), result.getState(), result.getServer(), result.isReady());

            ConnectionStateListener listener = this.listener;
            if (null != listener) {
                // The listener is called last, after the timings, flags and hooks have all been
                // updated.
                listener.onStopped(this, canRetry);
            }
        }
    }

    /**
     * Default no-op, so timings, idle and connected keep their values unless a subclass overrides
     * this.
     */
    public void reset() {
    }

    public final long getDuration() {
        return duration;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final boolean isIdle() {
        return idle;
    }

    private final void setDuration(final long duration) {
        this.duration = duration;
    }

    /**
     * Logs only on an actual change; setting the same value is silent.
     */
    private final void setConnected(final boolean connected) {
        if(this.connected != connected){
            this.connected = connected;
            logger.trace("ConnState Change result --> {}", connected);
        }
    }

    protected final void setIdle(final boolean idle) {
        if(this.idle != idle){
            this.idle = idle;
            logger.trace("ConnState Change Idle status --> {}", idle);
        }
    }

    private final void reportState(@NonNull final SessionOptions context, @NonNull SessionBuilder.ConnectError state,
                                   @Nullable ServerBean serverBean, boolean canBeRetry) {
        // This branch only logs, and execution continues, so onTracked still runs for a null or
        // cancelled state.
        if (state == null || SessionBuilder.ConnectError.ERROR_CONNECT_BUILDER_CANCEL == state) {
            logger.trace("ConnState skip tracking, no match error type:{}",state);
        }

        onTracked(context,serverBean);

        // onError runs only when the target is not ready and the state is anything other than
        // ERROR_NONE, a cancelled state included.
        if(!canBeRetry && SessionBuilder.ConnectError.ERROR_NONE != state){
            onError(context, state);
        }
    }

    /**
     * The digit-nine check comes first, so a category matching both checks yields AUTH_RMM; a
     * category matching neither falls back to AUTH_SPID.
     */
    public static ConnectKeys.AuthKeys.AuthType resolveAuthType(@NonNull final ServerBean serverBean) {
        final int category = serverBean.getCategory();
        if (KeyCodeUtils.isDigitNineKey(category)) {
            return ConnectKeys.AuthKeys.AuthType.AUTH_RMM;
        } else if (KeyCodeUtils.isTextInputKey(category)) {
            return ConnectKeys.AuthKeys.AuthType.AUTH_SHARE;
        } else {
            return ConnectKeys.AuthKeys.AuthType.AUTH_SPID;
        }
    }
}
