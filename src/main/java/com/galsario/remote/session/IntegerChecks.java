package com.galsario.remote.session;

import androidx.annotation.Nullable;

/**
 * Every check returns false for null instead of throwing.
 */
public final class IntegerChecks {

    /** Check whether the specified {@link Integer} object value is 1 or 2.
     * {@code null} is treated as "Unset", thus {@code false}.
     *
     * @param object to be checked
     * @return true if the specified value is 1 or 2; false otherwise
     * @noinspection WeakerAccess
     */
    public static boolean isStateOneOrTwo(@Nullable Integer object) {
        if (object == null) {
            return false;
        }

        // Comparing against an int literal unboxes the value, so this compares values, not Integer
        // references.
        return (1 == object) || (2 == object);
    }

    /** Treats {@code null} as unset value, i.e., -1
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isNotUnset(@Nullable Integer object) {
        if (object == null) {
            return false;
        }
        // Only null and -1 count as unset; every other value, including 0, counts as set.
        return object != -1;
    }

    /** {@code null} is treated as "Unset", thus {@code false}.
     */
    @SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
    public static boolean isStateTwo(@Nullable Integer object) {
        if (object == null) {
            return false;
        }
        // Unboxed value comparison, as above.
        return 2 == object;
    }

    /** {@code null} is treated as "Unset", thus {@code false}.
     *
     * @param object to be checked
     * @return {@code true} if the specified value is zero; {@code false} otherwise
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isStateZero(@Nullable Integer object) {
        if (object == null) {
            return false;
        }
        // Unboxed value comparison: null already returned false, so unboxing cannot throw.
        return object == 0;
    }

    /** {@code null} is treated as "Unset", thus {@code false}.
     */
    public static boolean isStateOne(@Nullable Integer object) {
        if (object == null) {
            return false;
        }
        return 1 == object;
    }
}
