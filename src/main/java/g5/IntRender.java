/*
 * Renders an int as its base-ten string using String.valueOf.
 */
package g5;

public final class IntRender {
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
