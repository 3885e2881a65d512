/*
 * Tracks whether the remote cursor was last shown or hidden and forwards a hide or show to the
 * channel only when it changes that state, so repeated calls reach the channel once. The mode
 * starts UNKNOWN, so the first hide or show always goes through, while input suspend and resume go
 * to the channel on every call with no tracking.
 */
package com.galsario.remote.session.remote;

import androidx.annotation.NonNull;

import com.galsario.remote.session.channel.SessionChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CursorController {
    private final Logger logger = LoggerFactory.getLogger("ST-View");

    private enum CursorMode {UNKNOWN, SHOWN, HIDDEN}

    private CursorMode mode = CursorMode.UNKNOWN;
    private final SessionChannel channel;

    public CursorController(SessionChannel channel) {
        this.channel = channel;
    }

    private void setMode(@NonNull CursorMode newMode) {
        if (mode != newMode) {
            mode = newMode;
            logger.trace("CursorMode --> {}", mode);
        }
    }

    public synchronized void hideCursor() {
        logger.trace("currentMode:{}", mode);
        CursorMode newMode = CursorMode.HIDDEN;
        if (newMode != mode) {
            // The channel is told before the mode changes, so if setHidden throws, the mode stays
            // as it was and the next call tries again.
            channel.setHidden(true);
            setMode(newMode);
        } else {
            logger.trace("already in HIDDEN");
        }
    }

    public synchronized void showCursor() {
        logger.trace("currentMode:{}", mode);
        CursorMode newMode = CursorMode.SHOWN;
        if (newMode != mode) {
            channel.setHidden(false);
            setMode(newMode);
        } else {
            logger.trace("already in SHOWN");
        }
    }

    public void suspendInput() {
        logger.trace("");
        channel.setEnabled(false);
    }

    public void resumeInput() {
        logger.trace("");
        channel.setEnabled(true);
    }
}
