/*
 * Three alignment constants, 0 to 2, with an empty source-only marker annotation.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AlignModes {
    @Retention(RetentionPolicy.SOURCE)
    @interface AlignModesDef {

    }

    int START = 0;
    int CENTER = 1;
    int END = 2;
}
