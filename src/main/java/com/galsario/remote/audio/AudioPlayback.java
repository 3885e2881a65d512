/*
 * Plays decoded PCM audio for one focus type while keeping to audio focus, mute and a seek
 * position. start requests focus and registers with the AudioSinkRegistrar. Each onFormat2
 * replaces the player, and onFrame passes frames on only while a player exists, the stream is
 * unmuted and focus is held. The PauseListener must be set before start, setMuted(false) or any
 * focus callback, since it is called without a null check.
 */
package com.galsario.remote.audio;

import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galsario.media.AbstractPlayer;
import com.galsario.media.FrameInfo;
import com.galsario.media.MediaSink;
import com.galsario.remote.video.VideoInput;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioPlayback implements MediaSink, AudioManager.OnAudioFocusChangeListener, VideoInput {
    private final Logger log = LoggerFactory.getLogger("ST-AudioPlayback");
    @AudioConstants.AudioBinding
    private final int focusType;
    private final AudioFocus.AudioFocusFactory focusFactory;
    private final SinkFactory<AbstractPlayer> playerFactory;
    private final AudioConstants.AudioConfig.AudioConfigBuilder codec;
    private final AudioSinkRegistrar client;

    private boolean muted;
    private AudioFocus focus;
    private boolean focusLost = false;
    private AbstractPlayer player;
    /**
     * Records whether the player position is already fixed, either by seek or by the first frame.
     * It is reset only when a player is closed.
     */
    private boolean positionSet = false;

    private AudioPlayback.PauseListener listener;

    public AudioPlayback(AudioSinkRegistrar client, AudioFocus.AudioFocusFactory focusFactory, PlayerFactory playerFactory, @AudioConstants.AudioBinding int focusType, AudioConstants.AudioConfig.AudioConfigBuilder codec) {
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
            // This is reset after release because a release may report AUDIOFOCUS_LOSS back
            // through this listener, as NoneAudioFocus does, which would otherwise leave focusLost
            // set.
            focusLost = false;
        }
    }

    private void requestFocus() {
        log.trace("");
        // Dropping any previous focus first keeps at most one focus object. That release can
        // briefly pause the listener before the new result resumes it.
        releaseFocus();
        focus = focusFactory.create(codec, FocusTypeLabels.label(focusType));
        if (focus != null) {
            focus.setFocusListener(this);
            int result = focus.acquire();
            log.info("AudioPlayer, [{}] require audio focus result:{}", FocusTypeLabels.label(focusType), AudioFocusNames.focusResultName(result));
            // Before Android 8.0 every result counts as granted. From 8.0 on, a failed or delayed
            // request counts as lost until an AUDIOFOCUS_GAIN callback arrives.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                focusLost = false;
                listener.setPaused(false);
            } else {
                focusLost = true;
                listener.setPaused(true);
            }
        }
    }

    @Override
    public void seek(long seekMillis) {
        if (null != player) {
            // seek takes milliseconds and the player takes microseconds, so 1500 ms becomes
            // 1500000. positionSet is set even with no player, so a seek before the first format
            // stops the first frame from seeking.
            player.seek(TimeUnit.MILLISECONDS.toMicros(seekMillis));
        }
        positionSet = true;
    }

    public void setMuted(boolean mute) {
        log.debug("AudioPlayer, [{}] mute+", FocusTypeLabels.label(focusType));
        this.muted = mute;
        // Muting gives up focus rather than only dropping frames. Unmuting requests focus afresh,
        // which may fail and keep playback paused.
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

    @Override
    public void onFrame(@NonNull FrameInfo info, @NonNull ByteBuffer data) {
        if (null != player && isPlaybackAllowed() && info.size > 0) {
            // Without an explicit seek, the player starts at the first played frame's timestamp,
            // which is already in microseconds.
            if (!positionSet) {
                player.seek(info.timestamp);
                positionSet = true;
            }
            player.onFrame(info, data);
        }

    }

    public void start() {
        log.debug("AudioPlayer, [{}] start+", FocusTypeLabels.label(focusType));
        boolean ret = false;
        // do/while(false) acts as a breakable block: a null client skips focus and registration,
        // and the start is logged as failed.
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

    public void stop() {
        log.debug("AudioPlayer, [{}] stop+", FocusTypeLabels.label(focusType));
        if (null != client) {
            client.removeSink(this);
        }
        // Frames arriving after the player is cleared are dropped by onFrame's null check.
        // Resetting positionSet lets the next player seek to its first frame.
        if (null != player) {
            player.close();
            player = null;
            positionSet = false;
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
            positionSet = false;
        }
        // The low-latency flag lives on the factory, and VoiceAudioPlayback sets it to false, so
        // it is set right before create to apply to this player.
        if (playerFactory instanceof PlayerFactory) {
            //this is low latency case
            ((PlayerFactory) playerFactory).setLowLatency(true);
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
            // Any other change, such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, is only logged and
            // leaves playback as it is.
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
