/*
 * Returns an int's decimal text via String.valueOf, e.g. 7 gives "7".
 */
package g5;

public final class IntCaption {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
