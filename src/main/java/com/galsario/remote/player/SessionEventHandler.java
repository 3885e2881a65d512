package com.galsario.remote.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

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

        /**
         * The mode's name as the touch-mode hint shows it; the undefined mode has none.
         */
        public String toString(Context context) {
            switch (this) {
                case GESTURE_MODE:
                    return context.getString(R.string.gesture_mode_title);
                case TRACKPAD_MODE:
                    return context.getString(R.string.trackpad_mode_title);
                default:
                    return "";
            }
        }
    }

    public SessionEventHandler() {
        super(Looper.getMainLooper());
    }

    public SessionEventHandler(@Nullable Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
