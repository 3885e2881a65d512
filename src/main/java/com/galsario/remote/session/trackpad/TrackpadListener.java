package com.galsario.remote.session.trackpad;

/**
 * Where the trackpad's mouse buttons click: the cursor that the trackpad gestures move. After a
 * click the hotkey at the cursor is sent.
 */
public interface TrackpadListener {
    float getCursorX();

    float getCursorY();

    void onHotkey(int x, int y);
}
