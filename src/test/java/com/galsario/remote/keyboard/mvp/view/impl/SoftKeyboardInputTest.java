/*
 * The tests check how SoftKeyboardInput turns committed text and key events into calls on the
 * session. Keyboards are loaded with layout 2 and settings kept in the default shared preferences,
 * and every test passes false for prediction. The session records each sendWheel call as "key
 * <action> <code>" and each typed text as "text <text>".
 */
package com.galsario.remote.keyboard.mvp.view.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.keyboard.mvp.presenter.impl.SharedPrefKeyboardSettings;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.input.InputEventHandler;
import com.galsario.remote.session.input.stylus.SessionStylusBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoftKeyboardInputTest {

    /**
     * Both typing paths and key events write to this one list, so it shows the order in which they
     * reach the session.
     */
    private final List<String> sent = new ArrayList<>();

    /** The session's input handler; key actions (1 down, 2 up) and typed text are recorded. */
    private final InputEventHandler session = new InputEventHandler(null) {
        @Override
        protected void handleTouch(@NonNull ControlMessage message) {
        }

        @Override
        protected void handleStylus(@NonNull SessionStylusBean message) {
        }

        @Override
        protected void handleMouse(@NonNull ControlMessage message) {
        }

        @Override
        public void sendWheel(int action, int keyCode, int scanCode) {
            // The scan code is not recorded; the tests compare only the action and the key code.
            sent.add("key " + action + " " + keyCode);
        }

        @Override
        public void sendMouseEvent(int x, int y, int button) {
        }

        @Override
        public void typeText(CharSequence text) {
            sent.add("text " + text);
        }

        @Override
        public void typeTextSlow(CharSequence text) {
            // This uses the same prefix as typeText, so the tests do not depend on which typing
            // path the keyboard picks.
            sent.add("text " + text);
        }
    };

    private final Context context = RuntimeEnvironment.getApplication();

    private SoftKeyboardInput keyboard(boolean prediction) {
        // The prediction flag is stored in the settings before loadLayout is given those settings.
        SharedPrefKeyboardSettings settings = new SharedPrefKeyboardSettings(PreferenceManager.getDefaultSharedPreferences(context));
        settings.setActive(prediction);
        SoftKeyboardInput keyboard = new SoftKeyboardInput(session);
        keyboard.loadLayout(context, 2, settings);
        return keyboard;
    }

    @Test
    public void letterTypedWhileCtrlIsLatchedGoesAsKeysAndReleasesCtrl() {
        SoftKeyboardInput keyboard = keyboard(false);
        // A separate panel is loaded, and its Ctrl key is pressed and released so that it is
        // latched before setKeys gives the keys to the keyboard.
        Keyboard panel = new Keyboard(context, R.layout.customizedDefault);
        for (Keyboard.Key key : panel.getKeys()) {
            if (key.codes[0] == KeyEvent.KEYCODE_CTRL_LEFT) {
                key.onPressed();
                key.onReleased(true);
            }
        }
        keyboard.setKeys(panel.getKeys(), null);
        // Text committed on this connection goes to the session recorded above.
        InputConnection connection = keyboard.createInputConnection(new View(context), new EditorInfo(), session);

        connection.commitText("c", 1);
        // Ctrl is released after the c, so this x arrives with no modifier.
        connection.commitText("x", 1);

        // Ctrl+C as keys, then Ctrl's key-up; the next letter is plain text again.
        assertEquals(List.of("key 1 31", "key 2 31", "key 2 113", "text x"), sent);
    }

    @Test
    public void textBeforeANewlineIsTypedBeforeTheEnterKey() {
        InputConnection connection = keyboard(false).createInputConnection(new View(context), new EditorInfo(), session);

        // The string holds "a", an emoji made of two chars, and a newline. The expected list shows
        // "a" and the emoji typed as two text events, followed by Enter (66) down and up.
        connection.commitText("a\uD83D\uDE00\n", 1);

        assertEquals(List.of("text a", "text \uD83D\uDE00", "key 1 66", "key 2 66"), sent);
    }

    @Test
    public void capsLockPressedOnceIsNotToggledAgainBeforeTheNextLetter() {
        SoftKeyboardInput keyboard = keyboard(false);
        View view = new View(context);
        // Every event carries Caps Lock as on in its meta state, including the letter.
        int capsOn = KeyEvent.META_CAPS_LOCK_ON;

        keyboard.onKey(view, KeyEvent.KEYCODE_CAPS_LOCK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAPS_LOCK, 0, capsOn));
        keyboard.onKey(view, KeyEvent.KEYCODE_CAPS_LOCK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAPS_LOCK, 0, capsOn));
        // The A (29) still shows Caps Lock as on, and the list shows no extra 115 before it.
        keyboard.onKey(view, KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, capsOn));

        // Caps Lock's own tap turned the computer's Caps Lock on; the letter follows it alone.
        assertEquals(List.of("key 1 115", "key 2 115", "key 1 29"), sent);
    }
}
