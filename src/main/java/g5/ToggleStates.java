/*
 * Two-state constants, OFF 0 and ON 1, the digits BoolText produces.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ToggleStates {
    @Retention(RetentionPolicy.SOURCE)
    @interface ToggleStatesDef {

    }

    int OFF = 0;
    int ON = 1;
}
