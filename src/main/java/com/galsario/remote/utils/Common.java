package com.galsario.remote.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Edition switches of this build and the app's shared preferences.
 */
public final class Common {

    private static volatile boolean nativeStopped;

    private Common() {
    }

    /** The app's default shared preferences. */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return getPreferences(context);
    }

    /** This build is the STP edition (BuildConfig.PRODUCT_CODE), not the STE one. */
    public static boolean isSteEdition() {
        return false;
    }

    /** Users can send their log files from the settings. */
    public static boolean isSendLogEnabled() {
        return true;
    }

    /** Logs are reported on their own only by debug builds; this is a release build. */
    public static boolean isLogReportEnabled() {
        return false;
    }

    public static boolean isAlwaysTrue() {
        return true;
    }

    public static boolean isSmartRemoteEnabled() {
        return false;
    }

    public static boolean isUpgradePromptDisabled() {
        return false;
    }

    /** The lowest server version that the client needs; 0 asks for none. */
    public static int getMinServerVersion() {
        return 0;
    }

    public static void setNativeStopped(boolean stopped) {
        nativeStopped = stopped;
    }

}
