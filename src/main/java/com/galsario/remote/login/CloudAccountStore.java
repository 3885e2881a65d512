/*
 * Keeps two account records in Android SharedPreferences, each held by a
 * SharedPrefsCredentialStore that splits one AccountItem across two preference files. The first
 * record uses the KEY_ADDRESS, KEY_EMAIL and KEY_PWD_ENHANCED keys and backs getCurrentConfig and
 * updateConfig. The second uses the KEY_TEMP_* keys and backs getSavedConfig and saveConfig, while
 * applyConfig writes both. When a writer's boolean flag is false, it copies the item with its
 * login name set to null before storing it. Both stores take their preference files from the same
 * AppPreferences2, so they share files and differ only in keys.
 */
package com.galsario.remote.login;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.remote.AccountItem;
import com.galsario.remote.preference.AppPreferences2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudAccountStore implements LoginConfigStore {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Record under the non-temporary keys; getCurrentConfig reads it, and applyConfig and
     * updateConfig write it.
     */
    private final AccountPersister savedStore;
    /**
     * Record under the KEY_TEMP_* keys; getSavedConfig reads it, and saveConfig and applyConfig
     * write it.
     */
    private final AccountPersister tempStore;

    /**
     * Each builder must set all three keys and both preference files, or the store constructor
     * throws IllegalArgumentException.
     */
    public CloudAccountStore(AppPreferences2 appPreferences) {
        savedStore = new SharedPrefsCredentialStore.CredentialStoreBuilder()
                .setAddressKey(SharedPrefsCredentialStore.KEY_ADDRESS)
                .setUsernameKey(SharedPrefsCredentialStore.KEY_EMAIL)
                .setPasswordKey(SharedPrefsCredentialStore.KEY_PWD_ENHANCED)
                .setEncryptedPrefs(appPreferences.getCredentialStore().getSharedPreferences())
                .setDefaultPrefs(appPreferences.getPreferences())
                .build();
        tempStore = new SharedPrefsCredentialStore.CredentialStoreBuilder()
                .setAddressKey(SharedPrefsCredentialStore.KEY_TEMP_ADDRESS)
                .setUsernameKey(SharedPrefsCredentialStore.KEY_TEMP_EMAIL)
                .setPasswordKey(SharedPrefsCredentialStore.KEY_TEMP_PWD)
                .setEncryptedPrefs(appPreferences.getCredentialStore().getSharedPreferences())
                .setDefaultPrefs(appPreferences.getPreferences())
                .build();
    }

    @Override
    public AccountItem getCurrentConfig() {
        // The store's load ignores its argument, so null is passed.
        return savedStore.load(null);
    }

    @Override
    public AccountItem getSavedConfig() {
        return tempStore.load(null);
    }

    @Override
    public void saveConfig(AccountItem conf, boolean saveFlag) {
        if (saveFlag) {
            tempStore.persist(conf);
        } else {
            AccountItem account = AccountItem.toBuilder(conf).withLoginName(null).build();
            tempStore.persist(account);
        }
    }

    @Override
    public void applyConfig(AccountItem conf, boolean saveFlag) {
        LOG.trace("");
        // Copy without the login name; savedStore receives it in both branches.
        AccountItem lastConfig = AccountItem.toBuilder(conf).withLoginName(null).build();

        // save() ignores its argument and removes all three keys, so with saveFlag true both
        // records are cleared. With false, savedStore gets the stripped copy and tempStore the
        // full item including its login name.
        if (saveFlag) {
            savedStore.save(lastConfig);
            tempStore.save(lastConfig);
        } else {
            savedStore.persist(lastConfig);
            tempStore.persist(conf);
        }
    }

    @Override
    public synchronized void updateConfig(AccountItem conf, boolean saveFlag) {
        if (saveFlag) {
            savedStore.persist(conf);
        } else {
            AccountItem account = AccountItem.toBuilder(conf).withLoginName(null).build();
            savedStore.persist(account);
        }
    }

    /**
     * Stores one AccountItem as three strings. Host and login name go to the encrypted file under
     * usernameKey and passwordKey, and email goes to the default file under addressKey. load
     * reverses exactly this mapping, so persist followed by load returns the same three fields.
     */
    public static class SharedPrefsCredentialStore implements AccountPersister {

        public static final String KEY_EMAIL = "SP_KEY_CLOUD_EMAIL";
        public static final String KEY_ADDRESS = "SP_KEY_CLOUD_ADDRESS";
        public static final String KEY_PWD_ENHANCED = "SP_KEY_CLOUD_PWD_ENHANCED";

        public static final String KEY_TEMP_EMAIL = "SP_KEY_CLOUD_TEMP_EMAIL";
        public static final String KEY_TEMP_ADDRESS = "SP_KEY_CLOUD_TEMP_ADDRESS";
        public static final String KEY_TEMP_PWD = "SP_KEY_CLOUD_TEMP_PWD";

        private final String addressKey;
        private final String usernameKey;
        private final String passwordKey;
        private final SharedPreferences encryptedPrefs;
        private final SharedPreferences defaultPrefs;

        @Override
        public void save(@NonNull AccountItem info) {
            encryptedPrefs.edit()
                    .remove(usernameKey)
                    .remove(passwordKey)
                    .apply();
            defaultPrefs.edit()
                    .remove(addressKey)
                    .apply();
        }

        @Override
        public AccountItem load(AccountItem info) {
            String username = encryptedPrefs.getString(usernameKey, null);
            String password = encryptedPrefs.getString(passwordKey, null);
            String address = defaultPrefs.getString(addressKey, null);

            return new AccountItem.AccountItemBuilder()
                    .withHost(username)
                    .withLoginName(password)
                    .withEmail(address)
                    .withEnterprise(false)
                    .build();
        }

        @Override
        public void persist(@NonNull AccountItem info) {
            // A null item leaves the stored values unchanged.
            if (info == null) {
                return;
            }
            // Each file gets its own editor and apply(), which writes asynchronously, so the two
            // files are updated as separate operations.
            encryptedPrefs.edit()
                    .putString(usernameKey, info.host)
                    .putString(passwordKey, info.loginName)
                    .apply();
            defaultPrefs.edit()
                    .putString(addressKey, info.email)
                    .apply();
        }

        /**
         * Fields are copied first and validated afterwards; an empty or null key, or a null
         * preference file, throws IllegalArgumentException.
         */
        private SharedPrefsCredentialStore(CredentialStoreBuilder builder) {
            this.addressKey = builder.addressKey;
            this.usernameKey = builder.usernameKey;
            this.passwordKey = builder.passwordKey;
            this.encryptedPrefs = builder.encryptedPrefs;
            this.defaultPrefs = builder.defaultPrefs;

            if (TextUtils.isEmpty(addressKey)) {
                throw new IllegalArgumentException("key for address should not be empty");
            }
            if (TextUtils.isEmpty(usernameKey)) {
                throw new IllegalArgumentException("key for username should not be empty");
            }
            if (TextUtils.isEmpty(passwordKey)) {
                throw new IllegalArgumentException("key for password should not be empty");
            }
            if (encryptedPrefs == null) {
                throw new IllegalArgumentException("enc shared preferences should not be null");
            }
            if (defaultPrefs == null) {
                throw new IllegalArgumentException("default shared preferences should not be null");
            }
        }

        /**
         * Private, so only code within CloudAccountStore can create stores; every setter returns
         * the builder for chaining.
         */
        private static class CredentialStoreBuilder {
            private String addressKey;
            private String usernameKey;
            private String passwordKey;
            private SharedPreferences encryptedPrefs;
            private SharedPreferences defaultPrefs;

            public SharedPrefsCredentialStore build() {
                return new SharedPrefsCredentialStore(this);
            }

            public CredentialStoreBuilder setEncryptedPrefs(SharedPreferences encryptedPref) {
                encryptedPrefs = encryptedPref;
                return this;
            }

            public CredentialStoreBuilder setAddressKey(String keyForAddress) {
                addressKey = keyForAddress;
                return this;
            }

            public CredentialStoreBuilder setPasswordKey(String keyForPassword) {
                passwordKey = keyForPassword;
                return this;
            }

            public CredentialStoreBuilder setUsernameKey(String keyForUsername) {
                usernameKey = keyForUsername;
                return this;
            }

            public CredentialStoreBuilder setDefaultPrefs(SharedPreferences pref) {
                defaultPrefs = pref;
                return this;
            }
        }
    }
}
