/*
 * Typed getters and setters for the app's settings, kept in the default SharedPreferences, with a
 * separate credential store for secrets. Keys come from constants in this class or from string
 * resources, and each getter fixes its own default. Setters write with apply(). The nested store
 * first tries the androidx encrypted preferences and then a project-level encrypted file. If both
 * fail, its backing preferences are null and every accessor turns into a no-op or returns a
 * default. migrateDeprecatedPreferences copies old entries from the default preferences toward
 * that store, and the base-URL getters re-read the dev-backend flag on every call.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.security.CryptoHelper;
import com.galsario.remote.utils.SystemInfo;
import com.galsario.remote.utils.AppUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no cached setting values: every getter reads the preferences again, so a change made
 * anywhere through the same SharedPreferences shows up at once.
 */
public class AppPreferences2 {
    /**
     * Keys used as literal names. Settings whose key comes from R.string are resolved through the
     * resources at each call instead; the public keys can also be read by other classes.
     */
    private final static String ENABLE_DEVELOPMENT_KEY = "KEY_ENABLE_DEVELOPMENT";
    public final static String ENABLE_GLOBAL_LOOKUP_KEY = "KEY_ENABLE_GLOBAL_LOOKUP";
    private final static String ENABLE_HOST_NAME_VERIFY_KEY = "KEY_ENABLE_HOST_NAME_VERIFY";
    private final static String LOGIN_MODE_KEY = "SP_KEY_LOGIN_MODE";
    private final static String LOGIN_WEB_AUTO_DISMISS_KEY = "SP_KEY_LOGIN_WEB_AUTO_DISMISS";
    private final static String ENABLE_PROXY_KEY = "KEY_ENABLE_PROXY";
    private final static String AGREE_APP_PRIVACY_KEY = "SP_KEY_AGREE_APP_PRIVACY";
    private final static String AGREE_LOGIN_PRIVACY_KEY = "SP_KEY_AGREE_LOGIN_PRIVACY";
    private final static String SYS_MSG_ID_KEY = "SP_KEY_SYS_MSG_ID";
    /**
     * Returned by getApiBaseUrl when the dev-backend flag is on and no system property overrides
     * it.
     */
    public static final String QA_BACKEND_URL = "https://be-qa.api.remote-vendor.example";
    public static final String INTERNAL_BACKEND_URL = "https://v3-internal.api.remote-vendor.example";
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Main");
    private final static String ASK_SHARE_KEY = "ASK_SHARE";
    private final static String ASK_SHARE_LATER_KEY = "ASK_SHARE_LATER";
    /**
     * The deprecated keys keep the same names in both stores: migration passes each key as both
     * source and destination, and the credential store reads and writes under these names.
     */
    @Deprecated
    public final static String DEV_UUID_KEY = "SP_KEY_DEV_UUID";
    @Deprecated
    public final static String CLOUD_PWD_ENHANCED_KEY = "SP_KEY_CLOUD_PWD_ENHANCED";
    @Deprecated
    public final static String ACCOUNT_KEY = "SP_KEY_ACCOUNT";
    @Deprecated
    public final static String CLOUD_TEMP_PWD_KEY = "SP_KEY_CLOUD_TEMP_PWD";
    @Deprecated
    public final static String ACCOUNT_TEMP_KEY = "SP_KEY_ACCOUNT_TEMP";
    @Deprecated
    public final static String PROXY_AUTH_USERNAME_KEY = "SP_KEY_PROXY_AUTH_USERNAME";
    @Deprecated
    public final static String PROXY_AUTH_PASSWORD_KEY = "SP_KEY_PROXY_AUTH_PASSWORD";
    private final static String STAY_LOGIN_KEY = "SP_KEY_STAY_LOGIN";
    private final static String LOGIN_FIRST_KEY = "SP_KEY_LOGIN_FIRST";
    private final static String ANYWHERE_UPSELL_SHOW_KEY = "SP_KEY_ANYWHERE_UPSELL_SHOW";
    private final static String TIMES_KEY = "TIMES";
    private final static String TRUST_DEVICE_KEY = "SP_KEY_TRUST_DEVICE";
    public final static String AUTO_POPUP_KEYBOARD_KEY = "SP_KEY_AUTO_POPUP_KEYBOARD";
    private final static String FIRSTRUN_KEY = "FIRSTRUN";
    public final static String RUN_BACKGROUND_FILE_KEY = "SP_KEY_RUN_BACKGROUND_FILE";
    public final static String RUN_BACKGROUND_CHAT_KEY = "SP_KEY_RUN_BACKGROUND_CHAT";
    public final static String RUN_BACKGROUND_CMPT_KEY = "SP_KEY_RUN_BACKGROUND_CMPT";
    private final static String SAME_NAME_FILE_RULE_KEY = "SP_KEY_SAME_NAME_FILE_RULE";
    public final static String SHOW_OFFLINE_KEY = "SP_KEY_SHOW_OFFLINE";
    public final static String IME_PREDICTION_KEY = "SP_KEY_IME_PREDICTION";
    private final static String STB_NOTIFICATION_SHOWN_KEY = "SP_KEY_STB_NOTIFICATION_SHOWN";
    private final static String ASK_RATING_KEY = "ASK_RATING";
    private final static String ASK_RATING_LATER_KEY = "ASK_RATING_LATER";

