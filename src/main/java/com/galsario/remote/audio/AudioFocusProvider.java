/*
 * Picks the focus handler for a playback. When the built AudioConfig reports enabled, it returns a
 * NoneAudioFocus, which always grants focus; otherwise it returns an AudioFocusControl bound to
 * the stored Context.
 */
package com.galsario.remote.audio;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galsario.remote.session.AudioFocusControl;

public class AudioFocusProvider implements AudioFocus.AudioFocusFactory {
    private final Context context;

    public AudioFocusProvider(Context ctx) {
        context = ctx;
    }

    @Override
    public AudioFocus create(AudioConstants.AudioConfig.AudioConfigBuilder format, @Nullable String logLabel) {
        if (format.build().enabled) {
            return new NoneAudioFocus(format, logLabel);
        }
        return new AudioFocusControl(context, format, logLabel);
    }
}
