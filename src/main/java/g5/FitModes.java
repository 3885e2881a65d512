/*
 * Three fit-mode constants (NONE 0, FIT 1, FILL 2), plus an empty source-only annotation.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FitModes {
    @Retention(RetentionPolicy.SOURCE)
    @interface FitModesDef {

    }

    int NONE = 0;
    int FIT = 1;
    int FILL = 2;
}
