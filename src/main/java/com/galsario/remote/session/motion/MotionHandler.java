package com.galsario.remote.session.motion;

import android.view.MotionEvent;

/**
 * Takes the motion events of the session view.
 */
public interface MotionHandler {
    void onMotionEvent(MotionEvent e);
}
