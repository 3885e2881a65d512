/*
 * Holder that a widget host hands to its widgets. The context and input sink are fixed at
 * construction, while the profile and gesture detector are set later and read back unchanged.
 */
package com.galsario.remote.xpad;

import android.content.Context;

import com.galsario.gesture.GestureDetector2;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

public class HostContext implements WidgetHost {
    private final Context context;
    private final InputSink inputHandler;
    /**
     * Null until setProfile is called. BaseWidget's layout math reads the profile's width and
     * height, so it must be set before widgets are laid out.
     */
    private ProfileInfo profile;
    private GestureDetector2 gestureDetector;

    public HostContext(Context context, InputSink inputHandler) {
        this.context = context;
        this.inputHandler = inputHandler;
    }

    @Override
    public ProfileInfo getProfile() {
        return this.profile;
    }

    @Override
    public GestureDetector2 getGestureDetector() {
        return this.gestureDetector;
    }

    @Override
    public InputSink getInputHandler() {
        return this.inputHandler;
    }

    public void setProfile(ProfileInfo profile) {
        this.profile = profile;
    }

    public void setGestureDetector(GestureDetector2 gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public Context getContext() {
        return this.context;
    }
}
