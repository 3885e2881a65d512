/*
 * Presents an int as its decimal string, e.g. 12 gives "12".
 */
package g5;

public final class IntPresenter {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
