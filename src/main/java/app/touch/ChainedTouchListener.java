/*
 * Offers each touch event to the secondary listener first, and passes it to the wrapped listener
 * from TouchListenerWrapper only if the secondary one is absent or returns false.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChainedTouchListener extends TouchListenerWrapper {
    {
        log = LoggerFactory.getLogger("ST-Motion");
    }

    private final View.OnTouchListener secondaryListener;
    private final Logger log;

    public ChainedTouchListener(@Nullable View.OnTouchListener listener, @Nullable View.OnTouchListener secondaryListener) {
        super(listener);
        this.secondaryListener = secondaryListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean dispatched = false;
        if (secondaryListener != null) {
            dispatched = secondaryListener.onTouch(v, event);
        }
        // The || short-circuits, so when the secondary listener consumes an event, the wrapped
        // listener never sees it.
        return dispatched || super.onTouch(v, event);
    }
}
