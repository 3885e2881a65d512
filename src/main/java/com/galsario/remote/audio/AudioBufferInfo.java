package com.galsario.remote.audio;

/**
 * One buffer of the remote computer's audio stream: flags (1 marks the end), the data's offset and
 * size, and its timestamp in milliseconds.
 */
public class AudioBufferInfo {
    public final int flags;
    public final int offset;
    public final int size;
    public final long pts;

    public AudioBufferInfo(int flags, int offset, int size, long pts) {
        this.flags = flags;
        this.offset = offset;
        this.size = size;
        this.pts = pts;
    }

    @Override
    public String toString() {
        return "AudioBufferInfo{flags=" + flags + ", offset=" + offset + ", size=" + size
                + ", pts=" + pts + '}';
    }
}
