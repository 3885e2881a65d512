/*
 * Asks the KeyguardManager system service whether the keyguard is locked. A null context or a
 * missing service counts as unlocked instead of throwing.
 */
package com.galsario.remote.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the device's lock screen is showing.
 */
public final class KeyguardUtils {

    private KeyguardUtils() {
    }

    public static boolean isLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
