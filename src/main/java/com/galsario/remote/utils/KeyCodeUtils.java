/*
 * Classifies integer key codes into overlapping sets using switch-based predicates. isNumericKey
 * builds on isArrowOrScrollKey. isTextInputKey is the union of isDigitNineKey, isNumericKey,
 * isArrowOrScrollKey, isSymbolKey and three more codes. isSupportedKey is a separate list, and
 * CapabilityChecker uses isSymbolKey to refuse local access.
 */
package com.galsario.remote.utils;

public class KeyCodeUtils {
    public static boolean isSpecialKey(int keycode) {
        switch (keycode) {
            case 34:
            case 35:
                return true;
            default:
                return false;
        }
    }

    public static boolean isArrowOrScrollKey(int keycode) {
        switch (keycode) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                return true;
            default:
                return false;
        }
    }

    public static boolean isDigitNineKey(int keycode) {
        return 9 == keycode;
    }

    /**
     * Covers 8, 10 and the range 20 to 30.
     */
    public static boolean isNumericKey(int keycode) {
        if (KeyCodeUtils.isArrowOrScrollKey(keycode)) {
            return true;
        }

        switch (keycode) {
            case 8:
            case 10:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSymbolKey(int keycode) {
        switch (keycode) {
            case 37:
            case 38:
            case 40:
            case 43:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts 3, 8, 9, 10, 20 to 30, 32, 37, 38, 40, 42 and 43.
     */
    public static boolean isTextInputKey(int keycode) {
        if (KeyCodeUtils.isDigitNineKey(keycode)) {
            return true;
        }

        if (KeyCodeUtils.isNumericKey(keycode)) {
            return true;
        }

        if (KeyCodeUtils.isArrowOrScrollKey(keycode)) {
            return true;
        }

        if (KeyCodeUtils.isSymbolKey(keycode)) {
            return true;
        }

        switch (keycode) {
            case 3:
            case 32:
            case 42:
                return true;
            default:
                return false;
        }
    }

    /**
     * Keeps its own list rather than combining the predicates above. It matches isTextInputKey
     * except that it leaves out 3 and adds the two isSpecialKey codes, 34 and 35.
     */
    public static boolean isSupportedKey(int keycode) {
        switch (keycode) {
            case 8:
            case 9:
            case 10:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 34:
            case 35:
            case 37:
            case 38:
            case 40:
            case 42:
            case 43:
                return true;
            default:
                return false;
        }
    }
}
