/*
 * Collects ping, frame rate and combined video plus audio bandwidth from each benchmark sample
 * into three windows of period entries, with a default period of 300. Each time the ping window
 * fills, it emits a heartbeat: it averages and clears the windows, fills and reports the session
 * tracking entry, then calls the callback. onStopped emits a final heartbeat covering the time
 * since the last one.
 */
package com.galsario.remote.detector;

import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.tracking.SessionHeartbeatEntry;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartbeatTracker extends BenchmarkDetectorApi.EmptyBenchmarkListener {
    private final Logger logger = LoggerFactory.getLogger("ST-Heartbeat");

    private static final int DEFAULT_PERIOD_SECONDS = (int) TimeUnit.MINUTES.toSeconds(5);

    private final IntegerSlidingWindow pings;
    private final NumberSlidingWindow<Float> fpsWindow;
    private final NumberSlidingWindow<Float> bpsWindow;

    private AuthManager.HeartbeatCallback callback;
    private SessionHeartbeatEntry tracking;
    private final int period;
    /**
     * Wall-clock millis of the last heartbeat, or of construction; onStopped measures its duration
     * from here.
     */
    private long lastReportTime;

    public HeartbeatTracker() {
        this(DEFAULT_PERIOD_SECONDS);
    }

    public HeartbeatTracker(int period) {
        if (period <= 0) {
            throw new IllegalArgumentException("IllegalArgument \"period\" should larger than 0");
        }

        pings = new IntegerSlidingWindow(period);
        fpsWindow = new NumberSlidingWindow<>(period);
        bpsWindow = new NumberSlidingWindow<>(period);
        this.period = period;
        lastReportTime = System.currentTimeMillis();
    }

    /**
     * Ping averaging skips the -1 empty marker, and any average is null when its window has no
     * usable sample, so both the entry and the callback may receive nulls.
     */
    private void report(int duration) {
        lastReportTime = System.currentTimeMillis();
        Integer ping = pings.average();
        Float fps = fpsWindow.average();

        Float bandwidth = bpsWindow.average();
        if (bandwidth != null) {
            // scale the average bandwidth down by 1000
            bandwidth = bandwidth / 1000;
        }

        pings.clear();
        fpsWindow.clear();
        bpsWindow.clear();

        if (tracking != null) {
            tracking
                    .setDuration(duration)
                    .setBenchmarkPing(ping)
                    .setBenchmarkBw(bandwidth)
                    .setBenchmarkFps(fps);
            // Only a NullPointerException from reporting is caught and logged; the callback below
            // still runs.
            try {
                TrackingReporter.reportEvent(tracking);
            } catch (NullPointerException npe) {
                logger.warn("doSessionHeartbeatTracking tracking exception:", npe);
            }
        }
        if (callback != null) {
            callback.onHeartbeat(duration, ping, fps, bandwidth);
        }
    }

    public HeartbeatTracker setCallback(AuthManager.HeartbeatCallback callback) {
        this.callback = callback;
        return this;
    }

    public HeartbeatTracker setTracking(SessionHeartbeatEntry tracking) {
        this.tracking = tracking;
        return this;
    }

    @Override
    public void onStopped() {
        // Truncates to whole seconds; for example, 90500 ms since the last heartbeat gives 90.
        int duration = (int) (System.currentTimeMillis() - lastReportTime);
        report((int) TimeUnit.MILLISECONDS.toSeconds(duration));
    }

    @Override
    public void onBenchmark(BenchmarkBean bean) {
        if (bean == null) {
            return;
        }
        pings.add(Integer.valueOf(bean.ping.value));
        fpsWindow.add(Float.valueOf(bean.fps.value));
        bpsWindow.add((float) bean.bps.value + (float) bean.audioBps.value);
        // The three windows grow together, so pings alone decides when a period is complete; with
        // period 300, the 300th sample triggers a report with duration 300.
        if (pings.isFull()) {
            report(period);
        }
    }
}
