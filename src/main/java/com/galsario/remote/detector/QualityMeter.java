package com.galsario.remote.detector;

/**
 * Averages quality samples (such as ping times) and reports the average to its listener.
 */
public interface QualityMeter extends SampleDetector.SampleListener {

    interface QualityListener {
        void onQualityChanged(int value, int count);
    }

    void start(QualityListener listener, long warm);

    void startDefault(QualityListener listener);

    void stop();
}
