package com.galsario.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Feature flags stored as the bits of an int.
 */
public class BitFlags2 implements FeatureGate {

    /**
     * Bit positions accepted by {@link #isEnabled(int)}.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FlagDef {

    }

    @FlagDef
    public static final int FLAG_0 = 0;
    @FlagDef
    public static final int FLAG_1 = 1;
    @FlagDef
    public static final int FLAG_2 = 2;
    @FlagDef
    public static final int FLAG_3 = 3;
    @FlagDef
    public static final int FLAG_4 = 4;

    private final int flags;

    public BitFlags2(int flags) {
        this.flags = flags;
    }

    /**
     * Test the flag.
     *
     * @param flag should be declared by {@link FlagDef}
     */
    @Override
    public boolean isEnabled(@FlagDef int flag) {
        return isBitSet(flags, flag);
    }

    /**
     * Tests one bit position. Example: flags 22 (binary 10110) with position 2 gives mask 4, and
     * 22 & 4 = 4, so true. Position 0 gives mask 1, which is not set, so false.
     */
    public static boolean isBitSet(int flags, @FlagDef int flagBitPos) {
        // Java masks the shift count to its low five bits, so position 32 tests bit 0.
        int flag = 1 << flagBitPos;
        return flag == (flags & flag);
    }
}
