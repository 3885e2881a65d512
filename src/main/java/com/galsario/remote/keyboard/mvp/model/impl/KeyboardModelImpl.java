/*
 * Sends soft keyboard keys to an InputSink and applies sticky key rules. sendPrimaryCode sends
 * key-downs, and handlePrimaryCode sends the matching key-ups, updates sticky state and runs
 * SPECIAL and LOCAL actions. addKeys and removeKeys maintain the key list whose on flags hold the
 * state. A map of sticky non-modifier keys that are on lets a newly added layout take back that
 * state. metaState, set from outside, decides which TAB presses leave the modifiers held.
 */
package com.galsario.remote.keyboard.mvp.model.impl;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import com.galsario.remote.keyboard.KeyCodes;
import com.galsario.remote.session.input.InputSink;

import keyboardmodel.KeyboardModel;
import app.session.control.SessionLifecycleCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Based on {@link KeyCodes}, sends keyboard keys to the session with sticky modifier handling.
 */

public class KeyboardModelImpl implements KeyboardModel {

    private final Logger logger = LoggerFactory.getLogger("ST-Keyboard");

    // model
    private final InputSink inputSender;

    private final List<Keyboard.Key> keys = new ArrayList<>();                      // the full list with state of each key
    /**
     * handlePrimaryCode fills this from sticky non-modifier keys by on state, and addKeys reads
     * it.
     */
    private final HashMap<Integer, Keyboard.Key> stickyKeys = new HashMap<>();      // keys pressed by sticky keys
    /**
     * Only set through setMetaState; the default 0 matches neither TAB check.
     */
    private int metaState;

    public KeyboardModelImpl(InputSink sink) {
        inputSender = sink;
    }

