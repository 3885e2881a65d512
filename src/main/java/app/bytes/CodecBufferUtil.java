package app.bytes;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * AAC header fields (ISO 14496-3 sampling frequency index and channel configuration) and the
 * buffers of a {@link MediaCodec} by index, and whether a codec's error ends draining.
 */
public final class CodecBufferUtil {
    private static final int[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    private CodecBufferUtil() {
    }

    /** Index of sampleRate in the AAC table; 44100 gives 4. */
    public static int getSampleRateIndex(int sampleRate) {
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        throw new IllegalArgumentException("no AAC frequency index for " + sampleRate);
    }

    public static int getFrequencyIndex(int sampleRate) {
        return getSampleRateIndex(sampleRate);
    }

    /** AAC channel configuration: 1 to 6 channels as themselves, 8 channels as 7. */
    public static int getChannelIndex(int channelCount) {
        if (channelCount >= 1 && channelCount <= 6) {
            return channelCount;
        }
        if (channelCount == 8) {
            return 7;
        }
        throw new IllegalArgumentException("no AAC channel configuration for " + channelCount);
    }

    public static int getChannelConfig(int channelCount) {
        return getChannelIndex(channelCount);
    }

    public static ByteBuffer getInputBuffer(MediaCodec codec, int index) {
        return codec.getInputBuffer(index);
    }

    public static ByteBuffer getOutputBuffer(MediaCodec codec, int index) {
        return codec.getOutputBuffer(index);
    }

    /**
     * True for an IllegalStateException that leaves the codec unusable, so draining stops; a
     * transient CodecException asks for a retry.
     */
    public static boolean isCodecUnusable(Throwable e) {
        return e instanceof IllegalStateException
                && !(e instanceof MediaCodec.CodecException && ((MediaCodec.CodecException) e).isTransient());
    }
}
