/*
 * Drives the system soft keyboard for a session view: it shows and hides it through
 * InputMethodManager and forwards typed characters, key events and modifier combos to a
 * SoftKeyboardModel. For each edited view it builds an InputConnection and rewrites the view's
 * EditorInfo, choosing input-type flags from the default IME's name and from whether prediction is
 * off. When prediction is off it returns a hotkey connection that reports back to this object, and
 * otherwise a plain one. loadLayout must run before createInputConnection, because it supplies the
 * settings read there. The size passed to onKeyEvent decides whether the keyboard counts as shown.
 */
package com.galsario.remote.keyboard.mvp.view.impl;

import android.content.Context;
import android.graphics.Point;
import android.inputmethodservice.Keyboard;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.keyboard.KeyboardKeyHandler;
import keyboardmodel.SoftKeyboardModel;
import app.session.control.SessionLifecycleCallbacks;
import app.session.control.ToolbarStateListener;

import com.galsario.remote.hotkey.HotkeyInputConnection;
import com.galsario.remote.hotkey.HotkeyInputConnectionHost;
import com.galsario.remote.hotkey.PlainInputConnection;
import com.galsario.remote.session.input.InputSink;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Soft keyboard input
 * -- Provide input connection according to input type
 *
 */
public class SoftKeyboardInput
                               implements KeyboardKeyHandler,
                               HotkeyInputConnectionHost.HotkeyStateListener, KeyboardKeyHandler.KeyEventHandler {

    private final static Logger LOG                              = LoggerFactory
                                                                         .getLogger("ST-Keyboard");

    /**
     * Always NORMAL, so the NORMAL branch in updateEditorInfo is the one that adds IME-specific
     * flags.
     */
    private final KeyboardType  keyboardType                        = KeyboardType.KEYBOARD_TYPE_NORMAL;

    /**
     * The concrete KeyEventHandler created here is what lets the cast in loadLayout succeed.
     */
    private final SoftKeyboardModel model = new com.galsario.remote.keyboard.mvp.model.impl.KeyEventHandler();
    /**
     * Last size passed to onKeyEvent. A height above 0 counts as shown.
     */
    private int width;
    private int height;
    /**
     * Set by loadLayout. createInputConnection reads isActive from it.
     */
    private ToolbarStateListener settings;

    private static class InputConnectionFactory {
        private static class InputTypeUpdater {
            private static class ImeEntry {
                private final String imeNamePattern;
                private final int flags;
                private ImeEntry(String pattern, int flags) {
                    this.imeNamePattern = pattern;
                    this.flags = flags;
                }
            }

            /**
             * Used when prediction is off. Entries are tried in order, so '.FireKeyboard' has to
             * come before '.', which matches any name containing a dot and acts as the fallback.
             */
            private final static ImeEntry fireKeyboardEntries[] = {
                new ImeEntry(".FireKeyboard", InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD),
                new ImeEntry(".", InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            };

            /**
             * Used when prediction is on. The fallback entry adds no flags.
             */
            private final static ImeEntry defaultKeyboardEntries[] = {
                new ImeEntry(".FireKeyboard", InputType.TYPE_TEXT_FLAG_MULTI_LINE),
                new ImeEntry(".", 0),
            };

            @Nullable
            private static ImeEntry findMatchingEntry(String name, ImeEntry entries[]) {
                // Returns the first entry whose pattern is a substring of the name.
                // 'pkg/.FireKeyboardService' matches the first entry and 'pkg/.OtherIme' matches
                // '.', while a null name (no default IME setting) gives null and leaves the flags
                // at 0.
                if (name == null || entries == null || entries.length == 0) {
                    return null;
                }
                LOG.trace("imeName:{}", name);
                for (int i = 0; i < entries.length; ++i) {
                    ImeEntry entry = entries[i];
                    if (name.indexOf(entry.imeNamePattern) != -1) {
                        return entry;
                    }
                }
                return null;
            }

            public void updateEditorInfo(@NonNull Context context, @NonNull EditorInfo editorInfo) {
                LOG.trace("before update, editorInfo inputType=0x{}, imeOptions=0x{}, privateImeOptions={}",
                      Integer.toHexString(editorInfo.inputType),
                      Integer.toHexString(editorInfo.imeOptions),
                      editorInfo.privateImeOptions);

                // The system's default input method id, matched against the pattern tables.
                final String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

                int flags = 0;
                switch (keyboardType) {
                    case KEYBOARD_TYPE_PASSWORD:
                        // flags <-- 0
                        break;
                    case KEYBOARD_TYPE_URL:
                        // flags <-- 0
                        break;
                    case KEYBOARD_TYPE_NUMBER:
                        // flags <-- 0
                        break;
                    case KEYBOARD_TYPE_NORMAL:
                        ImeEntry entry = findMatchingEntry(ime, (fireMode? fireKeyboardEntries: defaultKeyboardEntries));
                        if (entry != null) {
                            flags |= entry.flags;
                        }
                        break;
                }

                // Example: prediction off with the '.' fallback gives 0x80000 | 0x90 | 0x1 =
                // 0x80091, that is no suggestions, visible-password variation and the text class.
                editorInfo.inputType = (flags | keyboardType.inputType);

                // Replace all ime options with "done" action, no enter action and no fullscreen.
                editorInfo.imeOptions =
                      EditorInfo.IME_ACTION_DONE |
                            EditorInfo.IME_FLAG_NO_ENTER_ACTION |
                            EditorInfo.IME_FLAG_NO_FULLSCREEN;

                LOG.trace("after update, editorInfo inputType=0x{}, imeOptions=0x{}, privateImeOptions={}",
                           Integer.toHexString(editorInfo.inputType),
                           Integer.toHexString(editorInfo.imeOptions),
                           editorInfo.privateImeOptions);
            }

            /**
             * True when prediction is off. It picks the entry table here and the connection type
             * in createConnection.
             */
            private final boolean fireMode;
            /**
             *  InputType for EditText/ InputConnection, not for hint on keyboard.
             */
            private final KeyboardType    keyboardType;

            private InputTypeUpdater(
                                     boolean fireKeyboard,
                                     @NonNull KeyboardType keyboardType) {
                this.fireMode = fireKeyboard;
                this.keyboardType = keyboardType;
            }
        }

        @NonNull
        private static InputConnection createConnection(
                                                              boolean fireMode,
                                                              KeyboardType type,
                                                              View view,
                                                              EditorInfo editorInfo,
                                                              InputSink inputSink) {
            // The EditorInfo is rewritten in place before the connection is built, so the IME sees
            // the adjusted input type and options.
            InputTypeUpdater updater = new InputTypeUpdater(
                    fireMode,
                    type);
            updater.updateEditorInfo(view.getContext(), editorInfo);

            // Prediction off gives a HotkeyInputConnection and prediction on gives a
            // PlainInputConnection. Both receive the view and the sink.
            return fireMode ? new HotkeyInputConnection(view, false, inputSink)
                    : new PlainInputConnection(view, false, inputSink);
        }
    }

    @Override
    public void init(Context context) {
        // Clears any keys the model held from earlier use.
        model.clearKeys();
    }

    @Override
    public boolean handleChar(char c) {
        return model.typeCharacter(c);
    }

    @Override
    public boolean canShow(@NonNull View v) {
        LOG.trace("");

        // Hides the system soft keyboard for v's window and logs any failure. It returns false
        // every time.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
                LOG.error("hideSoftInputFromWindow Exception:\n", e);
            }
        }

        return false;
    }

    @Override
    public boolean isViewAttached(@NonNull View v) {
        LOG.trace("");


        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the focused view. The method
        // returns false every time.
        v.requestFocus();

        if (imm != null) {
            try {
                imm.showSoftInput(v, 0);
            } catch (Exception e) {
                LOG.error("showSoftInput Exception:\n", e);
            }
        }

        return false;
    }

    @Override
    public Point getDisplaySize() {
        if (isShown()) {
            // Returns the last size reported through onKeyEvent, or null while the height is 0 or
            // below.
            return new Point(width, height);
        }
        return null;
    }

    @Override
    public boolean handleKeyCombo(int keyCode, int modifier) {
        // Delegates to the model, which may release held modifiers for this key.
        return model.releaseModifiersOnKey(keyCode, modifier);
    }

    @Override
    public void onKeyEvent(int width, int height) {
        // Stores the reported size, which drives both isShown and getDisplaySize.
        this.width = width;
        this.height = height;
    }

    @Override
    public void setKeys(List<Keyboard.Key> keys, SessionLifecycleCallbacks provider) {
        model.attachKeys(keys, provider);
    }

    @Override
    public boolean isShown() {
        // Shown means a positive height was last reported; 0 reads as hidden.
        return height > 0;
    }

    @Override
    public void loadLayout(Context context, int layoutId, ToolbarStateListener settings) {
        // Stores the settings for createInputConnection and hands the layout id and session sink
        // to the model.
        this.settings = settings;
        ((com.galsario.remote.keyboard.mvp.model.impl.KeyEventHandler)model).init(layoutId, sessionInput);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return model.onKey(v, keyCode, event);
    }

    /**
     * Sink given at construction and passed to the model in loadLayout. Each connection gets the
     * separate sink passed to createInputConnection.
     */
    private final InputSink  sessionInput;

    public SoftKeyboardInput(final InputSink sessionInput) {
        this.sessionInput = sessionInput;
    }

    /**
     * Creates the InputConnection for the given view and updates the input type
     * and ime options of the EditorInfo.
     */
    @Override
    public InputConnection createInputConnection(View v, EditorInfo editorInfo, InputSink sink) {
        // Prediction inactive (isActive false) selects fire mode. A connection that is a
        // HotkeyInputConnectionHost gets this object as its hotkey state listener.
        InputConnection connection = InputConnectionFactory.createConnection(!settings.isActive(), keyboardType, v, editorInfo, sink);
        if (connection instanceof HotkeyInputConnectionHost) {
            ((HotkeyInputConnectionHost) connection).setHotkeyStateListener(this);
        }
        return connection;
    }

    @Override
    public KeyboardKeyHandler.KeyEventHandler getListener() {
        return this;
    }

    /**
     * Each constant holds the base class and variation bits, which updateEditorInfo ORs with the
     * IME-specific flags.
     */
    public enum KeyboardType {
        KEYBOARD_TYPE_NORMAL(InputType.TYPE_CLASS_TEXT),
        KEYBOARD_TYPE_URL(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI),
        KEYBOARD_TYPE_PASSWORD(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD),
        KEYBOARD_TYPE_NUMBER(InputType.TYPE_CLASS_NUMBER);

        private final int inputType;

        KeyboardType(int inputType) {
            this.inputType = inputType;
        }
    }
}
