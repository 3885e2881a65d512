/*
 * Returns an int's decimal text, e.g. -1 becomes "-1".
 */
package g5;

public final class IntText {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
