/*
 * Immutable description of one encoded video buffer: where its bytes lie (offset and size), its
 * presentation time and a set of bit flags from BufferFlags.
 */
package com.galsario.recorder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoBufferInfo2 {
    @BufferFlags.FlagsDef
    public final int flags;
    public final int offset;
    public final int size;
    public final long presentationTimeUs;

    public VideoBufferInfo2(@BufferFlags.FlagsDef int flags, int offset, int size, long presentationTimeUs) {
        this.flags = flags;
        this.offset = offset;
        this.size = size;
        this.presentationTimeUs = presentationTimeUs;
    }

    /**
     * True only when every bit of flag is set: flags 3 with flag 1 gives 3 & 1 = 1, so true; NONE
     * (0) always matches.
     */
    public boolean hasFlag(@BufferFlags.FlagsDef int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Each value is a single bit, so they can be ORed: a buffer that is both KEY_FRAME and
     * CODEC_CONFIG has flags 3.
     */
    public interface BufferFlags {
        int NONE = 0;
        int KEY_FRAME = 1;
        int CODEC_CONFIG = 2;
        int END_OF_STREAM = 4;
        int PARTIAL_FRAME = 8;

        /**
         * Source-only marker for int flag parameters; it has no effect at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface FlagsDef {
        }
    }

    @Override
    public String toString() {
        return "VideoBufferInfo{" +
                "flags=" + flags +
                ", offset=" + offset +
                ", size=" + size +
                ", pts=" + presentationTimeUs +
                '}';
    }
}
