package com.galsario.remote.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Always reports itself as focused and ignores focus-loss notifications.
 */
public class FocusAlwaysEditText extends androidx.appcompat.widget.AppCompatEditText {
    public FocusAlwaysEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusAlwaysEditText(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Only gaining focus reaches the superclass. A loss is swallowed, so no focus-loss handling
     * runs.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Window focus loss is swallowed in the same way.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus)
            super.onWindowFocusChanged(hasWindowFocus);
    }
}
