package com.galsario.remote.session.mvp.presenter.impl;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Observer;
import com.galsario.remote.DisplayPoint;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.audio.AudioChannel;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionActionOption;
import com.galsario.remote.bean.SessionActionResult;
import com.galsario.remote.bean.SessionActionState;
import com.galsario.remote.bean.feature.FeatureSet;
import com.galsario.remote.detector.DefaultDetector;
import com.galsario.remote.detector.Detector;
import com.galsario.remote.detector.DetectorGroup;
import com.galsario.remote.detector.FrameDetector;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.permission.PermissionManager;
import com.galsario.remote.permission.PermissionRequest;
import com.galsario.remote.permission.PermissionResult;
import com.galsario.remote.player.PlayerController;
import com.galsario.remote.player.PlayerView;
import com.galsario.remote.player.SessionEventHandler;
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
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.Session;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.session.builder.VideoStreamObservable;
import com.galsario.remote.session.channel.SessionChannel;
import com.galsario.remote.session.input.InputDispatcher;
import com.galsario.remote.session.input.InputHandler;
import com.galsario.remote.session.input.InputState;
import com.galsario.remote.session.mvp.model.impl.ControlModelImpl;
import com.galsario.remote.session.mvp.model.impl.ReceiverModelImpl;
import com.galsario.remote.session.mvp.presenter.Presenter;
import com.galsario.remote.session.mvp.presenter.PresenterReceiverListener;
import com.galsario.remote.session.mvp.view.PanIconView;
import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.receiver.SessionReceiver;
import com.galsario.remote.session.remote.RemoteControl;
import com.galsario.remote.session.toolbar.ConnectionMonitor;
import com.galsario.remote.session.toolbar.SessionToolbar;
import com.galsario.remote.session.toolbar.ToolbarObserver;
import com.galsario.remote.session.toolbar.ToolbarState;
import com.galsario.remote.session.trackpad.Trackpad;
import com.galsario.remote.session.widgetview.WidgetController;
import com.galsario.remote.session.widgetview.scrollbar.ScrollBarController;
import com.galsario.remote.utils.rolling.RollingFileName;
import com.galsario.remote.video.VideoConfig;
import com.galsario.remote.video.VideoDecoder;
import com.galsario.remote.video.VideoStreamMatcher;
import com.galsario.remote.video.output.OutputEvent;
import com.galsario.remote.video.output.VideoOutputPlayer;
import com.galsario.remote.video.recorder.RecordingFileNameBuilder;
import com.galsario.remote.video.recorder.RecordingOption;
import com.galsario.remote.video.recorder.mvvm.RecorderStatus;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;
import com.galsario.remote.video.recorder.mvvm.Resource;
import com.galsario.remote.xpad.XpadManager;
import com.galsario.remote.xpad.bar.XpadBar;
import dpad.DirectionPad;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import render.FrameDispatcher;
import sessionmodel.ControlModel;
import sessionmodel.ReceiverModel;
import ui.AudioStatus;
import ui.DefaultAudioStatus;
import ui.PresenterHost;

