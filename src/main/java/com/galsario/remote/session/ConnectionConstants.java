/*
 * Declares three connection codes, 0 to 2, and a source-only marker annotation.
 */
package com.galsario.remote.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ConnectionConstants {
    int CONN_0 = 0;
    int CONN_1 = 1;
    int CONN_2 = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface ConnectionDef {}
}
