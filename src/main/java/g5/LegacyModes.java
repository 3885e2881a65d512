/*
 * Deprecated set of three mode constants, 0 to 2, so any use draws compiler warnings.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public interface LegacyModes {
    @Retention(RetentionPolicy.SOURCE)
    @interface LegacyModesDef {

    }

    int NONE = 0;
    int ONE = 1;
    int TWO = 2;
}
