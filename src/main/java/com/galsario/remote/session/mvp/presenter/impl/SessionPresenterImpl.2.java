package com.galsario.remote.session.mvp.presenter.impl;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import com.galsario.remote.FlagStore;
import com.galsario.remote.ViewInfo;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.detector.MonitorState;
import com.galsario.remote.detector.QualityMonitor;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.permission.RuntimePermissionRequester;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.session.CapabilityFlags;
import com.galsario.remote.session.GestureViewModel;
import com.galsario.remote.session.ModeController;
import com.galsario.remote.session.OrientationHelper;
import com.galsario.remote.session.ResourceProvider;
import com.galsario.remote.session.SessionDataStore;
import com.galsario.remote.session.SessionStateContract;
import com.galsario.remote.session.StatusOverlay;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionControlInfo;
import com.galsario.remote.session.builder.SessionMediaControl;
import com.galsario.remote.session.hints.HintController;
import com.galsario.remote.session.input.InputHandlerSelector;
import com.galsario.remote.session.toolbar.ToolbarStates;
import com.galsario.remote.session.tracking.ClipboardTracker;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.SparseCountTracker;
import com.galsario.remote.utils.ToastHelper;
import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.VideoStreamMatcher;
import com.galsario.remote.video.output.VideoPlayer;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;
import com.galsario.remote.xpad.XPadPreferences;
import java.util.Map;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class SessionPresenterImpl implements com.galsario.remote.session.mvp.presenter.SessionPresenter,
        com.galsario.remote.session.mvp.view.DialogView.DialogCallbacks {
    private ToastHelper hintView;
    private Activity activity;
    private com.galsario.remote.session.builder.SessionState sessionBuilder;
    private ServerBean serverBean;
    private Integer displayId;
    private touchstate.TouchStateTracker touchState;
    private com.galsario.remote.session.widgetview.scrollbar.ScrollbarPanel scrollBar;
    private com.galsario.remote.player.PlayerController playerView;
    private com.galsario.remote.session.widgetview.WidgetManager widgetView;
    private RelativeLayout rootLayout;
    private OrientationHelper sessionHelper;
    private com.galsario.remote.session.SessionStateObserver stateObserver;
    private com.galsario.remote.session.toolbar.ToolbarFeatures toolbar;
    private com.galsario.remote.session.toolbar.ToolbarState toolbarView;
    private com.galsario.remote.session.trackpad.TrackpadPanel trackpad;
    private com.galsario.remote.preference.PreferenceStore preferences;
    private com.galsario.remote.xpad.bar.XPadToolbar xpadBar;
    private com.galsario.remote.whiteboard.WhiteboardController whiteboard;
    private Map<Integer, ServerBeanArgs> actionOptions;
    VideoStreamMatcher mStreamMatcher;
    private gesturepad.GestureCallback canvasContainer;
    private app.touch.KeyEventHandler cursorController;
    private SparseCountTracker countTracker;
    private launch.LaunchOptions launchOptions;
    private Observer connectionObserver;
    private app.touch.KeyEventHandler.KeyCallback keyCallback;
    private XPadPreferences xpadManager;
    private FlagStore appSettings;
    private com.galsario.remote.permission.PermissionViewModel permissionManager;
    private launch.LaunchParams launchParams;
    @Nullable
    private ModeController gestureController;
    private final Logger logger = LoggerFactory.getLogger("ST-SessionView");
    @NonNull
    private SessionEventHandler.TouchMode touchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;
    private final app.touch.MotionListeners.GenericMotionWrapper audioStatusHolder = new app.touch.MotionDispatcher();
    private final com.galsario.remote.session.channel.CmdChannel channelManager =
            new com.galsario.remote.session.channel.CmdChannel();
    private final InputHandlerSelector inputState = new InputHandlerSelector();
    private final com.galsario.remote.session.input.SessionInputHandler inputHandler =
            new com.galsario.remote.session.input.SessionInputHandler(inputState);
    private final StatusOverlay keyboardState = new StatusOverlay();
    private final ObservableState deviceInfo = new ObservableState();
    // Connected session id
    private long sessionId = -1L;
    private final sessionmodel.CmdReceiver recordingModel =
            new com.galsario.remote.session.mvp.model.impl.SessionCmdReceiverModel();
    private final sessionmodel.DataReceiver audioModel =
            new com.galsario.remote.session.mvp.model.impl.SessionDataReceiverModel();
    // video statistic monitor
    private final com.galsario.remote.detector.QualityMeter detector = new QualityMonitor();
    private MonitorState connectState = MonitorState.ST_INIT;
    private final androidx.lifecycle.Observer<com.galsario.remote.permission.PermissionResource<Integer>> permissionResult;
    private final com.galsario.remote.session.toolbar.ToolbarResources.Callback<com.galsario.remote.session.toolbar.ToolbarResources.Fps> fpsData;
    private final com.galsario.remote.session.toolbar.ToolbarResources.Callback<com.galsario.remote.session.toolbar.ToolbarResources.Audio> audioQualityData;
    private final androidx.lifecycle.Observer<com.galsario.remote.session.BlankScreenController.State> blankScreenMode;
    private final androidx.lifecycle.Observer<SessionStateContract.Status> annotationLive;
    private final androidx.lifecycle.Observer<com.galsario.remote.session.NetworkMonitor.Status> networkStatusData;
    private final androidx.lifecycle.Observer<com.galsario.remote.session.MicState.Status> hintLive;
    private final androidx.lifecycle.Observer<com.galsario.remote.session.MicState.Policy> qualityLive;
    private final androidx.lifecycle.Observer<ResourceProvider.Resource> featureState;
    private final androidx.lifecycle.Observer<com.galsario.remote.video.recorder.mvvm.Resource<com.galsario.remote.video.recorder.mvvm.RecordingResult>> recorderLive;
    private androidx.lifecycle.Observer<Exception> errorLive;
    private com.galsario.remote.xpad.dialog.HelpDialog hintDialog;
    private final SessionEventHandler eventHandler;
    private com.galsario.remote.session.SessionStateObserver.Listener stateListener;
    private final androidx.lifecycle.Observer<FeatureManager> featureLiveData;
    private final VideoContainer videoConfig;
    private final com.galsario.remote.video.VideoSource.Listener videoListener;
    private final SessionMediaControl.Listener mediaListener;
    private final com.galsario.remote.service.SessionServiceClient serviceClient;
    private final com.galsario.remote.session.mvp.presenter.CmdListener cmdListener;
    private final com.galsario.remote.session.mvp.presenter.DataListener dataListener;
    private final com.galsario.remote.session.mvp.presenter.DataListener secondaryDataListener;
    private final androidx.lifecycle.Observer<com.galsario.remote.video.output.OutputState> videoOutputObserver;
    private final androidx.lifecycle.Observer<clipboard.ClipboardState.Item> clipboardItemObserver;
    private final androidx.lifecycle.Observer<Integer> clipboardDirectionObserver;
    private final androidx.lifecycle.Observer<Integer> gestureModeObserver;
    private final com.galsario.remote.session.ModeSource modeSource;
    private final Context context;
    private com.galsario.remote.session.mvp.view.DialogView sessionView;

    private class InputCallback implements com.galsario.remote.session.input.InputController.PointerCallback {
        @Override
        public void onViewportChanged(int ret) {
            channelManager.handleResult(ret);
        }

        @Override
        @Nullable
        public ViewInfo mapToRemote(int x, int y) {
            // Returns null while no session is bound, so callers get no mapping rather than an
            // exception.
            RemoteSession remoteSession = (RemoteSession) getSession();
            if (remoteSession != null) {
                return remoteSession.getViewMapper().map(displayTracker, x, y);
            }
            return null;
        }
    }

    @WorkerThread
    private boolean attachStream(long sid, @Nullable BaseSession session) {
        logger.trace("sid:{} session:{}", Long.valueOf(sid), session);
        if (session == null) {
            return false;
        }
        RemoteSession remoteSession = (RemoteSession) session;
        recordingModel.attach(remoteSession.cmdReceiver, cmdListener);
        com.galsario.remote.session.receiver.DataChannelReceiver receiver = remoteSession.dataReceiver;
        // Both data listeners are added before start, so they are in place when the receiver
        // begins delivering.
        audioModel.addListener(receiver, trackpad.getDataListener());
        audioModel.addListener(receiver, dataListener);
        audioModel.start(receiver);
        remoteSession.stateObservable.addObserver(stateObserver);
        remoteSession.stateObservable.addObserver(connectionObserver);
        remoteSession.displayObservable.addObserver(stateObserver);
        remoteSession.streamObservable.addObserver(stateObserver);
        remoteSession.mediaControl.addListener(mediaListener);
        eventHandler.post(() -> onSessionBound(session));
        // The follow-up messages are sent only when the launch options ask for them. Each carries
        // arg1 = 1.
        if (launchOptions.isRequested()) {
            eventHandler.obtainMessage(115, 1, 0).sendToTarget();
        }
        if (launchOptions.isSecondaryRequested()) {
            eventHandler.obtainMessage(125, 1, 0).sendToTarget();
        }
        // This check must stay before the ST_INIT check below. A session marked as
        // detection-disabled moves to ST_DISABLE here, so the detector is never started for it.
        if (SessionDataStore.INSTANCE.isDetectionDisabled(sid)) {
            connectState = MonitorState.ST_DISABLE;
        }
        // The detector starts only while the state is still ST_INIT, so a state already moved on,
        // or disabled above, skips it.
        if (connectState == MonitorState.ST_INIT) {
            detector.start((state, value) -> onDetectorStateChanged(state, value));
        }
        inputHandler.bind(sid, serviceClient);
        inputHandler.setServerType(com.galsario.remote.utils.ServerTypes.toInputType(serverBean.macServerType));
        // Throttle input events unless the server reports capability 2
        if (!CapabilityFlags.isSet(sessionBuilder.flags, 2, true)) {
            inputHandler.setEventInterval(65L);
        } else {
            inputHandler.setEventInterval(0L);
        }
        channelManager.bind(sid, serviceClient);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    return;
                }
                RemoteSession remote = (RemoteSession) session;
                // A RuntimeException from the recorder or player lookup is logged and swallowed,
                // so the remaining view-model bindings below still run.
                try {
                    int vid = mStreamMatcher.getTargetId();
                    RecorderViewModel recorder = remote.getRecorder(vid);
                    if (recorder != null) {
                        recorder.get().k(recorderLive);
                    }
                    VideoPlayer player = remote.getVideoOutput(vid);
                    if (player != null) {
                        player.get().k(videoOutputObserver);
                    }
                } catch (RuntimeException e) {
                    logger.warn("bindSession getSourceId exception:\n", e);
                }
                gestureController = new GestureViewModel(modeSource);
                gestureController.getMode().observeForever(gestureModeObserver);
                remote.getSessionViewModel().remoteSettingEnabled.postValue((Boolean) appSettings.get(28));
                remote.getSessionViewModel().clipboardDirection.observeForever(clipboardDirectionObserver);
                remote.getSessionViewModel().clipboardItem.observeForever(clipboardItemObserver);
                remote.getSessionViewModel().blankScreen.observeForever(blankScreenMode);
                remote.getSessionViewModel().sessionStatus.observeForever(annotationLive);
                remote.getSessionViewModel().networkStatus.observeForever(networkStatusData);
                remote.getSessionViewModel().micStatus.observeForever(hintLive);
                qualityLive.h((com.galsario.remote.session.MicState.Policy) remote
                        .getSessionViewModel().micPolicy.getValue());
                remote.getSessionViewModel().micPolicy.observeForever(qualityLive);
                remote.getSessionViewModel().resourceStatus.observeForever(featureState);
                remote.getSessionViewModel().errors.observeForever(errorLive);
                FeatureViewModel.getInstance().get().k(featureLiveData);
                // Preference key 11 is read in support mode and 10 otherwise. A missing value
                // counts as enabled.
                boolean enabled = (Boolean) preferences.getValue(session.builder.isSupportMode() ? 11 : 10, Boolean.TRUE);
                // The toggle is changed only when shouldApply accepts the value. Otherwise it is
                // left as it was.
                if (remote.featureToggle.shouldApply(enabled)) {
                    remote.featureToggle.setEnabled(enabled);
                    remote.featureToggle.apply(enabled);
                }
                ClipboardTracker.bindToolbar(toolbar, session.sessionTracker);
                // Tracking entries 10 and 12 get both an initial and a current value at bind time.
                // Entry 10 uses the same toolbar state for both. Entry 12 differs only in the flag
                // passed to getTrackingValue.
                session.sessionTracker.setInitialValue(10, ClipboardTracker.toTrackingState(toolbarView.getItems()));
                session.sessionTracker.setCurrentValue(10, ClipboardTracker.toTrackingState(toolbarView.getItems()));
                session.sessionTracker.setInitialValue(12, getTrackingValue(remote, true));
                session.sessionTracker.setCurrentValue(12, getTrackingValue(remote, false));
            }
        });
        return true;
    }

    private void refreshToolbar() {
        eventHandler.sendEmptyMessage(615);
    }

    @WorkerThread
    private void dispatchVideoChange(long sid, int vid, VideoContainer provider) {
        Runnable runnable = () -> attachVideoOutput(vid, provider);
        // Runs inline when already on the main thread. From any other thread it is posted to
        // eventHandler and runs after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            eventHandler.post(runnable);
        }
    }

    @androidx.annotation.AnyThread
    private void dispatchVideoUpdate(long sid, int vid, VideoContainer provider) {
        logger.trace("session id:{}, vid:{}, this:{}", Long.valueOf(sid), Integer.valueOf(vid), this);
        Runnable runnable = () -> detachVideoOutput(vid, provider);
        // Same threading rule as dispatchVideoChange: inline on the main thread, posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            eventHandler.post(runnable);
        }
    }

    /**
     * Returns true only when the mode actually changes. A null mode is ignored and leaves
     * touchMode as it was.
     */
    private boolean setTouchMode(@Nullable SessionEventHandler.TouchMode newMode) {
        boolean modeChanged = false;
        if (newMode == null) {
            return false;
        }
        if (!newMode.equals(touchMode)) {
            touchMode = newMode;
            logger.debug("set session touchMode:{}", newMode);
            modeChanged = true;
        }
        return modeChanged;
    }

    @WorkerThread
    private void checkVideoOutput(long sid, int vid) {
        logger.trace("did:{}, vid:{}", displayId, Integer.valueOf(vid));
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            return;
        }
        VideoPlayer player = session.getVideoOutput(vid);
        if (player == null) {
            return;
        }
        com.galsario.remote.video.VideoPolicy policy =
                com.galsario.remote.video.DefaultVideoPolicySupplier.create(context, true);
        // The player is restarted only when the newly created policy differs from its current one.
        // It is stopped before the restart.
        if (!ObjectUtils.equals(policy, player.getPolicy())) {
            logger.debug("VideoOutputPlayer fallback, restart with new policy for vid:{}", Integer.valueOf(vid));
            player.stop();
            player.restart(policy);
        }
    }

    @androidx.annotation.UiThread
    private void showHint(int index) {
        // With no server bean the mode type falls back to 5, which is not among the mode types
        // that suppress the hint dialog below.
        ServerBean bean = serverBean;
        int modeType;
        if (bean != null) {
            modeType = bean.getHintMode();
        } else {
            modeType = 5;
        }
        HintController.Option.Builder optionBuilder = new HintController.Option.Builder();
        boolean hintsEnabled = (Boolean) appSettings.get(5);
        optionBuilder.setDisabled(!hintsEnabled);
        // Index 0 shows the type-1 dialog with no callback. Indexes 1 and 2 show a type-2 dialog,
        // item 0 or 1, when setting 5 is on, or a touch-mode toast when it is off. Any other index
        // does nothing.
        if (index != 0) {
            if (index == 1 || index == 2) {
                if ((Boolean) appSettings.get(5)) {
                    // These mode types never get the touch-mode hint dialog. Mode 2 is skipped
                    // only while deviceInfo is enabled.
                    if (13 == modeType || 12 == modeType || modeType == 0 || 1 == modeType) {
                        return;
                    }
                    if (2 == modeType && deviceInfo.isEnabled()) {
                        return;
                    }
                    optionBuilder.setType(2).setItem(index == 1 ? 0 : 1);
                    sessionView.showHintDialog(optionBuilder.build(), getHintCallback());
                } else {
                    String msgTxt = (index == 1 ? SessionEventHandler.TouchMode.GESTURE_MODE
                            : SessionEventHandler.TouchMode.TRACKPAD_MODE).toString(context);
                    hintView.show(msgTxt, R.drawable.ic_touch_mode);
                }
            }
        } else {
            optionBuilder.setType(1).setItem(0);
            sessionView.showHintDialog(optionBuilder.build(), null);
        }
    }

    private ToolbarStates.StateHolder getServerInfoMap() {
        return toolbar.getStates();
    }

    private void showStateHint() {
        // State 1 shows the active hint and state 3 the waiting hint. Every other state shows
        // nothing.
        int value = (Integer) getServerInfoMap().get(9);
        logger.trace("state:{}", Integer.valueOf(value));
        if (value != 1) {
            if (value == 3) {
                sessionView.showAlert(R.string.state_hint_title, R.string.state_hint_waiting);
            }
        } else {
            sessionView.showAlert(R.string.state_hint_title, R.string.state_hint_active);
        }
    }

    private void scheduleHint() {
        BaseSession session = getSession();
        if (session == null) {
            return;
        }
        SessionControlInfo info = session.getControlInfo();
        if (info == null) {
            return;
        }
        // The flag is set before the notice is shown, so each control info shows its notice at
        // most once, even if scheduleHint runs again.
        if (!info.noticeShown) {
            info.noticeShown = true;
            sessionView.showNotice(info.notice);
        }
        if (!info.hintDisabled) {
            // Remaining hint delay in ms: the configured delay, minus the seconds already elapsed,
            // minus the uptime since startUptime. For example, hintDelaySeconds 30, elapsedSeconds
            // 10, with 5000 ms since startUptime, gives 20000 - 5000 = 15000 ms. A negative result
            // means the moment has passed, and no hint message is queued.
            long delay = (info.hintDelaySeconds - info.elapsedSeconds) * 1000 - (SystemClock.uptimeMillis() - info.startUptime);
            if (delay >= 0L) {
                Message message = eventHandler.obtainMessage(701, info.hintToken);
                eventHandler.sendMessageDelayed(message, delay);
            }
        }
    }

    private int getTrackingValue(RemoteSession sessionRef, boolean value) {
        clipboard.ClipboardState.Item item = sessionRef.getSessionViewModel().clipboardItem.getValue();
        return ClipboardTracker.resolveState(item != null ? item.content : null,
                sessionRef.getSessionViewModel().clipboardDirection.getValue(), value);
    }

    private void updateSessionState() {
        FeatureManager manager = FeatureViewModel.getInstance().getFeatures();
        // Feature 31 decides in support mode and feature 30 otherwise.
        boolean enabled = sessionBuilder.isSupportMode() ? manager.isFeatureOn(31) : manager.isFeatureOn(30);
        long key = sessionId;
        long serverId = sessionBuilder.getServerId();
        sessionView.updateSessionInfo(enabled, key, serverId);
    }

    /**
     * Created lazily and only once. Synchronization keeps concurrent callers from each building a
     * pad; the pad type follows the screen size at first use.
     */
    private synchronized gesturepad.GestureCallback getNetworkClient() {
        if (canvasContainer == null) {
            canvasContainer = new gesturepad.GestureCallback(com.galsario.remote.utils.ViewUtils.isLargeScreen(context)
                    ? new gesturepad.LargeScreenGesturePad() : new gesturepad.DefaultGesturePad());
        }
        return canvasContainer;
    }

    private void setViewState(boolean enabled) {
        sessionView.setViewState(enabled);
    }

    @androidx.annotation.UiThread
    private void switchAnnotation(int mode) {
        logger.debug("request switch annotation to:{}", Integer.valueOf(mode));
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, skip handle annotation");
            return;
        }
        session.getSessionViewModel().switchAnnotation(mode);
        // Only modes 1 and 2 are counted, under tracker entries 3 and 4. Other modes are switched
        // without counting.
        if (1 == mode) {
            session.sessionTracker.incrementCount(3);
        } else if (2 == mode) {
            session.sessionTracker.incrementCount(4);
        }
    }

    private void setPanelVisible(boolean visible) {
        sessionView.setPanelVisible(visible);
    }

    @androidx.annotation.UiThread
    private void checkMicPermission(@NonNull BaseSession session) {
        RemoteSession realSession = (RemoteSession) session;
        if (realSession.mediaControl.isMicOn()) {
            sessionView.showAlert(0, R.string.mic_already_on);
            return;
        }
        if (serverBean.isMicBlocked()) {
            sessionView.showAlert(0, R.string.mic_blocked_by_server);
            return;
        }
        // Toolbar state 9 equal to 8 blocks the mic before the plan and capability checks are
        // reached.
        if (((Integer) toolbar.getStates().get(9)).intValue() == 8) {
            sessionView.showAlert(0, R.string.mic_blocked_by_toolbar);
            return;
        }
        FeatureManager fm = FeatureViewModel.getInstance().getFeatures();
        // Support mode checks feature 41 alone. Other sessions check team feature 40 for
        // "business_team" with false as the fallback.
        if (sessionBuilder.isSupportMode() ? !fm.isFeatureAllowed(41) : !fm.isTeamFeatureAllowed("business_team", 40, false)) {
            sessionView.showAlert(0, R.string.mic_not_in_plan);
            return;
        }
        // Capability 6 is checked with false as the third argument, while the input throttle check
        // passes true.
        if (!CapabilityFlags.isSet(sessionBuilder.flags, 6, false)) {
            sessionView.showAlert(0, R.string.mic_not_supported);
            return;
        }
        if (serverBean.isAudioSupported() && realSession.audioCapability.supports(3)) {
            // The count is incremented before the permission request, so it is recorded whatever
            // the user answers.
            session.sessionTracker.incrementCount(5);
            permissionManager.requestPermission(activity, 102,
                    new RuntimePermissionRequester(new String[]{"android.permission.RECORD_AUDIO"}, 102),
                    false).k(permissionResult);
            return;
        }
        sessionView.showAlert(0, R.string.mic_unavailable);
    }

    private void setItemEnabled(boolean enabled) {
        sessionView.setItemEnabled(enabled);
    }

    @androidx.annotation.UiThread
    private void setMicEnabled(boolean enable) {
        logger.trace("enable:{}", Boolean.valueOf(enable));
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, call redirect mic");
            return;
        }
        // Enabling does not start the mic directly; it only requests RECORD_AUDIO with code 103.
        // Disabling sends audio command 0 first and then closes sink 1 if one exists.
        if (enable) {
            permissionManager.requestPermission(activity, 103,
                    new RuntimePermissionRequester(new String[]{"android.permission.RECORD_AUDIO"}, 103),
                    false).k(permissionResult);
        } else {
            sendAudioCommand(0);
            com.galsario.remote.audio.AudioSink sink = session.mediaControl.getSink(1);
            if (sink != null) {
                sink.close();
            }
        }
    }

    private void setOverlayVisible(boolean visible) {
        sessionView.setOverlayVisible(visible);
    }

    private void setStreamEnabled(boolean enabled) {
        logger.trace("");
        // Uses a local copy of sessionHelper. When it is null, neither the helper nor the toolbar
        // is told about the stream state.
        OrientationHelper helper = sessionHelper;
        if (helper != null) {
            if (enabled) {
                helper.enable();
            } else {
                helper.disable();
            }
            toolbarView.onStreamStateChanged(enabled);
        }
    }

    private void setIndicatorVisible(boolean visible) {
        sessionView.setIndicatorVisible(visible);
    }

    private void handleSavedBundle(@Nullable Bundle arguments) {
        logger.trace("");
        // A null bundle is ignored. Otherwise the arguments are confirmed first when needsConfirm
        // is set, and stored directly when it is not.
        if (arguments == null) {
            return;
        }
        ServerBeanArgs args = ServerBeanArgs.fromBundle(arguments);
        if (args.needsConfirm) {
            sessionView.confirmArgs(args);
        } else {
            storeVideoInfo(args);
        }
    }

    private void setBadgeVisible(boolean visible) {
        sessionView.setBadgeVisible(visible);
    }

    private void handleRestoredBundle(@Nullable Bundle arguments) {
        logger.trace("");
        // Same handling as handleSavedBundle: null is ignored, and needsConfirm decides between
        // confirming and storing.
        if (arguments == null) {
            return;
        }
        ServerBeanArgs args = ServerBeanArgs.fromBundle(arguments);
        if (args.needsConfirm) {
            sessionView.confirmArgs(args);
        } else {
            storeVideoInfo(args);
        }
    }

    private void setShortcutVisible(boolean visible) {
        sessionView.setShortcutVisible(visible);
    }

    @androidx.annotation.UiThread
    private void handleRecording(boolean enable) {
        logger.trace("enable:{}", Boolean.valueOf(enable));
        RemoteSession session = (RemoteSession) getSession();
        // The recorder is looked up before the enable branch, because stopping below happens only
        // when a view model was obtained.
        RecorderViewModel viewModel = null;
        try {
            int vid = mStreamMatcher.getTargetId();
            if (session != null) {
                viewModel = session.obtainRecorder(vid, context);
            }
            if (viewModel != null) {
                viewModel.get().k(recorderLive);
            } else {
                logger.warn("handleRecording can't handle recording with vid:{}", Integer.valueOf(vid));
            }
        } catch (RuntimeException e) {
            logger.warn("handleRecording getSourceId exception:\n", e);
        }
        if (enable) {
            // Storage permissions are only needed before Android 10
            if (Build.VERSION.SDK_INT >= 29) {
                startRecording();
            } else {
                String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                permissionManager.requestPermission(activity, 101,
                        new RuntimePermissionRequester(permissions, 101), false).k(permissionResult);
            }
        } else if (viewModel != null) {
            stopRecording();
        }
    }

    private void showHintItem(int item, int state) {
        // State 1 sets the bundle flag to true and any other state sets it to false. Item 3
        // ignores state.
        switch (item) {
            case 1: {
                Bundle options = new Bundle();
                options.putBoolean("SHOW_NEXT_ITEM", 1 == state);
                sessionView.showHelp(hintDialog, options);
                break;
            }
            case 2: {
                Bundle options = new Bundle();
                options.putBoolean("HELP_HINT_FINISH", 1 == state);
                sessionView.showXpadHelp(secondaryXpadDialog, options);
                break;
            }
            case 3:
                sessionView.showDisplayHint(null, null);
                break;
            default:
                logger.error("No this item");
                break;
        }
    }
}
