package retry;

/**
 * Runs retries on a schedule from a RetryConfig and tells the listener of each one.
 */
public interface RetryController {

    interface RetryListener {
        void onRetry(long value);
    }

    void setListener(RetryListener listener);

    void reset();

    /**
     * Schedules the next retry and returns its delay.
     */
    long start();

    void stop();
}
