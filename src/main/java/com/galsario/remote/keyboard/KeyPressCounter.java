/*
 * Counts presses still awaiting release, from setter calls that can be chained.
 */
package com.galsario.remote.keyboard;

/**
 * Keep track of the pending key presses.
 *
 */

public class KeyPressCounter {
    private int pressed;
    private int released;

    public int getPending() {
        // Gives pressed minus released, or 0 when released is larger: for example 5 and 3 give 2,
        // and 2 and 4 give 0.
        return Math.max(pressed, released) - released;
    }

    public KeyPressCounter setReleased(int released) {
        this.released = released;
        return this;
    }

    public KeyPressCounter setPressed(int pressed) {
        this.pressed = pressed;
        return this;
    }

}
