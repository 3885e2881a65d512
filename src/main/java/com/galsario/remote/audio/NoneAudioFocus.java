/*
 * Focus handler that never talks to the system. acquire always reports AUDIOFOCUS_REQUEST_GRANTED
 * and release always completes, while the registered listener still hears GAIN and LOSS, so
 * callers follow the same path as with real focus.
 */
package com.galsario.remote.audio;

import android.media.AudioManager;

import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoneAudioFocus implements AudioFocus {
    private final Logger log = LoggerFactory.getLogger("ST-Audio");
    private final AudioConstants.AudioConfig.AudioConfigBuilder format;
    private final String label;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    public NoneAudioFocus(AudioConstants.AudioConfig.AudioConfigBuilder format, @Nullable String logLabel) {
        this.format = format;
        label = logLabel == null ? "" : logLabel;
    }

    @Override
    public void setFocusListener(AudioManager.OnAudioFocusChangeListener l) {
        focusListener = l;
    }

    @Override
    public int acquire() {
        // The listener is called synchronously inside acquire, before the grant is returned, so a
        // caller handles GAIN before it sees the result.
        AudioManager.OnAudioFocusChangeListener l = focusListener;
        if (l != null) {
            l.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        }
        log.debug("AudioFocusNone, [{}] try to request audio focus, granted", label);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void release() {
        AudioManager.OnAudioFocusChangeListener l = focusListener;
        if (l != null) {
            l.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        }
        log.info("AudioFocusNone, [{}] abandon audio focus", label);
    }
}
