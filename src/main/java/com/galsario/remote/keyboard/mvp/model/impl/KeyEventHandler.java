/*
 * Forwards Android key events and typed characters to an InputSink. It keeps the remote caps lock
 * in step with the local state and releases sticky modifier keys from the attached soft keyboard
 * after a key-up. init must supply the sink before any send. attachKeys supplies the keys whose on
 * flags hold the sticky state, and the listener told about each release. The key list is only read
 * or changed inside synchronized methods.
 */
package com.galsario.remote.keyboard.mvp.model.impl;

import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.session.control.SessionLifecycleCallbacks;

import keyboardmodel.SoftKeyboardModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.galsario.remote.session.input.InputSink;

public class KeyEventHandler implements SoftKeyboardModel {

    private final Logger logger = LoggerFactory.getLogger("ST-Keyboard");

    // View
    private SessionLifecycleCallbacks listener;

    // Model
    private InputSink inputSender;

    /**
     * Sticky modifier state is read from each key's on flag; the list is only touched in
     * synchronized methods.
     */
    private final List<Keyboard.Key> keys = new ArrayList<>();                      // the full list with state of each key

    /**
     * Loaded once and shared; it turns a single character into the key events that type it.
     */
    private static final KeyCharacterMap CHARACTER_MAP = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
    /**
     * Used as a set: only containsKey is checked and every value is null.
     */
    private static final HashMap<Integer, Integer> ignoredKeyCodes = new HashMap<>();

    /**
     * Keeps 65535 until init replaces it; releaseModifiersOnKey compares it to 3.
     */
    private int deviceType = 65535;

    // have we sent CapsLock to remote
    private boolean capsLockSent;

    // Are we requesting CapsLock to be turned on
    private boolean capsLockOn;

