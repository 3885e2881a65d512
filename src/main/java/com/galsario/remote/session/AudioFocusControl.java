/*
 * Takes and gives back Android audio focus for one owner, and switches the audio mode to
 * in-communication while focus is held. acquire builds a config from the shared settings builder
 * and requests focus, with AudioFocusRequest on API 26 and later or the listener call on older
 * versions; it then saves the current mode before changing it. release abandons focus and restores
 * that saved mode. A focus listener must be set first, and the focusHeld flag turns each call into
 * a no-op until the opposite call has run.
 */
package com.galsario.remote.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.Nullable;

import com.galsario.remote.audio.AudioFocus;
import com.galsario.remote.audio.AudioUtils;
import com.galsario.remote.audio.AudioConstants.AudioConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioFocusControl implements AudioFocus {
    private static final Logger log = LoggerFactory.getLogger("ST-Audio");
    private final AudioManager audioManager;
    private final AudioConfig.AudioConfigBuilder settings;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Saved by acquire so that release can restore it; holds MODE_INVALID until the first acquire.
     */
    private int savedMode = AudioManager.MODE_INVALID;
    private boolean focusHeld = false;
    private final String tag;

    public AudioFocusControl(Context context, AudioConfig.AudioConfigBuilder settings, @Nullable String tag) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.settings = settings;
        this.tag = (tag == null) ? "" : tag;
    }


    @Override
    public final void setFocusListener(AudioManager.OnAudioFocusChangeListener listener) {
        focusListener = listener;
    }

    @Override
    public synchronized int acquire() {
        // Returning early when focus is already held stops a second acquire from saving
        // MODE_IN_COMMUNICATION as the mode to restore.
        if (focusHeld || focusListener == null) {
            return AudioManager.AUDIOFOCUS_NONE;
        }

        // Set before the request whatever its result, so a refused or delayed request still counts
        // as held and release will abandon it.
        focusHeld = true;
        // Built on every call, so changes made to the builder apply to the next request.
        AudioConfig config = settings.build();
        final int result;

        log.trace("AudioFocusControl, [{}] try to request audio focus", tag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest request = new AudioFocusRequest.Builder(config.channelCount)
                    .setOnAudioFocusChangeListener(focusListener)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setLegacyStreamType(config.sampleRate)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .build();

            result = audioManager.requestAudioFocus(request);
            log.trace("AudioFocusControl, [{}] require focus result:[{}]", tag, AudioUtils.toFocusResultName(result));
        } else {
            result = audioManager.requestAudioFocus(focusListener, config.sampleRate, config.channelCount);
            log.trace("AudioFocusControl, [{}] require focus result:[{}]", tag, AudioUtils.toFocusResultName(result));
        }

        // The mode is saved and switched even when focus was not granted.
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        return result;
    }

    @SuppressLint("WrongConstant")
    @Override
    public synchronized void release() {
        log.trace("");
        // Nothing is abandoned if the listener was cleared after acquire, because
        // abandonAudioFocus takes that same listener.
        if (!focusHeld || focusListener == null) {
            return;
        }

        focusHeld = false;
        log.info("AudioFocusControl, [{}] abandon audio focus, and reset mode to {}", tag, savedMode);

        audioManager.abandonAudioFocus(focusListener);
        audioManager.setMode(savedMode);
    }

}
