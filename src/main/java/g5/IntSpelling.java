/*
 * Spells an int in digits, not words: 9 gives "9".
 */
package g5;

public final class IntSpelling {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
