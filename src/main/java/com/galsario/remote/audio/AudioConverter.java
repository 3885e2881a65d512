/*
 * Static conversions between the remote audio types (AudioBufferInfo, AudioFormat, integer codec
 * ids and flags) and the media layer's FrameInfo, AudioFormat2 and Codec. Paired methods run in
 * opposite directions. Buffer info converts its timestamp between milliseconds and microseconds
 * and maps its flags. Formats copy sample rate, bits, frame size and channels, and codec ids 0 to
 * 3 map onto PCM, CELT, OPUS and AAC.
 */
package com.galsario.remote.audio;

import androidx.annotation.Nullable;

import com.galsario.media.FrameInfo;
import com.galsario.media.MediaSink;

import java.util.concurrent.TimeUnit;

public class AudioConverter {

    public static
    @Nullable
    FrameInfo toMediaBufferInfo(@Nullable AudioBufferInfo info) {
        if (info == null) return null;
        int flags = toMediaFlags(info.flags);
        // pts is in milliseconds and FrameInfo takes microseconds, so 40 ms becomes 40000.
        return new FrameInfo(flags, info.offset, info.size, TimeUnit.MILLISECONDS.toMicros(info.pts));
    }

    /**
     * The switch compares the whole int, so only exactly 1 maps to -2, and every other value,
     * combined bits included, maps to 0.
     */
    public static int toMediaFlags(int flags) {
        switch (flags) {
            case 1:
                return -2;
            default:
                return 0;
        }
    }

    public static
    @Nullable
    MediaSink.AudioFormat2 toMediaFormat(@Nullable AudioFormat format) {
        if (format == null) return null;
        return new MediaSink.AudioFormat2(format.sampleRate, format.sampleBits, format.frameSize, format.channels);
    }

    public static
    @Nullable
    AudioBufferInfo toBufferInfo(@Nullable FrameInfo info) {
        if (info == null) return null;
        int flags = toAudioFlags(info.flags);
        // This direction truncates, so a 40999 µs timestamp becomes 40 ms.
        return new AudioBufferInfo(flags, info.offset, info.size, TimeUnit.MICROSECONDS.toMillis(info.timestamp));
    }

    /**
     * Both -2 and -1 map to 1, so 1 survives a round trip through toMediaFlags and back, while -1
     * comes back as 1.
     */
    public static int toAudioFlags(int flags) {
        switch (flags) {
            case -2:
            case -1:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Ids outside 0 to 3 fall to the empty default and return null.
     */
    public static @Nullable
    MediaSink.Codec toCodecType(int codecId) {
        MediaSink.Codec codec = null;
        switch (codecId) {
            case 0:
                codec = MediaSink.Codec.PCM;
                break;
            case 1:
                codec = MediaSink.Codec.CELT;
                break;
            case 2:
                codec = MediaSink.Codec.OPUS;
                break;
            case 3:
                codec = MediaSink.Codec.AAC;
                break;
            default:
        }
        return codec;
    }

    public static int toCodecId(@Nullable MediaSink.Codec codec) {
        // 4 stands for an absent or unmatched codec, so toCodecType(4) gives null and
        // toCodecId(null) gives 4 again.
        if (codec == null) return 4;
        switch (codec) {
            case PCM:
                return 0;
            case CELT:
                return 1;
            case OPUS:
                return 2;
            case AAC:
                return 3;
            default:
                return 4;
        }
    }

    public static
    @Nullable
    AudioFormat toAudioFormat(@Nullable MediaSink.AudioFormat2 format, @Nullable MediaSink.Codec codec) {
        if (format == null) return null;
        // frameSize fills the third AudioFormat argument, the slot toMediaFormat reads back.
        return new AudioFormat(format.sampleRate, format.sampleBits, format.frameSize, format.channels, toCodecId(codec));
    }
}
