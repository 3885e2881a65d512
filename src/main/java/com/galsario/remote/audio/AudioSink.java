/*
 * Contract for an audio sink with a lifecycle: configure it with a format and an optional source
 * type, then open, mute and close it. Status changes are reported through an optional listener as
 * one of the SinkStatus codes 0 to 4.
 */
package com.galsario.remote.audio;

import androidx.annotation.Nullable;

import com.galsario.media.AudioSourceType;
import com.galsario.media.MediaSession;
import com.galsario.media.MediaSink;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AudioSink extends MediaSink {
    interface SinkStatus {
        int STATUS_IDLE = 0;
        int STATUS_OPENED = 1;
        int STATUS_STARTED = 2;
        int STATUS_PAUSED = 3;
        int STATUS_CLOSED = 4;
        /**
         * Source-retention marker for int parameters that must hold one of the status codes above.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface SinkStatusDef {
        }
    }

    interface SinkSupplier<T extends AudioSink> {
        public T create();
    }

    interface StatusListener {
        void onStatusChanged(@SinkStatus.SinkStatusDef int status);
    }

    interface MediaSessionFactory<T extends MediaSession> {
        T create(AudioSourceType source, MediaSink captureSink);
    }

    AudioSink configure(AudioFormat format, @Nullable AudioSourceType sourceType);

    void setStatusListener(@Nullable StatusListener listener);

    void setMuted(boolean mute);

    void open();

    void close();
}
