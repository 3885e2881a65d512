/*
 * Scales each PCM frame so that its peak moves toward targetLevel before it goes downstream.
 * onFormat2 must run first to store the format and allocate the output buffer. onFrame then passes
 * over the input twice: first to find the peak on a −1..1 scale, then to write scaled samples into
 * the reused output buffer. The gain is target divided by peak, capped at MAX_GAIN and limited by
 * the average of the last HISTORY_SIZE gains, then ramped linearly across the frame from the
 * previous frame's gain. It handles unsigned 8-bit, byte-swapped 16-bit and little-endian float
 * samples.
 */
package com.galsario.media;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a MediaSink implementation that normalizes audio frames.
 * <p>
 * x = x / peak audio level.
 */
public class GainNormalizer extends MediaSink.SinkWrapper {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");
    /**
     * Caps amplification of quiet frames, e.g. a peak of 0.01 with target 0.9 asks for a gain of
     * 90 and gets 10.
     */
    static final double MAX_GAIN = 10.0;
    static final int HISTORY_SIZE = 5;
    /**
     * Allocated in onFormat2 for exactly one full frame; the same buffer is refilled and handed
     * downstream on every frame.
     */
    private ByteBuffer outputBuffer;
    private final ArrayList<Double> gainHistory = new ArrayList<>();
    private int sampleRate;
    private int channelCount;
    private int sampleBits;
    private int frameSize;
    /**
     * Starts at 0, so the first frame ramps up from a small gain toward its target.
     */
    private double previousGain;
    private double targetLevel = 0.9f;

    public GainNormalizer(MediaSink downstream, @FloatRange(from = 0.0, to = 1.0) double targetLevel) {
        super(downstream);
        setTargetLevel(targetLevel);
    }

    public GainNormalizer(MediaSink downstream) {
        super(downstream);
        LOG.trace("");
    }

    @VisibleForTesting
    static double interpolate(double prev, double current, int index, int sampleInFrame) {
        double weight = 1.0 - 1.0 / sampleInFrame * (index + 1.0);
        return (weight * prev) + ((1 - weight) * current);
    }

    @VisibleForTesting
    static byte[] floatSampleToBytes(float sample, double gain) {
        // A gain of zero or less leaves the sample unscaled; the result is clamped to −1..1 and
        // written as little-endian IEEE bytes.
        if (gain > 0) sample = (float) (sample * gain);
        if (sample > 1.0f) sample = 1.0f;
        else if (sample < -1.0f) sample = -1.0f;
        int bits = Float.floatToIntBits(sample);
        return new byte[]{
                (byte) bits,
                (byte) (bits >> 8),
                (byte) (bits >> 16),
                (byte) (bits >> 24),
        };
    }

    @VisibleForTesting
    static short scaleShortSample(short sample, double gain) {
        // Uses 8.8 fixed point, where 128 added before the shift rounds half up. For example,
        // sample 1000 at gain 1.5: the factor is 384, 1000 × 384 + 128 = 384128, and shifting
        // right by 8 gives 1500. Overflow saturates to 32767 or −32768 by sign. A gain of exactly
        // 0 passes the sample through unchanged.
        if (gain == 0) return sample;
        sample = Short.reverseBytes(sample);
        long s = (long) sample * (int) (gain * (1 << 8) + 0.5);
        s += 1 << (8 - 1);   // round up
        s >>= 8;
        if (s > Short.MAX_VALUE || s < Short.MIN_VALUE) {
            // saturate towards the sign of the overflow
            s = s >> 31 ^ 0x7fff;
        }
        return Short.reverseBytes((short) s);
    }

    @VisibleForTesting
    static byte scaleByteSample(byte sample, double gain) {
        if (gain == 0) return sample;
        // Centres the unsigned byte by subtracting 128, scales it in 8.8 fixed point, re-biases it
        // and clamps it to 0..255; e.g. 200 at gain 1.0 gives 72 × 256 + 128 = 18560, then 72
        // after the shift, then 200.
        long s = (long) ((sample & 0xFF) + -(1 << (8 - 1))) * (int) (gain * (1 << 8) + 0.5);
        s += 1 << (8 - 1);   // round up
        s >>= 8;
        s += 1 << ( 8 - 1);
        s = s < 0 ? 0 : (s > 255 ? 255 : s);
        return (byte) s;
    }

    @VisibleForTesting
    static double normalizeByte(byte sample) {
        // Uses 127 as the positive divisor and 128 as the negative one, so 255 maps to 1.0 and 0
        // maps to −1.0.
        int c = (sample & 0xFF) + -(1 << (8 - 1));
        return c >= 0 ? (double) c / ((1 << (8 - 1)) - 1) :
                (double) c / -(1 << (8 - 1));
    }

    @VisibleForTesting
    static double normalizeShort(short sample) {
        // Uses asymmetric divisors so that 32767 maps to 1.0 and −32768 maps to −1.0.
        return sample >= 0 ? (double) sample / ((1 << (16 - 1)) - 1) :
                (double) sample / -(1 << (16 - 1));
    }

