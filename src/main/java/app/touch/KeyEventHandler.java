/*
 * Turns key events into app commands or special key sends before falling back to a delegate
 * listener. When a callback is set, the key code is first mapped through KeyShortcuts, and
 * shortcut codes become KeyCallback.onCommand calls that consume the key. Otherwise, in desktop
 * mode with both the shortcut and modifier flags on, left Ctrl is sent to the InputSink as the
 * Windows key. Back and menu keys from a mouse source are swallowed, and every other key goes to
 * the delegate.
 */
package app.touch;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.galsario.remote.session.KeyShortcuts;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.MotionEvents;
import com.galsario.remote.utils.DeviceUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyEventHandler extends KeyListenerDelegate {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");

    /**
     * Stays null until setCallback is called; without it, shortcut resolution is skipped and key
     * codes reach the later checks unchanged.
     */
    private KeyCallback callback;
    /**
     * This flag and modifierEnabled both default to false, and both must be true for the left Ctrl
     * remapping below.
     */
    private boolean shortcutEnabled;
    private boolean modifierEnabled;
    private final InputSink inputSink;

    public KeyEventHandler(View.OnKeyListener listener, InputSink inputSink) {
        super(listener);
        this.inputSink = inputSink;
    }

    public void setShortcutEnabled(boolean enabled) {
        this.shortcutEnabled = enabled;
    }

    public void setCallback(KeyCallback callback) {
        this.callback = callback;
    }

    public void setModifierEnabled(boolean enabled) {
        this.modifierEnabled = enabled;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (callback != null) {
            // app shortcut codes returned by the resolver
            keyCode = KeyShortcuts.resolveShortcut(keyCode, event);
            switch (keyCode) {
                case KeyShortcuts.SHORTCUT_RIGHT: {
                    // Arrow shortcuts pass a direction as data (TRUE for right, FALSE for left)
                    // and no number; digit shortcuts pass the digit with null data. The callback's
                    // boolean result is ignored, and the key is consumed either way.
                    callback.onCommand(null, Boolean.TRUE);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_LEFT: {
                    callback.onCommand(null, Boolean.FALSE);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_1: {
                    callback.onCommand(1, null);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_2: {
                    callback.onCommand(2, null);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_3: {
                    callback.onCommand(3, null);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_4: {
                    callback.onCommand(4, null);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_5: {
                    callback.onCommand(5, null);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_6: {
                    callback.onCommand(6, null);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_7: {
                    callback.onCommand(7, null);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_8: {
                    callback.onCommand(8, null);
                    return true;
                }
                case KeyShortcuts.SHORTCUT_DIGIT_9: {
                    callback.onCommand(9, null);
                    return true;
                }
            }
        }
        // send left Ctrl as the Windows key when both flags are set
        if (DeviceUtils.isDesktopMode(v.getContext()) && keyCode == KeyEvent.KEYCODE_CTRL_LEFT && shortcutEnabled
                && modifierEnabled) {
            // The event's own action is forwarded, so the press and the release of left Ctrl each
            // produce a matching Windows key action.
            inputSink.sendTap(event.getAction(), KeyEvent.KEYCODE_WINDOW);
            return true;
        }
        // back and menu keys coming from a mouse are consumed
        boolean isMouseBackOrHome = MotionEvents.containsFlags(event.getSource(), InputDevice.SOURCE_MOUSE)
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
        // Returning true consumes these mouse keys without calling the delegate; other keys get
        // the delegate's answer, or false when no delegate is set.
        return isMouseBackOrHome || super.onKey(v, keyCode, event);
    }

    public interface KeyCallback {
        boolean onCommand(@Nullable Integer cmd, @Nullable Boolean data);
    }
}
