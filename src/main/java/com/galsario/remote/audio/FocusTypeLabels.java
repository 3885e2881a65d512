/*
 * Maps an audio focus binding, given as bit flags from AudioConstants, to a label for logs.
 */
package com.galsario.remote.audio;

/**
 * Log labels of the audio focus bindings in {@link AudioConstants}.
 */
public final class FocusTypeLabels {
    private FocusTypeLabels() {
    }

    public static String label(@AudioConstants.AudioBinding int focusType) {
        switch (focusType) {
            case AudioConstants.FLAG_PRIMARY:
                return "Primary";
            case AudioConstants.FLAG_SECONDARY:
                return "Secondary";
            // Both flags set together get their own label, and any other value falls to Unknown
            // with its number.
            case AudioConstants.FLAG_PRIMARY | AudioConstants.FLAG_SECONDARY:
                return "Primary|Secondary";
            default:
                return "Unknown(" + focusType + ")";
        }
    }
}