    @Override
    public void onFrame(@NonNull FrameInfo info, @NonNull ByteBuffer source) {
        // Frames that arrive before onFormat2 fail here, because the format fields and the output
        // buffer are not set yet.
        if (channelCount <= 0 || sampleRate <= 0) {
            throw new RuntimeException("Invalid config " + sampleRate + "/" + this.sampleBits + "/" + frameSize + "/" + channelCount);
        }
        try {
            source.position(info.offset);
            outputBuffer.position(0);
            double peak = 0.0;
            FloatBuffer specializedBuffer = null;
            if (sampleBits == 32) {
                // order() also changes the source buffer's own byte order. The float view is
                // created after the position is set, so it starts at info.offset with its own
                // independent position.
                specializedBuffer = source.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
            }

            // frameSize counts samples per channel, so the total is multiplied by channelCount; a
            // shorter frame only covers the samples it actually holds.
            int sampleCount = Math.min(info.size / (sampleBits / 8), frameSize * channelCount);
            // With 16-bit stereo and frameSize 1024, a 2048-byte frame yields min(1024, 2048) =
            // 1024 samples, which is 512 per channel.
            for (int i = 0; i < sampleCount; i++) {
                switch (sampleBits) {
                    case 8: {
                        byte val = source.get();
                        peak = Math.max(peak, Math.abs(normalizeByte(val)));
                        break;
                    }
                    case 16: {
                        short val = Short.reverseBytes(source.getShort());
                        double n = normalizeShort(val);
                        peak = Math.max(peak, Math.abs(n));
                        break;
                    }
                    case 32: {
                        if (specializedBuffer != null) {
                            float val = specializedBuffer.get();
                            peak = Math.max(peak, Math.abs(val));
                        }
                        break;
                    }
                    default:
                        throw new RuntimeException("Invalid sample bit " + sampleBits);
                }
            }

            // Normalize
            double currentGain = (peak > 0) ? targetLevel / peak : 0;
            // A silent frame gives a gain of 0; a peak of 0.3 with target 0.9 gives 3.0.
            currentGain = Math.min(currentGain, MAX_GAIN);
            gainHistory.add(currentGain);
            if (gainHistory.size() > HISTORY_SIZE) {
                gainHistory.remove(0);
            }
            double historyAvgGain = 0.0;
            for (double g : gainHistory) {
                historyAvgGain += g;
            }
            historyAvgGain /= gainHistory.size();
            // Taking the minimum lets a loud frame lower the gain at once, while increases are
            // held back by the average; history 1,1,1,1,10 gives 2.8 instead of 10.
            double targetGain = Math.min(currentGain, historyAvgGain);
            // Rollback buffer
            source.position(info.offset);
            // The float view keeps its own position, so it must be rewound apart from the source
            // buffer.
            if (specializedBuffer != null) specializedBuffer.position(0);
            for (int i = 0; i < sampleCount; i++) {
                switch (sampleBits) {
                    case 8: {
                        byte valueReal = source.get();
                        byte normalized = scaleByteSample(valueReal,
                                interpolate(previousGain, targetGain, i / channelCount, frameSize));
                        outputBuffer.put(normalized);
                        break;
                    }
                    case 16: {
                        short valueReal = source.getShort();
                        short normalized = scaleShortSample(valueReal,
                                interpolate(previousGain, targetGain, i / channelCount, frameSize));
                        outputBuffer.putShort(normalized);
                        break;
                    }
                    case 32: {
                        if (specializedBuffer != null) {
                            float valueReal = specializedBuffer.get();
                            byte[] normalized = floatSampleToBytes(valueReal,
                                    interpolate(previousGain, targetGain, i / channelCount, frameSize));
                            outputBuffer.put(normalized);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // The next frame's ramp starts from this value, which keeps the gain continuous across
            // frame boundaries.
            previousGain = targetGain;

            // Downstream sees the converted bytes of the output buffer starting at offset 0.
            info = new FrameInfo(info.flags, 0, outputBuffer.position(), info.timestamp);

        } catch (BufferUnderflowException e) {
            // On underflow, downstream still gets whatever was written so far, and previousGain
            // keeps its old value.
            LOG.warn("Invalid data - {}", e.getMessage());
            info = new FrameInfo(info.flags, 0, outputBuffer.position(), info.timestamp);
        }
        super.onFrame(info, outputBuffer);
    }

    public void setTargetLevel(@FloatRange(from = 0.0, to = 1.0) double targetLevel) {
        this.targetLevel = targetLevel;
    }

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {
        super.onFormat2(sampleRate, sampleBits, frameSize, numChannels);
        LOG.trace("sampleRate:{} sampleBits:{} frameSize:{} numChannels:{}", sampleRate, sampleBits, frameSize, numChannels);

        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        this.frameSize = frameSize;
        this.channelCount = numChannels;
        // Sized for one full frame, e.g. 1024 × 2 × 16 / 8 = 4096 bytes, and reallocated on every
        // format change.
        outputBuffer = ByteBuffer.allocateDirect(frameSize * numChannels * sampleBits / 8);
    }
}
