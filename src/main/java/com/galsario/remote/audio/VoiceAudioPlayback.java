/*
 * Plays decoded voice PCM for one focus type under the same focus and mute rules as AudioPlayback,
 * but without seeking and with the factory's low-latency flag cleared. start requests focus and
 * registers with the AudioSinkRegistrar, and onFormat2 replaces the player. onFrame forwards
 * non-empty frames only while a player exists, the stream is unmuted and focus is held. The
 * PauseListener must be set before start, setMuted(false) or any focus callback, since it is
 * called without a null check.
 */
package com.galsario.remote.audio;

import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galsario.media.AbstractPlayer;
import com.galsario.media.FrameInfo;
import com.galsario.media.MediaSink;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceAudioPlayback implements MediaSink, AudioManager.OnAudioFocusChangeListener {
    private final Logger log = LoggerFactory.getLogger("ST-VoiceAudioPlayer");
    @AudioConstants.AudioBinding
    private final int focusType;
    private final AudioFocus.AudioFocusFactory focusFactory;
    /**
     * This accepts any SinkFactory; the low-latency flag is cleared only when it is a
     * PlayerFactory.
     */
    private final SinkFactory<AbstractPlayer> playerFactory;
    private final AudioConstants.AudioConfig.AudioConfigBuilder codec;
    private final AudioSinkRegistrar client;

    private boolean muted;
    private AudioFocus focus;
    private boolean focusLost = false;
    private AbstractPlayer player;

    private PauseListener listener;

    public VoiceAudioPlayback(AudioSinkRegistrar client, AudioFocus.AudioFocusFactory focusFactory, SinkFactory<AbstractPlayer> playerFactory, int focusType, AudioConstants.AudioConfig.AudioConfigBuilder codec) {
        this.client = client;
        this.focusFactory = focusFactory;
        this.playerFactory = playerFactory;
        this.focusType = focusType;
        this.codec = codec;
    }

    private boolean isPlaybackAllowed() {
        return !muted && !focusLost;
    }

    private void releaseFocus() {
        log.trace("");
        if (focus != null) {
            focus.release();
            focus = null;
            // This is reset after release, since a release can report AUDIOFOCUS_LOSS back to this
            // listener and set focusLost just before focus is dropped.
            focusLost = false;
        }
    }

    private void requestFocus() {
        // Dropping any held focus first keeps only one focus object at a time.
        releaseFocus();
        focus = focusFactory.create(codec, FocusTypeLabels.label(focusType));
        if (focus != null) {
            focus.setFocusListener(this);
            int result = focus.acquire();
            log.info("AudioPlayer, [{}] require audio focus result:{}", FocusTypeLabels.label(focusType), AudioFocusNames.focusResultName(result));
            // Below Android 8.0 every result counts as granted. From 8.0 on, a failed or delayed
            // request stays paused until AUDIOFOCUS_GAIN arrives.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                focusLost = false;
                listener.setPaused(false);
            } else {
                focusLost = true;
                listener.setPaused(true);
            }
        }
    }

    public void setMuted(boolean mute) {
        log.debug("AudioPlayer, [{}] mute+", FocusTypeLabels.label(focusType));
        this.muted = mute;
        // Muting releases focus rather than only dropping frames. Unmuting requests focus again
        // and may end up paused.
        if (mute) {
            releaseFocus();
        } else {
            requestFocus();
        }
        log.debug("AudioPlayer, [{}] mute-, status:[{}]", FocusTypeLabels.label(focusType), mute ? "Muted" : "Unmuted");
    }

    public void setListener(PauseListener l) {
        listener = l;
    }

    public void start() {
        log.debug("AudioPlayer, [{}] start+", FocusTypeLabels.label(focusType));
        boolean ret = false;
        // Breakable block: a null client skips focus and registration, and the start is logged as
        // failed.
        do {
            if (null == client) {
                log.warn("AudioPlayer, [{}] audio source client is null!", FocusTypeLabels.label(focusType));
                break;
            }
            ret = true;
            requestFocus();
            client.addSink(this);
        } while (false);
        log.debug("AudioPlayer, [{}] start-, ret:[{}]", FocusTypeLabels.label(focusType), ret ? "Succ" : "Failed");
    }

    @Override
    public void onFrame(@NonNull FrameInfo info, @NonNull ByteBuffer data) {
        // Empty frames are skipped. Unlike AudioPlayback, frames are passed on with no position
        // setup.
        if (null != player && isPlaybackAllowed() && info.size > 0) {
            player.onFrame(info, data);
        }
    }

    public void stop() {
        log.debug("AudioPlayer, [{}] stop+", FocusTypeLabels.label(focusType));
        if (null != client) {
            client.removeSink(this);
        }
        // Frames that still arrive after the player is cleared are dropped by onFrame's null
        // check.
        if (null != player) {
            player.close();
            player = null;
        }
        releaseFocus();
        log.debug("AudioPlayer, [{}] stop-", FocusTypeLabels.label(focusType));
    }

    @Override
    public void onFormat2(int sampleRate, int bits, int frameSize, int channels) {
        log.info("AudioPlayer, [{}] config: sampleRate:{}, sampleBits:{}, frameSize:{}, numChannels:{}",
                FocusTypeLabels.label(focusType),
                sampleRate, bits, frameSize, channels);
        if (null != player) {
            player.close();
            player = null;
        }
        // The flag lives on the factory, and AudioPlayback sets it to true, so it is cleared right
        // before create to apply to this player even when the factory is shared.
        if (playerFactory instanceof PlayerFactory) {
            //this is no low latency case
            ((PlayerFactory) playerFactory).setLowLatency(false);
        }
        player = playerFactory.create(Codec.PCM, null);
        player.onFormat2(sampleRate, bits, frameSize, channels);
        player.open();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        log.debug("AudioPlayer, [{}] audio focus changed:{}", FocusTypeLabels.label(focusType), AudioFocusNames.focusChangeName(focusChange));
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                focusLost = true;
                listener.setPaused(true);
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN: {
                focusLost = false;
                listener.setPaused(false);
                break;
            }
            // Other changes, such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, are only logged.
            default: {
                log.info("AudioPlayer, [{}] ignore focus change:{}", FocusTypeLabels.label(focusType), AudioFocusNames.focusChangeName(focusChange));
                break;
            }
        }
    }

    public interface PauseListener {
        void setPaused(boolean paused);
    }
}
