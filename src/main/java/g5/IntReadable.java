/*
 * Returns readable decimal text for an int, e.g. 3 gives "3".
 */
package g5;

public final class IntReadable {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
