/*
 * Turns a boolean into "1" or "0" by passing 1 or 0 to intToString.
 */
package g5;

public final class BoolText {
    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String boolToString(boolean value) {
        return intToString(value ? 1 : 0);
    }
}
