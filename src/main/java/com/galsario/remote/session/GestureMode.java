/*
 * Defines integer gesture mode codes, a setter and listener for mode changes, and a factory type
 * that creates a mode object. GestureModeBase holds the current mode, starting at GESTURE_NONE,
 * and on a real change stores it, runs the onModeChanged hook for subclasses, then notifies the
 * listener.
 */
package com.galsario.remote.session;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract the concept of gesture mode
 */

public interface GestureMode {
    @Retention(RetentionPolicy.SOURCE)
    @interface GestureModeQualifier {
    }

    int GESTURE_NONE = 0x00;

    int GESTURE_MOUSE = 0x01;

    int GESTURE_TOUCH = 0x02;

    @Deprecated
    int GESTURE_LEGACY = 0x03;

    int GESTURE_PAN = 0x04;

    int GESTURE_ZOOM = 0x05;

    int GESTURE_SCROLL = 0x06;

    int GESTURE_DRAG = 0x07;

    void setGestureMode(int mode);

    interface GestureModeListener {
        void onGestureModeChanged(int mode);
    }

    void setGestureListener(@Nullable GestureModeListener listener);

    class GestureModeBase implements GestureMode {
        private final Logger LOG = LoggerFactory.getLogger("ST-Gesture");

        protected int mode = GESTURE_NONE;
        @Nullable
        protected GestureModeListener listener;

        /**
         * Hook for subclasses, called after the field already holds the new mode and before the
         * listener runs.
         */
        protected void onModeChanged(int mode) {
            // do nothing
        }

        @Override
        public final void setGestureMode(int mode) {
            // Setting the mode already held is a no-op, so neither the hook nor the listener fires
            // for repeats.
            if (this.mode != mode) {
                this.mode = mode;
                LOG.trace("set gesture mode:{}", mode);
                onModeChanged(mode);
                if (listener != null) {
                    listener.onGestureModeChanged(mode);
                }
            }
        }

        @Override
        public final void setGestureListener(@Nullable GestureModeListener listener) {
            // Only one listener is kept; setting another replaces it, and null stops
            // notifications.
            this.listener = listener;
        }
    }

    interface GestureProvider {
        GestureMode create();
    }
}
