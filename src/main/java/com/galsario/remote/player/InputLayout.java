/*
 * A RelativeLayout that routes soft-keyboard, gesture and controller input to one InputSink. The
 * constructor builds a JoystickHandlerImpl and a GestureOverlayController over this view. Key and
 * generic-motion listeners may be wrapped by the joystick handler when they are set, and input
 * connections are delegated to a KeyboardKeyHandler that must be supplied through setSoftkeyboard
 * before the system asks for one.
 */
package com.galsario.remote.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.keyboard.KeyboardKeyHandler;

import com.galsario.remote.AppComponent;
import com.galsario.remote.FlagStore;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.session.gesture.GestureOverlayController;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.joystick.JoystickHandlerImpl;
import com.galsario.remote.session.input.joystick.JoystickInput;

import gesture.GestureCallback;

public class InputLayout extends RelativeLayout {
    private KeyboardKeyHandler softKeyboard;
    private final GestureOverlayController gesturePad;
    private final InputSink inputHandler;
    private final JoystickInput joystickHandler;
    private final FlagStore flags;

    public InputLayout(Context context, int version, @NonNull GestureCallback callback, InputSink handler) {
        super(context);

        // The application context must implement AppComponent, or this cast throws
        // ClassCastException.
        flags = ((AppComponent) context.getApplicationContext()).getPreferences(null);

        inputHandler = handler;
        joystickHandler = new JoystickHandlerImpl();
        // Built after inputHandler is assigned; passing the final field any earlier would hand
        // over null.
        gesturePad = new GestureOverlayController(this, version, callback, inputHandler);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @NonNull
    public GestureOverlayController getGesturePad() {
        return gesturePad;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // softKeyboard is null until setSoftkeyboard is called, so this throws
        // NullPointerException if reached before then.
        return softKeyboard.createInputConnection(this, outAttrs, inputHandler);
    }

    // Listeners are wrapped for joystick input when flag 20 or the feature switch is on
    @Override
    public void setOnGenericMotionListener(OnGenericMotionListener listener) {
        // The condition is checked each time a listener is set, so a listener installed before the
        // flag or feature turns on stays unwrapped; flags.get(20) must yield a non-null Boolean,
        // or the cast or unboxing fails.
        super.setOnGenericMotionListener((((Boolean) flags.get(20)).booleanValue() || FeatureViewModel.getInstance().getCurrentFeatures().isJoystickEnabled()) ? joystickHandler.wrapGenericMotionListener(listener, inputHandler) : listener);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        // Evaluated separately from the motion listener, so the two listeners can end up wrapped
        // differently if the flag changes between the calls.
        super.setOnKeyListener((((Boolean) flags.get(20)).booleanValue() || FeatureViewModel.getInstance().getCurrentFeatures().isJoystickEnabled()) ? joystickHandler.wrapKeyListener(listener, inputHandler) : listener);
    }

    public void setSoftkeyboard(KeyboardKeyHandler softKeyboard) {
        this.softKeyboard = softKeyboard;
    }
}
