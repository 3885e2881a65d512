/*
 * Reads and writes the trackpad settings in the SharedPreferences passed in: sensitivity,
 * acceleration, button transparency and whether key info is shown. Each getter falls back to its
 * default when nothing is stored.
 */
package com.galsario.remote.session.trackpad;

import android.content.SharedPreferences;

public class TrackpadPreferences {

    private static final String KEY_INFO_SHOW = "MOUSE_KEY_INFO_SHOW";
    private final SharedPreferences preferences;
    private static final String KEY_SENSITIVITY = "SP_KEY_TRACKPAD_MOUSE_SENSITIVITY";
    private static final String KEY_ACCELERATION = "SP_KEY_TRACKPAD_MOUSE_ACCELERATION";
    private static final String KEY_BUTTON_TRANSPARENCY = "SP_KEY_TRACKPAD_MOUSE_BUTTON_TRANSPARENCY";

    public TrackpadPreferences(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setKeyInfoShown(boolean val) {
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // so a later read here already sees the new value.
        preferences.edit().putBoolean(KEY_INFO_SHOW, val).apply();
    }

    public int getAcceleration() {
        // Returns 50 when no level is stored; getSensitivity uses the same default.
        return preferences.getInt(KEY_ACCELERATION, 50);
    }

    public int getSensitivity() {
        return preferences.getInt(KEY_SENSITIVITY, 50);
    }

    public int getButtonTransparency() {
        // Returns 0 when unset.
        return preferences.getInt(KEY_BUTTON_TRANSPARENCY, 0);
    }

    public boolean isKeyInfoShown() {
        // Returns true until a false value has been stored.
        return preferences.getBoolean(KEY_INFO_SHOW, true);
    }

    public void setAcceleration(int level) {
        preferences.edit().putInt(KEY_ACCELERATION, level).apply();
    }

    public void setSensitivity(int level) {
        preferences.edit().putInt(KEY_SENSITIVITY, level).apply();
    }

    public void setButtonTransparency(int level) {
        preferences.edit().putInt(KEY_BUTTON_TRANSPARENCY, level).apply();
    }
}
