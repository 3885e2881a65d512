/*
 * Scale constants 1, 2 and 3, declared as float rather than int values.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ScaleLevels {
    @Retention(RetentionPolicy.SOURCE)
    @interface ScaleLevelsDef {

    }

    float LOW = 1F;
    float MEDIUM = 2F;
    float HIGH = 3F;
}
