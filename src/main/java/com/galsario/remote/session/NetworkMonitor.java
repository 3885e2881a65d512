package com.galsario.remote.session;

import androidx.annotation.NonNull;

/**
 * The device network's state under a session, as the session's view model publishes it in
 * networkStatus.
 */
public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    /**
     * Whether the Wi-Fi is weak and its signal level (RSSI in dBm), the two values the weak
     * network tip is given.
     */
    public static final class Status {
        public final boolean weak;
        public final int level;

        public Status(boolean weak, int level) {
            this.weak = weak;
            this.level = level;
        }

        @NonNull
        @Override
        public String toString() {
            return "Status{weak=" + weak + ", level=" + level + '}';
        }
    }
}
