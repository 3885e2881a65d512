/*
 * Shared string choices "0", "1" and "2", with ChoiceDef as a source-retained marker annotation.
 */
package com.galsario.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ChoiceConstants {
    String CHOICE_0 = "0";

    String CHOICE_1 = "1";

    String CHOICE_2 = "2";

    @Retention(RetentionPolicy.SOURCE)
    @interface ChoiceDef {
    }
}
