/*
 * Formats an int as plain decimal, e.g. 1000 becomes "1000", ungrouped.
 */
package g5;

public final class IntFormat {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
