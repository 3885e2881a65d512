package com.galsario.remote.preference;

import android.content.SharedPreferences;

/**
 * The settings of one account, read and written by number (see {@link UserPreferencesAdapter}
 * for the numbers).
 */
public interface PreferencesAccessor {

    SharedPreferences getPrefs();

    Object getValue(int key, Object defaultValue);

    default Object get(int key, Object defaultValue) {
        return getValue(key, defaultValue);
    }

    void set(int key, Object value);
}
