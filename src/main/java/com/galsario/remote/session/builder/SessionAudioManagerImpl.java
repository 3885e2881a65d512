/*
 * Runs the audio of one remote session through two paths. The playback path carries the remote
 * computer's sound, and the voice-call path carries the call. Each path pairs a client bridged to
 * the native library with a player built on first use, and up to two audio sinks are shared by
 * device type. The session toggles sound with setAudioEnabled and the call with setVoiceEnabled.
 * getAudioStatus builds and starts a LegacyVoiceCall, which reaches back into this object through
 * audioCallbacks and reports its end through onVoiceCallStopped. onPause and onResume act on the
 * voice path for legacy servers and on the remote path otherwise, and a static set of running
 * calls lets one session see calls held by others.
 */
package com.galsario.remote.session.builder;

import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import voicecall.AudioStatus;
import voicecall.LegacyVoiceCall;
import com.galsario.remote.video.stream.VideoStatus;

import com.galsario.remote.JNILib2;
import com.galsario.remote.audio.AudioClient;
import com.galsario.remote.audio.AudioClientBridge;
import com.galsario.remote.audio.AudioClientFactory;
import com.galsario.remote.audio.AudioConstants;
import com.galsario.remote.audio.AudioDispatcher;
import com.galsario.remote.audio.AudioFocus;
import com.galsario.remote.audio.AudioOutput;
import com.galsario.remote.audio.AudioPlayback;
import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.audio.AudioSink2;
import com.galsario.remote.audio.AudioSinkRegistrar;
import com.galsario.remote.audio.PlayerFactory;
import com.galsario.remote.audio.VoiceAudioPlayback;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.service.SessionEventListener;

import media.Camera;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also acts as the call's listener: getAudioStatus registers this object on each call it creates,
 * so onVoiceCallStopped runs when that call ends.
 */
public class SessionAudioManagerImpl implements SessionMediaControl, LegacyVoiceCall.VoiceCallListener {

    private final JNILib2 jniLib;

    /**
     * Fixed at construction and used for the bridges, the sink factory and new calls, and by
     * isRecording to tell other sessions' calls apart from this one's.
     */
    private final long sessionId;
    /**
     * When false, startRemoteAudio opens the playback client but never builds a remote player, so
     * isAudioEnabled stays false and the non-legacy branches of onPause and onResume do nothing.
     */
    private final boolean useRemoteAudio;

    private final AudioSink2 clientListener;

    private VoiceAudioPlayback voicePlayer;
    private AudioPlayback remoteAudioPlayer;
    /**
     * Read by the remote player's config builder each time its build runs, not when the builder is
     * made; set only through setSpeakerMute.
     */
    private boolean receiveOnly;
    /**
     * Set through setCameraEnabled; while true, onPause leaves the remote player running.
     */
    private boolean paused;
    private final PlayerFactory audioFocusManager;
    private final AudioClientFactory audioClientFactory;
    private final AudioFocus.AudioFocusFactory audioPlayerListener;
    /**
     * The current call, or null when none runs; created only by getAudioStatus and cleared by
     * onVoiceCallStopped and release.
     */
    public AudioStatus voiceCall;
    /**
     * Bridge on channel 0 wrapped in a dispatcher that also receives clientListener, which may be
     * null; opened by startRemoteAudio, closed by onStop and by setAudioEnabled(false).
     */
    public final AudioClient playbackClient;
    public final AudioClient captureClient;
    private final ServerBean server;

    /**
     * Bridge on channel 2 wrapped in an AudioOutput; opened whenever the voice player is started
     * and closed whenever it is stopped.
     */
    public final AudioClient voiceClient;

    /**
     * Created on the first addFocusListener; changed only under this object's lock, which
     * notifyListeners holds just long enough to copy it.
     */
    private Set<FocusListener> stateListeners;

    private SessionEventListener sessionService;

    /**
     * Shared by all instances: holds each call started by getAudioStatus until onVoiceCallStopped
     * or release removes it; isRecording scans it and clearVoiceCalls empties it for every session
     * at once.
     */
    private static Set<AudioStatus> voiceCalls = new HashSet<>();

