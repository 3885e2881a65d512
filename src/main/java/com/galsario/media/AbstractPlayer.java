/*
 * Base class for audio players that receive frames as a MediaSink and hand the work to the
 * subclass hooks doOpen, doWrite, doPause and doClose. Opening needs a format: open called before
 * onFormat2 only marks the open as pending, and the next onFormat2 completes it with the new
 * format. Once opened, onFrame passes frames to doWrite unless muted, and frames that arrive while
 * closed are logged and dropped. The public methods other than onFormat2 and isOpen take the
 * object lock, which guards the opened and muted flags.
 */
package com.galsario.media;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPlayer implements MediaSink {
    private final static Logger LOGGER = LoggerFactory.getLogger("ST-Media");

    public interface PlayerConstants {
        int LEVEL_0 = 0;
        int LEVEL_1 = 1;
        int LEVEL_2 = 2;
        int LEVEL_3 = 3;
        int LEVEL_4 = 4;

        int STATE_0 = 0;
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;

        @Retention(RetentionPolicy.SOURCE)
        @interface StateMode{}

        @Retention(RetentionPolicy.SOURCE)
        @interface ChannelMode {}
    }

    /**
     * Last format from onFormat2; open defers while it is still null.
     */
    private MediaSink.AudioFormat2 format;
    /**
     * Set when open runs without a format, and cleared once onFormat2 has opened the player.
     */
    private boolean pendingOpen = false;

    private boolean opened = false;
    private boolean muted = false;

    // template method
    protected abstract void doWrite(FrameInfo lastFrameInfo, ByteBuffer rawBuffer);
    protected abstract void doPause(boolean pause);
    protected abstract void doOpen(int sampleRate, int sampleBits, int frameSize, int channels);
    protected abstract void doClose(boolean inMain);

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {
        LOGGER.debug("sampleRate:{} sampleBits:{} frameSize:{} numChannels:{}",
                sampleRate, sampleBits, frameSize, numChannels);
        // Each call replaces the format, but an opened player keeps its old settings until it is
        // closed and opened again.
        format = new AudioFormat2(sampleRate, sampleBits, frameSize, numChannels);
        // open runs first and sees the new non-null format, so it opens for real; the flag is
        // cleared after that.
        if (pendingOpen) {
            open();
            pendingOpen = false;
        }
    }

    public boolean isOpen() {
        return opened;
    }

    @Override
    public synchronized void onFrame(@NonNull final FrameInfo info, @NonNull ByteBuffer rawBuffer) {
        if (!opened) {
            LOGGER.error("Player is not opened!!!");
            return;
        }
        // Muted frames are dropped, not buffered.
        if (muted) {
            return;
        }
        doWrite(info, rawBuffer);
    }

    /**
     * Stores the flag and lets doPause pause or resume output, even while the player is closed.
     */
    public synchronized AbstractPlayer setMuted(boolean muted) {
        this.muted = muted;

        doPause(this.muted);
        return this;
    }

    public synchronized void seek(final long position) {
        if (!opened) {
            LOGGER.error("Player is not opened!!!");
            return;
        }
        onSeek(position);
    }

    public synchronized AbstractPlayer open() {
        LOGGER.trace("");
        if (opened) {
            LOGGER.warn("Already opened");
            return this;
        }
        if (format == null) {
            pendingOpen = true;
            LOGGER.info("Audio format is not set, pending open player");
            return this;
        }
        // opened is set only after doOpen returns, so if doOpen throws, the player stays closed.
        doOpen(format.sampleRate, format.sampleBits, format.frameSize, format.channels);
        opened = true;
        return this;
    }

    public synchronized AbstractPlayer closeWaiting(boolean waiting) {
        LOGGER.debug("waitClose:{}", waiting);
        if (!opened) {
            LOGGER.warn("Already closed");
            return this;
        }
        // The waiting flag goes straight to doClose; opened is cleared only after doClose returns.
        doClose(waiting);
        opened = false;
        return this;
    }

    public synchronized AbstractPlayer close() { return closeWaiting(true); }

    /**
     * Forwards to onFrameConfig, which does nothing unless a subclass overrides it.
     */
    public synchronized AbstractPlayer configureFrame(int frameSize, int timeoffset) {
        onFrameConfig(frameSize, timeoffset);
        return this;
    }

    protected void onFrameConfig(int payloadSize, int timeoffset) {}

    /**
     * Called by seek only while the player is open; does nothing by default.
     */
    protected void onSeek(long position) {
    }

}
