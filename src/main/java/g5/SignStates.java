/*
 * Three-valued state (UNKNOWN -1, NO 0, YES 1), the same three values BoolPairCode.encode returns.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SignStates {
    @Retention(RetentionPolicy.SOURCE)
    @interface SignStatesDef {

    }

    int UNKNOWN = -1;
    int NO = 0;
    int YES = 1;
}
