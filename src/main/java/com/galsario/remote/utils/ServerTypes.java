package com.galsario.remote.utils;

/**
 * Maps a server's type (ServerBean.macServerType) to the way typed text is sent to it.
 */
public final class ServerTypes {
    /**
     * One key press per UTF-16 char, so a surrogate pair goes as two presses; the server
     * reassembles them. Type 5 servers (backslash paths) and servers of unknown type (0xffff, the
     * value before the type is set) take text this way.
     */
    public static final int INPUT_CHARS = 0;
    /**
     * One key press per Unicode code point.
     */
    public static final int INPUT_CODE_POINTS = 1;

    private static final int SERVER_TYPE_BACKSLASH_PATHS = 5;
    private static final int SERVER_TYPE_UNSET = 0xffff;

    private ServerTypes() {
    }

    public static int toInputType(int serverType) {
        if (serverType == SERVER_TYPE_BACKSLASH_PATHS || serverType == SERVER_TYPE_UNSET) {
            return INPUT_CHARS;
        }
        return INPUT_CODE_POINTS;
    }
}
