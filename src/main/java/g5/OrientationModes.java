/*
 * Orientation constants 0 to 3, with AUTO as 0. The nested annotation is empty and source-only.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OrientationModes {
    @Retention(RetentionPolicy.SOURCE)
    @interface OrientationModesDef {

    }

    int AUTO = 0;
    int PORTRAIT = 1;
    int LANDSCAPE = 2;
    int REVERSE = 3;
}
