package com.galsario.remote.video;

import androidx.annotation.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The stream is pending while a pending count is set, more than one client is active,
 * or the stream is suspended.
 */
public class StreamStateGateImpl implements StreamStateGate {

    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    @NonNull
    private final StreamStateProvider provider;

    private boolean ready;

    private int pendingCount = 0;

    public StreamStateGateImpl(StreamStateProvider provider) {
        this.provider = provider;
    }

    @Override
    public StreamStateGate setPendingCount(int count) {
        // Zero or a negative count clears this condition.
        this.pendingCount = count;
        return this;
    }

    @Override
    public boolean hasPending() {
        // Checked fresh on each call: with pendingCount 0 and not suspended, client count 2 is
        // pending and count 1 is not.
        return pendingCount > 0 || provider.getClientCount() > 1 || provider.isSuspended();
    }
}
