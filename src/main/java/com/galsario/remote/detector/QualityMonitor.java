/*
 * Turns a stream of integer quality samples into a rolling average over the last period samples,
 * ten by default. The average goes to the listener once the window is full and again on every
 * later sample. start works from a fresh or a stopped monitor and ignores a repeat call while
 * running; stop empties the window, so a restart refills it from scratch.
 */
package com.galsario.remote.detector;

import androidx.annotation.VisibleForTesting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualityMonitor implements QualityMeter, SampleDetector.SampleListener {
    private final Logger logger = LoggerFactory.getLogger("ST-Quality");

    public static final int STATE_NONE    = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_STOPPED = 2;

    private final IntegerSlidingWindow samples;
    private QualityMeter.QualityListener listener;
    private long warmupMillis;
    private int state = STATE_NONE;
    private long startTime;

    public QualityMonitor() {
        this(10);
    }

    public QualityMonitor(int period) {
        if (period <= 0) {
            throw new IllegalArgumentException("IllegalArgument \"period\" should larger than 0");
        }

        samples = new IntegerSlidingWindow(period);
        this.state = STATE_NONE;
    }

    @Override
    public synchronized void start(QualityListener listener, long warm) {
        logger.trace("+, {}", state);

        if (state != STATE_NONE && state != STATE_STOPPED) {
            return;
        }

        state = STATE_STARTED;
        warmupMillis = warm;
        startTime = System.currentTimeMillis();
        this.listener = listener;
        logger.trace("-");
    }

    @Override
    public synchronized void startDefault(QualityListener listener) {
        start(listener, 0);
    }

    @Override
    public void addSample(int sample) {
        // Samples that arrive before start or after stop are discarded.
        if (state != STATE_STARTED) {
            return;
        }

        // ignore samples during the warm-up period
        if ((System.currentTimeMillis() - startTime) < warmupMillis) {
            return;
        }

        this.samples.add(sample);
        // Example with period 10: samples 1 to 9 only fill the window, the 10th triggers the first
        // report with size 10, and the 11th evicts the oldest sample and reports again.
        if (this.samples.isFull() && listener != null) {
            Integer sampleValue = samples.average();
            // Null when every sample is the -1 empty marker, in which case nothing is reported.
            if (sampleValue != null) {
                listener.onQualityChanged(sampleValue, samples.size());
            }
        }
    }

    @VisibleForTesting
    public int getState() {
        return state;
    }

    @Override
    public synchronized void stop() {
        logger.trace("+, {}", state);

        if (state != STATE_STARTED) {
            return;
        }

        samples.clear();
        warmupMillis = 0;
        this.state = STATE_STOPPED;
        logger.trace("-");
    }
}
