/*
 * Sorts the soft keyboard's primary codes into key types and turns them into what gets sent to the
 * session. Non-negative codes are Android key codes and pass through unchanged. Negative codes
 * either expand into a list of Android key codes pressed together, or map to an integer action and
 * count that the keyboard model passes to sendDeviceKey. The two LOCAL codes produce nothing to
 * send. A code has to be added to both getKeyType and the matching lookup method before it does
 * anything.
 */
package com.galsario.remote.keyboard;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

/**
 * Special key mapping.
 *
 */

public class KeyCodes {

    /**
     * getKeyType classifies LOCAL_KEY_1 and LOCAL_KEY_2 as LOCAL, and getKeyCodes returns null for
     * them, so they trigger session lifecycle callbacks instead of key sends.
     */
    public static final int LOCAL_KEY_1 = -1;
    public static final int LOCAL_KEY_2 = -2;
    /**
     * SPECIAL_KEY codes share the SPECIAL type with the MODIFIER codes; getSpecialKeyAction gives
     * each one its integer action.
     */
    public static final int SPECIAL_KEY_1 = -10;
    public static final int SPECIAL_KEY_2 = -11;
    /**
     * COMBO codes run from -12 to -26 without gaps, but both switches list every one, so a new
     * combo needs a case in getKeyType and in getKeyCodes.
     */
    public static final int COMBO_KEY_1 = -12;
    public static final int COMBO_KEY_2 = -13;
    public static final int COMBO_KEY_3 = -14;
    public static final int COMBO_KEY_4 = -15;
    public static final int COMBO_KEY_5 = -16;
    public static final int COMBO_KEY_6 = -17;
    public static final int COMBO_KEY_7 = -18;
    public static final int COMBO_KEY_8 = -19;
    public static final int COMBO_KEY_9 = -20;
    public static final int COMBO_KEY_10 = -21;
    public static final int COMBO_KEY_11 = -22;
    public static final int COMBO_KEY_12 = -23;
    public static final int COMBO_KEY_13 = -24;
    public static final int COMBO_KEY_14 = -25;
    public static final int COMBO_KEY_15 = -26;
    /**
     * MODIFIER codes are also SPECIAL; getModifierKeyCount returns 2 for them and 0 for
     * SPECIAL_KEY codes.
     */
    public static final int MODIFIER_KEY_1 = -80;
    public static final int MODIFIER_KEY_2 = -81;
    public static final int MODIFIER_KEY_3 = -82;
    public static final int MODIFIER_KEY_4 = -83;
    public static final int MODIFIER_KEY_5 = -84;
    public static final int MODIFIER_KEY_6 = -85;

    public enum KeyType {
        UNKNOWN,
        LOCAL,
        SPECIAL,
        KEYCODE,
        KEYCODE_COMB
    }

    /**
     * The range check relies on F1 to F12 being consecutive Android key codes.
     */
    public static boolean isFunctionKey(int keyCode) {
        return KeyEvent.KEYCODE_F1 <= keyCode && KeyEvent.KEYCODE_F12 >= keyCode;
    }

    /**
     * The non-negative test comes first, so every Android code, including 0, is KEYCODE. For
     * example, -14 is KEYCODE_COMB, -82 is SPECIAL and -50 is UNKNOWN.
     */
    public static KeyType getKeyType(int keyCode) {
        if (keyCode >= 0)
            return KeyType.KEYCODE;
        if (keyCode == LOCAL_KEY_1 || keyCode == LOCAL_KEY_2)
            return KeyType.LOCAL;
        switch (keyCode) {
            case COMBO_KEY_1:
            case COMBO_KEY_2:
            case COMBO_KEY_3:
            case COMBO_KEY_4:
            case COMBO_KEY_5:
            case COMBO_KEY_6:
            case COMBO_KEY_7:
            case COMBO_KEY_8:
            case COMBO_KEY_9:
            case COMBO_KEY_10:
            case COMBO_KEY_11:
            case COMBO_KEY_12:
            case COMBO_KEY_13:
            case COMBO_KEY_14:
            case COMBO_KEY_15:
                return KeyType.KEYCODE_COMB;
            case MODIFIER_KEY_1:
            case MODIFIER_KEY_2:
            case MODIFIER_KEY_3:
            case MODIFIER_KEY_4:
            case MODIFIER_KEY_5:
            case MODIFIER_KEY_6:
            case SPECIAL_KEY_1:
            case SPECIAL_KEY_2:
                return KeyType.SPECIAL;
        }
        return KeyType.UNKNOWN;
    }

