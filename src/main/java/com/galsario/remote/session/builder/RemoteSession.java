package com.galsario.remote.session.builder;

import android.graphics.Point;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.galsario.remote.ActivitySizeManager;
import com.galsario.remote.audio.AudioFocusProvider;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.audio.AudioSink2;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.detector.BenchmarkDetector;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.VideoIdList;
import com.galsario.remote.video.VideoIdListImpl;
import com.galsario.recorder.StorageManager;
import com.galsario.remote.player.ViewModelFactory;
import com.galsario.remote.video.output.VideoOutputPlayer;
import com.galsario.remote.video.output.VideoPlayer;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModelContract;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;
import com.galsario.remote.session.SessionContract;
import com.galsario.remote.session.input.stylus.SessionStylusBean;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.session.receiver.DataMessageReceiver;
import com.galsario.remote.video.stream.VideoSink;
import com.galsario.remote.clipboard.ClipUtils;
import com.galsario.remote.clipboard.SessionClipData;
import com.galsario.utils.clipboard.ClipboardSession;
import com.galsario.utils.clipboard.ClipboardSyncManager;
import com.galsario.utils.clipboard.LocalClipContent;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A remote-desktop session: the remote screen with its commands, data, chat, clipboard and
 * stylus, built by StreamSessionBuilder once the connection is authenticated.
 */
public class RemoteSession extends BaseSession implements MessageSink, ClipboardSession {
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

    /**
     * The remote computer's display list as the library pushes it (see onDataPush). The remote
     * display entry is kept, because the session windows follow it.
     */
    public final SessionMessage.DisplayListObservable stateObservable = new SessionMessage.DisplayListObservable(true);
    /**
     * The remote computer's session settings and policy, as pushed.
     */
    public final SessionMessage.SrsSettingsObservable displayObservable = new SessionMessage.SrsSettingsObservable();
    /**
     * The sessions open on the remote computer, as pushed.
     */
    public final SessionMessage.SessionsInfoObservable streamObservable = new SessionMessage.SessionsInfoObservable();

    public final ClipboardSyncManager clipboardManager;
    /**
     * The clipboard sync settings: the screen turns sync on or off from the user's preference
     * here, and the toolbar's clipboard rows pick its ways through displayOptions (the same
     * settings).
     */
    public final ClipboardSyncOptions featureToggle;
    public final ClipboardSyncOptions displayOptions;
    public final ContextProvider contextProvider;
    public final AudioFocusProvider audioFocusProvider;
    /**
     * The session's sound, mic and voice call. Remote sound plays unless the session was built
     * with no audio.
     */
    public final SessionAudioManagerImpl mediaControl;

    private RemoteSession(Builder builder) {
        super(builder);
        clipboardManager = builder.clipboardManager;
        featureToggle = new ClipboardSyncOptions(clipboardManager);
        displayOptions = featureToggle;
        contextProvider = builder.contextProvider;
        audioFocusProvider = builder.audioFocusProvider;
        // The format the computer's sound arrives in is the audio quality applied. A quality
        // choice goes to the library; mute drops the sound at its player, which the media control
        // mutes in setVideoMute.
        mediaControl = new SessionAudioManagerImpl(jniClient, sessionId, audioFocusProvider, !builder.noAudio, server, sessionOptions,
                new AudioSink2.DelegatingAudioSink(null) {
                    @Override
                    public void onFormat(@NonNull AudioFormat format) {
                        sessionViewModel.updateAudioFormat(format);
                    }
                });
        sessionViewModel.setAudioQualityController(new SessionContract.ResourceCallback() {
            @Override
            public boolean onBackgroundChanged(boolean mute) {
                mediaControl.setVideoMute(mute);
                return mediaControl.getState().isAudioMute() == mute;
            }

            @Override
            public int onAudioFormat(@NonNull AudioFormat audioFormat, @Nullable Integer level) {
                jniClient.switchAudioQuality(sessionId, audioFormat);
                return 0;
            }
        });
        videoSink.setTarget(components);
        // The computer's settings carry the frame rate it runs at, which answers an FPS request.
        displayObservable.setListener(settings -> {
            if (settings != null && settings.getFps() != null) {
                sessionViewModel.updateFpsResult(settings.getFps(), settings.getMaxFps(), null);
            }
        });
        benchmarker.setProvider(() -> {
            final BenchmarkBean bean = new BenchmarkBean();
            if (jniClient != null) {
                jniClient.getBenchmark(sessionId, bean);
            }
            return bean;
        });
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
        mediaControl.onResume();
    }

    @Override
    public void start() {
        super.start();
        mediaControl.setAudioEnabled(true);
    }

    @Override
    public void pause() {
        super.pause();
        mediaControl.onPause();
    }

    /**
     * The voice call's answers are taken by the media control instead of being queued.
     */
    @Override
    protected boolean filterCommand(@NonNull SessionCmdBean cmd) {
        return mediaControl.sendCommand(cmd);
    }

