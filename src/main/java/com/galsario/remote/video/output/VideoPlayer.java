/*
 * Contract for a video player that takes stream buffers as a VideoSink, draws them into a
 * container on bind, and reports its lifecycle through PlayerStatus ints and LiveData of Resource.
 */
package com.galsario.remote.video.output;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;

import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.VideoPolicy;
import com.galsario.remote.video.stream.VideoSink;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface VideoPlayer extends VideoSink {

    /**
     * Status values are 0, 1 and 2. StatusDef has source retention only, so it marks status
     * parameters in the source but is absent from class files.
     */
    interface PlayerStatus {
        int INIT = 0;
        int STARTED = 1;
        int STOPPED = 2;

        @Retention(RetentionPolicy.SOURCE)
        @interface StatusDef {}
    }

    interface StatusListener {
        void onStatusChanged(@PlayerStatus.StatusDef int status);
    }

    @UiThread
    void unbind(VideoContainer container);

    void setStatusListener(@Nullable StatusListener listener);

    @UiThread
    void bind(VideoContainer container);

    Point getVideoSize();

    LiveData<Resource> start(@NonNull VideoPolicy policy);

    @Nullable
    VideoPolicy getPolicy();

    LiveData<Resource> get();

    int getCodec();

    LiveData<Resource> stop();
}
