/*
 * Describes an audio stream with six integers: sample rate, bits per sample, frame size, channels,
 * codec and bitrate. Instances are immutable. equals and hashCode cover all six fields, so two
 * formats that differ only in bitrate are unequal, and AudioDispatcher rebuilds its decoder for
 * them.
 */
package com.galsario.remote.audio;

import androidx.annotation.Keep;

import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Audio meta data for audio decoder.
 */
@Keep
public class AudioFormat implements Serializable {

    public final int sampleRate;
    public final int sampleBits;
    public final int frameSize;
    public final int channels;
    public final int codec;
    public final int bitrate;

    /**
     * Kept for callers without a bitrate; bitrate is set to 0.
     */
    @Deprecated
    public AudioFormat(int sampleRate, int sampleBits, int frameSize, int channels, int codec) {
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        this.frameSize = frameSize;
        this.channels = channels;
        this.codec = codec;
        this.bitrate = 0;
    }

    public AudioFormat(int sampleRate, int sampleBits, int frameSize, int channels, int codec, int bitrate) {
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        this.frameSize = frameSize;
        this.channels = channels;
        this.codec = codec;
        this.bitrate = bitrate;
    }

    /**
     * All fields zero, which isValid rejects.
     */
    public AudioFormat() {
        this.sampleRate = 0;
        this.sampleBits = 0;
        this.frameSize = 0;
        this.channels = 0;
        this.codec = 0;
        this.bitrate = 0;
    }
    /**
     * Codec values stored in the codec field.
     */
    public interface CodecConstants{
        @Retention(RetentionPolicy.SOURCE)
        @interface CodecMarker {}
        /**
         * different codec types
         */
        int CODEC_PCM = 0;
        int CODEC_ADPCM = 1;
        int CODEC_G711 = 2;
        int CODEC_AAC = 3;
        int CODEC_OPUS = 4;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudioFormat that = (AudioFormat) o;
        return sampleRate == that.sampleRate &&
                sampleBits == that.sampleBits &&
                frameSize == that.frameSize &&
                channels == that.channels &&
                codec == that.codec &&
                bitrate == that.bitrate;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(sampleRate, sampleBits, frameSize, channels, codec, bitrate);
    }

    /**
     * Requires positive sample bits, sample rate, frame size and channel count, and rejects Opus.
     * Example: 48000 Hz, 16 bits, frame 960, 2 channels with CODEC_AAC is valid, while the same
     * values with CODEC_OPUS are not.
     */
    public boolean isValid() {
        return this.sampleBits > 0
                && this.sampleRate > 0
                && this.frameSize > 0
                && this.channels > 0
                && codec!= CodecConstants.CODEC_OPUS;
    }

    @Override
    public String toString() {
        return "AudioFormat{" +
                "sampleRate=" + sampleRate +
                ", sampleBits=" + sampleBits +
                ", frameSize=" + frameSize +
                ", channels=" + channels +
                ", codec=" + codec +
                ", bitrate=" + bitrate +
                '}';
    }
}
