/*
 * Translates Ctrl+Alt key combinations into extended shortcut codes: Ctrl+Alt with the left or
 * right D-pad key, or with a digit from 1 to 9. resolveShortcut tries each predicate in turn on
 * the first press of a key and returns the matching SHORTCUT_* constant. Every other event,
 * including repeats and key-ups, returns the original key code. The predicates are public and can
 * also be called on their own; each tests one key code plus both modifiers.
 */
package com.galsario.remote.session;

import android.view.KeyEvent;

/**
 * Simple Keyboard Shortcuts Resolver
 */
public class KeyShortcuts {

    /**
     * Extended key codes returned for shortcuts
     */
    public static final int SHORTCUT_RIGHT = 1000001;
    /**
     * The values run consecutively from 1000001, so SHORTCUT_DIGIT_n equals 1000002 + n; for
     * example, digit 5 maps to 1000007.
     */
    public static final int SHORTCUT_LEFT = 1000002;
    public static final int SHORTCUT_DIGIT_1 = 1000003;
    public static final int SHORTCUT_DIGIT_2 = 1000004;
    public static final int SHORTCUT_DIGIT_3 = 1000005;
    public static final int SHORTCUT_DIGIT_4 = 1000006;
    public static final int SHORTCUT_DIGIT_5 = 1000007;
    public static final int SHORTCUT_DIGIT_6 = 1000008;
    public static final int SHORTCUT_DIGIT_7 = 1000009;
    public static final int SHORTCUT_DIGIT_8 = 1000010;
    public static final int SHORTCUT_DIGIT_9 = 1000011;

    /**
     * Shortcut Resolver
     *
     * @param keyCode {@link KeyEvent#getKeyCode()}
     * @param event   {@link KeyEvent}
     * @return `key-code` for shortcuts, or {@code keyCode} if no shortcut matches
     */
    public static int resolveShortcut(int keyCode, KeyEvent event) {
        int action = event.getAction();
        int relCount = event.getRepeatCount();

        // Only the first down event counts. Holding the combination produces further ACTION_DOWN
        // events with repeat count 1, 2 and so on, and finally ACTION_UP. All of these skip the
        // checks and fall through to return keyCode, so a held shortcut fires once.
        if (action == KeyEvent.ACTION_DOWN && relCount == 0) {
            // Each predicate tests a different key code, so at most one can match, and the order
            // of these checks does not change the result.
            if (isCtrlAltRight(keyCode, event)) {
                return SHORTCUT_RIGHT;
            }
            if (isCtrlAltLeft(keyCode, event)) {
                return SHORTCUT_LEFT;
            }

            if (isCtrlAltDigit1(keyCode, event)) {
                return SHORTCUT_DIGIT_1;
            }
            if (isCtrlAltDigit2(keyCode, event)) {
                return SHORTCUT_DIGIT_2;
            }
            if (isCtrlAltDigit3(keyCode, event)) {
                return SHORTCUT_DIGIT_3;
            }
            if (isCtrlAltDigit4(keyCode, event)) {
                return SHORTCUT_DIGIT_4;
            }
            if (isCtrlAltDigit5(keyCode, event)) {
                return SHORTCUT_DIGIT_5;
            }
            if (isCtrlAltDigit6(keyCode, event)) {
                return SHORTCUT_DIGIT_6;
            }
            if (isCtrlAltDigit7(keyCode, event)) {
                return SHORTCUT_DIGIT_7;
            }
            if (isCtrlAltDigit8(keyCode, event)) {
                return SHORTCUT_DIGIT_8;
            }
            if (isCtrlAltDigit9(keyCode, event)) {
                return SHORTCUT_DIGIT_9;
            }
        }

        // Unmatched events pass through unchanged; for example, Ctrl+1 without Alt returns
        // KEYCODE_1 itself.
        return keyCode;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit1(int keyCode, KeyEvent event) {
        // The passed keyCode is compared rather than event.getKeyCode(), and only Ctrl and Alt are
        // checked, so Ctrl+Alt+Shift+1 also matches.
        if (KeyEvent.KEYCODE_1 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit2(int keyCode, KeyEvent event) {
        // Same test as digit 1, on KEYCODE_2; the remaining digit predicates repeat it for 3 to 9.
        if (KeyEvent.KEYCODE_2 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit3(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_3 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit4(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_4 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit5(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_5 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit6(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_6 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit7(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_7 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit8(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_8 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltDigit9(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_9 == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltRight(int keyCode, KeyEvent event) {
        // Same rule as the digit predicates, applied to the D-pad right key; resolveShortcut
        // checks this and the left key before any digit.
        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            return true;
        }
        return false;
    }

    /**
     * @noinspection RedundantIfStatement
     */
    public static boolean isCtrlAltLeft(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && event.isCtrlPressed() && event.isAltPressed()) {
            // Matches the D-pad left key with both Ctrl and Alt held; a missing modifier yields
            // false, and resolveShortcut then returns the raw key code.
            return true;
        }
        return false;
    }
}
