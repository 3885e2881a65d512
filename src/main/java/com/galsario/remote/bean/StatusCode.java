/*
 * Integer status constants run from -1 for unknown through 2 for pending; SourceMarker is
 * discarded after compilation.
 */
package com.galsario.remote.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface StatusCode {

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceMarker {
    }

    int STATUS_UNKNOWN = -1;
    int STATUS_IDLE = 0;
    int STATUS_ACTIVE = 1;
    int STATUS_PENDING = 2;
}
