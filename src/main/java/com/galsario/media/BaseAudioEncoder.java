/*
 * Gates an encoder sink behind an open state: frames reach the subclass's doEncode only while
 * opened and are logged and dropped otherwise. open needs the format from onFormat2; called
 * earlier, it is recorded as pending and run when the format arrives. open, close, onFrame and the
 * format update share the instance lock, so a frame cannot race an open or close.
 */
package com.galsario.media;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseAudioEncoder extends MediaSink.SinkWrapper {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    public static int defaultPriority = 0;
    public static int defaultLevel = 4;

    private AudioFormat2 format;
    private boolean pendingOpen = false;
    private boolean opened = false;

    public BaseAudioEncoder(MediaSink output) {
        super(output);
    }

    public synchronized BaseAudioEncoder close() {
        LOG.trace("");
        // Closing twice, or before any open, only logs a warning, so doClose runs at most once per
        // successful open.
        if (!opened) {
            LOG.warn("Already closed");
            return this;
        }
        doClose();
        opened = false;
        return this;
    }

    protected abstract void doClose();

    protected MediaSink getOutput() {
        return delegate;
    }

    @Override
    public synchronized void onFrame(@NonNull FrameInfo info, @NonNull ByteBuffer buf) {
        if (!opened) {
            LOG.error("Encoder is not opened!!!");
            return;
        }
        doEncode(info, buf);
    }

    protected abstract void doEncode(FrameInfo info, ByteBuffer buf);

    public boolean isOpened() {
        return opened;
    }

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int channelNum) {
        super.onFormat2(sampleRate, sampleBits, frameSize, channelNum);
        LOG.debug("sampleRate:{} sampleBits:{} frameSize:{} numChannels:{}", sampleRate, sampleBits, frameSize, channelNum);
        synchronized (this) {
            this.format = new AudioFormat2(sampleRate, sampleBits, frameSize, channelNum);
            // Each new format replaces the stored one but calls doOpen only for a pending open; an
            // encoder already opened keeps its original parameters.
            if (pendingOpen) {
                open();
                pendingOpen = false;
            }
        }
    }

    public synchronized BaseAudioEncoder open() {
        LOG.trace("");
        if (opened) {
            LOG.warn("Already opened");
            return this;
        }
        // Without a format doOpen has no parameters, so the request is deferred and opened stays
        // false.
        if (null == format) {
            pendingOpen = true;
            LOG.info("Audio format is not set, pending open encoder");
            return this;
        }
        doOpen(format.sampleRate, format.sampleBits, format.frameSize, format.channels);
        opened = true;
        return this;
    }

    protected abstract void doOpen(int sampleRate, int sampleBits, int frameSize, int channelNum);
}
