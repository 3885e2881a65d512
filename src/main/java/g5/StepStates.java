/*
 * Two step constants, FIRST 1 and SECOND 2; there is no zero state.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface StepStates {
    @Retention(RetentionPolicy.SOURCE)
    @interface StepStatesDef {

    }

    int FIRST = 1;
    int SECOND = 2;
}
