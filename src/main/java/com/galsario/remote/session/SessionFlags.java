/*
 * Defines four int session flags numbered 0 to 3 and a source-only annotation that lets lint
 * restrict annotated ints to them.
 */
package com.galsario.remote.session;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SessionFlags {
    @IntDef({FLAG_NONE, FLAG_PRIMARY, FLAG_SECONDARY, FLAG_TERTIARY})
    @Retention(RetentionPolicy.SOURCE)
    @interface SessionFlagMarker {
    }

    int FLAG_NONE = 0;
    int FLAG_PRIMARY = 1;
    int FLAG_SECONDARY = 2;
    int FLAG_TERTIARY = 3;
}
