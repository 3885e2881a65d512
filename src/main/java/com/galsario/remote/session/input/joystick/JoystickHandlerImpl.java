package com.galsario.remote.session.input.joystick;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The session's game controller mapping: the face, shoulder, trigger, menu and thumb buttons in
 * the button mask, the two sticks and the two analog triggers as packed axis values (first axis
 * in the low 16 bits). Axis ids follow the button mask's id, 0x40004001.
 */
public class JoystickHandlerImpl extends JoystickInput {
    public static final int AXIS_LEFT_STICK = 0x40004002;
    public static final int AXIS_RIGHT_STICK = 0x40004003;
    public static final int AXIS_TRIGGERS = 0x40004004;

    public JoystickHandlerImpl() {
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_A, BIT_0);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_B, BIT_1);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_X, BIT_2);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_Y, BIT_3);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_L1, BIT_4);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_R1, BIT_5);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_L2, BIT_6);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_R2, BIT_7);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_SELECT, BIT_8);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_START, BIT_9);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_THUMBL, BIT_10);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_THUMBR, BIT_11);
        mapKeyToBit(KeyEvent.KEYCODE_BUTTON_MODE, BIT_12);
        addAxisReader(new CombinedAxis(AXIS_LEFT_STICK, MotionEvent.AXIS_X, MotionEvent.AXIS_Y));
        addAxisReader(new CombinedAxis(AXIS_RIGHT_STICK, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ));
        addAxisReader(new CombinedAxis(AXIS_TRIGGERS, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER));
    }
}
