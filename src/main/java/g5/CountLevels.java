/*
 * Four count constants valued 1 through 4, with an empty source-only annotation; there is no zero
 * value.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CountLevels {
    @Retention(RetentionPolicy.SOURCE)
    @interface CountLevelsDef {
    }

    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
}
