/*
 * Touch mode constants NONE 0, SINGLE 1 and MULTI 2, with a source-only marker annotation.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TouchModes {
    @Retention(RetentionPolicy.SOURCE)
    @interface TouchModesDef {

    }

    int NONE = 0;
    int SINGLE = 1;
    int MULTI = 2;
}