    @Override
    public void stop() {
        super.stop();
        dataReceiver.clearListeners();
        try {
            dataReceiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            logger.error("Session data receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
        cmdReceiver.clearListeners();
        try {
            cmdReceiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            logger.error("Session cmd receiver stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
        if (clipboardManager != null) {
            clipboardManager.release();
        }
        mediaControl.onStop();
        mediaControl.release();
    }

    /**
     * A data message the library pushes for this session, typed by its SessionMessage.MessageType
     * ordinal: the display list, the session settings and the sessions info each update their
     * observable, which tells its observers. Other types are not kept here.
     */
    public void onDataPush(int type, byte[] data) {
        if (type == SessionMessage.MessageType.DISPLAY_LIST.ordinal()) {
            stateObservable.update(data);
        } else if (type == SessionMessage.MessageType.SRS_SETTINGS.ordinal()) {
            displayObservable.update(data);
        } else if (type == SessionMessage.MessageType.SESSIONS_INFO.ordinal()) {
            streamObservable.update(data);
        } else {
            logger.trace("unhandled data push type:{}", type);
        }
    }

    /**
     * A clip copied on the remote computer goes to this device's clipboard through the session's
     * clipboard sync, its HTML cut to the fragment in the clipboard compatible mode.
     */
    @Override
    public void onClipboardData(long clientId, long sessionId, SessionClipData[] clipDataSet, Context context) {
        final LocalClipContent content = ClipUtils.toClipContent(clipDataSet, context, Boolean.TRUE.equals(sessionViewModel.remoteSettingEnabled.getValue()));
        if (clipboardManager != null && content != null) {
            clipboardManager.onRemoteClip(String.valueOf(sessionId), content);
        }
    }

    /**
     * A clip copied on this device goes to the remote computer.
     */
    @Override
    public void onLocalClip(LocalClipContent content) {
        if (jniClient != null) {
            jniClient.sendClipboard2(sessionId, ClipUtils.toClipData(content, contextProvider != null ? contextProvider.getContext() : null));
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

    private final ActivitySizeManager viewMapper = new ActivitySizeManager();

    /**
     * The windows that show this session (each screen registers its view info): a touch is mapped
     * through the window it falls in.
     */
    public ActivitySizeManager getViewMapper() {
        return viewMapper;
    }

    /**
     * Samples the session's benchmark from the library each second while someone listens.
     */
    public final BenchmarkDetector benchmarker = new BenchmarkDetector();

    private final UnitHolder unitHolder = new UnitHolder();
    private final Map<Integer, VideoPlayer> videoOutputs = new ConcurrentHashMap<>();
    private final Map<Integer, RecorderViewModel> recorders = new ConcurrentHashMap<>();

    /**
     * Hands each display's video to the outputs and recorders attached for that display.
     */
    private final VideoSink components = new VideoSink() {
        @Override
        public void onFormat(int vid, @NonNull VideoFormat format) {
            // A display's first format brings its player (see obtainVideoOutput).
            obtainVideoOutput(vid);
            final VideoPlayer output = videoOutputs.get(vid);
            if (output != null) {
                output.onFormat(vid, format);
            }
            final RecorderViewModel recorder = recorders.get(vid);
            if (recorder != null) {
                recorder.onFormat(vid, format);
            }
        }

        @Override
        public void onBuffer(int vid, @NonNull VideoBufferInfo info, @NonNull ByteBuffer buffer) {
            final VideoPlayer output = videoOutputs.get(vid);
            if (output != null) {
                output.onBuffer(vid, info, buffer.duplicate());
            }
            final RecorderViewModel recorder = recorders.get(vid);
            if (recorder != null) {
                recorder.onBuffer(vid, info, buffer.duplicate());
            }
        }
    };

    /**
     * What every session window of this session shares: the ids of the displays that have a
     * window open.
     */
    public static final class UnitHolder {
        private final VideoIdList videoIds = new VideoIdListImpl();

        public VideoIdList getVideoIds() {
            return videoIds;
        }
    }

    public UnitHolder getUnitHolder() {
        return unitHolder;
    }

    public void attachComponent(int vid, VideoPlayer output) {
        videoOutputs.put(vid, output);
    }

    public void detachComponent(int vid, VideoPlayer output) {
        videoOutputs.remove(vid, output);
    }

    public void attachComponent(int vid, RecorderViewModel recorder) {
        recorders.put(vid, recorder);
    }

    public void detachComponent(int vid, RecorderViewModel recorder) {
        recorders.remove(vid, recorder);
    }

    @Nullable
    public VideoOutputPlayer getVideoOutput(int vid) {
        final VideoPlayer output = videoOutputs.get(vid);
        return output instanceof VideoOutputPlayer ? (VideoOutputPlayer) output : null;
    }

    @Nullable
    public VideoOutputPlayer getVideoPlayer(int vid) {
        return getVideoOutput(vid);
    }

    /**
     * The status streams of the attached players: each wraps its player and publishes the player's
     * status (init, started, stopped) as a Resource.
     */
    private final Map<VideoPlayer, com.galsario.remote.video.output.VideoPlayerViewModel> playerModels = new ConcurrentHashMap<>();

    private final VideoEventBus eventBus = new VideoEventBus();

    /**
     * The display's attached player, or a new one attached for it (its decoder follows the video
     * policy given at start). Listeners on the event bus hear STARTED for the display when its
     * player is created.
     */
    public synchronized VideoOutputPlayer obtainVideoOutput(int vid) {
        VideoOutputPlayer output = getVideoOutput(vid);
        if (output == null) {
            // Status streams of players detached since are dropped with them.
            playerModels.keySet().retainAll(videoOutputs.values());
            output = new VideoOutputPlayer.Builder()
                    .setRecorder(new com.galsario.remote.video.recorder.DefaultVideoIdrController(0))
                    .setDecoderCallback((type, code, message) ->
                            logger.warn("video decoder error vid:{}, type:{}, code:{}, {}", vid, type, code, message))
                    .build();
            attachComponent(vid, output);
            getVideoStatus(vid);
            eventBus.post(vid, com.galsario.remote.video.stream.VideoStream.Status.STARTED);
        }
        return output;
    }

    /**
     * The status of the display's player (see playerModels), or null while none is attached.
     */
    @Nullable
    public androidx.lifecycle.LiveData<com.galsario.remote.video.output.Resource> getVideoStatus(int vid) {
        final VideoPlayer output = videoOutputs.get(vid);
        if (output == null) {
            return null;
        }
        return playerModels.computeIfAbsent(output, com.galsario.remote.video.output.VideoPlayerViewModel::new).get();
    }

    /**
     * Tells the session screens when a display's video output becomes available.
     */
    public VideoEventBus getEventBus() {
        return eventBus;
    }

    /**
     * Status listeners of the session's video outputs: each hears (vid, VideoStream.Status) for
     * every display whose player the session holds, at once when registered and later as players
     * are created.
     */
    public final class VideoEventBus {
        private final java.util.List<com.galsario.remote.video.VideoClient.VideoStatusListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void register(@Nullable com.galsario.remote.video.VideoClient.VideoStatusListener listener) {
            if (listener == null || listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            for (Integer vid : videoOutputs.keySet()) {
                listener.onStatus(vid, com.galsario.remote.video.stream.VideoStream.Status.STARTED);
            }
        }

        public void unregister(@Nullable com.galsario.remote.video.VideoClient.VideoStatusListener listener) {
            listeners.remove(listener);
        }

        void post(int vid, int status) {
            for (com.galsario.remote.video.VideoClient.VideoStatusListener listener : listeners) {
                listener.onStatus(vid, status);
            }
        }
    }

    @Nullable
    public RecorderViewModel getRecorder(int vid) {
        return recorders.get(vid);
    }

    /**
     * A new recorder of the display's video, writing through the recordings' files; it records
     * once it is attached, the video taken in as it comes (PushVideoRecorder).
     */
    public RecorderViewModel createRecorder(int vid, Context context) {
        final RecorderViewModel recorder = new ViewModelFactory(StorageManager.files()).create(RecorderViewModel.class);
        recorder.setSources(null, new com.galsario.remote.video.input.PushVideoRecorder(new com.galsario.remote.video.recorder.DefaultVideoIdrController(0)));
        return recorder;
    }

    /**
     * The display's attached recorder, or a new one attached for it.
     */
    public RecorderViewModel obtainRecorder(int vid, Context context) {
        RecorderViewModel recorder = recorders.get(vid);
        if (recorder == null) {
            recorder = createRecorder(vid, context);
            attachComponent(vid, recorder);
        }
        return recorder;
    }

    public void releaseRecorder(int vid, RecorderViewModelContract recorder) {
        recorders.remove(vid, recorder);
    }

    private static String size(@Nullable Point size) {
        return size != null ? size.x + "x" + size.y : "--";
    }

    /**
     * The codec of the display's video as its format names it, or -1 before any format.
     */
    public int getCodecType(int vid) {
        final VideoPlayer output = videoOutputs.get(vid);
        return output != null && output.getVideoSize() != null ? output.getCodec() : -1;
    }

    public String getDecoderInfo(int vid) {
        return getDecoderName(vid) + "/" + getCodecType(vid);
    }

    public String getRenderInfo(int vid) {
        final VideoOutputPlayer output = getVideoOutput(vid);
        return output != null && output.getView() != null ? output.getView().getClass().getSimpleName() : "--";
    }

    public String getVideoInfo(int vid) {
        final VideoPlayer output = videoOutputs.get(vid);
        return output != null ? size(output.getVideoSize()) : "--";
    }

    public String getDecoderName(int vid) {
        final VideoOutputPlayer output = getVideoOutput(vid);
        return output != null ? output.getDecoderName() : "--";
    }

    /**
     * The remote side does not name its encoder to this client.
     */
    public String getEncoderName(int vid) {
        return "--";
    }

    public String getDisplayName(int vid) {
        return "#" + (vid + 1);
    }

    @Nullable
    public Integer getQualityLevel(int vid) {
        return sessionOptions != null ? sessionOptions.getQuality() : null;
    }

    public String getRemoteResolution() {
        return size(getDisplaySize());
    }

    public String getLocalResolution() {
        final Context context = contextProvider != null ? contextProvider.getContext() : null;
        if (context == null) {
            return "--";
        }
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
