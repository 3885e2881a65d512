package com.galsario.remote.whiteboard;

/**
 * How the session screen shows the whiteboard.
 */
public final class WhiteboardConfig {
    /**
     * Whether the session screen enters a full-screen whiteboard while the board runs; the board
     * is drawn over the session view when false.
     */
    public static boolean fullScreen = false;

    private WhiteboardConfig() {
    }
}
