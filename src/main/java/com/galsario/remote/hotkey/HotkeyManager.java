package com.galsario.remote.hotkey;

import androidx.annotation.Nullable;

import com.galsario.remote.session.input.InputSink;

import gesture.HotkeyMap;

/**
 * Sends the on-screen hotkeys that gestures pick from the HotkeyMap to the session's input sink,
 * each as its key codes pressed in order.
 */
public class HotkeyManager {
    private static final HotkeyManager instance = new HotkeyManager();

    private InputSink inputSink;
    private boolean started;

    public static HotkeyManager getInstance() {
        return instance;
    }

    public synchronized void setInputSink(@Nullable InputSink inputSink) {
        this.inputSink = inputSink;
    }

    /**
     * Called when a session starts; hotkeys are sent only after it.
     */
    public synchronized void start() {
        started = true;
    }

    /**
     * A null hotkey (no hotkey at the touched point) sends nothing.
     */
    public synchronized void trigger(@Nullable HotkeyMap.Hotkey hotkey) {
        if (hotkey == null || !started || inputSink == null) {
            return;
        }
        for (int keyCode : hotkey.keyCodes) {
            inputSink.sendKeyPress(keyCode);
        }
    }
}
