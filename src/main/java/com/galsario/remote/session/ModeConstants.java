/*
 * Defines three consecutive hexadecimal mode codes and a source-only annotation that lets lint
 * limit annotated ints to these three.
 */
package com.galsario.remote.session;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ModeConstants {
    int CODE_PENDING = 0X64;
    int CODE_RUNNING = 0X65;
    int CODE_DONE = 0X66;

    @IntDef({CODE_PENDING, CODE_RUNNING, CODE_DONE})
    @Retention(RetentionPolicy.SOURCE)
    @interface ModeMarker {
    }
}
