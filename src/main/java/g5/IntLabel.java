/*
 * Returns decimal text for an int, e.g. -5 becomes "-5".
 */
package g5;

public final class IntLabel {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
