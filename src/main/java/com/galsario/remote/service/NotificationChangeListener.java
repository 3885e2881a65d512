/*
 * Receives whole-store callbacks when call or entry state changes; the CHANGE_* constants are bit
 * flags, so CHANGE_ALL is 0x1 | 0x2 = 3.
 */
package com.galsario.remote.service;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NotificationChangeListener {
    int CHANGE_NONE = 0;

    int CHANGE_CALL = 0x1;

    int CHANGE_ENTRY = 0x1 << 1;

    int CHANGE_ALL = CHANGE_CALL | CHANGE_ENTRY;

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetention {
    }

    void onCallStateChanged(@NonNull NotificationStore store);

    void onEntryChanged(@NonNull NotificationStore store);
}
