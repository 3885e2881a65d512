/*
 * Gates decoding of audio frames on an open state that cannot begin until an audio format has been
 * received. Calling open() before onFormat2 only records a pending open, and onFormat2 completes
 * it once the format is stored. While the decoder is open, onFrame passes each frame to the
 * subclass's decode; otherwise it drops the frame. Subclasses supply onOpen, onClose and decode,
 * and getDownstream exposes the wrapped sink they write to.
 */
package com.galsario.media;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AudioDecoder extends MediaSink.SinkWrapper {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");
    /**
     * Stays null until the first onFormat2, and open() defers while it is null.
     */
    private MediaSink.AudioFormat2 format;
    /**
     * Set when open() is called before any format is known; onFormat2 clears it after running
     * open().
     */
    private boolean pendingOpen = false;
    private boolean opened = false;

    public AudioDecoder(MediaSink downstream) {
        super(downstream);
    }

    protected abstract void onOpen(int sampleRate, int sampleBits, int frameSize, int channels);

    protected abstract void onClose();

    /**
     * Calls onClose only on a real open-to-closed transition, so a repeated close never calls
     * onClose twice.
     */
    public synchronized AudioDecoder close() {
        LOG.trace("");
        if (!opened) {
            LOG.warn("Already closed");
            return this;
        }
        onClose();
        opened = false;
        return this;
    }

    protected MediaSink getDownstream() {
        return delegate;
    }

    @Override
    public synchronized void onFrame(@NonNull FrameInfo info, @NonNull ByteBuffer encodedData) {
        if (!opened) {
            LOG.error("Decoder is not opened!!!");
            return;
        }
        decode(info, encodedData);
    }

    protected abstract void decode(FrameInfo info, ByteBuffer encodedData);

    public boolean isOpen() {
        return opened;
    }

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {
        super.onFormat2(sampleRate, sampleBits, frameSize, numChannels);
        LOG.debug("sampleRate:{} sampleBits:{} frameSize:{} numChannels:{}", sampleRate, sampleBits, frameSize, numChannels);

        format = new MediaSink.AudioFormat2(sampleRate, sampleBits, frameSize, numChannels);
        // onFormat2 is not synchronized itself, but open() takes the lock, and format is already
        // set here, so the deferred open reaches onOpen.
        if (pendingOpen) {
            open();
            pendingOpen = false;
        }
    }

    public synchronized AudioDecoder open() {
        LOG.trace("");
        if (opened) {
            LOG.warn("Already opened");
            return this;
        }
        if (format == null) {
            pendingOpen = true;
            LOG.info("Audio format is not set, pending open decoder");
            return this;
        }
        // Each later onFormat2 replaces format, but an open decoder keeps the values it was opened
        // with until it is closed and reopened.
        onOpen(format.sampleRate,
                format.sampleBits,
                format.frameSize,
                format.channels);
        opened = true;
        return this;
    }
}
