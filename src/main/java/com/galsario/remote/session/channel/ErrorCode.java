/*
 * Groups of integer error and status codes: non-negative values, small negatives -1 to -5, and a
 * block of -100 to -102 plus -999. CODE_0, CODE_0_ALT and CODE_0_OTHER all equal 0, and the _ALT
 * codes repeat values too, so equality checks cannot tell these names apart.
 */
package com.galsario.remote.session.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ErrorCode {
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCodeMarkerA {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCodeMarkerB {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCodeMarkerC {

    }

    int CODE_0 = 0;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_0_ALT = 0;

    int CODE_MINUS_1 = -1;
    int CODE_MINUS_2 = -2;
    int CODE_MINUS_3 = -3;
    int CODE_MINUS_4 = -4;
    int CODE_MINUS_5 = -5;

    int CODE_MINUS_100 = -100;
    int CODE_MINUS_101 = -101;
    int CODE_MINUS_102 = -102;
    int CODE_MINUS_999 = -999;

    int CODE_0_OTHER = 0;
    int CODE_1_ALT = 1;
    int CODE_2_ALT = 2;
}
