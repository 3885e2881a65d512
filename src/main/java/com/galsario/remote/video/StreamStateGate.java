/*
 * Contract for asking whether a stream must be held pending, with a provider that reports
 * suspension and the number of clients.
 */
package com.galsario.remote.video;

public interface StreamStateGate {
    interface StreamStateProvider {
        boolean isSuspended();

        long getClientCount();
    }

    /**
     * @return this
     */
    StreamStateGate setPendingCount(int count);

    boolean hasPending();
}