public class SessionPresenter implements Presenter, SessionView.Listener {
    private Activity activity;
    private SessionConfig sessionBuilder;
    private ServerBean serverBean;
    private RecordingOption.Provider recorder;
    private Integer quality;
    private boolean hasStarted;
    private RemoteControl remoteController;
    private DirectionPad arrowKeyPad;
    private ScrollBarController scrollBar;
    private PlayerView playerView;
    private WidgetController floatingWidget;
    private RelativeLayout rootLayout;
    private OrientationHelper orientationHelper;
    private SessionManager mSessionManager;
    private PanIconView gestureView;
    private SessionToolbar toolbarView;
    private Trackpad trackpad;
    private SessionPreferences preferences;
    private XpadBar xpadBar;
    private Map<Integer, SessionActionOption> actionOptions;
    VideoStreamMatcher mStreamMatcher;
    private PlayerController playerController;
    private java.util.Observer connectionObserver;
    private PresenterHost.Callback presenterCallback;
    private XpadManager xpadManager;
    private PermissionManager permissionManager;
    private SessionOverlay sessionOverlay;
    @Nullable
    private InputModeHolder modeController;
    private final Logger logger = LoggerFactory.getLogger("ST-SessionView");
    private final AudioStatus.Holder audioStatusHolder = new DefaultAudioStatus();
    private final SessionChannel channelManager = new SessionChannel();
    private final InputState inputState = new InputState();
    private final InputHandler inputHandler = new InputHandler(inputState);
    private final SessionChannelBridge sessionChannelBridge = new SessionChannelBridge(channelManager);
    private final ConnectionMonitor connectionMonitor = new ConnectionMonitor();
    private final SessionActionState actionHandler = new SessionActionState();
    private long sessionId = -1L;
    private final ControlModel recordingModel = new ControlModelImpl();
    private final ReceiverModel audioModel = new ReceiverModelImpl();
    private final Detector detector = new DefaultDetector();
    private final Observer<PermissionResult<Integer>> permissionResult;
    private final ToolbarState.Live<ToolbarState.BlankScreen> hintLive;
    private final ToolbarState.Live<ToolbarState.Quality> qualityLive;
    private final ToolbarState.Live<ToolbarState.Audio> audioQualityData;
    private final Observer<BlankScreen.Status> blankScreenMode;
    private final Observer<ConnectionStatus.State> sessionStatus;
    private final Observer<NetworkStatus.State> networkStatusData;
    private final Observer<SessionInfo.Fps> fpsData;
    private final Observer<SessionInfo.Annotation> annotationData;
    private final Observer<GestureState.Event> gestureEvents;
    private final Observer<Resource<RecorderStatus>> recorderLive;
    private Observer<Exception> errorLive;
    private final SessionEventHandler eventHandler;
    private SessionManager.Callback sessionCallback2;
    private final Observer<FeatureSet> featureLiveData;
    private final VideoConfig videoConfig;
    private final VideoDecoder.Callback outputCallback;
    private final VideoStreamObservable.Listener builderCallback;
    /** Set when recording was requested before the session or video stream was available. */
    private boolean isReady;
    private final ServiceBinder serviceBinder;
    private final PresenterReceiverListener presenterListener;
    private final Observer<OutputEvent> outputLive;
    private final Observer<FrameDispatcher.Frame> liveFlow;
    private final Observer<Integer> displayIdLive;
    private final Observer<Integer> menuEvents;
    private final FrameDetector.Callback detectorCallback;
    private final Context context;
    private SessionView sessionView;

    private class InputCallback implements InputDispatcher.Callback {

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

