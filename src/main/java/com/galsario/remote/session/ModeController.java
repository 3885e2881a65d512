/*
 * Reads and sets a mode through LiveData, plus a remembered last mode.
 */
package com.galsario.remote.session;

import androidx.lifecycle.LiveData;

public interface ModeController {
    Integer getLastMode();

    LiveData<Integer> getMode();

    LiveData<Integer> setMode(int mode);
}
