package com.galsario.remote.session;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Same behaviour as BitSetUtils.getBitOrDefault.
 */
public final class BitSetReader {

    /** Returns the value of the specified bit, or {@code defaultValue} if the set is {@code null}.
     *
     * @param bitSet {@code null}-safe
     */
    public static boolean readBitOrDefault(@Nullable BitSet bitSet,
                                           int bitIndex,
                                           boolean defaultValue) {
        // A negative index throws IndexOutOfBoundsException. An index past the set's length reads
        // as false, not as defaultValue.
        return bitSet == null ? defaultValue : bitSet.get(bitIndex);
    }
}
