/*
 * Holds the fixed settings of one tone, namely its frequency in hertz, its duration in
 * milliseconds and its volume, which ToneGenerator reads to synthesize samples. Every field is
 * final, so a tone can be queued and rendered on another thread without change.
 */
package com.galsario.media;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SineTone {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private final int frequencyHz;
    private final int durationMillis;
    private final float volume;

    public SineTone(int frequencyHz, int durationMillis) {
        this(frequencyHz, durationMillis, 1.0f);
    }

    public SineTone(int frequencyHz, int durationMillis, float volume) {
        // The volume is logged as a percentage before it is clamped, so the log can show an
        // out-of-range value such as 150.
        LOG.trace("frequency:{}Hz duration:{}ms volume:{}%", frequencyHz, durationMillis, volume * 100);
        this.frequencyHz = frequencyHz;
        this.durationMillis = durationMillis;
        // Clamps the volume to 0..1, e.g. 1.5 becomes 1.0 and −0.2 becomes 0.
        this.volume = Math.max(0, Math.min(1.0f, volume));
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    public int getFrequencyHz() {
        return frequencyHz;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        return "SineTone{" +
                "frequencyHz=" + frequencyHz +
                ", durationMillis=" + durationMillis +
                ", volume=" + volume +
                '}';
    }
}
