/*
 * Immutable grid entry: a non-zero icon resource shows an image, and 0 shows the optional text
 * label.
 */
package com.galsario.remote.xpad;

import androidx.annotation.Nullable;

public class MenuItem2 {
    public final int iconRes;
    @Nullable
    public final String label;

    public MenuItem2(int icon) {
        this.iconRes = icon;
        this.label = null;
    }

    public MenuItem2(int icon, String label) {
        this.iconRes = icon;
        this.label = label;
    }
}
