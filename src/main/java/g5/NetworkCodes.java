/*
 * Network code constants in two groups, 200 to 203 and 400 to 402, with no NONE or zero value.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NetworkCodes {
    @Retention(RetentionPolicy.SOURCE)
    @interface NetworkCodesDef {

    }

    int CODE_200 = 200;
    int CODE_201 = 201;
    int CODE_202 = 202;
    int CODE_203 = 203;
    int CODE_400 = 400;
    int CODE_401 = 401;
    int CODE_402 = 402;
}
