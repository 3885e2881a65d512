package com.galsario.media.video;

import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Represent a destination of video frames.
 */
public interface FrameSink {
    /**
     * Assign an optional render surface.
     *
     * @param surface The assigning render surface.
     */
    void setSurface(Surface surface);

    /**
     * Write video frame packet.
     *
     * @param buffer content containing the video frame packet
     *
     */
    void writeFrame(ByteBuffer buffer);
}
