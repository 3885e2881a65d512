package com.galsario.remote.session.mvp.presenter.impl;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.capability.AudioQuality;
import canvas.CanvasContainer;
import app.session.control.SessionInputController;
import keypad.ArrowKeyPad;
import app.session.ResourceTypes;
import app.touch.KeyEventHandler;
import app.touch.MotionDispatcher;
import app.touch.MotionListeners;

import com.galsario.media.AudioSourceType;
import com.galsario.recorder.Recorder;
import com.galsario.remote.ActivitySizeChangeObserver;
import com.galsario.remote.DisplayTracker;
import com.galsario.remote.FlagStore;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.bean.FileTransferObservable;
import com.galsario.remote.bean.ObservableSettings;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.detector.ConnectState;
import com.galsario.remote.detector.QualityMeter;
import com.galsario.remote.detector.QualityMonitor;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.permission.PermissionResource;
import com.galsario.remote.permission.PermissionViewModel;
import com.galsario.remote.permission.PermissionViewModelFactory;
import com.galsario.remote.player.InputLayout;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.player.TouchLayout;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.session.FeatureSetImpl;
import com.galsario.remote.session.OrientationHelper;
import com.galsario.remote.session.SessionContract;
import com.galsario.remote.session.SessionController;
import com.galsario.remote.session.SessionOverlay;
import com.galsario.remote.session.SessionStateContract;
import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.channel.CmdChannel;
import com.galsario.remote.session.hints.SessionHintsDialogFragment;
import com.galsario.remote.session.input.InputHandlerSelector;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.session.mvp.view.DialogView;
import com.galsario.remote.session.mvp.view.PanIconImageView;
import com.galsario.remote.session.toolbar.ControlBarView;
import com.galsario.remote.session.toolbar.SessionToolbar;
import com.galsario.remote.session.toolbar.ToolbarFeatures;
import com.galsario.remote.session.toolbar.ToolbarResources;
import com.galsario.remote.session.toolbar.ToolbarState;
import com.galsario.remote.session.toolbar.VoiceToolbar;
import com.galsario.remote.session.trackpad.TrackpadPanel;
import com.galsario.remote.session.widgetview.NetTipController;
import com.galsario.remote.session.widgetview.WidgetManager;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPanel;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.SparseCountTracker;
import com.galsario.remote.utils.ToastHelper;
import com.galsario.remote.utils.rolling.RollingFileConfig;
import com.galsario.remote.video.DefaultVideoPolicySupplier;
import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.VideoPolicy;
import com.galsario.remote.video.VideoStreamMatcher;
import com.galsario.remote.video.output.Resource;
import com.galsario.remote.video.output.VideoPlayer;
import com.galsario.remote.video.recorder.SessionRecOption;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModelContract;
import com.galsario.remote.whiteboard.WhiteboardView;
import com.galsario.remote.xpad.XPadPreferences;
import com.galsario.remote.xpad.bar.XPadToolbar;
import com.galsario.remote.xpad.dialog.XpadDialogController;
import com.galsario.remote.xpad.dialog.XpadHelpDialogFragment;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionPresenterImpl implements SessionPresenter, DialogView.DialogCallbacks {
    private WeakReference<WindowManager> windowManagerRef;

    private ToastHelper hintView;

    private Activity activity;

    private boolean sessionQuit;

    private boolean finishing;

    private ServerInfoBean serverInfo;

    private SessionBuilder sessionBuilder;

    private SessionConfig connectionInfo;

    private ServerBean serverBean;

    private Integer displayId;

    private boolean hasStarted;

    private boolean backgrounded;

    private int mainDisplayId;

    private boolean isAudioActive;

    private ArrowKeyPad arrowKeyPad;

    private ScrollbarPanel scrollBar;

    private InputLayout playerView;

    private WidgetManager widgetView;

    private RelativeLayout rootLayout;

    private OrientationHelper sessionHelper;

    private SessionView mSessionManager;

    private PanIconImageView gestureView;

    private ToolbarFeatures toolbar;

    private ToolbarState toolbarView;

    private ControlBarView mToolbarButtons;

    private NetTipController hintView2;

    private TrackpadPanel trackpad;

    private XPadToolbar xpadBar;

    private boolean isFullscreen;

    private WhiteboardView whiteboard;

    private Map<Integer, ServerBeanArgs> actionOptions;

    VideoStreamMatcher mStreamMatcher;

    private TouchLayout playerController;

    private CanvasContainer canvasContainer;

    private SparseCountTracker mPreferences;

    private KeyEventHandler.KeyCallback callback;

    private XPadPreferences xPadPreferences;

    private FlagStore appSettings;

    private PermissionViewModel permissionManager;

    private SessionOverlay dvmTester;

    private SessionInputController keyboardController;

    private final Logger logger = LoggerFactory.getLogger("ST-SessionView");

    @NonNull
    private SessionEventHandler.TouchMode touchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;

    private final MotionListeners.GenericMotionWrapper audioStatusHolder = new MotionDispatcher();

    private final CmdChannel channelManager = new CmdChannel();

    private final InputHandlerSelector inputState = new InputHandlerSelector();

    private final VoiceToolbar connectionMonitor = new VoiceToolbar();

    private final ObservableState deviceInfo = new ObservableState();

    private final ObservableSettings actionHandler = new ObservableSettings();

    /**
     * Stays -1 until setCallback receives a different timestamp.
     */
    private long sessionId = -1L;

    private final QualityMeter detector = new QualityMonitor();

    private ConnectState connectState = ConnectState.ST_INIT;

    private final ActivitySizeChangeObserver eventDispatcher = new ActivitySizeChangeObserver();

    private final DisplayTracker displayTracker = new DisplayTracker();

    private final ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> toolbarGestureBus;

    private final ToolbarResources.ResourceObservable<ToolbarResources.AudioResource> audioQualityData;

    private final FeatureSetImpl featureSet;

    private XpadDialogController xpadDialog;

    private final SessionEventHandler eventHandler;

    private final FileTransferObservable sessionObservable;

    private final Observer<FeatureManager> featureObserver;

    private final ViewportObserver sessionDelegate;

    private final VideoContainer videoConfig;

    private final ClientService.ServiceStatusListener serviceCallback;

    private final ClientServiceConnection serviceBinder;

    private final Observer<Resource> outputObserver;

    private final Observer<ResourceTypes.Resource> resourceObserver;

    private final Observer<Integer> displayIdObserver;

    private final SessionController sessionController;

    private final Context context;

    private DialogView sessionView;

    // Observes the keyboard lock state and reports lock failures to the user.
    private void updateInputMode(SessionStateContract.SessionStatus status) {
        if (status == null) {
            logger.warn("lockKbdObs: null mode, skip");
            return;
        }

        // Levels 1 to 4 show a lock result message only once loading has finished. Any other level
        // only advances the session tracker to state 2 when the lock is held.
        if (status.state == SessionStateContract.LoadState.IDLE) {
            switch (status.getLevel()) {
                case 1:
                    this.sessionView.setPosition(R.string.lock_keyboard_title, R.string.lock_keyboard_result_1);
                    break;

                case 2:
                    this.sessionView.setPosition(R.string.lock_keyboard_title, R.string.lock_keyboard_result_2);
                    break;

                case 3:
                    this.sessionView.setPosition(R.string.lock_keyboard_title, R.string.lock_keyboard_result_3);
                    break;

                case 4:
                    this.sessionView.setPosition(R.string.lock_keyboard_title, R.string.lock_keyboard_result_4);
                    break;

                default:
                    if (Boolean.TRUE == status.locked) {
                        BaseSession session = getSession();

                        if (session != null) {
                            session.sessionTracker.setState(2);
                        }
                    }
                    break;
            }
        }

        // The toolbar resource is published for every non-null status, including while loading.
        ToolbarResources.ScreenResource next = new ToolbarResources.ScreenResource(status.state == SessionStateContract.LoadState.LOADING, status.locked, status.detail);

        this.toolbarGestureBus.update(next);
    }

    private void updateStreamMode(int _mode) {
        deviceInfo.setLevel(_mode);
    }

    private void applyAudioQualityLimit(SessionContract.SessionPolicy policy) {
        if (policy == null) {
            this.logger.warn("audioMaxQualityObs: null mode, skip");
            return;
        }
        final RemoteSession session = (RemoteSession) getSession();

        // Feature 2 follows the concurrent-limit flag on every policy update, both adding and
        // removing it.
        if (policy.isConcurrentLimited()) {
            this.featureSet.add(2);
        } else {
            this.featureSet.remove(2);
        }
        SessionContract.AudioResource audioResource = null;

        if (session != null) {
            audioResource = session.getAudioController().quality.getValue();
        }

        FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeature();
        // With no current feature manager, the subscription status is 0.
        int subscriptionStatus = featureManager != null ? featureManager.getSubscriptionStatus() : 0;

        // The toolbar receives an update even when the session or its audio resource is missing.
        // In that case loading is false and request and format are null.
        ToolbarResources.AudioResource audioState = new ToolbarResources.AudioResource(audioResource != null && audioResource.state == SessionContract.ResourceState.LOADING, audioResource != null ? audioResource.request : null, audioResource != null ? audioResource.format : null, policy, subscriptionStatus);

        audioQualityData.update(audioState);

        if (audioResource != null) {
            // The limit is the smaller of the feature maximum and the policy maximum when both are
            // set, otherwise whichever one is set. For example, featMax 3 and policyMax 2 give 2.
            Integer maxQuality = policy.getFeatMax();
            Integer policyMax = policy.getPolicyMax();

            if (maxQuality != null && policyMax != null) {
                maxQuality = Integer.valueOf(Math.min(maxQuality.intValue(), policyMax.intValue()));
            } else if (maxQuality == null) {
                maxQuality = policyMax;
            }
            // A downgrade is only tried when the format is known, the audio resource is idle
            // rather than loading, and the current quality index is above the limit.
            if (maxQuality != null && audioResource.format != null && audioResource.state == SessionContract.ResourceState.IDLE) {
                AudioQuality currentQuality = AudioQuality.fromFormat(audioResource.format, null);
                if (currentQuality != null && currentQuality.index > maxQuality.intValue() && session != null) {
                    AudioQuality newQuality = AudioQuality.fromIndex(maxQuality, null);

                    if (newQuality != null) {
                        this.logger.info("Try to force downgrade the Audio Quality from {} to {} due to policy limitation", Integer.valueOf(currentQuality.index), Integer.valueOf(newQuality.index));

                        session.getAudioController().setQuality(newQuality.format, newQuality.index, true);
                    }
                }
            }
        }
    }

    private void handleCommand(int command) {
        // Nothing happens without a trackpad. Command 9 also forwards the current display id when
        // one is known. Every command pauses the trackpad.
        if (this.trackpad != null) {
            if (command == 9 && this.displayId != null) {
                channelManager.handleResult(this.displayId.intValue());
            }

            this.trackpad.onPause();
        }
    }

    private void dispatchTouch(MotionEvent _event) {
        onTouchEvent(_event);
    }

    private void setTouchDirection(boolean _enable) {
        // Enabled selects input mode 3, disabled selects 2.
        inputState.setMode(_enable ? 3 : 2);
    }

    /**
     * Maps the incoming mode to an input handler mode: 2 becomes 4, 4 becomes 2, 5 becomes 1, and
     * anything else becomes 0.
     */
    private void setTouchMode(int _mode) {
        switch (_mode) {
            case 2:
                inputState.setMode(4);
                return;

            case 4:
                inputState.setMode(2);
                return;

            case 5:
                inputState.setMode(1);
                return;

            default:
                inputState.setMode(0);
                return;
        }
    }

    private void updateDisplayId(int _displayId) {
        // The tracker is updated on every call, even when the id has not changed.
        displayTracker.setDisplayId(_displayId);

        if (this.displayId == null || this.displayId.intValue() != _displayId) {
            logger.info("<Session>, update DisplayId {} to {}", this.displayId, Integer.valueOf(_displayId));

            this.displayId = Integer.valueOf(_displayId);

            Integer oldTargetId = null;
            // Any exception from reading the current target leaves oldTargetId null, so the switch
            // is handled as if no stream was playing before.
            try {
                oldTargetId = this.mStreamMatcher.getTargetId();
            } catch (Exception ignored) {
            }

            Integer newTargetId = this.mStreamMatcher.setDisplayId(_displayId).getTargetId();

            // Work is done only when the new display maps to a different target stream. A display
            // change that keeps the same target restarts nothing.
            if (!ObjectUtils.equals(oldTargetId, newTargetId)) {
                final RemoteSession session = (RemoteSession) getSession();
                if (session == null) {
                    // When there is no session, displayId and the matcher have already been
                    // updated but no player is touched.
                    return;
                }
                if (oldTargetId != null) {
                    VideoPlayer oldPlayer = session.getVideoOutput(oldTargetId);

                    if (oldPlayer != null) {
                        logger.debug("Current vid changed from {} to {}, VideoOutputPlayer stop for vid:{}", oldTargetId, newTargetId, oldTargetId);
                        oldPlayer.stop();
                    }

                    dispatchVideoUpdate(this.sessionId, oldTargetId.intValue(), this.videoConfig);
                    // The recording state is read before the old recorder is stopped, so recording
                    // can be started again on the new stream.
                    boolean enabled = deviceInfo.isEnabled();
                    RecorderViewModelContract recorder = session.getRecorder(oldTargetId);

                    if (recorder != null) {
                        recorder.stop();
                        this.channelManager.setVideoEnabled(false);
                        session.releaseRecorder(oldTargetId, recorder);
                    }
                    if (enabled) {
                        startRecording();
                    }
                }
                VideoPlayer newPlayer = session.getVideoOutput(newTargetId);

                if (newPlayer != null) {
                    VideoPolicy policy = newPlayer.getPolicy();
                    if (policy == null) {
                        policy = DefaultVideoPolicySupplier.getVideoPolicy(this.context);
                    }

                    logger.debug("Current vid changed from {} to {}, VideoOutputPlayer restart for vid:{}", oldTargetId, newTargetId, newTargetId);
                    // The output observer is attached with observeForever, which ties it to no
                    // lifecycle.
                    newPlayer.start(policy).observeForever(this.outputObserver);

                    return;
                }

                // With no player yet for the new target, the stream is not started here.
                logger.warn("delay to resume video stream {} until VideoClient.Callback get a status changed", newTargetId);
            }
        }
    }

    private static Recorder.MediaFileInfo createRecorderConfig(RollingFileConfig _config, SessionRecOption _o) {
        RollingFileConfig.RollingFileInfo activeFile = _config.getActiveFile();
        // The media file takes its name and full path from the active rolling file, and the
        // relative path from the option. The MIME type is always video/mp4.
        return new Recorder.MediaFileInfo(activeFile.filename, _o.relativePath, "video/mp4", activeFile.fullPath);
    }

    private void handlePermissionResult(@Nullable PermissionResource.PermissionStatus status, int requestCode) {
        if (status == null) {
            return;
        }

        // Results are handled only for a RemoteSession. Otherwise neither the session view nor the
        // toolbar hears about the permission change.
        if (getSession() != null && getSession() instanceof RemoteSession) {

            RemoteSession session = (RemoteSession) getSession();

            switch (status) {
                case GRANT:
                    // Request codes 103 and 104 open audio sinks 1 and 2 with the same format.
                    // Only 103 reports the outcome through an audio command, sending 1 on grant
                    // and 0 on denial.
                    if (requestCode == 103) {
                        AudioSink controller = session.audioManager.getSink(1);
                        AudioFormat audioFormat = new AudioFormat(48000, 16, 960, 1, 2);
                        controller.configure(audioFormat, AudioSourceType.VOICE_COMMUNICATION);
                        controller.open();

                        sendAudioCommand(1);
                        break;
                    }
                    if (requestCode == 104) {
                        AudioSink controller = session.audioManager.getSink(2);
                        AudioFormat audioFormat = new AudioFormat(48000, 16, 960, 1, 2);
                        controller.configure(audioFormat, AudioSourceType.MIC);
                        controller.open();
                        break;
                    }
                    if (requestCode == 102) {
                        // For request 102, a started audio manager is stopped. Otherwise the
                        // connection monitor is registered as an observer on the source context.
                        if (session.audioManager.isStarted()) {
                            session.audioManager.setStarted(false);
                            break;
                        }
                        session.audioManager.getSource().getContext().addObserver(connectionMonitor);
                    }
                    break;
                case DENY:
                    if (requestCode == 103) {
                        sendAudioCommand(0);
                    }
                    break;
                case DENY_NEVER_ASK:
                    if (requestCode == 103) {
                        sendAudioCommand(0);
                    }

                    // The request code is passed as the status icon id so the view can tell which
                    // permission was permanently denied.
                    this.sessionView.setStatusIcon(requestCode);
                    break;
                default:
                    break;
            }

            this.mSessionManager.onPermissionChanged(status);
            if (this.mToolbarButtons != null) {
                this.mToolbarButtons.onPermissionResult(status);
            }
        }
    }

    // Shows the weak network toast once the measured value rises above 2000 and hides it again below 500.
    private void checkToastState(int currentValue, int currentValue2) {
        if (!(Boolean) appSettings.get(29)) {
            return;
        }

        ConnectState state = this.connectState;
        if (state == ConnectState.ST_INIT && currentValue > 2000) {
            this.connectState = ConnectState.ST_TOAST;
            // The detector is stopped before it is restarted with a new interval, so the schedule
            // always follows the state just entered.
            this.detector.stop();

            hintView2.setEnabledLevel(NetworkUtils.isWifiWeak(this.context), NetworkUtils.getWifiRssi(this.context));

            Handler handler = this.eventHandler;
            // Message 217 carries the value that crossed the limit as its object.
            handler.sendMessage(handler.obtainMessage(217, Integer.valueOf(currentValue)));

            // While the toast is shown, the value is checked every 3000 ms so that recovery is
            // noticed quickly.
            this.detector.start((v, t) -> checkToastState(v, t), 3000L);
            return;
        }
        if (state == ConnectState.ST_TOAST && currentValue < 500) {
            this.connectState = ConnectState.ST_INIT;
            this.detector.stop();

            this.eventHandler.sendEmptyMessage(218);
            // After recovery, checks slow down to every 360000 ms (6 minutes) until the next slow
            // reading.
            this.detector.start((v, t) -> checkToastState(v, t), 360000L);
        }
    }

    private void onPermissionResult(@Nullable PermissionResource.PermissionStatus status) {
        if (status == null) {
            return;
        }

        switch (status) {
            case GRANT:
                // A granted permission starts recording right away. A permanent denial shows
                // status icon 101.
                startRecording();
                break;
            case DENY_NEVER_ASK:
                sessionView.setStatusIcon(101);
                break;
            default:
                break;
        }
    }

    private void sendDisplayCommand(int optionB, int optionC) {
        // Display commands use plugin 0 and message type 29, and the caller supplies optionB and
        // optionC.
        SessionCmdBean bean = new SessionCmdBean();
        bean.setPluginId((short) 0);
        bean.setMsgType((short) 29);
        bean.setOptionB(optionB);
        bean.setOptionC(optionC);
        this.channelManager.sendCommand(bean);
    }

    private void sendAudioCommand(int optionC) {
        // Audio commands use plugin 0, message type 32 and optionB 5. Only optionC varies.
        SessionCmdBean bean = new SessionCmdBean();
        bean.setPluginId((short) 0);
        bean.setMsgType((short) 32);
        bean.setOptionB(5);
        bean.setOptionC(optionC);
        this.channelManager.sendCommand(bean);
    }

    private void storeVideoInfo(ServerBeanArgs _args) {
        // The map is created lazily. It keeps one entry per connection type, so a later args
        // object for the same type replaces the earlier one.
        if (actionOptions == null) {
            this.actionOptions = new HashMap<>(3);
        }
        this.actionOptions.put(_args.connectionType, _args);
        this.actionHandler.setVisible(true);
        this.serviceBinder.doSessionAction(this.sessionId, _args);
    }

    @Override
    public XpadHelpDialogFragment.ItemSelectListener getItemCallback() {
        return new XpadHelpDialogFragment.ItemSelectListener() {
            @Override
            public void onItemSelected(int category, int position) {
                // The category and position travel as arg1 and arg2 of message 508.
                eventHandler.obtainMessage(508, category, position).sendToTarget();
            }
        };
    }

    @Override
    public void onDestroyContext(Context context) {
        this.logger.trace("this:{}", this);
        // Unbinds the service and detaches the session view from all three observables it was
        // registered with.
        this.serviceBinder.unbindService(context);
        this.sessionObservable.deleteObserver(this.mSessionManager);
        this.deviceInfo.deleteObserver(this.mSessionManager);
        this.actionHandler.deleteObserver(this.mSessionManager);
    }

    public void setCallback2(KeyEventHandler.KeyCallback keyCallback) {
        this.callback = keyCallback;
    }

    int getTopOffset() {
        // The offset is non-zero only on SDK levels above 24 in multi-window mode. It is the top
        // of the view three levels above the content view. If any of those ancestors is missing,
        // the result is 0.
        if (Build.VERSION.SDK_INT > 24) {
            if (this.activity.isInMultiWindowMode()) {
                View contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (contentView == null) {
                    return 0;
                }

                View parent1 = (View) contentView.getParent();
                if (parent1 == null) {
                    return 0;
                }
                View parent2 = (View) parent1.getParent();
                if (parent2 == null) {
                    return 0;
                }
                View parent3 = (View) parent2.getParent();
                if (parent3 == null) {
                    return 0;
                }
                return parent3.getTop();
            }
        }
        return 0;
    }

    public void sendDisplayIdMessage(int messageId) {
        this.eventHandler.obtainMessage(106, Integer.valueOf(messageId)).sendToTarget();
    }

    public boolean isSessionReady() {
        return this.isFullscreen;
    }

    @Override
    public void onCreate(Context context2) {
        logger.trace("this:{}, mIsFinishing:{}, mIsSessionQuit:{}", this, Boolean.valueOf(this.finishing), Boolean.valueOf(this.sessionQuit));

        // Nothing is done once the presenter is finishing.
        if (this.finishing) {
            return;
        }

        if (this.dvmTester != null) {
            this.dvmTester.stopUpdates();
        }

        if (this.keyboardController != null) {
            this.keyboardController.attachContext(context2);
        }

        if (this.trackpad != null) {
            this.trackpad.onResume();
        }

        if (this.xpadBar != null) {
            this.xpadBar.destroy();
            this.xpadBar = null;
        }

        if (this.canvasContainer != null) {
            this.canvasContainer.removeObserver(this.sessionDelegate);
        }

        Handler handler = this.eventHandler;
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // ones posted by the listeners above.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (this.gestureView != null && this.gestureView.isIconVisible()) {
            this.gestureView.setIconVisible(true);
        }
        if (this.mSessionManager != null && event != null) {
            ((SessionToolbar) this.mSessionManager).onTouchOutside(event, getTopOffset());
        }
    }

    @Override
    public boolean isConnected() {
        // Returns true when something was closed: first a shown widget, otherwise any shown
        // keyboard mode. Returns false when neither was shown.
        if (this.widgetView.closeIfShown()) {
            return true;
        }

        if (!this.keyboardController.isShown(SessionInputController.ToolbarMode.SYSTEM)
                && !this.keyboardController.isShown(SessionInputController.ToolbarMode.TOOLBAR)
                && !this.keyboardController.isShown(SessionInputController.ToolbarMode.CUSTOMIZED)) {
            return false;
        }

        this.keyboardController.dismiss();
        return true;
    }

    @Override
    public void setOrientation(int orientation) {
        if (this.scrollBar != null) {
            this.scrollBar.relayout(orientation);
        }
        if (this.arrowKeyPad != null) {
            this.arrowKeyPad.setOrientation(orientation);
        }
        if (this.trackpad != null) {
            this.trackpad.setScrollSpeed(orientation);
        }
        if (this.widgetView != null) {
            this.widgetView.relayout(orientation);
        }
        if (this.mSessionManager != null) {
            ((SessionToolbar) this.mSessionManager).hideAllToolbars();
        }
        if (this.keyboardController != null) {
            this.keyboardController.setFlags(orientation);
        }
    }

    @Override
    public void setSessionTime(long sessionId) {
        this.logger.trace("sessionId:{}", Long.valueOf(sessionId));
        this.sessionView.setCancelListener(getNeutralListener());
    }

    @Override
    public DialogInterface.OnClickListener getCancelListener() {
        return (dialog, which) -> onConfirmNo(dialog, which);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHandler.sendEmptyMessage(105);
            }
        };
    }

    @Override
    public BaseSession getSession() {
        // Until setCallback assigns an id, this looks up session id -1.
        return this.serviceBinder.getSessionById(this.sessionId);
    }

    @Override
    public void disconnect() {
        // Message 802 is queued before 200, and the handler delivers them in that order.
        eventHandler.sendEmptyMessage(802);
        eventHandler.sendEmptyMessage(200);
    }

    @Override
    public SessionHintsDialogFragment.HintsListener getHintCallback() {
        return new SessionHintsDialogFragment.HintsListener() {
            @Override
            public void onConfirm() {
                eventHandler.sendEmptyMessage(120);
            }

            @Override
            public void onNeverShowChanged(boolean neverShow) {
                appSettings.set(5, !neverShow);
            }
        };
    }

    @Override
    public void setCallback(@NonNull SessionPresenter.SessionParams params) {
        logger.trace("");

        // Parameters with the same timestamp as the current session are ignored, so repeated calls
        // keep the existing matcher and state.
        if (this.sessionId != params.timestamp) {
            this.sessionId = params.timestamp;

            this.serverBean = params.serverBean;
            this.serverInfo = params.serverInfo;
            this.sessionBuilder = params.sessionConfig;
            this.connectionInfo = params.account;
            this.displayId = params.displayId;
            this.hasStarted = params.hasStarted;
            this.backgrounded = params.backgrounded;
            this.isAudioActive = params.isAudioActive;
            // The matcher uses multi mode only while audio is inactive, and single-display mode
            // when the server type is 5.
            this.mStreamMatcher = new VideoStreamMatcher.VideoStreamMatcherBuilder().setDisplayId(params.displayId).setMultiMode(!this.isAudioActive).setSingleDisplay(5 == this.serverInfo.type).setEnabled(this.serverInfo.multiVideoStream).build();

            noOp();
        }
    }

    @Override
    public DialogInterface.OnClickListener getNegativeListener() {
        return (dialog, which) -> onConfirmYes(dialog, which);
    }

    @Override
    public void attachActivity(Activity activity) {
        logger.trace("");
        // A null activity leaves every previous reference in place.
        if (activity == null) {
            return;
        }

        this.activity = activity;
        // The window manager is held weakly, so this presenter does not keep it alive on its own.
        this.windowManagerRef = new WeakReference<>(activity.getWindowManager());

        this.sessionHelper = new OrientationHelper(activity);

        setStreamEnabled(this.toolbarView.isStreamEnabled());

        if (this.keyboardController != null) {
            this.keyboardController.attachActivity(activity);
        }
        this.eventDispatcher.attach(activity);

        // The permission view model is scoped to the activity, which must be a ViewModelStoreOwner
        // for this cast to succeed.
        this.permissionManager = new ViewModelProvider((ViewModelStoreOwner) this.activity, new PermissionViewModelFactory()).get(PermissionViewModel.class);
    }

    @Override
    public DialogInterface.OnClickListener getDismissListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendDisplayCommand(0, 1);
            }
        };
    }

    @Override
    public void onStop(Context context) {
        this.logger.trace("this:{}", this);
        // A session running in the background is kept. Otherwise it is released on stop.
        if (!this.backgrounded) {
            this.serviceBinder.releaseSession(this.sessionId);
        }
        if (this.dvmTester != null) {
            this.dvmTester.pauseUpdates();
        }
        if (this.scrollBar != null) {
            this.scrollBar.hide();
        }
        if (this.arrowKeyPad != null) {
            this.arrowKeyPad.dismiss();
        }
        if (this.isAudioActive) {
            logger.debug("mMainWindow {}, mMainDisplayId {}, mDisplayId {}", Boolean.valueOf(this.hasStarted), Integer.valueOf(this.mainDisplayId), this.displayId);
            // When hasStarted is false, displayId is unboxed here, so it must be set whenever
            // audio is active.
            this.channelManager.handleResult(this.hasStarted ? this.mainDisplayId : this.displayId.intValue());
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // GONE also removes the view from layout, not just from sight.
        this.playerView.setVisibility(muted ? View.GONE : View.VISIBLE);
    }
}
