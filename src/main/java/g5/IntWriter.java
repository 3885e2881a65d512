/*
 * Writes an int to a decimal String via String.valueOf, e.g. 64.
 */
package g5;

public final class IntWriter {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
