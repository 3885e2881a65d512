/*
 * Selection constants (NONE 0, FIRST 1, SECOND 2), with an empty source-only annotation.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SelectionStates {
    @Retention(RetentionPolicy.SOURCE)
    @interface SelectionStatesDef {

    }

    int NONE = 0;
    int FIRST = 1;
    int SECOND = 2;
}
