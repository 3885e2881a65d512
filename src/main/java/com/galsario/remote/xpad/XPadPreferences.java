/*
 * Wraps a SharedPreferences instance with typed getters and setters, one fixed key per setting:
 * widget alpha as an int and several flags as booleans. Each getter returns the caller's default
 * when the key is absent, and each setter stores one value with apply(), which updates memory at
 * once and writes to disk in the background, so a read right after a set sees the new value.
 */
package com.galsario.remote.xpad;

import android.content.SharedPreferences;

public class XPadPreferences {
    private static final String KEY_FIRST_INIT = "XPAD_FIRST_INIT";
    private static final String KEY_FIRST_ADD_PROFILE = "XPAD_FIRST_ADD_PROFILE";
    private static final String KEY_FIRST_EDIT_COMMIT = "XPAD_FIRST_EDIT_COMMIT";
    private static final String KEY_FIRST_RUN = "XPAD_FIRST_RUN";

    private static final String KEY_NEVERSHOW_ICON_UPDATE = "XPAD_NEVERSHOW_ICON_UPDATE";
    private static final String KEY_WIDGET_ALPHA = "PREFS_WIDGET_ALPHA";

    public static final int DEFAULT_VALUE = 0;

    private final SharedPreferences prefs;

    public XPadPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public int getWidgetAlpha(int defValue) {
        return prefs.getInt(KEY_WIDGET_ALPHA, defValue);
    }

    public boolean getFirstInit(boolean defValue) {
        return prefs.getBoolean(KEY_FIRST_INIT, defValue);
    }

    public boolean getFirstAddProfile(boolean defValue) {
        return prefs.getBoolean(KEY_FIRST_ADD_PROFILE, defValue);
    }

    public boolean getFirstEditCommit(boolean defValue) {
        return prefs.getBoolean(KEY_FIRST_EDIT_COMMIT, defValue);
    }

    public boolean getFirstRun(boolean defValue) {
        return prefs.getBoolean(KEY_FIRST_RUN, defValue);
    }


    public boolean getNeverShowIconUpdate(boolean defValue) {
        return prefs.getBoolean(KEY_NEVERSHOW_ICON_UPDATE, defValue);
    }

    /**
     * Stores the int as given, with no range check.
     */
    public void setWidgetAlpha(int alpha) {
        prefs.edit().putInt(KEY_WIDGET_ALPHA, alpha).apply();
    }

    public void setFirstInit(boolean firstInit) {
        prefs.edit().putBoolean(KEY_FIRST_INIT, firstInit).apply();
    }

    public void setFirstAddProfile(boolean firstAddProfile) {
        prefs.edit().putBoolean(KEY_FIRST_ADD_PROFILE, firstAddProfile).apply();
    }

    public void setFirstEditCommit(boolean firstEditCommit) {
        prefs.edit().putBoolean(KEY_FIRST_EDIT_COMMIT, firstEditCommit).apply();
    }

    public void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }

    public void setNeverShowIconUpdate(boolean noNeverShowIconUpdate) {
        prefs.edit().putBoolean(KEY_NEVERSHOW_ICON_UPDATE, noNeverShowIconUpdate).apply();
    }

    /**
     * The guide flag is stored as "show", so setShowGuide and setGuideShown write the same key
     * with opposite meanings.
     */
    private static final String KEY_SHOW_GUIDE = "XPAD_SHOW_GUIDE";

    /** Whether the gamepad guide is still to be shown before the pad opens. */
    public boolean shouldShowGuide(boolean defValue) {
        return prefs.getBoolean(KEY_SHOW_GUIDE, defValue);
    }

    public void setShowGuide(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_GUIDE, show).apply();
    }

    /** Once the guide has been shown it is not shown again. */
    public void setGuideShown(boolean shown) {
        // Inverts the argument: setGuideShown(true) stores false, after which shouldShowGuide
        // returns false.
        setShowGuide(!shown);
    }
}
