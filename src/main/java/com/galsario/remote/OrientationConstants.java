/*
 * Names orientation values equal to Android's Configuration constants, plus a separate pair of
 * rotation values. Source-only IntDef annotations let lint check int parameters against each set.
 */
package com.galsario.remote;

import android.content.res.Configuration;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OrientationConstants {
    int ORIENTATION_UNDEFINED = Configuration.ORIENTATION_UNDEFINED;
    int ORIENTATION_PORTRAIT = Configuration.ORIENTATION_PORTRAIT;
    int ORIENTATION_LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;

    /**
     * Rotation values are numbered on their own and are not Configuration constants.
     */
    int ROTATION_PORTRAIT = 1;
    int ROTATION_LANDSCAPE = 2;
    @IntDef(value = {
            ORIENTATION_UNDEFINED,
            ORIENTATION_PORTRAIT,
            ORIENTATION_LANDSCAPE
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface OrientationFlag {

    }

    @IntDef(value = {
            ROTATION_PORTRAIT,
            ROTATION_LANDSCAPE
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface RotationFlag {

    }
}