    // Stop reason kept until a listener is registered
    private Integer pendingStopReason;

    private final Logger log = LoggerFactory.getLogger("ST-Audio");
    /**
     * Focus and mute flags handed out by getState; written by the two focus-loss callbacks and the
     * mute setters.
     */
    private final AudioState audioState = new AudioState();

    /**
     * Sink for device types 1 and 3, which share it; built on first request by getAudioDevice and
     * closed in onStop.
     */
    private AudioSink primaryAudioClient;
    /**
     * Sink for device type 2; built on first request by getAudioDevice and closed in onStop.
     */
    private AudioSink secondaryAudioClient;
    private boolean audioEnabled;

    /**
     * Hands each LegacyVoiceCall what it needs from this manager: the type 3 sink, the voice
     * player built on demand, and whichever session listener setClientCallback stored last, read
     * at the moment the call asks.
     */
    private final LegacyVoiceCall.VoiceCallDependencies audioCallbacks = new LegacyVoiceCall.VoiceCallDependencies() {
        @Override
        public AudioSink getAudioSink() {
            return SessionAudioManagerImpl.this.getAudioDevice(3);
        }

        @Override
        public VoiceAudioPlayback getVoicePlayer() {
            return SessionAudioManagerImpl.this.getVoicePlayer();
        }

        @Override
        public SessionEventListener getSessionListener() {
            return sessionService;
        }
    };

    /**
     * Builds clients for bridge channels 0, 1 and 2 and the sink factory, all bound to sessionId;
     * players and sinks are built later, on first use.
     */
    public SessionAudioManagerImpl(
            final JNILib2 jniLib,
            final long sessionId,
            final AudioFocus.AudioFocusFactory audioPlayerListener,
            final boolean useRemoteAudio,
            final ServerBean server,
            final SessionState state,
            @Nullable AudioSink2 clientListener) {
        this.jniLib = jniLib;
        this.sessionId = sessionId;
        this.clientListener = clientListener;

        this.playbackClient = new AudioDispatcher(new AudioClientBridge(jniLib, null, sessionId, 0, true), clientListener);
        this.captureClient = new AudioClientBridge(jniLib, null, sessionId, 1, false);
        this.voiceClient = new AudioOutput(new AudioClientBridge(jniLib, null, sessionId, 2, true), null);

        this.audioFocusManager = new PlayerFactory();
        this.audioClientFactory = new AudioClientFactory(sessionId, jniLib);

        this.audioPlayerListener = audioPlayerListener;

        this.useRemoteAudio = useRemoteAudio;
        this.server = server;
    }

    // Returns whether at least one listener was notified
    private boolean notifyListeners(int result) {
        boolean listen = false;
        if (stateListeners != null && !stateListeners.isEmpty()) {
            Object[] listeners;
            // Copies under the lock and calls the listeners outside it, so a listener that adds or
            // removes listeners during its callback does not disturb the loop.
            synchronized (this) {
                listeners = stateListeners.toArray();
            }
            for (Object listener : listeners) {
                ((FocusListener) listener).onFocusChanged(result);
                listen |= true;
            }
        }
        return listen;
    }

    /**
     * Empties the set for every instance at once without releasing the calls in it.
     */
    public static void clearVoiceCalls() {
        voiceCalls.clear();
    }

    private void notifyVoiceFocusLoss(boolean loss) {
        log.trace("AudioPlayer, [VoiceCall Player] focus loss:{}", loss);
        // The state is recorded first; the call field is then read once into a local so the null
        // check and the notification see the same object.
        audioState.setVoiceFocusState(loss ? FOCUS_LOST : FOCUS_GAINED);
        final AudioStatus status = voiceCall;
        if (status != null) {
            ((LegacyVoiceCall) status).notifyFocusLoss(loss);
        }
    }

    private void notifyRemoteAudioFocusLoss(boolean loss) {
        log.trace("AudioPlayer, [RemoteAudio Player] focus loss:{}", loss);
        // Loss is stored as 2 and gain as 1; the remote player itself is not touched here.
        audioState.setAudioFocusState(loss ? 2 : 1);
    }

