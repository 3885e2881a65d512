/*
 * Integer constant groups for session channels: bit flags, channel kinds, option states and modes,
 * general codes and masks. The source-retention marker annotations sit beside each group. Each
 * group is a plain set of ints, so nothing ties a value to its group except how callers use it.
 */
package com.galsario.remote.session.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ChannelFlags {

    /**
     * Source-only retention means this marker exists only in source and tooling; it is absent from
     * compiled classes and cannot be read by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FlagsMarker {

    }

    /**
     * Every flag value is a distinct power of two, so flags can be combined with bitwise OR and
     * tested with AND without overlapping, for example FLAG_1 | FLAG_4 == 5.
     */
    int FLAG_1 = 1;
    int FLAG_2 = 2;
    int FLAG_4 = 4;
    int FLAG_16 = 16;
    int FLAG_32 = 32;
    int FLAG_64 = 64;
    int FLAG_128 = 128;
    int FLAG_256 = 256;
    int FLAG_512  = 512;
    int FLAG_1024  = 1024;
    int FLAG_4096 = 4096;
    int FLAG_8192 = 8192;
    int FLAG_16384 = 16384;
    int FLAG_32768 = 32768;
    int FLAG_65536 = 65536;
    int FLAG_131072 = 131072;

    /**
     * Kind values run consecutively from 0 to 6, so they are meant as single choices, not
     * combinable bits.
     */
    public static interface ChannelKind {
        @Retention(RetentionPolicy.SOURCE)
        @interface ChannelKindMarker {

        }

        int KIND_0 = 0;
        int KIND_1 = 1;
        int KIND_2 = 2;
        int KIND_3 = 3;
        int KIND_4 = 4;
        int KIND_5 = 5;
        int KIND_6 = 6;
    }

    /**
     * Option states are consecutive values 0 to 3; modes are powers of two and can be combined
     * like flags.
     */
    public static interface ChannelOptions {
        @Retention(RetentionPolicy.SOURCE)
        @interface OptionSourceMarker{

        }
        @Retention(RetentionPolicy.SOURCE)
        @interface OptionsMarker {

        }

        int STATE_0 = 0;
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;

        /**
         * MODE_1 through MODE_8 occupy the low four bits, so any mix of them fits in 0 to 15.
         */
        int MODE_1 = 1;
        int MODE_2 = 2;
        int MODE_4 = 4;
        int MODE_8 =8;
    }

    /**
     * Codes run from -1 to 20 in steps of one, and several equal flag or mode values numerically,
     * so only context tells them apart.
     */
    int CODE_MINUS_1 = -1;
    int CODE_0 = 0;
    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    int CODE_8 = 8;
    int CODE_9 = 9;
    int CODE_10 = 10;
    int CODE_11 = 11;
    int CODE_12 = 12;
    int CODE_13 = 13;
    int CODE_14 = 14;
    int CODE_15 = 15;
    int CODE_16 = 16;
    int CODE_17 = 17;
    int CODE_18 = 18;
    int CODE_19 = 19;
    int CODE_20 = 20;
    /**
     * These masks are the same four low bits as MODE_1 to MODE_8.
     */
    int MASK_1 = 1;
    int MASK_2 = 2;
    int MASK_4 = 4;
    int MASK_8 = 8;

}
