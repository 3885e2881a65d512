/*
 * Static helpers that turn a MotionEvent's action, pressed buttons and source bits into readable
 * names for logging, and that answer flag tests on sources, buttons and pointer tool types. Each
 * string method builds a fresh SparseArray that maps Android constants to labels, then looks the
 * event up in it. The tests share containsFlags, which needs every bit of the mask to be set.
 * isMouseEvent combines hasToolType and hasSource. Every method that takes an event returns an
 * empty string or false when that event is null.
 */
package com.galsario.remote.session.input;

import android.os.Build;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MotionEvents {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Motion");


    /**
     * Source-only markers with no members; they are dropped at compile time and place no check on
     * the values they annotate.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ActionDef {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonDef {

    }


    /**
     * Returns the label for the event's action, or an empty string when the event is null or the
     * masked action has no entry.
     */
    public static String actionToString(@Nullable MotionEvent event) {
        if (event == null) return "";

        SparseArray<String> array = new SparseArray<>();
        array.append(MotionEvent.ACTION_DOWN, "DOWN");
        array.append(MotionEvent.ACTION_MOVE, "MOVE");
        array.append(MotionEvent.ACTION_UP, "UP");
        array.append(MotionEvent.ACTION_CANCEL, "CANCEL");
        array.append(MotionEvent.ACTION_HOVER_MOVE, "HOVER_MOVE");
        array.append(MotionEvent.ACTION_SCROLL, "SCROLL");
        array.append(MotionEvent.ACTION_HOVER_ENTER, "HOVER_ENTER");
        array.append(MotionEvent.ACTION_HOVER_EXIT, "HOVER_EXIT");

        array.append(MotionEvent.ACTION_POINTER_DOWN, "POINTER_DOWN");
        array.append(MotionEvent.ACTION_POINTER_UP, "POINTER_UP");
        // The button press and release actions exist only from API 23, so they are registered only
        // on such devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            array.append(MotionEvent.ACTION_BUTTON_PRESS, "BUTTON_PRESS");
            array.append(MotionEvent.ACTION_BUTTON_RELEASE, "BUTTON_RELEASE");
        }

        String actionStr = "";
        try {
            // ACTION_MASK drops the pointer index bits, so a second finger going down (0x0105)
            // reads as 0x05 and returns POINTER_DOWN; the "" default covers actions not in the
            // table.
            actionStr = array.get(event.getAction() & MotionEvent.ACTION_MASK, "");
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignore
        }
        return actionStr;
    }


    /**
     * Joins the names of all pressed buttons with ", " in ascending key order, because SparseArray
     * keeps its keys sorted; primary plus secondary gives "BUTTON_PRIMARY, BUTTON_SECONDARY", and
     * no pressed button gives an empty string.
     */
    public static String buttonsToString(@Nullable MotionEvent event) {
        if (event == null) {
            return "";
        }

        SparseArray<String> array = new SparseArray<>();
        array.append(MotionEvent.BUTTON_PRIMARY, "BUTTON_PRIMARY");
        array.append(MotionEvent.BUTTON_SECONDARY, "BUTTON_SECONDARY");
        array.append(MotionEvent.BUTTON_TERTIARY, "BUTTON_TERTIARY");
        array.append(MotionEvent.BUTTON_FORWARD, "BUTTON_FORWARD");
        array.append(MotionEvent.BUTTON_BACK, "BUTTON_BACK");

        // The stylus button constants exist only from API 23, so they are registered only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            array.append(MotionEvent.BUTTON_STYLUS_PRIMARY, "BUTTON_STYLUS_PRIMARY");
            array.append(MotionEvent.BUTTON_STYLUS_SECONDARY, "BUTTON_STYLUS_SECONDARY");
        }

        StringBuilder result = new StringBuilder();

        for (int nIdx = 0; nIdx < array.size(); nIdx++) {
            if (isButtonPressed(event, array.keyAt(nIdx))) {
                final String buttonStr = array.valueAt(nIdx);
                if (result.length() > 0) {
                    result.append(", " + buttonStr);
                } else {
                    result.append(buttonStr);
                }
            }
        }

        return result.toString();
    }

    // from InputDevice
    public static String sourceToString(@Nullable MotionEvent event) {
        if (event == null) {
            return "";
        }
        // Lists every known source whose bits are all present in event.getSource(), each followed
        // by a space, so a mouse event also names SOURCE_CLASS_POINTER, whose bit SOURCE_MOUSE
        // includes.
        SparseArray<String> array = new SparseArray<>();

        array.append(InputDevice.SOURCE_UNKNOWN, "SOURCE_UNKNOWN");
        array.append(InputDevice.SOURCE_CLASS_BUTTON, "SOURCE_CLASS_BUTTON");
        array.append(InputDevice.SOURCE_CLASS_POINTER, "SOURCE_CLASS_POINTER");
        array.append(InputDevice.SOURCE_CLASS_TRACKBALL, "SOURCE_CLASS_TRACKBALL");
        array.append(InputDevice.SOURCE_CLASS_POSITION, "SOURCE_CLASS_POSITION");
        array.append(InputDevice.SOURCE_CLASS_JOYSTICK, "SOURCE_CLASS_JOYSTICK");

        array.append(InputDevice.SOURCE_KEYBOARD, "SOURCE_KEYBOARD");
        array.append(InputDevice.SOURCE_DPAD, "SOURCE_DPAD");
        array.append(InputDevice.SOURCE_GAMEPAD, "SOURCE_GAMEPAD");
        array.append(InputDevice.SOURCE_TOUCHSCREEN, "SOURCE_TOUCHSCREEN");
        array.append(InputDevice.SOURCE_MOUSE, "SOURCE_MOUSE");
        array.append(InputDevice.SOURCE_STYLUS, "SOURCE_STYLUS");
        array.append(InputDevice.SOURCE_TRACKBALL, "SOURCE_TRACKBALL");
        array.append(InputDevice.SOURCE_TOUCHPAD, "SOURCE_TOUCHPAD");
        array.append(InputDevice.SOURCE_TOUCH_NAVIGATION, "SOURCE_TOUCH_NAVIGATION");
        array.append(InputDevice.SOURCE_ROTARY_ENCODER, "SOURCE_ROTARY_ENCODER");
        array.append(InputDevice.SOURCE_JOYSTICK, "SOURCE_JOYSTICK");

        array.append(InputDevice.SOURCE_HDMI, "SOURCE_HDMI");
        array.append(InputDevice.SOURCE_ANY, "SOURCE_ANY");

        StringBuilder result = new StringBuilder();

        for (int nIdx = 0; nIdx < array.size(); nIdx++) {
            // SOURCE_UNKNOWN is zero and containsFlags with a zero mask is always true, so it is
            // skipped in the loop and used only as the fallback when nothing else matched.
            if (array.keyAt(nIdx) != InputDevice.SOURCE_UNKNOWN
                    && containsFlags(event.getSource(), array.keyAt(nIdx))) {
                result.append(array.valueAt(nIdx)).append(" ");
            }
        }

        if (result.length() == 0) {
            result.append(array.get(InputDevice.SOURCE_UNKNOWN));
        }

        return result.toString();
    }


    /**
     * True only when every bit of checkToFlags is set in flags: with flags 0x2002 a check for
     * 0x0002 passes, a check for 0x1002 fails because bit 0x1000 is missing, and a zero mask
     * always passes.
     */
    public static boolean containsFlags(int flags, int checkToFlags) {
        return (flags & checkToFlags) == checkToFlags;
    }

    /**
     * Null-safe wrapper that applies containsFlags to the event's source.
     */
    public static boolean hasSource(@Nullable MotionEvent event, int checkToFlags) {
        if (event == null) return false;

        return containsFlags(event.getSource(), checkToFlags);
    }

    /**
     * A zero mask is answered false before the event is asked.
     */
    public static boolean isButtonPressed(@Nullable MotionEvent event, @ButtonDef final int button) {
        if (button == 0 || event == null) return false;

        return event.isButtonPressed(button);
    }

    /**
     * A finger on any pointer rules the event out; otherwise a pointer using the mouse tool, or a
     * source carrying all the mouse bits, marks it as mouse input.
     */
    public static boolean isMouseEvent(MotionEvent event) {
        return !isFingerTouch(event)
                && (hasToolType(event, MotionEvent.TOOL_TYPE_MOUSE) || hasSource(event, InputDevice.SOURCE_MOUSE));
    }

    public static boolean isFingerTouch(MotionEvent event) {
        return hasToolType(event, MotionEvent.TOOL_TYPE_FINGER);
    }

    /**
     * Scans every pointer and returns true on the first whose tool type matches, so one matching
     * pointer among several is enough.
     */
    public static boolean hasToolType(@Nullable MotionEvent event, int toolType) {
        if (event == null) return false;
        for (int nIdx = 0; nIdx < event.getPointerCount(); nIdx++) {
            if (event.getToolType(nIdx) == toolType) return true;
        }
        return false;
    }

}
