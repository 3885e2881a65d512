package com.galsario.remote.hotkey;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.galsario.remote.session.input.InputSink;

/**
 * The input connection of the soft keyboard: committed text is typed on the remote computer and
 * key events are sent as keys. Nothing is kept in the local editor.
 */
public class PlainInputConnection extends BaseInputConnection {
    protected final InputSink inputSink;

    public PlainInputConnection(View targetView, boolean fullEditor, InputSink inputSink) {
        super(targetView, fullEditor);
        this.inputSink = inputSink;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (text != null && text.length() > 0) {
            inputSink.typeText(text);
        }
        return true;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        inputSink.sendTap(event.getAction(), event.getKeyCode());
        return true;
    }

    /** The keyboard's backspace deletes the characters before the cursor: each is the backspace key. */
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        for (int i = 0; i < beforeLength; i++) {
            sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return true;
    }
}