    /**
     * Legacy servers stop the voice player and close its client; other servers stop the remote
     * player unless the setCameraEnabled flag is set.
     */
    public void onPause() {
        log.debug("SessionAudioManagerImpl onPause +");
        if (server.isLegacyType()) {
            if (voicePlayer != null) {
                voicePlayer.stop();
                voiceClient.close();
            }
        } else if (useRemoteAudio) {
            if (remoteAudioPlayer != null && !paused) {
                remoteAudioPlayer.stop();
            }
        }
        log.debug("SessionAudioManagerImpl onPause -");
    }

    public void onResume() {
        log.debug("SessionAudioManagerImpl onResume +");
        if (server.isLegacyType()) {
            // Builds the voice player if none exists yet, so a legacy resume starts voice playback
            // even when no call is running.
            getVoicePlayer().start();
            voiceClient.open();
        } else if (useRemoteAudio) {
            if (remoteAudioPlayer != null) {
                remoteAudioPlayer.start();
            }
        }
        log.debug("SessionAudioManagerImpl onResume -");
    }

    /**
     * May run repeatedly: the playback client is opened on every call, but the player is built
     * only once and only when useRemoteAudio is true.
     */
    public void startRemoteAudio() {
        playbackClient.open();
        if (useRemoteAudio && remoteAudioPlayer == null) {
            // Plays on STREAM_MUSIC; its focus-loss callback feeds notifyRemoteAudioFocusLoss.
            remoteAudioPlayer = new AudioPlayback((AudioSinkRegistrar) playbackClient, audioPlayerListener, audioFocusManager, 1,
                    new AudioConstants.AudioConfig.AudioConfigBuilder() {
                        @Override
                        public AudioConstants.AudioConfig build() {
                            return new AudioConstants.AudioConfig(AudioManager.STREAM_MUSIC,
                                    1,
                                    receiveOnly);
                        }
                    });
            remoteAudioPlayer.setListener(mute -> notifyRemoteAudioFocusLoss(mute));
        }
    }

    /**
     * Closes the playback client and any sinks built so far, then stops the remote player; the
     * voice player and its client are left to release and onVoiceCallStopped.
     */
    public void onStop() {
        log.debug("SessionAudioManagerImpl onStop +");
        playbackClient.close();
        if (secondaryAudioClient != null) {
            secondaryAudioClient.close();
        }
        if (primaryAudioClient != null) {
            primaryAudioClient.close();
        }
        if (useRemoteAudio) {
            if (remoteAudioPlayer != null) {
                remoteAudioPlayer.stop();
            }
        }
        log.debug("SessionAudioManagerImpl onStop -");
    }

    @Override
    public boolean sendCommand(@NonNull SessionCmdBean cmdBean) {
        // Commands go only to a running call; with none, this returns false.
        final AudioStatus voiceCall = this.voiceCall;
        if (voiceCall != null) {
            return voiceCall.handleCommand(cmdBean);
        }
        return false;
    }

    @Override
    public AudioSink getAudioDevice(int type) {
        // Types 1 and 3 share one sink, built with whichever type asks first: getAudioDevice(3)
        // after getAudioDevice(1) returns the sink created for type 1. Type 2 has its own sink;
        // any other type yields null and builds nothing.
        switch (type) {
            case 1:
            case 3:
                if (primaryAudioClient == null) {
                    primaryAudioClient = audioClientFactory.createClient(type).create();
                }
                return primaryAudioClient;
            case 2:
                if (secondaryAudioClient == null) {
                    secondaryAudioClient = audioClientFactory.createClient(2).create();
                }
                return secondaryAudioClient;
            default:
                return null;
        }
    }

    @Override
    public void setPosition(long position) {
        if (remoteAudioPlayer != null) {
            remoteAudioPlayer.seek(position);
        }
    }

