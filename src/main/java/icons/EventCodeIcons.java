/*
 * Lists the keys offered by the gamepad wizard grids. Each entry has final fields that pair an
 * EventCode with either its own drawable or a text label over a shared default drawable. Static
 * fields initialize from top to bottom, so the base arrays exist before concat combines them into
 * KEY and ALL. Every lookup scans ALL in order and returns the first entry whose event type
 * matches. The icon lookup then gives 0 for text keys and for codes that appear in no set.
 */
package icons;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.xpad.profile.dao.EventCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A key that the gamepad wizards offer: the event it sends, its icon and, for keys drawn as text,
 * its label. The static sets are the groups the key grids show.
 */
public final class EventCodeIcons {
    /**
     * fromEventCode matches entries on this field with ==.
     */
    public final EventCode eventType;
    /**
     * Always 0, as is eventValue, because the only constructor sets both to 0.
     */
    public final long eventCode;
    public final long eventValue;
    /**
     * Text entries hold R.drawable.default_icon here, so only the label tells an icon entry from a
     * text entry.
     */
    public final int iconRes;
    public final String label;

    /**
     * Only icon() and text() call this, so every entry built with a label also carries the default
     * drawable.
     */
    private EventCodeIcons(EventCode code, int iconRes, String label) {
        this.eventType = code;
        this.eventCode = 0L;
        this.eventValue = 0L;
        this.iconRes = iconRes;
        this.label = label;
    }

    private static EventCodeIcons icon(EventCode code, int iconRes) {
        return new EventCodeIcons(code, iconRes, null);
    }

    private static EventCodeIcons text(EventCode code, String label) {
        return new EventCodeIcons(code, R.drawable.default_icon, label);
    }

    /** Letters A to Z. */
    public static final EventCodeIcons[] FIRST_TAB_KEYS = {
            icon(EventCode.KEYCODE_A, R.drawable.key_a), icon(EventCode.KEYCODE_B, R.drawable.key_b),
            icon(EventCode.KEYCODE_C, R.drawable.key_c), icon(EventCode.KEYCODE_D, R.drawable.key_d),
            icon(EventCode.KEYCODE_E, R.drawable.key_e), icon(EventCode.KEYCODE_F, R.drawable.key_f),
            icon(EventCode.KEYCODE_G, R.drawable.key_g), icon(EventCode.KEYCODE_H, R.drawable.key_h),
            icon(EventCode.KEYCODE_I, R.drawable.key_i), icon(EventCode.KEYCODE_J, R.drawable.key_j),
            icon(EventCode.KEYCODE_K, R.drawable.key_k), icon(EventCode.KEYCODE_L, R.drawable.key_l),
            icon(EventCode.KEYCODE_M, R.drawable.key_m), icon(EventCode.KEYCODE_N, R.drawable.key_n),
            icon(EventCode.KEYCODE_O, R.drawable.key_o), icon(EventCode.KEYCODE_P, R.drawable.key_p),
            icon(EventCode.KEYCODE_Q, R.drawable.key_q), icon(EventCode.KEYCODE_R, R.drawable.key_r),
            icon(EventCode.KEYCODE_S, R.drawable.key_s), icon(EventCode.KEYCODE_T, R.drawable.key_t),
            icon(EventCode.KEYCODE_U, R.drawable.key_u), icon(EventCode.KEYCODE_V, R.drawable.key_v),
            icon(EventCode.KEYCODE_W, R.drawable.key_w), icon(EventCode.KEYCODE_X, R.drawable.key_x),
            icon(EventCode.KEYCODE_Y, R.drawable.key_y), icon(EventCode.KEYCODE_Z, R.drawable.key_z),
    };

    /** Digits 0 to 9. */
    public static final EventCodeIcons[] SECOND_TAB_KEYS = {
            icon(EventCode.KEYCODE_0, R.drawable.key_0), icon(EventCode.KEYCODE_1, R.drawable.key_1),
            icon(EventCode.KEYCODE_2, R.drawable.key_2), icon(EventCode.KEYCODE_3, R.drawable.key_3),
            icon(EventCode.KEYCODE_4, R.drawable.key_4), icon(EventCode.KEYCODE_5, R.drawable.key_5),
            icon(EventCode.KEYCODE_6, R.drawable.key_6), icon(EventCode.KEYCODE_7, R.drawable.key_7),
            icon(EventCode.KEYCODE_8, R.drawable.key_8), icon(EventCode.KEYCODE_9, R.drawable.key_9),
    };

    /** Function keys F1 to F12. */
    public static final EventCodeIcons[] SECOND_TAB_MORE_KEYS = {
            icon(EventCode.KEYCODE_F1, R.drawable.key_f1), icon(EventCode.KEYCODE_F2, R.drawable.key_f2),
            icon(EventCode.KEYCODE_F3, R.drawable.key_f3), icon(EventCode.KEYCODE_F4, R.drawable.key_f4),
            icon(EventCode.KEYCODE_F5, R.drawable.key_f5), icon(EventCode.KEYCODE_F6, R.drawable.key_f6),
            icon(EventCode.KEYCODE_F7, R.drawable.key_f7), icon(EventCode.KEYCODE_F8, R.drawable.key_f8),
            icon(EventCode.KEYCODE_F9, R.drawable.key_f9), icon(EventCode.KEYCODE_F10, R.drawable.key_f10),
            icon(EventCode.KEYCODE_F11, R.drawable.key_f11), icon(EventCode.KEYCODE_F12, R.drawable.key_f12),
    };

