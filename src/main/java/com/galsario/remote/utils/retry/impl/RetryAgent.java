/*
 * Drives retries on an Android Handler: start asks the RetryConfig for the next delay and posts
 * retryTask after it, and when the task runs it advances the attempt count with nextAttempt and
 * hands the result to the listener. The status moves from UNINT to INIT through reset, to STARTED
 * through start, and to STOPPED through stop. start does nothing until reset has been called once,
 * nor after stop until the next reset. start, stop and reset are synchronized and remove pending
 * callbacks first, so at most one retryTask is queued.
 */
package com.galsario.remote.utils.retry.impl;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import retry.RetryConfig;
import retry.RetryController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Overview:</b><br> {@link RetryAgent} schedules retries with the delay given by {@link RetryConfig}
 * and passes the attempt number to {@link RetryListener} to retry the job.
 */
public class RetryAgent implements RetryController {

    private final Logger logger = LoggerFactory.getLogger("ST-WS");

    /**
     * Volatile because retryTask reads it on the handler's thread, while setListener can run on
     * another thread.
     */
    private volatile RetryListener listener;

    private final Handler handler;
    private final RetryConfig retryPolicy;

    private RetryState status = RetryState.UNINT;

    public RetryAgent(Handler handler, @NonNull RetryConfig retryPolicy) {
        this.handler = handler;
        this.retryPolicy = retryPolicy;
    }

    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // The listener receives the attempt number returned by nextAttempt. With the
            // RetryPolicy subclasses here, start posts only while attempts < maxRetries, so this
            // call stays within the limit and does not throw.
            long delay = retryPolicy.nextAttempt();
            if (listener != null) {
                listener.onRetry(delay);
            }
        }
    };

    private void setStatus(@NonNull RetryState newState) {
        if (this.status != newState) {
            this.status = newState;
            logger.trace("--> status:{}", newState);
        }
    }

    @Override
    public void setListener(RetryListener l) {
        this.listener = l;
    }

    @VisibleForTesting
    public RetryState getStatus() {
        return status;
    }

    @Override
    public synchronized void reset() {
        logger.trace("");
        handler.removeCallbacks(retryTask);
        retryPolicy.reset();
        setStatus(RetryState.INIT);
    }

    @Override
    public synchronized long start() {
        long delay = -1;
        // UNINT needs a reset first, and STOPPED needs a reset to resume; in both cases -1 is
        // returned and nothing is posted.
        if (RetryState.STOPPED != status && RetryState.UNINT != status) {
            handler.removeCallbacks(retryTask);

            // The delay is computed before the attempt count advances, which happens only when
            // retryTask runs, so two start calls before the task fires reuse the same attempt
            // number.
            delay = retryPolicy.nextDelay();
            if (-1 != delay) {
                handler.postDelayed(retryTask, delay);
                logger.info("RetryAgent delay {} ms to reconnect", delay);
            } else {
                logger.info("had reach the Maximum number of retries");
            }
            // STARTED is set even when the limit is reached and nothing is posted, so stop still
            // works afterwards.
            setStatus(RetryState.STARTED);
        } else {
            logger.warn("RetryAgent IllegalState:{}", status);
        }
        return delay;
    }

    @Override
    public synchronized void stop() {
        // Calling stop from UNINT, INIT or STOPPED only logs.
        if (status != RetryState.STARTED) {
            logger.warn(" RetryAgent has't started yet, status:{}, skip stop", status);
            return;
        }
        handler.removeCallbacks(retryTask);
        setStatus(RetryState.STOPPED);
    }

    @VisibleForTesting
    public enum RetryState {
        /**
         * exception state
         */
        UNINT,
        /**
         * will arrange retry job with {@link #start()} has called.
         */
        INIT,
        /**
         * {@link #start} has been called.
         */
        STARTED,
        /**
         * {@link #stop} called. will skip every {@link #start}.
         */
        STOPPED;
    }
}
