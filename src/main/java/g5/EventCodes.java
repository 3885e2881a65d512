/*
 * Event code constants: NONE is 0, and the others fall in the 200, 300, 400 and 500 ranges. The
 * empty annotation is discarded at compile time.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EventCodes {
    @Retention(RetentionPolicy.SOURCE)
    @interface EventCodesDef {

    }

    int NONE = 0;
    int CODE_200 = 200;
    int CODE_300 = 300;
    int CODE_301 = 301;
    int CODE_302 = 302;
    int CODE_303 = 303;
    int CODE_400 = 400;
    int CODE_401 = 401;
    int CODE_402 = 402;
    int CODE_500 = 500;
}
