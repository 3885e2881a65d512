package com.galsario.remote.session.trackpad;

/**
 * The trackpad settings that the toolbar's settings panel shows and changes, each 0 to 100;
 * MOUSEPANEL is 1 while the mouse button panel is shown.
 */
public interface TrackpadSettings {
    enum SettingKey {
        SENSITIVITY,
        ACCELERATION,
        TRANSPARENCY,
        MOUSEPANEL
    }

    int getSetting(SettingKey type);

    void setSetting(SettingKey type, int value);
}
