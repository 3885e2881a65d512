/*
 * Contract for pacing refreshes: it tracks a last time, computes each next delay, and resets.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public interface RefreshInterval {
    Long getLastTime();

    void setLastTime(long lastTime);

    long getDefaultDelay();

    long computeDelay(long defaultDelay, @NonNull TimeUnit unit);

    void reset();
}
