/*
 * Forwards touch events to an optional wrapped listener and reports false when there is none;
 * subclasses run their own logic around super.onTouch.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class TouchListenerWrapper implements View.OnTouchListener {
    @Nullable
    private final View.OnTouchListener wrapped;

    public TouchListenerWrapper(@Nullable View.OnTouchListener wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final View.OnTouchListener wrapped = this.wrapped;
        return wrapped != null && wrapped.onTouch(v, event);
    }
}
