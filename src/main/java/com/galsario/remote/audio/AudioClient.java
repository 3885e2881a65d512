package com.galsario.remote.audio;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ExecutorService;

/**
 * Audio Client interface
 */
@Keep
public interface AudioClient {
    /**
     * Audio Clients
     */
    int AUDIO = 0;
    int MIC = 1;
    int VOICE = 2;

    /**
     * Has no members and is dropped by the compiler, so nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ClientMarker {
    }

    /**
     * Open the client connection to receive Audio data.<br>
     * Call to {@link AudioClient#close()} after done to release resources.
     */
    void open();

    /**
     * Close the audio client connection.
     */
    void close();

    /**
     * Change the current output {@link AudioSink2} to received data.
     *
     * @param sink the output {@link AudioSink2}
     */
    void setOutput(@Nullable AudioSink2 sink);

    /**
     * Get current assign {@link AudioSink2}.
     *
     * @return current assign {@link AudioSink2}
     */
    AudioSink2 getSink();

    /**
     * Get current {@link ExecutorService} for internal working.
     *
     * @return current {@link ExecutorService}
     */
    ExecutorService getExecutor();
}
