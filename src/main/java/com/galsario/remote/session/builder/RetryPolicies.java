/*
 * Maps a retry policy type to a retry configuration. Four types use a time-window retry with a
 * first delay, a delay range, a window length and a retry cap. The exponential type uses graded
 * delay ranges with a retry cap. create returns null for any type outside the five constants.
 */
package com.galsario.remote.session.builder;

import com.galsario.remote.utils.retry.impl.GradedRetry;
import com.galsario.remote.utils.retry.impl.TimeWindowRetry;

import retry.RetryConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public class RetryPolicies {
    public static final int NO_LIMIT = -1;

    public static final int TYPE_DEFAULT = 5;
    public static final int TYPE_SHORT = 2;
    public static final int TYPE_LONG = 3;
    public static final int TYPE_FAST = 1;
    public static final int TYPE_EXPONENTIAL = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RetryPolicyType {
    }

    /**
     * Each call builds a new configuration object.
     */
    public static RetryConfig create(@RetryPolicyType int type) {
        RetryConfig config;
        switch (type) {
            case TYPE_DEFAULT:
                config = createDefault();
                break;
            case TYPE_SHORT:
                config = createShort();
                break;
            case TYPE_LONG:
                config = createLong();
                break;
            case TYPE_FAST:
                config = createFast();
                break;
            case TYPE_EXPONENTIAL:
                config = createExponential();
                break;
            default:
                config = null;
                break;
        }

        return config;
    }

    private static RetryConfig createDefault() {
        // The first delay is 5000 ms and later delays fall between 2000 and 10000 ms, within a
        // 120000 ms window and at most 10 retries.
        return new TimeWindowRetry.TimeWindowRetryBuilder()
                .setFirstDelay((int) TimeUnit.SECONDS.toMillis(5))
                .setMinDelay((int) TimeUnit.SECONDS.toMillis(2))
                .setMaxDelay((int) TimeUnit.SECONDS.toMillis(10))
                .setWindowMillis((int) TimeUnit.MINUTES.toMillis(2))
                .setMaxRetries(10)
                .build();
    }

    private static RetryConfig createShort() {
        // Same window and cap as the default, with a 4000 ms first delay and delays capped at 4000
        // ms.
        return new TimeWindowRetry.TimeWindowRetryBuilder()
                .setFirstDelay((int) TimeUnit.SECONDS.toMillis(4))
                .setMinDelay((int) TimeUnit.SECONDS.toMillis(2))
                .setMaxDelay((int) TimeUnit.SECONDS.toMillis(4))
                .setWindowMillis((int) TimeUnit.MINUTES.toMillis(2))
                .setMaxRetries(10)
                .build();
    }

    private static RetryConfig createLong() {
        // The first delay is 30000 ms and later tries are 8000 to 15000 ms apart, within a 600000
        // ms window and up to 120 retries. That window still fits easily in an int.
        return new TimeWindowRetry.TimeWindowRetryBuilder()
                .setFirstDelay((int) TimeUnit.SECONDS.toMillis(30))
                .setMinDelay((int) TimeUnit.SECONDS.toMillis(8))
                .setMaxDelay((int) TimeUnit.SECONDS.toMillis(15))
                .setWindowMillis((int) TimeUnit.MINUTES.toMillis(10))
                .setMaxRetries(120)
                .build();
    }

    private static RetryConfig createFast() {
        // The first delay is 16000 ms and later delays are 8000 to 15000 ms, within the default's
        // two-minute window and 10-retry cap.
        return new TimeWindowRetry.TimeWindowRetryBuilder()
                .setFirstDelay((int) TimeUnit.SECONDS.toMillis(16))
                .setMinDelay((int) TimeUnit.SECONDS.toMillis(8))
                .setMaxDelay((int) TimeUnit.SECONDS.toMillis(15))
                .setWindowMillis((int) TimeUnit.MINUTES.toMillis(2))
                .setMaxRetries(10)
                .build();
    }

    private static RetryConfig createExponential() {
        // Two delay ranges, 5000 to 20000 ms and then 10000 to 30000 ms, added in that order, with
        // at most 2 retries.
        return new GradedRetry.GradedRetryBuilder()
                .addRange(TimeUnit.SECONDS.toMillis(5), TimeUnit.SECONDS.toMillis(20))
                .addRange(TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(30))
                .setMaxRetries(2)
                .build();
    }
}
