/*
 * Holds bit flags for primary and secondary audio, a marker annotation, and an immutable
 * sample-rate, channel-count and enabled value with a builder interface.
 */
package com.galsario.remote.audio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Audio related constants.
 */
public interface AudioConstants {
    int FLAG_PRIMARY = 1;

    /**
     * A separate bit from FLAG_PRIMARY, so both can be OR-ed together to give 3.
     */
    int FLAG_SECONDARY = 1 << 1;

    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @interface AudioBinding {
    }


    class AudioConfig{
        public final int sampleRate;
        public final int channelCount;
        public final boolean enabled;

        public AudioConfig(int sampleRate, int channelCount, boolean enabled) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.enabled = enabled;
        }

        public interface AudioConfigBuilder{
            AudioConfig build();
        }

    }
}
