package com.galsario.remote.session.mvp.presenter.impl;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import annotation.AnnotationController;
import arrowkey.ArrowKeyPad;
import audiostate.StateFlags;
import canvas.CanvasContainer;
import keyboard.KeyboardController;
import overlay.DefaultOverlayProvider;
import overlay.OverlayFactory;
import overlay.OverlayManager;
import app.capability.AudioQuality;
import quality.PolicyEvaluator;
import quality.QualityLimits;
import quality.QualityPolicy;
import model.SessionCmdReceiver;
import model.SessionDataReceiver;

import com.galsario.remote.AppSettings;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.audio.MicClient;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.FeatureObservable;
import com.galsario.remote.bean.KeyMapping;
import com.galsario.remote.bean.MonitorInfo;
import com.galsario.remote.bean.ObservableSettings;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.feature.Features;
import com.galsario.remote.bean.feature.Team;
import com.galsario.remote.detector.BenchmarkDetector;
import com.galsario.remote.detector.QualityMeter;
import com.galsario.remote.detector.QualityMonitor;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.login.LoginManager;
import com.galsario.remote.permission.PermissionRequest;
import com.galsario.remote.permission.PermissionRequester;
import com.galsario.remote.permission.PermissionResult;
import com.galsario.remote.player.PlayerController;
import com.galsario.remote.player.PlayerView;
import com.galsario.remote.player.RecordingTimerUpdater;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.preference.PreferenceStore;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.service.ClientServiceBinder;
import com.galsario.remote.service.ClientServiceConnector;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.ServiceListenerAdapter;
import com.galsario.remote.session.AudioQualityController;
import com.galsario.remote.session.BitSetUtils;
import com.galsario.remote.session.FpsController;
import com.galsario.remote.session.GestureModes;
import com.galsario.remote.session.LimitationSet;
import com.galsario.remote.session.LoginPrompt;
import com.galsario.remote.session.ModeController;
import com.galsario.remote.session.ResourceChecks;
import com.galsario.remote.session.ResourceProvider;
import com.galsario.remote.session.SessionNotifier;
import com.galsario.remote.session.builder.SessionStatus;
import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.StatusOverlay;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.session.builder.SessionMediaControl;
import com.galsario.remote.session.builder.SessionOptions;
import com.galsario.remote.session.builder.SessionState;
import com.galsario.remote.session.builder.WatermarkInfo;
import com.galsario.remote.session.channel.CmdChannel;
import com.galsario.remote.session.input.InputEventHandler;
import com.galsario.remote.session.input.InputHandlerSelector;
import com.galsario.remote.session.mvp.model.impl.SessionCmdReceiverModel;
import com.galsario.remote.session.mvp.model.impl.SessionDataReceiverModel;
import com.galsario.remote.session.mvp.presenter.MonitorPresenter;
import com.galsario.remote.session.mvp.presenter.SessionCallback;
import com.galsario.remote.session.mvp.presenter.SessionToolbarCallback;
import com.galsario.remote.session.mvp.view.DialogView;
import com.galsario.remote.session.mvp.view.GestureIconView;
import com.galsario.remote.session.toolbar.ControlBarView;
import com.galsario.remote.session.toolbar.DisplayModes;
import com.galsario.remote.session.toolbar.FpsOptions;
import com.galsario.remote.session.toolbar.KeyboardToolbar;
import com.galsario.remote.session.toolbar.SessionToolbar;
import com.galsario.remote.session.toolbar.ToolbarActions;
import com.galsario.remote.session.toolbar.ToolbarPreferences;
import com.galsario.remote.session.toolbar.ToolbarResources;
import com.galsario.remote.session.tracking.TrackingValues;
import com.galsario.remote.session.trackpad.TrackpadController;
import com.galsario.remote.session.widgetview.CursorIndicator;
import com.galsario.remote.session.widgetview.HintBar;
import com.galsario.remote.session.widgetview.KeyInputPanel;
import com.galsario.remote.session.widgetview.WidgetLayout;
import com.galsario.remote.session.widgetview.WidgetPosition;
import com.galsario.remote.session.widgetview.scrollbar.ScrollBarController;
import com.galsario.remote.tracking.QualityHint;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.SparseCountTracker;
import com.galsario.remote.utils.ToastHelper;
import com.galsario.remote.utils.WatermarkDrawable;
import com.galsario.remote.video.RenderCallback;
import com.galsario.remote.video.RenderTarget;
import com.galsario.remote.video.Renderer;
import com.galsario.remote.video.RendererFactory;
import com.galsario.remote.video.VideoStreamMatcher;
import com.galsario.remote.video.output.VideoOutputPlayer;
import com.galsario.remote.video.output.VideoOutputState;
import com.galsario.remote.video.recorder.FileCleaner;
import com.galsario.remote.video.recorder.SessionRecOption;
import com.galsario.remote.video.recorder.mvvm.RecordResult;
import com.galsario.remote.video.recorder.mvvm.Resource;
import com.galsario.remote.whiteboard.Whiteboard;
import com.galsario.remote.whiteboard.WhiteboardConfig;
import com.galsario.remote.xpad.XPadPreferences;
import com.galsario.remote.xpad.bar.XPadToolbar;
import com.galsario.remote.xpad.dialog.XPadDialogListener;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import android.content.DialogInterface;
import android.os.SystemClock;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import com.galsario.remote.DisplayPoint;
import com.galsario.remote.audio.AudioChannel;
import com.galsario.remote.bean.SessionActionOption;
import com.galsario.remote.bean.SessionActionResult;
import com.galsario.remote.bean.SessionActionState;
import com.galsario.remote.bean.feature.FeatureSet;
import com.galsario.remote.detector.DefaultDetector;
import com.galsario.remote.detector.Detector;
import com.galsario.remote.detector.DetectorGroup;
import com.galsario.remote.detector.FrameDetector;
import com.galsario.remote.permission.PermissionManager;
import com.galsario.remote.preference.SessionPreferences;
import com.galsario.remote.service.ServiceBinder;
import com.galsario.remote.session.BlankScreen;
import com.galsario.remote.session.ConnectionStatus;
import com.galsario.remote.session.GestureState;
import com.galsario.remote.session.InputModeHolder;
import com.galsario.remote.session.NetworkStatus;
import com.galsario.remote.session.OrientationHelper;
import com.galsario.remote.session.SessionChannelBridge;
import com.galsario.remote.session.SessionInfo;
import com.galsario.remote.session.SessionManager;
import com.galsario.remote.session.SessionOverlay;
import com.galsario.remote.session.builder.Session;
import com.galsario.remote.session.builder.VideoStreamObservable;
import com.galsario.remote.session.channel.SessionChannel;
import com.galsario.remote.session.input.InputDispatcher;
import com.galsario.remote.session.input.InputHandler;
import com.galsario.remote.session.input.InputState;
import com.galsario.remote.session.mvp.presenter.Presenter;
import com.galsario.remote.session.mvp.presenter.PresenterReceiverListener;
import com.galsario.remote.session.mvp.view.PanIconView;
import com.galsario.remote.session.receiver.SessionReceiver;
import com.galsario.remote.session.remote.RemoteControl;
import com.galsario.remote.session.toolbar.ConnectionMonitor;
import com.galsario.remote.session.toolbar.ToolbarObserver;
import com.galsario.remote.session.toolbar.ToolbarState;
import com.galsario.remote.session.trackpad.Trackpad;
import com.galsario.remote.session.widgetview.WidgetController;
import com.galsario.remote.utils.rolling.RollingFileName;
import com.galsario.remote.video.VideoConfig;
import com.galsario.remote.video.VideoDecoder;
import com.galsario.remote.video.output.OutputEvent;
import com.galsario.remote.video.recorder.RecordingFileNameBuilder;
import com.galsario.remote.video.recorder.RecordingOption;
import com.galsario.remote.video.recorder.mvvm.RecorderStatus;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;
import com.galsario.remote.xpad.XpadManager;
import com.galsario.remote.xpad.bar.XpadBar;
import dpad.DirectionPad;
import render.FrameDispatcher;
import ui.AudioStatus;
import ui.DefaultAudioStatus;
import ui.PresenterHost;
import android.graphics.Rect;
import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;
import gesture.GestureCallback;
import gesture.HotkeyMap;
import app.touch.KeyEventHandler;
import app.touch.MotionListeners;
import app.touch.StylusMouseHandler;
import com.galsario.remote.ViewInfo;
import com.galsario.remote.FlagStore;
import com.galsario.remote.bean.DataCommandJson;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.detector.BenchmarkDetectorApi;
import com.galsario.remote.player.InputLayout;
import com.galsario.remote.player.TouchLayout;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.NoopSessionStateBinder;
import com.galsario.remote.session.FeatureSetImpl;
import com.galsario.remote.session.GestureMode;
import com.galsario.remote.session.ResourceContract;
import com.galsario.remote.session.SessionDataStore;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.DisconnectReason;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.SessionInputHandler;
import com.galsario.remote.session.toolbar.ToolbarFeatures;
import com.galsario.remote.session.toolbar.VoiceToolbar;
import com.galsario.remote.session.widgetview.NetTipController;
import com.galsario.remote.session.widgetview.ToggleImageView;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPanel;
import com.galsario.remote.session.trackpad.TrackpadPanel;
import com.galsario.remote.tracking.QualityEntry;
import com.galsario.remote.video.VideoClient;
import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.output.VideoPlayer;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModelContract;
import com.galsario.remote.video.recorder.mvvm.RecordingResult;
import java.util.Observable;

/**
 * This presenter drives one remote session. Toolbar, service and session events become handler
 * messages and are handled in handleMessage, and LiveData observers keep the toolbar resources and
 * saved preferences in step with the session's controllers.
 */
public class SessionPresenter implements SessionToolbarCallback, DialogView.DialogCallbacks {

    private static final int HINT_DELAY_MS = 500;
    private ToastHelper hintView;
    private Activity activity;
    private boolean backgrounded;
    private ServerInfoBean serverInfo;
    private SessionOptions sessionOptions;
    private SessionConfig connectionInfo;
    private ServerBean serverBean;
    private SessionRecOption.Provider recOptionProvider;
    private Integer monitorIndex;
    private boolean doUnbindWhenExit;
    private boolean isAudioActive;
    private ArrowKeyPad arrowKeyPad;
    private ScrollBarController scrollBar;
    private PlayerView playerView;
    private WidgetLayout widgetView;
    private RelativeLayout watermarkLayout;
    private SessionView sessionView;
    private GestureIconView gestureView;
    private KeyboardToolbar keyboardToolbar;
    private CursorIndicator cursorIndicator;
    private ToolbarPreferences toolbarPrefs;
    private ToolbarActions toolbarActions;
    private HintBar hintBar;
    private TrackpadController trackpad;
    private PreferenceStore preferences;
    private XPadToolbar xpadBar;
    private Whiteboard whiteboard;
    private Map<Integer, KeyMapping> keyMappings;
    VideoStreamMatcher videoStream;
    private PlayerController playerController;
    private CanvasContainer canvasContainer;
    private OverlayManager overlayManager;
    private SparseCountTracker countTracker;
    private java.util.Observer settingsObserver;
    private OverlayManager.Listener overlayListener;
    private XPadPreferences xpadManager;
    private KeyInputPanel keyInputPanel;
    private AppSettings appSettings;
    private PermissionRequester permissionRequester;
    private SessionNotifier sessionNotifier;
    private KeyboardController keyboardController;
    @Nullable
    private ModeController modeController;
    private final Logger logger = LoggerFactory.getLogger("ST-SessionView");
    @NonNull
    private SessionEventHandler.TouchMode touchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;
    private final OverlayFactory.Provider overlayProvider = new DefaultOverlayProvider();
    private SharedPreferences preferences2 = null;
    private final CmdChannel channel = new CmdChannel();
    private final InputHandlerSelector inputSelector = new InputHandlerSelector();
    private final InputEventHandler inputEvents = new InputEventHandler(inputSelector);
    private final StatusOverlay statusOverlay = new StatusOverlay();
    private final LoginPrompt loginPrompt = new LoginPrompt(channel);
    private final RecordingTimerUpdater recordingIndicator = new RecordingTimerUpdater();
    private final ControlBarView controlBar = new ControlBarView();
    private boolean smoothMode = false;
    private boolean flagD = false;
    private boolean flagE = false;
    private final ObservableState observableState = new ObservableState();
    private final ObservableSettings observableSettings = new ObservableSettings();
    /**
     * The session id is -1 until it is assigned.
     */
    private long sessionId = -1L;
    private final SessionCmdReceiver cmdModel = new SessionCmdReceiverModel();
    private final SessionDataReceiver dataModel = new SessionDataReceiverModel();
    private final QualityMeter qualityMeter = new QualityMonitor();
    private final KeyInputPanel.OnSendListener sendListener = new KeyInputPanel.OnSendListener() {
        @Override
        public void onSend(String text) {
            // The text always goes to the current sessionId, so a send before the id is assigned
            // uses the default -1.
            SessionPresenter.this.connector.sendText(SessionPresenter.this.sessionId, text);
        }
    };
    private final int touchSlop;
    private final int touchSlopMax;
    private final Observer<PermissionResult<Integer>> permissionObserver;
    private final MicClient.StatusListener micListener;
    private final AudioSink.StatusListener audioListener;
    private final Handler.Callback handlerCallback;
    private final SessionView.ToolbarStates toolbarStates;
    private final ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> screenState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.PolicyResource> policyState;
    private final ToolbarResources.ResourceObservable<Boolean> flagState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fpsState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.AudioQualityResource> audioQualityState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> annotationState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.VideoQualityResource> videoQualityState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.TouchModeResource> touchModeState;
    private final Observer<SessionStatus.State> stateObserver;
    private final LifecycleHelper lifecycleHelper;

