package com.galsario.remote.xpad.editor;

/**
 * The direction a joystick action is sent for; its ordinal is the action's region.
 */
public enum Region {
    NORTH, EAST, SOUTH, WEST
}
