/*
 * Computes an exponential backoff delay with random jitter: the base is timeBase doubled per
 * attempt and capped at timeMax, then a jitter up to randRange is added or subtracted at random,
 * with a correction by randRange when the result crosses timeMax or timeMin. The builder gathers
 * the five settings and the private constructor validates them. lastIndex remembers the attempt
 * index at which the cap was first hit, so later attempts reuse it instead of shifting further,
 * and reset clears it along with the attempt count. nextDelay returns -1 once attempts reach
 * maxRetries.
 */
package com.galsario.remote.utils.retry.impl;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import random.RandomUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RandomBackoffRetry extends RetryPolicy {

    private final Logger logger = LoggerFactory.getLogger("ST-WS");

    /**
     * Long.MAX_VALUE means the cap has not been hit yet, so Math.min leaves the attempt number
     * unchanged.
     */
    private long lastIndex = Long.MAX_VALUE;

    /**
     * The initial time base delay in milliseconds.
     */
    private final long timeBase;
    private final long timeMin;
    private final long timeMax;
    /**
     * Upper bound of the jitter; the constructor requires 0 <= randRange <= timeBase.
     */
    private final long randRange;
    private final SecureRandom random;

    /**
     * Synchronized because lastIndex is read and written here.
     */
    @Override
    public synchronized long nextDelay() {
        long maxRetries = getMaxRetries();
        long attemptNum = getAttempts();


        if (attemptNum >= maxRetries) {
            return -1;
        }

        long delay = 0;
        // Drawn before the branch because it is used on every path, including the timeBase == 0
        // case where it is the whole delay.
        long jitter = RandomUtils.randomLong(0, randRange);

        //default is Max attempt
        int attemptIndex = (int) Math.min(attemptNum, lastIndex);

        if (timeBase > 0) {
            // Calculate the simple exponential backoff with jitter
            long backoffRange = timeBase * (1L << attemptIndex);

            // avoid exceed timeMax
            if (backoffRange > timeMax) {
                backoffRange = timeMax;
                // set last index avoid accumulate error
                lastIndex = attemptIndex;
            }

            // Randomly choose between adding or subtracting the jitter
            // then when the trick happed, keep it under timeMax
            if (random.nextDouble() > 0.5) {
                delay = backoffRange + jitter;
                // Trace: backoffRange 5000, timeMax 5000, randRange 300, jitter 200 gives 5200,
                // which is above the cap, so the delay becomes 4900.
                if (delay > timeMax) {
                    delay -= randRange;
                }
            }
            // keep a minimum delay timeMin for subtract backoff
            else {
                delay = backoffRange - jitter;
                // Trace: backoffRange 1000, timeMin 900, randRange 300, jitter 200 gives 800,
                // which is below timeMin, so the delay becomes 1100.
                if (delay < timeMin) {
                    delay += randRange;
                }
            }
        } else if (timeBase == 0) {
            // The constructor forces randRange to 0 whenever timeBase is 0, since randRange may
            // not exceed timeBase.
            delay = jitter;
        }
        return delay;
    }

    @Override
    public void reset() {
        // Also clears lastIndex so the next round starts doubling from timeBase again.
        super.reset();

        // reset the last index
        lastIndex = Long.MAX_VALUE;
    }

    private RandomBackoffRetry(@NonNull RandomBackoffRetryBuilder lb) {
        super(lb.maxRetries);

        this.timeBase = lb.timeBase;
        this.timeMin = lb.timeMin;
        this.timeMax = lb.timeMax;
        this.randRange = lb.randRange;
        this.random = new SecureRandom();

        // The checks run after the fields are assigned and together require 0 <= randRange <=
        // timeBase and timeMin <= timeBase <= timeMax; maxRetries is not checked.
        if (timeBase < 0) {
            throw new IllegalArgumentException("timeBase should >= 0");
        }
        if (randRange < 0) {
            throw new IllegalArgumentException("timeBase should >= 0");
        }
        if (timeMin > timeMax) {
            throw new IllegalArgumentException("timeMax should larger than timeMin");
        }
        if (timeBase > timeMax) {
            throw new IllegalArgumentException("timeBase should smaller than timeMax");
        }
        if (timeBase < timeMin) {
            throw new IllegalArgumentException("timeBase should larger than timeMin");
        }
        if (randRange > timeBase) {
            throw new IllegalArgumentException("randRange should smaller than timeBase");
        }
    }

    public static class RandomBackoffRetryBuilder {

        /**
         * All settings default to 0, which passes every constructor check and makes nextDelay
         * return -1 on the first call, because maxRetries is 0.
         */
        private long timeBase;
        private long timeMax;
        private long maxRetries;
        private long timeMin;
        private long randRange;

        public RandomBackoffRetry build() {
            return new RandomBackoffRetry(this);
        }

        /**
         * @param timeBase initial time base delay in milliseconds minimum delta.
         */
        public RandomBackoffRetryBuilder setTimeBase(long timeBase) {
            this.timeBase = timeBase;
            return this;
        }

        public RandomBackoffRetryBuilder setTimeMax(long timeMax) {
            this.timeMax = timeMax;
            return this;
        }

        public RandomBackoffRetryBuilder setMaxRetries(long maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public RandomBackoffRetryBuilder setTimeMin(long timeMin) {
            this.timeMin = timeMin;
            return this;
        }

        public RandomBackoffRetryBuilder setRandRange(long randRange) {
            this.randRange = randRange;
            return this;
        }
    }
}