    /** Arrows and the editing and navigation keys. */
    public static final EventCodeIcons[] THIRD_TAB_KEYS = {
            text(EventCode.KEYCODE_UP, "\u2191"), text(EventCode.KEYCODE_DOWN, "\u2193"),
            text(EventCode.KEYCODE_LEFT, "\u2190"), text(EventCode.KEYCODE_RIGHT, "\u2192"),
            text(EventCode.KEYCODE_ESCAPE, "Esc"), text(EventCode.KEYCODE_TAB, "Tab"),
            text(EventCode.KEYCODE_ENTER, "Enter"), text(EventCode.KEYCODE_SPACE, "Space"),
            text(EventCode.KEYCODE_BACKSPACE, "Bksp"), text(EventCode.KEYCODE_DELETE, "Del"),
            text(EventCode.KEYCODE_INSERT, "Ins"), text(EventCode.KEYCODE_HOME, "Home"),
            text(EventCode.KEYCODE_END, "End"), text(EventCode.KEYCODE_PAGE_UP, "PgUp"),
            text(EventCode.KEYCODE_PAGE_DOWN, "PgDn"), text(EventCode.KEYCODE_CAPS_LOCK, "Caps"),
    };

    /** The number pad. */
    public static final EventCodeIcons[] THIRD_TAB_MORE_KEYS = {
            text(EventCode.KEYCODE_NUMPAD_0, "Num0"), text(EventCode.KEYCODE_NUMPAD_1, "Num1"),
            text(EventCode.KEYCODE_NUMPAD_2, "Num2"), text(EventCode.KEYCODE_NUMPAD_3, "Num3"),
            text(EventCode.KEYCODE_NUMPAD_4, "Num4"), text(EventCode.KEYCODE_NUMPAD_5, "Num5"),
            text(EventCode.KEYCODE_NUMPAD_6, "Num6"), text(EventCode.KEYCODE_NUMPAD_7, "Num7"),
            text(EventCode.KEYCODE_NUMPAD_8, "Num8"), text(EventCode.KEYCODE_NUMPAD_9, "Num9"),
    };

    /** Modifier keys. */
    public static final EventCodeIcons[] MODIFIER = {
            icon(EventCode.KEYCODE_LEFT_CTRL, R.drawable.key_ctrl_left),
            icon(EventCode.KEYCODE_RIGHT_CTRL, R.drawable.key_ctrl_right),
            icon(EventCode.KEYCODE_LEFT_SHIFT, R.drawable.key_shift_left),
            icon(EventCode.KEYCODE_RIGHT_SHIFT, R.drawable.key_shift_right),
            icon(EventCode.KEYCODE_LEFT_ALT, R.drawable.key_alt_left),
            icon(EventCode.KEYCODE_RIGHT_ALT, R.drawable.key_alt_right),
            icon(EventCode.KEYCODE_LEFT_WIN, R.drawable.key_windows),
            icon(EventCode.KEYCODE_MAC, R.drawable.key_cmd),
            icon(EventCode.KEYCODE_OPTION, R.drawable.key_option),
    };

    /** Letters and digits. */
    public static final EventCodeIcons[] KEY = concat(FIRST_TAB_KEYS, SECOND_TAB_KEYS);

    /** Keys games often use: the arrows and the editing keys. */
    public static final EventCodeIcons[] PRESET = THIRD_TAB_KEYS;

    /** Every key. */
    public static final EventCodeIcons[] ALL = concat(MODIFIER, FIRST_TAB_KEYS, SECOND_TAB_KEYS,
            SECOND_TAB_MORE_KEYS, THIRD_TAB_KEYS, THIRD_TAB_MORE_KEYS);

    /**
     * Copies the sets into one new array in argument order. For example, KEY is the 26 letters
     * followed by the 10 digits, 36 entries. ALL is 9 + 26 + 10 + 12 + 16 + 10 = 83 entries. A set
     * declared below the field that concatenates it would still be null here, and class
     * initialization would fail with NullPointerException.
     */
    private static EventCodeIcons[] concat(EventCodeIcons[]... sets) {
        List<EventCodeIcons> all = new ArrayList<>();
        for (EventCodeIcons[] set : sets) {
            all.addAll(Arrays.asList(set));
        }
        return all.toArray(new EventCodeIcons[0]);
    }

    /** The entry of a code, or null when no grid offers it. */
    public static EventCodeIcons fromEventCode(EventCode code) {
        // Linear scan of all 83 entries, modifiers first; the first match wins.
        for (EventCodeIcons icon : ALL) {
            // Compared by reference, so code must be the same instance that the entry holds.
            if (icon.eventType == code) {
                return icon;
            }
        }
        // Reached for any code found in none of the six base sets.
        return null;
    }

    /** The icon of a code; 0 when the code has none (mouse codes, or keys drawn as text). */
    public static int getIconResource(EventCode code) {
        EventCodeIcons icon = fromEventCode(code);
        // Example: KEYCODE_A gives R.drawable.key_a. KEYCODE_UP finds a text entry with a label
        // and gives 0 rather than the default drawable.
        return icon == null || icon.label != null ? 0 : icon.iconRes;
    }

    /** The label image a button of this code shows over its foreground; 0 when there is none. */
    public static int getLabelRes(EventCode code) {
        // Returns the same value as getIconResource, so a key drawn as text also has no label
        // image.
        return getIconResource(code);
    }
}