    /**
     * Tears down the voice path as release does, but without releasing the call, then reports res;
     * with no listener registered, the reason waits in pendingStopReason for addFocusListener.
     */
    @Override
    public void onVoiceCallStopped(int res) {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer = null;
        }
        voiceClient.close();
        if (voiceCall != null) {
            voiceCalls.remove(voiceCall);
            voiceCall = null;
        }
        if (!notifyListeners(res)) {
            pendingStopReason = res;
        }
    }

    @Override
    public void setMicEnabled(final boolean muteVoice) {
        log.trace("muteVoice:{}", muteVoice);
        // Without a voice player nothing is changed: neither the player, nor audioState, nor the
        // call's microphone flag.
        if (voicePlayer != null) {
            voicePlayer.setMuted(muteVoice);
            audioState.setVoiceMute(muteVoice);
            if (voiceCall != null) {
                ((LegacyVoiceCall) voiceCall).setMicMuted(muteVoice);
            }
        }
    }

    @Override
    public VideoStatus getVideoStatus() {
        log.trace("");
        // Read once into a local so the check and the call use the same object; null when no call
        // runs.
        final AudioStatus voiceCall = this.voiceCall;
        if (voiceCall != null) {
            return voiceCall.getContext();
        }
        return null;
    }

    @Override
    public void setVideoMute(final boolean muteAudio) {
        log.trace("muteAudio:{}", muteAudio);
        // Ignored until the remote player exists, so audioState keeps its old mute flag in that
        // case.
        if (remoteAudioPlayer != null) {
            audioState.setAudioMute(muteAudio);
            remoteAudioPlayer.setMuted(muteAudio);
        }
    }

    @Override
    public AudioState getState() {
        return audioState;
    }

    @Override
    public synchronized void addFocusListener(final FocusListener listener) {
        // A duplicate is ignored. Only the first new listener after a stop receives
        // pendingStopReason, which is then cleared: a stop with reason 5 and no listeners, then
        // adding A and B, gives 5 to A only.
        if (listener != null) {
            if (stateListeners == null) {
                stateListeners = new HashSet<>();
            }
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);

                if (pendingStopReason != null) {
                    listener.onFocusChanged(pendingStopReason);
                    pendingStopReason = null;
                }
            }
        }
    }

    @Override
    public void setAudioMute(final boolean mute) {
        log.trace("");
        // Forwards to the player factory that both the remote and the voice players were given.
        audioFocusManager.setUseAudioTrack(mute);
    }

    @Override
    public void setClientCallback(SessionEventListener callback) {
        log.trace("");
        this.sessionService = callback;
    }

    @Override
    public void setVoiceMute(final boolean mute) {
        // Mutes the type 1/3 sink and tells the call its speaker is muted, then mutes the type 2
        // sink separately; a sink not yet built is skipped.
        if (primaryAudioClient != null) {
            log.trace("mute voice {}", mute);
            primaryAudioClient.setMuted(mute);
            if (voiceCall != null) {
                ((LegacyVoiceCall) voiceCall).setSpeakerMuted(mute);
            }
        }
        if (secondaryAudioClient != null) {
            log.trace("mute redirect mic {}", mute);
            secondaryAudioClient.setMuted(mute);
        }
    }

    @Override
    public synchronized void removeFocusListener(final FocusListener listener) {
        if (listener != null) {
            if (stateListeners != null) {
                stateListeners.remove(listener);
            }
        }
    }

    @Override
    public boolean isRecording() {
        // True only when some call in the shared set belongs to another session; with calls for
        // sessions 7 and 9 and this at 7 it is true, with only 7 it is false.
        for (AudioStatus status : voiceCalls) {
            if (((LegacyVoiceCall) status).sessionId != this.sessionId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        log.trace("");
        // Unlike onVoiceCallStopped this releases the call itself and notifies no listener; a
        // repeated release finds everything null and only closes the voice client again.
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer = null;
        }
        voiceClient.close();

        if (voiceCall != null) {
            voiceCall.release();
            voiceCalls.remove(voiceCall);
        }
        voiceCall = null;
    }

    @Override
    public void setCameraEnabled(final boolean enable) {
        log.trace("");
        // Only stores the flag that onPause reads; nothing is started or stopped here.
        paused = enable;
    }

    @Override
    public void setSpeakerMute(final boolean speakerMute) {
        log.trace("");
        // Only stores receiveOnly, which reaches playback only through a config built after this.
        receiveOnly = speakerMute;
    }

    @Override
    public boolean isCameraEnabled() {
        // Reports only whether a call object exists; isVoiceEnabled returns the same.
        log.trace("{}", voiceCall != null);
        return voiceCall != null;
    }

    @Override
    public AudioStatus getAudioStatus() {
        log.trace("");
        // An existing call is returned as is, so a second request does not start a second call.
        if (voiceCall != null) {
            log.warn("voice call has start!");
            return voiceCall;
        }
        // The call joins the shared set and gets this listener before start, so any callback
        // raised by start reaches this object; the voice player and client start after the call.
        voiceCall = new LegacyVoiceCall(sessionId, jniLib, server, audioCallbacks);
        voiceCalls.add((LegacyVoiceCall) voiceCall);

        ((LegacyVoiceCall) voiceCall).setListener(this);

        voiceCall.start();

        getVoicePlayer().start();

        voiceClient.open();

        return voiceCall;
    }

    @Override
    public AudioSink getAudioSink(int type) {
        return getAudioDevice(type);
    }

    /**
     * The native audio clients are bound to the session id given at construction, so the id
     * cannot change afterwards.
     */
    @Override
    public void setSessionId(long sessionId) {
        // Passing the id already held is accepted and changes nothing.
        if (sessionId != this.sessionId) {
            throw new IllegalArgumentException("audio of session " + this.sessionId + " cannot move to session " + sessionId);
        }
    }

    /**
     * A desktop session's media control carries sound and voice only: there is no camera.
     */
    @Override
    public Camera getCamera() {
        return null;
    }

    /**
     * Plays the remote computer's sound here (the player is made on first use), or stops it.
     */
    @Override
    public void setAudioEnabled(boolean enable) {
        log.trace("enable:{}", enable);
        // The flag is kept even when useRemoteAudio is false; no player is then built, so
        // isAudioEnabled still returns false.
        audioEnabled = enable;
        if (enable) {
            startRemoteAudio();
            if (remoteAudioPlayer != null) {
                remoteAudioPlayer.start();
            }
        } else {
            if (remoteAudioPlayer != null) {
                remoteAudioPlayer.stop();
            }
            // The client is closed after the player stops; a later enable reopens it through
            // startRemoteAudio.
            playbackClient.close();
        }
    }

    /**
     * True while the remote sound plays here: enabled, and the session was not built without audio.
     */
    @Override
    public boolean isAudioEnabled() {
        return audioEnabled && remoteAudioPlayer != null;
    }

    /**
     * Starts the voice call, or ends it.
     */
    @Override
    public void setVoiceEnabled(boolean enable) {
        if (enable) {
            // Enabling twice keeps the first call, since getAudioStatus returns an existing one.
            getAudioStatus();
        } else {
            release();
        }
    }

    @Override
    public boolean isVoiceEnabled() {
        return isCameraEnabled();
    }

    public VoiceAudioPlayback getVoicePlayer() {
        // Built once and reused until onVoiceCallStopped or release clears it; plays on
        // STREAM_VOICE_CALL, never receive-only, and sends focus changes to notifyVoiceFocusLoss.
        if (voicePlayer == null) {
            voicePlayer = new VoiceAudioPlayback((AudioSinkRegistrar) voiceClient, audioPlayerListener, audioFocusManager, 2,
                    new AudioConstants.AudioConfig.AudioConfigBuilder() {
                        @Override
                        public AudioConstants.AudioConfig build() {
                            return new AudioConstants.AudioConfig(AudioManager.STREAM_VOICE_CALL,
                                    2,
                                    false);
                        }
                    }
            );
            voicePlayer.setListener(mute -> notifyVoiceFocusLoss(mute));
        }
        return voicePlayer;
    }
}
