/*
 * Four plain integer flags, 0 to 3, with a source-only annotation for marking them.
 */
package com.galsario.remote.session.builder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SessionFlags {
    int FLAG_0 = 0;
    int FLAG_1 = 1;
    int FLAG_2 = 2;
    int FLAG_3 = 3;

    @Retention(RetentionPolicy.SOURCE)
    @interface SessionFlagsDef {
    }
}
