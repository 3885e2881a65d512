package com.galsario.remote.player;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * Handler on the main thread for a session screen's events; also names the touch modes that a
 * session screen switches between.
 */
public class SessionEventHandler extends Handler {

    /**
     * Stored by ordinal, so new modes go at the end.
     */
    public enum TouchMode {
        GESTURE_MODE,
        TRACKPAD_MODE,
        UNDEFINED_MODE;

        /**
         * The mode with this ordinal, or null for any other number.
         */
        @Nullable
        public static TouchMode get(int ordinal) {
            final TouchMode[] modes = values();
            return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : null;
        }
    }

    public SessionEventHandler() {
        super(Looper.getMainLooper());
    }

    public SessionEventHandler(@Nullable Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
