package com.galsario.remote.xpad.profile.dao;

/**
 * The corner of the pad that a widget's margins are measured from.
 */
public enum LayoutGravity {
    LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
}
