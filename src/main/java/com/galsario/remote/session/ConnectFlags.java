/*
 * Holds two int constants, modeOff as 0 and modeOn as 1, and a source-only marker annotation.
 */
package com.galsario.remote.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ConnectFlags {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {
    }

    public int modeOff = 0;
    public int modeOn  = 1;
}
