package com.galsario.remote.session.builder;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.galsario.remote.audio.AudioFocusProvider;
import com.galsario.remote.session.input.stylus.SessionStylusBean;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.session.receiver.DataMessageReceiver;
import com.galsario.remote.video.stream.VideoSink;
import com.galsario.utils.clipboard.ClipboardSyncManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A remote-desktop session: the remote screen with its commands, data, chat, clipboard and
 * stylus, built by StreamSessionBuilder once the connection is authenticated.
 */
public class RemoteSession extends BaseSession implements MessageSink {
    private final Logger logger = LoggerFactory.getLogger("ST-Session");

    /**
     * Adds the desktop's clipboard, context and audio-focus providers to the session builder.
     */
    public static class Builder extends BaseSession.Builder {
        ClipboardSyncManager clipboardManager;
        ContextProvider contextProvider;
        AudioFocusProvider audioFocusProvider;

        public Builder setClipboardManager(ClipboardSyncManager clipboardManager) {
            this.clipboardManager = clipboardManager;
            return this;
        }

        public Builder setContextProvider(ContextProvider contextProvider) {
            this.contextProvider = contextProvider;
            return this;
        }

        public Builder setAudioFocusProvider(AudioFocusProvider audioFocusProvider) {
            this.audioFocusProvider = audioFocusProvider;
            return this;
        }

        @Override
        public BaseSession build() {
            return new RemoteSession(this);
        }
    }

    /**
     * Replaced in resume() once cancelled, like the other sessions' receivers.
     */
    public DataMessageReceiver dataReceiver = new DataMessageReceiver(dataEventQueue);

    public CmdMessageReceiver cmdReceiver = new CmdMessageReceiver(commandEventQueue);

    /**
     * The remote screen's stream: the native client delivers its format and frames here, and the
     * session screen attaches its player as the target.
     */
    public final VideoSink.ForwardingSink videoSink = new VideoSink.ForwardingSink();

    public final ClipboardSyncManager clipboardManager;
    public final ContextProvider contextProvider;
    public final AudioFocusProvider audioFocusProvider;

    private RemoteSession(Builder builder) {
        super(builder);
        clipboardManager = builder.clipboardManager;
        contextProvider = builder.contextProvider;
        audioFocusProvider = builder.audioFocusProvider;
    }

    @Override
    public void resume() {
        super.resume();
        if (dataReceiver.isCancelled()) {
            dataReceiver = new DataMessageReceiver(dataEventQueue);
        }
        if (cmdReceiver.isCancelled()) {
            cmdReceiver = new CmdMessageReceiver(commandEventQueue);
        }
    }

    @Override
    public void stop2() {
        super.stop2();
        dataReceiver.clearListeners();
        try {
            dataReceiver.cancel(true);
        } catch (InterruptedException e) {
            logger.error("Session data receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
        cmdReceiver.clearListeners();
        try {
            cmdReceiver.cancel(true);
        } catch (InterruptedException e) {
            logger.error("Session cmd receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
        if (clipboardManager != null) {
            clipboardManager.release();
        }
    }

    @Override
    public void send(final String message) {
        if (jniClient != null) {
            jniClient.sendChatMessage(sessionId, message);
        }
    }

    /**
     * Sends a pen event to the remote computer.
     */
    public void injectStylus(SessionStylusBean stylus) {
        if (jniClient != null) {
            jniClient.sendStylusEvent(sessionId, stylus);
        }
    }

    /**
     * The remote screen's size, or null while the computer has not reported one.
     */
    @Nullable
    public Point getDisplaySize() {
        if (serverInfo == null || serverInfo.width <= 0 || serverInfo.height <= 0) {
            return null;
        }
        return new Point(serverInfo.width, serverInfo.height);
    }

    private final SessionDesktopViewModel sessionViewModel = new SessionDesktopViewModel();

    /**
     * The session's feature states (blank screen, keyboard lock, fps, video and audio quality,
     * viewer, errors) as LiveData, for the presenter to observe.
     */
    public SessionDesktopViewModel getSessionViewModel() {
        return sessionViewModel;
    }
}
