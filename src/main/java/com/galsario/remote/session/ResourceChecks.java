/*
 * Null-safe tests on a resource mode: null is neither active nor success, and each comparison
 * unboxes to a plain int.
 */
package com.galsario.remote.session;

import androidx.annotation.Nullable;

public final class ResourceChecks {

    public static boolean isActive(@Nullable Integer value) {
        return value != null && value != ResourceProvider.MODE_NONE;
    }

    public static boolean isSuccess(@Nullable Integer value) {
        return value != null && ResourceProvider.MODE_BUSY == value;
    }
}