    private void startRecording() {
        logger.trace("");

        RemoteSession session = (RemoteSession) getSession();
        int vid = 0;
        RecorderViewModel recorderModel;
        try {
            vid = mStreamMatcher.getSourceId();
            recorderModel = (session != null) ? session.createRecorder(vid, context) : null;
        } catch (RuntimeException exp) {
            logger.warn("startRecording getSourceId exception:\n", exp);
            recorderModel = null;
        }

        if (recorderModel != null) {
            try {
                recorderModel.get().observeForever(recorderLive);
            } catch (IllegalArgumentException exp) {
                logger.warn("observeForever for Recorder exception:\n", exp);
            }

            String email = ((RemoteApp) context.getApplicationContext()).getAccount().email;
            String target = serverBean.getServerName();
            String sosId = sessionBuilder.isSos() ? "SOS" + serverBean.getSosCode() : null;
            // Once the session has started, the file name always carries quality 1 instead of the
            // stored value.
            int quality = hasStarted ? 1 : this.quality.intValue();

            RecordingOption option = this.recorder.get();
            logger.trace("Session recording option:{}", option);
            // '.', '@' and spaces are replaced with '_', so "a.b@c d" becomes "a_b_c_d". A null
            // target is passed on as null, and the SOS id is set only for SOS sessions.
            RollingFileName tag = new RecordingFileNameBuilder("yyyyMMdd_HHmmss")
                    .setUser(email.replaceAll("[.@ ]", "_"))
                    .setTarget(target != null ? target.replaceAll("[.@ ]", "_") : null)
                    .setSosId(sosId)
                    .setQuality(quality)
                    .setSeparator("_")
                    .setCopyPrefix("Copy")
                    .setCopyIndex(option.index)
                    .setName("Remote_Recording")
                    .build(".mp4");
            // Order matters: the recorder is started first, the pending flag is cleared, the
            // channel is told recording is on, and only then is the recorder registered as a
            // component of the stream.
            recorderModel.start(() -> createRecorderConfig(tag, option), 0,
                    SystemClock.uptimeMillis());
            isReady = false;
            channelManager.setRecording(true);
            session.attachComponent(vid, recorderModel);
        } else {
            // A missing session, a failed source id lookup or no recorder all land here. Recording
            // is only marked as pending, to be started once the session and stream exist.
            isReady = true;
            logger.info("pending recording due to service haven't connected yet or missing video stream id");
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

    private void stopRecording() {
        logger.trace("");
        RemoteSession session = (RemoteSession) getSession();
        try {
            // Mirrors startRecording. The recorder is looked up by the current source id, and
            // nothing is stopped when none is registered for it.
            int vid = mStreamMatcher.getSourceId();
            RecorderViewModel recorderModel = (session != null) ? session.getRecorder(vid) : null;
            if (recorderModel != null) {
                recorderModel.stop();
                channelManager.setRecording(false);
                session.detachComponent(vid, recorderModel);
            } else {
                logger.warn("stopRecording find recording with vid:{} failed", vid);
            }
        } catch (RuntimeException exp) {
            logger.warn("stopRecording getSourceId exception:\n", exp);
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

    private void noOp() {
    }

    private void attachSessionObservers(Session session) {
        // The monitor is initialised before it is added as an observer, so its listeners exist
        // before the first update arrives.
        connectionMonitor.init(context, playerController, eventHandler,
                ((ToolbarObserver) mSessionManager).getListener());
        if (((RemoteSession) session).streamManager.getObservable() != null) {
            ((RemoteSession) session).streamManager.getObservable().addObserver(connectionMonitor);
        }
    }

    private void attachVideoOutput(int vid,
                                   final VideoConfig config) {
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            return;
        }

        VideoOutputPlayer output = session.getVideoOutput(vid);
        if (output == null) {
            return;
        }

        DetectorGroup queue = session.detectors;
        SessionOverlay tmp;
        // The overlay field is read once into a local, so attach and addListener use the same
        // instance. It is attached to the source before it starts receiving detector events.
        if ((tmp = sessionOverlay) != null) {
            tmp.attach(session, vid, queue.getSource());
            queue.addListener(sessionOverlay);
        }
        queue.addListener(detectorCallback);

        logger.debug("VideoOutputPlayer attach for vid:{}", vid);

        // The output is attached to the config before it is registered as a component of the
        // stream; detachVideoOutput undoes both in the same order.
        output.attach(config);
        session.attachComponent(vid, output);
    }

    private void detachVideoOutput(int vid,
                                   final VideoConfig config) {
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            return;
        }
        VideoOutputPlayer output = session.getVideoOutput(vid);
        if (output == null) {
            return;
        }

        logger.debug("VideoOutputPlayer detach for vid:{}", vid);

        output.detach(config);
        session.detachComponent(vid, output);
        DetectorGroup queue = session.detectors;
        SessionOverlay tmp;
        // Listeners are removed only after the output is detached. The detector callback is
        // removed even when there is no overlay.
        if ((tmp = sessionOverlay) != null) {
            queue.removeListener(tmp);
        }
        queue.removeListener(detectorCallback);
    }

    private void onConfirmYes(DialogInterface dialog, int which) {
        // Both confirm handlers do nothing when no session is bound.
        if (null != getSession()) {
            ((RemoteSession) getSession()).getViewModel().confirm();
        }
    }

    private void onConfirmNo(DialogInterface dialog, int which) {
        if (null != getSession()) {
            ((RemoteSession) getSession()).getViewModel().setViewOnly(false);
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
}
