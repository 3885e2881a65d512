package com.galsario.remote.audio;

import android.media.AudioManager;

import androidx.annotation.Nullable;

public interface AudioFocus {
    /**
     * Acquire audio focus
     *
     * @return {@link android.media.AudioManager}
     * AUDIOFOCUS_REQUEST_GRANTED
     * AUDIOFOCUS_REQUEST_FAILED
     * AUDIOFOCUS_REQUEST_DELAYED//For Android framework 8.0+ only
     */
    int acquire();

    /**
     * Release audio focus
     */
    void release();

    /**
     * Implementations may invoke the listener from inside acquire() or release().
     */
    void setFocusListener(AudioManager.OnAudioFocusChangeListener l);

    /**
     * Callers treat a null result as no focus handling. The label is used only for logging.
     */
    public interface AudioFocusFactory {
        AudioFocus create(AudioConstants.AudioConfig.AudioConfigBuilder format, @Nullable String logLabel);
    }
}
