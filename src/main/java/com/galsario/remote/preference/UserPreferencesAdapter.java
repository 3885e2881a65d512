/*
 * Adapts UserPreferences to the PreferencesAccessor interface by mapping small integer keys to its
 * typed getters and setters. getValue returns the result as an Object, while set writes only the
 * two recording-path keys.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsario.remote.AccountItem;

public class UserPreferencesAdapter implements PreferencesAccessor {
    private final UserPreferences userPrefs;

    public UserPreferencesAdapter(Context context, AccountItem account) {
        // Builds its own UserPreferences, which opens the file derived from this account's host.
        userPrefs =  new UserPreferences(context, account);
    }

    @Override
    public SharedPreferences getPrefs() {
        return userPrefs.getPrefs();
    }

    @Override
    public Object getValue(int key, Object defaultValue) {
        // Keys 1 to 6 and 10 to 13 come in pairs, each with a non-SOS and an SOS variant. Any key
        // not listed returns null, and defaultValue is never consulted.
        switch (key) {
            // recording path
            case 1: {
                return userPrefs.getRecordingPath(false);
            }
            // recording path, SOS
            case 2: {
                return userPrefs.getRecordingPath(true);
            }
            // recording size limit
            case 3: {
                return userPrefs.getRecordingSizeLimit(false);
            }
            // recording size limit, SOS
            case 4: {
                return userPrefs.getRecordingSizeLimit(true);
            }
            // auto recording
            case 5: {
                return userPrefs.isAutoRecordingEnabled(false);
            }
            // auto recording, SOS
            case 6: {
                return userPrefs.isAutoRecordingEnabled(true);
            }
            // message version
            case 7: {
                return userPrefs.getVersion();
            }
            // fps
            case 8: {
                // Parses the stored fps text, so a value that is not one integer throws
                // NumberFormatException.
                return Integer.parseInt(userPrefs.getFpsList());
            }
            // quality profile
            case 9: {
                return userPrefs.getQualityValue();
            }
            // clipboard sync
            case 10: {
                // true is the default passed for each clipboard and full-control key that has
                // never been stored.
                return userPrefs.isClipboardSyncUnattended(true);
            }
            // clipboard sync, SOS
            case 11: {
                return userPrefs.isClipboardSyncSos(true);
            }
            // full control
            case 12: {
                return userPrefs.isFullControlUnattended(true);
            }
            // full control, SOS
            case 13: {
                return userPrefs.isFullControlSos((true));
            }
        }
        return null;
    }

    @Override
    public void set(int key, Object value) {
        // Only keys 1 and 2 are written and other keys are ignored. The String cast throws
        // ClassCastException for a non-String value, while null passes and removes the stored
        // path.
        switch (key) {
            // recording path
            case 1: {
                userPrefs.setRecordingPath(false, (String) value);
                break;
            }
            // recording path, SOS
            case 2: {
                userPrefs.setRecordingPath(true, (String) value);
                break;
            }
        }
    }
}
