/*
 * Prints an int to a decimal string via String.valueOf, unpadded.
 */
package g5;

public final class IntPrinter {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
