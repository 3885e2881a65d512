/*
 * Declares the media controls a session exposes: command sending, audio sinks and devices, camera
 * and video status, mute and enable switches, and audio focus listeners. AudioState is an
 * Observable record of audio and voice mute and focus. Each of its setters notifies observers
 * synchronously, on the calling thread, only when the new value differs from the stored one. It
 * passes no argument, so observers read the getters.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.service.SessionEventListener;

import java.util.Observable;

import media.Camera;
import voicecall.AudioStatus;
import com.galsario.remote.video.stream.VideoStatus;

public interface SessionMediaControl {

    /**
     * Focus values used by FocusListener and AudioState; interface fields are implicitly public,
     * static and final.
     */
    int FOCUS_NONE = 0;
    int FOCUS_GAINED = 1;
    int FOCUS_LOST = 2;

    boolean sendCommand(@NonNull final SessionCmdBean cmd);

    AudioSink getAudioSink(int type);

    void setSessionId(long sessionId);

    Camera getCamera();

    VideoStatus getVideoStatus();

    void setVideoMute(boolean enable);

    void setAudioMute(boolean mute);

    void setVoiceMute(boolean mute);

    void setAudioEnabled(boolean enable);

    boolean isAudioEnabled();

    void release();

    void setVoiceEnabled(boolean enable);

    void setMicEnabled(boolean enable);

    boolean isVoiceEnabled();

    AudioState getState();

    // focus control

    void addFocusListener(FocusListener listener);

    void removeFocusListener(FocusListener listener);

    void setClientCallback(SessionEventListener listener);

    /**
     * The mic sink of a type of AudioClientFactory (1 and 3 share one), or null for another type.
     */
    AudioSink getAudioDevice(int type);

    /** Seeks the remote audio player, in milliseconds. */
    void setPosition(long position);

    void setCameraEnabled(boolean enable);

    void setSpeakerMute(boolean speakerMute);

    /** True while this session's voice call runs. */
    boolean isCameraEnabled();

    /** Starts the voice call, or returns the one that runs. */
    AudioStatus getAudioStatus();

    /** True while another session's voice call runs. */
    boolean isRecording();

    interface FocusListener {
        /**
         * Called when the audio focus is updated.
         *
         * @param focusChange the type of focus change
         */
        void onFocusChanged(int focusChange);
    }

    /**
     * Implicitly public and static, as a class nested in an interface.
     */
    class AudioState extends Observable {

        private boolean audioMute;
        private boolean voiceMute;

        @FocusState
        private int audioFocusState = FOCUS_NONE;
        @FocusState
        private int voiceFocusState = FOCUS_NONE;


        public int getAudioFocusState() {
            return audioFocusState;
        }

        public int getVoiceFocusState() {
            return voiceFocusState;
        }

        public boolean isAudioMute() {
            return audioMute;
        }

        public boolean isVoiceMute() {
            return voiceMute;
        }

        /**
         * Setting the value already stored neither marks a change nor notifies, so observers see
         * only real transitions. For example, FOCUS_GAINED set twice notifies once.
         */
        public void setAudioFocusState(int audioFocus) {
            if (audioFocusState != audioFocus) {
                audioFocusState = audioFocus;
                setChanged();
                notifyObservers();
            }
        }

        public void setAudioMute(boolean mute) {
            if (audioMute != mute) {
                audioMute = mute;
                setChanged();
                notifyObservers();
            }
        }

        public void setVoiceFocusState(int voiceFocus) {
            if (voiceFocusState != voiceFocus) {
                voiceFocusState = voiceFocus;
                setChanged();
                notifyObservers();
            }
        }

        public void setVoiceMute(boolean mute) {
            if (voiceMute != mute) {
                voiceMute = mute;
                setChanged();
                notifyObservers();
            }
        }

        @Override
        public String toString() {
            // Focus values are rendered through FocusStateUtils.describe rather than as raw
            // numbers.
            return "State{" +
                    "isAudioMute=" + audioMute +
                    ", audioFocusState=" + FocusStateUtils.describe(audioFocusState) +
                    ", isVoiceMute=" + voiceMute +
                    ", voiceFocusState=" + FocusStateUtils.describe(voiceFocusState) +
                    '}';
        }
    }

    @interface FocusState {
    }
}
