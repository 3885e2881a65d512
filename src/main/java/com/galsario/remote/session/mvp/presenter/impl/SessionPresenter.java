/*
 * Drives one remote session screen. It reacts to session lifecycle events from a service binder,
 * attaches and detaches observers on the session's observables and live data, and turns action
 * results, permission results, blank-screen reports and input-state failures into messages on the
 * session view. SessionServiceCallback receives service events, ignores most of those whose
 * session id differs from the presenter's sessionId, and reposts the work onto eventHandler.
 * Status changes drive the start, resume, pause and stop handling. VideoSourceListener waits for a
 * matching video source to report state 0 and then hooks the recorder and output observers.
 * Observer fields must be the same instances at attach and detach time, or removeObserver and
 * deleteObserver will not find them.
 */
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
 * Implements the toolbar and dialog callbacks for one session screen. The constructor sets only
 * context and stateObserver; every other non-final field keeps its default (null, false or the
 * shown initializer) until it is assigned, so methods that touch those fields assume they have
 * been set first.
 */
public class SessionPresenter implements SessionToolbarCallback, DialogView.DialogCallbacks {

    private static final int HINT_DELAY_MS = 500;
    private ToastHelper hintView;
    private Activity activity;
    private boolean backgrounded;
    private ServerInfoBean serverInfo;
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
    private SessionView sessionView;
    private GestureIconView gestureView;
    private KeyboardToolbar keyboardToolbar;
    private TrackpadController trackpad;
    private PreferenceStore preferences;
    private XPadToolbar xpadBar;
    private Whiteboard whiteboard;
    private Map<Integer, KeyMapping> keyMappings;
    private PlayerController playerController;
    private CanvasContainer canvasContainer;
    private SparseCountTracker countTracker;
    private java.util.Observer settingsObserver;
    private OverlayManager.Listener overlayListener;
    private XPadPreferences xpadManager;
    private AppSettings appSettings;
    private SessionNotifier sessionNotifier;
    private KeyboardController keyboardController;
    /**
     * Shares the "ST-SessionView" tag with mLogger, so output from both loggers goes to the same
     * logger category.
     */
    private final Logger logger = LoggerFactory.getLogger("ST-SessionView");
    @NonNull
    private SessionEventHandler.TouchMode touchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;
    private final OverlayFactory.Provider overlayProvider = new DefaultOverlayProvider();
    private SharedPreferences preferences2 = null;
    private final StatusOverlay statusOverlay = new StatusOverlay();
    private final ControlBarView controlBar = new ControlBarView();
    private boolean flagD = false;
    private boolean flagE = false;
    private final ObservableSettings observableSettings = new ObservableSettings();
    /**
     * Identifies the session this presenter serves. Service callbacks compare their session id
     * against it and drop events for any other session; bindSession also binds the input and
     * command channels to this field. It starts at -1.
     */
    private long sessionId = -1L;
    private final SessionDataReceiver dataModel = new SessionDataReceiverModel();
    /**
     * Forwards text typed in the key input panel to the connector, tagged with whatever sessionId
     * holds at send time.
     */
    private final KeyInputPanel.OnSendListener sendListener = new KeyInputPanel.OnSendListener() {
        @Override
        public void onSend(String text) {
            SessionPresenter.this.connector.sendText(SessionPresenter.this.sessionId, text);
        }
    };
    /**
     * Final, so the constructor must assign it; it is set there to an observer that ignores every
     * state.
     */
    private final Observer<SessionStatus.State> stateObserver;

