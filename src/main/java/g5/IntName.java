/*
 * Returns an int as decimal text; Integer.MIN_VALUE gives "-2147483648".
 */
package g5;

public final class IntName {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
