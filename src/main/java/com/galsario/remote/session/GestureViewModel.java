/*
 * Bridges a GestureMode to LiveData: the constructor registers as the gesture's listener,
 * replacing any earlier one, each mode change is published, and the last mouse or touch mode left
 * behind is kept for getLastMode.
 */
package com.galsario.remote.session;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GestureViewModel extends ViewModel implements ModeController {
    private final Logger LOG = LoggerFactory.getLogger("ST-Gesture");


    /**
     * Holds null until the first mode change arrives.
     */
    private final MutableLiveData<Integer> modeLiveData = new MutableLiveData<>(null);

    private final GestureMode gesture;
    private Integer currentMode;
    private Integer persistedMode;

    public GestureViewModel(GestureMode gesture) {
        this.gesture = gesture;

        gesture.setGestureListener(this::setCurrentMode);
    }

    private void setCurrentMode(int mode) {
        // Records the outgoing mode first; e.g. touch to pan stores touch, while pan to zoom keeps
        // that older touch.
        rememberMode(currentMode);
        currentMode = mode;
        // postValue accepts calls from any thread and delivers later, so the LiveData that setMode
        // returns may not yet hold the new mode.
        modeLiveData.postValue(mode);
    }

    private void rememberMode(Integer mode) {
        if (mode == null) {
            return;
        }
        if (GestureMode.GESTURE_MOUSE == mode || GestureMode.GESTURE_TOUCH == mode) {
            persistedMode = mode;
        }
    }

    @Override
    public Integer getLastMode() {
        return persistedMode;
    }

    @Override
    public LiveData<Integer> getMode() {
        return modeLiveData;
    }

    @Override
    public LiveData<Integer> setMode(int mode) {
        gesture.setGestureMode(mode);
        return modeLiveData;
    }
}
