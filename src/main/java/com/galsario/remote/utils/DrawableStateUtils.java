/*
 * Registers drawables on a StateListDrawable for the pressed state, the selected state or any
 * state. StateListDrawable picks the first entry whose state set matches, in the order added, so
 * the wildcard from addDefaultState must come last or it hides the others.
 */
package com.galsario.remote.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class DrawableStateUtils {
    public static final int[] STATE_SELECTED = { android.R.attr.state_selected };
    public static final int[] STATE_PRESSED = { android.R.attr.state_pressed };

    public static void addPressedState(StateListDrawable stateListDrawable, Drawable drawable) {
        stateListDrawable.addState(STATE_PRESSED, drawable);
    }

    public static void addSelectedState(StateListDrawable stateListDrawable, Drawable drawable) {
        stateListDrawable.addState(STATE_SELECTED, drawable);
    }

    public static void addDefaultState(StateListDrawable stateListDrawable, Drawable drawable) {
        stateListDrawable.addState(StateSet.WILD_CARD, drawable);
    }
}
