/*
 * Contract for switching media output on or off and setting its volume level, with default channel
 * count and level constants.
 */
package com.galsario.media;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MediaControl {
    int DEFAULT_CHANNELS = 2;
    int DEFAULT_LEVEL = 39;

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetained {
    }

    void setActive(boolean active);

    void setVolume(final int level);
}