    /**
     * Built from the application context, so this object does not keep the caller's Activity alive
     * through the preferences.
     */
    private final SharedPreferences preferences;
    /**
     * Resources from the passed context, used to turn resource ids into preference keys and
     * default values.
     */
    private final Resources resources;
    /**
     * Created once per instance, so every caller of getCredentialStore shares one backing store.
     */
    private final AppPreferences credentialStore;

    public AppPreferences2(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        resources = context.getResources();
        // Building the store may generate a Keystore key and open files, so the constructor can
        // block the calling thread.
        credentialStore = new EncryptedCredentialStore(context);
    }

    /**
     * Returns the position of the stored value within the resource array, not the value itself.
     * For example, with entries {"a","b","c"} and "c" stored, the result is 2. If nothing is
     * stored (null) or the stored value is not listed, it falls through and returns 1.
     */
    public int getSameNameFileRule(Context context) {
        int defaults = 1;
        // Reads the array from the context passed in, not from the resources field.
        final String[] array = context.getResources().getStringArray(R.array.entryvalues_name_file_rule);
        String value = preferences.getString(SAME_NAME_FILE_RULE_KEY, null);
        for (int i = 0; i < array.length; i++) {
            // The array entry is the receiver, so a null stored value simply fails to match
            // instead of throwing.
            if (array[i].equals(value)) {
                return i;
            }
        }
        return defaults;
    }


    /**
     * Default is the first entry of the display-mode array.
     */
    public String getDisplayMode() {
        return preferences.getString(resources.getString(R.string.prefs_display_mode), resources.getStringArray(R.array.entryvalues_display_mode)[0]);
    }

    public String getRunInBackground() {
        // Default is the entry at index 1, so the array must have at least two entries or this
        // throws ArrayIndexOutOfBoundsException.
        String defaultVal = resources.getStringArray(R.array.entryvalues_list_run_background_pref)[1];
        return preferences.getString(resources.getString(R.string.prefs_key_runin_background), defaultVal);
    }

