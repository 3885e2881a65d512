/*
 * Turns AudioManager's integer focus codes into readable names for logs. One static method names
 * the result of a focus request, and the other names a focus change given to a listener. Both fall
 * back to UNKNOWN with the raw number, so an unrecognised code still shows its value.
 */
package com.galsario.remote.audio;

import android.media.AudioManager;

/**
 * Log names of AudioManager's focus request results and focus changes.
 */
public final class AudioFocusNames {
    /**
     * The private constructor means the class is never instantiated and only its static methods
     * are used.
     */
    private AudioFocusNames() {
    }

    public static String focusResultName(int result) {
        switch (result) {
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                return "FAILED";
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                return "GRANTED";
            case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
                return "DELAYED";
            default:
                // Any other value, such as 7, gives UNKNOWN(7) and never null.
                return "UNKNOWN(" + result + ")";
        }
    }

    public static String focusChangeName(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                return "GAIN";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                return "GAIN_TRANSIENT";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                return "GAIN_TRANSIENT_MAY_DUCK";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                return "GAIN_TRANSIENT_EXCLUSIVE";
            case AudioManager.AUDIOFOCUS_LOSS:
                return "LOSS";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                return "LOSS_TRANSIENT";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                return "LOSS_TRANSIENT_CAN_DUCK";
            default:
                return "UNKNOWN(" + focusChange + ")";
        }
    }
}
