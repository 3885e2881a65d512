package com.galsario.remote.session;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Static helpers that treat a null BitSet as absent instead of throwing.
 */
public final class BitSetUtils {

    /** Returns the value of the specified bit index if the BitSet object is non-null.
     * Otherwise, returns the default value.
     */
    public static boolean getBitOrDefault(@Nullable BitSet bitSet,
                                          int bitIndex,
                                          boolean defaultValue) {
        return bitSet == null ? defaultValue : bitSet.get(bitIndex);
    }

    /** Set the specified bit if the value is changed.
     *
     * @return {@code true} if the bit was changed; {@code false} if unchanged or the set is {@code null}
     */
    public static boolean setBitIfChanged(@Nullable BitSet bitSet,
                                          int bitIndex,
                                          boolean newValue) {
        if (bitSet == null) {
            return false;
        }

        // The set is known to be non-null here, so the default is never used. A bit past the set's
        // length reads as false.
        final boolean oldValue = getBitOrDefault(bitSet, bitIndex, false);
        if (newValue == oldValue) {
            return false;
        }

        // Writes only on change, so the return value can drive change notifications. A negative
        // index throws IndexOutOfBoundsException.
        bitSet.set(bitIndex, newValue);
        return true;
    }
}
