package com.galsario.remote.session.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import app.capability.CapabilityResolver;
import app.capability.ProfileCapability;
import com.galsario.fulong.Platform;
import com.galsario.remote.AccountItem;
import com.galsario.remote.ActivitySizeChangeObserver;
import com.galsario.remote.AppComponent;
import com.galsario.remote.FeatArFlags;
import com.galsario.remote.FeatOpFlags;
import com.galsario.remote.FlagStore;
import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.audio.MicClient;
import com.galsario.remote.bean.ObservableSettings;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.ServerMessage;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SessionObservable;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.bean.feature.TeamInfo;
import com.galsario.remote.detector.DetectorState;
import com.galsario.remote.detector.QualityMeter;
import com.galsario.remote.detector.QualityMonitor;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.keyboard.mvp.presenter.impl.KeyboardPresenterImpl;
import com.galsario.remote.keyboard.mvp.presenter.impl.SharedPrefKeyboardSettings;
import com.galsario.remote.keyboard.mvp.view.impl.SoftKeyboardInput;
import com.galsario.remote.permission.PermissionResource;
import com.galsario.remote.permission.PermissionViewModel;
import com.galsario.remote.player.InputLayout;
import com.galsario.remote.player.RecordingTimerUpdater;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.player.TouchLayout;
import com.galsario.remote.preference.PreferencesAccessor;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.session.BitSetUtils;
import com.galsario.remote.session.OrientationHelper;
import com.galsario.remote.session.SessionController;
import com.galsario.remote.session.SessionOverlay;
import com.galsario.remote.session.SessionSettings;
import com.galsario.remote.session.StatusOverlay;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.channel.CmdChannel;
import com.galsario.remote.session.input.InputHandlerSelector;
import com.galsario.remote.session.input.SessionInputHandler;
import com.galsario.remote.session.mvp.model.impl.SessionCmdReceiverModel;
import com.galsario.remote.session.mvp.model.impl.SessionDataReceiverModel;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.session.mvp.view.DialogView;
import com.galsario.remote.session.mvp.view.PanIconImageView;
import com.galsario.remote.session.remote.CursorController;
import com.galsario.remote.session.toolbar.ControlBarView;
import com.galsario.remote.session.toolbar.ToolbarFeatures;
import com.galsario.remote.session.toolbar.ToolbarResources;
import com.galsario.remote.session.toolbar.ToolbarSessionController;
import com.galsario.remote.session.toolbar.ToolbarState;
import com.galsario.remote.session.toolbar.VoiceToolbar;
import com.galsario.remote.session.trackpad.TrackpadPanel;
import com.galsario.remote.session.trackpad.TrackpadPreferences;
import com.galsario.remote.session.widgetview.InputPanel;
import com.galsario.remote.session.widgetview.NetTipController;
import com.galsario.remote.session.widgetview.ToggleImageView;
import com.galsario.remote.session.widgetview.WidgetManager;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPanel;
import com.galsario.remote.utils.KeyboardUtils;
import com.galsario.remote.utils.ToastHelper;
import com.galsario.remote.utils.VersionUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.utils.ZoomTracker;
import com.galsario.remote.video.output.VideoPlayer;
import com.galsario.remote.video.recorder.SessionRecOption;
import com.galsario.remote.video.recorder.UserPrefsRecOptionProvider;
import com.galsario.remote.whiteboard.Whiteboard;
import com.galsario.remote.xpad.XPadPreferences;
import com.galsario.remote.xpad.bar.XPadToolbar;
import com.galsario.remote.keyboard.mvp.presenter.impl.KeyboardPresenter;
import keyinput.KeyboardSettings;
import keyinput.KeyboardVisibilityListener;
import model.SessionCmdReceiver;
import model.SessionDataReceiver;
import panel.ControlPanel;
import touch.KeyEventHandler;
import app.touch.MotionDispatcher;
import app.touch.MotionListeners;
import zoom.ZoomControl;

