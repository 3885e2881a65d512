/*
 * Returns the decimal text of an int value, e.g. 8 gives "8".
 */
package g5;

public final class IntValueText {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
