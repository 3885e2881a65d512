/*
 * Hands out the same fixed delay for each retry until the attempt count kept by RetryPolicy
 * reaches maxRetries, then returns -1 so no further retry is scheduled.
 */
package com.galsario.remote.utils.retry.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FixedDelayRetry extends RetryPolicy {
    private final Logger logger = LoggerFactory.getLogger("ST-WS");

    private final long delay;

    public FixedDelayRetry(long delay, long maxRetries) {
        super(maxRetries);

        this.delay = delay;
    }

    @Override
    public long nextDelay() {
        long maxRetries = getMaxRetries();
        long num = getAttempts();
        // With maxRetries 3, attempts 0, 1 and 2 get the delay and attempt 3 gets -1.
        if (num >= maxRetries) {
            return -1;
        } else {
            return delay;
        }
    }
}
