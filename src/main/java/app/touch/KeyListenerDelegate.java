/*
 * Forwards key events to a replaceable delegate and returns false when no delegate is set, as
 * after the no-argument constructor.
 */
package app.touch;

import android.view.KeyEvent;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyListenerDelegate implements View.OnKeyListener {
    {
        log = LoggerFactory.getLogger("ST-Keyboard");
    }

    private View.OnKeyListener delegate;
    private final Logger log;

    public KeyListenerDelegate() {
    }

    public KeyListenerDelegate(View.OnKeyListener delegate) {
        setDelegate(delegate);
    }

    public void setDelegate(View.OnKeyListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // The field is read once into a local, so the null check and the call use the same
        // listener even if setDelegate runs in between.
        final View.OnKeyListener delegate = this.delegate;
        if (delegate != null) {
            return delegate.onKey(view, i, keyEvent);
        }
        return false;
    }
}
