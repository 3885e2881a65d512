/*
 * State codes for a support session: -1 for unknown, then idle, active and done.
 */
package com.galsario.remote.servicedesk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SupportState {
    int UNKNOWN = -1;
    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;
    int STATE_DONE = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface StateMarker {
    }
}
