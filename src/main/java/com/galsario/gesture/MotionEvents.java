/*
 * Turns a MotionEvent action code into a short name for logging.
 */
package com.galsario.gesture;

import android.view.MotionEvent;

public class MotionEvents {

    public static String actionToString(int actionCode) {
        // The mask drops the pointer index, so 0x0105 (second pointer down) becomes 5 and returns
        // "POINTER_DOWN". Codes without a case, such as hover enter, return "UNKNOWN".
        switch (actionCode & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return "DOWN";
            case MotionEvent.ACTION_UP:
                return "UP";
            case MotionEvent.ACTION_MOVE:
                return "MOVE";
            case MotionEvent.ACTION_CANCEL:
                return "CANCEL";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "POINTER_DOWN";
            case MotionEvent.ACTION_POINTER_UP:
                return "POINTER_UP";
            case MotionEvent.ACTION_HOVER_MOVE:
                return "HOVER_MOVE";
            case MotionEvent.ACTION_SCROLL:
                return "SCROLL";
            default:
                return "UNKNOWN";
        }
    }
}
