/*
 * Quality levels ascending from LOWEST at 0 to HIGHEST at 3, with an empty source-only annotation.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface QualityLevels {
    @Retention(RetentionPolicy.SOURCE)
    @interface QualityLevelsDef {

    }

    int LOWEST = 0;
    int LOW = 1;
    int HIGH = 2;
    int HIGHEST = 3;
}
