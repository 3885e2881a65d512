/*
 * Reads and writes boolean flags in the app's default shared preferences, each keyed by a string
 * resource that is looked up through the stored context on every call. Each getter returns false
 * when its flag was never stored. Only the development and experimental flags can be set here, and
 * both setters save with apply.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galsario.remote.pcp.v2.R;

public class AppPreferences3 {
    private SharedPreferences prefs;
    private final Context context;

    public AppPreferences3(Context context) {
        this.context = context;
        // The application context is passed so that the default preferences file for the whole app
        // is opened, while the given context is kept for resolving key strings.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean isDevBackend() {
        return prefs.getBoolean(context.getString(R.string.prefs_key_dev_backend), false);
    }

    public boolean isDevelopment() {
        return prefs.getBoolean(context.getString(R.string.prefs_key_development), false);
    }

    public boolean isLogVerbose() {
        return prefs.getBoolean(context.getString(R.string.prefs_key_log_verbose), false);
    }

    public boolean isExperimental() {
        return prefs.getBoolean(context.getString(R.string.prefs_key_experimental), false);
    }

    public void setDevelopment(boolean dev) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after this call already sees the new value.
        prefs.edit().putBoolean(context.getString(R.string.prefs_key_development), dev).apply();
    }

    public void setExperimental(boolean experimental) {
        prefs.edit().putBoolean(context.getString(R.string.prefs_key_experimental), experimental).apply();
    }
}
