/*
 * Copies the given display cutout mode value into the supplied window layout parameters.
 */
package com.galsario.remote.dialog;

import android.view.WindowManager;

public final class WindowLayouts {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int value) {
        layoutParams.layoutInDisplayCutoutMode = value;
    }
}
