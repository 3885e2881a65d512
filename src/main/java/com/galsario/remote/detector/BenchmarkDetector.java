/*
 * Samples a BenchmarkProvider on a java.util.Timer thread and hands each sample to the benchmarks
 * LiveData and to every registered listener. Adding the first listener starts sampling at the
 * one-second default, removing the last one stops it, and stop() ends sampling for good so later
 * start calls return false. A provider must be set before the first addListener or start, because
 * start throws while none is set.
 */
package com.galsario.remote.detector;

import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.bean.BenchmarkBean;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BenchmarkDetector implements BenchmarkDetectorApi {
    private final Logger logger = LoggerFactory.getLogger("ST-BenchmarkDetector");
    private static final int DEFAULT_INTERVAL = 1000; // sample data each second

    private BenchmarkProvider provider;
    private final Vector<BenchmarkListener> listeners = new Vector<>();
    /**
     * Non-null only while sampling; start and stopTimer check it to refuse a second start or a
     * second stop.
     */
    private Timer timer;
    /**
     * Set by stop() and never cleared, so this detector cannot be restarted.
     */
    private boolean quit;

    public final MutableLiveData<BenchmarkBean> benchmarks = new MutableLiveData<>();

    @Override
    public int getInterval() {
        // Returns the default even if start was called directly with another interval.
        return DEFAULT_INTERVAL;
    }

    /**
     * Cancels the timer and tells each listener still registered; when reached from removeListener
     * the list is already empty, so no listener gets onStopped.
     */
    private void stopTimer() {
        logger.info("");
        if (timer == null) {
            logger.warn("BenchmarkDetector had already stopped");
            return;
        }

        timer.cancel();
        timer = null;

        Object[] all;
        synchronized (listeners) {
            all = listeners.toArray();
        }

        for (Object listener : all) {
            ((BenchmarkListener) listener).onStopped();
        }
    }

    @Override
    public void removeListener(BenchmarkListener listener) {
        logger.trace("");

        synchronized (listeners) {
            listeners.removeElement(listener);
            if (listeners.isEmpty()) {
                stopTimer();
            }
        }
    }

    @Override
    public void setProvider(BenchmarkProvider provider) {
        logger.trace("");
        this.provider = provider;
    }


    @Override
    public synchronized void addListener(BenchmarkListener listener) {
        logger.trace("");
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.addElement(listener);
            }
            if (listeners.size() == 1) {
                start(DEFAULT_INTERVAL);
            }
        }
    }

    @Override
    public synchronized boolean start(int interval) {
        logger.info("interval:{}",interval);
        if (provider == null) {
            throw new IllegalStateException("\"BenchmarkProvider\" haven't assign");
        }
        if (timer != null) {
            logger.warn("BenchmarkDetector had already started");
            return false;
        }
        if (quit) {
            logger.warn("BenchmarkDetector had already quit, not allow to start again");
            return false;
        }
        timer = new Timer();
        // Fixed rate with zero delay, so the first sample is taken at once and late runs are
        // followed by quick catch-up runs.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                BenchmarkBean sample = provider.provide();
                benchmarks.postValue(sample);

                Object[] all;
                // The copy is taken under the lock and the callbacks run outside it, so a listener
                // may add or remove listeners from inside its callback.
                synchronized (listeners) {
                    all = listeners.toArray();
                }
                for (Object listener : all) {
                    ((BenchmarkListener) listener).onBenchmark(sample);
                }
            }
        }, 0, interval);
        return true;
    }

    @Override
    public synchronized void stop() {
        logger.info("");
        stopTimer();
        quit = true;
    }
}
