package retry;

/**
 * Runs a {@link RetryConfig}: start() schedules the next attempt and returns its delay (-1 when
 * none is left), stop() cancels it, reset() begins a new series.
 */
public interface RetryController {

    void setListener(RetryListener listener);

    default void setRetryListener(RetryListener listener) {
        setListener(listener);
    }

    void reset();

    long start();

    void stop();

    interface RetryListener {
        void onRetry(long retryCount);
    }
}
