package com.galsario.remote.preference;

import android.content.Context;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * Builds the screen of FragmentGeneral in code. The general settings themselves are shown by
 * SettingsFragment; this screen holds none of its own.
 */
public class GeneralPreferenceBuilder {
    public PreferenceScreen buildScreen(Context context, PreferenceManager manager) {
        return manager.createPreferenceScreen(context);
    }
}
