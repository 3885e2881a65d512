/*
 * Turns a SessionMediaControl focus state into a short name for log lines.
 */
package com.galsario.remote.session.builder;

/**
 * Names of SessionMediaControl's focus states, for logs.
 */
final class FocusStateUtils {
    private FocusStateUtils() {
    }

    static String describe(@SessionMediaControl.FocusState int state) {
        switch (state) {
            case SessionMediaControl.FOCUS_NONE:
                return "NONE";
            case SessionMediaControl.FOCUS_GAINED:
                return "GAINED";
            case SessionMediaControl.FOCUS_LOST:
                return "LOST";
            // Any other value still logs with its raw number, so 7 gives UNKNOWN(7).
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
