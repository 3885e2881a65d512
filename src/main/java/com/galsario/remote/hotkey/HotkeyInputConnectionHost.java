package com.galsario.remote.hotkey;

/**
 * An input connection that lets a listener take typed characters and key events first, so that
 * the keyboard's sticky modifiers apply to them.
 */
public interface HotkeyInputConnectionHost {
    void setHotkeyStateListener(HotkeyStateListener listener);

    interface HotkeyStateListener {
        /**
         * @return true if the character was sent as key events; otherwise it is sent as text
         */
        boolean handleChar(char c);

        /**
         * Told of each key event after it is sent.
         *
         * @return true if the sticky modifiers were released
         */
        boolean handleKeyCombo(int keyCode, int keyAction);
    }
}
