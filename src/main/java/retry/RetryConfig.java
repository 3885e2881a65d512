package retry;

/**
 * The delays of a retry schedule. nextDelay returns the wait before the next attempt, or -1
 * once no attempt is left; nextAttempt (also called retry) counts an attempt and returns its
 * number. Each schedule implements one of the two names.
 */
public interface RetryConfig {

    long nextDelay();

    default long nextAttempt() {
        return retry();
    }

    default long retry() {
        return nextAttempt();
    }

    void reset();
}
