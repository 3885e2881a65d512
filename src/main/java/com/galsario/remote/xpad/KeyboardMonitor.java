package com.galsario.remote.xpad;

import android.content.Context;

import com.galsario.remote.xpad.profile.dao.ProfileInfo;

/**
 * Keeps the profile that the gamepad bar has applied.
 */
public class KeyboardMonitor {
    private ProfileInfo profile;

    public KeyboardMonitor(Context context) {
    }

    public void setProfile(ProfileInfo profile) {
        this.profile = profile;
    }
}