    /**
     * Stores only the context. All later wiring happens through other methods and fields.
     */
    public SessionPresenter(Context context, DialogView dialogView) {
        this.context = context;
        this.stateObserver = state -> { };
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
    /**
     * Decides whether a video source id belongs to this screen. Its calls can throw
     * RuntimeException, so every caller in this class catches that and treats it as a mismatch.
     */
    VideoStreamMatcher mStreamMatcher;
    private java.util.Observer connectionObserver;
    private PresenterHost.Callback presenterCallback;
    private PermissionManager permissionManager;
    private SessionOverlay sessionOverlay;
    /**
     * Final helpers are created once per presenter and reused across every session it binds.
     */
    private final AudioStatus.Holder audioStatusHolder = new DefaultAudioStatus();
    private final SessionChannel channelManager = new SessionChannel();
    private final InputState inputState = new InputState();
    /**
     * inputHandler and inputManager are built over the same inputState, so a flag such as the
     * stylus setting in applyStylusRequest is seen by both.
     */
    private final InputHandler inputHandler = new InputHandler(inputState);
    /**
     * Bridges to the same channelManager instance that bindSession rebinds, so the bridge follows
     * the session rebinding.
     */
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
    private ToolbarResources.ResourceObservable<ToolbarResources.PairResource> menuEvents;
    private FrameDetector.Callback detectorCallback;
    /**
     * Application or activity context kept for the presenter's lifetime; attachOutput passes it to
     * createRecorder.
     */
    private final Context context;

    /**
     * Adapts the input layer to this presenter. Commands go out through channelManager, and
     * coordinates are mapped through the current RemoteSession using the shared displayTracker.
     */
    private class InputCallback implements InputDispatcher.Callback, InputSink.PointerCallback {

        @Override
        public void sendCommand(int command) {
            // channelManager only reaches a session after bindSession has called bind with
            // sessionId and serviceBinder.
            channelManager.sendCommand(command);
        }

        @Override
        public @Nullable
        DisplayPoint mapDisplay(int vid, int pid) {
            // The session is looked up on every call. Before a session exists, or after it is
            // gone, the result is null, which callers must accept given the Nullable contract.
            final RemoteSession session = (RemoteSession) getSession();
            if (session != null) {
                // Maps a video id and pointer id to a display point relative to displayTracker,
                // the same ViewInfo that mapToRemote uses.
                return session.getDisplayMapper().map(displayTracker, vid, pid);
            }
            return null;
        }

    

        @Override
        public void onViewportChanged(int visible) {
            // Viewport visibility goes to mChannelMgr, the CmdChannel, not to channelManager.
            mChannelMgr.handleResult(visible);
        }

        @Override
        @Nullable
        public ViewInfo mapToRemote(int localX, int localY) {
            // Returns null when no RemoteSession is current; otherwise the session's pointer
            // callback converts local view coordinates using displayTracker.
            final RemoteSession remote = (RemoteSession) getSession();
            return remote != null ? remote.getPointerCallback().mapToRemote(displayTracker, localX, localY) : null;
        }
    }

    /**
     * Turns microphone redirection on or off. Enabling goes through a RECORD_AUDIO permission
     * request; disabling mutes channel 2 of the session's stream manager directly.
     */
    @UiThread
    private void applyMicState(boolean enable) {
        logger.trace("enable:{}", enable);
        final RemoteSession session = (RemoteSession) getSession();
        // Without a session there is nothing to redirect, so the request is dropped with a
        // warning.
        if (session == null) {
            logger.warn("illegal state session is null, call redirect mic");
            return;
        }

        // While the stream manager reports busy, the user gets a message and the state stays
        // unchanged in both directions.
        if (session.streamManager.isBusy()) {
            sessionView.showMessage(0, R.string.mic_redirect_unavailable);
            return;
        }

        if (enable) {
            // Uses request code 104 for both the manager call and the PermissionRequest.
            // dispatchPermissionResult routes that code to handlePermissionResult. observeForever
            // keeps permissionResult attached regardless of any lifecycle owner.
            permissionManager
                    .request(activity,
                            104,
                            new PermissionRequest(new String[]{"android.permission.RECORD_AUDIO"},
                                    104), false)
                    .observeForever(permissionResult);

        } else {
            // Turning the mic off needs no permission. If channel 2 does not exist, nothing is
            // muted and no message is shown.
            final AudioChannel mic = session.streamManager.getChannel(2);
            if (mic != null) {
                mic.setMute(true);
            }
        }
    }

    /**
     * Records the stylus choice in inputState before updating the toolbar, so input handling and
     * the toolbar agree. Only enabling notifies the session, with code 8.
     */
    @UiThread
    private void applyStylusRequest(boolean enable) {
        logger.debug("request remote stylus to:{}", enable);
        inputState.setStylusEnabled(enable);
        toolbarView.setStylus(enable);
        if (enable) {
            Session session = getSession();
            if (session != null) {
                session.stateNotifier.update(8);
            }
        }
    }

    /**
     * Maps an action name to its option key and message strings, then chooses the reaction from
     * the result code. Example: action "reboot" with result 3 fetches actionOptions.get(3) and
     * shows the reboot title with the declined text. The same action with result 1 stores 1 in
     * that option and shows it as a prompt.
     */
    private void handleSessionAction(String action, final int result) {
        logger.trace("{}, {}", action, result);
        // Options are needed for every branch, so nothing is shown until the option map exists.
        if (actionOptions == null) {
            return;
        }

        int msg;
        String title;
        SessionActionOption option = null;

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

        // Unknown action names and missing map entries both end here, so the result switch only
        // runs with a real option.
        if (option == null) {
            logger.warn("Skip to handle null SessionActionOption result");
            return;
        }

        switch (result) {
            case 1:
            case 2:
            case 6:
            case 7:
                // Writes the result into the option object held in actionOptions, so the shared
                // map entry itself changes.
                option.result = result;
                sessionView.showActionOption(option);
                break;
            case 3:
                sessionView.showMessage(msg, R.string.session_action_declined);
                break;
            case 4:
                // A pending switchUser has its own text; the other actions share the generic
                // pending string.
                final int target = "switchUser".equals(action)
                        ? R.string.switch_user_pending : R.string.session_action_pending;
                sessionView.showMessage(msg, target);
                break;
            case 5:
                sessionView.showMessage(msg, R.string.session_action_busy);
                break;
            default:
                // Unmatched result codes raise an alert only when the action set both a title and
                // a message. Example: "reboot" with result 9 alerts, while "elevatePrivilege" sets
                // neither and stays silent.
                if (title != null && msg != -1) {
                    sessionView.showAlert(activity.getString(msg), title);
                }
                break;
        }
    }

    /**
     * Handles the reply to a session action. It clears the busy flag first, so every early return
     * below still leaves the handler free. Result 0 performs the action; any other value goes to
     * handleSessionAction. Example: action "switchUser" with result 0 calls sendActionCommand,
     * which calls performAction(1).
     */
    private void handleActionResult(SessionActionResult state) {
        logger.trace("");
        actionHandler.setBusy(false);
        if (state == null) {
            return;
        }

        String action = state.action;
        // An empty or null action name cannot be mapped, so it is ignored.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Integer result = state.result;
        // A missing result is ignored rather than being treated as 0.
        if (result == null) {
            return;
        }

        if (result.intValue() == 0) {
            sendActionCommand(action);
            return;
        }
        actionHandler.setBusy(false);
        handleSessionAction(action, result);
    }

    /**
     * Detaches this presenter from a session's receivers and observables, then rebinds the input
     * and command channels. Observable and receiver removals run on the calling thread. LiveData
     * removals are posted to the UI thread, because LiveData requires observer changes on the main
     * thread. It returns true in every path shown.
     */
    @WorkerThread
    private boolean bindSession(final long sid, final @Nullable Session session) {
        logger.trace("sid:{} session:{}", sid, session);
        // The detector stops even when no session is given, so stopping always precedes any new
        // binding.
        detector.stop();

        if (session != null) {
            // Every listener removed here must be the same instance that was registered for the
            // session, or the removal does nothing.
            recordingModel.detach(((RemoteSession) session).controlReceiver);

            SessionReceiver receiver = ((RemoteSession) session).receiver;
            audioModel.removeListener(receiver, trackpad.getReceiverListener());
            audioModel.removeListener(receiver, presenterListener);
            // The receiver is released only after both listeners have been removed from it.
            audioModel.release(receiver);

            ((RemoteSession) session).sessionObservable.deleteObserver(mSessionManager);
            ((RemoteSession) session).sessionObservable.deleteObserver(connectionObserver);
            ((RemoteSession) session).statusObservable.deleteObserver(mSessionManager);
            ((RemoteSession) session).infoObservable.deleteObserver(mSessionManager);

            ((RemoteSession) session).streamManager.removeListener(builderCallback);

            // The stream manager may not have an observable, so the connection monitor is only
            // deleted and reset when one exists.
            if (((RemoteSession) session).streamManager.getObservable() != null) {
                ((RemoteSession) session).streamManager.getObservable().deleteObserver(connectionMonitor);
                // The reset is posted to eventHandler, so it runs on that handler's thread after
                // the monitor has stopped observing.
                eventHandler.post(connectionMonitor::reset);
            }

            // LiveData removeObserver must run on the main thread, and this method is a
            // worker-thread method.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (session == null) {
                        return;
                    }
                    // getSourceId can throw. Catching here lets the view-model and feature
                    // removals below still run.
                    try {
                        int vid = mStreamMatcher.getSourceId();
                        RecorderViewModel recorderModel = ((RemoteSession) session).getRecorder(vid);
                        // A recorder or output player may not exist for this source id, so each
                        // removal is guarded separately.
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
                        // The mode observer is removed only when modeController has been set.
                        modeController.getMode().removeObserver(menuEvents);
                    }

                    ((RemoteSession) session).getViewModel().gesture.removeObserver(gestureEvents);
                    ((RemoteSession) session).getViewModel().error.removeObserver(errorLive);

                    // FeatureManager is a singleton. Removing the observer stops it from holding
                    // featureLiveData, and with it this presenter.
                    FeatureManager.getInstance().get().removeObserver(featureLiveData);
                }
            });
        }

        // Binds with the sessionId field, not the sid argument.
        inputHandler.bind(sessionId, serviceBinder);
        channelManager.bind(sessionId, serviceBinder);
        return true;
    }

    /**
     * Turns an action name into a command id for performAction. Example: "reboot" gives 2,
     * "elevatePrivilege" gives 3, "switchUser" gives 1, and any other name passes null.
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

    /**
     * Places the pan icon at margins taken from stored width and height ratios, default 0.5. The
     * margins are clamped so the icon stays inside the player. Example: with width 1000, icon
     * width 100 and a stored ratio of 0.95, leftMargin is 950, which is clamped to 900.
     */
    private void layoutPanIcon(int width, int height) {
        // measure(0, 0) uses UNSPECIFIED specs, so the measured size is the icon's natural size,
        // which the clamping below needs.
        gestureView.measure(0, 0);
        int h = gestureView.getMeasuredHeight();
        int w = gestureView.getMeasuredWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        float lm2wRatio = preferences.getPreferences().getFloat("LEFT_MARGIN_TO_WIDTH_RATIO", 0.5f);
        float tm2hRatio = preferences.getPreferences().getFloat("TOP_MARGIN_TO_HEIGHT_RATIO", 0.5f);
        params.topMargin = (int) (height * tm2hRatio);
        params.leftMargin = (int) (width * lm2wRatio);

        if (params.leftMargin > width - w) {
            params.leftMargin = width - w;
        }
        if (params.topMargin > height - h) {
            params.topMargin = height - h;
        }
        // The unclamped ratios are handed back to the icon view, so a later layout starts from the
        // stored ratios rather than from clamped pixels.
        gestureView.setLeftMarginToWidthRatio(lm2wRatio);
        gestureView.setTopMarginToHeightRatio(tm2hRatio);
        gestureView.setTag("PAN_ICON_IMAGEVIEW_TAG");
        // Looking the icon up by its tag makes repeated calls update the existing child instead of
        // adding it a second time.
        if (playerView.findViewWithTag("PAN_ICON_IMAGEVIEW_TAG") != null) {
            playerView.updateViewLayout(gestureView, params);
        } else {
            playerView.addView(gestureView, params);
        }
    }

    /**
     * Switches remote control on or off and mirrors the choice in the toolbar.
     */
    private void applyTouchMode(boolean enable) {
        if (enable) {
            remoteController.enable();
        } else {
            remoteController.disable();
        }
        toolbarView.setTouchMode(enable);
    }

    /**
     * Points the xpad bar at the trackpad's touch listener while the trackpad is active, otherwise
     * at the player's gesture pad. The choice is made once per call, so it must be repeated
     * whenever the trackpad's active state changes.
     */
    private void refreshGesturePad() {
        if (xpadBar == null) {
            return;
        }

        View.OnTouchListener touchListener =
                trackpad.isActive() ? trackpad.getTouchListener() :
                        playerView.getGesturePad().getTouchListener();
        xpadBar.setTouchListener(touchListener);
    }

    /**
     * Rebuilds a SessionActionOption from saved state. A pending prompt is shown again; otherwise
     * the option goes to storeVideoInfo. A null bundle means nothing was saved.
     */
    private void handleRestoredOptions(@Nullable Bundle options) {
        logger.trace("");

        if (options == null) {
            return;
        }

        SessionActionOption tmp = SessionActionOption.fromBundle(options);
        if (tmp.prompt) {
            sessionView.showActionOption(tmp);
        } else {
            storeVideoInfo(tmp);
        }
    }

    /**
     * Enabling view-only applies at once through the view model. Disabling asks for confirmation
     * and passes the cancel listener.
     */
    @UiThread
    private void applyViewOnly(boolean enable) {
        logger.debug("request viewonly to:{}", enable);
        final RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, skip handle viewonly");
            return;
        }
        if (enable) {
            session.getViewModel().setViewOnly(true);
        } else {
            sessionView.confirmViewOnly(getCancelListener());
        }
    }

    /**
     * Maps input failure reasons 3, 4, 6 and 8 to messages; any other reason shows nothing.
     */
    @UiThread
    private void showStateToast(int failReason) {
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

    /**
     * Routes a permission result by its request code: 101 goes to onPermissionResult, and 102 to
     * 104 go to handlePermissionResult with the code. The manager is released after any non-null
     * result, even an unmatched code. Unboxing a null requestCode would throw.
     */
    private void dispatchPermissionResult(PermissionResult result) {
        if (result == null) {
            return;
        }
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

    /**
     * Reports blank-screen status. When the phase is IDLE, reasons 2 to 5 each show an
     * explanation. Any other reason with enabled set to TRUE sends update 1 to the session. A null
     * enabled counts as not enabled.
     */
    private void handleBlankScreen(BlankScreen.Status blankScreen) {
        if (blankScreen == null) {
            logger.warn("blankScreenObs: null mode, skip");
            return;
        }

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

        // The toolbar gets an update for every non-null status, in any phase. Its loading flag is
        // true only in the LOADING phase.
        ToolbarState.BlankScreen result = new ToolbarState.BlankScreen(blankScreen.phase ==
                BlankScreen.Phase.LOADING, blankScreen.enabled, blankScreen.reasonCode);
        hintLive.update(result);
    }
    /**
     * Uses the same tag as logger; the nested callbacks log through this one.
     */
    private final Logger mLogger = LoggerFactory.getLogger("ST-SessionView");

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
    /**
     * A second command channel, separate from channelManager. Viewport visibility from
     * InputCallback goes here.
     */
    private final CmdChannel mChannelMgr = new CmdChannel();
    /**
     * Shares inputState with inputHandler, so both see the same input flags.
     */
    private final SessionInputHandler inputManager = new SessionInputHandler(inputState);
    private final RecordingTimerUpdater frameListener = new RecordingTimerUpdater();
    private boolean isMuted = false;
    /**
     * Holds the hidden, paused and active flags pushed from the service callbacks.
     */
    private final ObservableState deviceInfo = new ObservableState();
    /**
     * Shared view geometry that every coordinate mapping in InputCallback passes to the session.
     */
    private final ViewInfo displayTracker = new ViewInfo();
    private AudioSink.StatusListener audioCallback;
    private ToolbarResources.ResourceObservable<Boolean> audioMuteData;
    private ToolbarResources.ResourceObservable<ToolbarResources.MonitorResource> modeEvents;
    private FeatureSetImpl featureSet;
    private GestureMode sessionFactory;
    private MutableLiveData<Integer> brightnessData;
    private OverlayProviderFactory inputFactory;

    /**
     * Stores the flag and sets the stream matcher's multi mode to its inverse. Example:
     * setPaused(true) calls setMultiMode(false).
     */
    public void setPaused(boolean isMulti) {
        isPaused = isMulti;
        mStreamMatcher.setMultiMode(!isMulti);
    }

    /**
     * Each get() builds a new StylusMouseHandler over the shared inputManager, so every handler
     * feeds the same input state.
     */
    private class OverlayProviderFactory implements MotionListeners.HandlerProvider {
        @Override
        public MotionListeners.TouchMotionListener get() {
            return new StylusMouseHandler(inputManager);
        }
    }

    /**
     * Receives session events from the service. Most overrides call super first, drop events for
     * other session ids, and post the real work to eventHandler, so UI updates run on that
     * handler's thread and not on the caller's.
     */
    private class SessionServiceCallback extends NoopSessionStateBinder {
        private void applyPriority(int priority) {
            actionHandler.setPriority(priority);
        }

        /**
         * Sends the command data into handleActionResult, which also clears the action handler's
         * busy flag.
         */
        private void handleAction(DataCommandJson data) {
            handleActionResult(data);
        }

        /**
         * On pause, detaches through bindSession and removes the video status listener. It then
         * clears the mic sink listeners, under the same clipboard-sync condition that onResumed
         * uses to set them, so pause undoes what resume added.
         */
        @MainThread
        private void onPaused(final BaseSession session) {
            mLogger.trace("PAUSE, session:{}", session);

            if (session != null) {
                bindSession(session.sessionId, session);
                RemoteSession remote = (RemoteSession) session;
                remote.getVideoClient().removeStatusListener(outputCallback);
                // When setting 25 is true, the server's clipboard-sync support decides; otherwise
                // the mic listeners are always handled.
                boolean isClipSyncNeeded = ((Boolean) appSettings.get(25)).booleanValue() ? serverBean.hasClipboardSync() : true;
                if (isClipSyncNeeded) {
                    AudioSink handle = remote.audioSinks.getSink(2);

                    // Sink 2 is treated as a MicClient.Handle. A missing sink skips the listener
                    // change.
                    if (handle != null) {
                        ((MicClient.Handle) handle).setMicStatusListener(null);
                        ((MicClient.Handle) handle).setStatusListener(null);
                    }
                }
            } else {
                mLogger.warn("onSessionPause Illegal Argument session");
            }
        }

        /**
         * On resume, shows the notice, refreshes the toolbar, attaches the stream and registers
         * the same output and mic listeners that onPaused removes.
         */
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
            remote.getVideoClient().addStatusListener(outputCallback);
            boolean isClipSyncNeeded = ((Boolean) appSettings.get(25)).booleanValue() ? serverBean.hasClipboardSync() : true;
            if (isClipSyncNeeded) {
                AudioSink handle = remote.audioSinks.getSink(2);

                if (handle != null) {
                    ((MicClient.Handle) handle).setMicStatusListener(audioListener);
                    ((MicClient.Handle) handle).setStatusListener(audioCallback);
                }
            }
        }

        /**
         * Only a RemoteSession on a legacy-type server sends message 227 to eventHandler; every
         * other session start does nothing here.
         */
        private void onStarted(final BaseSession session) {
            mLogger.trace("START session:{}", session);

            if (session == null) {
                return;
            }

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

            // bindSession returns true in every shown path, so session info is always shown.
            // Without a session, the device id is null and the reason is CANCELLED.
            if (bindSession(sessionId, session)) {
                if (session != null) {
                    mSessionManager.showSessionInfo(sessionId, session.deviceId, session.getDisconnectReason());
                } else {
                    mSessionManager.showSessionInfo(sessionId, null, DisconnectReason.CANCELLED);
                }
            }
        }

        /**
         * Records the hidden flag and sets the gesture pad's enabled state to the same value.
         */
        private void onHiddenChanged(boolean isHidden) {
            deviceInfo.setHidden(isHidden);
            touchLayout.getGesturePad().setEnabled(isHidden).apply();
        }

        /**
         * Records the paused flag and sets the gesture pad's focusable state to the same value.
         */
        private void onPausedChanged(boolean isPaused) {
            deviceInfo.setPaused(isPaused);
            touchLayout.getGesturePad().setFocusable(isPaused).apply();
        }

        /**
         * Reads parallel arrays of privilege keys and values; value must be at least as long as
         * key. Keys 18 and 19 mark output and send as disabled when their value is false, and key
         * 2 sets the active flag. Example: key [18, 19] with value [true, false] adds feature 1
         * and sends PairResource(true, false).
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
            // Feature 1 is present exactly when either output or send is disabled, and is removed
            // once both are allowed again.
            if (disableOutput || disableSend) {
                featureSet.add(1);
            } else {
                featureSet.remove(1);
            }
            menuEvents.onChanged(new ToolbarResources.PairResource(!disableOutput, !disableSend));
        }

        private void onActiveChanged(boolean isActive) {
            actionHandler.setActive(isActive);
        }

        /**
         * Calls super before filtering, so base handling runs for every session.
         */
        @Override
        public void onPauseStateChanged(BaseSession session, boolean isPaused) {
            super.onPauseStateChanged(session, isPaused);

            if (session == null || session.sessionId != sessionId) {
                return;
            }
            eventHandler.post(() -> onPausedChanged(isPaused));
        }

        /**
         * Runs only for this presenter's session and a matching video id; a matcher exception
         * counts as a mismatch. Then update, output check and change are dispatched in that order,
         * using the stored videoConfig.
         */
        @Override
        @MainThread
        public void onStreamReattach(long sessionId, int vid) {
            mLogger.trace("");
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

        /**
         * Acts only for this session and only once isSessionReady is true: it marks audio mute
         * data TRUE and stores the log id as the session's event id.
         */
        @Override
        public void onLogIdReady(long sessionId, long logId) {
            mLogger.trace("sessionId:{}, logId:{}", sessionId, logId);
            if (SessionPresenter.this.sessionId != sessionId) return;

            if( isSessionReady()) {
                audioMuteData.onChanged(Boolean.TRUE);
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

        /**
         * Only delegates to super; unlike the other overrides, it applies no session filter.
         */
        @Override
        public void onSessionReset(BaseSession session) {
            super.onSessionReset(session);
        }

        @Override
        public void onPriorityChanged(BaseSession session, int priority) {
            super.onPriorityChanged(session, priority);

            // The priority reaches the action handler only for the current session, posted to
            // eventHandler.
            if (session != null && session.sessionId == sessionId) {
                eventHandler.post(() -> applyPriority(priority));
            }
        }

        /**
         * Drives the lifecycle on the calling thread without posting. INITILIZED starts the
         * session, START runs onStarted and then resumes the session, RESUME and PAUSED run their
         * handlers, and STOP detaches. Any other status is ignored.
         */
        @MainThread
        @Override
        public void onSessionStatus(long sessionId, BaseSession.SessionStatus state, BaseSession session) {
            mLogger.trace("status:{}", state);
            if (SessionPresenter.this.sessionId != sessionId) {
                mLogger.warn("onSessionUpdate mismatch sessionId:{}, mSessionId:{}",
                        sessionId, SessionPresenter.this.sessionId);
                return;
            }

            // A matching id with no session object means the session was removed, so it is handled
            // as a stop with a null session.
            if (session == null) {
                mLogger.warn("onSessionUpdate session had removed, sessionId:{}", sessionId);
                onStopped(sessionId, null);
                return;
            }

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
            // The active flag goes to actionHandler on the eventHandler thread.
            eventHandler.post(() -> onActiveChanged(isActive));
        }

        @Override
        public void onSessionAction(BaseSession session, DataCommandJson data) {
            super.onSessionAction(session, data);

            if (session == null || session.sessionId != sessionId) {
                return;
            }
            // Action replies from other sessions are dropped before they can change the busy
            // state.
            eventHandler.post(() -> handleAction(data));
        }

        @Override
        public void onPrivilegeUpdate(long sessionId, int[] key, boolean[] value) {
            if (sessionId != SessionPresenter.this.sessionId) {
                return;
            }
            // Privilege arrays are applied later on eventHandler, through onPrivilegeChanged.
            eventHandler.post(() -> onPrivilegeChanged(key, value));
        }
    }

    /**
     * Listens for video source status. Once the matching source reports state 0, it hooks the
     * recorder and the output player.
     */
    private class VideoSourceListener implements VideoClient.VideoStatusListener {
        /**
         * Creates the recorder for the source and observes it. If isReady shows that recording was
         * requested earlier, recording starts now. The output player is observed whether or not a
         * recorder was created.
         */
        private void attachOutput(RemoteSession remote, int vid, VideoPlayer player) {
            RecorderViewModelContract recorderViewModelContract = remote.createRecorder(vid, context);
            if (recorderViewModelContract != null) {
                recorderViewModelContract.get().observe(recorderLive);
                if (isReady) {
                    startRecording();
                }
            }
            player.get().observe(outputLive);
        }

        /**
         * May run on any thread. It sets the matcher's id before matching, and mismatches or
         * matcher exceptions end processing. Example: vid 3 with state 0 and an existing player
         * posts attachOutput for vid 3.
         */
        @AnyThread
        @Override
        public void onStatus(int vid, int state) {
            mLogger.trace("video source id:{}, status:{}", vid, state);

            RemoteSession remote = (RemoteSession) getSession();
            if (remote == null) {
                return;
            }

            try {
                if (!mStreamMatcher.setFId(vid).matches(vid)) {
                    mLogger.warn("mismatch vid:{} with displayId:{}", vid, displayId);
                    return;
                }
            } catch (RuntimeException e) {
                mLogger.warn("streamMatcher:{} RuntimeException:\n", mStreamMatcher, e);
                return;
            }

            if (state == 0) {
                VideoPlayer player = remote.getVideoPlayer(vid);

                if (player != null) {
                    // The attach is posted so that observer registration and startRecording run on
                    // the eventHandler thread, not on the thread that reported the status.
                    eventHandler.post(() -> attachOutput(remote, vid, player));
                }
            }
        }
    }

}
