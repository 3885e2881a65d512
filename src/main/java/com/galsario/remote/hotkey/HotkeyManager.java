package com.galsario.remote.hotkey;

import android.graphics.PointF;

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
    private PointF cursorPosition;

    public static HotkeyManager getInstance() {
        return instance;
    }

    /**
     * Where the remote cursor is, in remote display pixels: the last absolute pointer position the
     * session's input sent. Null until one is sent.
     */
    @Nullable
    public synchronized PointF getCursorPosition() {
        return cursorPosition == null ? null : new PointF(cursorPosition.x, cursorPosition.y);
    }

    public synchronized void setCursorPosition(float x, float y) {
        cursorPosition = new PointF(x, y);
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