    public SessionPresenter(Context context, DialogView dialogView) {
        touchSlop = 5000;
        touchSlopMax = 10000;
        permissionObserver = this::handlePermissionResult;
        micListener = new MicClient.StatusListener() {
            private void showNotice() {
                SessionPresenter.this.view.showMessage(R.string.mic_notice_title, R.string.mic_notice_message);
            }

            private void onMicStarted() {
                SessionPresenter.this.getFeatureStates().set(9, 4);
            }

            private void onMicDenied() {
                SessionPresenter.this.getFeatureStates().set(9, 3);
            }

            private void onMicStopped() {
                SessionPresenter.this.getFeatureStates().set(9, 5);
            }

            @Override
            public void onMicStatus(int status) {
                // Only mic statuses 2, 3, 5 and 6 are handled, and each is posted through handler.
                // Every other status is ignored.
                switch (status) {
                    case 2:
                        SessionPresenter.this.handler.post(this::onMicStarted);
                        break;
                    case 3:
                        SessionPresenter.this.handler.post(this::onMicStopped);
                        break;
                    case 5:
                        SessionPresenter.this.handler.post(this::showNotice);
                        break;
                    case 6:
                        SessionPresenter.this.handler.post(this::onMicDenied);
                        break;
                    default:
                        break;
                }
            }
        };
        audioListener = new AudioSink.StatusListener() {
            private void onRecordingStarted() {
                SessionPresenter.this.getFeatureStates().set(9, 8);
            }

            private void showNotice() {
                SessionPresenter.this.view.showMessage(R.string.mic_notice_title, R.string.mic_notice_message);
            }

            private void onRecordingStopped() {
                SessionPresenter.this.getFeatureStates().set(9, 9);
            }

            @Override
            public void onStatusChanged(int status) {
                SessionPresenter.this.logger.debug("redirect mic recorder status:{}", Integer.valueOf(status));
                // Only recorder statuses 2, 3 and 4 are handled. Others are logged and ignored.
                switch (status) {
                    case 2:
                        SessionPresenter.this.handler.post(this::onRecordingStarted);
                        break;
                    case 3:
                        SessionPresenter.this.handler.post(this::onRecordingStopped);
                        break;
                    case 4:
                        SessionPresenter.this.handler.post(this::showNotice);
                        break;
                    default:
                        break;
                }
            }
        };
        handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 100:
                        updateGestureMode(0);
                        keyboardController.hide();
                        break;
                    case 101: {
                        // Only gesture mode maps to 1 and trackpad mode maps to 2. Any other mode,
                        // or a null modeController, changes nothing.
                        SessionEventHandler.TouchMode mode = (SessionEventHandler.TouchMode) message.obj;
                        if (modeController != null) {
                            if (SessionEventHandler.TouchMode.GESTURE_MODE == mode) {
                                modeController.setMode(1);
                                break;
                            }
                            if (SessionEventHandler.TouchMode.TRACKPAD_MODE == mode) {
                                modeController.setMode(2);
                            }
                        }
                        break;
                    }
                    case 102:
                        // This toggles the keyboard. It hides only when the toolbar opened it. A
                        // keyboard shown from any other source is shown again by the toolbar.
                        if (keyboardController.isShownBy(KeyboardController.Source.TOOLBAR)) {
                            keyboardController.hide();
                            break;
                        }
                        keyboardController.show();
                        break;
                    case 104: {
                        // The enum ordinal is sent as the option value, so reordering SwitchMode
                        // changes what the session receives. A null mode skips the option but
                        // still refreshes the trackpad.
                        SessionState.SwitchMode switchMode = (SessionState.SwitchMode) message.obj;
                        if (switchMode != null) {
                            SessionState session = getSession();
                            if (session != null) {
                                session.setOption(ClientService.ClientOption.OPT_LEGACY_SWITCH_MONITOR, switchMode.ordinal());
                            }
                        }
                        trackpad.refresh();
                        break;
                    }
                    case 105:
                        view.showMonitorDialog(getMonitorInfo());
                        break;
                    case 106: {
                        int monitor = (Integer) message.obj;
                        SessionState session = getSession();
                        // Switching to "all" monitors is recorded in usage before the switch. The
                        // trackpad is refreshed even when there is no session.
                        if (session != null && MonitorInfo.Index.isAll(monitor)) {
                            session.usage.setMonitorChanged(Boolean.TRUE);
                        }
                        if (session != null) {
                            ((RemoteSession) session).switchMonitor(monitor);
                        }
                        trackpad.refresh();
                        break;
                    }
                    case 108:
                        sessionView.toggle();
                        break;
                    case 109:
                        // Xpad and whiteboard are kept mutually exclusive. Opening xpad stops a
                        // running whiteboard and detaches its command receiver, and message 110
                        // hides xpad before starting the whiteboard.
                        if (whiteboard != null && whiteboard.isRunning()) {
                            whiteboard.stop();
                            if (getSession() != null) {
                                whiteboard.detachCmdReceiver(((RemoteSession) getSession()).cmdReceiver);
                            }
                        }
                        // The xpad bar is created lazily on the first toggle and reused
                        // afterwards. Message 501 with false releases it, so the next 109 builds a
                        // new one.
                        if (xpadBar == null) {
                            xpadBar = new XPadToolbar(context, playerView, handler, serverInfo, channel, inputEvents);
                            playerController.bringToFront();
                            // The guide is shown at most once. Its flag is cleared before the
                            // guide opens, and the break skips the toggle so the guide's own
                            // callbacks decide what happens next.
                            if (xpadManager.shouldShowGuide(true)) {
                                xpadManager.setShowGuide(false);
                                view.showXPadGuide(getXPadGuideCallback());
                                break;
                            }
                            startXPad();
                        }
                        if (xpadBar.isShown()) {
                            xpadBar.hide();
                        } else {
                            xpadBar.show();
                        }
                        keyboardController.hide();
                        break;
                    case 110:
                        if (xpadBar != null && xpadBar.isShown()) {
                            xpadBar.hide();
                        }
                        // The whiteboard is built once and reused across start and stop. Its
                        // receivers are attached only while it runs and detached on every stop
                        // path, so one session never holds duplicate registrations.
                        if (whiteboard == null) {
                            whiteboard = new Whiteboard();
                            whiteboard.init(playerView, playerController, serverInfo, canvasContainer, channel,
                                    inputEvents);
                            whiteboard.setCommandModeListener(commandModeListener);
                            whiteboard.setHandler(handler);
                        }
                        if (!whiteboard.isRunning()) {
                            if (getSession() != null) {
                                whiteboard.attachCmdReceiver(((RemoteSession) getSession()).cmdReceiver);
                                whiteboard.attachDataReceiver(((RemoteSession) getSession()).dataReceiver);
                            }
                            whiteboard.start();
                            if (WhiteboardConfig.fullScreen) {
                                view.enterWhiteboard();
                            }
                        } else {
                            // A failure leaving full-screen whiteboard is swallowed so that stop
                            // and receiver detach still run.
                            try {
                                if (WhiteboardConfig.fullScreen) {
                                    view.leaveWhiteboard();
                                }
                            } catch (Exception e) {
                            }
                            whiteboard.stop();
                            if (getSession() != null) {
                                whiteboard.detachCmdReceiver(((RemoteSession) getSession()).cmdReceiver);
                                whiteboard.detachDataReceiver(((RemoteSession) getSession()).dataReceiver);
                            }
                            // After the whiteboard closes, the toolbar is restored, and the
                            // trackpad is shown again if the touch mode is trackpad.
                            sessionView.restore();
                            if (SessionEventHandler.TouchMode.TRACKPAD_MODE.equals(touchMode)) {
                                trackpad.show();
                            }
                        }
                        keyboardController.hide();
                        break;
                    case 111: {
                        logger.info("SESSION_EVENT_SHOW_KEYBOARD arg1:{}, arg2:{}",
                                Integer.valueOf(message.arg1), Integer.valueOf(message.arg2));
                        SessionState session = getSession();
                        if (session != null
                                && !Boolean.TRUE.equals(((RemoteSession) session).getToolbox().viewOnlyMode.getValue())) {
                            keyboardController.show();
                        }
                        break;
                    }
                    case 112:
                        keyboardController.hide();
                        break;
                    case 114:
                        logger.trace("SESSION_EVENT_ENABLE_AUTO_LOGIN_DLG, enable:{}", Integer.valueOf(message.arg1));
                        // arg1 1 shows the login prompt and anything else hides it. The prompt
                        // handlers are cleared first so no earlier confirm or cancel action is
                        // reused.
                        if (1 == message.arg1) {
                            String user;
                            if (serverBean != null) {
                                String domain = serverBean.getDomain();
                                if (!TextUtils.isEmpty(domain)) {
                                    user = domain + "\\" + serverBean.getUserName();
                                } else {
                                    user = serverBean.getUserName();
                                }
                            } else {
                                user = null;
                            }
                            loginPrompt.setOnConfirm(null).setOnCancel(null).show(context, user, playerController);
                            break;
                        }
                        loginPrompt.hide(playerController);
                        break;
                    case 115: {
                        RemoteSession session = (RemoteSession) getSession();
                        if (session != null) {
                            // A positive arg1 registers the command model with the session's
                            // receiver, and zero or a negative value unregisters it. Nothing
                            // happens while there is no session.
                            if (message.arg1 > 0) {
                                cmdModel.register(session.cmdReceiver, sessionCallback);
                            } else {
                                cmdModel.unregister(session.cmdReceiver);
                            }
                        }
                        break;
                    }
                    case 116: {
                        boolean enable = (Boolean) message.obj;
                        toggleRecording(enable);
                        break;
                    }
                    case 118:
                        logger.debug("SESSION_EVENT_SWITCH_SHARP_SMOOTH, --> {}", message.arg1 > 0 ? "Smooth" : "Sharp");
                        smoothMode = message.arg1 > 0;
                        break;
                    case 119: {
                        int status = message.arg1;
                        String name;
                        // The server display name falls back to an empty string when no session
                        // exists, so the UAC dialogs still get a non-null name.
                        if (getSession() != null) {
                            name = getSession().server.getDisplayName();
                        } else {
                            name = "";
                        }
                        logger.trace("SESSION_EVENT_UAC_STATUS_CHANGE, status:{}", Integer.valueOf(status));
                        switch (status) {
                            case 0:
                                statusOverlay.show(context.getString(R.string.uac_processing));
                                break;
                            case 1:
                                statusOverlay.dismiss();
                                break;
                            case 2:
                                statusOverlay.show(context.getString(R.string.uac_waiting));
                                break;
                            case 3:
                                statusOverlay.dismiss();
                                break;
                            case 4:
                                view.showUacDialog(getUacListener(), 1, name);
                                break;
                            case 5:
                            // Statuses 5, 7, 9 and 13 close both the overlay and the dialog. 10
                            // and 11 toggle file transfer only when toolbar actions exist. Unknown
                            // statuses are ignored.
                            case 7:
                            case 9:
                                statusOverlay.dismiss();
                                view.dismissUacDialog();
                                break;
                            case 6:
                                view.showUacDialog(getUacListener(), 2, name);
                                break;
                            case 8:
                                view.showUacNotice(getUacListener(), 3);
                                break;
                            case 10:
                                if (toolbarActions != null) {
                                    toolbarActions.setFileTransferEnabled(true);
                                }
                                break;
                            case 11:
                                if (toolbarActions != null) {
                                    toolbarActions.setFileTransferEnabled(false);
                                }
                                break;
                            case 12:
                                view.showUacNotice(getUacListener(), 4);
                                break;
                            case 13:
                                statusOverlay.dismiss();
                                view.dismissUacDialog();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 120:
                        hintView.showText(touchMode.toString(context), R.drawable.hint_background);
                        break;
                    case 125:
                        overlayManager.setEnabled(message.arg1 > 0);
                        break;
                    case 126:
                    case 127:
                        view.showObserverEnded(1);
                        break;
                    // Quit asks the service to quit, while 202 and 203 close the view first and
                    // then stop the session. 203 also reports the server as removed before
                    // closing.
                    case 200:
                        logger.info("SESSION_EVENT_QUIT, result:{}", Integer.valueOf(message.arg2));
                        connector.quitSession(sessionId);
                        break;
                    case 202:
                        view.finishSession(sessionId);
                        connector.stopSession(sessionId);
                        break;
                    case 203:
                        view.onServerRemoved(serverBean);
                        view.finishSession(sessionId);
                        connector.stopSession(sessionId);
                        break;
                    case 204:
                        onSessionInfo((Bundle) message.obj);
                        break;
                    case 205:
                        onSessionWarning((Bundle) message.obj);
                        break;
                    case 206:
                        view.showMessage(R.string.display_alert_title, R.string.display_alert_message);
                        break;
                    case 207:
                        view.showMessage(R.string.display_alert_title, R.string.unsupported_message);
                        break;
                    case 208:
                        onSessionNotice((Bundle) message.obj);
                        break;
                    case 209:
                        view.showMessage(R.string.connection_alert_title, R.string.connection_alert_message);
                        break;
                    case 210:
                        view.showMessage(R.string.connection_alert_title, R.string.unsupported_message);
                        break;
                    case 211:
                        view.showMessage(R.string.service_alert_title, R.string.unsupported_message);
                        break;
                    case 212:
                        view.showMessage(R.string.connection_alert_title, R.string.retry_alert_message);
                        break;
                    case 213:
                        keyInputPanel.show();
                        break;
                    case 214:
                        try {
                            // Any failure while opening the waiting dialog is swallowed, for
                            // example when there is no video stream yet.
                            view.showWaitingDialog(videoStream.getVideoId(), getSession());
                        } catch (Exception e) {
                        }
                        break;
                    case 215: {
                        RemoteSession session = (RemoteSession) getSession();
                        if (session != null) {
                            // Usage is marked as changed before the new value is applied, so
                            // tracking sees the change even if applying it fails later.
                            session.usage.setVideoQualityChanged(Boolean.TRUE);
                            session.getToolbox().setVideoQuality((Integer) message.obj);
                        }
                        break;
                    }
                    case 216: {
                        SessionState session = getSession();
                        if (session != null) {
                            session.usage.setFpsChanged(Boolean.TRUE);
                            ((RemoteSession) session).getToolbox().setFps((Integer) message.obj, false);
                        }
                        break;
                    }
                    case 217: {
                        SessionState session = getSession();
                        if (session != null) {
                            // The hint combines usage tracking, the new quality and the hint
                            // currently shown, and stays up for 3000 ms.
                            QualityHint hint = TrackingEntries.fromUsage(session.usage)
                                    .withQuality(((Integer) message.obj).intValue())
                                    .withPrevious(hintBar.getCurrent());
                            hintBar.show(3000L, hint);
                        }
                        break;
                    }
                    case 218:
                        // The bar is cleared before the cleared callback runs with 4.
                        hintBar.clear();
                        onHintCleared(4);
                        break;
                    case 219:
                        setShowRemoteCursor((Boolean) message.obj);
                        break;
                    case 220:
                        onToggleBlankScreen((Boolean) message.obj);
                        break;
                    case 221:
                        showZoomHint();
                        break;
                    case 501:
                        // Releasing and nulling the bar is what lets the next 109 build a new bar
                        // and guide check.
                        if (!(Boolean) message.obj) {
                            xpadBar.release();
                            xpadBar = null;
                        }
                        break;
                    case 600:
                        if (WhiteboardConfig.fullScreen) {
                            view.enterWhiteboard();
                        }
                        break;
                    case 601:
                        sessionView.collapse();
                        sessionView.hide();
                        trackpad.hide();
                        if (WhiteboardConfig.fullScreen) {
                            view.leaveWhiteboard();
                        }
                        view.setHostManager(true);
                        break;
                    case 602:
                    case 605:
                    case 606: {
                        // Error, busy and closed events shut down a running whiteboard the same
                        // way a manual toggle does, and then pick the text by code. 605 gives
                        // busy, 606 gives closed, and everything else gives the generic error.
                        if (whiteboard != null && whiteboard.isRunning()) {
                            try {
                                if (WhiteboardConfig.fullScreen) {
                                    view.leaveWhiteboard();
                                }
                            } catch (Exception e) {
                            }
                            whiteboard.stop();
                            if (getSession() != null) {
                                whiteboard.detachCmdReceiver(((RemoteSession) getSession()).cmdReceiver);
                                whiteboard.detachDataReceiver(((RemoteSession) getSession()).dataReceiver);
                            }
                        }
                        String text = context.getString(R.string.whiteboard_error);
                        if (605 == message.what) {
                            text = context.getString(R.string.whiteboard_busy);
                        } else if (606 == message.what) {
                            text = context.getString(R.string.whiteboard_closed);
                        }
                        view.showWhiteboardError(text);
                        break;
                    }
                    case 603:
                        view.setHostManager(false);
                        break;
                    case 604:
                    case 607:
                        break;
                    case 608:
                        new Bundle().putString("Message", (String) message.obj);
                        view.showStatusMessage((String) message.obj);
                        break;
                    case 609:
                        new Bundle().putString("Title", (String) message.obj);
                        break;
                    case 610:
                        if (arrowKeyPad.isShown()) {
                            arrowKeyPad.hide();
                            toolbarPrefs.arrowKeyItem().setChecked(false);
                            break;
                        }
                        arrowKeyPad.show();
                        toolbarPrefs.arrowKeyItem().setChecked(true);
                        break;
                    case 611: {
                        // Existing widgets are cleared first so that rebuilding for a new
                        // orientation does not add duplicates. Widget order is arrow keys, scroll
                        // bar, left button, then right button.
                        widgetView.clear();
                        int orientation = context.getResources().getConfiguration().orientation;
                        widgetView.addWidget(arrowKeyPad.getWidget(orientation));
                        widgetView.addWidget(scrollBar.getWidget(orientation));
                        widgetView.addWidget(trackpad.getMouseButtons().leftButton().getWidget(orientation));
                        widgetView.addWidget(trackpad.getMouseButtons().rightButton().getWidget(orientation));
                        keyboardController.hide();
                        break;
                    }
                    case 612: {
                        List list = (List) message.obj;
                        if (list != null && list.size() > 0) {
                            // Positions are cast to int, so any fractional coordinate is truncated
                            // toward zero, for example 12.9 becomes 12. Unknown widget types are
                            // skipped, and a null or empty list does nothing.
                            for (WidgetPosition position : (List<WidgetPosition>) list) {
                                switch (position.type) {
                                    case ARROWKEY:
                                        arrowKeyPad.setPosition((int) position.x, (int) position.y);
                                        break;
                                    case SCOLLBAR:
                                        scrollBar.setPosition((int) position.x, (int) position.y);
                                        break;
                                    case MOUSELEFT:
                                    case MOUSERIGHT:
                                        trackpad.setButtonPosition(position.type, (int) position.x, (int) position.y);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    }
                    case 613:
                        if (scrollBar.isShown()) {
                            scrollBar.hide();
                            toolbarPrefs.scrollBarItem().setChecked(false);
                            break;
                        }
                        scrollBar.show();
                        toolbarPrefs.scrollBarItem().setChecked(true);
                        break;
                    case 614: {
                        boolean show = message.arg1 == 1;
                        playerView.getGesturePad().setVisible(show).apply();
                        break;
                    }
                    case 615:
                        if (toolbarPrefs != null) {
                            // The toolbar side decides the gravity. The offset equals the session
                            // view height only with the full keyboard, and is 0 otherwise. The
                            // keyboard controller gets that height only when the toolbar is at the
                            // bottom with the full keyboard.
                            boolean atBottom = toolbarPrefs.isAtBottom();
                            boolean fullKeyboard = toolbarPrefs.isFullKeyboard();
                            view.setToolbarOffset(atBottom ? Gravity.BOTTOM : Gravity.TOP,
                                    fullKeyboard ? sessionView.getHeight() : 0);
                            trackpad.setToolbarOffset(atBottom ? Gravity.BOTTOM : Gravity.TOP,
                                    fullKeyboard ? sessionView.getHeight() : 0);
                            playerView.getGesturePad()
                                    .setToolbarOffset(!atBottom ? Gravity.TOP : Gravity.BOTTOM,
                                            fullKeyboard ? sessionView.getHeight() : 0);
                            if (atBottom && fullKeyboard) {
                                keyboardController.notifyEvent(101, sessionView.getHeight());
                            } else {
                                keyboardController.notifyEvent(101, 0);
                            }
                        }
                        break;
                    case 617: {
                        boolean show = message.arg1 == 1;
                        observableState.setGestureIconShown(show);
                        // The gesture icon view stays visible while the trackpad is shown, even
                        // when the icon option is off.
                        boolean hide = !show && !trackpad.isShown();
                        gestureView.setHidden(hide);
                        playerView.getGesturePad().setIconShown(show).apply();
                        break;
                    }
                    case 618: {
                        boolean showConnecting = (Boolean) message.obj;
                        reconnect(showConnecting);
                        break;
                    }
                    case 619: {
                        boolean mute = (Boolean) message.obj;
                        SessionState session = getSession();
                        if (session instanceof RemoteSession) {
                            ((RemoteSession) session).getToolbox().setAudioMute(mute);
                            // The mute option is written to the toolbar preferences only when it
                            // differs from the stored value. Without a RemoteSession nothing is
                            // changed or saved.
                            if (mute != toolbarPrefs.isAudioMuted()) {
                                logger.info("TobPrefs save Audio Mute option:{}", Boolean.valueOf(mute));
                                toolbarPrefs.setAudioMuted(mute);
                            }
                        }
                        break;
                    }
                    case 620:
                        onResDowngrade((Boolean) message.obj);
                        break;
                    case 621:
                        onDisplayChanged(message.arg1);
                        break;
                    case 622: {
                        String text;
                        String title;
                        // Any arg obj equal to 0 selects the primary label, and every other value
                        // selects the secondary one.
                        if (((Integer) message.obj).intValue() == 0) {
                            String mode = activity.getString(R.string.annotation_primary);
                            text = activity.getString(R.string.policy_changed_message, mode);
                            title = activity.getString(R.string.policy_changed_title, activity.getString(R.string.annotation_primary));
                        } else {
                            String mode = activity.getString(R.string.annotation_secondary);
                            text = activity.getString(R.string.policy_changed_message, mode);
                            title = activity.getString(R.string.policy_changed_title, activity.getString(R.string.annotation_secondary));
                        }
                        view.showTextMessage(title, text);
                        break;
                    }
                    case 623:
                        view.showUacFocusLost(getUacFocusCallback());
                        break;
                    case 624: {
                        boolean selected = (Boolean) message.obj;
                        onKeyboardSelection(selected);
                        break;
                    }
                    case 625:
                        setFileDrop((Boolean) message.obj);
                        break;
                    case 626:
                        view.showMessage(R.string.session_notice_title, R.string.error_policy_limit);
                        break;
                    case 700:
                        onClipboardEvent();
                        break;
                    case 701: {
                        SessionState session = getSession();
                        // The runtime is marked as notified before the clipboard is shown.
                        if (session != null && session.getRuntime() != null) {
                            session.getRuntime().clipboardNotified = true;
                        }
                        view.showClipboard((String) message.obj);
                        break;
                    }
                    case 702:
                        view.showDialog(getDialogCallback());
                        break;
                    case 703:
                        trackEvent(0, 0);
                        break;
                    case 704:
                        onKeyboardStatusChanged((Boolean) message.obj);
                        break;
                    case 705:
                        trackEvent(4, 1);
                        break;
                    case 706:
                        trackEvent(5, 1);
                        break;
                    case 800: {
                        SessionState session = getSession();
                        if (session != null) {
                            RemoteSession remoteSession = (RemoteSession) session;
                            // When the permission flag is set, RECORD_AUDIO is requested with code
                            // 102 and the result goes to permissionObserver. Otherwise the
                            // redirect starts at once.
                            if (StateFlags.isSet(remoteSession.micRedirect.getConfig().getPermission())) {
                                permissionRequester.request(activity, 102,
                                        new PermissionRequest(new String[]{"android.permission.RECORD_AUDIO"}, 102),
                                        false).observeForever(permissionObserver);
                            } else {
                                remoteSession.micRedirect.start(true);
                            }
                        }
                        break;
                    }
                    case 801: {
                        SessionState session = getSession();
                        if (session != null) {
                            RemoteSession remoteSession = (RemoteSession) session;
                            boolean muted = StateFlags.isSet(remoteSession.micRedirect.getConfig().getMute());
                            int focus = remoteSession.micRedirect.getState().getFocus();
                            logger.trace("isMuted:{}, focus:{}", Boolean.valueOf(muted), Integer.valueOf(focus));
                            // The mic is active only when it is not muted and the focus is not 2.
                            boolean inactive = muted || focus == 2;
                            remoteSession.micRedirect.setActive(!inactive);
                        }
                        break;
                    }
                    case 802: {
                        SessionState session = getSession();
                        if (session != null) {
                            ((RemoteSession) session).micRedirect.stop();
                        }
                        break;
                    }
                    case 900:
                        // Each swipe hint is two frames. The first image appears now and the
                        // "held" image follows 500 ms later through 901 or 903.
                        hintView.showImage(R.drawable.swipe_gesture_pad);
                        handler.sendEmptyMessageDelayed(901, 500L);
                        break;
                    case 901:
                        hintView.showImage(R.drawable.swipe_gesture_pad_held);
                        break;
                    case 902:
                        hintView.showImage(R.drawable.swipe_trackpad);
                        handler.sendEmptyMessageDelayed(903, 500L);
                        break;
                    case 903:
                        hintView.showImage(R.drawable.swipe_trackpad_held);
                        break;
                    case 904:
                        hintView.showImage(R.drawable.swipe_up_left);
                        break;
                    case 905:
                        hintView.showImage(R.drawable.swipe_down_right);
                        break;
                    case 906:
                        hintView.showImageWithBackground(R.drawable.pinch_out, R.drawable.hint_background);
                        break;
                    case 907:
                        hintView.showImageWithBackground(R.drawable.pinch_in, R.drawable.hint_background);
                        break;
                    case 226:
                        onToolbarAction();
                        break;
                    case 227:
                        if (sessionView != null) {
                            ((SessionToolbar) sessionView).showKeyboard();
                        }
                        break;
                    case 228:
                        // The feature-disabled message appears when flag bit 2 is not set. Bit 2
                        // is the same bit that onLowLatencyChanged writes.
                        if (!BitSetUtils.getBitOrDefault(sessionOptions.flags, 2, true)) {
                            view.showMessage(0, R.string.feature_disabled_message);
                        }
                        break;
                    case 229:
                        // Non-support sessions without team feature 32 on plan type 4 or 1 get the
                        // upgrade dialog, with true only for plan type 1. Every other case falls
                        // through to the generic upgrade message.
                        if (!sessionOptions.isSupportSession()) {
                            Features features = FeatureManager.getInstance().getFeatures();
                            if (!features.hasTeamFeature("business_team", 32, false)
                                    && (features.getPlanType() == 4 || features.getPlanType() == 1)) {
                                showUpgradeDialog(features.getPlanType() == 1);
                                break;
                            }
                        }
                        view.showMessage(R.string.upgrade_title, R.string.upgrade_message);
                        break;
                    case 230: {
                        SessionState session = getSession();
                        if (session != null && !((RemoteSession) session).micRedirect.isRunning()) {
                            startMicRedirect(session);
                        }
                        break;
                    }
                    case 231: {
                        SessionState session = getSession();
                        if (session != null) {
                            ((RemoteSession) session).getToolbox().setLockRemoteKeyboard(message.arg1 != 0);
                        }
                        break;
                    }
                    case 232: {
                        SessionState session = getSession();
                        if (session != null) {
                            ((RemoteSession) session).getToolbox().setLockRemoteMouse(message.arg1 != 0);
                        }
                        break;
                    }
                    case 233: {
                        String title = activity.getString(R.string.limitations_title);
                        StringBuffer buffer = new StringBuffer();
                        // Null values and any value other than 1 or 2 add no text. Entries are
                        // joined with newlines, so values 1 and 2 give two lines.
                        for (Integer limitation : limitations.values()) {
                            if (limitation != null) {
                                int value = limitation;
                                if (value == 1) {
                                    if (buffer.length() > 0) {
                                        buffer.append("\n");
                                    }
                                    buffer.append(String.format(activity.getString(R.string.limitation_format),
                                            activity.getString(R.string.limitation_first)));
                                } else if (value == 2) {
                                    if (buffer.length() > 0) {
                                        buffer.append("\n");
                                    }
                                    buffer.append(activity.getString(R.string.audio_unavailable));
                                }
                            }
                        }
                        view.showTextMessage(title, buffer.toString());
                        break;
                    }
                    case 236: {
                        SessionState session = getSession();
                        if (session != null) {
                            int level = message.arg1;
                            AudioFormat format = (AudioFormat) message.obj;
                            // Tracking is recorded only when the server has feature option 6. The
                            // quality is applied as a non-forced change, so errors are reported
                            // and the result can be saved.
                            if (session.serverInfo.getFeatOp().has(6)) {
                                session.tracking.record(6, level);
                            }
                            ((RemoteSession) session).getToolbox().setAudioQuality(format, level, false);
                        }
                        break;
                    }
                    case 237:
                        setBlankScreen((Boolean) message.obj);
                        break;
                    case 238:
                        setLockRemote((Boolean) message.obj);
                        break;
                    case 239: {
                        int mode = message.arg1;
                        SessionState session = getSession();
                        if (session != null) {
                            // The display mode is tracked before the scale and fit modes are
                            // applied.
                            session.tracking.record(10, TrackingValues.displayMode(mode));
                            RemoteSession remoteSession = (RemoteSession) session;
                            remoteSession.displayOptions.setScaleMode(DisplayModes.toScaleMode(mode));
                            remoteSession.displayOptions.setFitMode(DisplayModes.toFitMode(mode));
                        }
                        break;
                    }
                    case 240:
                        setRemotePrint((Boolean) message.obj);
                        break;
                    case 241:
                        setLockKeyboard((Boolean) message.obj);
                        break;
                    case 242:
                        setSoundRedirect((Boolean) message.obj);
                        break;
                    case 504: {
                        int state = message.arg1;
                        // State 0 restores the toolbar, state 1 collapses and hides it, and any
                        // other state is ignored.
                        if (state == 0) {
                            sessionView.restore();
                        } else if (state == 1) {
                            sessionView.collapse();
                            sessionView.hide();
                        }
                        break;
                    }
                    case 505:
                        view.showXPadGuide(getXPadGuideCallback());
                        break;
                    case 506:
                        view.showXPadSettings();
                        break;
                    case 507:
                        view.showXPadEditor();
                        break;
                    case 508:
                        showXPadDialog(message.arg1, message.arg2);
                        break;
                    case 509:
                        break;
                    case 510:
                        view.showXPadInfo(getXPadInfo());
                        break;
                    case 511:
                        xpadManager.setGuideShown(true);
                        break;
                    default:
                        logger.warn("unsupported msg:{}", Integer.valueOf(message.what));
                        break;
                }
                // Every message is reported as handled, including unknown codes, which are only
                // logged.
                return true;
            }
        };
        toolbarStates = new SessionView.ToolbarStates() {
            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.AudioQualityResource> audioQuality() {
                return SessionPresenter.this.audioQualityState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.ValueResource> values() {
                return SessionPresenter.this.valuesState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.VideoQualityResource> videoQuality() {
                return SessionPresenter.this.videoQualityState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.PolicyResource> policy() {
                return SessionPresenter.this.policyState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.TouchModeResource> touchMode() {
                return SessionPresenter.this.touchModeState;
            }

            @Override
            public ToolbarResources.ResourceObservable<Boolean> flag() {
                return SessionPresenter.this.flagState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.PairResource> pair() {
                return SessionPresenter.this.pairState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fps() {
                return SessionPresenter.this.fpsState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> screen() {
                return SessionPresenter.this.screenState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.ResolutionResource> resolution() {
                return SessionPresenter.this.resolutionState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> annotation() {
                return SessionPresenter.this.annotationState;
            }
        };
        screenState = new ToolbarResources.ResourceObservable<>();
        policyState = new ToolbarResources.ResourceObservable<>();
        flagState = new ToolbarResources.ResourceObservable<>();
        fpsState = new ToolbarResources.ResourceObservable<>();
        audioQualityState = new ToolbarResources.ResourceObservable<>();
        annotationState = new ToolbarResources.ResourceObservable<>();
        videoQualityState = new ToolbarResources.ResourceObservable<>();
        touchModeState = new ToolbarResources.ResourceObservable<>();
        pairState = new ToolbarResources.ResourceObservable<>();
        resolutionState = new ToolbarResources.ResourceObservable<>();
        valuesState = new ToolbarResources.ResourceObservable<>();
        stateObserver = this::onSessionStateChanged;
        statusObserver = this::onConnectionStatusChanged;
        fpsObserver = new Observer<FpsController.State>() {
            @Override
            public void onChanged(FpsController.State state) {
                logger.debug("on FPS changed:{}", state);
                int error = state.getError();
                // Errors are reported only for non-forced changes. A forced state, or one where
                // forced is null, changes silently. Error 1 shows the policy-limit text, error 2
                // the not-supported text, and any other non-zero code shows nothing.
                if (error != 0 && Boolean.FALSE.equals(state.forced)) {
                    Resources resources = context.getResources();
                    // The dialog title gets the option label appended only when the requested
                    // value maps to a known option. Otherwise it is the bare FPS title.
                    FpsOptions.Option option = FpsOptions.Option.fromValue(state.requested, null);
                    String title;
                    if (option != null) {
                        title = resources.getString(R.string.fps_title) + " - " + resources.getString(option.labelRes);
                    } else {
                        title = resources.getString(R.string.fps_title);
                    }
                    if (error == 1) {
                        view.showTextMessage(title, resources.getString(R.string.error_policy_limit));
                    } else if (error == 2) {
                        view.showTextMessage(title, resources.getString(R.string.error_not_supported));
                    }
                }
                // The chosen FPS is saved only when the controller is idle, the request has been
                // met (requested equals current, not null) and the change was not forced. Policy
                // downgrades call setFps with forced true, so they never overwrite the user's
                // saved choice.
                if (state.phase == FpsController.Phase.IDLE && ObjectUtils.isEqual(state.requested, state.current)
                        && state.current != null && Boolean.FALSE.equals(state.forced)) {
                    logger.info("TobPrefs save video FPS option:{}", state.current);
                    toolbarPrefs.setVideoFps(state.current);
                }
                // The plan's FPS ceiling applies only to non-support sessions. Support sessions
                // pass 0 instead.
                int maxFps = !sessionOptions.isSupportSession() ? FeatureManager.getInstance().getFeatures().getMaxFps() : 0;
                fpsState.update(new ToolbarResources.FpsResource(FpsController.Phase.LOADING == state.phase,
                        state.requested, state.current, state.limit, state.max, maxFps));
                // When policy lowers the limit below the running rate, the rate is forced down to
                // the limit. For example, current 60 with limit 30 calls setFps(30, true). The
                // next notification carries forced true, so it neither shows an error nor saves 30
                // to the preferences.
                if (state.limit != null) {
                    Integer current = state.current;
                    if (current != null && current.intValue() > state.limit.intValue()) {
                        RemoteSession session = (RemoteSession) getSession();
                        if (session != null) {
                            logger.info("Try to force downgrade the FPS from {} to {} due to policy limitation",
                                    state.current, state.limit);
                            session.getToolbox().setFps(state.limit, true);
                        }
                    }
                }
            }
        };
        limitations = new LimitationSet(this::onLimitationsChanged);
        audioQualityObserver = new Observer<AudioQualityController.State>() {
            @Override
            public void onChanged(AudioQualityController.State state) {
                // A null state is skipped before any field access.
                if (state == null) {
                    logger.warn("audioQualityObs: null mode, skip");
                    return;
                }
                logger.trace("on audio quality changed:{}", state);
                int error = state.getError();
                if (error != 0 && Boolean.FALSE.equals(state.forced)) {
                    AudioQuality quality = AudioQuality.fromFormat(state.requested, null);
                    Resources resources = context.getResources();
                    if (error == 1) {
                        String title = quality != null
                                ? resources.getString(R.string.audio_quality_title) + " - " + resources.getString(quality.labelRes)
                                : resources.getString(R.string.audio_quality_title);
                        view.showTextMessage(title, resources.getString(R.string.error_policy_limit));
                    } else if (error == 2) {
                        String title = quality != null
                                ? resources.getString(R.string.audio_quality_title) + " - " + resources.getString(quality.labelRes)
                                : resources.getString(R.string.audio_quality_title);
                        view.showTextMessage(title, resources.getString(R.string.error_not_supported));
                    } else if (error == 3) {
                        view.showMessage(R.string.audio_quality_title, R.string.audio_limited_message);
                    } else if (error == 4) {
                        view.showMessage(R.string.audio_quality_title, R.string.audio_unavailable);
                    }
                }
                AudioQualityController.Phase phase = state.phase;
                AudioQualityController.Phase idle = AudioQualityController.Phase.IDLE;
                // The saved audio level is rewritten only when idle and the request has been met.
                // A current format that maps to no known quality is treated as MEDIUM for this
                // comparison.
                if (phase == idle && ObjectUtils.isEqual(state.requested, state.current)) {
                    AudioQuality current = AudioQuality.fromFormat(state.current, AudioQuality.MEDIUM);
                    if (current.level != toolbarPrefs.getAudioQuality()) {
                        logger.info("TobPrefs save AudioQuality option:{}", Integer.valueOf(current.level));
                        toolbarPrefs.setAudioQuality(current.level);
                    }
                }
                RemoteSession session = (RemoteSession) getSession();
                AudioQualityController.Limits limits;
                if (session != null) {
                    limits = session.getToolbox().audioLimits.getValue();
                } else {
                    limits = null;
                }
                // The toolbar audio resource is not updated until the session exposes its limits.
                // Without features, the plan maximum falls back to 0.
                if (limits != null) {
                    Features features = FeatureManager.getInstance().getFeatures();
                    int maxAudio = features != null ? features.getMaxAudioQuality() : 0;
                    audioQualityState.update(new ToolbarResources.AudioQualityResource(
                            state.phase == AudioQualityController.Phase.LOADING, state.requested, state.current, limits, maxAudio));
                }
                if (session != null) {
                    session.getToolbox().refreshAudio();
                }
                if (limits != null) {
                    Integer limit = limits.getPolicyLimit();
                    Integer serverLimit = limits.getServerLimit();
                    // The effective audio limit is the lower of the policy and server limits when
                    // both exist, otherwise whichever one is present. For example, policy 3 and
                    // server 2 give 2, policy null and server 2 give 2, and policy 3 with server
                    // null gives 3. Both null leaves no limit and no downgrade.
                    if (limit != null && serverLimit != null) {
                        limit = Math.min(limit.intValue(), serverLimit.intValue());
                    } else if (limit == null) {
                        limit = serverLimit;
                    }
                    if (limit != null) {
                        AudioFormat current = state.current;
                        // A downgrade is attempted only while idle, with a known current format
                        // whose level exceeds the limit and with a live session. If the limit
                        // level maps to no AudioQuality, nothing is changed.
                        if (current != null && state.phase == idle) {
                            AudioQuality quality = AudioQuality.fromFormat(current, null);
                            if (quality != null && quality.level > limit.intValue() && session != null) {
                                AudioQuality allowed = AudioQuality.fromLevel(limit, null);
                                if (allowed != null) {
                                    logger.info("Try to force downgrade the Audio Quality from {} to {} due to policy limitation",
                                            Integer.valueOf(quality.level), Integer.valueOf(allowed.level));
                                    // This passes forced true so the downgrade is not shown as an
                                    // error and is not saved as the user's preference.
                                    session.getToolbox().setAudioQuality(allowed.format, allowed.level, true);
                                }
                            }
                        }
                    }
                }
                // With no request pending, the saved in-session audio level and mute setting are
                // reapplied once a valid current format exists. The audio level is applied only
                // when the server has feature option 6. Both calls are forced, so they do not
                // report errors or save preferences again.
                if (state.requested == null) {
                    AudioFormat current = state.current;
                    if (current != null && current.isValid()) {
                        int audioQuality = toolbarPrefs.getAudioQuality();
                        boolean hasAudio2 = serverInfo.getFeatOp().has(6);
                        if (hasAudio2 && session != null) {
                            logger.info("Try to apply the in-session audio quality settings: audioQuality:{}, hasAudio2:{}",
                                    Integer.valueOf(audioQuality), Boolean.valueOf(hasAudio2));
                            // An unknown saved level falls back to MEDIUM.
                            AudioQuality quality = AudioQuality.fromLevel(audioQuality, AudioQuality.MEDIUM);
                            session.getToolbox().setAudioQuality(quality.format, quality.level, true);
                        }
                        boolean mute = toolbarPrefs.isAudioMuted();
                        logger.info("Try to apply the in-session audio mute settings: isMute:{}", Boolean.valueOf(mute));
                        // Only a saved mute is pushed. An unmuted preference leaves the session's
                        // current mute state alone.
                        if (mute && session != null) {
                            session.getToolbox().setAudioMute(true);
                        }
                    }
                }
            }
        };
        resourceObserver = this::onResourceChanged;
        videoQualityObserver = new Observer<ResourceProvider.State>() {
            @Override
            public void onChanged(ResourceProvider.State state) {
                logger.trace("on video quality changed:{}", state);
                if (state == null) {
                    logger.warn("videoQualityObs: null mode, skip");
                    return;
                }
                int error = state.getError();
                if (error == 1) {
                    view.showMessage(R.string.video_quality_title, R.string.error_policy_limit);
                } else if (error == 2) {
                    view.showMessage(R.string.video_quality_title, R.string.error_not_supported);
                }
                // The video quality is saved only when idle and the request has been met, and only
                // if it differs from what is already stored. Key 9 of the app preferences, with
                // fallback 0, is passed as the default for the stored value.
                if (state.phase == ResourceProvider.Phase.IDLE) {
                    Integer requested = state.requested;
                    if (requested != null && ObjectUtils.isEqual(requested, state.current)) {
                        int defaultQuality = (Integer) preferences.get(9, 0);
                        int saved = toolbarPrefs.getVideoQuality(defaultQuality);
                        if (state.requested.intValue() != saved) {
                            logger.info("TobPrefs save VideoQuality option:{}", state.requested);
                            toolbarPrefs.setVideoQuality(state.requested);
                        }
                    }
                }
                Features features = FeatureManager.getInstance().getFeatures();
                PolicyEvaluator evaluator = new PolicyEvaluator(features);
                boolean locked = FeatureManager.getInstance().getFeatures().isLocked(9);
                boolean allowed = evaluator.forSession(sessionOptions.isSupportSession()).allows(0);
                int minQuality;
                int maxQuality;
                // The min and max video quality come from the plan only for non-support sessions.
                // The minimum is enforced only when the policy does not allow option 0. Support
                // sessions always get 0 and 0.
                if (!sessionOptions.isSupportSession()) {
                    maxQuality = features.getMaxVideoQuality();
                    if (!allowed) {
                        minQuality = features.getMinVideoQuality();
                    } else {
                        minQuality = 0;
                    }
                } else {
                    maxQuality = 0;
                    minQuality = 0;
                }
                videoQualityState.update(new ToolbarResources.VideoQualityResource(
                        state.phase == ResourceProvider.Phase.LOADING, state.requested, state.current, locked,
                        maxQuality, minQuality));
                // A null request marks the point where the saved in-session quality is pushed to
                // the session, and only when it differs from the current quality.
                if (state.requested == null) {
                    int defaultQuality = (Integer) preferences.get(9, 0);
                    int saved = toolbarPrefs.getVideoQuality(defaultQuality);
                    if (saved != state.current.intValue()) {
                        QualityPolicy policy = null;
                        try {
                            policy = PolicyManager.getInstance().getAccount().getPolicyEvaluator()
                                    .forSession(sessionOptions.isSupportSession());
                        } catch (Exception e) {
                        }
                        // The saved quality is reapplied only if the features evaluator allows
                        // option 0 and the account policy also allows it. If reading the account
                        // policy throws, the exception is swallowed, policy stays null and only
                        // the features check counts.
                        if ((policy == null || policy.allows(0)) && allowed) {
                            logger.info("Try to apply the in-session video quality settings: videoQuality:{}",
                                    Integer.valueOf(saved));
                            RemoteSession session = (RemoteSession) getSession();
                            if (session != null) {
                                session.getToolbox().setVideoQuality(saved);
                            }
                        }
                    }
                }
            }
        };
        recordingObserver = new Observer<Resource<RecordResult>>() {
            private void onIndicatorClick(View v) {
                // A locked recording option cannot be stopped from the indicator. A toast is shown
                // instead.
                if (recOptionProvider.get().locked) {
                    Toast.makeText(context, R.string.recording_locked, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!recOptionProvider.get().locked) {
                    stopRecording();
                } else {
                    try {
                        Toast.makeText(context, context.getResources().getString(R.string.recording_locked),
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        logger.warn("Exception:\n", e);
                    }
                }
            }

            @Override
            public void onChanged(Resource<RecordResult> resource) {
                // A null resource is ignored. For each status the code assumes resource.data is
                // present.
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS: {
                        recordingIndicator.hide();
                        observableState.setRecording(false);
                        logger.trace("Recording success, outputs:{}", resource.data.outputs);
                        // The recording file filter is built from the account email with '.', '@'
                        // and spaces replaced by '_'. For example, "a.b@c d" becomes "a_b_c_d".
                        // Only mp4 files matching that user are passed to the cleaner, bounded by
                        // the option's path and limit.
                        String user = ((RemoteApp) context.getApplicationContext()).getAccount().email
                                .replaceAll("[.@ ]", "_");
                        FileCleaner.Filter filter = new FileCleaner.Filter(new String[]{"mp4"}, new String[]{user});
                        SessionRecOption option = recOptionProvider.get();
                        new FileCleaner(null, option.path, option.limit, filter).run();
                        break;
                    }
                    case ERROR:
                        recordingIndicator.hide();
                        observableState.setRecording(false);
                        logger.trace("Recording failed, error:{}", Integer.valueOf(resource.data.error));
                        // On error the indicator and recording flag are cleared first, and then
                        // the recorder is stopped so no half-open recording remains.
                        stopRecording();
                        break;
                    case RUNNING:
                        // The indicator shows elapsed time from the recorder's start time, and
                        // tapping it goes through onIndicatorClick.
                        recordingIndicator.show(context, playerView, this::onIndicatorClick, resource.data.startTime);
                        observableState.setRecording(true);
                        break;
                    default:
                        logger.warn("Unknown recording status:{}", resource.status);
                        break;
                }
            }
        };
        recordingErrorObserver = new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                // A null exception is ignored. A real one shows a toast and reports the error to
                // the session's toolbox, if a session exists.
                if (e != null) {
                    Toast.makeText(activity, R.string.recording_failed, Toast.LENGTH_LONG).show();
                    if (getSession() != null) {
                        ((RemoteSession) getSession()).getToolbox().onRecordingError();
                    }
                }
            }
        };
        xpadDialogListener = new XPadDialogListener() {
            @Override
            public void onConfirm(int first, int second) {
                // Confirming always re-posts message 508 with arg1 2 and arg2 1, whatever values
                // onConfirm receives.
                Message message = SessionPresenter.this.handler.obtainMessage(508);
                message.arg1 = 2;
                message.arg2 = 1;
                message.sendToTarget();
            }

            @Override
            public void onDismiss() {}

            @Override
            public void onCancel() {
                // Cancelling the xpad dialog posts 109, which runs the xpad toggle again.
                SessionPresenter.this.handler.obtainMessage(109).sendToTarget();
            }
        };
        // Both confirm and cancel on the guide post 109. xpadBar already exists by then, so that
        // second pass skips the guide and just toggles the bar.
        xpadGuideListener = new XPadDialogListener() {
            @Override
            public void onConfirm(int first, int second) {
                SessionPresenter.this.handler.obtainMessage(109).sendToTarget();
            }

            @Override
            public void onDismiss() {}

            @Override
            public void onCancel() {
                SessionPresenter.this.handler.obtainMessage(109).sendToTarget();
            }
        };
        // handler is created after the listeners that use it. They read
        // SessionPresenter.this.handler only when called, not at construction.
        handler = new SessionEventHandler(handlerCallback);
        layoutListener = new SessionView.OnLayoutListener() {
            @Override
            public void onLayoutChanged(SessionView sessionView, boolean changed) {
                sessionView.getHeight();
            }
        };
        featureObservable = new FeatureObservable();
        featureObserver = new Observer<Features>() {
            @Override
            public void onChanged(Features features) {
                // RMM accounts are checked first, then support sessions, then business. Only the
                // business branch can report the feature as managed.
                boolean support = sessionOptions.isSupportSession();
                if (features != null) {
                    if (LoginManager.get(null).isRmm()) {
                        featureObservable.setManaged(false);
                        featureObservable.setAvailable(features.hasTeamFeature("rmm_team", 4, false));
                    } else if (support) {
                        featureObservable.setManaged(false);
                        featureObservable.setAvailable(features.hasFeature(4));
                    } else {
                        featureObservable.setManaged(features.hasTeamFeature("business_team", 22, false));
                        featureObservable.setAvailable(features.hasTeamFeature("business_team", 4, false));
                    }
                    logger.trace(featureObservable.toString());
                    featureObservable.notifyObservers();
                    RemoteSession session = (RemoteSession) getSession();
                    if (session != null) {
                        QualityLimits limits;
                        // A support session takes limits from an active support team. Otherwise it
                        // takes them from an active business team that allows support. A business
                        // session uses the active business team. With no matching team the policy
                        // limit is cleared to null.
                        if (support) {
                            Team supportTeam = features.getTeam("support_team");
                            if (supportTeam != null && supportTeam.isActive()) {
                                limits = supportTeam.getPolicy().forSupport();
                            } else {
                                Team businessTeam = features.getTeam("business_team");
                                if (businessTeam != null && businessTeam.isActive() && businessTeam.allowsSupport()) {
                                    limits = businessTeam.getPolicy().forSupport();
                                } else {
                                    limits = null;
                                }
                            }
                        } else {
                            Team businessTeam = features.getTeam("business_team");
                            if (businessTeam != null && businessTeam.isActive()) {
                                limits = businessTeam.getPolicy().forBusiness();
                            } else {
                                limits = null;
                            }
                        }
                        session.getToolbox().setPolicyLimit(limits != null ? limits.limit : null);
                    }
                }
            }
        };
        lifecycleHelper = new LifecycleHelper();
        renderCallback = new RenderCallback() {
            @Override
            @androidx.annotation.UiThread
            public void onRemoved(RenderTarget target) {
                SessionPresenter.this.logger.trace("");
                if (target != null) {
                    SessionPresenter.this.view.removeRenderView(target.getView());
                }
            }

            @Override
            @androidx.annotation.UiThread
            public void onAdded(RenderTarget target) {
                SessionPresenter.this.logger.trace("");
                // The render view is added to the layout before the target is bound to the canvas.
                // A null target is ignored.
                if (target == null) {
                    return;
                }
                SessionPresenter.this.view.addRenderView(target.getView());
                target.bind(SessionPresenter.this.canvasContainer, SessionPresenter.this.context);
            }

            @Override
            public Context getContext() {
                return SessionPresenter.this.context;
            }
        };
        serviceListener = new ServiceListenerAdapter();
        connectionListener = new ConnectionListener();
        sessionUpdateListener = new SessionUpdateListener();
        mediaControlListener = new SessionMediaControl.Listener() {
            private void handleState(int state) {
                SessionPresenter.this.controlBar.update();
                SessionPresenter.this.onMediaStateChanged(state);
            }

            @Override
            public void onStateChanged(int state) {
                // State changes are posted through handler, so the control bar and media state
                // update on the handler's looper, not on the caller's thread.
                SessionPresenter.this.handler.post(() -> handleState(state));
            }
        };
        pendingStart = false;
        connector = new ClientServiceConnector() {
            @Override
            public void onServiceConnected(ClientServiceBinder binder) {
                // Listeners are registered, and the channel and input are attached, before the
                // session lookup. This way, commands and events for sessionId have a binder even
                // when the session is already gone.
                binder.addListener(SessionPresenter.this.serviceListener);
                binder.addSessionListener(SessionPresenter.this.sessionUpdateListener);
                SessionPresenter.this.channel.attach(SessionPresenter.this.sessionId, binder);
                SessionPresenter.this.inputEvents.attach(SessionPresenter.this.sessionId, binder);
                RemoteSession session = (RemoteSession) findSession(SessionPresenter.this.sessionId);
                SessionPresenter.this.logger.trace("this:{}, session:{}", SessionPresenter.this, session);
                if (session != null) {
                    SessionPresenter.this.sessionOptions = session.options;
                    BitSet flags = SessionPresenter.this.sessionOptions.flags;
                    // Limitation 1 is recorded unless both flag 18 and flag 19 read true.
                    // pairState is then fed the same two bits, so the toolbar pair state and the
                    // limitations list are always derived from one read of the flags.
                    if (!(BitSetUtils.getBitOrDefault(flags, 18, true) && BitSetUtils.getBitOrDefault(flags, 19, true))) {
                        SessionPresenter.this.limitations.add(1);
                    } else {
                        SessionPresenter.this.limitations.remove(1);
                    }
                    SessionPresenter.this.pairState.update(new ToolbarResources.PairResource(
                            BitSetUtils.getBitOrDefault(flags, 18, true), BitSetUtils.getBitOrDefault(flags, 19, true)));
                }
                if (SessionPresenter.this.toolbarPrefs != null) {
                    // The FPS comes from the toolbar preferences, with app key 8 and fallback 30
                    // as the default. It is applied as forced, so it is not reported or saved
                    // back.
                    int defaultFps = (Integer) SessionPresenter.this.preferences.get(8, 30);
                    int fps = SessionPresenter.this.toolbarPrefs.getVideoFps(defaultFps);
                    SessionPresenter.this.logger.info("Try to apply the in-session video FPS settings FPS:{}, isShowRemoteCursor:{}",
                            Integer.valueOf(fps), Boolean.valueOf(SessionPresenter.this.toolbarPrefs.isShowRemoteCursor()));
                    if (session != null) {
                        session.getToolbox().setFps(fps, true);
                    }
                    SessionPresenter.this.setShowRemoteCursor(SessionPresenter.this.toolbarPrefs.isShowRemoteCursor());
                } else {
                    SessionPresenter.this.logger.error("Can't get ToolBarPreference");
                }
                SessionPresenter.this.logger.trace("session:{}, mSessionId:{}", session,
                        Long.valueOf(SessionPresenter.this.sessionId));
                // Only a sessionId of exactly 0 skips the NOT_FOUND end. The initial value of -1
                // does not, so a lookup miss with the default id still reports the session as
                // ended.
                if (session == null && SessionPresenter.this.sessionId != 0L) {
                    SessionPresenter.this.view.onSessionEnd(SessionPresenter.this.sessionId, null, SessionEofReason.NOT_FOUND);
                }
                if (session != null) {
                    WatermarkInfo watermark = session.getWatermark();
                    Features features = FeatureManager.getInstance().getFeatures();
                    boolean watermarkEnabled = session.options.isSupportSession()
                            ? features.hasFeature(37) : features.hasTeamFeature("business_team", 36, false);
                    if ((Boolean) SessionPresenter.this.appSettings.get(18) && watermark != null && watermarkEnabled
                            && SessionPresenter.this.watermarkLayout == null) {
                        try {
                            SessionPresenter.this.watermarkLayout = new RelativeLayout(SessionPresenter.this.context);
                            // -1 is MATCH_PARENT, so the watermark covers the whole player view.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                            SessionPresenter.this.playerView.addView(SessionPresenter.this.watermarkLayout, 0, params);
                            WatermarkDrawable drawable = new WatermarkDrawable(SessionPresenter.this.context, -30, watermark);
                            SessionPresenter.this.watermarkLayout.setBackgroundDrawable(drawable);
                        } catch (Exception e) {
                            SessionPresenter.this.logger.error("draw watermark error:\n", e);
                        }
                    }
                    SessionRecOption option = SessionPresenter.this.recOptionProvider.get();
                    boolean canRecord = SessionPresenter.this.serverBean.hasCapability(4);
                    // Auto-recording goes through message 116 so it starts the same way as a
                    // toolbar request.
                    if (option.autoStart && canRecord) {
                        SessionPresenter.this.handler.sendMessage(SessionPresenter.this.handler.obtainMessage(116, Boolean.TRUE));
                    }
                    // A start requested before the service connected is run now that the session
                    // exists.
                    if (SessionPresenter.this.pendingStart) {
                        SessionPresenter.this.onPendingStart();
                    }
                }
                // The session can already be gone or stopped when the binder connects, and then no
                // later update may arrive. Calling onSessionUpdate directly here ends or cleans up
                // the session instead of waiting for an event that may never come. A null session
                // is passed through as is.
                if (session == null || session.status == SessionState.Status.STATUS_SESSION_STOP) {
                    SessionPresenter.this.logger.warn("session already removed or stopped, not need to wait onSessionUpdate avoid race condition");
                    SessionPresenter.this.sessionUpdateListener.onSessionUpdate(SessionPresenter.this.sessionId, session);
                }
            }

            @Override
            public void onServiceDisconnected(ClientServiceBinder binder) {
                SessionPresenter.this.logger.trace("this:{}", SessionPresenter.this);
                // A null binder skips all cleanup.
                if (binder != null) {
                    binder.removeListener(SessionPresenter.this.serviceListener);
                    binder.removeSessionListener(SessionPresenter.this.sessionUpdateListener);
                    SessionPresenter.this.channel.detach(SessionPresenter.this.sessionId, binder);
                    SessionPresenter.this.inputEvents.detach(SessionPresenter.this.sessionId, binder);
                }
            }

            @Override
            public void onServiceUnbinding(ClientServiceBinder binder) {
                SessionPresenter.this.logger.trace("");
                if (binder != null) {
                    binder.removeListener(SessionPresenter.this.serviceListener);
                    binder.removeSessionListener(SessionPresenter.this.sessionUpdateListener);
                    SessionPresenter.this.channel.detach(SessionPresenter.this.sessionId, binder);
                    SessionPresenter.this.inputEvents.detach(SessionPresenter.this.sessionId, binder);
                    SessionPresenter.this.onSessionDetached(SessionPresenter.this.sessionId,
                            findSession(SessionPresenter.this.sessionId));
                }
            }
        };
        sessionCallback = new SessionCallback() {
            private void applyPanMode(boolean enabled) {
                SessionPresenter.this.observableState.setPanMode(enabled);
                SessionPresenter.this.playerView.getGesturePad().setPanMode(enabled).apply();
            }

            private void applyZoomLock() {
                SessionPresenter.this.observableState.setZoomLocked(true);
                SessionPresenter.this.playerView.getGesturePad().setZoomLocked(true).apply();
            }

            @Override
            public void onPanModeChanged(boolean enabled) {
                SessionPresenter.this.handler.post(() -> applyPanMode(enabled));
            }

            @Override
            public void onCursorStateChanged(int state) {
                // Unlike the other callbacks, this one runs on the caller's thread. It applies
                // only to RemoteSessions on Mac servers.
                SessionState session = SessionPresenter.this.getSession();
                if (session != null) {
                    ServerBean server = session.server;
                    if (server != null && session instanceof RemoteSession && server.isMacServer()) {
                        SessionPresenter.this.cursorIndicator.setVisible(state == 1);
                    }
                }
            }

            @Override
            public void onAutoLoginChanged(boolean enabled) {
                SessionPresenter.this.logger.trace("");
                SessionPresenter.this.handler.obtainMessage(114, enabled ? 1 : 0, 0).sendToTarget();
            }

            @Override
            public void onLowLatencyChanged(boolean enabled) {
                SessionPresenter.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitSetUtils.setBitIfChanged(SessionPresenter.this.sessionOptions.flags, 2, enabled);
                        SessionPresenter.this.observableState.setLowLatency(enabled);
                        // Input is throttled to 65 ms when low latency is off and not throttled
                        // when it is on. Flag bit 2 is updated too, and message 228 reads that
                        // bit.
                        if (!enabled) {
                            SessionPresenter.this.inputEvents.setThrottle(65L);
                        } else {
                            SessionPresenter.this.inputEvents.setThrottle(0L);
                        }
                    }
                });
            }

            @Override
            public void onShowKeyboard(KeyboardController.Request request) {
                Message message = SessionPresenter.this.handler.obtainMessage(111);
                message.obj = request;
                message.sendToTarget();
            }

            @Override
            public void onHideKeyboard(KeyboardController.Request request) {
                Message message = SessionPresenter.this.handler.obtainMessage(112);
                message.obj = request;
                message.sendToTarget();
            }

            @Override
            public void onZoomLocked() {
                SessionPresenter.this.handler.post(() -> applyZoomLock());
            }

            @Override
            public void onViewOnlyChanged(boolean viewOnly) {
                SessionPresenter.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag and observable state are updated even without a session. Only
                        // the toolbox call needs one.
                        BitSetUtils.setBitIfChanged(SessionPresenter.this.sessionOptions.flags, 7, viewOnly);
                        SessionPresenter.this.observableState.setViewOnly(viewOnly);
                        RemoteSession session = (RemoteSession) SessionPresenter.this.getSession();
                        if (session == null) {
                            SessionPresenter.this.logger.warn("illegal state session is null, skip handle viewonly");
                            return;
                        }
                        session.getToolbox().setViewOnlyOption(viewOnly);
                    }
                });
            }

            @Override
            public void onUacStatusChanged(int status) {
                SessionPresenter.this.handler.obtainMessage(119, status, 0).sendToTarget();
            }

            @Override
            public void onPrimaryStateChanged(int state) {
                SessionState session = SessionPresenter.this.getSession();
                // The update is posted only when toolbar actions exist and the server is a Mac.
                // Other servers leave the primary and secondary indicators untouched.
                if (SessionPresenter.this.toolbarActions != null && session != null) {
                    ServerBean server = session.server;
                    if (server != null && session instanceof RemoteSession && server.isMacServer()) {
                        SessionPresenter.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SessionPresenter.this.toolbarActions.setPrimaryActive(state == 1);
                            }
                        });
                    }
                }
            }

            @Override
            public void onSecondaryStateChanged(int state) {
                SessionState session = SessionPresenter.this.getSession();
                if (SessionPresenter.this.toolbarActions != null && session != null) {
                    ServerBean server = session.server;
                    if (server != null && session instanceof RemoteSession && server.isMacServer()) {
                        SessionPresenter.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SessionPresenter.this.toolbarActions.setSecondaryActive(state == 1);
                            }
                        });
                    }
                }
            }
        };
        monitorUpdateListener = new MonitorPresenter.OnUpdateListener() {
            @Override
            public void onUpdate(MonitorInfo.Update update) {
                SessionPresenter.this.logger.trace("");
            }
        };
        monitorLayoutListener = new MonitorPresenter.OnLayoutListener() {
            @Override
            public void onLayout(MonitorInfo.Layout layout) {
                SessionPresenter.this.logger.trace("");
            }
        };
        commandModeListener = new Whiteboard.CommandModeListener() {
            @Override
            public void onMouseCommandMode(boolean enabled) {
                SessionState session = SessionPresenter.this.getSession();
                if (session == null) {
                    return;
                }
                session.setOption(ClientService.ClientOption.OPT_ENABLE_MOUSE_CMD_MODE, enabled ? 1 : 0);
            }

            @Override
            public void onKeyboardCommandMode(boolean enabled) {
                SessionState session = SessionPresenter.this.getSession();
                if (session == null) {
                    return;
                }
                session.setOption(ClientService.ClientOption.OPT_ENABLE_KBD_CMD_MODE, enabled ? 1 : 0);
            }
        };
        videoObserver = new Observer<VideoOutputState>() {
            @Override
            public void onChanged(VideoOutputState state) {
                logger.trace("videoObserver, resource:{}", state);
                if (state == null) {
                    return;
                }
                RemoteSession session = (RemoteSession) getSession();
                if (session == null) {
                    logger.warn("videoObserver, session had already been removed");
                    return;
                }
                try {
                    int videoId = videoStream.getVideoId();
                    VideoOutputPlayer player = session.getVideoPlayer(videoId);
                    if (player == null) {
                        logger.warn("videoObserver, VideoPlayer had already been removed or not exist");
                        // The video id is read again on every change. A missing player ends
                        // handling without touching the renderer.
                        return;
                    }
                    switch (state.status) {
                        case INIT:
                        case STOPPED: {
                            // A stopped or new player reuses its existing renderer and creates one
                            // only when none is set.
                            Renderer renderer = player.getRenderer();
                            Renderer target = renderer == null ? RendererFactory.create(context) : renderer;
                            logger.debug("VideoOutputPlayer start for vid:{}", Integer.valueOf(videoId));
                            player.start(target);
                            break;
                        }
                        case STARTED:
                            // Once the player has started, the video is attached and this observer
                            // removes itself, so the attach happens once per registration.
                            attachVideo(sessionId, videoId, renderCallback);
                            player.get().removeObserver(this);
                            break;
                        default:
                            break;
                    }
                } catch (RuntimeException e) {
                    logger.warn("videoObserver, getSourceId exception:\n", e);
                }
            }
        };
        annotationObserver = new Observer<AnnotationController.State>() {
            private int lastMode = 0;

            @Override
            public void onChanged(AnnotationController.State state) {
                logger.debug("annotationObs: annotation resource:{}", state);
                if (state == null) {
                    logger.warn("annotationObs: null annotation mode, skip");
                    return;
                }
                Integer requested = state.requested;
                Integer current = state.current;
                RemoteSession session = (RemoteSession) getSession();
                Integer viewOnly;
                if (session != null) {
                    viewOnly = session.getToolbox().viewOnlyMode.getValue();
                } else {
                    viewOnly = null;
                }
                // Mode changes are acted on only when idle and different from the last handled
                // mode. lastMode is still updated for modes outside -1 to 2, which skip all
                // handling.
                if (current != null && state.phase == AnnotationController.Phase.IDLE && current.intValue() != lastMode) {
                    int mode = current;
                    modeHandling: {
                        // Modes 1 and 2 show their hint and switch to mode 5, then leave the
                        // block. Modes 0 and -1 fall through to restore the touch mode.
                        if (mode != -1) {
                            if (mode != 0) {
                                if (mode != 1 && mode != 2) {
                                    break modeHandling;
                                }
                                if (2 == current.intValue()) {
                                    hintView.showImageWithBackground(R.drawable.hint_annotation_secondary, R.drawable.hint_background);
                                } else {
                                    hintView.showImageWithBackground(R.drawable.hint_annotation_primary, R.drawable.hint_background);
                                }
                                if (modeController != null) {
                                    modeController.setMode(5);
                                }
                                break modeHandling;
                            }
                        } else {
                            // Annotation became unavailable; tell the user which mode was lost.
                            String text;
                            String title;
                            // The unavailable message names the mode that was active before. When
                            // no annotation mode was active, nothing is shown.
                            if (1 == lastMode) {
                                String lost = activity.getString(R.string.annotation_primary);
                                text = activity.getString(R.string.annotation_unavailable_message, lost);
                                title = activity.getString(R.string.annotation_unavailable_title,
                                        activity.getString(R.string.annotation_primary));
                            } else if (2 == lastMode) {
                                String lost = activity.getString(R.string.annotation_secondary);
                                text = activity.getString(R.string.annotation_unavailable_message, lost);
                                title = activity.getString(R.string.annotation_unavailable_title,
                                        activity.getString(R.string.annotation_secondary));
                            } else {
                                logger.warn("annotationObs unhandled UNAVAILABLE due to lastMode:{}",
                                        Integer.valueOf(lastMode));
                                text = "";
                                title = "";
                            }
                            if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(title)) {
                                view.showTextMessage(title, text);
                            }
                        }
                        if (modeController != null) {
                            // In view-only mode the controller goes to mode 4. Otherwise it leaves
                            // mode 5 only when that is the current mode, returning to the last
                            // touch mode 1 or 2 when one is known.
                            if (ResourceChecks.isEnabled(viewOnly)) {
                                modeController.setMode(4);
                            } else {
                                Integer lastTouchMode = modeController.getLastTouchMode();
                                Integer currentMode = (Integer) modeController.getMode().getValue();
                                if (Integer.valueOf(5).equals(currentMode)) {
                                    if (lastTouchMode != null && 1 == lastTouchMode.intValue()) {
                                        modeController.setMode(1);
                                    } else if (lastTouchMode != null && 2 == lastTouchMode.intValue()) {
                                        modeController.setMode(2);
                                    }
                                }
                            }
                        }
                    }
                    lastMode = current;
                }
                // Tracking is recorded on every state change, not only when the mode changes.
                if (session != null) {
                    session.tracking.record(12, getTrackingState(session, false));
                }
                ToolbarResources.AnnotationResource resource = new ToolbarResources.AnnotationResource(
                        state.phase == AnnotationController.Phase.LOADING, requested, current, viewOnly);
                annotationState.update(resource);
            }
        };
        viewOnlyObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                logger.debug("viewOnlyObs: status:{}", status);
                RemoteSession session = (RemoteSession) getSession();
                if (session == null) {
                    return;
                }
                // With no status yet, the app default is loaded. Mac servers always start without
                // view-only. Other servers read key 13 for support sessions and key 12 otherwise,
                // with fallback TRUE, and invert it, so TRUE means view-only is off.
                if (status == null) {
                    boolean viewOnly = !serverBean.isMacServer()
                            ? !((Boolean) preferences.get(sessionOptions.isSupportSession() ? 13 : 12, Boolean.TRUE)).booleanValue()
                            : false;
                    session.getToolbox().applyDefaultViewOnly(viewOnly);
                    logger.debug("viewOnlyObs: null viewonly mode, Load app's default setting");
                    return;
                }
                if (modeController != null) {
                    if (Boolean.FALSE.equals(status)) {
                        Integer lastTouchMode = modeController.getLastTouchMode();
                        if (lastTouchMode != null && 1 == lastTouchMode.intValue()) {
                            modeController.setMode(1);
                        } else if (lastTouchMode != null && 2 == lastTouchMode.intValue()) {
                            modeController.setMode(2);
                        }
                    } else if (Boolean.TRUE.equals(status)) {
                        modeController.setMode(4);
                    }
                }
                // Any non-zero status counts as view-only active.
                observableState.setViewOnlyActive(status.intValue() != 0);
                session.tracking.record(12, getTrackingState(session, false));
                // The annotation resource is rebuilt with the new status. If the annotation state
                // is unknown, it is built as not loading with null modes.
                AnnotationController.State annotation = session.getToolbox().annotation.getValue();
                if (annotation != null) {
                    ToolbarResources.AnnotationResource resource = new ToolbarResources.AnnotationResource(
                            annotation.phase == AnnotationController.Phase.LOADING, annotation.requested,
                            annotation.current, status);
                    annotationState.update(resource);
                } else {
                    annotationState.update(new ToolbarResources.AnnotationResource(false, null, null, status));
                }
                if (Boolean.TRUE.equals(status)) {
                    hintView.showImageWithBackground(R.drawable.hint_view_only, R.drawable.hint_background);
                }
            }
        };
        gestureObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer mode) {
                logger.trace("gestureObs: mode:{}", mode);
                // With no mode set yet, a default is restored. Mac servers always get gesture
                // mode, and other servers use the saved touch mode. Trackpad maps to 2 and
                // everything else maps to 1.
                if (mode == null) {
                    SessionEventHandler.TouchMode restored;
                    if (serverBean.isMacServer()) {
                        restored = SessionEventHandler.TouchMode.GESTURE_MODE;
                    } else {
                        restored = toolbarPrefs.getTouchMode();
                    }
                    logger.info("gestureObs: null annotation mode, try to restore the last default gesture:{}",
                            restored);
                    if (modeController != null) {
                        int target = SessionEventHandler.TouchMode.TRACKPAD_MODE != restored ? 1 : 2;
                        modeController.setMode(target);
                    }
                    return;
                }
                // Any real mode change hides the keyboard first.
                keyboardController.hide();
                int value = mode;
                if (value == 1) {
                    SessionEventHandler.TouchMode touch = SessionEventHandler.TouchMode.GESTURE_MODE;
                    setTouchMode(touch);
                    toolbarPrefs.setTouchMode(touch);
                    // In gesture mode the icon view follows the icon option. In trackpad mode it
                    // is always shown.
                    boolean hide = !observableState.isGestureIconShown();
                    gestureView.setHidden(hide);
                    updateGestureMode(mode);
                    touchModeState.update(new ToolbarResources.TouchModeResource(touch));
                } else if (value == 2) {
                    SessionEventHandler.TouchMode touch = SessionEventHandler.TouchMode.TRACKPAD_MODE;
                    setTouchMode(touch);
                    toolbarPrefs.setTouchMode(touch);
                    gestureView.setHidden(false);
                    updateGestureMode(mode);
                    touchModeState.update(new ToolbarResources.TouchModeResource(touch));
                } else if (value == 4) {
                    gestureView.setHidden(false);
                } else if (value == 5) {
                    gestureView.setHidden(true);
                }
            }
        };
        gestureModeListener = new GestureModes.Listener() {
            @Override
            protected void onModeSet(int mode) {
                SessionPresenter.this.logger.debug("SessionGesture set gesture mode:{}", Integer.valueOf(mode));
                switch (mode) {
                    case 1:
                        SessionPresenter.this.trackpad.hide();
                        SessionPresenter.this.playerView.getGesturePad()
                                .setIconShown(SessionPresenter.this.observableState.isGestureIconShown())
                                .setViewOnly(false).setTrackpadMode(false).setAnnotating(false).apply();
                        break;
                    case 2:
                        SessionPresenter.this.trackpad.show();
                        SessionPresenter.this.playerView.getGesturePad()
                                .setViewOnly(false).setTrackpadMode(true).setAnnotating(false).apply();
                        break;
                    case 3:
                        SessionPresenter.this.trackpad.hide();
                        SessionPresenter.this.playerView.getGesturePad()
                                .setTrackpadMode(false).setViewOnly(false).setPanMode(true).setAnnotating(false).apply();
                        break;
                    case 4:
                        SessionPresenter.this.trackpad.hide();
                        SessionPresenter.this.playerView.getGesturePad()
                                .setIconShown(true).setViewOnly(true).setTrackpadMode(false).setAnnotating(false).apply();
                        break;
                    case 5:
                        SessionPresenter.this.trackpad.hide();
                        SessionPresenter.this.playerView.getGesturePad().setViewOnly(true).setAnnotating(true).apply();
                        break;
                    case 6:
                        // Mode 6 points the xpad bar at whichever surface is visible, the trackpad
                        // or the gesture pad. It does nothing when there is no bar.
                        if (SessionPresenter.this.xpadBar != null) {
                            View.OnTouchListener listener = SessionPresenter.this.trackpad.isShown()
                                    ? SessionPresenter.this.trackpad.getTouchListener()
                                    : SessionPresenter.this.playerView.getGesturePad().getTouchListener();
                            SessionPresenter.this.xpadBar.setTouchListener(listener);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        sessionCallbacks = new SessionCallbacks();
        benchmarkListener = new BenchmarkDetector.Listener() {
            @Override
            public void onBenchmark(BenchmarkBean bean) {
                if (bean == null) {
                    return;
                }
                // A null bean is ignored, and only the ping value reaches the quality meter.
                if (SessionPresenter.this.qualityMeter != null) {
                    SessionPresenter.this.qualityMeter.addSample(bean.ping.value);
                }
            }
        };
        // context and view are assigned last. The listeners built above only read them when they
        // run, so none of them may be triggered before the constructor returns.
        this.context = context;
        this.view = dialogView;
        inputEvents.setListener(new InputListener());
    }
    private SessionConfig sessionBuilder;
    private RecordingOption.Provider recorder;
    private Integer quality;
    private boolean hasStarted;
    private RemoteControl remoteController;
    private WidgetController floatingWidget;
    private RelativeLayout rootLayout;
    private OrientationHelper orientationHelper;
    private SessionManager mSessionManager;
    private SessionToolbar toolbarView;
    private Map<Integer, SessionActionOption> actionOptions;
    VideoStreamMatcher mStreamMatcher;
    private java.util.Observer connectionObserver;
    private PresenterHost.Callback presenterCallback;
    private PermissionManager permissionManager;
    private SessionOverlay sessionOverlay;
    private final AudioStatus.Holder audioStatusHolder = new DefaultAudioStatus();
    private final SessionChannel channelManager = new SessionChannel();
    private final InputState inputState = new InputState();
    private final InputHandler inputHandler = new InputHandler(inputState);
    private final SessionChannelBridge sessionChannelBridge = new SessionChannelBridge(channelManager);
    private final ConnectionMonitor connectionMonitor = new ConnectionMonitor();
    private final SessionActionState actionHandler = new SessionActionState();
    private final SessionCmdReceiver recordingModel = new SessionCmdReceiverModel();
    private final SessionDataReceiver audioModel = new SessionDataReceiverModel();
    private final Detector detector = new DefaultDetector();
    private Observer<PermissionResult<Integer>> permissionResult;
    private ToolbarState.Live<ToolbarState.BlankScreen> hintLive;
    private ToolbarState.Live<ToolbarState.Quality> qualityLive;
    private ToolbarState.Live<ToolbarState.Audio> audioQualityData;
    private Observer<BlankScreen.Status> blankScreenMode;
    private Observer<ConnectionStatus.State> sessionStatus;
    private Observer<NetworkStatus.State> networkStatusData;
    private Observer<SessionInfo.Fps> fpsData;
    private Observer<SessionInfo.Annotation> annotationData;
    private Observer<GestureState.Event> gestureEvents;
    private Observer<Resource<RecorderStatus>> recorderLive;
    private Observer<Exception> errorLive;
    private SessionEventHandler eventHandler;
    private SessionManager.Callback sessionCallback2;
    private Observer<FeatureSet> featureLiveData;
    private VideoConfig videoConfig;
    private VideoDecoder.Callback outputCallback;
    private VideoStreamObservable.Listener builderCallback;
    /** Set when recording was requested before the session or video stream was available. */
    private boolean isReady;
    private ServiceBinder serviceBinder;
    private PresenterReceiverListener presenterListener;
    private Observer<OutputEvent> outputLive;
    private Observer<FrameDispatcher.Frame> liveFlow;
    private Observer<Integer> displayIdLive;
    private Observer<Integer> menuEvents;
    private FrameDetector.Callback detectorCallback;
    private final Context context;

    private class InputCallback implements InputDispatcher.Callback, InputSink.PointerCallback {

        @Override
        public void sendCommand(int command) {
            channelManager.sendCommand(command);
        }

        @Override
        public @Nullable
        DisplayPoint mapDisplay(int vid, int pid) {
            // Returns null when no session is bound, so callers must handle a missing mapping.
            final RemoteSession session = (RemoteSession) getSession();
            if (session != null) {
                return session.getDisplayMapper().map(displayTracker, vid, pid);
            }
            return null;
        }

    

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

    @UiThread
    private void applyMicState(boolean enable) {
        logger.trace("enable:{}", enable);
        final RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, call redirect mic");
            return;
        }

        // While the stream manager is busy the mic cannot be redirected either way.
        if (session.streamManager.isBusy()) {
            sessionView.showMessage(0, R.string.mic_redirect_unavailable);
            return;
        }

        // Enabling does not turn the mic on here. Request code 104 is used for both the request
        // and the PermissionRequest, and dispatchPermissionResult routes that code to
        // handlePermissionResult.
        if (enable) {
            permissionManager
                    .request(activity,
                            104,
                            new PermissionRequest(new String[]{"android.permission.RECORD_AUDIO"},
                                    104), false)
                    .observeForever(permissionResult);

        } else {
            // Disabling only mutes channel 2 if it exists; the channel itself stays open.
            final AudioChannel mic = session.streamManager.getChannel(2);
            if (mic != null) {
                mic.setMute(true);
            }
        }
    }

    @UiThread
    private void applyStylusRequest(boolean enable) {
        logger.debug("request remote stylus to:{}", enable);
        inputState.setStylusEnabled(enable);
        toolbarView.setStylus(enable);
        // The stylus state is only sent to the session when enabling; disabling only updates local
        // input and toolbar state.
        if (enable) {
            Session session = getSession();
            if (session != null) {
                session.stateNotifier.update(8);
            }
        }
    }

    private void handleSessionAction(String action, final int result) {
        logger.trace("{}, {}", action, result);
        if (actionOptions == null) {
            return;
        }

        int msg;
        String title;
        SessionActionOption option = null;

        // Each action picks its option from actionOptions and, for reboot and switchUser, a dialog
        // title and message. An unknown action leaves option null and returns below.
        switch (action) {
            case "reboot":
                option = actionOptions.get(3);
                msg = R.string.reboot_title;
                title = activity.getString(R.string.reboot_failed);
                break;
            case "elevatePrivilege":
                option = actionOptions.get(1);
                title = null;
                msg = -1;
                break;
            case "switchUser":
                option = actionOptions.get(2);
                msg = R.string.switch_user_title;
                title = activity.getString(R.string.switch_user_failed,
                        activity.getString(R.string.switch_user_failed_reason));
                break;
            default:
                title = null;
                msg = -1;
                break;
        }

        if (option == null) {
            logger.warn("Skip to handle null SessionActionOption result");
            return;
        }

        switch (result) {
            // These results reopen the option dialog with the result stored on the option.
            case 1:
            case 2:
            case 6:
            case 7:
                option.result = result;
                sessionView.showActionOption(option);
                break;
            case 3:
                sessionView.showMessage(msg, R.string.session_action_declined);
                break;
            case 4:
                final int target = "switchUser".equals(action)
                        ? R.string.switch_user_pending : R.string.session_action_pending;
                sessionView.showMessage(msg, target);
                break;
            case 5:
                sessionView.showMessage(msg, R.string.session_action_busy);
                break;
            default:
                // The alert only appears when both title and message were set, that is for reboot
                // and switchUser.
                if (title != null && msg != -1) {
                    sessionView.showAlert(activity.getString(msg), title);
                }
                break;
        }
    }

    private void handleActionResult(SessionActionResult state) {
        logger.trace("");
        // Busy is cleared first, so a null or incomplete result still releases the action state.
        actionHandler.setBusy(false);
        if (state == null) {
            return;
        }

        String action = state.action;
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Integer result = state.result;
        if (result == null) {
            return;
        }

        // Result 0 sends the action command straight away; any other value is shown to the user as
        // feedback.
        if (result.intValue() == 0) {
            sendActionCommand(action);
            return;
        }
        actionHandler.setBusy(false);
        handleSessionAction(action, result);
    }

    @WorkerThread
    private boolean bindSession(final long sid, final @Nullable Session session) {
        logger.trace("sid:{} session:{}", sid, session);
        // Everything registered for the previously bound session is torn down before input and
        // channel are bound again, so no listener keeps firing for a session that is no longer
        // shown.
        detector.stop();

        if (session != null) {
            recordingModel.detach(((RemoteSession) session).controlReceiver);

            SessionReceiver receiver = ((RemoteSession) session).receiver;
            audioModel.removeListener(receiver, trackpad.getReceiverListener());
            audioModel.removeListener(receiver, presenterListener);
            audioModel.release(receiver);

            ((RemoteSession) session).sessionObservable.deleteObserver(mSessionManager);
            ((RemoteSession) session).sessionObservable.deleteObserver(connectionObserver);
            ((RemoteSession) session).statusObservable.deleteObserver(mSessionManager);
            ((RemoteSession) session).infoObservable.deleteObserver(mSessionManager);

            ((RemoteSession) session).streamManager.removeListener(builderCallback);

            if (((RemoteSession) session).streamManager.getObservable() != null) {
                ((RemoteSession) session).streamManager.getObservable().deleteObserver(connectionMonitor);
                // The reset is posted through eventHandler rather than run here, so it is queued
                // with the monitor's other events instead of racing them from this worker thread.
                eventHandler.post(connectionMonitor::reset);
            }

            // LiveData observers may only be removed on the main thread, so the view-model and
            // recorder observers are detached there while the rest of the unbinding runs on this
            // worker thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (session == null) {
                        return;
                    }
                    try {
                        int vid = mStreamMatcher.getSourceId();
                        RecorderViewModel recorderModel = ((RemoteSession) session).getRecorder(vid);
                        if (recorderModel != null) {
                            recorderModel.get().removeObserver(recorderLive);
                        }

                        VideoOutputPlayer output = ((RemoteSession) session).getVideoOutput(vid);
                        if (output != null) {
                            output.get().removeObserver(outputLive);
                        }
                    } catch (RuntimeException exp) {
                        logger.warn("bindSession getSourceId exception:\n", exp);
                    }

                    ((RemoteSession) session).getViewModel().frameFlow.removeObserver(liveFlow);
                    ((RemoteSession) session).getViewModel().displayId.removeObserver(displayIdLive);
                    ((RemoteSession) session).getViewModel().blankScreen.removeObserver(blankScreenMode);
                    ((RemoteSession) session).getViewModel().status.removeObserver(sessionStatus);
                    ((RemoteSession) session).getViewModel().networkStatus.removeObserver(networkStatusData);
                    ((RemoteSession) session).getViewModel().fps.removeObserver(fpsData);
                    ((RemoteSession) session).getViewModel().annotation.removeObserver(annotationData);

                    if (modeController != null) {
                        modeController.getMode().removeObserver(menuEvents);
                    }

                    ((RemoteSession) session).getViewModel().gesture.removeObserver(gestureEvents);
                    ((RemoteSession) session).getViewModel().error.removeObserver(errorLive);

                    FeatureManager.getInstance().get().removeObserver(featureLiveData);
                }
            });
        }

        // Input and channel are always rebound to the current sessionId, even when no session was
        // given to unbind.
        inputHandler.bind(sessionId, serviceBinder);
        channelManager.bind(sessionId, serviceBinder);
        return true;
    }

    /**
     * These ids do not match the actionOptions keys in handleSessionAction (reboot 3,
     * elevatePrivilege 1, switchUser 2). The two mappings must be kept apart. An unknown action
     * passes null.
     */
    private void sendActionCommand(String action) {
        Integer id;
        switch (action) {
            case "reboot":
                id = 2;
                break;
            case "elevatePrivilege":
                id = 3;
                break;
            case "switchUser":
                id = 1;
                break;
            default:
                id = null;
                break;
        }
        sessionView.performAction(id);
    }

    private void layoutPanIcon(int width, int height) {
        // measure(0, 0) uses UNSPECIFIED specs, so the icon reports its natural size before it is
        // placed.
        gestureView.measure(0, 0);
        int h = gestureView.getMeasuredHeight();
        int w = gestureView.getMeasuredWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        float lm2wRatio = preferences.getPreferences().getFloat("LEFT_MARGIN_TO_WIDTH_RATIO", 0.5f);
        float tm2hRatio = preferences.getPreferences().getFloat("TOP_MARGIN_TO_HEIGHT_RATIO", 0.5f);
        // Margins come from stored ratios, 0.5 by default. With width 1080, ratio 0.95 and icon
        // width 120, the left margin is 1026. That is more than 960, so it is clamped to 960 to
        // keep the icon on screen.
        params.topMargin = (int) (height * tm2hRatio);
        params.leftMargin = (int) (width * lm2wRatio);

        if (params.leftMargin > width - w) {
            params.leftMargin = width - w;
        }
        if (params.topMargin > height - h) {
            params.topMargin = height - h;
        }
        gestureView.setLeftMarginToWidthRatio(lm2wRatio);
        gestureView.setTopMarginToHeightRatio(tm2hRatio);
        gestureView.setTag("PAN_ICON_IMAGEVIEW_TAG");
        // The tag tells whether the icon was added before, so repeated layouts update it instead
        // of adding it twice.
        if (playerView.findViewWithTag("PAN_ICON_IMAGEVIEW_TAG") != null) {
            playerView.updateViewLayout(gestureView, params);
        } else {
            playerView.addView(gestureView, params);
        }
    }

    private void applyTouchMode(boolean enable) {
        if (enable) {
            remoteController.enable();
        } else {
            remoteController.disable();
        }
        toolbarView.setTouchMode(enable);
    }

    private void refreshGesturePad() {
        if (xpadBar == null) {
            return;
        }

        // The xpad bar forwards touches to the trackpad while it is active, otherwise to the
        // player's gesture pad.
        View.OnTouchListener touchListener =
                trackpad.isActive() ? trackpad.getTouchListener() :
                        playerView.getGesturePad().getTouchListener();
        xpadBar.setTouchListener(touchListener);
    }

    private void handleRestoredOptions(@Nullable Bundle options) {
        logger.trace("");

        if (options == null) {
            return;
        }

        SessionActionOption tmp = SessionActionOption.fromBundle(options);
        // A restored option that still needs a prompt reopens its dialog; otherwise only its
        // stored data is applied.
        if (tmp.prompt) {
            sessionView.showActionOption(tmp);
        } else {
            storeVideoInfo(tmp);
        }
    }

    @UiThread
    private void applyViewOnly(boolean enable) {
        logger.debug("request viewonly to:{}", enable);
        final RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, skip handle viewonly");
            return;
        }
        // Turning view-only on applies at once. Turning it off goes through a confirmation dialog
        // first.
        if (enable) {
            session.getViewModel().setViewOnly(true);
        } else {
            sessionView.confirmViewOnly(getCancelListener());
        }
    }

    @UiThread
    private void showStateToast(int failReason) {
        // Other failure reasons show no message.
        switch (failReason) {
            case 3:
                sessionView.showMessage(0, R.string.remote_input_lower_layer);
                break;
            case 4:
                sessionView.showMessage(0, R.string.remote_input_timeout);
                break;
            case 6:
                sessionView.showMessage(0, R.string.remote_input_plug_in);
                break;
            case 8:
                sessionView.showMessage(0, R.string.remote_input_stylus);
                break;
        }
    }

    private void dispatchPermissionResult(PermissionResult result) {
        if (result == null) {
            return;
        }
        // Code 101 has its own handler, and 102 to 104 share one. The manager is released after
        // every result, including unknown codes.
        int request = (Integer) result.requestCode;
        PermissionResult.State state = result.state;
        switch (request) {
            case 101:
                onPermissionResult(state);
                break;
            case 102:
            case 103:
            case 104:
                handlePermissionResult(state, request);
                break;
            default:
                break;
        }
        PermissionManager manager = permissionManager;
        if (manager != null) {
            manager.release();
        }
    }

    private void handleBlankScreen(BlankScreen.Status blankScreen) {
        if (blankScreen == null) {
            logger.warn("blankScreenObs: null mode, skip");
            return;
        }

        // Reason messages are shown only in the IDLE phase. An unlisted reason with blank screen
        // enabled is passed to the session's state notifier instead.
        if (blankScreen.phase == BlankScreen.Phase.IDLE) {
            switch (blankScreen.getReason()) {
                case 2:
                    sessionView.showMessage(R.string.blank_screen_title, R.string.blank_screen_lock_screen);
                    break;

                case 3:
                    sessionView.showMessage(R.string.blank_screen_title, R.string.blank_screen_not_blockable);
                    break;

                case 4:
                    sessionView.showMessage(R.string.blank_screen_title, R.string.blank_screen_locked);
                    break;

                case 5:
                    sessionView.showMessage(R.string.blank_screen_title, R.string.blank_screen_plug_in);
                    break;

                default:
                    if (Boolean.TRUE == blankScreen.enabled) {
                        Session session = getSession();
                        if (session != null) {
                            session.stateNotifier.update(1);
                        }
                    }
                    break;
            }
        }

        // The toolbar state is updated for every non-null status. Its loading flag is true only in
        // the LOADING phase.
        ToolbarState.BlankScreen result = new ToolbarState.BlankScreen(blankScreen.phase ==
                BlankScreen.Phase.LOADING, blankScreen.enabled, blankScreen.reasonCode);
        hintLive.update(result);
    }
    private final Logger mLogger = LoggerFactory.getLogger("ST-SessionView");

    /**
     * Six minutes: 6 * 60 * 1000 = 360000 milliseconds.
     */
    private static final int SESSION_TIMEOUT_MILLIS = 6 * 60 * 1000;
    private static final int MEDIUM_DELAY_MILLIS = 500;
    private static final int SHORT_DELAY_MILLIS = 2000;
    private static final boolean FORCE_HIDE = false;
    private boolean isStarted;
    private Integer displayId;
    private boolean isShown;
    private boolean isPaused;
    private ScrollbarPanel scrollbarPanel;
    private TouchLayout touchLayout;
    private ToolbarState toolbarState;
    private ToggleImageView toggleImageView;
    private ControlBarView controlBarView;
    private ToolbarFeatures toolbarFeatures;
    private NetTipController hintView2;
    private TrackpadPanel trackpadPanel;
    private XPadToolbar xpadToolbar;
    private InputLayout inputLayout;
    private GestureCallback mGestureCallback;
    private KeyEventHandler keyEventHandler;
    private ToastHelper toastHelper;
    private KeyEventHandler.KeyCallback mPointerCallback;
    private XPadPreferences xpadPreferences;
    @NonNull
    private SessionEventHandler.TouchMode mTouchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;
    private final CmdChannel mChannelMgr = new CmdChannel();
    private final SessionInputHandler inputManager = new SessionInputHandler(inputState);
    private final RecordingTimerUpdater frameListener = new RecordingTimerUpdater();
    private boolean isMuted = false;
    private final ObservableState deviceInfo = new ObservableState();
    private final ViewInfo displayTracker = new ViewInfo();
    private AudioSink.StatusListener audioCallback;
    private ToolbarResources.ResourceObservable<Boolean> audioMuteData;
    private ToolbarResources.ResourceObservable<ToolbarResources.MonitorResource> modeEvents;
    private FeatureSetImpl featureSet;
    private GestureMode sessionFactory;
    private MutableLiveData<Integer> brightnessData;
    private OverlayProviderFactory inputFactory;

    /**
     * Stores the flag and sets the stream matcher's multi mode to its inverse, so passing true
     * turns multi mode off.
     */
    public void setPaused(boolean isMulti) {
        isPaused = isMulti;
        mStreamMatcher.setMultiMode(!isMulti);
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

}
