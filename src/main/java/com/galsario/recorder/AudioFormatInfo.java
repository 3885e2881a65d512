/*
 * Holds an audio stream's format in fields fixed at construction. Builder collects the values, and
 * build copies them into a new instance. Any Builder field never set stays 0, or null for the
 * buffer.
 */
package com.galsario.recorder;

import java.nio.ByteBuffer;

/**
 * Format of an encoded audio stream, built through Builder. encoding 3 is AAC; csd holds the
 * codec-specific data.
 */
public class AudioFormatInfo {
    public final int sampleRate;
    public final int sampleBits;
    public final int frameSize;
    public final int channelCount;
    /**
     * Filled from the Builder's codec value.
     */
    public final int encoding;
    public final ByteBuffer csd;

    private AudioFormatInfo(Builder builder) {
        sampleRate = builder.sampleRate;
        sampleBits = builder.sampleBits;
        frameSize = builder.frameSize;
        channelCount = builder.channelCount;
        encoding = builder.codec;
        // The buffer is stored by reference, so this object and the caller share its contents and
        // position.
        csd = builder.buffer;
    }

    /**
     * An instance whose sample rate or channel count was never set (left at 0), or was set
     * negative, is not valid.
     */
    public boolean isValid() {
        return sampleRate > 0 && channelCount > 0;
    }

    @Override
    public String toString() {
        // csd prints through ByteBuffer.toString, which shows position, limit and capacity, not
        // the bytes.
        return "AudioFormatInfo{sampleRate=" + sampleRate + ", sampleBits=" + sampleBits
                + ", frameSize=" + frameSize + ", channels=" + channelCount
                + ", encoding=" + encoding + ", csd=" + csd + '}';
    }

    public static class Builder {
        private int sampleRate;
        private int sampleBits;
        private int frameSize;
        private int channelCount;
        private int codec;
        private ByteBuffer buffer;

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setSampleBits(int sampleBits) {
            this.sampleBits = sampleBits;
            return this;
        }

        public Builder setFrameSize(int frameSize) {
            this.frameSize = frameSize;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setCodec(int codec) {
            this.codec = codec;
            return this;
        }

        public Builder setBuffer(ByteBuffer buffer) {
            this.buffer = buffer;
            return this;
        }

        /**
         * Each call makes a new instance from the current values, so one Builder can produce
         * several, all sharing the same buffer.
         */
        public AudioFormatInfo build() {
            return new AudioFormatInfo(this);
        }
    }
}
