/*
 * Converts an int to its decimal string, e.g. 42 gives "42".
 */
package g5;

public final class IntLiteral {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
