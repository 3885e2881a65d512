/*
 * Writes an int in plain decimal notation, without grouping or exponent.
 */
package g5;

public final class IntNotation {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
