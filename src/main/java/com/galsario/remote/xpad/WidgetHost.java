package com.galsario.remote.xpad;

import android.content.Context;

import com.galsario.gesture.GestureDetector2;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

/**
 * What a gamepad widget gets from the pad that holds it: the profile, the gestures and the sink
 * that its actions send input to.
 */
public interface WidgetHost {
    ProfileInfo getProfile();

    GestureDetector2 getGestureDetector();

    InputSink getInputHandler();

    Context getContext();
}
