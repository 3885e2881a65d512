/*
 * Gives the decimal digits of an int, e.g. 0 becomes "0".
 */
package g5;

public final class IntDigits {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