    /**
     * Hands each old key to a migrator whose source is the default preferences and whose target is
     * the credential store's preferences. That target is null if both encrypted stores failed to
     * open.
     */
    @Deprecated
    public void migrateDeprecatedPreferences(@NonNull CryptoHelper cryptoHelper) {
        PreferenceMigrator preferenceMigrator = new SharedPreferencesMigrator(getPreferences(), getCredentialStore().getSharedPreferences());
        // The non-short-circuit |= runs every migration, even after an earlier one returns true.
        // The flag ends true if any of them reported a change.
        boolean needCommit = false;
        // Secret values go through migrateEncrypted with the CryptoHelper, while plain values such
        // as usernames and emails use migrate.
        needCommit |= preferenceMigrator.migrateEncrypted(DEV_UUID_KEY, DEV_UUID_KEY, cryptoHelper);
        needCommit |= preferenceMigrator.migrateEncrypted(PROXY_AUTH_PASSWORD_KEY, PROXY_AUTH_PASSWORD_KEY, cryptoHelper);
        needCommit |= preferenceMigrator.migrate(PROXY_AUTH_USERNAME_KEY, PROXY_AUTH_USERNAME_KEY);
        needCommit |= preferenceMigrator.migrateEncrypted(CLOUD_PWD_ENHANCED_KEY, CLOUD_PWD_ENHANCED_KEY, cryptoHelper);
        needCommit |= preferenceMigrator.migrateEncrypted(CLOUD_TEMP_PWD_KEY, CLOUD_TEMP_PWD_KEY, cryptoHelper);
        needCommit |= preferenceMigrator.migrate("SP_KEY_CLOUD_EMAIL", "SP_KEY_CLOUD_EMAIL");
        needCommit |= preferenceMigrator.migrate("SP_KEY_CLOUD_TEMP_EMAIL", "SP_KEY_CLOUD_TEMP_EMAIL");
        // Only logs; this method does no commit of its own.
        if (needCommit) {
            LOGGER.info("SharedPreference migrate successful");
        }
    }

