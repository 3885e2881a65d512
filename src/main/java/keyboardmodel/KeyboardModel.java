package keyboardmodel;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import java.util.List;

import app.session.control.SessionLifecycleCallbacks;

/**
 * The keys of the on-screen keyboard panels and how they are sent to the session: a key press goes
 * to sendPrimaryCode, its release to handlePrimaryCode, which applies the sticky-key rules.
 */
public interface KeyboardModel {
    void sendKeyEvent(@NonNull KeyEvent keyEvent);

    void sendKeyCodes(int action, int[] keyCodes);

    void addKeys(List<Keyboard.Key> keys);

    void sendPrimaryCode(int primaryCode, @NonNull SessionLifecycleCallbacks callbacks);

    void sendKeyEvents(@NonNull KeyEvent[] events);

    void removeKeys(List<Keyboard.Key> keys);

    void sendDeviceKey(int keyCode, int keyCount);

    void handlePrimaryCode(int primaryCode, @NonNull SessionLifecycleCallbacks callbacks);
}
