package com.galsario.remote.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells a listener when its size changes (the session toolbar and the xpad
 * profile bar size their handles from it).
 */
public class SizeObserverableLinearLayout extends LinearLayout {

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangeListener listener;

    public SizeObserverableLinearLayout(Context context) {
        super(context);
    }

    public SizeObserverableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