    /**
     * Logging helper; any other action prints as its number.
     */
    private static String actionName(int action) {
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case KeyEvent.ACTION_UP:
                return "ACTION_UP";
            case KeyEvent.ACTION_MULTIPLE:
                return "ACTION_MULTIPLE";
        }
        return Integer.toString(action);
    }

    public void setMetaState(int metaState) {
        this.metaState = metaState;
    }

    /**
     * Find the matching key by primary code
     * @param primaryCode the primary key code
     * @return Key with the matching primary code or null
     */
    @Nullable
    private synchronized Keyboard.Key findKeyByCode(int primaryCode) {
        // The first match wins, so of the duplicates addKeys can add, the earlier one is used.
        for (Keyboard.Key key : keys) {
            if (primaryCode == key.codes[0]) {
                return key;
            }
        }
        return null;
    }

    /**
     * Check if the current keys pressed is ALT+TAB
     *
     */
    private synchronized boolean isAltTabCombo(int primaryCode) {
        // Example: metaState 4 with sticky ALT_LEFT on makes TAB return true, so handlePrimaryCode
        // skips releasing Alt and only sends TAB up.
        if (primaryCode == KeyEvent.KEYCODE_TAB && (metaState == 4 || metaState == 5 ||
                metaState == 10 || metaState == 11 || metaState == 65535)) {
            // KEYCODE_ALT_LEFT or KEYCODE_ALT_RIGHT has to be turned on
            if (isModifierOn(KeyEvent.KEYCODE_ALT_LEFT) || isModifierOn(KeyEvent.KEYCODE_ALT_RIGHT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the current keys pressed is TAB with the sticky WINDOW key on
     *
     */
    private synchronized boolean isCtrlTabCombo(int primaryCode) {
        // Only metaState 3 counts, and only with sticky WINDOW on.
        if (primaryCode == KeyEvent.KEYCODE_TAB && metaState == 3 &&
                isModifierOn(KeyEvent.KEYCODE_WINDOW)) {
            return true;
        }
        return false;
    }

    private synchronized boolean isAnyModifierOn() {
        for (Keyboard.Key key : keys) {
            if (key.sticky && key.modifier && key.on) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean isModifierOn(int keyCode) {
        for (Keyboard.Key key : keys) {
            if (key.sticky && key.modifier && keyCode == key.codes[0]) {
                return key.on;
            }
        }
        return false;
    }

    /**
     * Each on modifier is toggled off by the onPressed and onReleased(true) pair, the callbacks
     * are notified, and an ACTION_UP is sent for all its codes.
     */
    private synchronized void releaseStickyModifiers(@NonNull SessionLifecycleCallbacks callbacks) {
        logger.trace("");
        for (Keyboard.Key key : keys) {
            if (key.sticky && key.modifier && key.on) {
                key.onPressed();
                key.onReleased(true);
                callbacks.onStart();
                sendKeyCodes(KeyEvent.ACTION_UP, key.codes);
            }
        }
    }

    /**
     * Send event to Session.
     */
    @Override
    public void sendKeyEvent(@NonNull KeyEvent keyEvent) {
        logger.trace("keyEvent:{}", keyEvent);
        inputSender.sendTap(keyEvent.getAction(), keyEvent.getKeyCode());
    }

    /**
     * Send key to Session. This does not have Sticky Key logic.
     * e.g. keyCode == KeyEvent.KEYCODE_W
     *
     * @param action  KeyEvent.ACTION_DOWN {@link KeyEvent#ACTION_DOWN} ...etc.
     * @param keyCode ...etc. KeyEvent.KEYCODE_X  {@link KeyEvent}
     */
    @Override
    public void sendKeyCodes(int action, int[] keyCode) {
        logger.trace("action:{}, keyCode:{}", actionName(action), keyCode);
        // getKeyCodes returns null for LOCAL and SPECIAL codes, and such calls end here.
        if (keyCode == null) {
            logger.warn("Invalid empty KeyCode");
            return;
        }
        int keyLen = keyCode.length;
        // Sent in array order, so COMBO_KEY_1 sends CTRL_LEFT before C, for both down and up.
        for (int i = 0; i < keyLen; i++) {
            inputSender.sendTap(action, keyCode[i]);
        }
    }

    @Override
    public synchronized void addKeys(List<Keyboard.Key> keys) {
        // When any key is missing the whole list is added, including keys already present.
        if (!this.keys.containsAll(keys)) {
            this.keys.addAll(keys);
        }
        // A new key whose primary code matches a stored sticky non-modifier key that is on gets
        // toggled on, so a replaced layout shows the same state.
        Collection<Keyboard.Key> colS = stickyKeys.values();
        for (Keyboard.Key k : keys) {
            for (Keyboard.Key stk : colS) {
                if (k.codes[0] == stk.codes[0] && stk.on && stk.sticky && !stk.modifier) {
                    k.onPressed();
                    k.onReleased(true);
                }
            }
        }
    }

    @Override
    public synchronized void sendPrimaryCode(int primaryCode, @NonNull SessionLifecycleCallbacks callbacks) {
        logger.trace("primaryCode:{}", primaryCode);

        int[] keyCodeList = KeyCodes.getKeyCodes(primaryCode);
        Keyboard.Key key = findKeyByCode(primaryCode);

        KeyCodes.KeyType keyType = KeyCodes.getKeyType(primaryCode);

        switch (keyType) {
            case KEYCODE:
                if (key != null) {
                    // A sticky modifier sends a down while its on flag is false and an up while it
                    // is true. Other keys always send a down.
                    if (key.sticky && key.modifier) {
                        if (!key.on) {
                            sendKeyCodes(KeyEvent.ACTION_DOWN, keyCodeList);
                        } else {
                            sendKeyCodes(KeyEvent.ACTION_UP, keyCodeList);
                        }
                    } else {
                        sendKeyCodes(KeyEvent.ACTION_DOWN, keyCodeList);
                    }

                } else {
                    logger.warn("Unknown primaryCode:{}", primaryCode);
                }
                break;
            case KEYCODE_COMB:
                // The ups for combos are sent by handlePrimaryCode's KEYCODE_COMB branch.
                sendKeyCodes(KeyEvent.ACTION_DOWN, keyCodeList);
                break;
            // SPECIAL and LOCAL codes send nothing here; handlePrimaryCode acts on them.
            case UNKNOWN:
                break;
        }
    }

    /**
     * Send key to Session. This does not have Sticky Key logic.
     *
     * @param events key events to send
     */
    @Override
    public void sendKeyEvents(@NonNull KeyEvent[] events) {
        logger.trace("");
        for (int i = 0; i < events.length; i++) {
            sendKeyEvent(events[i]);
        }
    }

    @Override
    public synchronized void removeKeys(List<Keyboard.Key> keysToRemove) {
        if (keysToRemove != null) {
            for (Keyboard.Key k : keysToRemove) {
                if (k.sticky && k.modifier && k.on) {
                    sendKeyCodes(KeyEvent.ACTION_UP, k.codes);
                }
            }
            keys.removeAll(keysToRemove);
        }
    }

    @Override
    public void sendDeviceKey(int keyCode, int keyCount) {
        logger.trace("key:{}, deviceType:{}", keyCode, keyCount);
        inputSender.sendPointerMove(keyCode, keyCount);
    }

    /**
     * Handle primaryCode with the sticky key behavior.
     *
     * @param primaryCode an Android key code or one of the codes in {@link KeyCodes}
     */
    @Override
    public void handlePrimaryCode(int primaryCode, @NonNull SessionLifecycleCallbacks callbacks) {
        logger.trace("primaryCode:{}", primaryCode);

        // Looked up before any remap, so both still describe the original code.
        int[] keyCodeList = KeyCodes.getKeyCodes(primaryCode);
        Keyboard.Key key = findKeyByCode(primaryCode);

        // With sticky Ctrl and Alt on, Forward Delete becomes SPECIAL_KEY_2. That sends
        // sendDeviceKey(1, 0) and releases the modifiers, and no Forward Delete up is sent.
        if (primaryCode == KeyEvent.KEYCODE_FORWARD_DEL &&
                isModifierOn(KeyEvent.KEYCODE_CTRL_LEFT) &&
                isModifierOn(KeyEvent.KEYCODE_ALT_LEFT)) {
            primaryCode = KeyCodes.SPECIAL_KEY_2;
        }

        KeyCodes.KeyType keyType = KeyCodes.getKeyType(primaryCode);

        switch (keyType) {
            case KEYCODE:
                if (key != null) {
                    // Its down or up was already sent by sendPrimaryCode.
                    if (key.sticky && key.modifier) {
                        // In stickyKey Z-pattern, we should not send key down/up if it is modifier key
                        break;
                    }
                    // For example, F5 or an Alt+TAB press skips the sticky update and the release,
                    // but still sends its up.
                    if (!KeyCodes.isFunctionKey(primaryCode) &&
                            !isAltTabCombo(primaryCode) &&
                            !isCtrlTabCombo(primaryCode)) {
                        // F1~F12 and the TAB combos leave the sticky state as it is
                        if (key.sticky) {
                            if (key.on) {
                                stickyKeys.put(primaryCode, key);
                            } else {
                                stickyKeys.remove(primaryCode);
                            }
                        } else {
                            // An ordinary key releases all sticky modifiers first, so their ups
                            // are sent before this key's up.
                            releaseStickyModifiers(callbacks);
                        }
                    }

                    sendKeyCodes(KeyEvent.ACTION_UP, keyCodeList);

                } else {
                    logger.warn("Unknown primaryCode:{}", primaryCode);
                }

                break;
            case KEYCODE_COMB:
                sendKeyCodes(KeyEvent.ACTION_UP, keyCodeList);
                break;
            case SPECIAL:
                // For example, MODIFIER_KEY_3 gives sendDeviceKey(3, 2) and SPECIAL_KEY_1 gives
                // (2, 0); the modifiers are released afterwards.
                Integer keyAction = KeyCodes.getSpecialKeyAction(primaryCode);
                if (keyAction != null) {
                    sendDeviceKey(keyAction, KeyCodes.getModifierKeyCount(primaryCode));
                    releaseStickyModifiers(callbacks);
                } else {
                    logger.warn("Unknown SPECIAL primaryCode:{}", primaryCode);
                }
                break;
            case LOCAL:
                switch (primaryCode) {
                    case KeyCodes.LOCAL_KEY_2:
                        // onStop when the matching key is on; onPause when it is off or no key
                        // matches.
                        if ((key != null) && key.on) {
                            callbacks.onStop();
                        } else {
                            callbacks.onPause();
                        }
                        break;
                    case KeyCodes.LOCAL_KEY_1:
                        callbacks.onResume();
                        break;
                    default:
                        logger.warn("Unknown LOCAL primaryCode:{}", primaryCode);
                        break;
                }
                break;
            case UNKNOWN:
                logger.warn("Unknown primaryCode:{}", primaryCode);
                break;
        }
    }
}
