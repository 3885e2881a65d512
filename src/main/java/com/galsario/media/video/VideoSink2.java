package com.galsario.media.video;

import java.nio.ByteBuffer;

/**
 * onBuffer carries data without a timestamp; onFrame adds pts and flags.
 */
public interface VideoSink2 {

    void onBuffer(ByteBuffer buffer);

    void end();

    void onSize(int width, int height);

    void onFrame(ByteBuffer bufer, long pts, int flags);
}
