package com.galsario.remote.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Always reports itself focused, and focus losses of the view or window never reach the
 * superclass, so it stays as it was after the last gain.
 */
public class AlwaysFocusedView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
    public AlwaysFocusedView(Context context) {
        super(context);
    }

    public AlwaysFocusedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Force the view to believe that it always has focus.
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // Only focus gains are passed on to the superclass.
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            // Only window focus gains are passed on to the superclass.
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
