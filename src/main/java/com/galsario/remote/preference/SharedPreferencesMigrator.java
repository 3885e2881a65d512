/*
 * Moves one string preference from a deprecated SharedPreferences file to a new one, possibly
 * under a different key, and then deletes the old entry. When a CryptoHelper is supplied the value
 * is decrypted on the way. migrate is migrateEncrypted with no helper, so it copies the value
 * unchanged.
 */
package com.galsario.remote.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.security.CryptoHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedPreferencesMigrator implements PreferenceMigrator
{
    private final Logger LOG = LoggerFactory.getLogger("ST-Preference");

    private final SharedPreferences deprecatedPrefs;
    private final SharedPreferences newPrefs;

    /**
     * newPrefs may be null; a migration with a non-empty value then throws at the write, which is
     * caught and reported as false with the old entry kept.
     */
    public SharedPreferencesMigrator(@NonNull SharedPreferences deprecatedPrefs,
                                     @Nullable SharedPreferences newPrefs)
    {
        this.deprecatedPrefs = deprecatedPrefs;
        this.newPrefs = newPrefs;
    }

    @Override
    public boolean migrate(String oldTag, String newTag)
    {
        return migrateEncrypted(oldTag, newTag, null);
    }

    @Override
    public boolean migrateEncrypted(String oldTag, String newTag, CryptoHelper deprecatedCryptoHelper)
    {
        boolean ret = false;

        // Returns false when oldTag is absent or writing failed. It returns true even if decryption
        // failed.
        if (deprecatedPrefs.contains(oldTag))
        {
            String oldVal = deprecatedPrefs.getString(oldTag, null);
            // Without a helper, or with an empty old value, the stored string is carried over
            // unchanged.
            String newVal = oldVal;
            // Decrypt the deprecated value if a crypto helper is given
            if (deprecatedCryptoHelper != null
                    && !TextUtils.isEmpty(oldVal))
            {
                try
                {
                    newVal = deprecatedCryptoHelper.decrypt(oldVal);
                } catch (Exception e)
                {
                    // A failed decrypt nulls the value, so nothing is written, yet the old entry
                    // is still removed below.
                    newVal = null;
                    LOG.error("migrate legacy Prefs String Exception: \n", e);
                }
            }
            // Put new value into newPrefs
            if (!TextUtils.isEmpty(newVal))
            {
                try
                {
                    // apply writes to disk asynchronously, so a true result does not mean the
                    // value is already stored; an empty value is skipped but still counts as
                    // migrated.
                    newPrefs.edit().putString(newTag, newVal).apply();
                } catch (Exception e)
                {
                    LOG.error("new preferences exception:\n", e);
                    return false;
                }
            }
            // Remove value from deprecated Prefs
            deprecatedPrefs.edit().remove(oldTag).apply();
            // A second call finds no oldTag and returns false without touching newPrefs.
            ret = true;
        }
        return ret;
    }
}
