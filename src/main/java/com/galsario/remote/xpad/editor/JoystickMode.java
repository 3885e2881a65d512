package com.galsario.remote.xpad.editor;

/**
 * How a joystick's keys were chosen: one of the preset key layouts, or one key per direction.
 */
public enum JoystickMode {
    PRESET, CUSTOM
}
