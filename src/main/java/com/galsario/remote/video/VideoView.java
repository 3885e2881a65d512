package com.galsario.remote.video;

import android.content.Context;
import android.view.View;

import gesture.GestureCallback;

/**
 * Contract for a video view that is initialized with a gesture callback and a Context, exposes its
 * Android View and accepts a touch listener.
 */
public interface VideoView {
    void initialize(GestureCallback gestureCallback, Context context);

    View getView();

    void setOnTouchListener(View.OnTouchListener listener);
}
