package com.galsario.remote.session.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import gesture.GestureCallback;
import gesture.HotkeyMap;
import app.touch.KeyEventHandler;
import app.touch.MotionListeners;
import app.touch.StylusMouseHandler;
import com.galsario.remote.ViewInfo;
import com.galsario.remote.FlagStore;
import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.audio.MicClient;
import com.galsario.remote.bean.DataCommandJson;
import com.galsario.remote.bean.ObservableSettings;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.detector.BenchmarkDetectorApi;
import com.galsario.remote.detector.QualityMeter;
import com.galsario.remote.detector.QualityMonitor;
import com.galsario.remote.player.InputLayout;
import com.galsario.remote.player.RecordingTimerUpdater;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.player.TouchLayout;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.NoopSessionStateBinder;
import com.galsario.remote.session.FeatureSetImpl;
import com.galsario.remote.session.GestureMode;
import com.galsario.remote.session.ModeController;
import com.galsario.remote.session.ResourceContract;
import com.galsario.remote.session.SessionDataStore;
import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.DisconnectReason;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.channel.CmdChannel;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.SessionInputHandler;
import com.galsario.remote.session.mvp.view.DialogView;
import com.galsario.remote.session.toolbar.ControlBarView;
import com.galsario.remote.session.toolbar.ToolbarFeatures;
import com.galsario.remote.session.toolbar.ToolbarPreferences;
import com.galsario.remote.session.toolbar.ToolbarResources;
import com.galsario.remote.session.toolbar.ToolbarState;
import com.galsario.remote.session.toolbar.VoiceToolbar;
import com.galsario.remote.session.widgetview.NetTipController;
import com.galsario.remote.session.widgetview.ToggleImageView;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPanel;
import com.galsario.remote.session.trackpad.TrackpadPanel;
import com.galsario.remote.tracking.QualityEntry;
import com.galsario.remote.utils.SparseCountTracker;
import com.galsario.remote.utils.ToastHelper;
import com.galsario.remote.video.VideoClient;
import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.VideoStreamMatcher;
import com.galsario.remote.video.output.Resource;
import com.galsario.remote.video.output.VideoPlayer;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModelContract;
import com.galsario.remote.video.recorder.mvvm.RecordingResult;
import com.galsario.remote.whiteboard.Whiteboard;
import com.galsario.remote.xpad.XPadPreferences;
import com.galsario.remote.xpad.bar.XPadToolbar;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionPresenter implements com.galsario.remote.session.mvp.presenter.SessionPresenter, DialogView.DialogCallbacks {
    private final Logger mLogger = LoggerFactory.getLogger("ST-SessionView");

    /**
     * Six minutes: 6 * 60 * 1000 = 360000 milliseconds.
     */
    private static final int SESSION_TIMEOUT_MILLIS = 6 * 60 * 1000;
    private static final int MEDIUM_DELAY_MILLIS = 500;
    private static final int SHORT_DELAY_MILLIS = 2000;
    private static final boolean FORCE_HIDE = false;
    private SparseCountTracker countTracker;
    private Activity activity;
    private boolean isStarted;
    private ServerBean serverBean;
    private Integer displayId;
    private boolean isShown;
    private boolean isPaused;
    private ScrollbarPanel scrollbarPanel;
    private TouchLayout touchLayout;
    private RelativeLayout rootLayout;
    private SessionView sessionView;
    private ToolbarState toolbarState;
    private ToggleImageView toggleImageView;
    private ControlBarView controlBarView;
    private ToolbarFeatures toolbarFeatures;
    private NetTipController hintView2;
    private TrackpadPanel trackpadPanel;
    private XPadToolbar xpadToolbar;
    private Whiteboard whiteboard;
    private Map<Integer, ServerBeanArgs> actionOptions;
    private InputLayout inputLayout;
    private GestureCallback mGestureCallback;
    private KeyEventHandler keyEventHandler;
    private ToastHelper toastHelper;
    private KeyEventHandler.KeyCallback mPointerCallback;
    private XPadPreferences xpadPreferences;
    private FlagStore appSettings;
    @Nullable
    private ModeController modeController;
    @NonNull
    private SessionEventHandler.TouchMode mTouchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;
    private SharedPreferences preferences2 = null;
    private final CmdChannel mChannelMgr = new CmdChannel();
    private final SessionInputHandler inputManager = new SessionInputHandler(inputState);
    private final RecordingTimerUpdater frameListener = new RecordingTimerUpdater();
    private final VoiceToolbar connectionMonitor = new VoiceToolbar();
    private boolean isMuted = false;
    private final ObservableState deviceInfo = new ObservableState();
    private final ObservableSettings actionHandler = new ObservableSettings();
    /**
     * Session callbacks below ignore events unless their session id equals this value, which
     * starts at -1.
     */
    private long sessionId = -1;
    private final QualityMeter detector = new QualityMonitor();
    private final ViewInfo displayTracker = new ViewInfo();
    private final MicClient.MicStatusListener audioListener;
    private final AudioSink.StatusListener audioCallback;
    private final ToolbarResources.ResourceObservable<Boolean> audioMuteData;
    private final ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fpsData;
    private final ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> annotationData;
    private final ToolbarResources.ResourceObservable<ToolbarResources.PairResource> menuEvents;
    private final ToolbarResources.ResourceObservable<ToolbarResources.MonitorResource> modeEvents;
    private final ClientServiceConnection serviceBinder;
    private final FeatureSetImpl featureSet;
    private final MutableLiveData<FeatureManager> featureLiveData;
    private final SessionEventHandler eventHandler;
    private final MutableLiveData<Resource> outputLive;
    private final GestureMode sessionFactory;
    private final VideoClient.VideoStatusListener outputCallback;
    private final MutableLiveData<com.galsario.remote.video.recorder.mvvm.Resource<RecordingResult>> recorderLive;
    private final BenchmarkDetectorApi.EmptyBenchmarkListener detectorCallback;
    private final MutableLiveData<ResourceContract.ResourceStatus> networkStatusData;
    private SessionView.ToggleListener sessionCallback2;
    private final Context context;
    private final MutableLiveData<Integer> brightnessData;
    private final MutableLiveData<Integer> displayIdLive;
    private final VideoContainer videoConfig;
    private boolean isReady;
    private final OverlayProviderFactory inputFactory;
    private DialogView mSessionManager;

    @Override
    public void setQuality(int value) {
        // The value is attached to the pending quality entry and reported; if no entry is pending,
        // the value is dropped.
        QualityEntry performanceInfo = hintView2.takePendingInfo();

        if (performanceInfo != null) {
            performanceInfo.setAction(value);
            TrackingReporter.reportEvent(performanceInfo);
        }
    }

    /**
     * Stores the flag and sets the stream matcher's multi mode to its inverse, so passing true
     * turns multi mode off.
     */
    public void setPaused(boolean isMulti) {
        isPaused = isMulti;
        mStreamMatcher.setMultiMode(!isMulti);
    }

    /**
     * Forwards viewport changes to the command channel and maps local touch points to remote
     * coordinates through the current session.
     */
    private class InputCallback implements InputSink.PointerCallback {

        @Override
        public void onViewportChanged(int visible) {
            mChannelMgr.handleResult(visible);
        }

        @Override
        @Nullable
        public ViewInfo mapToRemote(int localX, int localY) {
            // Returns null while there is no session. The session is cast to RemoteSession, so any
            // other session type throws ClassCastException.
            final RemoteSession remote = (RemoteSession) getSession();
            return remote != null ? remote.getPointerCallback().mapToRemote(displayTracker, localX, localY) : null;
        }
    }

    /**
     * Each call hands out a new StylusMouseHandler bound to the shared input handler.
     */
    private class OverlayProviderFactory implements MotionListeners.HandlerProvider {
        @Override
        public MotionListeners.TouchMotionListener get() {
            return new StylusMouseHandler(inputManager);
        }
    }

    /**
     * Toolbar preferences that answer from live session and device state.
     */
    private class ToolbarStateProvider extends ToolbarPreferences {
        public ToolbarStateProvider(SharedPreferences user) {
            super(user);
        }

        @Override
        public boolean supportsLocking() {
            return deviceInfo.isEnabled();
        }

        @Override
        public boolean isLegacyMode() {
            // The server info map must hold an Integer under key 9; a missing entry fails on
            // unboxing.
            return ((Integer) getServerInfoMap().get(9)).intValue() == 8;
        }

        // 0: external and local output, 1: local only, 2: external only, 3: none
        @Override
        public int getOutputMode() {
            // Both outputs are tested first so a session with both reports 0 rather than 1 or 2.
            // With no session the result is 3.
            final BaseSession session = getSession();

            if (session != null) {
                RemoteSession remote = (RemoteSession) session;

                if (remote.outputState.hasExternal() && remote.outputState.hasLocal()) {
                    return 0;
                } else if (remote.outputState.hasLocal()) {
                    return 1;
                } else if (remote.outputState.hasExternal()) {
                    return 2;
                }
            }
            return 3;
        }

        @Override
        public boolean isSessionActive() {
            return deviceInfo.isActive();
        }
    }

    /**
     * Receives session service events. Callbacks drop events for other session ids. Most of them
     * then post the work to eventHandler so state and view changes run there instead of on the
     * calling thread.
     */
    private class SessionServiceCallback extends NoopSessionStateBinder {
        private void applyPriority(int priority) {
            actionHandler.setPriority(priority);
        }

        private void handleAction(DataCommandJson data) {
            handleActionResult(data);
        }

        @MainThread
        private void onPaused(final BaseSession session) {
            mLogger.trace("PAUSE, session:{}", session);

            if (session != null) {
                bindSession(session.sessionId, session);
                RemoteSession remote = (RemoteSession) session;
                remote.getVideoClient().removeStatusListener(outputCallback);
                // With flag 25 set, listeners are detached only when the server has clipboard
                // sync; otherwise they are always detached. This must match the condition in
                // onResumed so attach and detach stay paired.
                boolean isClipSyncNeeded = ((Boolean) appSettings.get(25)).booleanValue() ? serverBean.hasClipboardSync() : true;
                if (isClipSyncNeeded) {
                    AudioSink handle = remote.audioSinks.getSink(2);

                    if (handle != null) {
                        ((MicClient.Handle) handle).setMicStatusListener(null);
                        ((MicClient.Handle) handle).setStatusListener(null);
                    }
                }
            } else {
                mLogger.warn("onSessionPause Illegal Argument session");
            }
        }

        @MainThread
        private void onResumed(final BaseSession session) {
            mLogger.trace("RESUME, session:{}", session);

            if (session == null) {
                return;
            }

            mSessionManager.showNotice(session.sessionId, session.deviceId);
            refreshToolbar();
            attachStream(session.sessionId, session);
            RemoteSession remote = (RemoteSession) session;
            // Paired with the removal in onPaused; each resume adds outputCallback again.
            remote.getVideoClient().addStatusListener(outputCallback);
            // Same condition as in onPaused; the mic listeners set here are cleared there.
            boolean isClipSyncNeeded = ((Boolean) appSettings.get(25)).booleanValue() ? serverBean.hasClipboardSync() : true;
            if (isClipSyncNeeded) {
                AudioSink handle = remote.audioSinks.getSink(2);

                if (handle != null) {
                    ((MicClient.Handle) handle).setMicStatusListener(audioListener);
                    ((MicClient.Handle) handle).setStatusListener(audioCallback);
                }
            }
        }

        private void onStarted(final BaseSession session) {
            mLogger.trace("START session:{}", session);

            if (session == null) {
                return;
            }

            // Only a RemoteSession whose server is a legacy type triggers message 227.
            if (session instanceof RemoteSession && session.server.isLegacyType()) {
                eventHandler.obtainMessage(227).sendToTarget();
            }
        }


        /**
         * handle the stop session event
         *
         * @param session target session
         */
        @MainThread
        private void onStopped(long sessionId, final BaseSession session) {
            mLogger.info("this:{}, STOP, session:{}, mSessionId:{}", this, session, SessionPresenter.this.sessionId);

            // Session info is shown only when bindSession returns true for this id. A null session
            // is shown with no device id and CANCELLED as the reason.
            if (bindSession(sessionId, session)) {
                if (session != null) {
                    mSessionManager.showSessionInfo(sessionId, session.deviceId, session.getDisconnectReason());
                } else {
                    mSessionManager.showSessionInfo(sessionId, null, DisconnectReason.CANCELLED);
                }
            }
        }

        private void onHiddenChanged(boolean isHidden) {
            deviceInfo.setHidden(isHidden);
            // The gesture pad's enabled state follows the hidden flag directly.
            touchLayout.getGesturePad().setEnabled(isHidden).apply();
        }

        private void onPausedChanged(boolean isPaused) {
            deviceInfo.setPaused(isPaused);
            touchLayout.getGesturePad().setFocusable(isPaused).apply();
        }

        /**
         * key and value are parallel arrays, and value must be at least as long as key. Keys other
         * than 18, 19 and 2 are ignored, and an absent 18 or 19 counts as allowed. Example: keys
         * {18, 2} with values {false, true} mark output disabled, set the device active, add
         * feature 1 and publish the pair (false, true).
         */
        private void onPrivilegeChanged(int[] key, boolean[] value) {
            boolean disableOutput = false, disableSend = false;

            for (int i = 0; i < key.length; i++) {
                switch (key[i]) {
                    case 18:
                        disableOutput = !value[i];
                        break;
                    case 19:
                        disableSend = !value[i];
                        break;
                    case 2:
                        deviceInfo.setActive(value[i]);
                        break;
                }
            }
            // Feature 1 stays in the set while either privilege is withdrawn. It is removed once
            // both are allowed again.
            if (disableOutput || disableSend) {
                featureSet.add(1);
            } else {
                featureSet.remove(1);
            }
            menuEvents.setValue(new ToolbarResources.PairResource(!disableOutput, !disableSend));
        }

        private void onActiveChanged(boolean isActive) {
            actionHandler.setActive(isActive);
        }

        @Override
        public void onPauseStateChanged(BaseSession session, boolean isPaused) {
            // super runs for every session; filtering by id happens only afterwards.
            super.onPauseStateChanged(session, isPaused);

            if (session == null || session.sessionId != sessionId) {
                return;
            }
            eventHandler.post(() -> onPausedChanged(isPaused));
        }

        @Override
        @MainThread
        public void onStreamReattach(long sessionId, int vid) {
            mLogger.trace("");
            // Runs only for the bound session and a stream id the matcher accepts. A matcher
            // exception is logged and the reattach is skipped.
            if (sessionId != SessionPresenter.this.sessionId) return;

            try {
                if (!mStreamMatcher.matches(vid)) {
                    mLogger.trace("mismatch vid for reattach");
                    return;
                }
            } catch (RuntimeException e) {
                mLogger.warn("streamMatcher:{} RuntimeException:\n", mStreamMatcher, e);
                return;
            }

            dispatchVideoUpdate(SessionPresenter.this.sessionId, vid, videoConfig);
            checkVideoOutput(SessionPresenter.this.sessionId, vid);
            dispatchVideoChange(SessionPresenter.this.sessionId, vid, videoConfig);

        }

        @Override
        public void onLogIdReady(long sessionId, long logId) {
            mLogger.trace("sessionId:{}, logId:{}", sessionId, logId);
            if (SessionPresenter.this.sessionId != sessionId) return;

            // The log id is stored and audio mute data set only once the session is ready;
            // otherwise this log id is dropped.
            if( isSessionReady()) {
                audioMuteData.setValue(Boolean.TRUE);
                SessionDataStore.INSTANCE.putEventId(SessionPresenter.this.sessionId, logId);
            }
        }

        @Override
        public void onHiddenStateChanged(BaseSession session, boolean isHidden) {
            super.onHiddenStateChanged(session, isHidden);

            if (session == null || session.sessionId != sessionId) {
                return;
            }
            eventHandler.post(() -> onHiddenChanged(isHidden));
        }

        @Override
        public void onSessionReset(BaseSession session) {
            super.onSessionReset(session);
        }

        @Override
        public void onPriorityChanged(BaseSession session, int priority) {
            super.onPriorityChanged(session, priority);

            if (session != null && session.sessionId == sessionId) {
                eventHandler.post(() -> applyPriority(priority));
            }
        }

        @MainThread
        @Override
        public void onSessionStatus(long sessionId, BaseSession.SessionStatus state, BaseSession session) {
            mLogger.trace("status:{}", state);
            if (SessionPresenter.this.sessionId != sessionId) {
                mLogger.warn("onSessionUpdate mismatch sessionId:{}, mSessionId:{}",
                        sessionId, SessionPresenter.this.sessionId);
                return;
            }

            // A session that has already been removed is handled as a stop, which reports
            // CANCELLED.
            if (session == null) {
                mLogger.warn("onSessionUpdate session had removed, sessionId:{}", sessionId);
                onStopped(sessionId, null);
                return;
            }

            // INITILIZED requests a start and START requests a resume, so each reported status
            // leads to the next request. States not listed are ignored.
            switch (state) {
                case STATUS_SESSION_INITILIZED:
                    serviceBinder.startSession(sessionId);
                    break;
                case STATUS_SESSION_START:
                    onStarted(session);
                    serviceBinder.resumeSession(SessionPresenter.this.sessionId);
                    break;
                case STATUS_SESSION_RESUME:
                    onResumed(session);
                    break;
                case STATUS_SESSION_PAUSED:
                    onPaused(session);
                    break;
                case STATUS_SESSION_STOP:
                    onStopped(sessionId, session);
                    break;
            }
        }

        @Override
        public void onActiveStateChanged(BaseSession session, boolean isActive) {
            super.onActiveStateChanged(session, isActive);

            if (session == null || session.sessionId != sessionId) {
                return;
            }
            eventHandler.post(() -> onActiveChanged(isActive));
        }

        @Override
        public void onSessionAction(BaseSession session, DataCommandJson data) {
            super.onSessionAction(session, data);

            if (session == null || session.sessionId != sessionId) {
                return;
            }
            eventHandler.post(() -> handleAction(data));
        }

        @Override
        public void onPrivilegeUpdate(long sessionId, int[] key, boolean[] value) {
            if (sessionId != SessionPresenter.this.sessionId) {
                return;
            }
            eventHandler.post(() -> onPrivilegeChanged(key, value));
        }
    }

    /**
     * Attaches recorder and player output once a matching video stream reports state 0.
     */
    private class VideoSourceListener implements VideoClient.VideoStatusListener {
        private void attachOutput(RemoteSession remote, int vid, VideoPlayer player) {
            RecorderViewModelContract recorderViewModelContract = remote.createRecorder(vid, context);
            if (recorderViewModelContract != null) {
                recorderViewModelContract.get().observe(recorderLive);
                // Recording starts only if isReady is already set; the recorder's results are
                // observed either way.
                if (isReady) {
                    startRecording();
                }
            }
            player.get().observe(outputLive);
        }

        @AnyThread
        @Override
        public void onStatus(int vid, int state) {
            mLogger.trace("video source id:{}, status:{}", vid, state);

            // May be called on any thread; only the output attachment is posted to eventHandler.
            RemoteSession remote = (RemoteSession) getSession();
            if (remote == null) {
                return;
            }

            try {
                // The matcher is given vid before matching. A mismatch, or a RuntimeException from
                // the matcher, drops the status.
                if (!mStreamMatcher.setFId(vid).matches(vid)) {
                    mLogger.warn("mismatch vid:{} with displayId:{}", vid, displayId);
                    return;
                }
            } catch (RuntimeException e) {
                mLogger.warn("streamMatcher:{} RuntimeException:\n", mStreamMatcher, e);
                return;
            }

            // Only state 0 attaches output, and only when the session has a player for vid.
            if (state == 0) {
                VideoPlayer player = remote.getVideoPlayer(vid);

                if (player != null) {
                    eventHandler.post(() -> attachOutput(remote, vid, player));
                }
            }
        }
    }

    /**
     * Tracks viewport changes from the hotkey map and pushes the resulting ViewInfo to the
     * session's pointer callback and the input handler.
     */
    private class ViewportObserver implements Observer {
        /**
         * base holds the largest max size seen while isMuted is false, and last holds the max size
         * seen while isMuted is true. Both start at 0.
         */
        private int baseWidth = 0, baseHeight = 0;
        private int lastWidth = 0, lastHeight = 0;

        @Override
        public void update(Observable o, Object arg) {
            HotkeyMap remoteKeymap = (HotkeyMap) o;
            final int offset_left = remoteKeymap.getOffsetLeft();
            final int offset_top = remoteKeymap.getOffsetTop();
            final int offset_right = remoteKeymap.getOffsetRight();
            final int offset_bottom = remoteKeymap.getOffsetBottom();
            final int surfaceWidth = remoteKeymap.getSurfaceWidth();
            final int surfaceHeight = remoteKeymap.getSurfaceHeight();
            float lastZoom = remoteKeymap.getZoom();

            if (isMuted) {
                // While muted, zoom is rescaled only when the base is larger than the current max
                // size in both dimensions. Example: base width 1920, max width 1280 and zoom 1.5
                // give 1280 * 1.5 / 1920 = 1.0.
                if (baseWidth > remoteKeymap.getMaxWidth() && baseHeight > remoteKeymap.getMaxHeight()) {
                    if (lastWidth != remoteKeymap.getMaxWidth()) {
                        lastWidth = remoteKeymap.getMaxWidth();
                    }

                    if (lastHeight != remoteKeymap.getMaxHeight()) {
                        lastHeight = remoteKeymap.getMaxHeight();
                    }
                    lastZoom = (lastWidth * remoteKeymap.getZoom()) / baseWidth;
                }

            } else {
                // While not muted, base grows only while last is below the max size in both
                // dimensions; it never shrinks.
                if (lastWidth < remoteKeymap.getMaxWidth() && lastHeight < remoteKeymap.getMaxHeight()) {
                    if (baseWidth < remoteKeymap.getMaxWidth()) {
                        baseWidth = remoteKeymap.getMaxWidth();
                    }

                    if (baseHeight < remoteKeymap.getMaxHeight()) {
                        baseHeight = remoteKeymap.getMaxHeight();
                    }
                }
            }

            // A null displayId is sent as 0.
            displayTracker.setZoomRatio(lastZoom)
                    .setSurfaceWidth(surfaceWidth)
                    .setSurfaceHeight(surfaceHeight)
                    .setOffsetLeft(offset_left)
                    .setOffsetTop(offset_top)
                    .setOffsetRight(offset_right)
                    .setOffsetBottom(offset_bottom)
                    .setDisplayId(displayId == null ? 0 : displayId);

            // The window rect is the decor view's visible display frame, which leaves out areas
            // covered by system windows.
            Rect ret = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(ret);
            displayTracker.setWindowRect(ret);

            // The session's pointer callback is updated before the input handler. With no session,
            // only the input handler gets the new info.
            final RemoteSession session = (RemoteSession) getSession();
            if (session != null) {
                session.getPointerCallback().updateViewInfo(displayTracker);
            }
            inputManager.updateViewInfo(displayTracker);
        }
    }


    VideoStreamMatcher mStreamMatcher;

}
