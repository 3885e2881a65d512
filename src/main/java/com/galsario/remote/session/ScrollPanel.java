/*
 * Wraps HorizontalScrollView so scrolling can be switched off: while forceNoScroll is set, both
 * touch hooks return false before the scroll view sees the event.
 */
package com.galsario.remote.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** The scrolling strip of a session panel; scrolling can be forced off. */
public class ScrollPanel extends HorizontalScrollView {

    private boolean forceNoScroll;

    public ScrollPanel(Context context) {
        super(context);
    }

    public ScrollPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForceNoScroll(boolean forceNoScroll) {
        this.forceNoScroll = forceNoScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely, so the strip never takes a drag away from its
        // children.
        return !forceNoScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !forceNoScroll && super.onTouchEvent(ev);
    }
}
