/*
 * Defines three int event-type codes, 0 to 2, and a source-only annotation that lets lint restrict
 * annotated ints to them.
 */
package com.galsario.remote.session;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EventTypeConstants {
    int TYPE_FIRST = 0;
    int TYPE_SECOND = 1;
    int TYPE_THIRD = 2;

    @IntDef({TYPE_FIRST, TYPE_SECOND, TYPE_THIRD})
    @Retention(RetentionPolicy.SOURCE)
    @interface EventTypeMarker {
    }
}
