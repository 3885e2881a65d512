package com.galsario.remote.serverlist;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps refreshes at least minIntervalMs apart. lastTime is the elapsedRealtime of the next
 * scheduled refresh, and 0 means none.
 */
public class FixedRefreshInterval implements RefreshInterval {
    private final Logger log = LoggerFactory.getLogger("ST-Refresh");

    private final long minIntervalMs;
    private final boolean resumeNoDelay;

    private long lastTime;

    /**
     * @param minIntervalMs For minimum of target interval of time.
     * @param resumeNoDelay Resume from sleep that no quite regard for the 'minTime'
     */
    public FixedRefreshInterval(long minIntervalMs, @NonNull TimeUnit unit, boolean resumeNoDelay) {
        this.minIntervalMs = unit.toMillis(minIntervalMs);
        this.resumeNoDelay = resumeNoDelay;
    }

    @Override
    public Long getLastTime() {
        return lastTime == 0 ? null : lastTime;
    }

    @Override
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public long getDefaultDelay() {
        return computeDelay(minIntervalMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public long computeDelay(long defaultValue, @NonNull TimeUnit unit) {
        long requestTime = unit.toMillis(defaultValue);

        long delayTime = requestTime;

        // A smaller request can never shorten the minimum interval.
        final long minTime = Math.max(requestTime, minIntervalMs);

        final long now = SystemClock.elapsedRealtime();

        if (lastTime == 0) {
            // first time do
            delayTime = Math.min(requestTime < 0 ? 0 : requestTime, minIntervalMs);
            lastTime = now + delayTime;
        } else if (now >= lastTime) {
            // In case, the last time already expired
            delayTime = minTime;
            // With minTime 30000, a lastTime 10000 ms in the past waits 20000, and one 40000 ms
            // past waits 0. Without resumeNoDelay the wait is always minTime.
            if (resumeNoDelay) {
                if ((now - lastTime) >= minTime) {
                    delayTime = 0;
                } else {
                    delayTime = minTime - (now - lastTime);
                }
            }
            lastTime = now + delayTime;
        } else {
            // In case, the last time is set for next valid time
            // add to minimum interval time from last time set
            delayTime = (lastTime + minTime) - now;
            lastTime = lastTime + minTime;
        }

        return delayTime;
    }

    @Override
    public void reset() {
        lastTime = 0;
    }
}
