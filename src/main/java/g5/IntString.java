/*
 * Converts an int to a String with String.valueOf, e.g. 100.
 */
package g5;

public final class IntString {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
