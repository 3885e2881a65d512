/*
 * Feature gate whose flags come from a string key: each isEnabled call parses the key again with
 * BitSetUtils.parseHexBitSet and tests the bit at the given position, so no parsed BitSet is kept
 * between calls.
 */
package com.galsario.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.BitSet;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.BitSetUtils;

public class BitSetFlags implements FeatureGate {
    @Retention(RetentionPolicy.SOURCE)
    @interface BitSetDef {
    }

    @BitSetDef
    public static final int FLAG_0 = 0;
    @BitSetDef
    public static final int FLAG_1 = 1;
    @BitSetDef
    public static final int FLAG_2 = 2;

    private final String key;

    public BitSetFlags(@Nullable String key) {
        this.key = key;
    }

    static boolean isBitSetForKey(@Nullable String key, int flagBitSetPos) {
        BitSet bitSet = BitSetUtils.parseHexBitSet(key);
        // If parseHexBitSet returns null, every flag reads as disabled, and a position past the
        // parsed set's length also reads as false.
        return bitSet != null ? bitSet.get(flagBitSetPos) : false;
    }

    @Override
    public boolean isEnabled(@BitSetDef int flag) {
        return isBitSetForKey(key, flag);
    }
}
