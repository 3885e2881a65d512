/*
 * A keyboard counts as attached when the configuration reports keys and does not mark the hardware
 * keyboard hidden.
 */
package com.galsario.remote.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether a hardware keyboard is attached.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static boolean hasHardwareKeyboard(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // HARDKEYBOARDHIDDEN_UNDEFINED also passes, so only an explicit YES rules the keyboard
        // out.
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }
}
