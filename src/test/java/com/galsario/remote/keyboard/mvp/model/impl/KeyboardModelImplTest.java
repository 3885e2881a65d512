/*
 * The tests drive KeyboardModelImpl with the keys of the customizedDefault panel. An
 * InputEventHandler subclass records each sendWheel call in sent, and the callbacks record each
 * onStart. tap copies the view's order of steps: first sendPrimaryCode, then the sticky toggle on
 * the panel key, then handlePrimaryCode.
 */
package com.galsario.remote.keyboard.mvp.model.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.keyboard.KeyCodes;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.input.InputEventHandler;
import com.galsario.remote.session.input.stylus.SessionStylusBean;

import java.util.ArrayList;
import java.util.List;

import app.session.control.SessionLifecycleCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardModelImplTest {

    /** What reaches the session: "down"/"up" key codes, "device" special keys, "start" callbacks. */
    private final List<String> sent = new ArrayList<>();

    /**
     * The constructor gets null. Only sendWheel records anything; the other overrides do nothing.
     */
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
        public void sendWheel(int action, int x, int y) {
            // Action 1 records as "down" and action 2 as "up"; any other action records as
            // "device", and action 66 adds y. For example, (66, 1, 0) gives "device 1 0" and (1,
            // 113, 0) gives "down 113".
            sent.add((action == 1 ? "down " : action == 2 ? "up " : "device ") + x + (action == 66 ? " " + y : ""));
        }

        @Override
        public void sendMouseEvent(int x, int y, int button) {
        }

        @Override
        public void typeText(CharSequence text) {
        }

        @Override
        public void typeTextSlow(CharSequence text) {
        }
    };

    private final SessionLifecycleCallbacks callbacks = new SessionLifecycleCallbacks() {
        @Override
        public void onStart() {
            sent.add("start");
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    };

    /**
     * JUnit makes a new test object for each test, so each test gets a fresh panel and no sticky
     * state carries over.
     */
    private final Keyboard panel = new Keyboard(RuntimeEnvironment.getApplication(), R.layout.customizedDefault);

    private KeyboardModelImpl model() {
        KeyboardModelImpl model = new KeyboardModelImpl(session);
        // The model holds the same Key objects that tap toggles, so it sees which keys are
        // latched.
        model.addKeys(panel.getKeys());
        return model;
    }

    /** A tap on a key of the panel: press, the view toggles a sticky key, then release. */
    private void tap(KeyboardModelImpl model, int code) {
        model.sendPrimaryCode(code, callbacks);
        for (Keyboard.Key key : panel.getKeys()) {
            // For a sticky key, onPressed followed by onReleased(true) flips the latched state.
            // Keys that are not sticky are left alone.
            if (key.codes[0] == code && key.sticky) {
                key.onPressed();
                key.onReleased(true);
            }
        }
        model.handlePrimaryCode(code, callbacks);
    }

    @Test
    public void stickyCtrlStaysDownUntilTheNextKeyThenGoesUpFirst() {
        KeyboardModelImpl model = model();
        tap(model, KeyEvent.KEYCODE_CTRL_LEFT);
        tap(model, KeyEvent.KEYCODE_ESCAPE);
        tap(model, KeyEvent.KEYCODE_ESCAPE);

        // Ctrl (113) goes down and stays down. The first Escape (111) goes down, then onStart is
        // called, Ctrl goes up, and Escape goes up. The second Escape comes with no Ctrl.
        assertEquals(List.of("down 113", "down 111", "start", "up 113", "up 111", "down 111", "up 111"), sent);
    }

    @Test
    public void functionKeyKeepsTheModifierAndCtrlAltDeleteGoesAsTheDeviceKey() {
        KeyboardModelImpl model = model();
        tap(model, KeyEvent.KEYCODE_CTRL_LEFT);
        tap(model, KeyEvent.KEYCODE_F1);
        // Alt is latched too, so both modifiers are held when the special key comes.
        tap(model, KeyEvent.KEYCODE_ALT_LEFT);
        // The list is cleared so that only the output for the special key is compared.
        sent.clear();
        tap(model, KeyCodes.SPECIAL_KEY_2);

        // Ctrl stayed latched over F1; the special key is sent as device key 1, then both
        // modifiers are released.
        assertEquals(List.of("device 1 0", "start", "up 113", "start", "up 57"), sent);
    }
}