    public boolean getAudioPlayerCompatMode() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_audio_player_compat_mode), false);
    }

    /**
     * Boxes the primitive result into a Boolean, which is never null here.
     */
    public Boolean getAutoConnect() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_auto_connect), false);
    }

    public Boolean getAutoLock() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_auto_lock), false);
    }

    public Boolean getSessionQualityIndicator() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_session_quality_indicator), true);
    }

    public boolean getClipboardCompatibleMode() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_enable_clipboard_compatible_mode), true);
    }

    public Boolean getCompatibleMode() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_compatible_mode), false);
    }

    /**
     * Defaults to true, unlike most flags in this class.
     */
    public boolean getDebugMode() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_debug_mode), true);
    }

    /**
     * Drives the choice of URL in getApiBaseUrl and getLookupUrl.
     */
    public boolean isDevBackend() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_dev_backend), false);
    }

    /**
     * Ignores the preferences and always returns true.
     */
    public boolean isAlwaysEnabled() {
        return true;
    }

    public boolean getMultiSession() {
        return preferences.getBoolean(resources.getString(R.string.pref_key_multi_session), true);
    }

    public Boolean getUserTracking() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_user_tracking), true);
    }

    public Boolean getLoginFirst() {
        return preferences.getBoolean(LOGIN_FIRST_KEY, true);
    }

    public Boolean getShowHint() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_show_hint), true);
    }

    public Boolean getAnywhereUpsellShow() {
        return preferences.getBoolean(ANYWHERE_UPSELL_SHOW_KEY, false);
    }

    public Boolean getTrustDevice() {
        return preferences.getBoolean(TRUST_DEVICE_KEY, false);
    }

    public Boolean getAutoPopupKeyboard() {
        return preferences.getBoolean(AUTO_POPUP_KEYBOARD_KEY, true);
    }

    public Boolean getNetworkDegradation() {
        return preferences.getBoolean(resources.getString(R.string.prefs_key_network_degradation), false);
    }

    public Boolean getImePrediction() {
        return preferences.getBoolean(IME_PREDICTION_KEY, false);
    }

    public Boolean getFirstRun() {
        return preferences.getBoolean(FIRSTRUN_KEY, true);
    }

    /**
     * Integer settings default to 0 when the key has never been written.
     */
    public int getSysMsgId() {
        return preferences.getInt(SYS_MSG_ID_KEY, 0);
    }

    public Boolean getAskRating() {
        return preferences.getBoolean(ASK_RATING_KEY, true);
    }

    public int getAskShareLater() {
        return preferences.getInt(ASK_SHARE_LATER_KEY, 0);
    }

    public int getAskRatingLater() {
        return preferences.getInt(ASK_RATING_LATER_KEY, 0);
    }

    public Boolean getStayLogin() {
        return preferences.getBoolean(STAY_LOGIN_KEY, true);
    }

    public Boolean getAskShare() {
        return preferences.getBoolean(ASK_SHARE_KEY, false);
    }

    public boolean getLoginWebAutoDismiss() {
        return preferences.getBoolean(LOGIN_WEB_AUTO_DISMISS_KEY, true);
    }

    public boolean getAllowIgnoreUntrustedCertificate() {
        return preferences.getBoolean(resources.getString(R.string.pref_key_allow_ignore_untrusted_certificate), false);
    }

    /**
     * Returns null when the value has never been set.
     */
    public String getStbNotificationShown() {
        return preferences.getString(STB_NOTIFICATION_SHOWN_KEY, null);
    }

    public boolean getPop_up_session_note() {
        return preferences.getBoolean(resources.getString(R.string.pref_key_pop_up_session_note), false);
    }

    public boolean getBackgroundAudio() {
        return preferences.getBoolean(resources.getString(R.string.pref_key_enable_background_audio), false);
    }

    public boolean getAudioSimultaneous() {
        return preferences.getBoolean(resources.getString(R.string.pref_key_enable_audio_simultaneous), false);
    }

    public boolean isDevelopmentEnabled() {
        return preferences.getBoolean(ENABLE_DEVELOPMENT_KEY, false);
    }

    public boolean getProxyEnabled() {
        return preferences.getBoolean(ENABLE_PROXY_KEY, true);
    }

    public boolean getAgreeAppPrivacy() {
        return preferences.getBoolean(AGREE_APP_PRIVACY_KEY, false);
    }

    public boolean getAgreeLoginPrivacy() {
        return preferences.getBoolean(AGREE_LOGIN_PRIVACY_KEY, false);
    }

    public boolean getPip() {
        return preferences.getBoolean(resources.getString(R.string.pref_key_pip), false);
    }

    public String getRunInBackgroundFile() {
        String defaultVal = resources.getStringArray(R.array.entryvalues_list_run_background_pref)[1];
        return preferences.getString(RUN_BACKGROUND_FILE_KEY, defaultVal);
    }

    public String getRunInBackgroundChat() {
        String defaultVal = resources.getStringArray(R.array.entryvalues_list_run_background_pref_chat)[1];
        return preferences.getString(RUN_BACKGROUND_CHAT_KEY, defaultVal);
    }

    public String getRunInBackgroundCmpt() {
        String defaultVal = resources.getStringArray(R.array.entryvalues_list_run_background_pref_cmpt)[1];
        return preferences.getString(RUN_BACKGROUND_CMPT_KEY, defaultVal);
    }

    public int getLoginMode() {
        return preferences.getInt(LOGIN_MODE_KEY, 0);
    }

    /**
     * Exposes the raw preferences. Writes made through it skip these helpers and their key
     * constants.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public int getTimes() {
        return preferences.getInt(TIMES_KEY, 0);
    }

    /**
     * Each setter uses apply(): the in-memory value changes at once, so a getter called right
     * after sees it, while the disk write happens asynchronously.
     */
    public void setDisplayMode(String mode) {
        preferences.edit().putString(resources.getString(R.string.prefs_display_mode), mode).apply();
    }

    public void setRunInBackground(String val) {
        preferences.edit().putString(resources.getString(R.string.prefs_key_runin_background), val).apply();
    }

    /**
     * The boxed Boolean setters need a non-null value, because putBoolean takes a primitive and
     * unboxing null throws NullPointerException.
     */
    public void setAnywhereUpsellShow(Boolean val) {
        preferences.edit().putBoolean(ANYWHERE_UPSELL_SHOW_KEY, val).apply();
    }

    public void setLoginWebAutoDismiss(boolean val) {
        preferences.edit().putBoolean(LOGIN_WEB_AUTO_DISMISS_KEY, val).apply();
    }

    public void setShowHint(Boolean val) {
        preferences.edit().putBoolean(resources.getString(R.string.prefs_key_show_hint), val).apply();
    }

    public void setTrustDevice(Boolean val) {
        preferences.edit().putBoolean(TRUST_DEVICE_KEY, val).apply();
    }

    public void setAutoPopupKeyboard(Boolean val) {
        preferences.edit().putBoolean(AUTO_POPUP_KEYBOARD_KEY, val).apply();
    }

    public void setFirstRun(Boolean val) {
        preferences.edit().putBoolean(FIRSTRUN_KEY, val).apply();
    }

    public void setSysMsgId(int val) {
        preferences.edit().putInt(SYS_MSG_ID_KEY, val).apply();
    }

    public void setAskRating(Boolean val) {
        preferences.edit().putBoolean(ASK_RATING_KEY, val).apply();
    }

    public void setAskRatingLater(int val) {
        preferences.edit().putInt(ASK_RATING_LATER_KEY, val).apply();
    }

    public void setAskShareLater(int val) {
        preferences.edit().putInt(ASK_SHARE_LATER_KEY, val).apply();
    }

    public void setAskShare(Boolean val) {
        preferences.edit().putBoolean(ASK_SHARE_KEY, val).apply();
    }

    public void setImePrediction(Boolean val) {
        preferences.edit().putBoolean(IME_PREDICTION_KEY, val).apply();
    }

    public void setStayLogin(Boolean val) {
        preferences.edit().putBoolean(STAY_LOGIN_KEY, val).apply();
    }

    public void setLoginFirst(Boolean val) {
        preferences.edit().putBoolean(LOGIN_FIRST_KEY, val).apply();
    }

    public void setStbNotificationShown(String val) {
        preferences.edit().putString(STB_NOTIFICATION_SHOWN_KEY, val).apply();
    }

    public void setPopUpSessionNote(boolean val) {
        preferences.edit().putBoolean(resources.getString(R.string.pref_key_pop_up_session_note), val).apply();
    }

    public void setBackgroundAudio(boolean val) {
        this.preferences.edit().putBoolean(resources.getString(R.string.pref_key_enable_background_audio), val).apply();
    }

    public void setDevelopmentEnabled(boolean isEnabled) {
        this.preferences.edit().putBoolean(ENABLE_DEVELOPMENT_KEY, isEnabled).apply();
    }

    public void setProxyEnabled(boolean isEnabled) {
        this.preferences.edit().putBoolean(ENABLE_PROXY_KEY, isEnabled).apply();
    }

    public void setTimes(int val) {
        preferences.edit().putInt(TIMES_KEY, val).apply();
    }

    public void setLoginMode(int val) {
        preferences.edit().putInt(LOGIN_MODE_KEY, val).apply();
    }

    public void setAgreeAppPrivacy(boolean value) {
        preferences.edit().putBoolean(AGREE_APP_PRIVACY_KEY, value).apply();
    }

    public void setAgreeLoginPrivacy(boolean value) {
        preferences.edit().putBoolean(AGREE_LOGIN_PRIVACY_KEY, value).apply();
    }

    public void setRunInBackgroundFile(String val) {
        preferences.edit().putString(RUN_BACKGROUND_FILE_KEY, val).apply();
    }

    public void setRunInBackgroundChat(String val) {
        preferences.edit().putString(RUN_BACKGROUND_CHAT_KEY, val).apply();
    }

    public void setRunInBackgroundCmpt(String val) {
        preferences.edit().putString(RUN_BACKGROUND_CMPT_KEY, val).apply();
    }

    /**
     * Stored as a string and parsed on every read. An empty value becomes 60000, and "30000"
     * yields 30000. A non-numeric value such as "abc" makes Integer.valueOf throw, so the error is
     * logged and 60000 is returned.
     */
    public int getServerTimeout() {
        String timeout = preferences.getString(resources.getString(R.string.pref_key_get_server_timeout), "60000");
        if (TextUtils.isEmpty(timeout)) {
            timeout = "60000";
        }
        try {
            return Integer.valueOf(timeout);
        } catch (Exception e) {
            LOGGER.error("Exception:\n", e);
            return 60000;
        }
    }

    /**
     * Stores the string without checking it; malformed values are handled when getServerTimeout
     * parses them.
     */
    public void setServerTimeout(String time) {
        preferences.edit().putString(resources.getString(R.string.pref_key_get_server_timeout), time).apply();
    }

    /**
     * Follows the same parse-with-fallback path as getServerTimeout, with 3 as the default for a
     * missing, empty or unparsable value.
     */
    public int getQuicTimeout() {
        String timeout = preferences.getString(resources.getString(R.string.pref_key_quic_timeout), "3");
        if (TextUtils.isEmpty(timeout)) {
            timeout = "3";
        }
        try {
            return Integer.valueOf(timeout);
        } catch (Exception e) {
            LOGGER.error("Exception:\n", e);
            return 3;
        }
    }

    public void setQuicTimeout(String time) {
        preferences.edit().putString(resources.getString(R.string.pref_key_quic_timeout), time).apply();
    }

    /**
     * Never null, but the preferences inside the store can be null; its methods guard against that
     * themselves.
     */
    @NonNull
    public AppPreferences getCredentialStore() {
        return credentialStore;
    }

    /**
     * Keeps credential values in a separate encrypted preferences file. Every method checks for
     * null preferences, because both ways of opening the file can fail.
     */
    private static final class EncryptedCredentialStore implements AppPreferences {
        /**
         * The two stores use separate files, so values written under one scheme are never read
         * under the other.
         */
        private final String SECURE_PREFS_NAME = "secret_shared_prefs";

        private final String LEGACY_PREFS_NAME = "secret_legacy_shared_prefs";
        private final SharedPreferences preferences;
        /**
         * The 16-byte IV for the fallback CBC cipher; its length matches the AES block size that
         * CBC needs.
         */
        private final byte[] IV_BYTES = new byte[]{16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74};

        /**
         * The constructor tries the androidx store first and uses the fallback only if the first
         * attempt leaves tempShare null.
         */
        private EncryptedCredentialStore(Context context) {
            SharedPreferences tempShare;

            try {
                MasterKey.KeyScheme scheme = MasterKey.KeyScheme.AES256_GCM;
                // The androidx MasterKey lives in the Android Keystore and is created on first
                // use.
                MasterKey masterKey = new MasterKey.Builder(context).setKeyScheme(scheme).build();
                // Keys are encrypted with AES256-SIV, which is deterministic, so the same plain
                // key always maps to the same stored entry and lookups work. Values use
                // AES256-GCM.
                tempShare = EncryptedSharedPreferences.create(
                        context,
                        SECURE_PREFS_NAME,
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (GeneralSecurityException e) {
                // Every failure path logs and leaves tempShare null, which is what triggers the
                // fallback below.
                LOGGER.error("create EncryptedSharedPreferences GeneralSecurityException:\n", e);
                tempShare = null;
            } catch (IOException e) {
                LOGGER.error("create EncryptedSharedPreferences IOException:\n", e);
                tempShare = null;
            } catch (IllegalArgumentException e) {
                LOGGER.error("create EncryptedSharedPreferences IllegalArgumentException:\n", e);
                tempShare = null;
            } catch (Exception e) {
                LOGGER.error("create EncryptedSharedPreferences Exception:\n", e);
                tempShare = null;
            }
            // Fall back to a store keyed from the package name and device info
            if (tempShare == null) {
                try {
                    // The password joins the package name with the Android ID, so the derived key
                    // depends on both the app and the device.
                    char[] password = (context.getPackageName() + SystemInfo.getAndroidId(context)).toCharArray();
                    // PBKDF parameters: the salt from AppUtils.keyBytes, 1024 iterations and a
                    // 256-bit key length.
                    PBEKeySpec pbeKeySpec = new PBEKeySpec(password, AppUtils.keyBytes, 1024, 256);
                    // Uses this algorithm name; if no provider offers it, getInstance throws and
                    // the catch below leaves tempShare null.
                    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
                    Key key = secretKeyFactory.generateSecret(pbeKeySpec);
                    // Rewraps the derived bytes as a plain AES key for the CBC cipher.
                    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getEncoded(), "AES");
                    // The fully qualified name selects the project's own
                    // EncryptedSharedPreferences builder rather than the imported androidx class.
                    tempShare = (new com.galsario.remote.preference.EncryptedSharedPreferences.Builder())
                            .setFilename(LEGACY_PREFS_NAME)
                            .setKeySpec(secretKeySpec)
                            .setCipherAlgorithm("AES/CBC/PKCS5Padding")
                            .setAlgorithmParameterSpec(new IvParameterSpec(IV_BYTES))
                            .build(context);
                } catch (Exception e) {
                    // After this catch, tempShare can still be null, and then the final field
                    // holds null.
                    LOGGER.error("Exception:\n", e);
                }
            }
            // Assigned exactly once, after both attempts, because the field is final.
            preferences = tempShare;
        }

        @Override
        @Nullable
        public SharedPreferences getSharedPreferences() {
            // Null when neither store could be created; the migrator receives this same value as
            // its target.
            return preferences;
        }

        @Override
        public void setCloudPasswordEnhanced(String value) {
            // Writes are dropped silently when the store is unavailable.
            if (preferences != null) {
                preferences.edit().putString(CLOUD_PWD_ENHANCED_KEY, value).apply();
            }
        }

        @Override
        public String getAccount() {
            // Credential getters return null when the key is missing or the store is unavailable.
            return preferences != null ? preferences.getString(ACCOUNT_KEY, null) : null;
        }

        @Override
        public String getCloudTempPassword() {
            return preferences != null ? preferences.getString(CLOUD_TEMP_PWD_KEY, null) : null;
        }

        @Override
        public void setAccountTemp(String value) {
            if (preferences != null) {
                preferences.edit().putString(ACCOUNT_TEMP_KEY, value).apply();
            }
        }

        @Override
        public void setCloudTempPassword(String value) {
            if (preferences != null) {
                preferences.edit().putString(CLOUD_TEMP_PWD_KEY, value).apply();
            }
        }

        @Override
        public void setProxyAuthPassword(String value) {
            if (preferences != null) {
                preferences.edit().putString(PROXY_AUTH_PASSWORD_KEY, value).apply();
            }
        }

        @Override
        public String getDevUuid() {
            // Returns an empty string rather than null, both when the key is missing and when the
            // store is unavailable.
            return preferences != null ? preferences.getString(DEV_UUID_KEY, "") : "";
        }

        @Override
        public void setDevUuid(String value) {
            if (preferences != null) {
                preferences.edit().putString(DEV_UUID_KEY, value).apply();
            }
        }

        @Override
        public String getProxyAuthUsername() {
            // Like getDevUuid, defaults to an empty string instead of null.
            return preferences != null ? preferences.getString(PROXY_AUTH_USERNAME_KEY, "") : "";
        }

        @Override
        public void setProxyAuthUsername(String value) {
            if (preferences != null) {
                preferences.edit().putString(PROXY_AUTH_USERNAME_KEY, value).apply();
            }
        }

        @Override
        public void setAccount(String value) {
            if (preferences != null) {
                preferences.edit().putString(ACCOUNT_KEY, value).apply();
            }
        }

        @Override
        public String getCloudTempPasswordValue() {
            // Reads the enhanced-password key, the same key setCloudPasswordEnhanced writes, not
            // the key used by getCloudTempPassword.
            return preferences != null ? preferences.getString(CLOUD_PWD_ENHANCED_KEY, null) : null;
        }

        @Override
        public String getAccountTemp() {
            return preferences != null ? preferences.getString(ACCOUNT_TEMP_KEY, null) : null;
        }

        @Override
        public String getProxyAuthPassword() {
            return preferences != null ? preferences.getString(PROXY_AUTH_PASSWORD_KEY, null) : null;
        }

    }

    /**
     * isDevBackend is read on every call, so flipping the dev-backend pref switches the base URL
     * without rebuilding this object. The system property remote.api.url, when set, names the
     * service instead (a local stand-in for runs and tests).
     */
    public final String getApiBaseUrl() {
        // The system property wins whenever it is set, whatever the flag says. Otherwise a true
        // flag gives QA_BACKEND_URL and a false one gives the production literal.
        return System.getProperty("remote.api.url", isDevBackend() ? QA_BACKEND_URL : "https://v3-backend.api.remote-vendor.example");
    }

    /**
     * Unlike getApiBaseUrl, consults no system property; only the dev-backend flag picks the URL.
     */
    public final String getLookupUrl() {
        return isDevBackend() ? "https://lookup.api.rd.remote-vendor.example/" : "https://lookup-v1.api.remote-vendor.example";
    }
}
