/*
 * Declares three int mode values, 1 to 3, with an IntDef so lint flags other ints passed where
 * ModeDef is annotated.
 */
package com.galsario.remote.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ModeConstants {
    int MODE_FIRST = 1;
    int MODE_SECOND = 2;
    int MODE_THIRD = 3;

    @IntDef({MODE_FIRST, MODE_SECOND, MODE_THIRD})
    @Retention(RetentionPolicy.SOURCE)
    @interface ModeDef {}
}