import java.lang.ref.WeakReference;
import java.util.BitSet;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter for one remote session screen. It builds the player view, toolbar and input stack in
 * initView, wires them to the session in onResume and unwires them in onPause. Most members stay
 * null until initView succeeds.
 */
public class SessionPresenterImpl implements SessionPresenter, DialogView.DialogCallbacks {
    private WeakReference<WindowManager> windowManagerRef;
    private ToastHelper toastHelper;
    private Activity mActivity;
    private boolean mIsSessionQuit;
    private boolean mIsFinishing;
    private ServerInfoBean serverInfo;
    private SessionBuilder sessionBuilder;
    private SessionConfig connectionInfo;
    private ServerBean serverBean;
    private SessionRecOption.Provider recOptionProvider;
    private Integer pendingIndex;
    private boolean sessionStarted;
    private boolean backgrounded;
    private int mIndex;
    private boolean isAudioActive;
    private CursorController remoteController;
    private ControlPanel controlPanel;
    private ScrollbarPanel scrollBar;
    private InputLayout playerView;
    private WidgetManager widgetContainer;
    private RelativeLayout rootLayout;
    private OrientationHelper sessionHelper;
    private SessionController sessionController;
    private PanIconImageView panIconView;
    private ToolbarFeatures toolbar;
    private ToggleImageView gestureOverlay;
    private ToolbarState toolbarState;
    private ControlBarView mToolbarButtons;
    private NetTipController netTipController;
    private TrackpadPanel trackpad;
    private PreferencesAccessor preferences;
    private XPadToolbar xpadBar;
    private boolean recordingPermitted;
    private Whiteboard whiteboard;
    private Map<Integer, ServerMessage> serverMessages;
    private TouchLayout controlListener;
    private ZoomControl zoomControl;
    private KeyEventHandler keyEventHandler;
    private ZoomTracker zoomTracker;
    private KeyboardSettings keyboardSettings;
    private Observer connectionObserver;
    private KeyEventHandler.KeyCallback keyCallback;
    private XPadPreferences xpadPreferences;
    private InputPanel widgetHost;
    private FlagStore appSettings;
    private PermissionViewModel permissionManager;
    private SessionOverlay dvmTester;
    private KeyboardPresenter keyboardController;
    /**
     * Session id used for chat, pause and network-tip calls; -1 until a session is assigned.
     */
    private final Logger mLogger = LoggerFactory.getLogger("ST-SessionView");
    @NonNull
    private SessionEventHandler.TouchMode touchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;
    private final MotionListeners.GenericMotionWrapper motionListener = new MotionDispatcher();
    private SharedPreferences sharedPreferences = null;
    private final CmdChannel channelManager = new CmdChannel();
    private final InputHandlerSelector inputState = new InputHandlerSelector();
    private final SessionInputHandler inputHandler = new SessionInputHandler(inputState);
    private final StatusOverlay statusOverlay = new StatusOverlay();
    private final RecordingTimerUpdater frameListener = new RecordingTimerUpdater();
    private final VoiceToolbar voiceToolbar = new VoiceToolbar();
    private boolean mIsSmoothVideo = false;
    private boolean mWindowHasFocus = false;
    private boolean mResumeAudioWhenHasFocus = false;
    private final ObservableState deviceInfo = new ObservableState();
    private final ObservableSettings sessionSettings = new ObservableSettings();
    private long mSessionId = -1L;
    private final SessionCmdReceiver cmdReceiver = new SessionCmdReceiverModel();
    private final SessionDataReceiver dataReceiver = new SessionDataReceiverModel();
    private final QualityMeter detector = new QualityMonitor();
    private DetectorState detectorState = DetectorState.ST_INIT;
    private final ActivitySizeChangeObserver eventDispatcher = new ActivitySizeChangeObserver();
    private InputPanel.OnHeightChangeListener heightChangeListener = new InputPanel.OnHeightChangeListener() {
        @Override
        public void onHeightChanged(int height, int keyboardHeight) {
            sessionController.setPosition(height, keyboardHeight);
        }
    };
    private final InputPanel.OnSendListener sendListener = new InputPanel.OnSendListener() {
        @Override
        public void onSend(String message) {
            mServiceBinder.sendSessionChatMessage(mSessionId, message);
        }
    };
    private final KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility callbacks can arrive before initView has created the controller, so a
            // null controller is skipped.
            if (sessionController != null) {
                sessionController.setActive(visible);
            }
        }
    };
    private final int defaultWidth;
    private final int defaultHeight;
    private final androidx.lifecycle.Observer<PermissionResource<Integer>> permissionObserver;
    private final AudioSink.StatusListener audioStatusListener;
    private final MicClient.MicStatusListener micStatusListener;
    private final SessionController.Listener controllerListener;
    private final ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> screenResources;
    private final ToolbarResources.ResourceObservable<ToolbarResources.PairResource> audioResources;
    private final SessionEventHandler eventHandler;
    private final SessionObservable sessionObservable;
    private final ClientServiceConnection mServiceBinder;
    private final Whiteboard.Listener whiteboardListener;
    private final Context mContext;
    private DialogView sessionView;

    @Override
    public void onServerMessage(@NonNull ServerMessage message) {
        int type = message.type;
        // Only message types 1, 2 and 3 are handled here; every other type is dropped without
        // effect.
        if (type == 1 || type == 2 || type == 3) {
            handleServerMessage(message);
        }
    }

    @Override
    public DialogInterface.OnClickListener getDisconnectListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SessionPresenterImpl.this.disconnect();
            }
        };
    }

    @Override
    public void detachActivity(Activity activity) {
        mLogger.trace("");
        // A null activity leaves all state untouched, including the window manager reference and
        // the keyboard binding.
        if (activity == null) {
            return;
        }
        if (windowManagerRef != null) {
            windowManagerRef.clear();
        }
        if (keyboardController != null) {
            keyboardController.detachActivity(activity);
        }
        eventDispatcher.detach(activity);
        // The permission view model belongs to the detached activity, so the reference is dropped
        // with it.
        permissionManager = null;
    }

    @Override
    public void onResume(Context context) {
        mLogger.trace("this:{}", this);
        mServiceBinder.bindService(context);
        // The service is bound before the player view and observers are attached. The delayed
        // message 700 is posted last, 50 ms later, so it follows this wiring.
        sessionView.addView(playerView);
        sessionObservable.addObserver(sessionController);
        deviceInfo.addObserver(sessionController);
        deviceInfo.addObserver(mToolbarButtons);
        sessionSettings.addObserver(sessionController);
        eventHandler.sendEmptyMessageDelayed(700, 50L);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle bundle) {
        mLogger.trace("");
        // Every key written here must match the key read in onRestoreInstanceState. The settings
        // object is stored whole under its class's simple name.
        bundle.putSerializable(ObservableSettings.class.getSimpleName(), sessionSettings);
        bundle.putBoolean("mIsSmoothVideo", mIsSmoothVideo);
        bundle.putBoolean("mWindowHasFocus", mWindowHasFocus);
        bundle.putBoolean("mResumeAudioWhenHasFocus", mResumeAudioWhenHasFocus);
        bundle.putBoolean("mIsSessionQuit", mIsSessionQuit);
        bundle.putBoolean("mIsFinishing", mIsFinishing);
        controlListener.saveState(bundle);
        sessionController.saveState(bundle);
        // The xpad and whiteboard flags are written only when the feature is active. Restore reads
        // them with a false default, so an absent key means the feature stays off.
        if (xpadBar != null && xpadBar.isVisible()) {
            bundle.putBoolean("isXPadEnable", true);
            xpadBar.saveState(bundle);
        }
        if (whiteboard != null && whiteboard.isEnabled()) {
            bundle.putBoolean("isWBEnable", true);
            whiteboard.saveState(bundle);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness is reported as the audio-active flag and nothing else.
        return isAudioActive;
    }

    @Override
    public void onRestoreInstanceState(Context context, Bundle bundle) {
        mLogger.trace("");
        ObservableSettings saved = (ObservableSettings) bundle.getSerializable(ObservableSettings.class.getSimpleName());
        if (saved != null) {
            // The saved values are copied into the existing settings object rather than replacing
            // it, so observers already registered on sessionSettings keep receiving updates.
            sessionSettings.copyFrom(saved);
        }
        // Booleans missing from the bundle come back as false.
        mIsSmoothVideo = bundle.getBoolean("mIsSmoothVideo");
        mWindowHasFocus = bundle.getBoolean("mWindowHasFocus");
        mResumeAudioWhenHasFocus = bundle.getBoolean("mResumeAudioWhenHasFocus");
        mIsSessionQuit = bundle.getBoolean("mIsSessionQuit");
        mIsFinishing = bundle.getBoolean("mIsFinishing");
        controlListener.restoreState(bundle);
        sessionController.restoreState(bundle);
        if (bundle.getBoolean("isXPadEnable", false)) {
            // The xpad bar is created only if it does not exist yet. The touch layer is then
            // raised so it stays above the new bar.
            if (xpadBar == null) {
                xpadBar = new XPadToolbar(context, playerView, eventHandler, serverInfo, channelManager, inputHandler);
                controlListener.bringToFront();
            }
            xpadBar.show();
        }
        if (bundle.getBoolean("isWBEnable", false)) {
            if (whiteboard == null) {
                whiteboard = new Whiteboard();
                whiteboard.initialize(playerView, controlListener, serverInfo, zoomControl, channelManager, inputHandler);
                whiteboard.setListener(whiteboardListener);
                whiteboard.setHandler(eventHandler);
                // Video and audio sinks are attached only when a session exists; otherwise the
                // whiteboard is restored without them.
                if (getSession() != null) {
                    whiteboard.setVideoSink(((RemoteSession) getSession()).videoSink);
                    whiteboard.setAudioSink(((RemoteSession) getSession()).audioSink);
                }
            }
            eventHandler.sendEmptyMessageDelayed(601, 0L);
            whiteboard.restoreState(bundle);
        }
        // Dialog callbacks are re-registered on every restore because the dialog view may be new.
        sessionView.setDialogCallbacks(this);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SessionPresenterImpl.this.eventHandler.sendEmptyMessage(511);
            }
        };
    }

    public void setConnectionObserver(Observer observer) {
        connectionObserver = observer;
    }

    @Override
    public boolean initView(Context context, ViewGroup root) {
        mLogger.trace("this:{}", this);
        ServerBean bean = serverBean;
        // Both the server bean and the server info are required. If either is null, nothing is
        // initialized and false is returned.
        if (bean != null && serverInfo != null) {
            int serverType = bean.getMacServerType();
            String serverName = serverBean.getMacName();
            mLogger.trace("stype:{}", serverType);
            appSettings = ((AppComponent) context.getApplicationContext()).getPreferences(null);
            sharedPreferences = appSettings.getSharedPreferences();
            xpadPreferences = new XPadPreferences(sharedPreferences);
            AccountItem account = ((AppComponent) mContext.getApplicationContext()).getAccount();
            preferences = appSettings.createPreferences(mContext, account);
            mLogger.info("server_info: version:{}, type:{}, resolution:{}x{}", serverInfo.versionStr(),
                    Platform.fromCode(serverInfo.type), serverInfo.width, serverInfo.height);
            HotkeyManager.getInstance().start();
            zoomControl = createZoomControl();
            zoomControl.setListener(zoomListener);
            zoomTracker = new ZoomTracker(zoomControl);
            playerView = new InputLayout(context, serverInfo.type, zoomControl, inputHandler);
            playerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(playerView, params);
            playerView.setFocusable(true);
            playerView.setFocusableInTouchMode(true);
            playerView.requestFocus();
            ((MotionDispatcher) motionListener).setTarget(command -> handleCommand(command));
            motionListener.setListener(inputFactory.create());
            playerView.setOnGenericMotionListener(motionListener);
            widgetContainer = new WidgetManager(context, playerView, eventHandler, sharedPreferences);
            trackpad = new TrackpadPanel(eventHandler, new TrackpadPreferences(sharedPreferences));
            remoteController = new CursorController(channelManager);
            trackpad.setRemoteSession(remoteController);
            trackpad.initialize(playerView, serverInfo, zoomControl, zoomTracker, sharedPreferences, inputHandler);
            eventDispatcher.setListener(eventListener);
            controlListener = new TouchLayout(context, event -> dispatchTouch(event));
            recOptionProvider = new UserPrefsRecOptionProvider(sessionBuilder.isReadOnly(), preferences);

            boolean canConnectDirectly = serverBean.canConnectDirectly();
            // a type 3 host needs version 3.3.8.0 or later for a direct connection
            if (canConnectDirectly && serverType == 3) {
                if (-1 != VersionUtils.compareVersions(serverBean.getHostVersion(), "3.3.8.0")) {
                    canConnectDirectly = true;
                } else {
                    canConnectDirectly = false;
                }
            }

            FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();
            CapabilityResolver resolver = new CapabilityResolver(features);
            DevicePolicy policy = PolicyManager.getInstance().getPolicy();
            ProfileCapability userCapability = resolver.profileCapability(sessionBuilder.isReadOnly());
            ProfileCapability policyCapability = null;
            // Any failure here, including a null policy, leaves policyCapability null, which the
            // check below treats as no policy restriction.
            try {
                policyCapability = policy.getFeaturePolicy().resolve(sessionBuilder.isReadOnly());
            } catch (Exception ignored) {
            }
            // allowed by the user's features and, if present, by the device policy
            boolean capabilityAllowed = userCapability != null && userCapability.supports(0)
                    && (policyCapability == null || policyCapability.supports(0));

            // These casts unbox the stored value, so each queried key must hold a non-null
            // Boolean.
            boolean isTeamMode = (Boolean) appSettings.get(25);
            boolean controlAllowed;
            if (sessionBuilder.isReadOnly()) {
                controlAllowed = false;
            } else if (isTeamMode) {
                controlAllowed = features.checkTeamPermission("business_team", 29, false);
            } else {
                controlAllowed = true;
            }
            boolean hostAllowed = isTeamMode ? serverBean.hasClipboardSync() : true;
            int controlMode;
            // Control mode 0 is full control. Mode 2 is control without clipboard sync, for team
            // hosts lacking it. Mode 1 is no control.
            if (controlAllowed) {
                controlMode = !hostAllowed ? 2 : 0;
            } else {
                // The quality limit is posted only for a controllable session whose control
                // permission was denied, never for a read-only one.
                if (!sessionBuilder.isReadOnly()) {
                    qualityResources.post(new ToolbarResources.QualityResource(features.getQualityLimit()));
                }
                controlMode = 1;
            }

            boolean canShareSession = sessionBuilder.isReadOnly()
                    ? features.hasSupportTeamPermission(33)
                    : features.checkTeamPermission("business_team", 32, false);
            BitSet flags = sessionBuilder.sharedFlags;
            boolean hostHasFeature = serverBean.hasFlag(4);
            boolean policyDisabled = BitSetUtils.getBitOrDefault(flags, 21, false);
            int volumeMode;
            // Volume mode: key 17 set forces 2. Otherwise, key 16 unset or policy bit 21 set gives
            // 0. Otherwise, a missing share permission or missing host flag 4 gives 1, and 2 when
            // both are present.
            if (!(Boolean) appSettings.get(17)) {
                if (!(Boolean) appSettings.get(16) || policyDisabled) {
                    volumeMode = 0;
                } else if (!canShareSession || !hostHasFeature) {
                    volumeMode = 1;
                } else {
                    volumeMode = 2;
                }
            } else {
                volumeMode = 2;
            }

            boolean recordingManaged = recOptionProvider.provide().managed;
            boolean recordingAllowed;
            if (sessionBuilder.isReadOnly()) {
                recordingAllowed = features.anyTeamHasPermission(31);
                // recordingPermitted keeps only the direct team permission. recordingAllowed may
                // be widened afterwards by the team-type fallback, so the two can differ.
                recordingPermitted = recordingAllowed;
                if (!recordingAllowed) {
                    recordingAllowed = TeamInfo.isMatchingTeamType(features.getTeam("support_team"), true);
                }
            } else {
                recordingAllowed = features.anyTeamHasPermission(30);
                recordingPermitted = recordingAllowed;
                if (!recordingAllowed) {
                    recordingAllowed = TeamInfo.isMatchingTeamType(features.getTeam("business_team"), false);
                }
            }

            FeatOpFlags featOp = serverInfo.getFeatOp();
            // Shared flag bits that are absent count as set. Feature 1 is added when bit 18 or bit
            // 19 is explicitly cleared, and removed when both are set or absent.
            if (!(BitSetUtils.getBitOrDefault(flags, 18, true) && BitSetUtils.getBitOrDefault(flags, 19, true))) {
                featureSet.add(1);
            } else {
                featureSet.remove(1);
            }
            audioResources.post(new ToolbarResources.PairResource(BitSetUtils.getBitOrDefault(flags, 18, true),
                    BitSetUtils.getBitOrDefault(flags, 19, true)));

            boolean policyLimited;
            // A null policy, feature policy or flag all count as not limited. When limited, the
            // monitor limit passed on is 0.
            if (policy != null && policy.getFeaturePolicy() != null && policy.getFeaturePolicy().flag != null
                    && policy.getFeaturePolicy().flag) {
                policyLimited = true;
            } else {
                policyLimited = false;
            }
            modeResources.post(new ToolbarResources.ModeResource(policyLimited,
                    policyLimited ? 0 : features.getMonitorLimit()));

            boolean touchModeAllowed = BitSetUtils.getBitOrDefault(flags, 5, true);
            // When control is not allowed the touch mode is always enabled; otherwise shared flag
            // bit 5 decides, defaulting to enabled.
            boolean touchModeEnabled = !controlAllowed ? true : touchModeAllowed;

            // The row index below reads the feature count, so this builder must run after
            // featureSet was updated above.
            toolbar = new ToolbarFeatures.Builder()
                    .setMode(serverType)
                    .setAlt((Boolean) appSettings.get(6))
                    .setGesture((Boolean) appSettings.get(7))
                    .setConnected((Boolean) appSettings.get(26))
                    .setZoomed((Boolean) appSettings.get(8))
                    .setTileMode((Boolean) appSettings.get(23))
                    .setCursor((Boolean) appSettings.get(9) && (sessionBuilder.isReadOnly()
                            ? FeatureViewModel.getInstance().getCurrentFeatures().hasSupportTeamPermission(21)
                            : FeatureViewModel.getInstance().getCurrentFeatures().checkTeamPermission("business_team", 20, false)))
                    .setDimmed((Boolean) appSettings.get(13) && BitSetUtils.getBitOrDefault(flags, 3, true))
                    .setTouchMode((Boolean) appSettings.get(15) && touchModeEnabled)
                    .setOrder(controlMode)
                    .setMultiUser((Boolean) appSettings.get(14))
                    .setSharing((Boolean) appSettings.get(19))
                    .setVisible(!ViewUtils.isTablet(context))
                    .setPending(FeatureViewModel.getInstance().getCurrentFeatures().isXpadEnabled())
                    .setPendingState(FeatureViewModel.getInstance().getCurrentFeatures().isXpadEnabled())
                    .setAudio(!sessionBuilder.enabled)
                    .setHidden(capabilityAllowed)
                    .setPinned(canConnectDirectly)
                    .setMirror(serverBean.isSpecialServer())
                    .setRecord(serverBean.isNewSessionCapable())
                    .setDual(sessionBuilder.isReadOnly())
                    .setCompact(sessionBuilder.isViewOnly())
                    .setOverlay(serverBean.isDirectMode())
                    .setBlur(serverBean.isProxyMode())
                    .setLegacyType(serverBean.isLegacyType())
                    .setKeyboard(KeyboardUtils.hasHardwareKeyboard(context))
                    .setVolume(volumeMode)
                    .setShadow(recordingManaged)
                    .setPending2(recordingAllowed)
                    .setLocked(connectionInfo.featureEnabled && featOp.has(0))
                    .setSidebar(BitSetUtils.getBitOrDefault(flags, 2, true))
                    .setRowIndex(featureSet.getFeatures().length)
                    .setExpanded(policyLimited)
                    .setRotated((Boolean) appSettings.get(24))
                    .setScrollable((Boolean) appSettings.get(27) && serverInfo.getFeatOp().has(17))
                    .build();

            toolbarState = new PrefToolbarState(sharedPreferences);
            widgetHost = new InputPanel(context, controlListener);
            widgetHost.setOnHeightChangeListener(heightChangeListener);
            widgetHost.setOnSendListener(sendListener);
            sessionController = new ToolbarSessionController(context, controlListener, eventHandler, serverType,
                    sessionBuilder.isReadOnly(), serverBean, trackpad, toolbar, toolbarState, channelManager,
                    inputHandler, controllerListener);
            sessionController.setToolbarVisible(true);
            sessionController.setStateCallback(this.controllerStateCallback);
            // The control bar and the gesture-pad enable listener exist only for legacy-type
            // servers; mToolbarButtons stays null otherwise.
            if (serverBean.isLegacyType()) {
                FeatArFlags featAr = serverInfo.getFeatAr();
                mToolbarButtons = new ControlBarView(mContext, controlListener, eventHandler, featAr.has(1), featAr.has(2));
                playerView.getGesturePad().setEnabled(true).setOnEnabledListener(enabled -> onGestureEnabledChanged(enabled));
            }
            // The input mode and the gesture and touch settings come from the stored toolbar
            // state. The same touch settings are pushed to deviceInfo so its observers start with
            // matching values.
            inputState.setMode(toolbarState.getInputMode());
            playerView.getGesturePad().setOnGestureListener(gesture -> onGesture(gesture));
            playerView.getGesturePad().setGestureSettings(toolbarState.getGestureSettings())
                    .setTouchSettings(toolbarState.getTouchSettings()).apply();
            deviceInfo.setTouchSettings(toolbarState.getTouchSettings());
            keyboardSettings = new SharedPrefKeyboardSettings(sharedPreferences);
            SoftKeyboardInput softKeyboard = new SoftKeyboardInput(inputHandler);
            keyEventHandler = new KeyEventHandler(sessionController.createKeyInput(softKeyboard), inputHandler);
            keyEventHandler.setCallback(keyCallback);
            // Host key mapping is turned on only for server types 3, 4, 5, 10 and 11.
            keyEventHandler.setHostKeyMapEnabled(serverType == 3 || serverType == 5 || serverType == 10
                    || serverType == 11 || serverType == 4);
            playerView.setOnKeyListener(keyEventHandler);
            playerView.setSoftkeyboard(softKeyboard);
            controlPanel = new ControlPanel(mContext, playerView, toolbarState.getPanelSettings(), inputHandler);
            scrollBar = new ScrollbarPanel(mContext, playerView, toolbarState.getScrollbarSettings(), inputHandler);
            panIconView = new PanIconImageView(context, preferences.getIconConfig());
            panIconView.setZoomControl(zoomControl);
            gestureOverlay = new ToggleImageView(context, playerView);
            statusOverlay.attach(context, playerView);
            // The name check is case-insensitive. Locale.US keeps lowercasing independent of the
            // device locale, for example the Turkish dotted and dotless i.
            if (!TextUtils.isEmpty(serverName) && serverName.toLowerCase(Locale.US).startsWith("dvmtest")) {
                dvmTester = new SessionOverlay();
                dvmTester.attach(context, playerView);
            }
            keyboardController = new KeyboardPresenterImpl();
            // Keyboard views are added to and removed from the session dialog view, not the player
            // view.
            keyboardController.init(context, playerView, serverType, softKeyboard, new SessionController.ViewHost() {
                @Override
                public void addView(View view) {
                    mLogger.trace("Kbd");
                    sessionView.addView(view);
                }

                @Override
                public void removeView(View view) {
                    mLogger.trace("Kbd");
                    sessionView.removeView(view);
                }
            }, eventHandler, keyboardSettings, toolbar.getKeyboardMode(), inputHandler);
            keyboardController.setStateListener(keyboardStateListener);
            keyboardController.setVisibilityListener(keyboardVisibilityListener);
            playerView.addView(controlListener, controlListener.getDefaultLayoutParams());
            toastHelper = new ToastHelper(context);
            netTipController = new NetTipController(mContext, playerView);
            netTipController.setCallback(new NetTipController.Callback() {
                @Override
                public void onPoorNetwork(boolean visible) {
                    // Each poor-network report restarts detection from ST_INIT with a 360000 ms (6
                    // minute) window before the tip dialog is shown.
                    detectorState = DetectorState.ST_INIT;
                    detector.stop();
                    detector.start((first, second) -> onDetectorResult(first, second), 360000L);
                    sessionView.showNetworkTipDialog(visible, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // the user turned the network tips off for this session
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                detectorState = DetectorState.ST_DISABLE;
                                detector.stop();
                                // The opt-out is stored per session id, so it applies only to this
                                // session.
                                SessionSettings.INSTANCE.setNetworkTipDisabled(mSessionId, true);
                            }
                        }
                    });
                    notifyEvent(3);
                }
            });
            return true;
        }
        // A false return leaves the presenter uninitialized, and later lifecycle calls that use
        // its views are not expected to run.
        mLogger.error("SessionPresenterImpl Illegal ServerBean/ServerInfoBean Exception, sessionId:{}", mSessionId);
        return false;
    }

    @AnyThread
    public void postSessionUpdate(int displayId) {
        Runnable runnable = () -> updateDisplayId(displayId);
        // The update runs inline when already on the main thread, otherwise it is posted to
        // eventHandler instead of touching views from the caller's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            eventHandler.post(runnable);
        }
    }

    @Override
    public void onPause(Context context) {
        mLogger.trace("this:{}", this);
        keyboardController.dismiss();
        RemoteSession session = (RemoteSession) getSession();
        if (session != null) {
            // Display and output listeners are removed before the player is stopped, so no
            // callbacks reach a paused presenter.
            session.getDisplayListeners().removeListener(displayTracker);
            session.getEventBus().unregister(outputCallback);
        }
        // Failures while stopping video are swallowed so the session pause and detector stop below
        // still run.
        try {
            int videoId = videoSource.getVideoId();
            VideoPlayer player;
            if (session != null) {
                player = session.getVideoPlayer(videoId);
            } else {
                player = null;
            }
            if (player != null) {
                mLogger.debug("SessionPresenter paused, VideoOutputPlayer stop for vid:{}", videoId);
                player.stop();
                // The video state is reported after the player stops, with the current video id
                // and config.
                dispatchVideoUpdate(mSessionId, videoId, videoConfig);
            }
        } catch (Exception ignored) {
        }
        // The service pause is skipped when the session is backgrounded.
        if (!backgrounded) {
            mServiceBinder.pauseSession(mSessionId);
        }
        if (dvmTester != null) {
            dvmTester.pauseUpdates();
        }
        detector.stop();
        playerView.setOnKeyListener(keyEventHandler);
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}
