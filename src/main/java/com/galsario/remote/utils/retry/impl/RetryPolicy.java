/*
 * Base for the retry policies: it holds the maxRetries limit and the attempt counter that
 * subclasses read in nextDelay. nextAttempt is the only method that advances the counter, and
 * reset sets it back to 0.
 */
package com.galsario.remote.utils.retry.impl;

import java.io.Serializable;

import retry.RetryConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RetryPolicy implements RetryConfig, Serializable {

    private final Logger logger = LoggerFactory.getLogger("ST-WS");

    private final long maxRetries;

    private long attempts;

    protected RetryPolicy(long maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    final public long nextAttempt() {
        attempts += 1;
        // Example with maxRetries 2: the calls return 1 and then 2, and the third call raises the
        // counter to 3 and throws; the counter stays at 3 until reset.
        if (attempts > maxRetries) {
            throw new IllegalStateException("Had reach the Maximum number of retries");
        }
        return attempts;
    }

    protected final long getAttempts() {
        return attempts;
    }

    protected final long getMaxRetries() {
        return maxRetries;
    }

    @Override
    public void reset() {
        attempts = 0;
    }
}
