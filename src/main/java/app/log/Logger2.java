/*
 * Wraps android.util.Log so that each call prefixes the caller's tag with a fixed string, asks
 * Log.isLoggable whether that level is enabled, and only then formats and writes the message.
 * buildTag builds the tag afresh on every call and shortens it on older platform versions. The
 * class holds no state beyond its constants.
 */
package app.log;

import android.os.Build;
import android.util.Log;

public final class Logger2 {

    private static final String TAG_PREFIX = "TRuntime.";
    /**
     * This tag length limit applies on platforms before API 26. With the 9-character prefix, 14
     * characters of the caller's tag survive.
     */
    private static final int MAX_TAG_LENGTH = 23;

    private Logger2() {
    }

    private static String concatTruncate(String a, String b) {
        String str = a + b;
        return str.length() > MAX_TAG_LENGTH ? str.substring(0, MAX_TAG_LENGTH) : str;
    }

    public static void debug(String tag, String message) {
        tag = buildTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void debugFormat(String tag, String message, Object object) {
        tag = buildTag(tag);
        // Checking the level first means String.format runs only when the message will actually be
        // written.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(message, object));
        }
    }

    public static void debugFormat2(String tag, String message, Object object, Object object2) {
        tag = buildTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(message, object, object2));
        }
    }

    public static void debugVarargs(String tag, String message, Object... objects) {
        tag = buildTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(message, objects));
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        tag = buildTag(tag);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, throwable);
        }
    }

    private static String buildTag(String tag) {
        // For example, on API 25 the tag "NetworkRequestHandler" becomes
        // "TRuntime.NetworkRequest". On API 26 and later the full joined tag is kept.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? concatTruncate(TAG_PREFIX, tag) : TAG_PREFIX + tag;
    }

    public static void info(String tag, String message, Object object) {
        tag = buildTag(tag);
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format(message, object));
        }
    }

    public static void warn(String tag, String message, Object object) {
        tag = buildTag(tag);
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, String.format(message, object));
        }
    }
}
