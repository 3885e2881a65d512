/*
 * Null-tolerant equality and hashing helpers, mostly thin wrappers over java.util.Objects and
 * Arrays. The equals, isEqual, equal and isSame methods all perform the same Objects.equals check.
 * isArrayEqual compares arrays by content through arrayEquals. deepHashCode hashes nested arrays
 * by content and is the hash EndpointHasher builds on. The private constructor prevents instances.
 */
package com.galsario.remote.utils;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
        // Throwing here also stops instances created through reflection.
        throw new AssertionError("No ObjectsX instances for you!");
    }

    public static boolean deepEquals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    private static boolean arrayEquals(Object a, Object b) {
        // Component types must match exactly, so int[] against long[], or String[] against
        // Object[], is false even with equal values.
        Class<?> ca = a.getClass().getComponentType();
        Class<?> cb = b.getClass().getComponentType();
        if (ca != cb) {
            return false;
        }
        // b has the same component type, so it is also an Object[], and nested arrays are compared
        // by content.
        if (a instanceof Object[]) {
            return Arrays.deepEquals((Object[]) a, (Object[]) b);
        }
        if (ca == byte.class) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if (ca == short.class) {
            return Arrays.equals((short[]) a, (short[]) b);
        }
        if (ca == int.class) {
            return Arrays.equals((int[]) a, (int[]) b);
        }
        if (ca == long.class) {
            return Arrays.equals((long[]) a, (long[]) b);
        }
        if (ca == char.class) {
            return Arrays.equals((char[]) a, (char[]) b);
        }
        if (ca == float.class) {
            return Arrays.equals((float[]) a, (float[]) b);
        }
        if (ca == double.class) {
            return Arrays.equals((double[]) a, (double[]) b);
        } else if (ca == boolean.class) {
            return Arrays.equals((boolean[]) a, (boolean[]) b);
        }
        return a.equals(b);
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int deepHashCode(Object... a) {
        // Nested arrays hash by content, so two calls passing equal but distinct byte arrays get
        // the same hash; hash() below would use their identity hashes instead.
        return Arrays.deepHashCode(a);
    }

    public static int hashCode(Object o) {
        // Null hashes to 0.
        return o != null ? o.hashCode() : 0;
    }

    public static boolean equalsIgnoreCase(@Nullable String x, @Nullable String y) {
        // Two nulls or the same reference give true; exactly one null gives false.
        return x == y || (x != null && x.equalsIgnoreCase(y));
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isSame(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsText(@Nullable CharSequence a, @Nullable CharSequence b) {
        // Compares character content across CharSequence types: "ab" and a StringBuilder holding
        // "ab" are equal.
        return a == b || (a != null && b != null && a.toString().contentEquals(b));
    }

    public static boolean isArrayEqual(Object a, Object b) {
        // The same reference, including two nulls, is equal. Otherwise both must be arrays, and a
        // non-array argument gives false.
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.getClass().isArray() && b.getClass().isArray() && arrayEquals(a, b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    /** The number that text holds, or the default when it is empty or no number. */
    public static long parseOrDefault(@Nullable String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Trimming accepts " 42 " as 42. A value beyond the long range, such as
            // "9223372036854775808", makes parseLong throw, and the default is returned.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
