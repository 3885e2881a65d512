package com.galsario.remote.session.input.mouse;

import com.galsario.remote.session.input.InputEvent;

/**
 * Packs a remote point into the one int that control messages carry: x in the low 16 bits, y in
 * the high 16 bits, as the joystick axes are packed.
 */
public final class MouseScaling {
    private MouseScaling() {
    }

    public static int scaleAxis(InputEvent.InputEventConverter converter, int x, int y) {
        return (y << 16) | (x & 0xffff);
    }
}
