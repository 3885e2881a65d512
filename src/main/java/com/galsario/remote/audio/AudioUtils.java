package com.galsario.remote.audio;

/**
 * Audio helpers for the session's focus control.
 */
public final class AudioUtils {
    private AudioUtils() {
    }

    public static String toFocusResultName(int result) {
        return AudioFocusNames.focusResultName(result);
    }
}
