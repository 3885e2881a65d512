package com.galsario.remote.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Always reports itself as focused and ignores focus-loss notifications.
 */
public class FocusAlwaysTextView extends AppCompatTextView {
    public FocusAlwaysTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusAlwaysTextView(Context context) {
        super(context);
    }

    /**
     * Returns true whatever the real focus state.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gain is passed on, so focus-loss handling in the superclass never runs.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Window focus loss is ignored in the same way.
        if (hasWindowFocus)
            super.onWindowFocusChanged(hasWindowFocus);
    }
}
