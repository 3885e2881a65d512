/*
 * Reports the masked action of every generic motion event to an optional ActionListener, then
 * hands the event to the wrapped listener from GenericMotionWrapper and returns that listener's
 * result.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for {@link View.OnGenericMotionListener} to accept action from caller
 */
public class MotionDispatcher extends MotionListeners.GenericMotionWrapper {
    {
        log = LoggerFactory.getLogger("ST-Motion");
    }

    private final Logger log;
    private MotionListeners.ActionListener target;

    public void setTarget(MotionListeners.ActionListener target) {
        this.target = target;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        final MotionListeners.ActionListener target = this.target;
        if (target != null) {
            // The target is only notified; it has no way to consume the event.
            target.onAction(event.getActionMasked());
        }
        return super.onGenericMotion(v, event);
    }
}
