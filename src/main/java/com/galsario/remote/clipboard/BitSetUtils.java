/*
 * Null-tolerant helpers that read one BitSet bit, or set it and report whether the set changed.
 */
package com.galsario.remote.clipboard;

import androidx.annotation.Nullable;

import java.util.BitSet;

public final class BitSetUtils {
    public static boolean getBit(@Nullable BitSet bitset, int idx, boolean outOfRanageValue) {
        return bitset == null ? outOfRanageValue : bitset.get(idx);
    }

    /**
     * Returns true only when the bit really flipped; a null set, or a bit that already equals v,
     * returns false without writing.
     */
    public static boolean setBit(@Nullable BitSet bitset, int idx, boolean v) {
        if (bitset == null) {
            return false;
        }
        final boolean position = getBit(bitset, idx, false);
        if (v == position) {
            return false;
        }
        bitset.set(idx, v);
        return true;
    }
}
