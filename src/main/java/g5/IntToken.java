/*
 * Turns an int into a decimal token string, e.g. 256 gives "256".
 */
package g5;

public final class IntToken {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
