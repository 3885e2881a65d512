/*
 * Converts an int to decimal text; negative values keep a leading minus.
 */
package g5;

public final class IntDescription {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
