/*
 * Converts a float with String.valueOf, so 1.0F yields "1.0".
 */
package g5;

public final class FloatText {
    public static String floatToString(float value) {
        return String.valueOf(value);
    }
}
