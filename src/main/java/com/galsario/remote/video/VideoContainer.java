/*
 * Contract for a host that adds and removes VideoView instances and exposes the Android Context
 * they belong to.
 */
package com.galsario.remote.video;

import android.content.Context;

public interface VideoContainer {

    /**
     * @param videoView
     */
    void addView(VideoView videoView);

    void removeView(VideoView videoView);

    Context getContext();
}
