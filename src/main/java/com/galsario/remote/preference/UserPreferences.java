/*
 * Stores per-account settings in an Android SharedPreferences file whose name is derived from the
 * account host and the app package name, so each host gets its own file. Nearly every member is a
 * getter/setter pair over one key. Setters write through apply(), which updates memory at once and
 * writes to disk asynchronously. Getters return a fixed or caller-given default when the key is
 * absent. Some keys are constants here and others are read from string resources on each call.
 * Passing null to a string setter removes the key, so the matching getter falls back to its
 * default.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.galsario.remote.AccountItem;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.security.HashUtils;
import com.galsario.remote.service.VersionProvider;
import com.galsario.remote.utils.FileSorter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserPreferences implements VersionProvider {

    /**
     * These strings are the names under which values are saved on disk, so changing any constant's
     * value leaves data saved under the old name unread.
     */
    private static final String KEY_LAST_STAY_TAB = "USER_LAST_STAY_TAB";
    private static final String KEY_LAST_STAY_FILE_TAB_TYPE = "USER_LAST_STAY_FILE_TAB_TYPE";
    private static final String KEY_SERVERS_SHOW_FAVORITES_ONLY = "SERVERS_DISPLAY_SHOW_FAVORITES_ONLY";

    /**
     * Tab tags saved under KEY_LAST_STAY_TAB; TAB_REMOTE is both the value resetToDefaults writes
     * and the getter's default.
     */
    public static final String TAB_REMOTE = "LAST_STAY_TAB_REMOTE";
    public static final String TAB_SOS = "LAST_STAY_TAB_SOS";
    public static final String TAB_SERVICE = "LAST_STAY_TAB_SERVICE";
    public static final String TAB_RECENT = "LAST_STAY_TAB_RECENT";

    private static final String KEY_COLLAPSED_GROUPS_TAG_ID = "COLLPASED_GROUPS_TAG_ID";
    private static final String KEY_EXPANDED_GROUPS_TAG_ID = "EXPANDED_GROUPS_TAG_ID";
    private static final String KEY_LAST_ACCESS_SCHEDULE = "LAST_ACCESS_SCHEDULE";
    private static final String KEY_NEVER_REMIND_SMC_NOTIFICATION_SET = "NEVER_REMIND_SMC_NOTIFICATION_SET";
    private static final String KEY_NEVER_SHOW_SHORTCUT_TIP = "NEVER_SHOW_SHORTCUT_TIP";
    private static final String KEY_SHOW_AR_BETA_BANNER = "SHOW_AR_BETA_BANNER";
    private static final String KEY_SOS_LAUNCH_TIMES = "SOS_LAUNCH_TIMES";
    private static final String KEY_MESSAGE_VERSION = "MESSAGE_VERSION";
    private static final String KEY_PCP_STAY_LOGIN = "PCP_STAY_LOGIN";
    private static final String KEY_NOT_SHOW_AAP_FREEMIUM_BANNER = "SP_KEY_NOT_SHOW_AAP_FREEMIUM_BANNER";
    private static final String KEY_AAP_FREEMIUM_SESSION_CNT = "SP_KEY_AAP_FREEMIUM_SESSION_CNT";
    private static final String KEY_CLIPBOARD_SYNC = "CLIPBOARD_SYNC";
    private static final String KEY_AUTO_RECORDING_LAST ="SP_KEY_AUTO_RECORDING_LAST";
    private static final String KEY_AUTO_RECORDING_SOS_LAST ="SP_KEY_AUTO_RECORDING_SOS_LAST";
    // filter view related
    private static final String KEY_SEARCH_FILTER_GROUP = "SP_KEY_SEARCH_COMPUTER_FILTER_GROUP";
    private static final String KEY_SEARCH_FILTER_NAME = "SP_KEY_SEARCH_COMPUTER_FILTER_NAME";
    private static final String KEY_SEARCH_FILTER_DEVICE = "SP_KEY_SEARCH_COMPUTER_FILTER_DEVICE";
    private static final String KEY_SEARCH_FILTER_NOTES = "SP_KEY_SEARCH_COMPUTER_FILTER_NOTES";
    private static final String KEY_SEARCH_FILTER_USER = "SP_KEY_SEARCH_COMPUTER_FILTER_USER";
    private static final String KEY_SEARCH_FILTER_IP = "SP_KEY_SEARCH_COMPUTER_FILTER_IP";

    /**
     * Returned by getRecordingPath when no folder is stored, including after resetToDefaults
     * removes both path keys.
     */
    public static final String DEFAULT_FOLDER = "RemoteDesk";

    private static final String KEY_AUTO_CONNECT_UUID = "SP_KEY_AUTO_CONNECT_UUID";

    private static final String KEY_SERVERS_SORT_TYPE = "SERVERS_SORT_TYPE";
    private static final String KEY_SERVERS_SORT_ORDER = "SERVERS_SORT_ORDER";
    /**
     * Reset values and getter defaults for the server list sort; they are stored and returned as
     * plain strings, so the exact spelling matters.
     */
    private static final String VALUE_SORT_BY_COMPUTER_NAME = "SORT_BY_COMPUTER_NAME";
    private static final String VALUE_SORT_ASCENDING = "SORT_IN_Ascending_ORDER";

    private static final String KEY_FILE_SORT_TYPE = "FILE_SORT_TYPE";
    private static final String KEY_FILE_SORT_ORDER = "FILE_SORT_ORDER";

    private static final String KEY_SERVERS_DISPLAY_PATTERN = "SERVERS_DISPLAY_PATTERN";
    private static final String KEY_SERVERS_DISPLAY_WITH_GROUP_PATTERN = "SERVERS_DISPLAY_WITH_GROUP_PATTERN";
    private static final String KEY_SERVERS_COMPACT_DISPLAY_MODE = "SERVERS_COMPACT_DISPLAY_MODE";
    private static final String KEY_CURRENT_GROUP_TAG_ID = "CURRENT_SELECTED_GROUP_TAG_ID";
    private static final String KEY_CURRENT_GROUP_ID = "CURRENT_SELECTED_GROUP_ID";
    private static final String KEY_DO_PRE_GROUP_FILTER = "DO_PRE_GROUP_FILTER";
    private static final String KEY_SERVERS_DISPLAY_WITH_OFFLINE_MODE = "SERVERS_DISPLAY_WITH_OFFLINE_MODE";
    private static final String KEY_SERVERS_SHOW_DEVICE_NAME_MODE = "SERVERS_DISPLAY_SHOW_DEVICE_NAME_MODE";
    private static final String KEY_SERVERS_SHOW_LOGON_USER_MODE = "SERVERS_DISPLAY_SHOW_LOGON_USER_MODE";
    private static final String KEY_SERVERS_SHOW_LOGON_NOTES = "SERVERS_DISPLAY_SHOW_LOGON_NOTES";

    /**
     * File sort settings are saved as enum ordinals, so reordering the FileSorter enum constants
     * would change what previously saved integers mean.
     */
    private static final int DEFAULT_FILE_SORT_TYPE = FileSorter.SortType.SORT_BY_FILE_NAME.ordinal();
    private static final int DEFAULT_FILE_SORT_ORDER = FileSorter.SortOrder.ASCENDING_ORDER.ordinal();

    private final Logger log = LoggerFactory.getLogger("ST-Prefs");

    private final Resources resources;
    /**
     * Opened once in the constructor; every getter and setter below reads or writes this single
     * file.
     */
    private final SharedPreferences prefs;

    /**
     * Name handed to getSharedPreferences, kept so getPrefsName can report which file backs this
     * instance.
     */
    private final String prefsName;
    private final String accountName;
    private final String accountDomain;
    /**
     * Copied from account.enterprise at construction and never changed afterwards; isEnabled
     * returns it.
     */
    private final boolean enabled;

    public UserPreferences(@NonNull Context context, @NonNull AccountItem account) {
        if( context==null ) {
            throw new IllegalArgumentException("UserPrefs Context should not be null");
        }
        if(account==null) {
            throw new IllegalArgumentException("UserPrefs AccountItem should not be null");
        }

        String prefsName="";

        String finalName = account.host;
        try {
            // The host and package name are concatenated before hashing, e.g. host "a" in package
            // "p" gives "ap", and the hex digest then gets the "_preferences" suffix.
            String accountId = finalName + context.getPackageName();
            prefsName = HashUtils.hexDigest(accountId.getBytes()) + "_preferences";
        } catch (Exception ex) {
            // If hashing throws, the warning is logged and the initial prefsName value is still
            // used to open the file, so construction does not fail.
            log.warn("Exception:\n", ex);
        }
        resources = context.getResources();
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.prefsName = prefsName;
        this.accountName = account.host;
        this.accountDomain = account.email;
        this.enabled = account.enterprise;
    }

    /**
     * Each default goes through its own setter with its own apply(), so the writes do not form one
     * atomic edit. Keys not listed here, such as the search filters, favorites, file sort,
     * clipboard and session count, keep their stored values.
     */
    public void resetToDefaults() {
        FeatureViewModel.getInstance().getCurrentFeatures().isFeatureEnabled("business_team");
        setLastStayTab(TAB_REMOTE);
        setServersWithOfflineMode(true);
        setCurrentGroupId(0);
        // Storing null removes the key, so getCurrentGroupTagId returns its null default again.
        setCurrentGroupTagId(null);
        setCompactDisplayMode(false);
        setServersDisplayPattern(0);
        setServersSortOrder(VALUE_SORT_ASCENDING);
        setServersSortType(VALUE_SORT_BY_COMPUTER_NAME);
        setDoPreGroupFilter(false);
        // Null folders remove both recording path keys, after which getRecordingPath returns
        // DEFAULT_FOLDER for either session kind.
        setRecordingPath(false, null);
        setRecordingPath(true, null);
        setRecordingSizeLimit(false, 0);
        setRecordingSizeLimit(true, 0);
        setAutoRecordingEnabled(false, false);
        setAutoRecordingEnabled(true, false);
        setAutoRecordingLast(true, false);
        setAutoRecordingLast(false, false);
        // Removes the auto-connect key, so getAutoConnectUuid yields null until a new UUID is
        // saved.
        setAutoConnectUuid(null);
        setPcpStayLogin(true);
    }

    public void setLastStayTab(String tabTag) {
        prefs.edit().putString(KEY_LAST_STAY_TAB, tabTag).apply();
    }

    public String getLastStayTab() {
        FeatureViewModel.getInstance().getCurrentFeatures().isFeatureEnabled("business_team");
        return prefs.getString(KEY_LAST_STAY_TAB, TAB_REMOTE);
    }

    public void setFileTabType(int type){
        prefs.edit().putInt(KEY_LAST_STAY_FILE_TAB_TYPE, type).apply();
    }

    /**
     * The caller supplies the fallback returned when no file tab type has been saved.
     */
    public int getFileTabType(int defaultValue){
        return prefs.getInt(KEY_LAST_STAY_FILE_TAB_TYPE, defaultValue);
    }

    public boolean isServersWithOfflineMode() {
        // Defaults to true when unset, the same value resetToDefaults writes.
        return prefs.getBoolean(KEY_SERVERS_DISPLAY_WITH_OFFLINE_MODE, true);
    }

    public void setCurrentGroupTagId(String groupTagId) {
        prefs.edit().putString(KEY_CURRENT_GROUP_TAG_ID, groupTagId).apply();
    }

    public String getCurrentGroupTagId() {
        return prefs.getString(KEY_CURRENT_GROUP_TAG_ID, null);
    }

    public void setCurrentGroupId(int groupId) {
        prefs.edit().putInt(KEY_CURRENT_GROUP_ID, groupId).apply();
    }

    public int getCurrentGroupId() {
        int groupId = 0;
        try {
            // getInt throws ClassCastException when the key holds a value of another type; the
            // empty catch keeps the result at 0 in that case.
            groupId = prefs.getInt(KEY_CURRENT_GROUP_ID, 0);
        } catch (Exception ex) {
        }
        return groupId;
    }

    public void setDoPreGroupFilter(boolean doFilter) {
        prefs.edit().putBoolean(KEY_DO_PRE_GROUP_FILTER, doFilter).apply();
    }

    public boolean isDoPreGroupFilter() {
        return prefs.getBoolean(KEY_DO_PRE_GROUP_FILTER, false);
    }

    public void setExpandedGroupIds(Set<String> ids) {
        // Storing a null set removes the key, so getExpandedGroupIds then returns a new empty set.
        prefs.edit().putStringSet(KEY_EXPANDED_GROUPS_TAG_ID, ids).apply();
    }

    public Set<String> getExpandedGroupIds() {
        // The returned set is the instance held by SharedPreferences and must be copied before
        // being changed; a fresh empty HashSet is returned when nothing is stored.
        return prefs.getStringSet(KEY_EXPANDED_GROUPS_TAG_ID, new HashSet<String>());
    }

    public void setAccessSchedule(boolean isAccessSchedule) {
        prefs.edit().putBoolean(KEY_LAST_ACCESS_SCHEDULE, isAccessSchedule).apply();
    }

    public boolean isAccessScheduled() {
        return prefs.getBoolean(KEY_LAST_ACCESS_SCHEDULE, false);
    }

    public void setNeverRemindNotifications(Set<String> neverShowSet) {
        prefs.edit().putStringSet(KEY_NEVER_REMIND_SMC_NOTIFICATION_SET, neverShowSet).apply();
    }

    public Set<String> getNotificationIds() {
        // Returns the stored set of notification ids, or a new empty set when none was saved; the
        // same copy-before-changing rule applies.
        return prefs.getStringSet(KEY_NEVER_REMIND_SMC_NOTIFICATION_SET, new HashSet<String>());
    }

    public void setServersDisplayPattern(int pattern) {
        prefs.edit().putInt(KEY_SERVERS_DISPLAY_PATTERN, pattern).apply();
    }

    public int getServersDisplayPattern() {
        int displayPattern = 0;

        try {
            // Same guard as getCurrentGroupId: a value of another type under this key throws
            // ClassCastException, and the pattern stays 0.
            displayPattern = prefs.getInt(KEY_SERVERS_DISPLAY_PATTERN, 0);
        } catch (Exception ex) {

        }

        return displayPattern;
    }

    public void setServersSortOrder(String sortOrder) {
        prefs.edit().putString(KEY_SERVERS_SORT_ORDER, sortOrder).apply();

    }

    public String getServersSortOrder() {
        return prefs.getString(KEY_SERVERS_SORT_ORDER, VALUE_SORT_ASCENDING);
    }

    public void setServersSortType(String sortType) {
        prefs.edit().putString(KEY_SERVERS_SORT_TYPE, sortType).apply();
    }

    public String getServersSortType() {
        return prefs.getString(KEY_SERVERS_SORT_TYPE, VALUE_SORT_BY_COMPUTER_NAME);
    }

    public void setFileSortOrder(int sortOrder) {
        prefs.edit().putInt(KEY_FILE_SORT_ORDER, sortOrder).apply();

    }

    public FileSorter.SortOrder getFileSortOrder() {
        // The stored int is turned back into an enum by fromIndex; an absent key reads as the
        // ordinal of ASCENDING_ORDER.
        return FileSorter.SortOrder.fromIndex(prefs.getInt(KEY_FILE_SORT_ORDER, DEFAULT_FILE_SORT_ORDER));
    }

    public void setFileSortType(int sortType) {
        prefs.edit().putInt(KEY_FILE_SORT_TYPE, sortType).apply();
    }

    public FileSorter.SortType getFileSortType() {
        // An absent key reads as the ordinal of SORT_BY_FILE_NAME, converted back by fromIndex.
        return FileSorter.SortType.fromIndex(prefs.getInt(KEY_FILE_SORT_TYPE, DEFAULT_FILE_SORT_TYPE));
    }

    public void setServersWithOfflineMode(boolean isOfflineMode) {
        prefs.edit().putBoolean(KEY_SERVERS_DISPLAY_WITH_OFFLINE_MODE, isOfflineMode).apply();
    }

    public boolean isEnabled() {
        // Reports the enterprise flag captured from the account, not any stored preference.
        return enabled;
    }

    public void setArBetaBannerShown(boolean shown) {
        prefs.edit().putBoolean(KEY_SHOW_AR_BETA_BANNER, shown).apply();
    }

    public boolean isArBetaBannerShown() {
        // Returns true when nothing has been stored for this key.
        return prefs.getBoolean(KEY_SHOW_AR_BETA_BANNER, true);
    }

    public void setCompactDisplayMode(boolean isCompactMode) {
        prefs.edit().putBoolean(KEY_SERVERS_COMPACT_DISPLAY_MODE, isCompactMode).apply();
    }

    public boolean isCompactDisplayMode() {
        return prefs.getBoolean(KEY_SERVERS_COMPACT_DISPLAY_MODE, false);
    }

    public void setFavoritesOnly(boolean showMyFavoritesOnly) {
        prefs.edit().putBoolean(KEY_SERVERS_SHOW_FAVORITES_ONLY, showMyFavoritesOnly).apply();
    }

    public boolean isFavoritesOnly() {
        return prefs.getBoolean(KEY_SERVERS_SHOW_FAVORITES_ONLY, false);
    }

    public void setNeverShowShortcutTip(Boolean neverShow) {
        // The Boolean is unboxed for putBoolean, so a null argument throws NullPointerException.
        prefs.edit().putBoolean(KEY_NEVER_SHOW_SHORTCUT_TIP, neverShow).apply();
    }

    public boolean isShortcutTipSuppressed() {
        return prefs.getBoolean(KEY_NEVER_SHOW_SHORTCUT_TIP, false);
    }

    public void setServersShowDeviceName(boolean isShowDeviceNameMode) {
        prefs.edit().putBoolean(KEY_SERVERS_SHOW_DEVICE_NAME_MODE, isShowDeviceNameMode).apply();
    }

    public boolean isServersShowDeviceName() {
        return prefs.getBoolean(KEY_SERVERS_SHOW_DEVICE_NAME_MODE, false);
    }

    public void setServersShowLogonUser(boolean isShowLogonUserMode) {
        prefs.edit().putBoolean(KEY_SERVERS_SHOW_LOGON_USER_MODE, isShowLogonUserMode).apply();
    }

    public boolean isServersShowLogonUser() {
        return prefs.getBoolean(KEY_SERVERS_SHOW_LOGON_USER_MODE, false);
    }

    public void setServersShowLogonNotes(boolean isShowNotes) {
        prefs.edit().putBoolean(KEY_SERVERS_SHOW_LOGON_NOTES, isShowNotes).apply();
    }

    public boolean isServersShowLogonNotes() {
        return prefs.getBoolean(KEY_SERVERS_SHOW_LOGON_NOTES, false);
    }

    public void setAutoConnectUuid(String uuid){
        prefs.edit().putString(KEY_AUTO_CONNECT_UUID, uuid).apply();
    }

    public String getAutoConnectUuid(){
        // Null when no UUID is stored.
        return prefs.getString(KEY_AUTO_CONNECT_UUID, null);
    }

    public void setSosLaunchTimes(int times){
        prefs.edit().putInt(KEY_SOS_LAUNCH_TIMES,times).apply();
    }

    public int getSosLaunchTimes(){
       // Returns 0 until a count has been saved; the stored value is whatever the caller last
       // passed in.
       return  prefs.getInt(KEY_SOS_LAUNCH_TIMES,0);
    }

    public void setVersion(String version) {
        prefs.edit().putString(KEY_MESSAGE_VERSION, version).apply();
    }
    public String getVersion(){
        // Returns an empty string when no version is stored.
        return  prefs.getString(KEY_MESSAGE_VERSION, "");
    }

    public boolean isStayLogin() {
        // An absent key reads as true, matching what resetToDefaults writes.
        return prefs.getBoolean(KEY_PCP_STAY_LOGIN, true);
    }

    public void setPcpStayLogin(Boolean isEnable) {
        // A null argument is ignored and leaves the stored value unchanged, unlike the other
        // Boolean setter above.
        if (isEnable != null) {
            prefs.edit().putBoolean(KEY_PCP_STAY_LOGIN, isEnable).apply();
        }
    }

    public boolean isFreemiumBannerShown() {
        // The key stores a "do not show" flag, so the result is inverted: after
        // setFreemiumBannerDisabled(true) this returns false, and with nothing stored it returns
        // true.
        return !prefs.getBoolean(KEY_NOT_SHOW_AAP_FREEMIUM_BANNER, false);
    }

    public void setFreemiumBannerDisabled(boolean freemiumBanner) {
        prefs.edit().putBoolean(KEY_NOT_SHOW_AAP_FREEMIUM_BANNER, freemiumBanner).apply();
    }

    public int getClipboardSyncStatus(int defaultValue) {
        return prefs.getInt(KEY_CLIPBOARD_SYNC,defaultValue);
    }

    public void setClipboardSyncStatus(int value) {
        prefs.edit().putInt(KEY_CLIPBOARD_SYNC,value).apply();
    }
    // Pcp settings related
    public String getQualityProfile() {
        // Allowed values come from a string-array resource; its first entry is the default and
        // also replaces any stored value not in the array.
        String[] values = resources.getStringArray(R.array.entryvalues_list_quality_options);
        String fallbackValue = values[0];
        String selected = prefs.getString(resources.getString(R.string.prefs_key_performance_profile), fallbackValue);
        // Example: a stored value that is not among the array entries returns values[0] instead of
        // the stored text.
        return Arrays.asList(values).contains(selected) ? selected : fallbackValue;
    }

    public int getQualityValue() {
        // Integer.parseInt throws NumberFormatException unless the chosen entry is a decimal
        // integer string.
        return Integer.parseInt(getQualityProfile());
    }

    public String getFpsList() {
        // Stored as text with default "30"; callers such as the adapter parse it as one integer.
        return prefs.getString(resources.getString(R.string.prefs_key_performance_fps_list), String.valueOf(30));
    }

    public boolean isGcpEnabled() {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_performance_gcp), false);
    }

    public boolean isH265Enabled() {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_performance_h265), false);
    }

    public boolean isCompatibleMode() {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_performance_compatible_mode), false);
    }

    public boolean isCompatibleModeSos() {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_performance_compatible_mode_sos), false);
    }

    public boolean isStandardMode(boolean unattended) {
        // unattended true checks the _sos compatible-mode key and false the plain one; standard
        // mode is the negation of that flag.
        if (unattended) {
            return !isCompatibleModeSos();
        }
        return !isCompatibleMode();
    }

    public boolean isFingerprintEnabled() {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_fingerprint), false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        prefs.edit().putBoolean(resources.getString(R.string.prefs_key_fingerprint), enabled).apply();
    }

    /**
     * The caller supplies the default used when the key is absent, as do the other clipboard and
     * full-control getters below.
     */
    public boolean isClipboardSyncUnattended(boolean defValue) {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_enable_clipboard_sync_unattended_sessions),
                defValue);
    }

    public void setClipboardSyncUnattended(boolean enable) {
        prefs.edit().putBoolean(resources.getString(R.string.prefs_key_enable_clipboard_sync_unattended_sessions),
                enable).apply();
    }

    public boolean isClipboardSyncSos(boolean defValue) {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_enable_clipboard_sync_sos_sessions),
                defValue);
    }

    public void setClipboardSyncSos(boolean enable) {
        prefs.edit().putBoolean(resources.getString(R.string.prefs_key_enable_clipboard_sync_sos_sessions),
                enable).apply();
    }

    public boolean isFullControlUnattended(boolean defValue) {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_enable_full_control_unattended_sessions),
                defValue);
    }

    public void setFullControlUnattended(boolean enable) {
        prefs.edit().putBoolean(resources.getString(R.string.prefs_key_enable_full_control_unattended_sessions),
                enable).apply();
    }

    public boolean isFullControlSos(boolean defValue) {
        return prefs.getBoolean(resources.getString(R.string.prefs_key_enable_full_control_sos_sessions),
                defValue);
    }

    public void setFullControlSos(boolean enable) {
        prefs.edit().putBoolean(resources.getString(R.string.prefs_key_enable_full_control_sos_sessions),
                enable).apply();
    }

    public Boolean getQuicModeSos(Boolean defValue) {
        String key = resources.getString(R.string.prefs_key_enable_quic_mode_sos);
        // contains() tells an absent key apart from a stored false: absent returns defValue, which
        // may be null, while a stored flag is boxed.
        return prefs.contains(key) ? Boolean.valueOf(prefs.getBoolean(key, false)) : defValue;
    }

    public boolean isAutoRecordingEnabled(boolean unattended) {
        // unattended true selects the sos resource key and false the stb key; the auto-start, path
        // and size-limit methods below all use this pairing, so a getter and its setter must
        // resolve the same key.
        String key = unattended ? resources.getString(R.string.prefs_category_recording_sos_auto_start)
                : resources.getString(R.string.prefs_category_recording_stb_auto_start);
        return prefs.getBoolean(key, false);
    }

    public void setAutoRecordingEnabled(boolean unattended, boolean enable) {
        String key = unattended
                ? resources.getString(R.string.prefs_category_recording_sos_auto_start)
                : resources.getString(R.string.prefs_category_recording_stb_auto_start);
        prefs.edit().putBoolean(key, enable).apply();
    }

    public String getRecordingPath(boolean unattended) {
        String key = unattended ? resources.getString(R.string.prefs_category_recording_sos_path)
                : resources.getString(R.string.prefs_category_recording_stb_path);
        return prefs.getString(key, DEFAULT_FOLDER);
    }

    public void setRecordingPath(boolean unattended, String folder) {
        String key = unattended ? resources.getString(R.string.prefs_category_recording_sos_path)
                : resources.getString(R.string.prefs_category_recording_stb_path);
        prefs.edit().putString(key, folder).apply();
    }

    public int getRecordingSizeLimit(boolean unattended) {
        String key = unattended ? resources.getString(R.string.prefs_category_recording_sos_size_limit)
                : resources.getString(R.string.prefs_category_recording_stb_size_limit);
        // Returns 0 when no limit is stored, the same value resetToDefaults writes.
        return prefs.getInt(key, 0);
    }

    public void setRecordingSizeLimit(boolean unattended, int limit) {
        String key = unattended ? resources.getString(R.string.prefs_category_recording_sos_size_limit)
                : resources.getString(R.string.prefs_category_recording_stb_size_limit);
        prefs.edit().putInt(key, limit).apply();
    }

    public String getAccountDomain() {
        return accountDomain;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getSessionCount() {
        // Returns 0 when no count is stored.
        return prefs.getInt(KEY_AAP_FREEMIUM_SESSION_CNT, 0);
    }

    public void clearSessionCount() {
        // Sets the counter back to 0.
        prefs.edit().putInt(KEY_AAP_FREEMIUM_SESSION_CNT, 0).apply();
    }

    public void resetSessionCount() {
        // Reads the count and writes count + 1, e.g. 3 becomes 4; an absent key reads as 0, so the
        // first call stores 1.
        int count = getSessionCount();
        prefs.edit().putInt(KEY_AAP_FREEMIUM_SESSION_CNT, count + 1).apply();
    }

    public boolean isAutoRecordingLast(boolean unattended) {
        // Unlike the auto-start flags, these keys are constants in this class rather than
        // resources; unattended true picks the SOS key.
        String key = unattended ? KEY_AUTO_RECORDING_SOS_LAST : KEY_AUTO_RECORDING_LAST;
        return prefs.getBoolean(key, false);
    }

    public void setAutoRecordingLast(boolean unattended, boolean enable) {
        String key = unattended ? KEY_AUTO_RECORDING_SOS_LAST : KEY_AUTO_RECORDING_LAST ;
        prefs.edit().putBoolean(key, enable).apply();
    }

    // filter view related
    public void setSearchFilterGroup(boolean b) {
        // Each search filter flag has its own constant key and reads as false until set.
        prefs.edit().putBoolean(KEY_SEARCH_FILTER_GROUP, b).apply();
    }

    public boolean isSearchFilterGroup() {
        return prefs.getBoolean(KEY_SEARCH_FILTER_GROUP, false);
    }

    public void setSearchFilterName(boolean b) {
        prefs.edit().putBoolean(KEY_SEARCH_FILTER_NAME, b).apply();
    }

    public boolean isSearchFilterName() {
        return prefs.getBoolean(KEY_SEARCH_FILTER_NAME, false);
    }

    public void setSearchFilterDevice(boolean b) {
        prefs.edit().putBoolean(KEY_SEARCH_FILTER_DEVICE, b).apply();
    }

    public boolean isSearchFilterDevice() {
        return prefs.getBoolean(KEY_SEARCH_FILTER_DEVICE, false);
    }

    public void setSearchFilterNotes(boolean b) {
        prefs.edit().putBoolean(KEY_SEARCH_FILTER_NOTES, b).apply();
    }

    public boolean isSearchFilterNotes() {
        return prefs.getBoolean(KEY_SEARCH_FILTER_NOTES, false);
    }

    public void setSearchFilterUser(boolean b) {
        prefs.edit().putBoolean(KEY_SEARCH_FILTER_USER, b).apply();
    }

    public boolean isSearchFilterUser() {
        return prefs.getBoolean(KEY_SEARCH_FILTER_USER, false);
    }

    public void setSearchFilterIp(boolean b) {
        prefs.edit().putBoolean(KEY_SEARCH_FILTER_IP, b).apply();
    }

    public boolean isSearchFilterIp() {
        return prefs.getBoolean(KEY_SEARCH_FILTER_IP, false);
    }

    public SharedPreferences getPrefs() {
        // Exposes the underlying SharedPreferences, so callers can read or write keys outside this
        // class's methods.
        return prefs;
    }

    public String getPrefsName() {
        // Returns the name computed in the constructor.
        return prefsName;
    }
}
