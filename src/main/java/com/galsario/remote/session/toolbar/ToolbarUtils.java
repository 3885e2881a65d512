/*
 * Decodes packed toolbar item states and applies them to views. Bit 0x01 means enabled and bit
 * 0x10 means visible: 0x11 is visible and enabled, 0x10 is visible but disabled, and 0x01 is gone
 * but enabled.
 */
package com.galsario.remote.session.toolbar;

import android.view.View;

public final class ToolbarUtils {
    public static boolean isEnabledState(final int state) {
        return 0x01 == (state & 0x01);
    }

    public static int visibilityOf(final int state) {
        return 0x10 == (state & 0x10) ? View.VISIBLE : View.GONE;
    }

    /**
     * True for any state outside 0, 1, 2, 3, 5 and 6, such as 4 or 0x10.
     */
    public static boolean isCustomState(final int state) {
        return !(state == 0 ||
                state == 1 ||
                state == 2 ||
                state == 3 ||
                state == 5 ||
                state == 6);
    }

    public static void applyState(final View itemView, final int state) {
        // A null view is ignored.
        if (itemView == null) return;
        itemView.setVisibility(visibilityOf(state));

        final boolean enabled = isEnabledState(state);
        itemView.setEnabled(enabled);

        // Clickable and focusable change only for exactly 0x10 or 0x11. Any other state, such as
        // 0x01 or 0x13, leaves them as they were.
        if (0x10 == state) {
            // visible but disabled: also not clickable
            itemView.setClickable(false);
            itemView.setFocusable(false);
        } else if (0x11 == state) {
            itemView.setClickable(true);
            itemView.setFocusable(true);
        }
    }
}
