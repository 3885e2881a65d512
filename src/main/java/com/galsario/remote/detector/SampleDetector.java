package com.galsario.remote.detector;

/**
 * Source of measured samples.
 */
public interface SampleDetector {

    interface SampleListener {
        void addSample(int sample);
    }
}
