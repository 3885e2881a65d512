/*
 * Contract for checking whether a stream id is the one a consumer targets; either method may throw
 * a RuntimeException.
 */
package com.galsario.remote.video;

public interface StreamMatcher {
    boolean matches(int streamId) throws RuntimeException;

    int getTargetId() throws RuntimeException;
}
