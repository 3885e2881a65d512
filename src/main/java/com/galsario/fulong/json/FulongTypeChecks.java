/*
 * Null-safe comparisons of a boxed Integer code with 1, 2 and 3. Testing for null first avoids the
 * NullPointerException that unboxing would throw, so a null code matches none of them.
 */
package com.galsario.fulong.json;

import androidx.annotation.Nullable;

public final class FulongTypeChecks {

    public static boolean isThree(@Nullable Integer type) {
        return type != null && 3 == type;
    }

    public static boolean isTwo(@Nullable Integer type) {
        return type != null && 2 == type;
    }

    public static boolean isOne(@Nullable Integer type) {
        return type != null && 1 == type;
    }

}
