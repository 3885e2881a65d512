package com.galsario.recorder;

/**
 * Per-frame info of an encoded audio stream. Bit 0 of flags marks the end of stream.
 */
public class AudioFrameInfo {
    public final int flags;
    public final int offset;
    public final int size;
    public final long presentationTimeMs;

    public AudioFrameInfo(int flags, int offset, int size, long presentationTimeMs) {
        this.flags = flags;
        this.offset = offset;
        this.size = size;
        this.presentationTimeMs = presentationTimeMs;
    }

    @Override
    public String toString() {
        return "AudioFrameInfo{flags=" + flags + ", offset=" + offset + ", size=" + size
                + ", pts=" + presentationTimeMs + '}';
    }
}
