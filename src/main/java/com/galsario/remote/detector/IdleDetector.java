package com.galsario.remote.detector;

/**
 * Watches user activity: ACTIVE, IDLE after a quiet spell, then TIMEOUT.
 */
public interface IdleDetector {

    enum IdleState2 {
        ACTIVE, IDLE, TIMEOUT
    }

    interface IdleDetectorListener {
        void onIdle();

        void onTimeout();

        void onActive();
    }

    void markActive();

    void startMonitoring(long idleTimeout, long timeoutDuration);

    void stop();
}
