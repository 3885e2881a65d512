/*
 * Picks a random retry delay from a per-attempt range: attempt n uses the nth range added through
 * the builder, and attempts past the last range keep reusing the last one. The builder collects
 * the ranges in order together with maxRetries, and the private constructor copies them and
 * rejects an empty list. nextDelay returns -1 once the attempt count from RetryPolicy reaches
 * maxRetries.
 */
package com.galsario.remote.utils.retry.impl;

import androidx.annotation.NonNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import random.RandomUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GradedRetry extends RetryPolicy {
    private final Logger logger = LoggerFactory.getLogger("ST-WS");

    private final List<AbstractMap.SimpleEntry<Long, Long>> ranges = new ArrayList<>();

    @Override
    public long nextDelay() {
        int gradeCnt = ranges.size();

        long maxRetries = getMaxRetries();
        long num = getAttempts();
        if (num >= maxRetries) {
            return -1;
        } else {
            // Clamps to the last range; with three ranges, attempts 0, 1 and 2 use ranges 0, 1 and
            // 2, and attempts 3 and above use range 2, so the int cast always fits.
            long index = num >= gradeCnt ? gradeCnt-1 : num;
            AbstractMap.SimpleEntry<Long, Long> entry = ranges.get((int) index);
            // The entry key is passed as the lower bound and the value as the upper bound.
            return RandomUtils.randomLong(entry.getKey(), entry.getValue());
        }
    }

    private GradedRetry(@NonNull List<AbstractMap.SimpleEntry<Long, Long>> ranges, long maxRetries) {
        super(maxRetries);
        if (ranges != null) {
            this.ranges.addAll(ranges);
        }
        // Checked after the copy, so a null list and an empty list both fail here; nextDelay
        // relies on at least one range for ranges.get.
        if (this.ranges.size() == 0) {
            throw new IllegalArgumentException("No grades random define");
        }
    }

    public static class GradedRetryBuilder {

        /**
         * Defaults to 0 when setMaxRetries is never called, which makes nextDelay return -1 on the
         * first call.
         */
        private long maxRetries;
        private final List<AbstractMap.SimpleEntry<Long, Long>> ranges = new ArrayList<>();

        public GradedRetry build() {
            return new GradedRetry(ranges, maxRetries);
        }

        public GradedRetryBuilder addRange(long min, long max) {
            AbstractMap.SimpleEntry<Long, Long> entry = new AbstractMap.SimpleEntry<>(min, max);
            ranges.add(entry);
            return this;
        }

        public GradedRetryBuilder addEntry(@NonNull AbstractMap.SimpleEntry<Long, Long> e) {
            ranges.add(e);
            return this;
        }

        public GradedRetryBuilder setMaxRetries(long maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }
    }
}
