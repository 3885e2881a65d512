package com.galsario.remote.utils;

import android.os.Build;

/**
 * Whether this device's platform can follow network changes for the session service's network
 * degradation (the default-network callback, Android 7.0 and later).
 */
public final class Platform {
    private Platform() {
    }

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
