/*
 * Wraps an int in an immutable BitMask and tests it against the eight single-bit flags in Flags,
 * which cover bits 0 through 7. Callers build an instance with of() and then call hasFlag or one
 * of the fixed shortcuts, each of which delegates to hasFlag.
 */
package com.galsario.remote.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utility class for checking flags in an int bit mask
 *
 */
public class BitMask {

    public interface Flags {
        int FLAG_NONE = 0;
        int FLAG_1 = 0x01;
        int FLAG_2 = 0x01 << 1;
        int FLAG_4 = 0x01 << 2;
        int FLAG_8 = 0x01 << 3;
        int FLAG_16 = 0x01 << 4;
        int FLAG_32 = 0x01 << 5;
        int FLAG_64 = 0x01 << 6;
        int FLAG_128 = 0x01 << 7;

        /**
         * flag = true lets lint accept values OR-ed together from these constants, not only single
         * ones.
         */
        @IntDef(flag = true, value = {
                FLAG_NONE,
                FLAG_1,
                FLAG_2,
                FLAG_4,
                FLAG_8,
                FLAG_16,
                FLAG_32,
                FLAG_64,
                FLAG_128
        })
        @Retention(RetentionPolicy.SOURCE)
        @interface FlagDef {}
    }

    public final int value;

    private BitMask(int data) {
        this.value = data;
    }

    public static BitMask of(int value) {
        return new BitMask(value);
    }

    /**
     * True only when every bit of flag is set in value. With value 0x29 (32+8+1), FLAG_32 and
     * FLAG_8 pass, FLAG_16 fails, and a combined 0x03 fails because bit 2 is missing. FLAG_NONE
     * always passes, since 0 == value & 0.
     */
    public boolean hasFlag(@Flags.FlagDef int flag) {
        return flag == (value & flag);
    }

    public boolean hasFlag32() {
        return hasFlag(Flags.FLAG_32);
    }

    public boolean hasFlag8() {
        return hasFlag(Flags.FLAG_8);
    }

    public boolean hasFlag1Or4() {
        return hasFlag(Flags.FLAG_1) || hasFlag(Flags.FLAG_4);
    }

    public boolean hasFlag128() {
        return hasFlag(Flags.FLAG_128);
    }

    public boolean hasFlag16() {
        return hasFlag(Flags.FLAG_16);
    }

}
