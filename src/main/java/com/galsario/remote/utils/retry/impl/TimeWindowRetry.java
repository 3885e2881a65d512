package com.galsario.remote.utils.retry.impl;

import androidx.annotation.NonNull;

import random.RandomUtils;

/**
 * The first delay is firstDelay. Later delays are random between minDelay and maxDelay until
 * windowMillis has passed since the first nextDelay call after a reset; after that the result is
 * -1.
 */
public class TimeWindowRetry extends RetryPolicy {

    /**
     * The time window duration for the retry delay strategy in milliseconds.
     */
    private final long windowMillis;

    /**
     * The first delay value in milliseconds.
     */
    private final long firstDelay;

    /**
     * The minimum delay time in milliseconds.
     */
    private final int minDelay;

    /**
     * The maximum delay time in milliseconds.
     */
    private final int maxDelay;

    /**
     * Timestamp of the first retry attempt, initialized to 0 and set back to 0 by reset.
     */
    private long firstAttemptTime;

    /**
     * No values are checked here, and builder fields default to 0.
     */
    private TimeWindowRetry(@NonNull TimeWindowRetryBuilder builder) {
        super(builder.maxRetries);
        this.windowMillis = builder.windowMillis;
        this.minDelay = builder.minDelay;
        this.maxDelay = builder.maxDelay;
        this.firstDelay = builder.firstDelay;
    }

    @Override
    public long nextDelay() {
        long maxRetries = getMaxRetries();
        long num = getAttempts();

        long delay;
        if (num >= maxRetries) {
            return -1;
        }
        // 0 marks that no delay has been handed out since the last reset. The window starts at this
        // call and is measured by the wall clock.
        if (firstAttemptTime == 0) {
            firstAttemptTime = System.currentTimeMillis();
            delay = firstDelay;
        } else {
            // With windowMillis 60000, any call more than 60 s after the first returns -1, even if
            // attempts remain.
            if (System.currentTimeMillis() - firstAttemptTime > windowMillis) {
                return -1;
            } else {
                delay = RandomUtils.randomInt(minDelay, maxDelay);
            }
        }
        return delay;
    }

    @Override
    public void reset() {
        super.reset();

        // reset the window, so the next nextDelay hands out firstDelay again
        firstAttemptTime = 0;
    }

    public static class TimeWindowRetryBuilder {

        private long windowMillis;
        private long maxRetries;
        private int minDelay;
        private int maxDelay;
        private long firstDelay;

        public TimeWindowRetry build() {
            return new TimeWindowRetry(this);
        }

        public TimeWindowRetryBuilder setWindowMillis(long timeWindowMillis) {
            this.windowMillis = timeWindowMillis;
            return this;
        }

        public TimeWindowRetryBuilder setMinDelay(int minDelay) {
            this.minDelay = minDelay;
            return this;
        }

        public TimeWindowRetryBuilder setMaxDelay(int maxDelay) {
            this.maxDelay = maxDelay;
            return this;
        }

        public TimeWindowRetryBuilder setFirstDelay(int firstDelay) {
            this.firstDelay = firstDelay;
            return this;
        }

        public TimeWindowRetryBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }
    }
}
