/*
 * Answers integer-keyed setting lookups for FlagStore. A few keys read live values from
 * AppPreferences2. Key 0 lazily creates and stores a device identifier, and key 31 comes from the
 * app's session holder. All other listed keys return fixed booleans, and unknown keys return null.
 * Only key 5 can be written back through set.
 */
package com.galsario.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.PreferencesAccessor;
import com.galsario.remote.preference.UserPreferencesAdapter;
import com.galsario.remote.utils.SystemInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppSettingsProvider implements FlagStore {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    private final RemoteApp app;
    private final AppPreferences2 prefs;

    public AppSettingsProvider(RemoteApp app, AppPreferences2 preferences) {
        this.app = app;
        this.prefs = preferences;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return prefs.getPreferences();
    }

    @NonNull
    @Override
    public PreferencesAccessor createPreferenceStore(Context context, AccountItem account) {
        // A new adapter is built for the given context and account on every call; nothing is
        // cached here.
        return new UserPreferencesAdapter(context, account);
    }

    @Override
    public Object get(int key) {
        // Callers cast the returned Object themselves; unboxing the null returned for an unknown
        // key into a boolean throws NullPointerException.
        switch (key) {
            case 0:
                String serial = prefs.getCredentialStore().getDevUuid();
                // An empty or missing stored id triggers generation and is written back, so the
                // next call returns the stored value instead of generating again.
                if (TextUtils.isEmpty(serial)) {
                    serial = SystemInfo.getUniqueId(app);
                    prefs.getCredentialStore().setDevUuid(serial);
                }
                return serial;

            // Fixed answers like this one ignore preferences, and set never changes them.
            case 1:
                return true;
            case 2:
                return true;

            case 3:
                return prefs.getAutoLock();

            case 4:
                return prefs.getCompatibleMode();

            case 5:
                return prefs.getShowHint();

            case 6:
                return true;
            case 7:
                return true;
            case 8:
                return false;
            case 9:
                return true;
            case 10:
                return false;
            case 11:
                return false;
            case 12:
                return false;
            case 13:
                return false;
            case 14:
                return true;
            case 15:
                return false;
            case 16:
                return true;
            case 17:
                return true;
            case 18:
                return false;
            case 19:
                return false;
            case 20:
                return true;

            case 21:
                return prefs.getAudioPlayerCompatMode();
            case 22:
                return prefs.getBackgroundAudio();

            case 23:
                return true;
            case 24:
                return true;
            case 25:
                return true;
            case 26:
                return true;
            case 27:
                return false;
            case 28:
                return prefs.getClipboardCompatibleMode();
            case 29:
                return prefs.getSessionQualityIndicator();
            case 30:
                return false;
            case 31:
                // Returns the proxy to connect through (a ProxyInfo), not a Boolean like the other
                // keys.
                return app.getSessionHolder().getProxyInfo();
            case 32:
                return prefs.getAudioSimultaneous();
            default:
                return null;
        }
    }

    @Override
    public void set(int key, Object v) {
        // Key 5 is the only persisted key; any other key is silently ignored. A non-Boolean value
        // for key 5 fails the cast with ClassCastException.
        switch (key) {
            case 5:
                prefs.setShowHint((Boolean) v);
                break;
            default:
                break;
        }
    }
}
