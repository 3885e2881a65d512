/*
 * A full-size RelativeLayout that hands every touch event to an optional TouchListener before
 * normal dispatch, and never intercepts touches from its children. Its save and restore hooks keep
 * no state.
 */
package com.galsario.remote.player;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchLayout extends RelativeLayout {
    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }

    private TouchListener listener;

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLayout(Context context, TouchListener l) {
        super(context);
        listener = l;
    }

    public void restoreState(Bundle in) {
    }

    public void saveState(Bundle out) {
    }

    public RelativeLayout.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event first, whatever the children then do with it.
        if (listener != null) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children keep receiving every event in the gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener (the XML constructor leaves it null) the layout consumes any touch
        // that reaches it; with one, it defers to RelativeLayout's default handling.
        if (listener == null) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