    static {
        // Key codes that are not sent to the remote
        ignoredKeyCodes.put(KeyEvent.KEYCODE_VOLUME_UP, null);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_VOLUME_MUTE, null);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_BACK, null);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MENU, null);
    }

    /**
     * True as soon as any attached key is sticky, a modifier and on.
     */
    private synchronized boolean hasStickyModifierOn() {
        for (Keyboard.Key key : keys) {
            if (key.sticky && key.modifier && key.on) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first sticky modifier whose primary code matches decides the answer; false when none
     * matches.
     */
    private synchronized boolean isModifierOn(int keyCode) {
        for (Keyboard.Key key : keys) {
            if (key.sticky && key.modifier && keyCode == key.codes[0]) {
                return key.on;
            }
        }
        return false;
    }

    /**
     * onPressed followed by onReleased(true) toggles a sticky key's on flag, turning it off. An
     * ACTION_UP is then sent for every code of the key, and the listener is notified once per
     * released key.
     */
    private synchronized void releaseStickyModifiers(@NonNull SessionLifecycleCallbacks listener) {
        for (Keyboard.Key key : keys) {
            if (key.sticky && key.modifier && key.on) {
                key.onPressed();
                key.onReleased(true);
                for (int keyCode : key.codes) {
                    inputSender.sendTap(KeyEvent.ACTION_UP, keyCode);
                }
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    /**
     * Must run before any other send, since every path uses inputSender.
     */
    public void init(int deviceType, InputSink inputSender) {
        logger.trace("");
        this.deviceType = deviceType;
        this.inputSender = inputSender;
    }

    /**
     * send a character's key event
     */
    @Override
    public boolean typeCharacter(char character) {
        // lower case the character before looking it up in the CHARACTER_MAP
        final char c = Character.toLowerCase(character);

        // If English character and sticky modifier
        if (hasStickyModifierOn() &&
                (('a' <= c && c <= 'z') || (c == ' '))) {

            // Lowercasing lets 'A' go through as 'a'. The map yields down and up events, so the
            // modifiers are released after the up. A null result sends nothing but still returns
            // true.
            KeyEvent[] events = CHARACTER_MAP.getEvents(new char[]{c});
            if (events != null) {
                for (int i = 0; i < events.length; i++) {
                    inputSender.sendTap(events[i].getAction(), events[i].getKeyCode());
                    releaseModifiersOnKey(events[i].getKeyCode(), events[i].getAction());
                }
            }
            return true;
        } else if (c == '\n') {
            KeyEvent[] events = CHARACTER_MAP.getEvents(new char[]{c});
            if (events != null) {
                for (int i = 0; i < events.length; i++) {
                    inputSender.sendTap(events[i].getAction(), events[i].getKeyCode());
                    releaseModifiersOnKey(events[i].getKeyCode(), events[i].getAction());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Releasing key and its corresponding sticky modifiers (if any are on)
     *
     * @param keyCode     key code
     * @param keyAction   key up or key down
     * @return true if the sticky modifiers were released
     */
    @Override
    public boolean releaseModifiersOnKey(int keyCode, int keyAction) {
        // Only key-ups release anything. With deviceType 3, a space while sticky ALT_LEFT is on
        // leaves the modifiers down and returns false.
        if (KeyEvent.ACTION_UP == keyAction) {
            if (hasStickyModifierOn()) {
                if ((KeyEvent.KEYCODE_SPACE == keyCode) &&
                        (3 == deviceType) &&
                        isModifierOn(KeyEvent.KEYCODE_ALT_LEFT)) {
                    return false;
                }
                releaseStickyModifiers(listener);
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void attachKeys(List<Keyboard.Key> keys, SessionLifecycleCallbacks listener) {
        logger.trace("");
        this.listener = listener;

        // The listener is stored even when keys is null.
        if (keys == null) {
            return;
        }

        // check duplicates before adding keys
        if (!this.keys.containsAll(keys)) {
            this.keys.addAll(keys);
        }
    }

    @Override
    public synchronized void clearKeys() {
        logger.trace("");
        this.keys.clear();
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        // Taken from the event's meta state on every call.
        capsLockOn = keyEvent.isCapsLockOn();

        boolean isValid = true;
        // Codes above the platform maximum are consumed without sending anything or releasing
        // modifiers.
        if (keyCode > KeyEvent.getMaxKeyCode()) {
            return true;
        }
        String keyEventChars = keyEvent.getCharacters();
        // inject typing text or unicode keyCode 0
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN && !TextUtils.isEmpty(keyEventChars)) {
            inputSender.typeTextSlow(keyEventChars);
        } else {
            if (!ignoredKeyCodes.containsKey(keyCode)) {
                // sync the caps lock state first, then send the keycode
                if (capsLockOn != capsLockSent) {
                    if (KeyEvent.KEYCODE_CAPS_LOCK != keyCode) {
                        // 58 is the scan code of caps lock
                        if (capsLockOn) {
                            inputSender.sendTouch(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAPS_LOCK, 58);
                            inputSender.sendTouch(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAPS_LOCK, 58);
                            capsLockSent = true;
                            logger.debug("send KEYCODE_CAPS_LOCK down");
                        } else {
                            inputSender.sendTouch(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAPS_LOCK, 58);
                            inputSender.sendTouch(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAPS_LOCK, 58);
                            capsLockSent = false;
                            logger.debug("send KEYCODE_CAPS_LOCK up");
                        }
                    }
                }

                // If scan code is 0, set it to -1.
                int scanCode = keyEvent.getScanCode();
                // Scan codes of 0 or below are sent as -1.
                inputSender.sendTouch(keyEvent.getAction(), keyCode, (scanCode <= 0) ? -1 : scanCode);

                if (KeyEvent.KEYCODE_CAPS_LOCK == keyCode) {
                    // The key toggles the remote as it toggles the local state, so both read the
                    // same afterwards. ACTION_MULTIPLE leaves capsLockSent unchanged.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                            || keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        capsLockSent = capsLockOn;
                    }
                } else if ((KeyEvent.KEYCODE_FORWARD_DEL == keyCode) &&
                        keyEvent.isAltPressed() && keyEvent.isCtrlPressed() &&
                        (KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                    inputSender.sendPointerMove(1, 0);
                }
            } else {
                // Ignored codes are not sent, and false is returned.
                isValid = false;
            }
        }
        // Runs for ignored keys and text too, so the key-up of any event that passes the maximum
        // check releases the sticky modifiers.
        releaseModifiersOnKey(keyEvent.getKeyCode(), keyEvent.getAction());
        return isValid;
    }
}
