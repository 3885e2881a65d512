/*
 * A video stream that is itself a VideoSink, receiving format and buffer callbacks and passing
 * them on to sinks. Sinks can be activated or deactivated, and also registered or looked up by
 * name. The stream has a start/stop/release lifecycle and a Status of STOPPED (0) or STARTED (1).
 */
package com.galsario.remote.video.stream;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface VideoStream extends VideoSink {
    void requestToken();

    void activateSink(VideoSink videoSink);

    @Nullable
    VideoSink getSink(String tag);

    interface Status {
        public final static int STOPPED = 0;
        /**
         * Derived as STOPPED + 1, giving 1.
         */
        public final static int STARTED = STOPPED + 1;

        @Retention(RetentionPolicy.SOURCE)
        @interface StatusDef {
        }
    }

    void start();

    void deactivateSink(VideoSink videoSink);

    int getId();

    int getStatus();

    void stop();

    void registerSink(String name, VideoSink videoSink);

    void unregisterSink(String name);

    void release();

    interface Factory {
        VideoStream create(int vid);
    }
}