    /**
     * Codes come back in the order they are pressed; for example COMBO_KEY_14 (-25) gives
     * CTRL_LEFT, WINDOW, Q. A non-negative code becomes a one-element array. LOCAL, SPECIAL,
     * MODIFIER and unlisted negative codes return null, which sendKeyCodes logs and ignores.
     */
    public static int[] getKeyCodes(int primaryCode) {
        if (primaryCode >= 0) {
            return new int[]{primaryCode};
        }
        // take action on Special Key
        switch (primaryCode) {
            case COMBO_KEY_1:
                return new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_C};
            case COMBO_KEY_2:
                return new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_X};
            case COMBO_KEY_3:
                return new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_V};
            case COMBO_KEY_4:
                return new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_C};
            case COMBO_KEY_5:
                return new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_X};
            case COMBO_KEY_6:
                return new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_V};
            case COMBO_KEY_7:
                return new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_A};
            case COMBO_KEY_8:
                return new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_Z};
            case COMBO_KEY_9:
                return new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_D};
            case COMBO_KEY_10:
                return new int[]{KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_TAB};
            case COMBO_KEY_11:
                return new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_A};
            case COMBO_KEY_12:
                return new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_Z};
            case COMBO_KEY_13:
                return new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_SPACE};
            case COMBO_KEY_14:
                return new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_Q};
            case COMBO_KEY_15:
                return new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_TAB};
        }
        return null;
    }

    /**
     * @return the key sent to the session for a special key, or null if there is none
     */
    public static Integer getSpecialKeyAction(int primaryCode) {
        // SPECIAL_KEY_1 and MODIFIER_KEY_2 both return 2, and SPECIAL_KEY_2 and MODIFIER_KEY_1
        // both return 1. Only the count from getModifierKeyCount, 0 against 2, tells the paired
        // codes apart when they reach sendDeviceKey.
        switch (primaryCode) {
            case SPECIAL_KEY_1:
                return 2;
            case SPECIAL_KEY_2:
                return 1;
            case MODIFIER_KEY_1:
                return 1;
            case MODIFIER_KEY_2:
                return 2;
            case MODIFIER_KEY_3:
                return 3;
            case MODIFIER_KEY_4:
                return 4;
            case MODIFIER_KEY_5:
                return 5;
            case MODIFIER_KEY_6:
                return 6;
        }
        return null;
    }

    /**
     * The count is passed to sendDeviceKey as its second argument, alongside the
     * getSpecialKeyAction result.
     */
    public static int getModifierKeyCount(int primaryCode) {
        switch (primaryCode) {
            case MODIFIER_KEY_1:
            case MODIFIER_KEY_2:
            case MODIFIER_KEY_3:
            case MODIFIER_KEY_4:
            case MODIFIER_KEY_5:
            case MODIFIER_KEY_6:
                return 2;
        }
        return 0;
    }

    /**
     * Builds a debug string from the key's fields and reads codes[0], so the key needs at least
     * one code.
     */
    static String keyToString(Keyboard.Key key) {
        StringBuilder sb = new StringBuilder();
        sb.append("Key{")
                .append("code[0]=").append(key.codes[0])
                .append(", label=").append(key.label)
                .append(", width=").append(key.width)
                .append(", height=").append(key.height)
                .append(", gap=").append(key.gap)
                .append(", sticky=").append(key.sticky)
                .append(", pressed=").append(key.pressed)
                .append(", on=").append(key.on)
                .append(", text=").append(key.text)
                .append(", modifier=").append(key.modifier)
                .append(", repeatable=").append(key.repeatable)
                .append('}');
        return sb.toString();
    }
}
