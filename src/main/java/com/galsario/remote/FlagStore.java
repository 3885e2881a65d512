package com.galsario.remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.galsario.remote.preference.PreferencesAccessor;

/**
 * App-wide settings read and written by integer key (AppSettingsProvider holds the keys). get
 * returns null for an unknown key.
 */
public interface FlagStore {
    SharedPreferences getSharedPreferences();

    @NonNull
    PreferencesAccessor createPreferenceStore(Context context, AccountItem account);

    Object get(int key);

    void set(int key, Object value);
}
