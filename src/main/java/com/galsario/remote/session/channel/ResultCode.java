/*
 * Four result code values from -1 to 2, with a source-only marker annotation.
 */
package com.galsario.remote.session.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ResultCode {
    @Retention(RetentionPolicy.SOURCE)
    @interface ResultCodeMarker {

    }

    int RESULT_MINUS_1 = -1;
    int RESULT_0 = 0;
    int RESULT_1 = 1;
    int RESULT_2 = 2;
}
