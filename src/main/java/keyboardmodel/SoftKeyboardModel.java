package keyboardmodel;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import app.session.control.SessionLifecycleCallbacks;

/**
 * The system soft keyboard's model: typed characters and hardware key events sent to the session,
 * with the sticky modifiers of the attached keys released on a key-up.
 */
public interface SoftKeyboardModel {
    /**
     * @return true if the character was sent as key events
     */
    boolean typeCharacter(char character);

    /**
     * @return true if the sticky modifiers were released
     */
    boolean releaseModifiersOnKey(int keyCode, int keyAction);

    void attachKeys(List<Keyboard.Key> keys, SessionLifecycleCallbacks listener);

    void clearKeys();

    boolean onKey(View view, int keyCode, KeyEvent keyEvent);
}
