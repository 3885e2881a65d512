/*
 * Returns -1 if enabled1 is false, else 1 or 0 per enabled2.
 */
package g5;

public final class BoolPairCode {
    public static int encode(boolean enabled1, boolean enabled2) {
        return enabled1 ? (enabled2 ? 1 : 0) : -1;
    }
}
