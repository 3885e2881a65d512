package com.galsario.remote.hotkey;

import android.view.KeyEvent;
import android.view.View;

import com.galsario.remote.session.input.InputSink;

/**
 * The input connection of keyboards without prediction: each committed character goes to the
 * listener first, which sends it as keys while a sticky modifier is on; the rest is typed as
 * text. The listener hears each key event after it is sent.
 */
public class HotkeyInputConnection extends PlainInputConnection implements HotkeyInputConnectionHost {
    private HotkeyStateListener listener;

    public HotkeyInputConnection(View targetView, boolean fullEditor, InputSink inputSink) {
        super(targetView, fullEditor, inputSink);
    }

    @Override
    public void setHotkeyStateListener(HotkeyStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (listener == null || text == null) {
            return super.commitText(text, newCursorPosition);
        }
        // Characters that the listener does not send as keys are typed in order, each before
        // the next character goes to the listener; a surrogate pair is typed whole.
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (plain.length() > 0 && !Character.isLowSurrogate(c)) {
                super.commitText(plain, newCursorPosition);
                plain.setLength(0);
            }
            if (!listener.handleChar(c)) {
                plain.append(c);
            }
        }
        return super.commitText(plain, newCursorPosition);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        super.sendKeyEvent(event);
        if (listener != null) {
            listener.handleKeyCombo(event.getKeyCode(), event.getAction());
        }
        return true;
    }
}
