package com.galsario.remote.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

/**
 * What kind of device the app runs on: a desktop-like one (Chromebook, desktop mode, desk dock)
 * and whether it can show activities side by side.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** A Chromebook or a device whose UI runs in desk mode. */
    public static boolean isTabletLike(Context context) {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management")
                || isDesktopMode(context);
    }

    /** The screen is shown as a desktop (desk dock or an external display in desktop mode). */
    public static boolean isDesktopMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiMode == Configuration.UI_MODE_TYPE_DESK
                || context.getPackageManager().hasSystemFeature("org.chromium.arc");
    }

    public static boolean isMultiWindowSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || !am.isLowRamDevice()
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT);
    }
}
