package com.galsario.remote.video;

/**
 * A stream played along with the video: the video output tells it where playback is, in
 * milliseconds, so that it stays in step.
 */
public interface VideoInput {
    void seek(long seekMillis);
}
