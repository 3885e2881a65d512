/*
 * OK is 0 and every error constant is negative, so a check of result < 0 catches each listed
 * failure. ERR_UNKNOWN at -999 sits far below the rest.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Contains result codes
 */
public interface ResultCodes {
    /**
     * @see g5.ResultCodes
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ResultCodesDef {
    }

    int ERR_UNKNOWN = -999;
    int ERR_CLOSED = -102;
    int ERR_BUSY = -101;
    int ERR_NOT_FOUND = -100;
    int ERR_CANCELLED = -5;
    int ERR_IO = -4;
    int ERR_DENIED = -3;
    int ERR_TIMEOUT = -2;
    int ERR_INVALID = -1;
    int OK = 0;
}
