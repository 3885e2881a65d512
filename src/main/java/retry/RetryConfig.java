package retry;

/**
 * When to retry: the delay before the next try and the count of tries, which throws
 * IllegalStateException once no try is left.
 */
public interface RetryConfig {
    long nextDelay();

    long nextAttempt() throws IllegalStateException;

    void reset();
}
