package com.galsario.remote.xpad.profile.dao;

import android.view.KeyEvent;

/**
 * What an action event does. Keyboard codes carry the key code in data; mouse codes that have no
 * fixed down and up flags carry the mouse flag that they send.
 */
public enum EventCode {
    KEYCODE_LEFT_CTRL(Kind.KEYBOARD, KeyEvent.KEYCODE_CTRL_LEFT),
    KEYCODE_RIGHT_CTRL(Kind.KEYBOARD, KeyEvent.KEYCODE_CTRL_RIGHT),
    KEYCODE_LEFT_SHIFT(Kind.KEYBOARD, KeyEvent.KEYCODE_SHIFT_LEFT),
    KEYCODE_RIGHT_SHIFT(Kind.KEYBOARD, KeyEvent.KEYCODE_SHIFT_RIGHT),
    KEYCODE_LEFT_ALT(Kind.KEYBOARD, KeyEvent.KEYCODE_ALT_LEFT),
    KEYCODE_RIGHT_ALT(Kind.KEYBOARD, KeyEvent.KEYCODE_ALT_RIGHT),
    KEYCODE_LEFT_WIN(Kind.KEYBOARD, KeyEvent.KEYCODE_META_LEFT),
    KEYCODE_RIGHT_WIN(Kind.KEYBOARD, KeyEvent.KEYCODE_META_RIGHT),
    KEYCODE_MAC(Kind.KEYBOARD, KeyEvent.KEYCODE_META_LEFT),
    KEYCODE_OPTION(Kind.KEYBOARD, KeyEvent.KEYCODE_ALT_LEFT),
    SPECIAL_EVENT(Kind.MOUSE, 12),
    LEFT_BUTTON_CLICK(Kind.MOUSE, 1),
    LEFT_BUTTON_DOWN(Kind.LOCAL, 1),
    LEFT_BUTTON_UP(Kind.LOCAL, 2),
    MIDDLE_BUTTON_CLICK(Kind.MOUSE, 4),
    RIGHT_BUTTON_CLICK(Kind.MOUSE, 6),
    RIGHT_BUTTON_DOWN(Kind.LOCAL, 6),
    RIGHT_BUTTON_UP(Kind.LOCAL, 7),
    MOUSE_WHEEL(Kind.MOUSE, 9),
    MOUSE_MOVE_TO(Kind.MOUSE, 10),
    MOUSE_MOVE_OFFSET(Kind.MOUSE, 11);

    public enum Kind {
        KEYBOARD, MOUSE, LOCAL, CUSTOM
    }

    public final Kind kind;
    public final int data;

    EventCode(Kind kind, int data) {
        this.kind = kind;
        this.data = data;
    }
}
