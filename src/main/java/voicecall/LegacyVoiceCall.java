package voicecall;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.media.AudioSourceType;
import com.galsario.remote.JNILib2;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.audio.VoiceAudioPlayback;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.service.SessionEventListener;
import com.galsario.remote.video.stream.VideoStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The voice call of a legacy-type server: the local mic is captured into the session's voice sink
 * (sent to the remote side by the native client) and the remote voice plays through the voice
 * player. The call is switched on and off with the session's audio command (plugin 0, message
 * type 32, wparam 5, lparam 1 on / 0 off), the same command the session screen sends for the mic.
 * The remote side answers with that command: lparam 1 when it takes the call, any other value ends
 * the call, the value being the stop reason handed to the listener. The call's status (for the
 * voice toolbar) and the session listener (for the call notification) follow these steps.
 */
public class LegacyVoiceCall implements AudioStatus {

    /** Status values of {@link VideoStatus} that the voice toolbar shows. */
    private static final int STATUS_STARTED = 3;
    private static final int STATUS_ENDED = 4;
    /** Primary icon of the voice toolbar: idle, paused, recording. */
    private static final int INDICATOR_IDLE = 0;
    private static final int INDICATOR_PAUSED = 1;
    private static final int INDICATOR_RECORDING = 2;

    /**
     * Told when the call stopped on the remote side's answer, with its stop reason.
     */
    public interface VoiceCallListener {
        void onVoiceCallStopped(int res);
    }

    /**
     * What the call takes from its session's media control: the mic sink, the voice player and
     * the session listener of the moment.
     */
    public interface VoiceCallDependencies {
        AudioSink getAudioSink();

        VoiceAudioPlayback getVoicePlayer();

        @Nullable
        SessionEventListener getSessionListener();
    }

    private final Logger log = LoggerFactory.getLogger("ST-Voice");

    public final long sessionId;
    private final JNILib2 jniLib;
    private final ServerBean server;
    private final VoiceCallDependencies dependencies;
    private final VideoStatus status = new VideoStatus();

    @Nullable
    private VoiceCallListener listener;
    private boolean running;
    private boolean micMuted;
    private boolean focusLost;

    public LegacyVoiceCall(long sessionId, JNILib2 jniLib, ServerBean server, VoiceCallDependencies dependencies) {
        this.sessionId = sessionId;
        this.jniLib = jniLib;
        this.server = server;
        this.dependencies = dependencies;
    }

    public void setListener(@Nullable VoiceCallListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        log.debug("voice call start, session:{} server:{}", sessionId, server.getMacName());
        final AudioSink mic = dependencies.getAudioSink();
        mic.configure(new AudioFormat(48000, 16, 960, 1, 2), AudioSourceType.VOICE_COMMUNICATION);
        mic.setMuted(micMuted || focusLost);
        mic.open();
        running = true;
        sendVoiceCommand(1);
        final SessionEventListener sessionListener = dependencies.getSessionListener();
        if (sessionListener != null) {
            sessionListener.onNameChanged(sessionId, server.getDisplayName(), server.getMacUid());
        }
    }

    @Override
    public boolean handleCommand(@NonNull SessionCmdBean cmd) {
        if (cmd.getPluginId() != 0 || cmd.getMsgType() != 32 || cmd.getWparam() != 5) {
            return false;
        }
        log.debug("voice call answer:{}", cmd.getLparam());
        if (cmd.getLparam() == 1 && running) {
            // The remote side took the call: its time counts from now, and the notification stops
            // showing it as calling.
            status.setStatus(STATUS_STARTED, SystemClock.uptimeMillis());
            status.setPauseState(1);
            status.setStopState(1);
            updateIndicator();
            final SessionEventListener sessionListener = dependencies.getSessionListener();
            if (sessionListener != null) {
                sessionListener.onClosed(sessionId);
            }
        } else if (cmd.getLparam() != 1 && running) {
            end();
            if (listener != null) {
                listener.onVoiceCallStopped(cmd.getLparam());
            }
        }
        return true;
    }

    @Override
    public VideoStatus getContext() {
        return status;
    }

    /**
     * Ends the call from this side: the remote side is told, the mic is closed.
     */
    @Override
    public void release() {
        if (running) {
            sendVoiceCommand(0);
            end();
        }
    }

    /**
     * While the voice player has lost the audio focus the mic is muted too.
     */
    public void notifyFocusLoss(boolean loss) {
        focusLost = loss;
        applyMicMute();
    }

    public void setMicMuted(boolean muted) {
        micMuted = muted;
        applyMicMute();
        final SessionEventListener sessionListener = dependencies.getSessionListener();
        if (sessionListener != null) {
            sessionListener.onMuteChanged(sessionId, muted);
        }
    }

    public void setSpeakerMuted(boolean muted) {
        if (running) {
            dependencies.getVoicePlayer().setMuted(muted);
            final SessionEventListener sessionListener = dependencies.getSessionListener();
            if (sessionListener != null) {
                sessionListener.onPaused(sessionId, muted);
            }
        }
    }

    private void applyMicMute() {
        if (running) {
            dependencies.getAudioSink().setMuted(micMuted || focusLost);
            updateIndicator();
        }
    }

    private void updateIndicator() {
        status.setIndicatorState(micMuted || focusLost ? INDICATOR_PAUSED : INDICATOR_RECORDING);
    }

    private void end() {
        running = false;
        dependencies.getAudioSink().close();
        status.setIndicatorState(INDICATOR_IDLE);
        status.setPauseState(0);
        status.setStopState(0);
        status.setStatus(STATUS_ENDED, SystemClock.uptimeMillis());
        final SessionEventListener sessionListener = dependencies.getSessionListener();
        if (sessionListener != null) {
            sessionListener.onStopped(sessionId);
        }
    }

    private void sendVoiceCommand(int on) {
        final SessionCmdBean cmd = new SessionCmdBean();
        cmd.setPluginId((short) 0);
        cmd.setMsgType((short) 32);
        cmd.setWparam(5);
        cmd.setLparam(on);
        jniLib.sendCommand(sessionId, cmd);
    }
}
