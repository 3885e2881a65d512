package com.galsario.remote.detector;

/**
 * What the session's heartbeat reports to: every period, the session's duration in seconds and
 * the averages of its ping, frame rate and bandwidth (null when no sample came in).
 */
public final class AuthManager {
    private AuthManager() {
    }

    public interface HeartbeatCallback {
        void onHeartbeat(int duration, Integer ping, Float fps, Float bandwidth);
    }
}
