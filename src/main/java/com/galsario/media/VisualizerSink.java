/*
 * Taps an Android audio session for spectrum data while frames still flow to the delegate through
 * SinkWrapper. The Visualizer is first created on the first onFormat2, not in the constructor, so
 * no capture runs before a format arrives.
 */
package com.galsario.media;

import android.media.audiofx.Visualizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Frames pass through unchanged. A Visualizer on sessionId is recreated on each onFormat2, and its
 * FFT output is only logged. close releases it when the sink stops; the next onFormat2 opens a
 * new one.
 */
public class VisualizerSink extends MediaSink.SinkWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Media");

    /**
     * Visualizer capture rates are in milliHertz, so this asks for 10 captures a second, lowered
     * to the device maximum if that is smaller.
     */
    private static final int DEFAULT_CAPTURE_RATE = 10_000;
    private final int sessionId;
    private Visualizer visualizer;

    public VisualizerSink(final MediaSink delegate, final int sessionId) {
        super(delegate);
        LOGGER.trace("sessionId:{}", sessionId);
        this.sessionId = sessionId;
    }

    private void open() {
        LOGGER.trace("sessionId:{}", sessionId);
        final int captureRate = Math.min(DEFAULT_CAPTURE_RATE, Visualizer.getMaxCaptureRate());
        LOGGER.debug("Visualizer capture rate:{} default:{} max:{}",
                captureRate, DEFAULT_CAPTURE_RATE, Visualizer.getMaxCaptureRate());
        visualizer = new Visualizer(sessionId);
        // The last two flags turn off waveform capture and turn on FFT capture, which is why the
        // waveform callback does nothing.
        visualizer.setDataCaptureListener(captureListener, captureRate, false, true);
        visualizer.setEnabled(true);
    }

    public void close() {
        LOGGER.trace("sessionId:{}", sessionId);
        if (visualizer != null) {
            // Capture is disabled before release, and the field is cleared so close can be called
            // again.
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LOGGER.trace("");
        close();
    }

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int channels) {
        // The format is passed on first, so the delegate still sees it even if creating the
        // Visualizer throws.
        super.onFormat2(sampleRate, sampleBits, frameSize, channels);
        if (visualizer != null) {
            close();
        }
        open();
    }

    private final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int i) {
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            // Android packs the FFT as real DC in fft[0], real Nyquist in fft[1], then real and
            // imaginary pairs; a 1024-byte capture gives 513 entries.
            final int nSamples = fft.length / 2;
            final float[] magnitudes = new float[nSamples + 1];
            final float[] phases = new float[nSamples + 1];
            // DC
            magnitudes[0] = Math.abs(fft[0]);
            // Nyquist bin
            magnitudes[nSamples] = Math.abs(fft[1]);
            // Bin k reads the pair at 2k and 2k+1, e.g. bin 3 uses fft[6] and fft[7]; phases at DC
            // and Nyquist stay 0 since those bins are real.
            for (int k = 1; k < nSamples; k++) {
                int i = k * 2;
                magnitudes[k] = (float) Math.hypot(fft[i], fft[i + 1]);
                phases[k] = (float) Math.atan2(fft[i + 1], fft[i]);
            }

            LOGGER.trace("magnitudes:{}", magnitudes);
            LOGGER.trace("phases:{}", phases);
        }
    };
}
