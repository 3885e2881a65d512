/*
 * Declares how a preference value is moved from an old key to a new key, optionally decrypting it
 * with a CryptoHelper.
 */
package com.galsario.remote.preference;

import com.galsario.remote.security.CryptoHelper;

public interface PreferenceMigrator
{
    boolean migrate(String oldTag, String newTag);

    boolean migrateEncrypted(String oldTag, String newTag,
                             CryptoHelper deprecatedCryptoHelper);
}
