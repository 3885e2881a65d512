package com.galsario.media.video;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes every call unchanged to next; with a null next it drops everything. Subclasses call super
 * to keep the chain going.
 */
public class ForwardingVideoSink implements VideoSink2 {
    private static final Logger logger = LoggerFactory.getLogger("ST-Media");

    private final VideoSink2 next;

    public ForwardingVideoSink(VideoSink2 next) {
        logger.trace("out:{}", next);

        this.next = next;
    }

    @Override
    public void onBuffer(ByteBuffer buffer) {
        logger.trace("buffer:{}", buffer);
        if (next != null) {
            next.onBuffer(buffer);
        }
    }

    @Override
    public void end() {
        logger.trace("");
        if (next != null) {
            next.end();
        }
    }

    @Override
    public void onSize(int width, int height) {
        logger.trace("width:{} height:{}", width, height);
        if (next != null) {
            next.onSize(width, height);
        }
    }

    @Override
    public void onFrame(ByteBuffer bufer, long pts, int flags) {
        logger.trace("buffer:{} pts:{} flags:{}", bufer, pts, flags);
        if (next != null) {
            next.onFrame(bufer, pts, flags);
        }
    }
}
