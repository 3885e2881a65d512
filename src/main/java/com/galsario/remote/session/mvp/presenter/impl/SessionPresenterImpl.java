/*
 * Drives one remote-session screen. It stores the session's parameters, builds the player view,
 * toolbar, trackpad, keyboard and overlays in initView, and binds a client service whose session
 * status reports start, resume, attach and detach the session's streams. Listeners running on
 * other threads hand their work to eventHandler, usually as a numbered message, and
 * handlerCallback's switch performs most UI actions on the main thread. attachStream registers the
 * receivers, session observables and view-model LiveData observers, and onSessionDetached removes
 * the same set, so the two lists have to change together. setSessionParams must come before
 * initView, which returns false without the server data it stores, and initView must come before
 * attachActivity and onStart, which read toolbarView, playerView and sessionController that it
 * creates.
 */
package com.galsario.remote.session.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.view.Gravity;
import android.widget.Toast;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.touch.MotionDispatcher;
import app.touch.MotionListeners;
import app.touch.StylusMouseHandler;
import com.galsario.remote.ActivitySizeChangeObserver;
import com.galsario.remote.FlagStore;
import com.galsario.remote.ViewInfo;
import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.audio.MicClient;
import com.galsario.remote.bean.FileTransferObservable;
import com.galsario.remote.bean.MonitorInfo;
import com.galsario.remote.bean.ObservableSettings;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.detector.QualityMeter;
import com.galsario.remote.detector.QualityMonitor;
import com.galsario.remote.detector.QualityState;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.permission.PermissionRequester;
import com.galsario.remote.permission.PermissionResource;
import com.galsario.remote.permission.PermissionViewModel;
import com.galsario.remote.player.InputLayout;
import com.galsario.remote.player.RecordingTimerUpdater;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.player.TouchLayout;
import com.galsario.remote.preference.PreferencesAccessor;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.session.FeatureSetImpl;
import com.galsario.remote.session.LoginPrompt;
import com.galsario.remote.session.ModeController;
import com.galsario.remote.session.ResourceProvider;
import com.galsario.remote.session.SessionContract;
import com.galsario.remote.session.ResourceContract;
import app.session.ResourceTypes;
import com.galsario.remote.session.SessionOverlay;
import com.galsario.remote.session.gesture.GestureOverlayController;
import com.galsario.remote.session.SessionStateContract;
import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.StatusOverlay;
import com.galsario.remote.session.builder.SessionMediaControl;
import com.galsario.remote.session.builder.SessionState;
import com.galsario.remote.session.channel.CmdChannel;
import com.galsario.remote.session.input.InputHandlerSelector;
import com.galsario.remote.session.input.SessionInputHandler;
import com.galsario.remote.session.mvp.model.impl.SessionCmdReceiverModel;
import com.galsario.remote.session.mvp.model.impl.SessionDataReceiverModel;
import com.galsario.remote.session.mvp.presenter.SessionMessageHandler;
import com.galsario.remote.session.mvp.presenter.MonitorPresenter;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.session.mvp.presenter.SessionToolbarCallback;
import com.galsario.remote.session.mvp.view.DialogView;
import com.galsario.remote.session.remote.CursorController;
import com.galsario.remote.session.toolbar.ControlBarView;
import com.galsario.remote.session.toolbar.ToolbarFeatures;
import com.galsario.remote.session.toolbar.ToolbarState;
import com.galsario.remote.session.toolbar.ToolbarPreferences;
import com.galsario.remote.session.toolbar.VoiceToolbar;
import com.galsario.remote.session.trackpad.TrackpadPanel;
import com.galsario.remote.session.widgetview.InputPanel;
import com.galsario.remote.session.widgetview.NetTipController;
import com.galsario.remote.session.widgetview.ToggleImageView;
import com.galsario.remote.session.widgetview.WidgetManager;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPanel;
import com.galsario.remote.session.widgetview.WidgetConfig;
import com.galsario.remote.session.toolbar.FpsToolBarItem;
import com.galsario.remote.utils.SparseCountTracker;
import com.galsario.remote.utils.ToastHelper;
import com.galsario.remote.video.VideoClient;
import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.VideoStreamMatcher;
import com.galsario.remote.video.output.Resource;
import com.galsario.remote.video.recorder.SessionRecOption;
import com.galsario.remote.video.recorder.mvvm.RecordingResult;
import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.WhiteboardConfig;
import com.galsario.remote.utils.WatermarkDrawable;
import com.galsario.remote.xpad.dialog.XPadDialogListener;
import com.galsario.remote.xpad.XPadPreferences;
import com.galsario.remote.xpad.bar.XPadToolbar;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import app.keyboard.KeyboardPanel;
import model.SessionCmdReceiver;
import model.SessionDataReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.galsario.remote.pcp.v2.R;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import androidx.annotation.WorkerThread;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.permission.RuntimePermissionRequester;
import com.galsario.remote.session.GestureViewModel;
import com.galsario.remote.session.OrientationHelper;
import com.galsario.remote.session.SessionDataStore;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionControlInfo;
import com.galsario.remote.session.toolbar.ToolbarStates;
import com.galsario.remote.session.tracking.ClipboardTracker;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.video.output.VideoPlayer;
import com.galsario.remote.video.output.VideoOutputPlayer;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModel;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import app.capability.AudioQuality;
import app.session.control.SessionInputController;
import arrowkey.ArrowKeyPad;
import app.touch.KeyEventHandler;
import com.galsario.media.AudioSourceType;
import com.galsario.recorder.Recorder;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.permission.PermissionViewModelFactory;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.NoopCallbackBinder;
import com.galsario.remote.service.NoopSessionStateBinder;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.session.SessionController;
import com.galsario.remote.session.hints.SessionHintsDialogFragment;
import com.galsario.remote.session.mvp.view.PanIconImageView;
import com.galsario.remote.session.toolbar.SessionToolbar;
import com.galsario.remote.session.toolbar.ToolbarResources;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.rolling.RollingFileConfig;
import com.galsario.remote.video.DefaultVideoPolicySupplier;
import com.galsario.remote.video.VideoPolicy;
import com.galsario.remote.video.output.Resource;
import com.galsario.remote.video.recorder.mvvm.RecorderViewModelContract;
import com.galsario.remote.xpad.dialog.XpadHelpDialogFragment;
import java.util.HashMap;
import android.text.TextUtils;
import android.view.ViewGroup;
import androidx.annotation.AnyThread;
import app.capability.CapabilityResolver;
import app.capability.ProfileCapability;
import com.galsario.fulong.Platform;
import com.galsario.remote.AccountItem;
import com.galsario.remote.AppComponent;
import com.galsario.remote.BitSetFlags;
import com.galsario.remote.bean.feature.TeamInfo;
import com.galsario.remote.keyboard.mvp.presenter.impl.KeyboardPresenter;
import app.session.control.ToolbarListener;
import app.session.control.ToolbarStateListener;
import com.galsario.remote.keyboard.mvp.presenter.impl.SharedPrefKeyboardSettings;
import com.galsario.remote.keyboard.mvp.view.impl.SoftKeyboardInput;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.session.BitSetUtils;
import com.galsario.remote.session.toolbar.SessionToolbar;
import com.galsario.remote.session.trackpad.TrackpadPreferences;
import com.galsario.remote.utils.KeyboardUtils;
import com.galsario.remote.utils.VersionUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.video.recorder.UserPrefsRecOptionProvider;
import gesture.GestureCallback;
import gesture.HotkeyMap;
import java.util.BitSet;
import java.util.Locale;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.tracking.QualityEntry;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.video.recorder.RecordingFileNameBuilder;
import com.galsario.remote.detector.BenchmarkDetectorApi;

/**
 * Session presenter
 */
public class SessionPresenterImpl implements SessionPresenter, DialogView.DialogCallbacks
{
    /**
     * Supplies the generic-motion handler for playerView; initView passes the result of get() to
     * motionListener. Each call wraps the shared inputHandler in a new StylusMouseHandler, so
     * stylus and mouse events reach the same input pipeline as touches.
     */
    private class OverlayProviderFactory implements MotionListeners.HandlerProvider {

        @Override
        public MotionListeners.TouchMotionListener get()
        {
            return new StylusMouseHandler(SessionPresenterImpl.this.inputHandler);
        }
    }

    /**
     * Fixed timing values. IDLE_TIMEOUT_MILLIS is 6 * 60 * 1000 = 360000 ms, the same figure the
     * quality detector is restarted with after a network tip is hidden or answered.
     */
    private static final boolean SHOW_DEBUG_INFO     = false;
    private static final int     IDLE_TIMEOUT_MILLIS = 6 * 60 * 1000; // 6mins
    private static final int     HINT_DELAY_MILLIS   = 2000;
    private static final int     POLL_INTERVAL_MILLIS = 500;
    private static final int     HIDE_DELAY_MILLIS   = 3000;

    /**
     * Public codes in the same what-space as handlerCallback's switch. 101, 102 and 104 match
     * cases there, so a message sent with one of these values runs that case (101 sets the gesture
     * mode from message.obj). 103 has no case and falls to the default warning.
     */
    public static final int MSG_SESSION_TIME         = 101;
    public static final int MSG_STATUS               = 102;
    public static final int MSG_HINT                 = 103;
    public static final int MSG_PERMISSION           = 104;

    /**
     * Set in attachActivity and cleared in detachActivity. The keyboard position listener reads
     * the default display's metrics through it when a keyboard of type 1 or 2 appears.
     */
    private WeakReference<WindowManager> windowManagerRef;
    private ToastHelper                  toastHelper;
    private Activity                     activity;
    /**
     * Returned by isSessionReady.
     */
    private boolean                      isFullscreen;
    private boolean                      sessionQuit;
    private ServerInfoBean               serverInfo;
    /**
     * The session configuration from setSessionParams. Its read-only flag selects support-team
     * permissions over business-team ones in checkMicPermission, updateSessionState and initView.
     * Its shared flags decide input throttling in attachStream and microphone support in
     * checkMicPermission.
     */
    private SessionState                 sessionBuilder;
    /**
     * The account configuration from setSessionParams. initView combines its enabled flag with
     * feature-op flag 0 to set the toolbar's locked state.
     */
    private SessionConfig                connectionInfo;
    /**
     * The server from setSessionParams. Its type, name and capability checks shape the toolbar,
     * hints, recording and microphone rules, and ConnectionListener matches connector reports
     * against its Mac uid.
     */
    private ServerBean                   serverBean;
    private SessionRecOption.RecOptionProvider recorder;
    private Integer                      lastDisplayId;
    /**
     * Set from params.gestureEnabled and by setPaused. isReady returns it, the stream matcher's
     * multi mode is its inverse, and onStop reports a display to the channel only while it is
     * true.
     */
    private boolean                      isAudioActive;
    private boolean                      finishing;
    /**
     * The display onStop reports through the channel when hasStarted is set; displayId is reported
     * otherwise.
     */
    private int                          mainDisplayId;
    /**
     * Set from params.readOnly. While false, onRelease pauses the session and onStop resumes it; a
     * true value skips both calls.
     */
    private boolean                      backgrounded;
    /**
     * Built in initView over channelManager. setShowRemoteCursor shows or hides the remote cursor
     * through it, so that method needs initView to have run.
     */
    private CursorController             remoteController;
    private ScrollbarPanel               scrollBar;
    /**
     * The root input view built in initView. The watermark layer, the touch layer, the status
     * overlay, the keyboard panel, the tip controller and the recording indicator are attached to
     * it.
     */
    private InputLayout                  playerView;
    /**
     * The weak-network tip. Message 217 shows it, message 218 hides it, and setQuality reports the
     * entry it holds.
     */
    private NetTipController             netTipController;
    private RelativeLayout               rootLayout;
    private SessionOverlay               sessionOverlay;
    /**
     * Created in attachActivity. Orientation locking and keyboard inset updates go through it.
     * keyboardVisibilityListener and setStreamEnabled check it for null, so their calls before
     * attachActivity change nothing.
     */
    private OrientationHelper            sessionHelper;
    private gesture.GestureCallback      sessionDisplay;
    private ControlBarView               controlBar;
    /**
     * The widget placement editor used by messages 611 and 612. onBackPressed closes it before
     * anything else.
     */
    private WidgetManager                widgetView;
    /**
     * The toolbar feature set built in initView. Its state holder is the map getServerInfoMap
     * returns: state 9 holds the microphone status codes, and state 14 holds the limitation count.
     */
    private ToolbarFeatures              toolbar;
    /**
     * The same object as toolbarPrefs and toolbarState, assigned in initView. attachActivity reads
     * its orientation lock, so initView must run first.
     */
    private ToolbarState                 toolbarView;
    private ToggleImageView              widgetTools;
    private TrackpadPanel                trackpad;
    /**
     * The per-account preference store from initView. Keys 8 and 9 give the default FPS and video
     * quality. Keys 10 to 13 give the feature-toggle and view-only defaults, one key for support
     * sessions and one for the rest.
     */
    private PreferencesAccessor          preferences;
    /**
     * Created lazily by message 109 or by state restore. Message 501 with false destroys it and
     * clears the field, and onCreate does the same, so the next 109 builds a fresh bar.
     */
    private XPadToolbar                  xpadBar;
    /**
     * Set from params.autoConnect. onStop and startRecording treat a true value as the main
     * window: onStop reports the main display id, and the recording file name carries 1.
     */
    private boolean                      hasStarted;
    private WhiteboardPresenter          whiteboard;
    /**
     * Session action arguments keyed by connection type. setRemoteInfo creates the map lazily with
     * capacity 3, and a later argument set of the same type replaces the earlier one.
     */
    private Map<Integer, ServerBeanArgs> actionOptions;
    VideoContainer                       videoContainer;
    private TouchLayout                  playerController;
    private GestureCallback              viewport;
    private SparseCountTracker           countTracker;
    /**
     * The keyboard presenter from initView. Most messages that open a panel or switch a mode
     * dismiss it first, and onBackPressed dismisses it when any of its three toolbar modes can be
     * handled.
     */
    private SessionInputController       keyboardController;
    private Observer                     settingsObserver;
    /**
     * Holds the xpad guide flags. Message 109 shows the guide once and clears its flag, and
     * message 511 marks the guide shown.
     */
    private XPadPreferences              xpadPreferences;
    /**
     * The chat input panel. The keyboard position listener passes it the keyboard inset, and
     * message 213 shows it.
     */
    private InputPanel                   widgetHost;
    /**
     * The app-wide flag store from initView. Numbered keys gate features such as hints (5), the
     * watermark (18), team mode (25) and network tips (29).
     */
    private FlagStore                    appSettings;
    /**
     * Obtained for the activity in attachActivity and cleared in detachActivity. Every runtime
     * permission request goes through it and reports to permissionObserver.
     */
    private PermissionViewModel          permissionManager;
    private ResourceProvider             resourceProvider;
    /**
     * Created on the main thread in each attachStream. The annotation, view-only and gesture
     * observers switch its mode, and its mode LiveData drives gestureModeObserver.
     */
    @Nullable
    private ModeController               gestureController;
    private final Logger logger = LoggerFactory.getLogger("ST-SessionView");
    @NonNull
    private SessionEventHandler.TouchMode touchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;
    private final MotionListeners.GenericMotionWrapper audioStatusHolder = new MotionDispatcher();
    private SharedPreferences sharedPreferences = null;
    /**
     * The command channel for the session. It is bound with sessionId when the service connects
     * and again in attachStream. FPS requests, monitor switches, session commands and display
     * reports go through it.
     */
    private final CmdChannel channelManager = new CmdChannel();
    /**
     * The input mode selector. inputHandler is built over it, so the mappings in setTouchMode(int)
     * and setTouchDirection change how inputHandler treats input.
     */
    private final InputHandlerSelector       inputState      = new InputHandlerSelector();
    private final SessionInputHandler inputHandler    = new SessionInputHandler(inputState);
    private final StatusOverlay            keyboardState   = new StatusOverlay();
    /**
     * The login prompt over channelManager. Message 114 shows it with the server's account name or
     * hides it.
     */
    private final LoginPrompt sessionChannelBridge = new LoginPrompt(channelManager);
    /**
     * The recording indicator. A RUNNING result starts it with a tap handler, and SUCCESS and
     * ERROR stop it.
     */
    private final RecordingTimerUpdater frameListener = new RecordingTimerUpdater();
    /**
     * The voice-call toolbar. attachSessionObservers attaches it to the view, and it observes the
     * call's audio status while a call runs.
     */
    private final VoiceToolbar connectionMonitor = new VoiceToolbar();
    private boolean isMuted = false;
    private boolean isLocked = false;
    private boolean isKeyboardShown = false;
    /**
     * Observed by sessionController, and by the control bar when one exists, from onStart. Its
     * enabled flag tracks a running recording, which showHint, updateDisplayId and
     * ToolbarStateProvider read.
     */
    private final ObservableState      deviceInfo    = new ObservableState();
    /**
     * setRemoteInfo marks it visible when session action arguments are stored, and
     * onDestroyContext removes mSessionManager from its observers.
     */
    private final ObservableSettings   actionHandler = new ObservableSettings();
    /**
     * -1 until setSessionParams stores params.timestamp. Every service call, channel binding and
     * session lookup is keyed on it, so SessionUpdateListener drops reports for any other id.
     */
    private long                       sessionId     = -1L;
    /**
     * While the stream is attached, these bind the session's command receiver to cmdListener and
     * its data receiver to the trackpad presenter and dataListener.
     */
    private final SessionCmdReceiver  recordingModel = new SessionCmdReceiverModel();
    private final SessionDataReceiver audioModel = new SessionDataReceiverModel();
    /**
     * The network quality detector. attachStream starts it while connectState is ST_INIT, and
     * checkToastState restarts it on each tip transition. Detaching, releasing and a declined tip
     * stop it.
     */
    private final QualityMeter             detector        = new QualityMonitor();
    /**
     * The tip state. ST_INIT waits for a bad value, and ST_TOAST holds while the tip shows until
     * values recover. ST_DISABLE means tips are off for this session; it keeps attachStream from
     * starting the detector, and checkToastState ignores values in that state.
     */
    private QualityState                   connectState    = QualityState.ST_INIT;
    /**
     * Attached to the activity in attachActivity. It reports screen size and frame changes to
     * activitySizeListener, which initView registers.
     */
    private final ActivitySizeChangeObserver eventDispatcher = new ActivitySizeChangeObserver();
    private final OverlayProviderFactory inputFactory = new OverlayProviderFactory();
    /**
     * The single ViewInfo describing this window's view of the remote display. ViewportObserver,
     * activitySizeListener and updateDisplayId write into it, and the session's view mapper and
     * InputCallback.mapToRemote read it.
     */
    private final ViewInfo displayTracker = new ViewInfo();
    /**
     * Registered as the keyboard presenter's layout listener. Size changes are ignored; position
     * changes carry the keyboard type, its width and its height.
     */
    private KeyboardPanel.KeyboardLayoutListener sizeListener = new KeyboardPanel.KeyboardLayoutListener() {
        @Override
        public void onSizeChanged(int type, int state) {}

        @Override
        public void onPositionChanged(int type, int width, int height) {
            // Each position change is forwarded to the chat panel, the orientation helper and the
            // trackpad, whatever its type, before any scrolling is considered.
            SessionPresenterImpl.this.widgetHost.setKeyInset(type, height);
            SessionPresenterImpl.this.sessionHelper.onKeyboardSizeChanged(type, height);
            SessionPresenterImpl.this.trackpad.setBottomMargin(type, height);
            // For keyboard types 1 and 2 with a positive height, the canvas is scrolled toward the
            // remote cursor when the cursor lies off the area above the keyboard. Example: a
            // 1080x2000 display, a 1080-wide and 800-high keyboard, a canvas translated by (-200,
            // 0) and the cursor at screen (1500, 1500). scrollX is min(1500 - 540, 1080 - 1080 +
            // 200) = 200 and scrollY is min(1500 - 600, 800 - 0) = 800, so the canvas scrolls by
            // (-200, -800).
            if ((1 == type || 2 == type) && height > 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                SessionPresenterImpl.this.windowManagerRef.get().getDefaultDisplay().getMetrics(metrics);
                // Layout extends under the navigation bar: use the full display size
                if ((SessionPresenterImpl.this.playerView.getSystemUiVisibility() & 0x200) != 0) {
                    SessionPresenterImpl.this.windowManagerRef.get().getDefaultDisplay().getRealMetrics(metrics);
                }
                HotkeyMap transform = SessionPresenterImpl.this.canvasContainer.getHotkeyMap();
                // The cursor position comes from the HotkeyManager singleton in remote coordinates
                // and is mapped to screen coordinates through the canvas's hotkey map.
                PointF cursor = HotkeyManager.getInstance().getCursorPosition();
                PointF screenPoint;
                if (cursor != null) {
                    screenPoint = transform.toScreen(cursor.x, cursor.y);
                } else {
                    // Without a cursor the point is (-1, -1), but both scroll amounts are then
                    // forced to 0, so no scroll happens.
                    screenPoint = new PointF(-1.0F, -1.0F);
                }
                // width / 2 and (heightPixels - height) / 2 are integer divisions, so a 1081-pixel
                // width gives an offset of 540, not 540.5.
                float centerOffsetX = screenPoint.x - width / 2;
                float maxOffsetX = metrics.widthPixels - width - transform.getTranslateX();
                float centerOffsetY = screenPoint.y - (metrics.heightPixels - height) / 2;
                float maxOffsetY = height - transform.getTranslateY();
                // Scroll the viewport only when the cursor lies outside the visible area
                float scrollX;
                if (cursor != null) {
                    float pointX = screenPoint.x;
                    if (pointX < 0.0F || pointX > metrics.widthPixels) {
                        scrollX = Math.min(centerOffsetX, maxOffsetX);
                    } else {
                        scrollX = 0.0F;
                    }
                } else {
                    scrollX = 0.0F;
                }
                float scrollY;
                if (cursor != null) {
                    float pointY = screenPoint.y;
                    // The vertical limit is the area above the keyboard, heightPixels - height,
                    // not the full display height.
                    if (pointY < 0.0F || pointY > metrics.heightPixels - height) {
                        scrollY = Math.min(centerOffsetY, maxOffsetY);
                    } else {
                        scrollY = 0.0F;
                    }
                } else {
                    scrollY = 0.0F;
                }
                // The amounts are passed to scrollBy negated, and nothing is scrolled when both
                // are 0.
                if (scrollX != 0.0F || scrollY != 0.0F) {
                    SessionPresenterImpl.this.canvasContainer.scrollBy(-scrollX, -scrollY);
                }
            }
        }
    };
    /**
     * Forwards input panel height changes to the orientation helper as keyboard size changes of
     * the given type.
     */
    private InputPanel.OnHeightChangeListener panelSizeListener = new InputPanel.OnHeightChangeListener() {
        @Override
        public void onHeightChanged(int type, int height) {
            SessionPresenterImpl.this.sessionHelper.onKeyboardSizeChanged(type, height);
        }
    };
    /**
     * Sends the chat text through the service connection for whatever sessionId is current when
     * the panel fires.
     */
    private final InputPanel.OnSendListener panelTextListener = new InputPanel.OnSendListener() {
        @Override
        public void onSend(String text) {
            SessionPresenterImpl.this.serviceBinder.sendSessionChatMessage(SessionPresenterImpl.this.sessionId, text);
        }
    };
    /**
     * Registered with eventDispatcher in initView. The trackpad and canvas null checks let size
     * reports that arrive before initView builds them pass without effect.
     */
    private final ActivitySizeChangeObserver.SizeChangeListener activitySizeListener = new ActivitySizeChangeObserver.SizeChangeListener() {
        @Override
        public void onScreenSizeChanged(int width, int height, int rotation) {
            if (SessionPresenterImpl.this.trackpad != null) {
                SessionPresenterImpl.this.trackpad.onSizeChanged(width, height);
            }
            if (SessionPresenterImpl.this.canvasContainer != null) {
                SessionPresenterImpl.this.canvasContainer.setViewSize(width, height);
                // updateViewSize runs only when canvasContainer exists. Without it the view size is
                // not updated.
                SessionPresenterImpl.this.displayTracker.setSurfaceWidth(width).setSurfaceHeight(height);
            }
        }

        @Override
        public void onFrameChanged(@NonNull Rect rect) {
            // The window frame goes into displayTracker, which ViewportObserver later hands to the
            // view mapper.
            SessionPresenterImpl.this.displayTracker.setWindowRect(rect);
        }

        @Override
        public void onVisibleAreaChanged(Rect rect, int width, int height, int rotation) {}
    };
    /**
     * Registered with keyboardController in initView. The orientation helper learns keyboard
     * visibility, and the null check covers reports that arrive before attachActivity creates the
     * helper.
     */
    private final ToolbarListener keyboardVisibilityListener = new ToolbarListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (SessionPresenterImpl.this.sessionHelper != null) {
                SessionPresenterImpl.this.sessionHelper.setKeyboardVisible(visible);
            }
        }
    };
    private androidx.lifecycle.Observer<Exception> errorObserver;
    private VideoStreamMatcher mStreamMatcher;
    private boolean released;
    /**
     * Assigned the same object as commandModeListener in the constructor. A whiteboard rebuilt in
     * onSaveState reports through it.
     */
    private final WhiteboardPresenter.CommandModeListener whiteboardListener;
    private WhiteboardPresenter.CommandModeListener commandModeListener;
    private MonitorPresenter.OnUpdateListener monitorUpdateListener;
    private MonitorPresenter.OnLayoutListener monitorLayoutListener;
    private XPadDialogListener xpadDialogListener;
    private XPadDialogListener xpadGuideListener;
    private SessionView.OnLayoutListener layoutListener;
    private com.galsario.remote.session.GestureMode.GestureModeBase gestureModeListener;
    /**
     * Assigned in the constructor. It observes one display's video status, starts that display's
     * player and attaches its output.
     */
    private final androidx.lifecycle.Observer<Resource> outputObserver;
    private final Context context;
    private DialogView dialogView;

    /**
     * The session's options as the service reports them, set when the service connects.
     * sessionCallback toggles flags 2 and 7 in its shared flags, and several observers check its
     * read-only flag.
     */
    private SessionState sessionOptions;
    /**
     * Created at most once, on the first service connection whose session allows a watermark. The
     * null check keeps later connections from adding a second layer.
     */
    private RelativeLayout watermarkLayout;
    private TrackpadPanel cursorIndicator;
    /**
     * The stored toolbar preferences, a ToolbarStateProvider from initView. Observers write
     * confirmed FPS, audio, video and touch choices back to it, and the service connection
     * reapplies the FPS and cursor choices.
     */
    private ToolbarPreferences toolbarPrefs;
    /**
     * Read by message 119 and by sessionCallback's zoom and status calls. Each use checks it for
     * null.
     */
    private com.galsario.remote.session.toolbar.ToolbarActions toolbarActions;
    private NetTipController hintBar;
    VideoStreamMatcher videoStream;
    private GestureOverlayController overlayManager;
    private PermissionRequester permissionRequester;
    @Nullable
    private ModeController modeController;
    /**
     * A second command channel, separate from channelManager. loginPrompt sends through it.
     */
    private final CmdChannel channel = new CmdChannel();
    private final InputHandlerSelector inputSelector = new InputHandlerSelector();
    /**
     * The same object as inputHandler, seen through its event-handler interface.
     */
    private final com.galsario.remote.session.input.InputEventHandler inputEvents = inputHandler;
    private final LoginPrompt loginPrompt = new LoginPrompt(channel);
    private final RecordingTimerUpdater recordingIndicator = new RecordingTimerUpdater();
    /**
     * Set by message 118: a positive arg1 means smooth, anything else sharp.
     */
    private boolean smoothMode = false;
    /** The constructor's name for deviceInfo, the state the toolbar follows (a running recording is its enabled flag). */
    private final ObservableState observableState = deviceInfo;
    /**
     * Binds or unbinds the mode commands when message 115 arrives.
     */
    private final SessionCmdReceiver cmdModel = new SessionCmdReceiverModel();
    /**
     * Receives ping samples from benchmarkListener while a video output is attached.
     */
    private final QualityMeter qualityMeter = new QualityMonitor();
    /**
     * Set to 5000 and 10000 in the constructor.
     */
    private final int touchSlop;
    private final int touchSlopMax;
    /**
     * Receives each runtime permission request's result; the constructor routes it by request
     * code.
     */
    private final androidx.lifecycle.Observer<PermissionResource<Integer>> permissionObserver;
    private final MicClient.MicStatusListener micListener;
    private final AudioSink.StatusListener audioListener;
    /**
     * The body of eventHandler. Every numbered session message is handled here, on the handler's
     * thread.
     */
    private final Handler.Callback handlerCallback;
    /**
     * Hands the toolbar the observable for each of its item groups.
     */
    private final SessionView.ToolbarStates toolbarStates;
    /**
     * Each observable feeds one toolbar item group. Observers publish new resources to them, and
     * the toolbar reads them through toolbarStates.
     */
    private final ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> screenState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.MonitorResource> policyState;
    private final ToolbarResources.ResourceObservable<Boolean> flagState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fpsState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.AudioResource> audioQualityState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> annotationState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.VideoResource> videoQualityState;
    private final ToolbarResources.ResourceObservable<ToolbarResources.TouchModeResource> touchModeState;
    /**
     * Registered on the session view model in attachStream and removed in onSessionDetached.
     */
    private final androidx.lifecycle.Observer<ResourceContract.ResourceStatus> fpsObserver;
    private final androidx.lifecycle.Observer<SessionContract.AudioResource> audioQualityObserver;
    private final androidx.lifecycle.Observer<ResourceTypes.Resource> annotationObserver;
    /**
     * The session's ready state (the view model's readyState), registered while the stream is
     * attached.
     */
    private final androidx.lifecycle.Observer<Boolean> statusObserver;
    /**
     * The viewer state under the old copy's name; annotationObserver is the one registered.
     */
    private final androidx.lifecycle.Observer<ResourceTypes.Resource> resourceObserver;
    /**
     * The toolbar reports here where it was dropped (and its place when set): whether it stands
     * below the top edge. The toolbar saves the place itself; it needs a listener set before a
     * drag ends.
     */
    private final SessionView.ToggleListener controllerStateCallback =
            (view, visible) -> logger.debug("toolbar moved, below top edge:{}", visible);
    /**
     * Hears the session's video outputs (registered while the stream is attached): once the player
     * of this screen's display is there, its status is observed, which starts the player and
     * attaches it to the view (outputObserver). Other displays' outputs are left alone.
     */
    private final com.galsario.remote.video.VideoClient.VideoStatusListener outputCallback = (vid, status) -> {
        this.logger.trace("video source id:{}, status:{}", vid, status);
        // Only a STARTED status is acted on; every other status is logged and dropped.
        if (status != com.galsario.remote.video.stream.VideoStream.Status.STARTED) {
            return;
        }
        // The rest runs on the main thread through eventHandler, since LiveData.observeForever
        // must be called there.
        this.eventHandler.post(() -> {
            RemoteSession remote = (RemoteSession) getSession();
            if (remote == null) {
                return;
            }
            try {
                // getTargetId can throw RuntimeException, which ends the lookup. A vid other than
                // this screen's target belongs to another display and is left alone.
                if (this.mStreamMatcher.getTargetId() != vid) {
                    return;
                }
            } catch (RuntimeException e) {
                this.logger.warn("streamMatcher:{} RuntimeException:\n", this.mStreamMatcher, e);
                return;
            }
            androidx.lifecycle.LiveData<Resource> playerStatus = remote.getVideoStatus(vid);
            if (playerStatus != null) {
                playerStatus.observeForever(SessionPresenterImpl.this.outputObserver);
            }
        });
    };
    private final LifecycleHelper lifecycleHelper;
    /**
     * Builds every listener and observer; no view is created here. playerView, trackpad,
     * toolbarPrefs and the other views are read only when those callbacks run, after initView.
     * mContext is set first, and context, dialogView and sessionView are set at the end.
     */
    public SessionPresenterImpl(Context context, DialogView dialogView) {
        this.mContext = context;
        this.dialogView = dialogView;
        // Fixed values, 5000 and 10000.
        touchSlop = 5000;
        touchSlopMax = 10000;
        // The view model posts the request code as the resource data.
        permissionObserver = resource -> {
            if (resource != null && resource.data != null) {
                // Request code 101, the storage request from handleRecording, goes to
                // onPermissionResult. Codes 102, 103 and 104 go to handlePermissionResult with
                // their code. A null resource or null data is ignored.
                if (resource.data == 101) {
                    onPermissionResult(resource.status);
                } else {
                    handlePermissionResult(resource.status, resource.data);
                }
            }
        };
        // Maps the voice microphone client's status to toolbar state 9 on the main thread. Status
        // 2 gives 4, 3 gives 5, 6 gives 3, and 5 shows the microphone notice; other values are
        // ignored. showStateHint later turns state 3 into the waiting hint.
        micListener = new MicClient.MicStatusListener() {
            private void showNotice() {
                SessionPresenterImpl.this.dialogView.setPosition(R.string.mic_notice_title, R.string.mic_notice_message);
            }

            private void onMicStarted() {
                SessionPresenterImpl.this.getServerInfoMap().set(9, 4);
            }

            private void onMicDenied() {
                SessionPresenterImpl.this.getServerInfoMap().set(9, 3);
            }

            private void onMicStopped() {
                SessionPresenterImpl.this.getServerInfoMap().set(9, 5);
            }

            @Override
            public void onStatusChanged(int status) {
                switch (status) {
                    case 2:
                        SessionPresenterImpl.this.eventHandler.post(this::onMicStarted);
                        break;
                    case 3:
                        SessionPresenterImpl.this.eventHandler.post(this::onMicStopped);
                        break;
                    case 5:
                        SessionPresenterImpl.this.eventHandler.post(this::showNotice);
                        break;
                    case 6:
                        SessionPresenterImpl.this.eventHandler.post(this::onMicDenied);
                        break;
                    default:
                        break;
                }
            }
        };
        // The redirected mic's status reaches the screen through the session's view model.
        hintLive = status -> micListener.onStatusChanged(status.status);
        // Maps the redirected microphone recorder's status to toolbar state 9. Status 2 gives 8,
        // which checkMicPermission and ToolbarStateProvider.isLegacyMode treat as the microphone
        // being held. Status 3 gives 9, and 4 shows the notice.
        audioListener = new AudioSink.StatusListener() {
            private void onRecordingStarted() {
                SessionPresenterImpl.this.getServerInfoMap().set(9, 8);
            }

            private void showNotice() {
                SessionPresenterImpl.this.dialogView.setPosition(R.string.mic_notice_title, R.string.mic_notice_message);
            }

            private void onRecordingStopped() {
                SessionPresenterImpl.this.getServerInfoMap().set(9, 9);
            }

            @Override
            public void onStatusChanged(int status) {
                SessionPresenterImpl.this.logger.debug("redirect mic recorder status:{}", Integer.valueOf(status));
                switch (status) {
                    case 2:
                        SessionPresenterImpl.this.eventHandler.post(this::onRecordingStarted);
                        break;
                    case 3:
                        SessionPresenterImpl.this.eventHandler.post(this::onRecordingStopped);
                        break;
                    case 4:
                        SessionPresenterImpl.this.eventHandler.post(this::showNotice);
                        break;
                    default:
                        break;
                }
            }
        };
        // Runs on eventHandler's thread and returns true for every message, so Handler's own
        // handleMessage is skipped. Unknown codes are logged in the default case.
        handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    // Message 100 resets the input selector to mode 0 through setTouchMode(int)
                    // and closes the keyboard.
                    case 100:
                        setTouchMode(0);
                        keyboardController.dismiss();
                        break;
                    case 101: {
                        // Only gesture mode maps to 1 and trackpad mode maps to 2. Any other mode,
                        // or a null gestureController, changes nothing.
                        SessionEventHandler.TouchMode mode = (SessionEventHandler.TouchMode) message.obj;
                        if (gestureController != null) {
                            if (SessionEventHandler.TouchMode.GESTURE_MODE == mode) {
                                gestureController.setMode(1);
                                break;
                            }
                            if (SessionEventHandler.TouchMode.TRACKPAD_MODE == mode) {
                                gestureController.setMode(2);
                            }
                        }
                        break;
                    }
                    // Message 102 dismisses a keyboard that is in toolbar mode and releases any
                    // other keyboard.
                    case 102:
                        if (keyboardController.canHandle(SessionInputController.ToolbarMode.TOOLBAR)) {
                            keyboardController.dismiss();
                            break;
                        }
                        keyboardController.release();
                        break;
                    // Message 104 passes the switch mode's ordinal to the session, if there is
                    // one. The trackpad's gestures are reset either way.
                    case 104: {
                        BaseSession.VideoSwitchMode switchMode = (BaseSession.VideoSwitchMode) message.obj;
                        if (switchMode != null) {
                            BaseSession session = getSession();
                            if (session != null) {
                                session.setOption(ClientService.ClientOption.OPT_LEGACY_SWITCH_MONITOR, switchMode.ordinal());
                            }
                        }
                        trackpad.resetGestures();
                        break;
                    }
                    // Message 105, sent by getClickListener, opens the monitor picker with the
                    // session's displays as getMonitorInfo reads them.
                    case 105:
                        dialogView.showMonitorDialog(getMonitorInfo());
                        break;
                    // Message 106, sent by sendDisplayIdMessage, carries a monitor index. Choosing
                    // all monitors is noted in the session's usage, and the channel switches only
                    // while a session exists.
                    case 106: {
                        int monitor = (Integer) message.obj;
                        BaseSession session = getSession();
                        if (session != null && MonitorInfo.Index.isAll(monitor)) {
                            session.usage.setMonitorChanged(Boolean.TRUE);
                        }
                        if (session != null) {
                            channelManager.switchMonitor(monitor);
                        }
                        trackpad.resetGestures();
                        break;
                    }
                    // Message 108 toggles the session toolbar.
                    case 108:
                        sessionController.toggle();
                        break;
                    // Message 109 toggles the xpad bar, and an attached whiteboard is detached
                    // first. On first use the bar is built and the touch layer is brought above
                    // it. If the guide is still due, the guide dialog opens and the bar stays
                    // hidden; the guide's confirm or cancel sends 109 again, which finds the bar
                    // and shows it.
                    case 109:
                        if (whiteboard != null && whiteboard.isAttached()) {
                            whiteboard.detach();
                            if (getSession() != null) {
                                whiteboard.detachCmdReceiver(((RemoteSession) getSession()).cmdReceiver);
                            }
                        }
                        if (xpadBar == null) {
                            xpadBar = new XPadToolbar(context, playerView, eventHandler, serverInfo, channelManager, inputHandler);
                            controlListener.bringToFront();
                            if (xpadPreferences.shouldShowGuide(true)) {
                                xpadPreferences.setShowGuide(false);
                                dialogView.showItemDialog(getXPadGuideCallback());
                                break;
                            }
                            startXPad();
                        }
                        if (xpadBar.isVisible()) {
                            xpadBar.close();
                        } else {
                            xpadBar.show();
                        }
                        // The keyboard is dismissed after either toggle.
                        keyboardController.dismiss();
                        break;
                    // Message 110 toggles the whiteboard. The xpad bar is closed first, and the
                    // board is built lazily with commandModeListener and this handler. Attaching
                    // wires the board to the session's command and data receivers.
                    case 110:
                        if (xpadBar != null && xpadBar.isVisible()) {
                            xpadBar.close();
                        }
                        if (whiteboard == null) {
                            whiteboard = new WhiteboardPresenter(playerView, canvasContainer, serverInfo, channelManager,
                                    inputHandler);
                            // The touch layer (the toolbar) stays above the board, as above the xpad bar.
                            controlListener.bringToFront();
                            whiteboard.setCommandModeListener(commandModeListener);
                            whiteboard.setCallbackHandler(eventHandler);
                        }
                        // Attaching in full-screen config calls dialogView.finishSession().
                        // Detaching hides the overlay, shows the toolbar again and, in trackpad
                        // mode, the trackpad.
                        if (!whiteboard.isAttached()) {
                            if (getSession() != null) {
                                whiteboard.attachCmdReceiver(((RemoteSession) getSession()).cmdReceiver);
                                whiteboard.attachDataReceiver(((RemoteSession) getSession()).dataReceiver);
                            }
                            whiteboard.attach();
                            if (WhiteboardConfig.fullScreen) {
                                dialogView.finishSession();
                            }
                        } else {
                            // An exception from hideOverlay is swallowed so that the board is
                            // still detached.
                            try {
                                if (WhiteboardConfig.fullScreen) {
                                    dialogView.hideOverlay();
                                }
                            } catch (Exception e) {
                            }
                            whiteboard.detach();
                            if (getSession() != null) {
                                whiteboard.detachCmdReceiver(((RemoteSession) getSession()).cmdReceiver);
                                whiteboard.detachDataReceiver(((RemoteSession) getSession()).dataReceiver);
                            }
                            sessionController.show();
                            if (SessionEventHandler.TouchMode.TRACKPAD_MODE.equals(touchMode)) {
                                trackpad.onShow();
                            }
                        }
                        keyboardController.dismiss();
                        break;
                    // Message 111, sent by sessionCallback.showDialog, releases the keyboard only
                    // while a session exists and its viewOnly value is not active. The keyboard
                    // type in obj is not read here.
                    case 111: {
                        logger.info("SESSION_EVENT_SHOW_KEYBOARD arg1:{}, arg2:{}",
                                Integer.valueOf(message.arg1), Integer.valueOf(message.arg2));
                        BaseSession session = getSession();
                        if (session != null
                                && !com.galsario.remote.session.ResourceChecks.isActive(((RemoteSession) session).getSessionViewModel().viewOnly.getValue())) {
                            keyboardController.release();
                        }
                        break;
                    }
                    case 112:
                        keyboardController.dismiss();
                        break;
                    // Message 114, sent by sessionCallback.setMuted, shows the login prompt when
                    // arg1 is 1 and hides it otherwise. The prefilled user is domain\account when
                    // a domain is set ("dom" and "acct" give "dom\acct"), the bare account without
                    // a domain, and null without a server. The prompt's login and cancel listeners
                    // are reset to null on each show.
                    case 114:
                        logger.trace("SESSION_EVENT_ENABLE_AUTO_LOGIN_DLG, enable:{}", Integer.valueOf(message.arg1));
                        if (1 == message.arg1) {
                            String user;
                            if (serverBean != null) {
                                String domain = serverBean.getMacOsDomain();
                                if (!TextUtils.isEmpty(domain)) {
                                    user = domain + "\\" + serverBean.getMacOsAcct();
                                } else {
                                    user = serverBean.getMacOsAcct();
                                }
                            } else {
                                user = null;
                            }
                            sessionChannelBridge.setLoginListener(null).setCancelListener(null).show(context, user, controlListener);
                            break;
                        }
                        sessionChannelBridge.hide(controlListener);
                        break;
                    // Message 115 binds the mode commands to sessionCallback when arg1 is positive
                    // and unbinds them otherwise. attachStream sends it with 1 when the launch
                    // options request it.
                    case 115: {
                        RemoteSession session = (RemoteSession) getSession();
                        if (session != null) {
                            if (message.arg1 > 0) {
                                cmdModel.bindModeCommands(session.cmdReceiver, sessionCallback);
                            } else {
                                cmdModel.unbindModeCommands(session.cmdReceiver);
                            }
                        }
                        break;
                    }
                    // Message 116 starts or stops recording. onServiceBound sends it with true
                    // when the recording option auto-starts and the server has capability 4.
                    case 116: {
                        boolean enable = (Boolean) message.obj;
                        handleRecording(enable);
                        break;
                    }
                    case 118:
                        logger.debug("SESSION_EVENT_SWITCH_SHARP_SMOOTH, --> {}", message.arg1 > 0 ? "Smooth" : "Sharp");
                        smoothMode = message.arg1 > 0;
                        break;
                    // Message 119, sent by sessionCallback.setOrientation, carries a UAC status in
                    // arg1. The server's display name, or an empty string without a session,
                    // labels the waiting dialogs. Statuses 10 and 11 turn file transfer on and off
                    // instead.
                    case 119: {
                        int status = message.arg1;
                        String name;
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
                                statusOverlay.hide();
                                break;
                            case 2:
                                statusOverlay.show(context.getString(R.string.uac_waiting));
                                break;
                            case 3:
                                statusOverlay.hide();
                                break;
                            case 4:
                                dialogView.showWaitRemoteUserAccess(getUacListener(), 1, name);
                                break;
                            case 5:
                            case 7:
                            case 9:
                                statusOverlay.hide();
                                dialogView.removeWaitingFragments();
                                break;
                            case 6:
                                dialogView.showWaitRemoteUserAccess(getUacListener(), 2, name);
                                break;
                            case 8:
                                dialogView.showButton(getUacListener(), 3);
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
                                dialogView.showButton(getUacListener(), 4);
                                break;
                            case 13:
                                statusOverlay.hide();
                                dialogView.removeWaitingFragments();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Message 120, sent by the hints dialog's confirm, toasts the current touch
                    // mode's label.
                    case 120:
                        toastHelper.showTextWithBackground(touchMode.toString(context), R.drawable.hint_background);
                        break;
                    // Message 125 enables the gesture pad when arg1 is positive. attachStream
                    // sends it with 1 when the second launch option is set.
                    case 125:
                        playerView.getGesturePad().setEnabled(message.arg1 > 0).applySettings();
                        break;
                    case 126:
                    case 127:
                        dialogView.showObserverEnded(1);
                        break;
                    // Message 200 stops the session. quit queues 802 before it on the same
                    // handler, so the voice call is disabled before the stop.
                    case 200:
                        logger.info("SESSION_EVENT_QUIT, result:{}", Integer.valueOf(message.arg2));
                        serviceBinder.stopSession(sessionId);
                        break;
                    // Messages 202 and 203 stop the session after telling the view; 203 also
                    // reports the server as removed.
                    case 202:
                        dialogView.setDelay(sessionId);
                        serviceBinder.stopSession(sessionId);
                        break;
                    case 203:
                        dialogView.onServerRemoved(serverBean);
                        dialogView.setDelay(sessionId);
                        serviceBinder.stopSession(sessionId);
                        break;
                    // Messages 204, 205 and 208 carry session action arguments as a Bundle, and
                    // each goes through the same requireAuth check.
                    case 204:
                        handleSavedBundle((Bundle) message.obj);
                        break;
                    case 205:
                        handleRestoredBundle((Bundle) message.obj);
                        break;
                    // Messages 206 to 212 show fixed alerts, each with its title and message.
                    case 206:
                        dialogView.setPosition(R.string.display_alert_title, R.string.display_alert_message);
                        break;
                    case 207:
                        dialogView.setPosition(R.string.display_alert_title, R.string.unsupported_message);
                        break;
                    case 208:
                        handleSavedBundle((Bundle) message.obj);
                        break;
                    case 209:
                        dialogView.setPosition(R.string.connection_alert_title, R.string.connection_alert_message);
                        break;
                    case 210:
                        dialogView.setPosition(R.string.connection_alert_title, R.string.unsupported_message);
                        break;
                    case 211:
                        dialogView.setPosition(R.string.service_alert_title, R.string.unsupported_message);
                        break;
                    case 212:
                        dialogView.setPosition(R.string.connection_alert_title, R.string.retry_alert_message);
                        break;
                    case 213:
                        widgetHost.show();
                        break;
                    // Message 214 refreshes the view's session info for the current target. A
                    // failing target lookup is ignored.
                    case 214:
                        try {
                            dialogView.updateSession(mStreamMatcher.getTargetId(), getSession());
                        } catch (Exception e) {
                        }
                        break;
                    // Message 215 notes the change in the session's usage and requests the video
                    // quality carried in obj. Message 216 does the same for FPS, unforced.
                    case 215: {
                        RemoteSession session = (RemoteSession) getSession();
                        if (session != null) {
                            session.usage.setVideoQualityChanged(Boolean.TRUE);
                            session.getSessionViewModel().requestVideoQuality((Integer) message.obj);
                        }
                        break;
                    }
                    case 216: {
                        BaseSession session = getSession();
                        if (session != null) {
                            session.usage.setFpsChanged(Boolean.TRUE);
                            ((RemoteSession) session).getSessionViewModel().requestFps((Integer) message.obj, false);
                        }
                        break;
                    }
                    case 217: {
                        BaseSession session = getSession();
                        if (session != null && session.sessionUnit != null) {
                            // The tip shows after 3000 ms and holds the session's quality entry,
                            // with the value that crossed the limit as its ping and the wifi
                            // level the tip was given; setQuality reports it with the user's
                            // answer.
                            QualityEntry hint = com.galsario.remote.session.TrackingEntries.createSessionQualityEntry(session.sessionUnit)
                                    .setPing((Integer) message.obj)
                                    .setWifiSignal(netTipController.getLevel());
                            netTipController.showDelayed(3000L, hint);
                        }
                        break;
                    }
                    case 218:
                        // The tip is hidden before its entry is reported with action 4.
                        netTipController.hide();
                        setQuality(4);
                        break;
                    // Messages 219, 220 and 221 go to the remote cursor, blank screen and zoom
                    // hint handlers.
                    case 219:
                        setShowRemoteCursor((Boolean) message.obj);
                        break;
                    case 220:
                        onToggleBlankScreen((Boolean) message.obj);
                        break;
                    case 221:
                        showZoomHint();
                        break;
                    // Message 501 with false destroys the xpad bar and clears the field, so the
                    // next 109 builds a new one.
                    case 501:
                        if (!(Boolean) message.obj) {
                            xpadBar.destroy();
                            xpadBar = null;
                        }
                        break;
                    case 600:
                        if (WhiteboardConfig.fullScreen) {
                            dialogView.finishSession();
                        }
                        break;
                    // Message 601 hides the toolbar and trackpad while the board covers the
                    // screen, and enables the menu. onSaveState posts it when it restores an
                    // attached board.
                    case 601:
                        sessionController.isExpanded();
                        sessionController.hide();
                        trackpad.onHide();
                        if (WhiteboardConfig.fullScreen) {
                            dialogView.hideOverlay();
                        }
                        dialogView.setMenuEnabled(true);
                        break;
                    // Messages 602, 605 and 606 end the board on error, detaching it if it is
                    // attached. The message shown is the busy text for 605, the closed text for
                    // 606 and the generic error otherwise.
                    case 602:
                    case 605:
                    case 606: {
                        if (whiteboard != null && whiteboard.isAttached()) {
                            try {
                                if (WhiteboardConfig.fullScreen) {
                                    dialogView.hideOverlay();
                                }
                            } catch (Exception e) {
                            }
                            whiteboard.detach();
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
                        dialogView.showMessage(text);
                        break;
                    }
                    case 603:
                        dialogView.setMenuEnabled(false);
                        break;
                    // Codes 604 and 607 are consumed without action, so they do not reach the
                    // default warning.
                    case 604:
                    case 607:
                        break;
                    // Message 608 toasts the string carried in obj.
                    case 608:
                        new Bundle().putString("Message", (String) message.obj);
                        dialogView.showToast((String) message.obj);
                        break;
                    case 609:
                        new Bundle().putString("Title", (String) message.obj);
                        break;
                    // Messages 610 and 613 toggle the arrow key pad and the scroll bar, and keep
                    // their toolbar widget's checked state in step.
                    case 610:
                        if (arrowKeyPad.isShown()) {
                            arrowKeyPad.hide();
                            toolbarPrefs.getPrimaryWidget().setChecked(false);
                            break;
                        }
                        arrowKeyPad.show();
                        toolbarPrefs.getPrimaryWidget().setChecked(true);
                        break;
                    case 611: {
                        // Existing widgets are cleared first so that rebuilding for a new
                        // orientation does not add duplicates. Widget order is arrow keys, scroll
                        // bar, left button, then right button. The mouse buttons exist only while
                        // the trackpad shows them (removeButtons drops both).
                        widgetView.clear();
                        int orientation = context.getResources().getConfiguration().orientation;
                        widgetView.addWidget(arrowKeyPad.getWidget(orientation));
                        widgetView.addWidget(scrollBar.obtainPosition(orientation));
                        if (trackpad.getTrackpadView().getLeftButton() != null) {
                            widgetView.addWidget(trackpad.getTrackpadView().getLeftButton().obtainPosition(orientation));
                            widgetView.addWidget(trackpad.getTrackpadView().getRightButton().obtainPosition(orientation));
                        }
                        // The editor, hidden since it was made, shows the widgets to place; its
                        // close button hands their spots back (612).
                        widgetView.show();
                        keyboardController.dismiss();
                        break;
                    }
                    // Message 612 carries the editor's placements. Each placement is applied by
                    // type with its coordinates truncated to int, and unknown types are skipped. A
                    // null or empty list changes nothing.
                    case 612: {
                        List list = (List) message.obj;
                        if (list != null && list.size() > 0) {
                            for (WidgetConfig position : (List<WidgetConfig>) list) {
                                switch (position.type) {
                                    case ARROWKEY:
                                        arrowKeyPad.setPosition((int) position.x, (int) position.y);
                                        break;
                                    case SCOLLBAR:
                                        scrollBar.showAt((int) position.x, (int) position.y);
                                        break;
                                    case MOUSELEFT:
                                    case MOUSERIGHT:
                                        trackpad.setWidgetPosition(position.type, (int) position.x, (int) position.y);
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
                            toolbarPrefs.getScrollbarWidget().setChecked(false);
                            break;
                        }
                        scrollBar.fadeIn();
                        toolbarPrefs.getScrollbarWidget().setChecked(true);
                        break;
                    // Message 614 turns remote pinch on when arg1 is 1 and off otherwise.
                    case 614: {
                        boolean show = message.arg1 == 1;
                        playerView.getGesturePad().setRemotePinch(show).applySettings();
                        break;
                    }
                    // Message 615, sent by refreshToolbar, sets margins on the view, the trackpad
                    // and the gesture pad. The gravity follows isLocationBottom, and the margin is
                    // the toolbar height only when the toolbar is locked. The keyboard gets that
                    // height only when the toolbar is both at the bottom and locked: a locked
                    // bottom toolbar 120 pixels high gives BOTTOM margins of 120 and keyboard size
                    // 120, and an unlocked one gives 0.
                    case 615:
                        if (toolbarPrefs != null) {
                            boolean atBottom = toolbarPrefs.isLocationBottom();
                            boolean fullKeyboard = toolbarPrefs.isToolbarLocked();
                            dialogView.updateMargin(atBottom ? Gravity.BOTTOM : Gravity.TOP,
                                    fullKeyboard ? sessionController.getHeight() : 0);
                            trackpad.setGravityMargin(atBottom ? Gravity.BOTTOM : Gravity.TOP,
                                    fullKeyboard ? sessionController.getHeight() : 0);
                            playerView.getGesturePad()
                                    .applyLayoutMargins(!atBottom ? Gravity.TOP : Gravity.BOTTOM,
                                            fullKeyboard ? sessionController.getHeight() : 0);
                            if (atBottom && fullKeyboard) {
                                keyboardController.setSize(101, sessionController.getHeight());
                            } else {
                                keyboardController.setSize(101, 0);
                            }
                        }
                        break;
                    // Message 617 switches the one-finger pan icon. The pan icon stays visible
                    // while the trackpad is shown even when the icon setting is off.
                    case 617: {
                        boolean show = message.arg1 == 1;
                        observableState.setGestureIconShown(show);
                        boolean hide = !show && !trackpad.isShown();
                        panIconView.setIconVisible(!hide);
                        playerView.getGesturePad().setOneFingerPan(show).applySettings();
                        break;
                    }
                    // Message 618 reconnects, and obj decides whether the connecting overlay
                    // shows.
                    case 618: {
                        boolean showConnecting = (Boolean) message.obj;
                        reconnect(showConnecting);
                        break;
                    }
                    // Message 619 mutes or unmutes the session's audio. The choice is saved to the
                    // toolbar preferences only when it differs from the stored one.
                    case 619: {
                        boolean mute = (Boolean) message.obj;
                        BaseSession session = getSession();
                        if (session instanceof RemoteSession) {
                            ((RemoteSession) session).getSessionViewModel().setAudioMute(mute);
                            if (mute != toolbarPrefs.isAudioMuted()) {
                                logger.info("TobPrefs save Audio Mute option:{}", Boolean.valueOf(mute));
                                toolbarPrefs.setAudioMuted(mute);
                            }
                        }
                        break;
                    }
                    // Messages 620 and 624 both lock or unlock the orientation through
                    // setStreamEnabled.
                    case 620:
                        setStreamEnabled((Boolean) message.obj);
                        break;
                    case 621:
                        switchAnnotation(message.arg1);
                        break;
                    // Message 622 reports a policy change to annotation: obj 0 names the first
                    // annotation mode, and any other value names the second.
                    case 622: {
                        String text;
                        String title;
                        if (((Integer) message.obj).intValue() == 0) {
                            String mode = activity.getString(R.string.annotation_primary);
                            text = activity.getString(R.string.policy_changed_message, mode);
                            title = activity.getString(R.string.policy_changed_title, activity.getString(R.string.annotation_primary));
                        } else {
                            String mode = activity.getString(R.string.annotation_secondary);
                            text = activity.getString(R.string.policy_changed_message, mode);
                            title = activity.getString(R.string.policy_changed_title, activity.getString(R.string.annotation_secondary));
                        }
                        dialogView.showAlert(title, text);
                        break;
                    }
                    // Messages 623 and 510 set the dialog's neutral and positive listeners.
                    case 623:
                        dialogView.setNeutralListener(getCancelListener());
                        break;
                    case 624: {
                        boolean selected = (Boolean) message.obj;
                        setStreamEnabled(selected);
                        break;
                    }
                    case 625:
                        // The orientation-lock row's locked click: its resource is the monitor
                        // one, so the trial status opens the monitor feature's upgrade prompt.
                        setViewState((Boolean) message.obj);
                        break;
                    case 626:
                        dialogView.setPosition(R.string.session_notice_title, R.string.error_policy_limit);
                        break;
                    // Message 700, sent 50 ms after onStart, schedules the session time hint.
                    case 700:
                        scheduleHint();
                        break;
                    case 701: {
                        BaseSession session = getSession();
                        // The session's time control is marked as warned before its warning is shown.
                        if (session != null && session.getSessionInfo() != null) {
                            session.getSessionInfo().warned = true;
                        }
                        dialogView.showAlert(null, (String) message.obj);
                        break;
                    }
                    case 702:
                        dialogView.showShortcutListDialog();
                        break;
                    // Messages 703, 705 and 706 record toolbar uses in the session's feature
                    // tracker.
                    case 703:
                        trackEvent(0, 0);
                        break;
                    // Message 704 passes obj to the session's setMicEnabled.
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
                        BaseSession session = getSession();
                        if (session != null) {
                            RemoteSession remoteSession = (RemoteSession) session;
                            // While RECORD_AUDIO is not granted, it is requested with code 102 and
                            // the result goes to permissionObserver. Otherwise the voice call
                            // starts at once, its status shown by the voice toolbar.
                            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                                permissionManager.requestPermission(activity, 102,
                                        new RuntimePermissionRequester(new String[]{"android.permission.RECORD_AUDIO"}, 102),
                                        false).observeForever(permissionObserver);
                            } else {
                                remoteSession.mediaControl.getAudioStatus().getContext().addObserver(connectionMonitor);
                            }
                        }
                        break;
                    }
                    case 801: {
                        BaseSession session = getSession();
                        if (session != null) {
                            RemoteSession remoteSession = (RemoteSession) session;
                            boolean muted = remoteSession.mediaControl.getState().isVoiceMute();
                            int focus = remoteSession.mediaControl.getState().getVoiceFocusState();
                            logger.trace("isMuted:{}, focus:{}", Boolean.valueOf(muted), Integer.valueOf(focus));
                            // The mic is active only when it is not muted and the focus is not
                            // lost (2): an inactive mic sends silence.
                            boolean inactive = muted || focus == SessionMediaControl.FOCUS_LOST;
                            remoteSession.mediaControl.setVoiceMute(inactive);
                        }
                        break;
                    }
                    // Message 802 turns the voice call off; quit sends it before 200.
                    case 802: {
                        BaseSession session = getSession();
                        if (session != null) {
                            ((RemoteSession) session).mediaControl.setVoiceEnabled(false);
                        }
                        break;
                    }
                    // Messages 900 to 907 show gesture hint images. 900 and 902 queue 901 and 903
                    // 500 ms later to show the held frame.
                    case 900:
                        toastHelper.showImage(R.drawable.swipe_gesture_pad);
                        eventHandler.sendEmptyMessageDelayed(901, 500L);
                        break;
                    case 901:
                        toastHelper.showImage(R.drawable.swipe_gesture_pad_held);
                        break;
                    case 902:
                        toastHelper.showImage(R.drawable.swipe_trackpad);
                        eventHandler.sendEmptyMessageDelayed(903, 500L);
                        break;
                    case 903:
                        toastHelper.showImage(R.drawable.swipe_trackpad_held);
                        break;
                    case 904:
                        toastHelper.showImage(R.drawable.swipe_up_left);
                        break;
                    case 905:
                        toastHelper.showImage(R.drawable.swipe_down_right);
                        break;
                    case 906:
                        toastHelper.showImageWithBackground(R.drawable.pinch_out, R.drawable.hint_background);
                        break;
                    case 907:
                        toastHelper.showImageWithBackground(R.drawable.pinch_in, R.drawable.hint_background);
                        break;
                    // Message 226 opens the session note, and 227 shows the toolbar keyboard.
                    case 226:
                        onToolbarAction();
                        break;
                    case 227:
                        if (sessionController != null) {
                            sessionController.showKeyboard();
                        }
                        break;
                    // Message 228 shows the feature-disabled message when getBitOrDefault(flags,
                    // 2, true) returns false.
                    case 228:
                        if (!BitSetUtils.getBitOrDefault(sessionOptions.sharedFlags, 2, true)) {
                            dialogView.setPosition(0, R.string.feature_disabled_message);
                        }
                        break;
                    case 229:
                        // Non-support sessions without team feature 32 whose business-team
                        // subscription status is 4 (member) or 1 (owner) get the upgrade dialog,
                        // with true only for 1. Every other case falls through to the generic
                        // upgrade message.
                        if (!sessionOptions.isReadOnly()) {
                            FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();
                            if (!features.checkTeamPermission("business_team", 32, false)
                                    && (features.getSubscriptionStatusG() == 4 || features.getSubscriptionStatusG() == 1)) {
                                setBadgeVisible(features.getSubscriptionStatusG() == 1);
                                break;
                            }
                        }
                        dialogView.setPosition(R.string.upgrade_title, R.string.upgrade_message);
                        break;
                    // Message 230 runs the voice-call checks only while no call is enabled.
                    case 230: {
                        BaseSession session = getSession();
                        if (session != null && !((RemoteSession) session).mediaControl.isVoiceEnabled()) {
                            checkMicPermission(session);
                        }
                        break;
                    }
                    // Messages 231 and 232 request keyboard and mouse locks on the remote side, on
                    // when arg1 is non-zero.
                    case 231: {
                        BaseSession session = getSession();
                        if (session != null) {
                            ((RemoteSession) session).getSessionViewModel().requestLockKbd(message.arg1 != 0);
                        }
                        break;
                    }
                    case 232: {
                        BaseSession session = getSession();
                        if (session != null) {
                            ((RemoteSession) session).getSessionViewModel().setLockRemoteMouse(message.arg1 != 0);
                        }
                        break;
                    }
                    // Message 233 lists the current limitations: 1 adds the formatted first
                    // limitation and 2 the audio message, each on its own line, and nulls or other
                    // values are skipped. With {1, 2} the alert has two lines; with none it is
                    // empty.
                    case 233: {
                        String title = activity.getString(R.string.limitations_title);
                        StringBuffer buffer = new StringBuffer();
                        for (Integer limitation : featureSet.getFeatures()) {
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
                        dialogView.showAlert(title, buffer.toString());
                        break;
                    }
                    // Message 236 carries the level in arg1 and the format in obj. The level is
                    // tracked only when feature op 6 is on, and the request is unforced.
                    case 236: {
                        BaseSession session = getSession();
                        if (session != null) {
                            int level = message.arg1;
                            AudioFormat format = (AudioFormat) message.obj;
                            if (session.serverInfo.getFeatOp().isEnabled(6)) {
                                session.sessionTracker.setValue(6, level);
                            }
                            ((RemoteSession) session).getSessionViewModel().requestAudioQuality(format, level, false);
                        }
                        break;
                    }
                    case 237:
                        // 237 to 241 and 625 are clicks on a locked paid item, carrying true when
                        // its trial status offers a trial. Each opens that feature's upgrade
                        // prompt; the feature stays locked. 237 comes from the FPS item.
                        dialogView.setMuted((Boolean) message.obj);
                        break;
                    case 238:
                        // The monitor item.
                        setViewState((Boolean) message.obj);
                        break;
                    case 239: {
                        int mode = message.arg1;
                        BaseSession session = getSession();
                        if (session != null) {
                            // The clipboard sync mode (0 both ways, 1 first row only, 2 second row
                            // only, 3 none) is tracked before its two ways are applied.
                            session.sessionTracker.setValue(10, ClipboardTracker.mapSyncMode(mode));
                            RemoteSession remoteSession = (RemoteSession) session;
                            // Mode 0 sets both scale and fit, mode 1 sets scale only, mode 2 fit
                            // only, and mode 3 neither.
                            remoteSession.displayOptions.setScaleMode(mode == 0 || mode == 1);
                            remoteSession.displayOptions.setFitMode(mode == 0 || mode == 2);
                            remoteSession.getSessionViewModel().clipboardItem.postValue(new clipboard.ClipboardState.Item(mode));
                        }
                        break;
                    }
                    case 240:
                        // The full-screen row, fed by the quality resource: the video profile's
                        // prompt.
                        setPanelVisible((Boolean) message.obj);
                        break;
                    case 241:
                        // The audio quality item.
                        setIndicatorVisible((Boolean) message.obj);
                        break;
                    // Message 242 turns the remote sound on this device on or off.
                    case 242:
                        setSoundRedirect((Boolean) message.obj);
                        break;
                    // Message 504 shows the toolbar for arg1 0 and hides it for 1; other values do
                    // nothing.
                    case 504: {
                        int state = message.arg1;
                        if (state == 0) {
                            sessionController.show();
                        } else if (state == 1) {
                            sessionController.isExpanded();
                            sessionController.hide();
                        }
                        break;
                    }
                    // Messages 505, 507 and 702 open dialogs, and 506 hides the loading view. 508
                    // opens a help item for the xpad listeners and getItemCallback, 509 does
                    // nothing, and 511, from the positive listener, marks the xpad guide shown.
                    case 505:
                        dialogView.showItemDialog(getItemCallback());
                        break;
                    case 506:
                        dialogView.hideLoading();
                        break;
                    case 507:
                        dialogView.showShortcutListDialog();
                        break;
                    case 508:
                        showHintItem(message.arg1, message.arg2);
                        break;
                    case 509:
                        break;
                    case 510:
                        dialogView.setPositiveListener(getPositiveListener());
                        break;
                    case 511:
                        xpadPreferences.setGuideShown(true);
                        break;
                    default:
                        logger.warn("unsupported msg:{}", Integer.valueOf(message.what));
                        break;
                }
                return true;
            }
        };
        // The getters read the observable fields when called, so they return the instances
        // assigned just below even though this object is built first.
        toolbarStates = new SessionView.ToolbarStates() {
            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.AudioResource> getLeftItems() {
                return SessionPresenterImpl.this.audioQualityState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.QualityResource> getQuaternaryItems() {
                return SessionPresenterImpl.this.qualityResources;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.VideoResource> getCenterItems() {
                return SessionPresenterImpl.this.videoQualityState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.MonitorResource> getRightItems() {
                return SessionPresenterImpl.this.policyState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.TouchModeResource> getExtraItems() {
                return SessionPresenterImpl.this.touchModeState;
            }

            @Override
            public ToolbarResources.ResourceObservable<Boolean> getVisibleState() {
                return SessionPresenterImpl.this.flagState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.PairResource> getPrimaryItems() {
                return SessionPresenterImpl.this.audioResources;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> getSecondaryItems() {
                return SessionPresenterImpl.this.fpsState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> getOverflowItems() {
                return SessionPresenterImpl.this.screenState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.ResolutionResource> getTertiaryItems() {
                return SessionPresenterImpl.this.resolutionState;
            }

            @Override
            public ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> getQuinaryItems() {
                return SessionPresenterImpl.this.annotationState;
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
        audioResources = new ToolbarResources.ResourceObservable<>();
        resolutionState = new ToolbarResources.ResourceObservable<>();
        qualityResources = new ToolbarResources.ResourceObservable<>();
        toolbarGestureBus = new ToolbarResources.ResourceObservable<>();
        // The same observable as audioQualityState. applyAudioQualityLimit publishes through this
        // name, so both the quality observer and the limit observer feed the toolbar's left items.
        audioQualityData = audioQualityState;
        // Method references. stateObserver posts session observable changes to the toolbar, and
        // statusObserver drives the loading overlay.
        stateObserver = this::onSessionStateChanged;
        statusObserver = this::onConnectionStatusChanged;
        // Alerts on failed FPS requests, saves a confirmed choice, publishes the toolbar resource
        // and forces the rate down when it exceeds the policy maximum.
        fpsObserver = new androidx.lifecycle.Observer<ResourceContract.ResourceStatus>() {
            @Override
            public void onChanged(ResourceContract.ResourceStatus state) {
                logger.debug("on FPS changed:{}", state);
                int error = state.getError();
                // Errors are shown only when background is FALSE. Error 1 is a policy limit and 2
                // is unsupported; other codes show nothing.
                if (error != 0 && Boolean.FALSE.equals(state.background)) {
                    Resources resources = context.getResources();
                    // The title names the requested rate when it maps to a FrameRate, and is the
                    // plain title otherwise.
                    FpsToolBarItem.FrameRate option = FpsToolBarItem.FrameRate.fromFps(state.request, null);
                    String title;
                    if (option != null) {
                        title = resources.getString(R.string.fps_title) + " - " + resources.getString(option.labelRes);
                    } else {
                        title = resources.getString(R.string.fps_title);
                    }
                    if (error == 1) {
                        dialogView.showAlert(title, resources.getString(R.string.error_policy_limit));
                    } else if (error == 2) {
                        dialogView.showAlert(title, resources.getString(R.string.error_not_supported));
                    }
                }
                // The stored FPS is updated only once the state is idle and the applied rate
                // matches the request.
                if (state.state == ResourceContract.ResourceState.IDLE && ObjectUtils.isEqual(state.request, state.fps)
                        && state.fps != null && Boolean.FALSE.equals(state.background)) {
                    logger.info("TobPrefs save video FPS option:{}", state.fps);
                    toolbarPrefs.setFrameRate(state.fps);
                }
                // The plan's subscription (trial) status for the FPS upgrade prompt applies only to
                // non-support sessions. Support sessions pass 0 (no prompt) instead.
                int maxFps = !sessionOptions.isReadOnly() ? FeatureViewModel.getInstance().getCurrentFeatures().getSubscriptionStatusD() : 0;
                fpsState.onChanged(new ToolbarResources.FpsResource(ResourceContract.ResourceState.LOADING == state.state,
                        state.request, state.fps, state.max, state.featMax, maxFps));
                // Example: an applied 60 with a maximum of 30 requests 30, forced. An applied rate
                // at or below the maximum, or no rate, is left alone.
                if (state.max != null) {
                    Integer current = state.fps;
                    if (current != null && current.intValue() > state.max.intValue()) {
                        RemoteSession session = (RemoteSession) getSession();
                        if (session != null) {
                            logger.info("Try to force downgrade the FPS from {} to {} due to policy limitation",
                                    state.fps, state.max);
                            session.getSessionViewModel().requestFps(state.max, true);
                        }
                    }
                }
            }
        };
        // The set of limitation codes; each change of its count goes to onLimitationsChanged. Code
        // 1 is added when getBitOrDefault is not true for both flags 18 and 19, and code 2 while
        // the audio policy is concurrent-limited.
        featureSet = new FeatureSetImpl(this::onLimitationsChanged);
        // Alerts on failed audio quality requests, saves a confirmed choice, publishes the toolbar
        // resource and enforces the policy maximum. On the first report without a request it
        // applies the saved quality and mute.
        audioQualityObserver = new androidx.lifecycle.Observer<SessionContract.AudioResource>() {
            @Override
            public void onChanged(SessionContract.AudioResource state) {
                if (state == null) {
                    logger.warn("audioQualityObs: null mode, skip");
                    return;
                }
                logger.trace("on audio quality changed:{}", state);
                int error = state.getError();
                // Only errors with background FALSE are shown. Errors 1 and 2 alert with the
                // quality's name in the title when it is known; 3 and 4 show fixed messages.
                if (error != 0 && Boolean.FALSE.equals(state.background)) {
                    AudioQuality quality = AudioQuality.fromFormat(state.request, null);
                    Resources resources = context.getResources();
                    if (error == 1) {
                        String title = quality != null
                                ? resources.getString(R.string.audio_quality_title) + " - " + resources.getString(quality.nameRes)
                                : resources.getString(R.string.audio_quality_title);
                        dialogView.showAlert(title, resources.getString(R.string.error_policy_limit));
                    } else if (error == 2) {
                        String title = quality != null
                                ? resources.getString(R.string.audio_quality_title) + " - " + resources.getString(quality.nameRes)
                                : resources.getString(R.string.audio_quality_title);
                        dialogView.showAlert(title, resources.getString(R.string.error_not_supported));
                    } else if (error == 3) {
                        dialogView.setPosition(R.string.audio_quality_title, R.string.audio_limited_message);
                    } else if (error == 4) {
                        dialogView.setPosition(R.string.audio_quality_title, R.string.audio_unavailable);
                    }
                }
                SessionContract.ResourceState phase = state.state;
                SessionContract.ResourceState idle = SessionContract.ResourceState.IDLE;
                // A confirmed format is saved by its index, with an unknown format counted as
                // MEDIUM, and only when the index differs from the stored one.
                if (phase == idle && ObjectUtils.isEqual(state.request, state.format)) {
                    AudioQuality current = AudioQuality.fromFormat(state.format, AudioQuality.MEDIUM);
                    if (current.index != toolbarPrefs.getAudioQuality()) {
                        logger.info("TobPrefs save AudioQuality option:{}", Integer.valueOf(current.index));
                        toolbarPrefs.setAudioQuality(current.index);
                    }
                }
                RemoteSession session = (RemoteSession) getSession();
                SessionContract.SessionPolicy limits;
                if (session != null) {
                    limits = session.getSessionViewModel().audioVolumeState.getValue();
                } else {
                    limits = null;
                }
                // The toolbar audio resource is not updated until the session exposes its limits.
                // Without features, the plan's subscription (trial) status falls back to 0.
                if (limits != null) {
                    FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();
                    int maxAudio = features != null ? features.getSubscriptionStatusA() : 0;
                    audioQualityState.onChanged(new ToolbarResources.AudioResource(
                            state.state == SessionContract.ResourceState.LOADING, state.request, state.format, limits, maxAudio));
                }
                // retryAudioQuality is called on every non-null report while a session exists.
                if (session != null) {
                    session.getSessionViewModel().retryAudioQuality();
                }
                if (limits != null) {
                    Integer limit = limits.getPolicyMax();
                    Integer serverLimit = limits.getFeatMax();
                    // The limit is the smaller of the policy and feature maximums when both exist,
                    // and otherwise whichever exists. Example: policy 3 and feature 2 give 2, so
                    // an idle format of index 3 then requests index 2, forced.
                    if (limit != null && serverLimit != null) {
                        limit = Math.min(limit.intValue(), serverLimit.intValue());
                    } else if (limit == null) {
                        limit = serverLimit;
                    }
                    if (limit != null) {
                        AudioFormat current = state.format;
                        if (current != null && state.state == idle) {
                            AudioQuality quality = AudioQuality.fromFormat(current, null);
                            if (quality != null && quality.index > limit.intValue() && session != null) {
                                AudioQuality allowed = AudioQuality.fromIndex(limit, null);
                                if (allowed != null) {
                                    logger.info("Try to force downgrade the Audio Quality from {} to {} due to policy limitation",
                                            Integer.valueOf(quality.index), Integer.valueOf(allowed.index));
                                    session.getSessionViewModel().requestAudioQuality(allowed.format, allowed.index, true);
                                }
                            }
                        }
                    }
                }
                // With no request yet and a valid format reported, the saved quality is requested
                // (forced) when feature op 6 is on and a session exists, and a saved mute is
                // applied.
                if (state.request == null) {
                    AudioFormat current = state.format;
                    if (current != null && current.isValid()) {
                        int audioQuality = toolbarPrefs.getAudioQuality();
                        boolean hasAudio2 = serverInfo.getFeatOp().isEnabled(6);
                        if (hasAudio2 && session != null) {
                            logger.info("Try to apply the in-session audio quality settings: audioQuality:{}, hasAudio2:{}",
                                    Integer.valueOf(audioQuality), Boolean.valueOf(hasAudio2));
                            AudioQuality quality = AudioQuality.fromIndex(audioQuality, AudioQuality.MEDIUM);
                            session.getSessionViewModel().requestAudioQuality(quality.format, quality.index, true);
                        }
                        boolean mute = toolbarPrefs.isAudioMuted();
                        logger.info("Try to apply the in-session audio mute settings: isMute:{}", Boolean.valueOf(mute));
                        if (mute && session != null) {
                            session.getSessionViewModel().setAudioMute(true);
                        }
                    }
                }
            }
        };
        resourceObserver = this::onResourceChanged;
        // Alerts on failed video quality requests, saves a confirmed profile and publishes the
        // toolbar resource. On the first report it applies the saved profile when policy and
        // features allow it.
        featureState = new androidx.lifecycle.Observer<ResourceProvider.Resource>() {
            @Override
            public void onChanged(ResourceProvider.Resource state) {
                logger.trace("on video quality changed:{}", state);
                if (state == null) {
                    logger.warn("videoQualityObs: null mode, skip");
                    return;
                }
                int error = state.getError();
                if (error == 1) {
                    dialogView.setPosition(R.string.video_quality_title, R.string.error_policy_limit);
                } else if (error == 2) {
                    dialogView.setPosition(R.string.video_quality_title, R.string.error_not_supported);
                }
                if (state.state == ResourceProvider.ResourceState.IDLE) {
                    Integer requested = state.request;
                    if (requested != null && ObjectUtils.isEqual(requested, state.mode)) {
                        // The saved profile falls back to preference 9, and to 0 when that is
                        // unset.
                        int defaultQuality = (Integer) preferences.get(9, 0);
                        int saved = toolbarPrefs.getVideoQuality(defaultQuality);
                        if (state.request.intValue() != saved) {
                            logger.info("TobPrefs save VideoQuality option:{}", state.request);
                            toolbarPrefs.setVideoQuality(state.request);
                        }
                    }
                }
                FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();
                CapabilityResolver evaluator = new CapabilityResolver(features);
                // Locked means no team grants permission 9.
                boolean locked = !FeatureViewModel.getInstance().getCurrentFeatures().anyTeamHasPermission(9);
                boolean allowed = evaluator.profileCapability(sessionOptions.isReadOnly()).isEnabled(0);
                int minQuality;
                int maxQuality;
                // The monitor and video-profile subscription (trial) statuses come from the plan
                // only for non-support sessions; the video one only when the policy does not allow
                // option 0. Support sessions always get 0 and 0.
                if (!sessionOptions.isReadOnly()) {
                    maxQuality = features.getSubscriptionStatusB();
                    if (!allowed) {
                        minQuality = features.getSubscriptionStatusC();
                    } else {
                        minQuality = 0;
                    }
                } else {
                    maxQuality = 0;
                    minQuality = 0;
                }
                videoQualityState.onChanged(new ToolbarResources.VideoResource(
                        state.state == ResourceProvider.ResourceState.LOADING, state.request, state.mode, locked,
                        maxQuality, minQuality));
                // The saved profile is applied only when it differs from the current one. A failed
                // policy lookup leaves policy null, which counts as allowed.
                if (state.request == null) {
                    int defaultQuality = (Integer) preferences.get(9, 0);
                    int saved = toolbarPrefs.getVideoQuality(defaultQuality);
                    if (saved != state.mode.intValue()) {
                        ProfileCapability policy = null;
                        try {
                            policy = PolicyManager.getInstance().getPolicy().getFeaturePolicy()
                                    .getVideoProfile(sessionOptions.isReadOnly());
                        } catch (Exception e) {
                        }
                        if ((policy == null || policy.isEnabled(0)) && allowed) {
                            logger.info("Try to apply the in-session video quality settings: videoQuality:{}",
                                    Integer.valueOf(saved));
                            RemoteSession session = (RemoteSession) getSession();
                            if (session != null) {
                                session.getSessionViewModel().requestVideoQuality(saved);
                            }
                        }
                    }
                }
            }
        };
        // Follows the recorder's result. RUNNING starts the indicator and marks the recording in
        // observableState, and SUCCESS and ERROR clear both. Success also trims old recordings;
        // error also stops the recorder.
        recorderLive = new androidx.lifecycle.Observer<com.galsario.remote.video.recorder.mvvm.Resource<RecordingResult>>() {
            private void onIndicatorClick(View v) {
                // A managed recording cannot be stopped from the indicator; the user gets a toast
                // instead.
                if (recOptionProvider.provide().managed) {
                    Toast.makeText(context, R.string.recording_locked, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!recOptionProvider.provide().managed) {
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
            public void onChanged(com.galsario.remote.video.recorder.mvvm.Resource<RecordingResult> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS: {
                        frameListener.stop();
                        observableState.setEnabled(false);
                        logger.trace("Recording success, outputs:{}", resource.data.outputFiles);
                        // The recording file filter is built from the account's email (its host
                        // field; email holds the cloud's address) with '.', '@' and spaces replaced
                        // by '_'. For example, "a.b@c d" becomes "a_b_c_d". Only mp4 files matching
                        // that user are passed to the cleaner, bounded by the option's path and limit.
                        String user = ((RemoteApp) context.getApplicationContext()).getAccount().host
                                .replaceAll("[.@ ]", "_");
                        com.galsario.remote.video.recorder.RecordingStorageCleaner.FileNameFilter filter =
                                new com.galsario.remote.video.recorder.RecordingStorageCleaner.FileNameFilter(new String[]{"mp4"}, new String[]{user});
                        // The cleaner is run here with the option's storage path and size limit.
                        SessionRecOption option = recOptionProvider.provide();
                        new com.galsario.remote.video.recorder.RecordingStorageCleaner(null, option.storagePath, option.limitSize, filter).run();
                        break;
                    }
                    case ERROR:
                        frameListener.stop();
                        observableState.setEnabled(false);
                        logger.trace("Recording failed, error:{}", Integer.valueOf(resource.data.errorCode));
                        stopRecording();
                        break;
                    case RUNNING:
                        // The indicator shows elapsed time from the recorder's start time, and
                        // tapping it goes through onIndicatorClick.
                        // RecordingResult carries no start time; RUNNING is posted when the recorder
                        // starts, and 0 makes the indicator count from now.
                        frameListener.start(context, playerView, this::onIndicatorClick, 0L);
                        observableState.setEnabled(true);
                        break;
                    default:
                        logger.warn("Unknown recording status:{}", resource.status);
                        break;
                }
            }
        };
        errorLive = new androidx.lifecycle.Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                // A null exception is ignored. A real one shows a toast and is then cleared from
                // the session's view model, if a session exists, so it is not shown again.
                if (e != null) {
                    Toast.makeText(activity, R.string.recording_failed, Toast.LENGTH_LONG).show();
                    if (getSession() != null) {
                        ((RemoteSession) getSession()).getSessionViewModel().clearError();
                    }
                }
            }
        };
        // Confirm opens help item 2 with its finish flag set (message 508 with 2 and 1). Cancel
        // toggles the xpad bar through 109.
        xpadDialogListener = new XPadDialogListener() {
            @Override
            public void onConfirm(int first, int second) {
                Message message = SessionPresenterImpl.this.eventHandler.obtainMessage(508);
                message.arg1 = 2;
                message.arg2 = 1;
                message.sendToTarget();
            }

            @Override
            public void onDismiss() {}

            @Override
            public void onCancel() {
                SessionPresenterImpl.this.eventHandler.obtainMessage(109).sendToTarget();
            }
        };
        // Confirm and cancel both send 109, which shows the bar that the guide held back.
        xpadGuideListener = new XPadDialogListener() {
            @Override
            public void onConfirm(int first, int second) {
                SessionPresenterImpl.this.eventHandler.obtainMessage(109).sendToTarget();
            }

            @Override
            public void onDismiss() {}

            @Override
            public void onCancel() {
                SessionPresenterImpl.this.eventHandler.obtainMessage(109).sendToTarget();
            }
        };
        // The xpad help pages report to the xpad dialog listener: an action confirms it with its
        // two values, a cancel cancels it.
        hintDialog = new com.galsario.remote.xpad.dialog.Result() {
            @Override
            public void onAction(int action, int value) {
                SessionPresenterImpl.this.xpadDialogListener.onConfirm(action, value);
            }

            @Override
            public void onCancel() {
                SessionPresenterImpl.this.xpadDialogListener.onCancel();
            }
        };
        // handler is created after the listeners that use it. They read
        // SessionPresenterImpl.this.handler only when called, not at construction.
        eventHandler = new SessionEventHandler(handlerCallback);
        // Reads the view's height and does nothing else.
        layoutListener = new SessionView.OnLayoutListener() {
            @Override
            public void onLayoutChanged(SessionView sessionView, boolean changed) {
                sessionView.getHeight();
            }
        };
        // Holds the chat and file transfer permissions for sessionController, which onStart adds
        // as an observer.
        sessionObservable = new FileTransferObservable();
        // Recomputes chat and file transfer permissions on each feature update and passes the
        // session the audio maximum from the matching team's policy. RMM accounts get no chat and
        // the RMM team's file permission, support sessions get no chat and the support team's file
        // permission, and other sessions get both from the business team.
        featureLiveData = new androidx.lifecycle.Observer<FeatureManager>() {
            @Override
            public void onChanged(FeatureManager features) {
                boolean support = sessionOptions.isReadOnly();
                if (features != null) {
                    if (com.galsario.remote.login.FulongContext.init(null).isRmm()) {
                        sessionObservable.setChatChanged(false);
                        sessionObservable.setFileTransferChanged(features.checkTeamPermission("rmm_team", 4, false));
                    } else if (support) {
                        sessionObservable.setChatChanged(false);
                        sessionObservable.setFileTransferChanged(features.hasSupportTeamPermission(4));
                    } else {
                        sessionObservable.setChatChanged(features.checkTeamPermission("business_team", 22, false));
                        sessionObservable.setFileTransferChanged(features.checkTeamPermission("business_team", 4, false));
                    }
                    logger.trace(sessionObservable.toString());
                    sessionObservable.notifyObservers();
                    RemoteSession session = (RemoteSession) getSession();
                    if (session != null) {
                        app.capability.AudioCapability limits;
                        // Support sessions take the support team's secondary policy when it has a
                        // seat, else the business team's when that has a seat and feature seats.
                        // Other sessions take the business team's primary policy. Any other case
                        // sends a null limit.
                        if (support) {
                            TeamInfo supportTeam = features.getTeam("support_team");
                            if (supportTeam != null && supportTeam.isSeatEnabled()) {
                                limits = supportTeam.getFeatureSet().getSecondaryPolicy();
                            } else {
                                TeamInfo businessTeam = features.getTeam("business_team");
                                if (businessTeam != null && businessTeam.isSeatEnabled() && businessTeam.hasFeatureSeats()) {
                                    limits = businessTeam.getFeatureSet().getSecondaryPolicy();
                                } else {
                                    limits = null;
                                }
                            }
                        } else {
                            TeamInfo businessTeam = features.getTeam("business_team");
                            if (businessTeam != null && businessTeam.isSeatEnabled()) {
                                limits = businessTeam.getFeatureSet().getPrimaryPolicy();
                            } else {
                                limits = null;
                            }
                        }
                        session.getSessionViewModel().updateAudioMaxLimit(limits != null ? limits.index : null);
                    }
                }
            }
        };
        lifecycleHelper = new LifecycleHelper();
        // The container that video output players bind to. addView attaches a video view to the
        // dialog view and initializes it against canvasContainer; removeView passes the view to
        // showOverlay.
        videoConfig = new VideoContainer() {
            @Override
            @androidx.annotation.UiThread
            public void removeView(com.galsario.remote.video.VideoView target) {
                SessionPresenterImpl.this.logger.trace("");
                if (target != null) {
                    SessionPresenterImpl.this.dialogView.showOverlay(target.getView());
                }
            }

            @Override
            @androidx.annotation.UiThread
            public void addView(com.galsario.remote.video.VideoView target) {
                SessionPresenterImpl.this.logger.trace("");
                if (target == null) {
                    return;
                }
                SessionPresenterImpl.this.dialogView.attachView(target.getView());
                target.initialize(SessionPresenterImpl.this.canvasContainer, SessionPresenterImpl.this.context);
            }

            @Override
            public Context getContext() {
                return SessionPresenterImpl.this.context;
            }
        };
        serviceCallback = new NoopCallbackBinder();
        connectionListener = new ConnectionListener();
        sessionUpdateListener = new SessionUpdateListener();
        // Voice focus changes are handled on the main thread. The voice toolbar updates while a
        // call is enabled, and then onMediaStateChanged reports a non-zero reason.
        mediaListener = new SessionMediaControl.FocusListener() {
            private void handleState(int state) {
                // The voice toolbar (the old copy's control bar) redraws from the call's status.
                BaseSession focused = getSession();
                if (focused instanceof RemoteSession && ((RemoteSession) focused).mediaControl.isVoiceEnabled()) {
                    SessionPresenterImpl.this.connectionMonitor.update(((RemoteSession) focused).mediaControl.getAudioStatus().getContext(), 0);
                }
                SessionPresenterImpl.this.onMediaStateChanged(state);
            }

            @Override
            public void onFocusChanged(int state) {
                SessionPresenterImpl.this.eventHandler.post(() -> handleState(state));
            }
        };
        pendingStart = false;
        // Registers this presenter's listeners with the service and binds the channel and input to
        // sessionId. It then restores the session's flags, the saved FPS and the cursor choice,
        // draws a watermark if allowed, starts recording if the option auto-starts, and runs a
        // pending start.
        serviceBinder = new ClientServiceConnection() {
            @Override
            public void onServiceBound(ClientServiceApi binder) {
                binder.registerClient(SessionPresenterImpl.this.serviceCallback);
                binder.registerSessionListener(SessionPresenterImpl.this.sessionUpdateListener);
                binder.registerBuilderListener(SessionPresenterImpl.this.connectionListener);
                SessionPresenterImpl.this.channelManager.bind(SessionPresenterImpl.this.sessionId, binder);
                SessionPresenterImpl.this.inputHandler.bindService(SessionPresenterImpl.this.sessionId, binder);
                RemoteSession session = (RemoteSession) binder.getSessionById(SessionPresenterImpl.this.sessionId);
                SessionPresenterImpl.this.logger.trace("this:{}, session:{}", SessionPresenterImpl.this, session);
                if (session != null) {
                    SessionPresenterImpl.this.sessionOptions = session.sessionOptions;
                    BitSet flags = SessionPresenterImpl.this.sessionOptions.sharedFlags;
                    // Limitation 1 is kept in step with flags 18 and 19, as initView does.
                    if (!(BitSetUtils.getBitOrDefault(flags, 18, true) && BitSetUtils.getBitOrDefault(flags, 19, true))) {
                        SessionPresenterImpl.this.featureSet.add(1);
                    } else {
                        SessionPresenterImpl.this.featureSet.remove(1);
                    }
                    SessionPresenterImpl.this.audioResources.onChanged(new ToolbarResources.PairResource(
                            BitSetUtils.getBitOrDefault(flags, 18, true), BitSetUtils.getBitOrDefault(flags, 19, true)));
                }
                if (SessionPresenterImpl.this.toolbarPrefs != null) {
                    // The saved FPS falls back to preference 8, and to 30 when that is unset; it
                    // is requested forced.
                    int defaultFps = (Integer) SessionPresenterImpl.this.preferences.get(8, 30);
                    int fps = SessionPresenterImpl.this.toolbarPrefs.getFrameRate(defaultFps);
                    SessionPresenterImpl.this.logger.info("Try to apply the in-session video FPS settings FPS:{}, isShowRemoteCursor:{}",
                            Integer.valueOf(fps), Boolean.valueOf(SessionPresenterImpl.this.toolbarPrefs.isRemoteCursorEnabled()));
                    if (session != null) {
                        session.getSessionViewModel().requestFps(fps, true);
                    }
                    SessionPresenterImpl.this.setShowRemoteCursor(SessionPresenterImpl.this.toolbarPrefs.isRemoteCursorEnabled());
                } else {
                    SessionPresenterImpl.this.logger.error("Can't get ToolBarPreference");
                }
                SessionPresenterImpl.this.logger.trace("session:{}, mSessionId:{}", session,
                        Long.valueOf(SessionPresenterImpl.this.sessionId));
                if (session != null) {
                    com.galsario.remote.session.builder.WaterMarkConfig watermark = session.getSessionUnit();
                    FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();
                    // Support sessions need support permission 37 and other sessions business
                    // permission 36; app setting 18 must also be on.
                    boolean watermarkEnabled = session.sessionOptions.isReadOnly()
                            ? features.hasSupportTeamPermission(37) : features.checkTeamPermission("business_team", 36, false);
                    if ((Boolean) SessionPresenterImpl.this.appSettings.get(18) && watermark != null && watermarkEnabled
                            && SessionPresenterImpl.this.watermarkLayout == null) {
                        try {
                            SessionPresenterImpl.this.watermarkLayout = new RelativeLayout(SessionPresenterImpl.this.context);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                            // The watermark layer is added at index 0 of playerView, below the
                            // view's other children.
                            SessionPresenterImpl.this.playerView.addView(SessionPresenterImpl.this.watermarkLayout, 0, params);
                            WatermarkDrawable drawable = new WatermarkDrawable(SessionPresenterImpl.this.context, -30, watermark);
                            SessionPresenterImpl.this.watermarkLayout.setBackgroundDrawable(drawable);
                        } catch (Exception e) {
                            SessionPresenterImpl.this.logger.error("draw watermark error:\n", e);
                        }
                    }
                    // Recording auto-starts through message 116 only when the option asks for it
                    // and the server has capability 4.
                    SessionRecOption option = SessionPresenterImpl.this.recOptionProvider.provide();
                    boolean canRecord = SessionPresenterImpl.this.serverBean.hasCapability(4);
                    if (option.autoStart && canRecord) {
                        SessionPresenterImpl.this.eventHandler.sendMessage(SessionPresenterImpl.this.eventHandler.obtainMessage(116, Boolean.TRUE));
                    }
                    if (SessionPresenterImpl.this.pendingStart) {
                        SessionPresenterImpl.this.onPendingStart();
                    }
                }
                // The session can already be gone or stopped when the binder connects, and then no
                // later update may arrive. Calling onSessionUpdate directly here ends or cleans up
                // the session instead of waiting for an event that may never come. A null session
                // is passed through as is. Likewise a session that the replayed resume (the screen
                // coming back) already resumed is attached here: its update came before this
                // listener was registered.
                if (session == null || session.status == BaseSession.SessionStatus.STATUS_SESSION_STOP
                        || session.status == BaseSession.SessionStatus.STATUS_SESSION_RESUME) {
                    SessionPresenterImpl.this.logger.warn("session already removed or stopped, not need to wait onSessionUpdate avoid race condition");
                    SessionPresenterImpl.this.sessionUpdateListener.onSessionUpdate(SessionPresenterImpl.this.sessionId, session);
                }
            }

            // Both callbacks undo the registrations. onServiceUnbinding also detaches the
            // session's observers, while onServiceUnbound only unregisters.
            @Override
            public void onServiceUnbound(ClientServiceApi binder) {
                SessionPresenterImpl.this.logger.trace("this:{}", SessionPresenterImpl.this);
                if (binder != null) {
                    binder.unregisterClient(SessionPresenterImpl.this.serviceCallback);
                    binder.unregisterSessionListener(SessionPresenterImpl.this.sessionUpdateListener);
                    binder.unregisterBuilderListener(SessionPresenterImpl.this.connectionListener);
                    SessionPresenterImpl.this.channelManager.unbind(SessionPresenterImpl.this.sessionId, binder);
                    SessionPresenterImpl.this.inputHandler.unbindService(SessionPresenterImpl.this.sessionId, binder);
                }
            }

            @Override
            public void onServiceUnbinding(ClientServiceApi binder) {
                SessionPresenterImpl.this.logger.trace("");
                if (binder != null) {
                    binder.unregisterClient(SessionPresenterImpl.this.serviceCallback);
                    binder.unregisterSessionListener(SessionPresenterImpl.this.sessionUpdateListener);
                    binder.unregisterBuilderListener(SessionPresenterImpl.this.connectionListener);
                    SessionPresenterImpl.this.channelManager.unbind(SessionPresenterImpl.this.sessionId, binder);
                    SessionPresenterImpl.this.inputHandler.unbindService(SessionPresenterImpl.this.sessionId, binder);
                    SessionPresenterImpl.this.onSessionDetached(SessionPresenterImpl.this.sessionId,
                            binder.getSessionById(SessionPresenterImpl.this.sessionId));
                }
            }
        };
        // The callback for toolbar commands the session sends. UI changes are posted to the main
        // thread.
        sessionCallback = new SessionToolbarCallback() {
            private void applyPanMode(boolean enabled) {
                SessionPresenterImpl.this.observableState.setPanMode(enabled);
                SessionPresenterImpl.this.playerView.getGesturePad().setOneFingerPan(enabled).applySettings();
            }

            private void applyZoomLock() {
                SessionPresenterImpl.this.observableState.setZoomLocked(true);
                SessionPresenterImpl.this.playerView.getGesturePad().setZoomLocked(true).applySettings();
            }

            // setToolbarVisible applies one-finger pan to the observable state and to the gesture
            // pad.
            @Override
            public void setToolbarVisible(boolean enabled) {
                SessionPresenterImpl.this.eventHandler.post(() -> applyPanMode(enabled));
            }

            // For servers where isMacServer holds, the trackpad's cursor shows for state 1 and
            // hides otherwise.
            @Override
            public void setSessionMode(int state) {
                BaseSession session = SessionPresenterImpl.this.getSession();
                if (session != null) {
                    ServerBean server = session.server;
                    if (server != null && session instanceof RemoteSession && server.isMacServer()) {
                        SessionPresenterImpl.this.trackpad.setCursorVisible(state == 1);
                    }
                }
            }

            @Override
            public void setMuted(boolean enabled) {
                SessionPresenterImpl.this.logger.trace("");
                SessionPresenterImpl.this.eventHandler.obtainMessage(114, enabled ? 1 : 0, 0).sendToTarget();
            }

            // Shared flag 2 follows enabled. When it is false the key interval is 65 ms, and when
            // it is true the interval is 0, matching what attachStream sets from the same flag.
            @Override
            public void setRecording(boolean enabled) {
                SessionPresenterImpl.this.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitSetUtils.setBitIfChanged(SessionPresenterImpl.this.sessionOptions.sharedFlags, 2, enabled);
                        SessionPresenterImpl.this.observableState.setLowLatency(enabled);
                        if (!enabled) {
                            SessionPresenterImpl.this.inputHandler.setKeyInterval(65L);
                        } else {
                            SessionPresenterImpl.this.inputHandler.setKeyInterval(0L);
                        }
                    }
                });
            }

            @Override
            public void showDialog(SessionInputController.KeyboardType request) {
                Message message = SessionPresenterImpl.this.eventHandler.obtainMessage(111);
                message.obj = request;
                message.sendToTarget();
            }

            @Override
            public void hideDialog(SessionInputController.KeyboardType request) {
                Message message = SessionPresenterImpl.this.eventHandler.obtainMessage(112);
                message.obj = request;
                message.sendToTarget();
            }

            @Override
            public void reset() {
                SessionPresenterImpl.this.eventHandler.post(() -> applyZoomLock());
            }

            // Shared flag 7 and the observable view-only state follow the value, and the session
            // view model is told, unless no session exists.
            @Override
            public void setLocked(boolean viewOnly) {
                SessionPresenterImpl.this.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitSetUtils.setBitIfChanged(SessionPresenterImpl.this.sessionOptions.sharedFlags, 7, viewOnly);
                        SessionPresenterImpl.this.observableState.setViewOnly(viewOnly);
                        RemoteSession session = (RemoteSession) SessionPresenterImpl.this.getSession();
                        if (session == null) {
                            SessionPresenterImpl.this.logger.warn("illegal state session is null, skip handle viewonly");
                            return;
                        }
                        session.getSessionViewModel().setViewerVisible(viewOnly);
                    }
                });
            }

            @Override
            public void setOrientation(int status) {
                SessionPresenterImpl.this.eventHandler.obtainMessage(119, status, 0).sendToTarget();
            }

            // setZoom and setStatus mark the toolbar's primary and secondary actions active for
            // state 1, only where isMacServer holds.
            @Override
            public void setZoom(int state) {
                BaseSession session = SessionPresenterImpl.this.getSession();
                if (SessionPresenterImpl.this.toolbarActions != null && session != null) {
                    ServerBean server = session.server;
                    if (server != null && session instanceof RemoteSession && server.isMacServer()) {
                        SessionPresenterImpl.this.eventHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SessionPresenterImpl.this.toolbarActions.setPrimaryActive(state == 1);
                            }
                        });
                    }
                }
            }

            @Override
            public void setStatus(int state) {
                BaseSession session = SessionPresenterImpl.this.getSession();
                if (SessionPresenterImpl.this.toolbarActions != null && session != null) {
                    ServerBean server = session.server;
                    if (server != null && session instanceof RemoteSession && server.isMacServer()) {
                        SessionPresenterImpl.this.eventHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SessionPresenterImpl.this.toolbarActions.setSecondaryActive(state == 1);
                            }
                        });
                    }
                }
            }
        };
        // The session's command receiver reports the toolbar commands through the same callback
        // that message 115 registers for the keyboard commands, as the old presenter did with
        // itself.
        cmdListener = sessionCallback;
        monitorUpdateListener = new MonitorPresenter.OnUpdateListener() {
            @Override
            public void onUpdate(MonitorInfo.Update update) {
                SessionPresenterImpl.this.logger.trace("");
            }
        };
        monitorLayoutListener = new MonitorPresenter.OnLayoutListener() {
            @Override
            public void onLayout(MonitorInfo.Layout layout) {
                SessionPresenterImpl.this.logger.trace("");
            }
        };
        // Forwards the board's mouse and keyboard command modes to the session as options 1 or 0.
        // Without a session nothing happens.
        commandModeListener = new WhiteboardPresenter.CommandModeListener() {
            @Override
            public void onMouseCommandMode(boolean enabled) {
                BaseSession session = SessionPresenterImpl.this.getSession();
                if (session == null) {
                    return;
                }
                session.setOption(ClientService.ClientOption.OPT_ENABLE_MOUSE_CMD_MODE, enabled ? 1 : 0);
            }

            @Override
            public void onKeyboardCommandMode(boolean enabled) {
                BaseSession session = SessionPresenterImpl.this.getSession();
                if (session == null) {
                    return;
                }
                session.setOption(ClientService.ClientOption.OPT_ENABLE_KBD_CMD_MODE, enabled ? 1 : 0);
            }
        };
        // A board restored from saved state reports to the same listener.
        whiteboardListener = commandModeListener;
        // Starts this display's player while it reports INIT or STOPPED, with the player's policy
        // or the default one. On STARTED it attaches the output and stops observing, so later
        // reports do not attach it again.
        outputObserver = new androidx.lifecycle.Observer<Resource>() {
            @Override
            public void onChanged(Resource state) {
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
                    int videoId = mStreamMatcher.getTargetId();
                    VideoOutputPlayer player = session.getVideoPlayer(videoId);
                    if (player == null) {
                        logger.warn("videoObserver, VideoPlayer had already been removed or not exist");
                        return;
                    }
                    switch (state.status) {
                        case INIT:
                        case STOPPED: {
                            VideoPolicy renderer = player.getPolicy();
                            VideoPolicy target = renderer == null ? DefaultVideoPolicySupplier.getVideoPolicy(context) : renderer;
                            logger.debug("VideoOutputPlayer start for vid:{}", Integer.valueOf(videoId));
                            player.start(target);
                            break;
                        }
                        case STARTED:
                            dispatchVideoChange(sessionId, videoId, videoConfig);
                            session.getVideoStatus(videoId).removeObserver(this);
                            break;
                        default:
                            break;
                    }
                } catch (RuntimeException e) {
                    logger.warn("videoObserver, getSourceId exception:\n", e);
                }
            }
        };
        // Tracks the session's annotation (viewer) resource. lastMode remembers the last idle mode
        // handled, so only a change of mode triggers hints and gesture changes.
        annotationObserver = new androidx.lifecycle.Observer<ResourceTypes.Resource>() {
            private int lastMode = 0;

            @Override
            public void onChanged(ResourceTypes.Resource state) {
                logger.debug("annotationObs: annotation resource:{}", state);
                if (state == null) {
                    logger.warn("annotationObs: null annotation mode, skip");
                    return;
                }
                Integer requested = state.request;
                Integer current = state.mode;
                RemoteSession session = (RemoteSession) getSession();
                Integer viewOnly;
                if (session != null) {
                    viewOnly = session.getSessionViewModel().viewOnly.getValue();
                } else {
                    viewOnly = null;
                }
                // Mode 1 or 2 toasts its hint and sets gesture mode 5. Mode -1 alerts which mode
                // was lost. Modes -1 and 0 then restore gestures: mode 4 while view-only is
                // active, otherwise the last touch mode 1 or 2 if the current mode is 5. Any other
                // mode skips both steps. Example: 1 followed by 0, with view-only off, returns
                // gesture mode 5 to the last touch mode.
                if (current != null && state.state == ResourceTypes.ResourceState.IDLE && current.intValue() != lastMode) {
                    int mode = current;
                    modeHandling: {
                        if (mode != -1) {
                            if (mode != 0) {
                                if (mode != 1 && mode != 2) {
                                    break modeHandling;
                                }
                                if (2 == current.intValue()) {
                                    toastHelper.showImageWithBackground(R.drawable.hint_annotation_secondary, R.drawable.hint_background);
                                } else {
                                    toastHelper.showImageWithBackground(R.drawable.hint_annotation_primary, R.drawable.hint_background);
                                }
                                if (gestureController != null) {
                                    gestureController.setMode(5);
                                }
                                break modeHandling;
                            }
                        } else {
                            // Annotation became unavailable; tell the user which mode was lost.
                            String text;
                            String title;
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
                                dialogView.showAlert(title, text);
                            }
                        }
                        if (gestureController != null) {
                            if (com.galsario.remote.session.ResourceChecks.isActive(viewOnly)) {
                                gestureController.setMode(4);
                            } else {
                                Integer lastTouchMode = gestureController.getLastMode();
                                Integer currentMode = gestureController.getMode().getValue();
                                if (Integer.valueOf(5).equals(currentMode)) {
                                    if (lastTouchMode != null && 1 == lastTouchMode.intValue()) {
                                        gestureController.setMode(1);
                                    } else if (lastTouchMode != null && 2 == lastTouchMode.intValue()) {
                                        gestureController.setMode(2);
                                    }
                                }
                            }
                        }
                    }
                    // lastMode takes the new idle value even when that value skipped the handling.
                    lastMode = current;
                }
                // The clipboard tracking value and the toolbar's annotation resource are updated
                // on every non-null report, idle or not.
                if (session != null) {
                    session.sessionTracker.setValue(12, getTrackingValue(session, false));
                }
                ToolbarResources.AnnotationResource resource = new ToolbarResources.AnnotationResource(
                        state.state == ResourceTypes.ResourceState.LOADING, requested, current, viewOnly);
                annotationState.onChanged(resource);
            }
        };
        // Follows the session's view-only status. A null value loads the app default; a real value
        // sets the gesture mode, the observable state, tracking and the toolbar.
        viewOnlyObserver = new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                logger.debug("viewOnlyObs: status:{}", status);
                RemoteSession session = (RemoteSession) getSession();
                if (session == null) {
                    return;
                }
                if (status == null) {
                    // On servers where isMacServer is false, the default is the inverse of
                    // preference 13 for support sessions or 12 otherwise, with true as its
                    // fallback, so a missing preference gives false. Servers where isMacServer
                    // holds get false.
                    boolean viewOnly = !serverBean.isMacServer()
                            ? !((Boolean) preferences.get(sessionOptions.isReadOnly() ? 13 : 12, Boolean.TRUE)).booleanValue()
                            : false;
                    session.getSessionViewModel().setViewerVisible(viewOnly);
                    logger.debug("viewOnlyObs: null viewonly mode, Load app's default setting");
                    return;
                }
                // Status 0 returns to the last touch mode 1 or 2, and any other status sets mode
                // 4.
                if (gestureController != null) {
                    if (status.intValue() == 0) {
                        Integer lastTouchMode = gestureController.getLastMode();
                        if (lastTouchMode != null && 1 == lastTouchMode.intValue()) {
                            gestureController.setMode(1);
                        } else if (lastTouchMode != null && 2 == lastTouchMode.intValue()) {
                            gestureController.setMode(2);
                        }
                    } else {
                        gestureController.setMode(4);
                    }
                }
                observableState.setViewOnlyActive(status.intValue() != 0);
                session.sessionTracker.setValue(12, getTrackingValue(session, false));
                ResourceTypes.Resource annotation = session.getSessionViewModel().viewerState.getValue();
                if (annotation != null) {
                    ToolbarResources.AnnotationResource resource = new ToolbarResources.AnnotationResource(
                            annotation.state == ResourceTypes.ResourceState.LOADING, annotation.request,
                            annotation.mode, status);
                    annotationState.onChanged(resource);
                } else {
                    annotationState.onChanged(new ToolbarResources.AnnotationResource(false, null, null, status));
                }
                if (status.intValue() != 0) {
                    toastHelper.showImageWithBackground(R.drawable.hint_view_only, R.drawable.hint_background);
                }
            }
        };
        // Applies the gesture mode chosen in gestureController to the touch mode, the stored
        // preference, the pan icon and the toolbar.
        gestureModeObserver = new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer mode) {
                logger.trace("gestureObs: mode:{}", mode);
                // A null mode restores a default: gesture mode where isMacServer holds, and the
                // stored touch mode elsewhere. The default becomes mode 2 for trackpad and 1 for
                // anything else.
                if (mode == null) {
                    SessionEventHandler.TouchMode restored;
                    if (serverBean.isMacServer()) {
                        restored = SessionEventHandler.TouchMode.GESTURE_MODE;
                    } else {
                        restored = toolbarPrefs.getTouchMode();
                    }
                    logger.info("gestureObs: null annotation mode, try to restore the last default gesture:{}",
                            restored);
                    if (gestureController != null) {
                        int target = SessionEventHandler.TouchMode.TRACKPAD_MODE != restored ? 1 : 2;
                        gestureController.setMode(target);
                    }
                    return;
                }
                keyboardController.dismiss();
                int value = mode;
                // Modes 1 and 2 set the touch mode, store it, publish it and map it to the input
                // selector (1 to 0, 2 to 2). Mode 4 shows the pan icon and 5 hides it.
                if (value == 1) {
                    SessionEventHandler.TouchMode touch = SessionEventHandler.TouchMode.GESTURE_MODE;
                    setTouchMode(touch);
                    toolbarPrefs.setTouchMode(touch);
                    boolean hide = !observableState.isGestureIconShown();
                    panIconView.setIconVisible(!hide);
                    setTouchMode(value);
                    touchModeState.onChanged(new ToolbarResources.TouchModeResource(touch));
                } else if (value == 2) {
                    SessionEventHandler.TouchMode touch = SessionEventHandler.TouchMode.TRACKPAD_MODE;
                    setTouchMode(touch);
                    toolbarPrefs.setTouchMode(touch);
                    panIconView.setIconVisible(true);
                    setTouchMode(value);
                    touchModeState.onChanged(new ToolbarResources.TouchModeResource(touch));
                } else if (value == 4) {
                    panIconView.setIconVisible(true);
                } else if (value == 5) {
                    panIconView.setIconVisible(false);
                }
            }
        };
        // Applies a gesture mode to the trackpad and gesture pad: 1 touch gestures, 2 trackpad
        // with mouse mode, 3 one-finger pan, 4 view only with pan, 5 annotation over view only.
        // Mode 6 routes the xpad bar's touches to the visible surface. Other values change
        // nothing.
        gestureModeListener = new com.galsario.remote.session.GestureMode.GestureModeBase() {
            @Override
            protected void onModeChanged(int mode) {
                SessionPresenterImpl.this.logger.debug("SessionGesture set gesture mode:{}", Integer.valueOf(mode));
                switch (mode) {
                    case 1:
                        SessionPresenterImpl.this.trackpad.onHide();
                        SessionPresenterImpl.this.playerView.getGesturePad()
                                .setOneFingerPan(SessionPresenterImpl.this.observableState.isGestureIconShown())
                                .setViewOnly(false).setMouseMode(false).setAnnotation(false).applySettings();
                        break;
                    case 2:
                        SessionPresenterImpl.this.trackpad.onShow();
                        SessionPresenterImpl.this.playerView.getGesturePad()
                                .setViewOnly(false).setMouseMode(true).setAnnotation(false).applySettings();
                        break;
                    case 3:
                        SessionPresenterImpl.this.trackpad.onHide();
                        SessionPresenterImpl.this.playerView.getGesturePad()
                                .setMouseMode(false).setViewOnly(false).setOneFingerPan(true).setAnnotation(false).applySettings();
                        break;
                    case 4:
                        SessionPresenterImpl.this.trackpad.onHide();
                        SessionPresenterImpl.this.playerView.getGesturePad()
                                .setOneFingerPan(true).setViewOnly(true).setMouseMode(false).setAnnotation(false).applySettings();
                        break;
                    case 5:
                        SessionPresenterImpl.this.trackpad.onHide();
                        SessionPresenterImpl.this.playerView.getGesturePad().setViewOnly(true).setAnnotation(true).applySettings();
                        break;
                    case 6:
                        if (SessionPresenterImpl.this.xpadBar != null) {
                            View.OnTouchListener listener = SessionPresenterImpl.this.trackpad.isShown()
                                    ? SessionPresenterImpl.this.trackpad.getTouchListener()
                                    : SessionPresenterImpl.this.playerView.getGesturePad().getTouchListener();
                            SessionPresenterImpl.this.xpadBar.setTouchListener(listener);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        sessionCallbacks = new SessionCallbacks();
        // Feeds each benchmark's ping to qualityMeter; a null bean is ignored.
        benchmarkListener = new BenchmarkDetectorApi.EmptyBenchmarkListener() {
            @Override
            public void onBenchmark(com.galsario.remote.bean.BenchmarkBean bean) {
                if (bean == null) {
                    return;
                }
                if (SessionPresenterImpl.this.qualityMeter != null) {
                    SessionPresenterImpl.this.qualityMeter.addSample(bean.ping.value);
                }
            }
        };
        this.context = context;
        this.dialogView = dialogView;
        // The presenter's own methods reach the same view as sessionView.
        this.sessionView = dialogView;
        // inputHandler asks InputCallback for viewport results and for remote mappings.
        inputHandler.setCoordinateProvider(new InputCallback());
    }
    private ToastHelper hintView;
    private Integer displayId;
    /**
     * Observes the session's display list, settings and sessions info (see attachStream).
     */
    private Observer stateObserver;
    private gesture.GestureCallback canvasContainer;
    private app.touch.KeyEventHandler cursorController;
    /**
     * Both launch options stay off until setSessionParams replaces this object.
     */
    private launch.LaunchOptions launchOptions = new launch.LaunchOptions(false, false);
    private Observer connectionObserver;
    private app.touch.KeyEventHandler.KeyCallback keyCallback;
    private XPadPreferences xpadManager;
    private androidx.lifecycle.Observer<com.galsario.remote.permission.PermissionResource<Integer>> permissionResult;
    private com.galsario.remote.session.toolbar.ToolbarResources.ResourceObservable<com.galsario.remote.session.toolbar.ToolbarResources.AudioResource> audioQualityData;
    /**
     * Method-reference observers registered in attachStream and removed in onSessionDetached.
     */
    private androidx.lifecycle.Observer<com.galsario.remote.session.SessionStates.StateHolder> blankScreenMode = this::onBlankScreenChanged;
    private androidx.lifecycle.Observer<SessionStateContract.SessionStatus> annotationLive = this::updateInputMode;
    private androidx.lifecycle.Observer<com.galsario.remote.session.NetworkMonitor.Status> networkStatusData = this::onNetworkStatusChanged;
    private androidx.lifecycle.Observer<com.galsario.remote.session.MicState.Status> hintLive;
    private androidx.lifecycle.Observer<com.galsario.remote.session.SessionContract.SessionPolicy> qualityLive = this::applyAudioQualityLimit;
    private androidx.lifecycle.Observer<ResourceProvider.Resource> featureState;
    private androidx.lifecycle.Observer<com.galsario.remote.video.recorder.mvvm.Resource<com.galsario.remote.video.recorder.mvvm.RecordingResult>> recorderLive;
    private androidx.lifecycle.Observer<Exception> errorLive;
    private com.galsario.remote.xpad.dialog.Result hintDialog;
    private SessionEventHandler eventHandler;
    private androidx.lifecycle.Observer<FeatureManager> featureLiveData;
    private VideoContainer videoConfig;
    private SessionMediaControl.FocusListener mediaListener;
    /**
     * A change of the session's voice mute or voice focus makes message 801 set the mic active or
     * not.
     */
    private final Observer voiceStateObserver = (o, arg) -> eventHandler.sendEmptyMessage(801);
    private com.galsario.remote.service.ClientServiceApi serviceClient;
    private SessionToolbarCallback cmdListener;
    private SessionMessageHandler dataListener;
    private SessionMessageHandler secondaryDataListener;
    private androidx.lifecycle.Observer<Resource> videoOutputObserver;
    private androidx.lifecycle.Observer<clipboard.ClipboardState.Item> clipboardItemObserver = item -> onClipboardStateChanged();
    private androidx.lifecycle.Observer<Integer> clipboardDirectionObserver = direction -> onClipboardStateChanged();
    private androidx.lifecycle.Observer<Integer> gestureModeObserver;
    private com.galsario.remote.session.GestureMode modeSource;
    private ToolbarResources.ResourceObservable<ToolbarResources.QualityResource> qualityResources;
    private ToolbarResources.ResourceObservable<ToolbarResources.ResolutionResource> resolutionState;
    private BenchmarkDetectorApi.BenchmarkListener benchmarkListener;
    private androidx.lifecycle.Observer<Integer> viewOnlyObserver;
    private com.galsario.remote.session.mvp.view.DialogView sessionView;

    /**
     * Gives inputHandler the viewport results and the screen-to-remote mapping.
     */
    private class InputCallback implements com.galsario.remote.session.input.InputSink.PointerCallback {
        @Override
        public void onViewportChanged(int ret) {
            // The viewport change result is handed to the command channel.
            channelManager.handleResult(ret);
        }

        @Override
        @Nullable
        public ViewInfo mapToRemote(int x, int y) {
            // Without a session there is no mapping and null is returned. Otherwise the view
            // mapper resolves the point against displayTracker.
            RemoteSession remoteSession = (RemoteSession) getSession();
            if (remoteSession != null) {
                return remoteSession.getViewMapper().resolveInfo(displayTracker, x, y);
            }
            return null;
        }
    }

    /**
     * Wires a resumed session to this screen and returns false only for a null session. Receiver
     * bindings and session observables are added on the calling thread and LiveData observers on
     * the main thread; onSessionDetached removes the same set.
     */
    @WorkerThread
    private boolean attachStream(long sid, @Nullable BaseSession session) {
        logger.trace("sid:{} session:{}", Long.valueOf(sid), session);
        if (session == null) {
            return false;
        }
        RemoteSession remoteSession = (RemoteSession) session;
        recordingModel.bindCommands(remoteSession.cmdReceiver, cmdListener);
        com.galsario.remote.session.receiver.DataMessageReceiver receiver = remoteSession.dataReceiver;
        // The data receiver feeds both the trackpad presenter and dataListener, and is started
        // after both are bound.
        audioModel.bindData(receiver, trackpad.getPresenter());
        audioModel.bindData(receiver, dataListener);
        audioModel.startReceiver(receiver);
        remoteSession.stateObservable.addObserver(stateObserver);
        remoteSession.stateObservable.addObserver(connectionObserver);
        remoteSession.displayObservable.addObserver(stateObserver);
        remoteSession.streamObservable.addObserver(stateObserver);
        remoteSession.mediaControl.addFocusListener(mediaListener);
        remoteSession.mediaControl.getState().addObserver(voiceStateObserver);
        remoteSession.getEventBus().register(outputCallback);
        // The redirect mic's recorder reports its status to the session screen (the handshake
        // status comes through the view model's micStatus). With flag 25 set, this needs a server
        // with clipboard sync; the detach below matches it.
        if ((Boolean) appSettings.get(25) ? serverBean.hasClipboardSync() : true) {
            remoteSession.mediaControl.getAudioSink(2).setStatusListener(audioListener);
        }
        // The voice toolbar is attached on the main thread.
        eventHandler.post(() -> attachSessionObservers(session));
        if (launchOptions.isRequested()) {
            eventHandler.obtainMessage(115, 1, 0).sendToTarget();
        }
        if (launchOptions.isSecondaryRequested()) {
            eventHandler.obtainMessage(125, 1, 0).sendToTarget();
        }
        // A session whose tips were turned off earlier, stored under its id by the tip dialog,
        // keeps the detector stopped.
        if (SessionDataStore.INSTANCE.getBool(sid)) {
            connectState = QualityState.ST_DISABLE;
        }
        if (connectState == QualityState.ST_INIT) {
            detector.startDefault((state, value) -> checkToastState(state, value));
        }
        // Input and channel are bound again to sid, the id the report came with.
        inputHandler.bindService(sid, serviceBinder);
        inputHandler.setServerType(com.galsario.remote.utils.ServerTypes.toInputType(serverBean.macServerType));
        // Throttle input events unless the server reports capability 2
        if (!BitSetUtils.getBitOrDefault(sessionBuilder.sharedFlags, 2, true)) {
            inputHandler.setKeyInterval(65L);
        } else {
            inputHandler.setKeyInterval(0L);
        }
        channelManager.bind(sid, serviceBinder);
        // LiveData observers have to be added on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    return;
                }
                RemoteSession remote = (RemoteSession) session;
                // The recorder and video status are observed for this screen's target display
                // only. A failing target lookup skips both, but the rest of the block still runs.
                try {
                    int vid = mStreamMatcher.getTargetId();
                    RecorderViewModel recorder = remote.getRecorder(vid);
                    if (recorder != null) {
                        recorder.get().observeForever(recorderLive);
                    }
                    VideoOutputPlayer player = remote.obtainVideoOutput(vid);
                    if (player != null) {
                        remote.getVideoStatus(vid).observeForever(outputObserver);
                    }
                } catch (RuntimeException e) {
                    logger.warn("bindSession getSourceId exception:\n", e);
                }
                // A new gesture view model is made on each attach; onSessionDetached removes the
                // observer from the current one.
                gestureController = new GestureViewModel(gestureModeListener);
                gestureController.getMode().observeForever(gestureModeObserver);
                remote.getSessionViewModel().remoteSettingEnabled.postValue((Boolean) appSettings.get(28));
                remote.getSessionViewModel().clipboardDirection.observeForever(clipboardDirectionObserver);
                remote.getSessionViewModel().clipboardItem.observeForever(clipboardItemObserver);
                remote.getSessionViewModel().blankScreenState.observeForever(blankScreenMode);
                remote.getSessionViewModel().lockKbdState.observeForever(annotationLive);
                remote.getSessionViewModel().networkStatus.observeForever(networkStatusData);
                remote.getSessionViewModel().readyState.observeForever(statusObserver);
                remote.getSessionViewModel().micStatus.observeForever(hintLive);
                // The current audio limit is applied before the observer is added.
                qualityLive.onChanged(remote
                        .getSessionViewModel().audioVolumeState.getValue());
                remote.getSessionViewModel().audioVolumeState.observeForever(qualityLive);
                remote.getSessionViewModel().videoQualityState.observeForever(featureState);
                remote.getSessionViewModel().errorState.observeForever(errorLive);
                remote.getSessionViewModel().fpsState.observeForever(fpsObserver);
                // An FPS request goes to the computer through this screen's channel until it
                // detaches; the computer reports the applied rate in its settings.
                remote.getSessionViewModel().setFpsController(fps -> {
                    channelManager.setFps(fps);
                    return 0;
                });
                remote.getSessionViewModel().audioQualityState.observeForever(audioQualityObserver);
                remote.getSessionViewModel().viewerState.observeForever(annotationObserver);
                remote.getSessionViewModel().viewOnly.observeForever(viewOnlyObserver);
                FeatureViewModel.getInstance().get().observeForever(featureLiveData);
                // The feature toggle uses preference 11 for support sessions or 10 otherwise, with
                // true as the fallback, and is applied only when the toggle says it should be.
                boolean enabled = (Boolean) preferences.getValue(session.sessionOptions.isReadOnly() ? 11 : 10, Boolean.TRUE);
                if (remote.featureToggle.shouldApply(enabled)) {
                    remote.featureToggle.setEnabled(enabled);
                    remote.featureToggle.apply(enabled);
                }
                // With its ways set, the session joins the clipboard sync: clips go both ways.
                remote.clipboardManager.addSession(String.valueOf(session.sessionId), remote);
                ClipboardTracker.applyClipboardFlags(toolbar, session.sessionTracker);
                // For entries 10 and 12, addValue records the initial value and setValue the
                // current one. Entry 12's initial value is taken with getTrackingValue's flag
                // true, and its current value with false.
                session.sessionTracker.addValue(10, ClipboardTracker.mapSyncMode(toolbarView.getOutputMode()));
                session.sessionTracker.setValue(10, ClipboardTracker.mapSyncMode(toolbarView.getOutputMode()));
                session.sessionTracker.addValue(12, getTrackingValue(remote, true));
                session.sessionTracker.setValue(12, getTrackingValue(remote, false));
            }
        });
        return true;
    }

    /**
     * Undoes attachStream for a session that pauses, stops or goes away: the command and data
     * receivers, the session observers and the detector are released here, and the LiveData
     * observers on the main thread. Input and channel stay bound to sessionId.
     */
    @WorkerThread
    private void onSessionDetached(long sid, @Nullable BaseSession session) {
        logger.trace("sid:{} session:{}", Long.valueOf(sid), session);
        // The detector stops even when no session is left.
        detector.stop();
        if (session == null) {
            return;
        }
        // Releases the receivers, observables, listeners and event-bus registration that
        // attachStream added; the view mapper also forgets displayTracker here.
        RemoteSession remoteSession = (RemoteSession) session;
        recordingModel.unbindCommands(remoteSession.cmdReceiver);
        com.galsario.remote.session.receiver.DataMessageReceiver receiver = remoteSession.dataReceiver;
        audioModel.unbindData(receiver, trackpad.getPresenter());
        audioModel.unbindData(receiver, dataListener);
        audioModel.stopReceiver(receiver);
        remoteSession.getViewMapper().removeInfo(displayTracker);
        remoteSession.stateObservable.deleteObserver(stateObserver);
        remoteSession.stateObservable.deleteObserver(connectionObserver);
        remoteSession.displayObservable.deleteObserver(stateObserver);
        remoteSession.streamObservable.deleteObserver(stateObserver);
        remoteSession.mediaControl.removeFocusListener(mediaListener);
        remoteSession.mediaControl.getState().deleteObserver(voiceStateObserver);
        remoteSession.getEventBus().unregister(outputCallback);
        if ((Boolean) appSettings.get(25) ? serverBean.hasClipboardSync() : true) {
            remoteSession.mediaControl.getAudioSink(2).setStatusListener(null);
        }
        // LiveData observers may only be removed on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int vid = mStreamMatcher.getTargetId();
                    RecorderViewModel recorder = remoteSession.getRecorder(vid);
                    if (recorder != null) {
                        recorder.get().removeObserver(recorderLive);
                    }
                    VideoOutputPlayer player = remoteSession.getVideoOutput(vid);
                    if (player != null) {
                        remoteSession.getVideoStatus(vid).removeObserver(outputObserver);
                    }
                } catch (RuntimeException e) {
                    logger.warn("unbindSession getSourceId exception:\n", e);
                }
                if (gestureController != null) {
                    gestureController.getMode().removeObserver(gestureModeObserver);
                }
                remoteSession.getSessionViewModel().clipboardDirection.removeObserver(clipboardDirectionObserver);
                remoteSession.getSessionViewModel().clipboardItem.removeObserver(clipboardItemObserver);
                remoteSession.getSessionViewModel().blankScreenState.removeObserver(blankScreenMode);
                remoteSession.getSessionViewModel().lockKbdState.removeObserver(annotationLive);
                remoteSession.getSessionViewModel().networkStatus.removeObserver(networkStatusData);
                remoteSession.getSessionViewModel().readyState.removeObserver(statusObserver);
                remoteSession.getSessionViewModel().micStatus.removeObserver(hintLive);
                remoteSession.getSessionViewModel().audioVolumeState.removeObserver(qualityLive);
                remoteSession.getSessionViewModel().videoQualityState.removeObserver(featureState);
                remoteSession.getSessionViewModel().errorState.removeObserver(errorLive);
                remoteSession.getSessionViewModel().fpsState.removeObserver(fpsObserver);
                remoteSession.getSessionViewModel().setFpsController(null);
                remoteSession.getSessionViewModel().audioQualityState.removeObserver(audioQualityObserver);
                remoteSession.getSessionViewModel().viewerState.removeObserver(annotationObserver);
                remoteSession.getSessionViewModel().viewOnly.removeObserver(viewOnlyObserver);
                FeatureViewModel.getInstance().get().removeObserver(featureLiveData);
            }
        });
    }

    /**
     * Follows the service's status reports for this presenter's session: an initialised session is
     * started, a started one resumed, a resumed one attached, a paused one detached, and a stopped
     * or removed one detached and ended in the view.
     */
    private class SessionUpdateListener extends NoopSessionStateBinder {
        /**
         * Set once a stop has been handled. The service reports a disconnect as a stop and then
         * removes the session, and that removal must not end the view a second time.
         */
        private boolean stopped;

        @Override
        public void onSessionStatusChanged(long sid, BaseSession.SessionStatus status, BaseSession session) {
            onSessionUpdate(sid, status, session);
        }

        @Override
        public void onSessionRemoved(long connId) {
            // After a stop has been handled, a removal report is ignored.
            if (!stopped) {
                onSessionUpdate(connId, null);
            }
        }

        /**
         * The cloud's log id of this session: the session note is saved to it (updateSessionState).
         */
        @Override
        public void onSessionLog(long sid, long otlSessionId) {
            // The log id is stored only for this presenter's session and once a configuration
            // exists.
            if (sid == SessionPresenterImpl.this.sessionId && sessionBuilder != null) {
                sessionBuilder.setServerId(otlSessionId);
            }
        }

        /**
         * Package-private entry used by onServiceBound with a session that may be null, stopped or
         * already resumed.
         */
        void onSessionUpdate(long sid, @Nullable BaseSession session) {
            onSessionUpdate(sid, session != null ? session.status : null, session);
        }

        private void onSessionUpdate(long sid, @Nullable BaseSession.SessionStatus status, @Nullable BaseSession session) {
            logger.trace("sid:{}, status:{}", Long.valueOf(sid), status);
            // Reports for any other session id are dropped.
            if (sid != SessionPresenterImpl.this.sessionId) {
                logger.warn("onSessionUpdate mismatch sessionId:{}, mSessionId:{}", Long.valueOf(sid),
                        Long.valueOf(SessionPresenterImpl.this.sessionId));
                return;
            }
            // A session that is already gone is handled as a stop, which reports CANCELLED.
            if (session == null || status == null) {
                logger.warn("onSessionUpdate session had removed, sessionId:{}", Long.valueOf(sid));
                stopped = true;
                onSessionDetached(sid, null);
                dialogView.showSessionInfo(sid, null, SessionEofReason.CANCELLED);
                return;
            }
            switch (status) {
                // The statuses chain together: INITILIZED asks the service to start, START asks it
                // to resume, and RESUME attaches the stream. PAUSED detaches, and STOP detaches
                // and shows why the session ended.
                case STATUS_SESSION_INITILIZED:
                    serviceBinder.startSession(sid);
                    break;
                case STATUS_SESSION_START:
                    // Only a RemoteSession on a legacy server type asks for the toolbar keyboard.
                    if (session instanceof RemoteSession && session.server.isLegacyType()) {
                        eventHandler.obtainMessage(227).sendToTarget();
                    }
                    serviceBinder.resumeSession(sid);
                    break;
                case STATUS_SESSION_RESUME:
                    dialogView.showNotice(sid, session.deviceId);
                    // refreshToolbar queues the margin update (message 615) before the stream is
                    // attached.
                    refreshToolbar();
                    attachStream(sid, session);
                    break;
                case STATUS_SESSION_PAUSED:
                    onSessionDetached(sid, session);
                    break;
                case STATUS_SESSION_STOP:
                    stopped = true;
                    onSessionDetached(sid, session);
                    dialogView.showSessionInfo(sid, session.deviceId, session.getDisconnectReason());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Follows the connectors while the service is bound: when this computer's connector, which
     * reconnect retried, connects or gives up, the connecting overlay reconnect showed goes away.
     */
    private class ConnectionListener extends com.galsario.remote.service.NoopSessionBinder {
        @Override
        public void onStatusChanged(long builderId, com.galsario.remote.session.builder.SessionBuilder.BuilderStatus status,
                                    @NonNull com.galsario.remote.session.builder.SessionBuilder.BuilderResult result) {
            // Only success, STOPPED and FINISH reports are acted on. A matching server then hides
            // the overlay on the main thread.
            if (!status.isSuccess()
                    && com.galsario.remote.session.builder.SessionBuilder.BuilderStatus.STOPPED != status
                    && com.galsario.remote.session.builder.SessionBuilder.BuilderStatus.FINISH != status) {
                return;
            }
            ServerBean server = serviceBinder.getConnectorServer(builderId);
            // Servers are matched by Mac uid; a missing server on either side does nothing.
            if (server != null && serverBean != null && TextUtils.equals(server.getMacUid(), serverBean.getMacUid())) {
                eventHandler.post(statusOverlay::hide);
            }
        }
    }

    private ConnectionListener connectionListener;

    /**
     * Built with the presenter; neither this copy nor the old one calls a member of it, so it has
     * none.
     */
    private static final class LifecycleHelper {
    }

    /**
     * Built with the presenter; neither this copy nor the old one calls a member of it, so it has
     * none.
     */
    private static final class SessionCallbacks {
    }

    private SessionCallbacks sessionCallbacks;

    /**
     * Queues message 615 to recompute the toolbar margins.
     */
    private void refreshToolbar() {
        eventHandler.sendEmptyMessage(615);
    }

    @WorkerThread
    private void dispatchVideoChange(long sid, int vid, VideoContainer provider) {
        Runnable runnable = () -> attachVideoOutput(vid, provider);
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
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            eventHandler.post(runnable);
        }
    }

    /**
     * Returns true only when the mode changed. Null is rejected and the current mode kept.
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
        VideoOutputPlayer player = session.getVideoOutput(vid);
        if (player == null) {
            return;
        }
        com.galsario.remote.video.VideoPolicy policy =
                com.galsario.remote.video.DefaultVideoPolicySupplier.getVideoPolicyForFlag(context, true);
        if (!ObjectUtils.equals(policy, player.getPolicy())) {
            logger.debug("VideoOutputPlayer fallback, restart with new policy for vid:{}", Integer.valueOf(vid));
            player.stop();
            player.start(policy);
        }
    }

    @androidx.annotation.UiThread
    private void showHint(int index) {
        ServerBean bean = serverBean;
        int modeType;
        if (bean != null) {
            modeType = bean.getMacServerType();
        } else {
            modeType = 5;
        }
        SessionHintsDialogFragment.HintsDialogArgs.HintsDialogArgsBuilder optionBuilder = new SessionHintsDialogFragment.HintsDialogArgs.HintsDialogArgsBuilder();
        boolean hintsEnabled = (Boolean) appSettings.get(5);
        optionBuilder.setNeverShow(!hintsEnabled);
        // With hints on, types 13, 12, 0 and 1 get no hint and type 2 none while a recording runs;
        // the rest get the mode hint, page 0 for gesture or 1 for trackpad. With hints off a toast
        // names the mode instead. Other indices show nothing.
        if (index != 0) {
            if (index == 1 || index == 2) {
                if ((Boolean) appSettings.get(5)) {
                    if (13 == modeType || 12 == modeType || modeType == 0 || 1 == modeType) {
                        return;
                    }
                    if (2 == modeType && deviceInfo.isEnabled()) {
                        return;
                    }
                    optionBuilder.setMode(2).setIndex(index == 1 ? 0 : 1);
                    sessionView.showHint(optionBuilder.build(), getHintCallback());
                } else {
                    String msgTxt = (index == 1 ? SessionEventHandler.TouchMode.GESTURE_MODE
                            : SessionEventHandler.TouchMode.TRACKPAD_MODE).toString(context);
                    toastHelper.showTextWithBackground(msgTxt, R.drawable.ic_touch_mode);
                }
            }
        } else {
            optionBuilder.setMode(1).setIndex(0);
            sessionView.showHint(optionBuilder.build(), null);
        }
    }

    private ToolbarStates.StateHolder getServerInfoMap() {
        // Needs the toolbar that initView builds.
        return toolbar.getStateHolder();
    }

    /**
     * The limitation count is toolbar feature state 14 (row index), which decides whether the
     * limitations item shows. A toolbar built later reads the count through setRowIndex.
     */
    private void onLimitationsChanged(int count) {
        logger.trace("limitations:{}", count);
        if (toolbar != null) {
            toolbar.getStateHolder().set(14, count);
        }
    }

    private void showStateHint() {
        // State 9 value 1 shows the active hint, 3 the waiting hint, and anything else nothing.
        int value = (Integer) getServerInfoMap().get(9);
        logger.trace("state:{}", Integer.valueOf(value));
        if (value != 1) {
            if (value == 3) {
                sessionView.setPosition(R.string.state_hint_title, R.string.state_hint_waiting);
            }
        } else {
            sessionView.setPosition(R.string.state_hint_title, R.string.state_hint_active);
        }
    }

    private void scheduleHint() {
        // Needs a session with control info; otherwise nothing is shown or queued.
        BaseSession session = getSession();
        if (session == null) {
            return;
        }
        SessionControlInfo info = session.getSessionInfo();
        if (info == null) {
            return;
        }
        // The initial message shows once; autoStart marks it as shown.
        if (!info.autoStart) {
            info.autoStart = true;
            sessionView.showAlert(null, info.initMsg);
        }
        if (!info.warned) {
            // Remaining hint delay in ms: maxDuration less warnTime seconds,
            // minus the uptime since startTimeMillis. For example, maxDuration 30, warnTime
            // 10, with 5000 ms since startTimeMillis, gives 20000 - 5000 = 15000 ms. A negative result
            // means the moment has passed, and no hint message is queued.
            long delay = ((long) info.maxDuration - info.warnTime) * 1000 - (SystemClock.uptimeMillis() - info.startTimeMillis);
            if (delay >= 0L) {
                Message message = eventHandler.obtainMessage(701, info.warnMsg);
                eventHandler.sendMessageDelayed(message, delay);
            }
        }
    }

    private int getTrackingValue(RemoteSession sessionRef, boolean value) {
        // The tracking value comes from the clipboard item's content and direction as the view
        // model holds them; a missing item passes null content.
        clipboard.ClipboardState.Item item = sessionRef.getSessionViewModel().clipboardItem.getValue();
        return ClipboardTracker.resolveEnabled(item != null ? item.content : null,
                sessionRef.getSessionViewModel().clipboardDirection.getValue(), value);
    }

    /**
     * A change of the session's clipboard sync or share mode updates the current value of
     * tracking entry 12; its initial value stays the one taken at bind time.
     */
    private void onClipboardStateChanged() {
        BaseSession session = getSession();
        if (session instanceof RemoteSession) {
            session.sessionTracker.setValue(12, getTrackingValue((RemoteSession) session, false));
        }
    }

    /**
     * The weak network tip takes the network's weakness and signal level from the session's
     * network status; null (not reported yet) leaves the tip as it is.
     */
    private void onNetworkStatusChanged(@Nullable com.galsario.remote.session.NetworkMonitor.Status status) {
        logger.trace("network status:{}", status);
        if (status != null && netTipController != null) {
            netTipController.setEnabledLevel(status.weak, status.level);
        }
    }

    /**
     * The loading overlay shows while the session reports itself not ready and hides once it is
     * ready; null (not reported) leaves it as it is.
     */
    private void onConnectionStatusChanged(@Nullable Boolean ready) {
        logger.trace("session ready:{}", ready);
        if (ready != null) {
            setOverlayVisible(!ready);
        }
    }

    /**
     * The session's viewer (annotation) state: the same handling as annotationObserver.
     */
    private void onResourceChanged(@Nullable ResourceTypes.Resource resource) {
        annotationObserver.onChanged(resource);
    }

    private void updateSessionState() {
        FeatureManager manager = FeatureViewModel.getInstance().getCurrentFeatures();
        // The note is enabled by support permission 31 for support sessions or business permission
        // 30 otherwise. The key is sessionId, and the server id is the one onSessionLog stored.
        boolean enabled = sessionBuilder.isReadOnly() ? manager.hasSupportTeamPermission(31) : manager.checkTeamPermission("business_team", 30, false);
        long key = sessionId;
        long serverId = sessionBuilder.getServerId();
        sessionView.updateTimer(enabled, key, serverId);
    }

    private synchronized gesture.GestureCallback getNetworkClient() {
        // Built once and reused, with the large-screen gesture pad on tablets. initView stores the
        // result as zoomControl, so canvasContainer and zoomControl are the same object.
        if (canvasContainer == null) {
            canvasContainer = new canvas.CanvasContainer(com.galsario.remote.utils.ViewUtils.isTablet(context)
                    ? new gesturepad.LargeScreenGesturePad() : new gesturepad.DefaultGesturePad());
        }
        return canvasContainer;
    }

    /**
     * The toolbar's fullscreen control, outside a forced mode, reminds that a pinch zooms the
     * view.
     */
    private void showZoomHint() {
        toastHelper.showTextWithBackground(context.getString(R.string.toolbar_zoom_hint), R.drawable.hint_background);
    }

    /**
     * The session's display list, settings or sessions info changed (or an observer was just
     * added): the toolbar shows the new state, on the main thread.
     */
    private void onSessionStateChanged(Observable observable, Object arg) {
        // Runs on the main thread; nothing happens before initView builds sessionController.
        eventHandler.post(() -> {
            if (sessionController != null) {
                sessionController.update(observable, arg);
            }
        });
    }

    /**
     * The remote computer's monitors as the session's display list last reported them.
     */
    private MonitorInfo getMonitorInfo() {
        RemoteSession session = (RemoteSession) getSession();
        // Without a session an empty info is returned.
        if (session == null) {
            return new MonitorInfo(null, null);
        }
        return new MonitorInfo(session.stateObservable.getDisplays(), session.stateObservable.getActiveDisplay());
    }

    /**
     * Records a toolbar use in the session's feature tracker, which reports it when the session
     * ends. Without a session nothing is recorded.
     */
    private void trackEvent(int id, int value) {
        BaseSession session = getSession();
        if (session != null) {
            session.sessionTracker.setValue(id, value);
        }
    }

    /**
     * Counts one more occurrence of a session event (3: the poor-network tip was shown) in the
     * session's feature tracker.
     */
    private void notifyEvent(int id) {
        BaseSession session = getSession();
        if (session != null) {
            session.sessionTracker.incrementCount(id);
        }
    }

    /**
     * A new xpad bar sends its touches to the surface that is shown: the trackpad while it is
     * visible, the gesture pad otherwise, as gesture mode 6 does when the surface changes.
     */
    private void startXPad() {
        if (xpadBar == null) {
            return;
        }
        View.OnTouchListener listener = trackpad.isShown() ? trackpad.getTouchListener()
                : playerView.getGesturePad().getTouchListener();
        xpadBar.setTouchListener(listener);
    }

    /**
     * Connects to the computer again through its connector (the builder under this session's
     * id). With showConnecting the connecting overlay covers the screen until ConnectionListener
     * hears the connector connect or give up.
     */
    private void reconnect(boolean showConnecting) {
        logger.info("reconnect, showConnecting:{}", Boolean.valueOf(showConnecting));
        if (serverBean == null) {
            logger.warn("illegal state server is null, skip reconnect");
            return;
        }
        // Only a session that has a connector is reconnected; retryConnector gets the server and
        // 0.
        if (serviceBinder.getConnectorServer(sessionId) == null) {
            logger.warn("no connector for sessionId:{}, skip reconnect", Long.valueOf(sessionId));
            return;
        }
        if (showConnecting) {
            statusOverlay.show(context.getString(R.string.connecting));
        }
        serviceBinder.retryConnector(serverBean, 0);
    }

    /**
     * The control bar's mic button: mutes or unmutes the voice call's mic. The voice state change
     * then reaches message 801 through voiceStateObserver.
     */
    private void onKeyboardStatusChanged(Boolean muted) {
        BaseSession session = getSession();
        if (session == null || muted == null) {
            return;
        }
        ((RemoteSession) session).mediaControl.setMicEnabled(muted);
    }

    /**
     * The toolbar menu's session action: opens the session note.
     */
    private void onToolbarAction() {
        updateSessionState();
    }

    /**
     * The gesture pad's drag state: while a long press is held into a drag (the remote button
     * stays down) the toggle over the pad shows on.
     */
    private void onGesture(boolean dragging) {
        gestureOverlay.setActive(dragging);
    }

    /**
     * The session's hidden state follows the gesture pad's enabled state, as the pad followed it
     * in the old presenter.
     */
    private void onGestureEnabledChanged(boolean enabled) {
        deviceInfo.setHidden(enabled);
    }

    private void setViewState(boolean enabled) {
        // Forwards to the view's retry wrapper.
        sessionView.setRetryEnabledWrapper(enabled);
    }

    @androidx.annotation.UiThread
    private void switchAnnotation(int mode) {
        logger.debug("request switch annotation to:{}", Integer.valueOf(mode));
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, skip handle annotation");
            return;
        }
        session.getSessionViewModel().requestViewerMode(mode);
        if (1 == mode) {
            session.sessionTracker.incrementCount(3);
        } else if (2 == mode) {
            session.sessionTracker.incrementCount(4);
        }
    }

    private void setPanelVisible(boolean visible) {
        sessionView.setKeyboardVisible(visible);
    }

    @androidx.annotation.UiThread
    private void checkMicPermission(@NonNull BaseSession session) {
        RemoteSession realSession = (RemoteSession) session;
        // A voice call of another session holds the mic.
        if (realSession.mediaControl.isRecording()) {
            sessionView.setPosition(0, R.string.mic_already_on);
            return;
        }
        if (serverBean.isMicBlocked()) {
            sessionView.setPosition(0, R.string.mic_blocked_by_server);
            return;
        }
        if (((Integer) toolbar.getStateHolder().get(9)).intValue() == 8) {
            sessionView.setPosition(0, R.string.mic_blocked_by_toolbar);
            return;
        }
        FeatureManager fm = FeatureViewModel.getInstance().getCurrentFeatures();
        if (sessionBuilder.isReadOnly() ? !fm.hasSupportTeamPermission(41) : !fm.checkTeamPermission("business_team", 40, false)) {
            sessionView.setPosition(0, R.string.mic_not_in_plan);
            return;
        }
        // Here flag 6 falls back to false, so a missing flag blocks the call.
        if (!BitSetUtils.getBitOrDefault(sessionBuilder.sharedFlags, 6, false)) {
            sessionView.setPosition(0, R.string.mic_not_supported);
            return;
        }
        if (serverBean.isAudioSupported() && realSession.connectionInfo != null && realSession.connectionInfo.supports(3)) {
            session.sessionTracker.incrementCount(5);
            permissionManager.requestPermission(activity, 102,
                    new RuntimePermissionRequester(new String[]{"android.permission.RECORD_AUDIO"}, 102),
                    false).observeForever(permissionObserver);
            return;
        }
        sessionView.setPosition(0, R.string.mic_unavailable);
    }

    private void setItemEnabled(boolean enabled) {
        sessionView.setMenuEnabled(enabled);
    }

    @androidx.annotation.UiThread
    private void setMicEnabled(boolean enable) {
        logger.trace("enable:{}", Boolean.valueOf(enable));
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, call redirect mic");
            return;
        }
        if (enable) {
            permissionManager.requestPermission(activity, 103,
                    new RuntimePermissionRequester(new String[]{"android.permission.RECORD_AUDIO"}, 103),
                    false).observeForever(permissionObserver);
        } else {
            sendAudioCommand(0);
            com.galsario.remote.audio.AudioSink sink = session.mediaControl.getAudioSink(1);
            if (sink != null) {
                sink.close();
            }
        }
    }

    /**
     * The session's voice call stopped on the remote side's answer: 0 is a normal end, any other
     * reason means the call could not go on, which the user is told.
     */
    @androidx.annotation.UiThread
    private void onMediaStateChanged(int reason) {
        logger.debug("voice call stopped, reason:{}", Integer.valueOf(reason));
        // A non-zero reason tells the user the microphone is unavailable.
        if (reason != 0) {
            sessionView.setPosition(0, R.string.mic_unavailable);
        }
    }

    /**
     * Plays the remote computer's sound on this device, or stops playing it (quality menu).
     */
    private void setSoundRedirect(boolean redirect) {
        logger.trace("redirect:{}", Boolean.valueOf(redirect));
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, set sound redirect");
            return;
        }
        session.mediaControl.setAudioEnabled(redirect);
    }

    private void setOverlayVisible(boolean visible) {
        // Forwards to the view's loading indicator.
        sessionView.setLoadingVisible(visible);
    }

    private void setStreamEnabled(boolean enabled) {
        // Without an orientation helper nothing changes, including the toolbar's stored lock.
        logger.trace("");
        OrientationHelper helper = sessionHelper;
        if (helper != null) {
            if (enabled) {
                helper.lockOrientation();
            } else {
                helper.unlockOrientation();
            }
            toolbarView.setOrientationLocked(enabled);
        }
    }

    private void setIndicatorVisible(boolean visible) {
        // Forwards to the view's retry flag.
        sessionView.setRetryEnabled(visible);
    }

    private void handleSavedBundle(@Nullable Bundle arguments) {
        logger.trace("");
        // A null bundle is ignored. Otherwise the arguments are confirmed first when requireAuth
        // is set, and stored directly when it is not.
        if (arguments == null) {
            return;
        }
        ServerBeanArgs args = ServerBeanArgs.fromBundle(arguments);
        if (args.requireAuth) {
            sessionView.showRemoteInfo(args);
        } else {
            setRemoteInfo(args);
        }
    }

    private void setBadgeVisible(boolean visible) {
        // Forwards to the view's screen lock flag.
        sessionView.setScreenLocked(visible);
    }

    private void handleRestoredBundle(@Nullable Bundle arguments) {
        logger.trace("");
        // Same handling as handleSavedBundle: null is ignored, and requireAuth decides between
        // confirming and storing.
        if (arguments == null) {
            return;
        }
        ServerBeanArgs args = ServerBeanArgs.fromBundle(arguments);
        if (args.requireAuth) {
            sessionView.showRemoteInfo(args);
        } else {
            setRemoteInfo(args);
        }
    }

    private void setShortcutVisible(boolean visible) {
        sessionView.setOrientationOff(visible);
    }

    @androidx.annotation.UiThread
    private void handleRecording(boolean enable) {
        logger.trace("enable:{}", Boolean.valueOf(enable));
        RemoteSession session = (RemoteSession) getSession();
        RecorderViewModel viewModel = null;
        try {
            int vid = mStreamMatcher.getTargetId();
            if (session != null) {
                viewModel = session.obtainRecorder(vid, context);
            }
            if (viewModel != null) {
                viewModel.get().observeForever(recorderLive);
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
                        new RuntimePermissionRequester(permissions, 101), false).observeForever(permissionObserver);
            }
        } else if (viewModel != null) {
            stopRecording();
        }
    }

    private void showHintItem(int item, int state) {
        // Item 1 opens the settings dialog with SHOW_NEXT_ITEM and item 2 the help dialog with
        // HELP_HINT_FINISH, each set when state is 1. Item 3 opens the xpad dialog.
        switch (item) {
            case 1: {
                Bundle options = new Bundle();
                options.putBoolean("SHOW_NEXT_ITEM", 1 == state);
                sessionView.showSettingsDialog(hintDialog, options);
                break;
            }
            case 2: {
                Bundle options = new Bundle();
                options.putBoolean("HELP_HINT_FINISH", 1 == state);
                sessionView.showDialogFragment(hintDialog, options);
                break;
            }
            case 3:
                sessionView.showXpadDialog(null, null);
                break;
            default:
                logger.error("No this item");
                break;
        }
    }

    private ArrowKeyPad arrowKeyPad;

    private SessionView mSessionManager;

    private PanIconImageView gestureView;

    private ControlBarView mToolbarButtons;

    private NetTipController hintView2;

    private SparseCountTracker mPreferences;

    private KeyEventHandler.KeyCallback callback;

    private XPadPreferences xPadPreferences;

    private SessionOverlay dvmTester;

    private ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> toolbarGestureBus;

    private FeatureSetImpl featureSet;

    private FileTransferObservable sessionObservable;

    /**
     * Observes the canvas from initView on; onCreate removes it.
     */
    private final ViewportObserver sessionDelegate = new ViewportObserver();

    private ClientService.ServiceStatusListener serviceCallback;

    private ClientServiceConnection serviceBinder;

    private SessionUpdateListener sessionUpdateListener;

    private SessionToolbarCallback sessionCallback;

    /**
     * Set when a session start was asked for before the service connected; onServiceBound runs it
     * through onPendingStart once the session exists.
     */
    private boolean pendingStart;

    private void onPendingStart() {
        // The flag is cleared before the start, so one pending start runs once.
        logger.trace("sessionId:{}", Long.valueOf(sessionId));
        pendingStart = false;
        serviceBinder.startSession(sessionId);
    }

    /**
     * The cancel action of the UAC waiting overlays: waiting for the remote user's access is given
     * up by quitting the session, as the dialogs' neutral button does.
     */
    @Override
    public View.OnClickListener getUacListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quit(sessionId);
            }
        };
    }

    /**
     * Asks the remote side to blank or restore its screen. The result comes back through the
     * session view model's blankScreenState, which blankScreenMode observes.
     */
    private void onToggleBlankScreen(boolean blank) {
        logger.trace("blank:{}", Boolean.valueOf(blank));
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            logger.warn("illegal state session is null, skip handle blank screen");
            return;
        }
        session.getSessionViewModel().requestBlankScreen(blank);
    }

    /**
     * Shows or hides the cursor on the remote side through the cursor controller, and keeps the
     * toolbar preference in step so the choice is applied again on the next connect.
     */
    private void setShowRemoteCursor(boolean show) {
        logger.trace("show:{}", Boolean.valueOf(show));
        if (show) {
            remoteController.showCursor();
        } else {
            remoteController.hideCursor();
        }
        if (show != toolbarPrefs.isRemoteCursorEnabled()) {
            toolbarPrefs.setRemoteCursorEnabled(show);
        }
    }


    private SessionToolbar sessionController;

    // The toolbar's screen row follows the blank-screen state, locked while a request loads.
    private void onBlankScreenChanged(com.galsario.remote.session.SessionStates.StateHolder state) {
        if (state != null) {
            this.screenState.onChanged(new ToolbarResources.ScreenResource(state.state == com.galsario.remote.session.SessionStates.LoadState.LOADING,
                    state.secondaryFlag, state.primaryFlag));
        }
    }

    // Observes the keyboard lock state and reports lock failures to the user.
    private void updateInputMode(SessionStateContract.SessionStatus status) {
        if (status == null) {
            logger.warn("lockKbdObs: null mode, skip");
            return;
        }

        // Idle results 1 to 4 show their message. Any other idle level with flagA TRUE marks
        // tracker entry 2 as seen.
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
                    if (Boolean.TRUE == status.flagA) {
                        BaseSession session = getSession();

                        if (session != null) {
                            session.sessionTracker.markSeen(2);
                        }
                    }
                    break;
            }
        }

        ToolbarResources.ScreenResource next = new ToolbarResources.ScreenResource(status.state == SessionStateContract.LoadState.LOADING, status.flagA, status.flagB);

        // Every non-null report reaches the toolbar gesture bus, idle or loading.
        this.toolbarGestureBus.onChanged(next);
    }

    private void updateStreamMode(int _mode) {
        deviceInfo.setLevel(_mode);
    }

    private void applyAudioQualityLimit(SessionContract.SessionPolicy policy) {
        // Keeps limitation 2 in step with the policy, publishes the toolbar resource from the
        // current quality, and forces an idle quality above the limit down. The limit is worked
        // out as in audioQualityObserver: feature 2 with no policy maximum gives 2, so an idle
        // quality of index 3 requests index 2, forced.
        if (policy == null) {
            this.logger.warn("audioMaxQualityObs: null mode, skip");
            return;
        }
        final RemoteSession session = (RemoteSession) getSession();

        if (policy.isConcurrentLimited()) {
            this.featureSet.add(2);
        } else {
            this.featureSet.remove(2);
        }
        SessionContract.AudioResource audioResource = null;

        if (session != null) {
            audioResource = session.getSessionViewModel().audioQualityState.getValue();
        }

        FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeatures();
        int subscriptionStatus = featureManager != null ? featureManager.getSubscriptionStatusA() : 0;

        ToolbarResources.AudioResource audioState = new ToolbarResources.AudioResource(audioResource != null && audioResource.state == SessionContract.ResourceState.LOADING, audioResource != null ? audioResource.request : null, audioResource != null ? audioResource.format : null, policy, subscriptionStatus);

        audioQualityData.onChanged(audioState);

        if (audioResource != null) {
            Integer maxQuality = policy.getFeatMax();
            Integer policyMax = policy.getPolicyMax();

            if (maxQuality != null && policyMax != null) {
                maxQuality = Integer.valueOf(Math.min(maxQuality.intValue(), policyMax.intValue()));
            } else if (maxQuality == null) {
                maxQuality = policyMax;
            }
            if (maxQuality != null && audioResource.format != null && audioResource.state == SessionContract.ResourceState.IDLE) {
                AudioQuality currentQuality = AudioQuality.fromFormat(audioResource.format, null);
                if (currentQuality != null && currentQuality.index > maxQuality.intValue() && session != null) {
                    AudioQuality newQuality = AudioQuality.fromIndex(maxQuality, null);

                    if (newQuality != null) {
                        this.logger.info("Try to force downgrade the Audio Quality from {} to {} due to policy limitation", Integer.valueOf(currentQuality.index), Integer.valueOf(newQuality.index));

                        session.getSessionViewModel().requestAudioQuality(newQuality.format, newQuality.index, true);
                    }
                }
            }
        }
    }

    private void handleCommand(int command) {
        // Called by the motion dispatcher. Command 9 also reports displayId to the channel, and
        // any command pauses the trackpad. Without a trackpad nothing happens.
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
        // Direction on selects input mode 3, off selects mode 2.
        inputState.setMode(_enable ? 3 : 2);
    }

    /**
     * Maps the incoming gesture mode to an input handler mode: trackpad (2) becomes stylus (2),
     * view-only (4) becomes none (4), 5 becomes 1, and anything else becomes 0.
     */
    private void setTouchMode(int _mode) {
        switch (_mode) {
            case 2:
                inputState.setMode(2);
                return;

            case 4:
                inputState.setMode(4);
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
        // The tracker always takes the new id; the rest runs only when the id changes.
        displayTracker.setDisplayId(_displayId);

        if (this.displayId == null || this.displayId.intValue() != _displayId) {
            logger.info("<Session>, update DisplayId {} to {}", this.displayId, Integer.valueOf(_displayId));

            this.displayId = Integer.valueOf(_displayId);

            Integer oldTargetId = null;
            try {
                oldTargetId = this.mStreamMatcher.getTargetId();
            } catch (Exception ignored) {
            }

            // Moving the matcher to the new display can change the target video, and only then are
            // the outputs swapped.
            Integer newTargetId = this.mStreamMatcher.setDisplayId(_displayId).getTargetId();

            if (!ObjectUtils.equals(oldTargetId, newTargetId)) {
                final RemoteSession session = (RemoteSession) getSession();
                if (session == null) {
                    return;
                }
                // The old output is stopped and detached. A recorder on it is stopped and
                // detached, and if a recording was running it is started again on the new target.
                if (oldTargetId != null) {
                    VideoOutputPlayer oldPlayer = session.getVideoOutput(oldTargetId);

                    if (oldPlayer != null) {
                        logger.debug("Current vid changed from {} to {}, VideoOutputPlayer stop for vid:{}", oldTargetId, newTargetId, oldTargetId);
                        oldPlayer.stop();
                    }

                    dispatchVideoUpdate(this.sessionId, oldTargetId.intValue(), this.videoConfig);
                    boolean enabled = deviceInfo.isEnabled();
                    RecorderViewModel recorder = session.getRecorder(oldTargetId);

                    if (recorder != null) {
                        recorder.stop();
                        this.channelManager.setVideoEnabled(false);
                        session.detachComponent(oldTargetId, recorder);
                    }
                    if (enabled) {
                        startRecording();
                    }
                }
                VideoOutputPlayer newPlayer = session.getVideoOutput(newTargetId);

                // The new output starts with its policy or the default and is observed so it
                // attaches on STARTED. With no output yet, outputCallback picks it up once its
                // stream starts.
                if (newPlayer != null) {
                    VideoPolicy policy = newPlayer.getPolicy();
                    if (policy == null) {
                        policy = DefaultVideoPolicySupplier.getVideoPolicy(this.context);
                    }

                    logger.debug("Current vid changed from {} to {}, VideoOutputPlayer restart for vid:{}", oldTargetId, newTargetId, newTargetId);
                    newPlayer.start(policy);
                    session.getVideoStatus(newTargetId).observeForever(this.outputObserver);

                    return;
                }

                logger.warn("delay to resume video stream {} until VideoClient.Callback get a status changed", newTargetId);
            }
        }
    }

    private static Recorder.MediaFileInfo createRecorderConfig(RollingFileConfig _config, SessionRecOption _o) {
        // The media file info names the active rolling file, with the option's relative path and
        // type video/mp4.
        RollingFileConfig.RollingFileInfo activeFile = _config.getActiveFile();
        return new Recorder.MediaFileInfo(activeFile.filename, _o.relativePath, "video/mp4", activeFile.fullPath);
    }

    private void handlePermissionResult(@Nullable PermissionResource.PermissionStatus status, int requestCode) {
        // Acts only while the session is a RemoteSession. The session manager and the control bar
        // are told of every non-null status after the switch.
        if (status == null) {
            return;
        }

        if (getSession() != null && getSession() instanceof RemoteSession) {

            RemoteSession session = (RemoteSession) getSession();

            switch (status) {
                case GRANT:
                    // Code 103 grants the voice microphone: sink 1 is configured for voice
                    // communication and opened, then audio command 1 is sent. Code 104 configures
                    // and opens sink 2 as a plain microphone.
                    if (requestCode == 103) {
                        AudioSink controller = session.mediaControl.getAudioSink(1);
                        AudioFormat audioFormat = new AudioFormat(48000, 16, 960, 1, 2);
                        controller.configure(audioFormat, AudioSourceType.VOICE_COMMUNICATION);
                        controller.open();

                        sendAudioCommand(1);
                        break;
                    }
                    if (requestCode == 104) {
                        AudioSink controller = session.mediaControl.getAudioSink(2);
                        AudioFormat audioFormat = new AudioFormat(48000, 16, 960, 1, 2);
                        controller.configure(audioFormat, AudioSourceType.MIC);
                        controller.open();
                        break;
                    }
                    if (requestCode == 102) {
                        // For request 102, a running voice call is ended. Otherwise the call is
                        // started and the voice toolbar is registered as an observer on its status.
                        if (session.mediaControl.isVoiceEnabled()) {
                            session.mediaControl.setVoiceEnabled(false);
                            break;
                        }
                        session.mediaControl.getAudioStatus().getContext().addObserver(connectionMonitor);
                    }
                    break;
                case DENY:
                    // A denied 103 sends audio command 0. Never-ask also shows the request's
                    // status icon.
                    if (requestCode == 103) {
                        sendAudioCommand(0);
                    }
                    break;
                case DENY_NEVER_ASK:
                    if (requestCode == 103) {
                        sendAudioCommand(0);
                    }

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

        QualityState state = this.connectState;
        // Example: 2500 in ST_INIT moves to ST_TOAST, queues message 217 with 2500 and restarts
        // the detector with 3000. 400 in ST_TOAST returns to ST_INIT, hides the tip through 218
        // and restarts the detector with 360000. Values from 500 to 2000 change nothing,
        // ST_DISABLE ignores every value, and app setting 29 off skips all of it.
        if (state == QualityState.ST_INIT && currentValue > 2000) {
            this.connectState = QualityState.ST_TOAST;
            this.detector.stop();

            netTipController.setEnabledLevel(NetworkUtils.isWifiWeak(this.context), NetworkUtils.getWifiRssi(this.context));

            Handler handler = this.eventHandler;
            handler.sendMessage(handler.obtainMessage(217, Integer.valueOf(currentValue)));

            this.detector.start((v, t) -> checkToastState(v, t), 3000L);
            return;
        }
        if (state == QualityState.ST_TOAST && currentValue < 500) {
            this.connectState = QualityState.ST_INIT;
            this.detector.stop();

            this.eventHandler.sendEmptyMessage(218);
            this.detector.start((v, t) -> checkToastState(v, t), 360000L);
        }
    }

    private void onPermissionResult(@Nullable PermissionResource.PermissionStatus status) {
        // The storage permission result (101): a grant starts recording, and never-ask shows the
        // status icon.
        if (status == null) {
            return;
        }

        switch (status) {
            case GRANT:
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
        // Sends command type 29 with the two parameters and plugin 0; getDismissListener sends 0
        // and 1.
        SessionCmdBean bean = new SessionCmdBean();
        bean.setPluginId((short) 0);
        bean.setMsgType((short) 29);
        bean.setWparam(optionB);
        bean.setLparam(optionC);
        this.channelManager.sendCommand(bean);
    }

    private void sendAudioCommand(int optionC) {
        // Sends command type 32 with wparam 5 and the given lparam: 1 after the voice microphone
        // opens, and 0 when it is denied or turned off.
        SessionCmdBean bean = new SessionCmdBean();
        bean.setPluginId((short) 0);
        bean.setMsgType((short) 32);
        bean.setWparam(5);
        bean.setLparam(optionC);
        this.channelManager.sendCommand(bean);
    }

    @Override
    public void setRemoteInfo(ServerBeanArgs _args) {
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
                eventHandler.obtainMessage(508, category, position).sendToTarget();
            }
        };
    }

    /**
     * The xpad guide is the xpad help dialog; picking an entry confirms the guide listener.
     */
    private XpadHelpDialogFragment.ItemSelectListener getXPadGuideCallback() {
        return (action, position) -> xpadGuideListener.onConfirm(action, position);
    }

    @Override
    public void onDestroyContext(Context context) {
        this.logger.trace("this:{}", this);
        this.serviceBinder.unbindService(context);
        this.sessionObservable.deleteObserver(this.mSessionManager);
        this.deviceInfo.deleteObserver(this.mSessionManager);
        this.actionHandler.deleteObserver(this.mSessionManager);
    }

    /**
     * Must be set before initView, which passes it to the key handler; a later call only stores
     * it.
     */
    public void setKeyCallback(KeyEventHandler.KeyCallback keyCallback) {
        this.callback = keyCallback;
    }

    int getTopOffset() {
        // Applies only in multi-window mode on API levels above 24: the result is the top of the
        // third ancestor above the content view. Any missing link, and every other case, gives 0.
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
        // Goes through message 106 on the handler.
        this.eventHandler.obtainMessage(106, Integer.valueOf(messageId)).sendToTarget();
    }

    public boolean isSessionReady() {
        return this.isFullscreen;
    }

    @Override
    public void onCreate(Context context2) {
        logger.trace("this:{}, mIsFinishing:{}, mIsSessionQuit:{}", this, Boolean.valueOf(this.mIsFinishing), Boolean.valueOf(this.mIsSessionQuit));

        if (this.mIsFinishing) {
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
    public boolean onBackPressed() {
        if (this.widgetView.closeIfShown()) {
            return true;
        }

        if (!this.keyboardController.canHandle(SessionInputController.ToolbarMode.SYSTEM)
                && !this.keyboardController.canHandle(SessionInputController.ToolbarMode.TOOLBAR)
                && !this.keyboardController.canHandle(SessionInputController.ToolbarMode.CUSTOMIZED)) {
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
        return this.serviceBinder.getSessionById(this.sessionId);
    }

    @Override
    public void quit(long sessionId) {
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
    public void setSessionParams(@NonNull SessionPresenter.SessionParams params) {
        logger.trace("");

        if (this.sessionId != params.timestamp) {
            this.sessionId = params.timestamp;
            this.pendingStart = true;

            this.serverBean = params.serverBean;
            this.serverInfo = params.serverInfo;
            this.sessionBuilder = params.sessionConfig;
            this.connectionInfo = params.account;
            this.displayId = params.sessionId;
            this.hasStarted = params.autoConnect;
            this.backgrounded = params.readOnly;
            this.isAudioActive = params.gestureEnabled;
            // The main window registers the mode commands, and a gesture launch turns the pad on,
            // once the stream is attached.
            this.launchOptions = new launch.LaunchOptions(params.autoConnect, params.gestureEnabled);
            // Multi mode is the inverse of gestureEnabled, single display is set for server info
            // type 5, and the matcher's enabled flag follows the server's multiVideoStream
            // setting.
            this.mStreamMatcher = new VideoStreamMatcher.VideoStreamMatcherBuilder().setDisplayId(params.sessionId).setMultiMode(!this.isAudioActive).setSingleDisplay(5 == this.serverInfo.type).setEnabled(this.serverInfo.multiVideoStream).build();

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
        if (activity == null) {
            return;
        }

        this.activity = activity;
        this.windowManagerRef = new WeakReference<>(activity.getWindowManager());

        this.sessionHelper = new OrientationHelper(activity);

        setStreamEnabled(this.toolbarView.isOrientationLocked());

        if (this.keyboardController != null) {
            this.keyboardController.attachActivity(activity);
        }
        this.eventDispatcher.attach(activity);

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
        // The fragment's onStart: the session that onRelease paused resumes, unless it was backgrounded.
        if (!this.backgrounded) {
            this.serviceBinder.resumeSession(this.sessionId);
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
            this.channelManager.handleResult(this.hasStarted ? this.mainDisplayId : this.displayId.intValue());
        }
    }

    @Override
    public void setMuted(boolean muted) {
        this.playerView.setVisibility(muted ? View.GONE : View.VISIBLE);
    }
    private Activity mActivity;
    /**
     * Saved and restored with the screen state; onCreate returns early while mIsFinishing is set.
     */
    private boolean mIsSessionQuit;
    private boolean mIsFinishing;
    /**
     * Built in initView from the session's read-only flag and the preferences; it supplies the
     * recording option.
     */
    private SessionRecOption.RecOptionProvider recOptionProvider;
    private Integer pendingIndex;
    private boolean sessionStarted;
    private int mIndex;
    private ArrowKeyPad controlPanel;
    private WidgetManager widgetContainer;
    private PanIconImageView panIconView;
    private ToggleImageView gestureOverlay;
    private ToolbarState toolbarState;
    /**
     * The team-permission part of recording access, without the team-type fallback.
     */
    private boolean recordingPermitted;
    /**
     * The touch layer over playerView. The xpad bar and the whiteboard bring it to the front, and
     * it saves and restores its own state.
     */
    private TouchLayout controlListener;
    /**
     * The same canvas as canvasContainer.
     */
    private GestureCallback zoomControl;
    private KeyEventHandler keyEventHandler;
    private SparseCountTracker zoomTracker;
    private ToolbarStateListener keyboardSettings;
    private final Logger mLogger = LoggerFactory.getLogger("ST-SessionView");
    private final MotionListeners.GenericMotionWrapper motionListener = new MotionDispatcher();
    private final StatusOverlay statusOverlay = new StatusOverlay();
    private final VoiceToolbar voiceToolbar = new VoiceToolbar();
    private boolean mIsSmoothVideo = false;
    private boolean mWindowHasFocus = false;
    private boolean mResumeAudioWhenHasFocus = false;
    private final ObservableSettings sessionSettings = new ObservableSettings();
    private long mSessionId = -1L;
    private final SessionCmdReceiver cmdReceiver = new SessionCmdReceiverModel();
    private final SessionDataReceiver dataReceiver = new SessionDataReceiverModel();
    private QualityState detectorState = QualityState.ST_INIT;
    /**
     * Input panel height changes move the session toolbar.
     */
    private InputPanel.OnHeightChangeListener heightChangeListener = new InputPanel.OnHeightChangeListener() {
        @Override
        public void onHeightChanged(int height, int keyboardHeight) {
            sessionController.setPosition(height, keyboardHeight);
        }
    };
    /**
     * Chat text is sent for the current sessionId.
     */
    private final InputPanel.OnSendListener sendListener = new InputPanel.OnSendListener() {
        @Override
        public void onSend(String message) {
            serviceBinder.sendSessionChatMessage(sessionId, message);
        }
    };
    private int defaultWidth;
    private int defaultHeight;
    private AudioSink.StatusListener audioStatusListener;
    private MicClient.MicStatusListener micStatusListener;
    private SessionController.Listener controllerListener;
    private ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> screenResources;
    private ToolbarResources.ResourceObservable<ToolbarResources.PairResource> audioResources;
    private ClientServiceConnection mServiceBinder;
    private final Context mContext;

    @Override
    public DialogInterface.OnClickListener getNeutralListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SessionPresenterImpl.this.quit(SessionPresenterImpl.this.sessionId);
            }
        };
    }

    @Override
    public void detachActivity(Activity activity) {
        mLogger.trace("");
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
        permissionManager = null;
    }

    @Override
    public void onStart(Context context) {
        mLogger.trace("this:{}", this);
        serviceBinder.bindService(context);
        sessionView.addView(playerView);
        sessionObservable.addObserver(sessionController);
        deviceInfo.addObserver(sessionController);
        if (mToolbarButtons != null) {
            deviceInfo.addObserver(mToolbarButtons);
        }
        sessionSettings.addObserver(sessionController);
        eventHandler.sendEmptyMessageDelayed(700, 50L);
    }

    @Override
    public void onRestoreState(Context context, Bundle bundle) {
        mLogger.trace("");
        // The fragment's onSaveInstanceState. Every key written here must match the key read in
        // onSaveState (the new screen's onViewCreated). The settings
        // object is stored whole under its class's simple name.
        bundle.putSerializable(ObservableSettings.class.getSimpleName(), sessionSettings);
        bundle.putBoolean("mIsSmoothVideo", mIsSmoothVideo);
        bundle.putBoolean("mWindowHasFocus", mWindowHasFocus);
        bundle.putBoolean("mResumeAudioWhenHasFocus", mResumeAudioWhenHasFocus);
        bundle.putBoolean("mIsSessionQuit", mIsSessionQuit);
        bundle.putBoolean("mIsFinishing", mIsFinishing);
        controlListener.saveState(bundle);
        sessionController.saveState(bundle);
        // The xpad bar is saved only while visible and the board only while attached; onSaveState
        // reads the same keys.
        if (xpadBar != null && xpadBar.isVisible()) {
            bundle.putBoolean("isXPadEnable", true);
            xpadBar.saveState(bundle);
        }
        if (whiteboard != null && whiteboard.isAttached()) {
            bundle.putBoolean("isWBEnable", true);
            whiteboard.saveState(bundle);
        }
    }

    @Override
    public boolean isReady() {
        return isAudioActive;
    }

    @Override
    public void onSaveState(Context context, Bundle bundle) {
        mLogger.trace("");
        ObservableSettings saved = (ObservableSettings) bundle.getSerializable(ObservableSettings.class.getSimpleName());
        if (saved != null) {
            sessionSettings.copyFrom(saved);
        }
        mIsSmoothVideo = bundle.getBoolean("mIsSmoothVideo");
        mWindowHasFocus = bundle.getBoolean("mWindowHasFocus");
        mResumeAudioWhenHasFocus = bundle.getBoolean("mResumeAudioWhenHasFocus");
        mIsSessionQuit = bundle.getBoolean("mIsSessionQuit");
        mIsFinishing = bundle.getBoolean("mIsFinishing");
        controlListener.restoreState(bundle);
        sessionController.restoreState(bundle);
        if (bundle.getBoolean("isXPadEnable", false)) {
            if (xpadBar == null) {
                xpadBar = new XPadToolbar(context, playerView, eventHandler, serverInfo, channelManager, inputHandler);
                controlListener.bringToFront();
            }
            xpadBar.show();
        }
        if (bundle.getBoolean("isWBEnable", false)) {
            if (whiteboard == null) {
                whiteboard = new WhiteboardPresenter(playerView, zoomControl, serverInfo, channelManager, inputHandler);
                controlListener.bringToFront();
                whiteboard.setCommandModeListener(whiteboardListener);
                whiteboard.setCallbackHandler(eventHandler);
                if (getSession() != null) {
                    whiteboard.setVideoSink(((RemoteSession) getSession()).videoSink);
                    whiteboard.setAudioSink(((RemoteSession) getSession()).mediaControl.playbackClient);
                }
            }
            // Message 601 with no delay runs after this method returns, once the board has
            // restored its state.
            eventHandler.sendEmptyMessageDelayed(601, 0L);
            whiteboard.restoreState(bundle);
        }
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

    /**
     * Registered on the session's state observable in attachStream and removed in
     * onSessionDetached.
     */
    public void setConnectionObserver(Observer observer) {
        connectionObserver = observer;
    }

    @Override
    public boolean initView(Context context, ViewGroup root) {
        mLogger.trace("this:{}", this);
        ServerBean bean = serverBean;
        if (bean != null && serverInfo != null) {
            int serverType = bean.getMacServerType();
            String serverName = serverBean.getMacName();
            mLogger.trace("stype:{}", serverType);
            appSettings = ((AppComponent) context.getApplicationContext()).getPreferences(null);
            sharedPreferences = appSettings.getSharedPreferences();
            xpadPreferences = new XPadPreferences(sharedPreferences);
            AccountItem account = ((AppComponent) mContext.getApplicationContext()).getAccount();
            preferences = appSettings.createPreferenceStore(mContext, account);
            mLogger.info("server_info: version:{}, type:{}, resolution:{}x{}", serverInfo.versionStr(),
                    Platform.fromType(serverInfo.type), serverInfo.width, serverInfo.height);
            HotkeyManager.getInstance().start();
            // The canvas is shared by the player view, the trackpad and the pan icon, and is
            // observed by the viewport observer.
            zoomControl = getNetworkClient();
            zoomControl.addObserver(sessionDelegate);
            zoomTracker = new SparseCountTracker(zoomControl);
            playerView = new InputLayout(context, serverInfo.type, zoomControl, inputHandler);
            playerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(playerView, params);
            playerView.setFocusable(true);
            playerView.setFocusableInTouchMode(true);
            playerView.requestFocus();
            ((MotionDispatcher) motionListener).setTarget(command -> handleCommand(command));
            motionListener.setListener(inputFactory.get());
            playerView.setOnGenericMotionListener(motionListener);
            widgetView = new WidgetManager(context, playerView, eventHandler, sharedPreferences);
            trackpad = new TrackpadPanel(eventHandler, new TrackpadPreferences(sharedPreferences));
            remoteController = new CursorController(channelManager);
            trackpad.setRemoteSession(remoteController);
            trackpad.initialize(playerView, serverInfo, zoomControl, zoomTracker, sharedPreferences, inputHandler);
            eventDispatcher.setListener(activitySizeListener);
            controlListener = new TouchLayout(context, event -> dispatchTouch(event));
            recOptionProvider = new UserPrefsRecOptionProvider(sessionBuilder.isReadOnly(), preferences);

            boolean canConnectDirectly = serverBean.canConnectDirectly();
            // a type 3 host needs version 3.3.8.0 or later for a direct connection
            if (canConnectDirectly && serverType == 3) {
                if (-1 != VersionUtils.compareVersions(serverInfo.versionStr(), "3.3.8.0")) {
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
            try {
                policyCapability = policy.getFeaturePolicy().getVideoProfile(sessionBuilder.isReadOnly());
            } catch (Exception ignored) {
            }
            // allowed by the user's features and, if present, by the device policy
            boolean capabilityAllowed = userCapability != null && userCapability.isEnabled(0)
                    && (policyCapability == null || policyCapability.isEnabled(0));

            boolean isTeamMode = (Boolean) appSettings.get(25);
            // Read-only sessions get controlMode 1. With control allowed, a team-mode server
            // without clipboard sync gets 2 and anything else 0. Without control on a session that
            // is not read-only, the quality resource also gets subscription status F.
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
            if (controlAllowed) {
                controlMode = !hostAllowed ? 2 : 0;
            } else {
                if (!sessionBuilder.isReadOnly()) {
                    qualityResources.onChanged(new ToolbarResources.QualityResource(features.getSubscriptionStatusF()));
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
            // App setting 17 gives volumeMode 2. Otherwise setting 16 off or policy flag 21 gives
            // 0, a missing share permission or host flag 4 gives 1, and the rest get 2.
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
            // Recording needs team permission 31 for support sessions or 30 otherwise.
            // recordingPermitted keeps that result, and a matching team type also allows
            // recording.
            if (sessionBuilder.isReadOnly()) {
                recordingAllowed = features.anyTeamHasPermission(31);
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

            BitSetFlags featOp = serverInfo.getFeatOp();
            if (!(BitSetUtils.getBitOrDefault(flags, 18, true) && BitSetUtils.getBitOrDefault(flags, 19, true))) {
                featureSet.add(1);
            } else {
                featureSet.remove(1);
            }
            audioResources.onChanged(new ToolbarResources.PairResource(BitSetUtils.getBitOrDefault(flags, 18, true),
                    BitSetUtils.getBitOrDefault(flags, 19, true)));

            boolean policyLimited;
            // A null policy, feature policy or remote-control flag all count as false. When true,
            // the monitor subscription status passed on is 0.
            if (policy != null && policy.getFeaturePolicy() != null && policy.getFeaturePolicy().remoteControl != null
                    && policy.getFeaturePolicy().remoteControl) {
                policyLimited = true;
            } else {
                policyLimited = false;
            }
            policyState.onChanged(new ToolbarResources.MonitorResource(policyLimited,
                    policyLimited ? 0 : features.getSubscriptionStatusH()));

            // Without control the touch mode item is allowed; with control, shared flag 5 decides.
            boolean touchModeAllowed = BitSetUtils.getBitOrDefault(flags, 5, true);
            boolean touchModeEnabled = !controlAllowed ? true : touchModeAllowed;

            // The limitation count at build time becomes the row index; later counts reach the
            // toolbar through onLimitationsChanged.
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
                    .setPinnedState(FeatureViewModel.getInstance().getCurrentFeatures().isXpadEnabled())
                    .setAudio(!sessionBuilder.enabled)
                    .setHidden(capabilityAllowed)
                    .setPinned(canConnectDirectly)
                    .setMirror(serverBean.isSpecialServer())
                    .setRecord(serverBean.isNewSessionCapable())
                    .setDual(sessionBuilder.isReadOnly())
                    .setCompact(sessionBuilder.isViewOnly())
                    .setOverlay(serverBean.isDirectMode())
                    .setBlur(serverBean.isProxyMode())
                    .setTilt(serverBean.isLegacyType())
                    .setKeyboard(KeyboardUtils.hasHardwareKeyboard(context))
                    .setVolume(volumeMode)
                    .setShadow(recordingManaged)
                    .setPending2(recordingAllowed)
                    .setLocked(connectionInfo.enabled && featOp.isEnabled(BitSetFlags.FLAG_0))
                    .setSidebar(BitSetUtils.getBitOrDefault(flags, 2, true))
                    .setRowIndex(featureSet.getFeatures().length)
                    .setExpanded(policyLimited)
                    .setRotated((Boolean) appSettings.get(24))
                    .setScrollable((Boolean) appSettings.get(27) && serverInfo.getFeatOp().isEnabled(17))
                    .build();

            toolbarPrefs = new ToolbarStateProvider(sharedPreferences);
            // One set of stored toolbar preferences, read under all three names.
            toolbarState = toolbarPrefs;
            toolbarView = toolbarPrefs;
            // The chat panel reports its height to the session toolbar and sends text to the
            // session's chat.
            widgetHost = new InputPanel(context, controlListener);
            widgetHost.setHeightListener(heightChangeListener);
            widgetHost.setSendListener(sendListener);
            // The session toolbar; mSessionManager refers to the same object.
            sessionController = new SessionToolbar(context, controlListener, eventHandler, serverType,
                    sessionBuilder.isReadOnly(), serverBean, trackpad, toolbar, toolbarState, channelManager,
                    inputHandler, toolbarStates);
            sessionController.setToolbarVisible(true);
            mSessionManager = sessionController;
            sessionController.setToggleListener(this.controllerStateCallback);
            // Legacy servers get the control bar and an enabled gesture pad, whose enabled state
            // is mirrored into deviceInfo's hidden flag.
            if (serverBean.isLegacyType()) {
                BitSetFlags featAr = serverInfo.getFeatAr();
                mToolbarButtons = new ControlBarView(mContext, controlListener, eventHandler,
                        featAr.isEnabled(BitSetFlags.FLAG_1), featAr.isEnabled(BitSetFlags.FLAG_2));
                playerView.getGesturePad().setEnabled(true).setOnEnabledListener(enabled -> onGestureEnabledChanged(enabled));
            }
            // The input mode and the gesture and touch settings come from the stored toolbar
            // state. The same one-finger pan is pushed to deviceInfo as its pan mode so its
            // observers start with matching values.
            inputState.setMode(toolbarState.getInputMode());
            playerView.getGesturePad().setCallback(gesture -> onGesture(gesture));
            playerView.getGesturePad().setRemotePinch(toolbarState.isPinchEnabled())
                    .setOneFingerPan(toolbarState.isOneFingerPanEnabled()).applySettings();
            deviceInfo.setPanMode(toolbarState.isOneFingerPanEnabled());
            keyboardSettings = new SharedPrefKeyboardSettings(sharedPreferences);
            SoftKeyboardInput softKeyboard = new SoftKeyboardInput(inputHandler);
            keyEventHandler = new KeyEventHandler(sessionController.setOnKeyListener(softKeyboard), inputHandler);
            keyEventHandler.setCallback(callback);
            // Server types 3, 4, 5, 10 and 11 turn on shortcut and modifier handling.
            boolean hostKeyMap = serverType == 3 || serverType == 5 || serverType == 10
                    || serverType == 11 || serverType == 4;
            keyEventHandler.setShortcutEnabled(hostKeyMap);
            keyEventHandler.setModifierEnabled(hostKeyMap);
            playerView.setOnKeyListener(keyEventHandler);
            playerView.setSoftkeyboard(softKeyboard);
            arrowKeyPad = new ArrowKeyPad(mContext, playerView, toolbarState.getPrimaryWidget(), inputHandler);
            scrollBar = new ScrollbarPanel(mContext, playerView, toolbarState.getScrollbarWidget(), inputHandler);
            panIconView = new PanIconImageView(context, preferences.getPrefs());
            panIconView.setZoomControl(zoomControl);
            gestureOverlay = new ToggleImageView(context, playerView);
            statusOverlay.attach(context, playerView);
            // The test overlay exists only for servers whose name starts with "dvmtest", in any
            // case.
            if (!TextUtils.isEmpty(serverName) && serverName.toLowerCase(Locale.US).startsWith("dvmtest")) {
                dvmTester = new SessionOverlay();
                dvmTester.attach(context, playerView);
            }
            keyboardController = new KeyboardPresenter();
            keyboardController.initialize(context, playerView, serverType, softKeyboard, new SessionView.ViewClickListener() {
                @Override
                public void onViewAttached(View view) {
                    mLogger.trace("Kbd");
                    sessionView.addView(view);
                }

                @Override
                public void onViewDetached(View view) {
                    mLogger.trace("Kbd");
                    sessionView.removeView(view);
                }
            }, eventHandler, keyboardSettings, toolbar.getSingleIntState(), inputHandler);
            keyboardController.setKeyboardType(sizeListener);
            keyboardController.setListener(keyboardVisibilityListener);
            // The touch layer is added after the children attached so far, so it sits above them.
            playerView.addView(controlListener, controlListener.getDefaultLayoutParams());
            toastHelper = new ToastHelper(context);
            netTipController = new NetTipController(mContext, playerView);
            netTipController.setListener(new NetTipController.OnTipListener() {
                @Override
                public void onTip(boolean visible) {
                    // Showing the tip resets the state to ST_INIT and restarts the detector with
                    // 360000 before the user is asked; notifyEvent counts the tip under entry 3.
                    connectState = QualityState.ST_INIT;
                    detector.stop();
                    detector.start((first, second) -> checkToastState(first, second), 360000L);
                    sessionView.showConfirmDialog(visible, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // the user turned the network tips off for this session
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                connectState = QualityState.ST_DISABLE;
                                detector.stop();
                                SessionDataStore.INSTANCE.putBool(sessionId, true);
                            }
                        }
                    });
                    notifyEvent(3);
                }
            });
            return true;
        }
        mLogger.error("SessionPresenterImpl Illegal ServerBean/ServerInfoBean Exception, sessionId:{}", mSessionId);
        return false;
    }

    @AnyThread
    public void postSessionUpdate(int displayId) {
        Runnable runnable = () -> updateDisplayId(displayId);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            eventHandler.post(runnable);
        }
    }

    @Override
    public void onRelease(Context context) {
        mLogger.trace("this:{}", this);
        keyboardController.dismiss();
        RemoteSession session = (RemoteSession) getSession();
        if (session != null) {
            session.getViewMapper().removeInfo(displayTracker);
            session.getEventBus().unregister(outputCallback);
        }
        try {
            int videoId = mStreamMatcher.getTargetId();
            VideoOutputPlayer player;
            if (session != null) {
                player = session.getVideoPlayer(videoId);
            } else {
                player = null;
            }
            if (player != null) {
                mLogger.debug("SessionPresenter paused, VideoOutputPlayer stop for vid:{}", videoId);
                player.stop();
                dispatchVideoUpdate(sessionId, videoId, videoConfig);
            }
        } catch (Exception ignored) {
        }
        if (!backgrounded) {
            serviceBinder.pauseSession(sessionId);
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

    public void setPaused(boolean isMulti) {
        // Also sets the matcher's multi mode to the inverse of the flag.
        isAudioActive = isMulti;
        mStreamMatcher.setMultiMode(!isMulti);
    }

    @Override
    public void setQuality(int value) {
        QualityEntry performanceInfo = netTipController.takePendingInfo();

        if (performanceInfo != null) {
            performanceInfo.setAction(value);
            TrackingReporter.reportEvent(performanceInfo);
        }
    }

    private void noOp() {
    }

    private void onConfirmYes(DialogInterface dialog, int which) {
        // Stops the viewer through the view model while a session exists.
        if (null != getSession()) {
            ((RemoteSession) getSession()).getSessionViewModel().stopViewer();
        }
    }

    private void onConfirmNo(DialogInterface dialog, int which) {
        // Hides the viewer through the view model while a session exists.
        if (null != getSession()) {
            ((RemoteSession) getSession()).getSessionViewModel().setViewerVisible(false);
        }
    }

    /**
     * Recording asked for before the session or its video stream existed; it starts once they do.
     */
    private boolean isReady;
    private Integer quality;

    private void startRecording() {
        // Starts recording this screen's target display, or marks the recording as pending in
        // isReady when no session or recorder is available.
        logger.trace("");

        RemoteSession session = (RemoteSession) getSession();
        int vid = 0;
        RecorderViewModel recorderModel;
        try {
            vid = mStreamMatcher.getTargetId();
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

            // The signed-in email is the account's host field (its email field holds the cloud's address).
            String email = ((RemoteApp) context.getApplicationContext()).getAccount().host;
            String target = serverBean.getMacName();
            String sosId = sessionBuilder.isReadOnly() ? "SOS" + serverBean.getDisplayName() : null;
            // The main window's file name carries 1; another window's carries its display id.
            int quality = hasStarted ? 1 : this.displayId.intValue();

            SessionRecOption option = this.recOptionProvider.provide();
            logger.trace("Session recording option:{}", option);
            // The file name builder gets the user and the server name with '.', '@' and spaces
            // replaced by '_', the SOS id for support sessions, the window number, and the
            // option's copy index and directory.
            RollingFileConfig tag = new RecordingFileNameBuilder("yyyyMMdd_HHmmss")
                    .setUser(email.replaceAll("[.@ ]", "_"))
                    .setTarget(target != null ? target.replaceAll("[.@ ]", "_") : null)
                    .setSosId(sosId)
                    .setQuality(quality)
                    .setSeparator("_")
                    .setCopyPrefix("Copy")
                    .setCopyIndex(option.index)
                    .setDirectory(option.storagePath)
                    .setName("Remote_Recording")
                    .build(".mp4");
            // The recorder builds its file config from the supplier and starts at the current
            // uptime. The channel then turns video on, and the recorder is attached to the session
            // under the target vid.
            recorderModel.startRecording(() -> createRecorderConfig(tag, option), 0,
                    SystemClock.uptimeMillis());
            isReady = false;
            channelManager.setVideoEnabled(true);
            session.attachComponent(vid, recorderModel);
        } else {
            isReady = true;
            logger.info("pending recording due to service haven't connected yet or missing video stream id");
        }
    }

    private void stopRecording() {
        // Stops the target's recorder, turns video off on the channel and detaches the recorder;
        // without a recorder a warning is logged.
        logger.trace("");
        RemoteSession session = (RemoteSession) getSession();
        try {
            int vid = mStreamMatcher.getTargetId();
            RecorderViewModel recorderModel = (session != null) ? session.getRecorder(vid) : null;
            if (recorderModel != null) {
                recorderModel.stop();
                channelManager.setVideoEnabled(false);
                session.detachComponent(vid, recorderModel);
            } else {
                logger.warn("stopRecording find recording with vid:{} failed", vid);
            }
        } catch (RuntimeException exp) {
            logger.warn("stopRecording getSourceId exception:\n", exp);
        }
    }

    private void attachVideoOutput(int vid,
                                   final VideoContainer config) {
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            return;
        }

        VideoOutputPlayer output = session.getVideoOutput(vid);
        if (output == null) {
            return;
        }

        BenchmarkDetectorApi queue = session.benchmarker;
        SessionOverlay tmp;
        if ((tmp = dvmTester) != null) {
            tmp.bindSession(session, vid, queue.getInterval());
            queue.addListener(dvmTester);
        }
        queue.addListener(benchmarkListener);

        logger.debug("VideoOutputPlayer attach for vid:{}", vid);

        output.bind(config);
        session.attachComponent(vid, output);
    }

    private void detachVideoOutput(int vid,
                                   final VideoContainer config) {
        RemoteSession session = (RemoteSession) getSession();
        if (session == null) {
            return;
        }
        VideoOutputPlayer output = session.getVideoOutput(vid);
        if (output == null) {
            return;
        }

        logger.debug("VideoOutputPlayer detach for vid:{}", vid);

        output.unbind(config);
        session.detachComponent(vid, output);
        BenchmarkDetectorApi queue = session.benchmarker;
        SessionOverlay tmp;
        if ((tmp = dvmTester) != null) {
            queue.removeListener(tmp);
        }
        queue.removeListener(benchmarkListener);
    }

    private void attachSessionObservers(BaseSession session) {
        // Posted by attachStream; it attaches the voice toolbar over the session toolbar's root
        // view.
        connectionMonitor.attach(context, playerView, eventHandler,
                ((SessionToolbar) mSessionManager).getRootView());
        // A voice call already running (its status exists) is followed at once.
        if (((RemoteSession) session).mediaControl.getVideoStatus() != null) {
            ((RemoteSession) session).mediaControl.getVideoStatus().addObserver(connectionMonitor);
        }
    }

    /**
     * The stored toolbar preferences, plus the live session state the toolbar asks for.
     */
    private class ToolbarStateProvider extends ToolbarPreferences {
        public ToolbarStateProvider(SharedPreferences user) {
            super(user);
        }

        @Override
        public boolean supportsLocking() {
            // Locking is offered while a recording runs.
            return deviceInfo.isEnabled();
        }

        @Override
        public boolean isLegacyMode() {
            // True when state 9 is 8, the value audioListener sets when the redirected microphone
            // recorder starts.
            return ((Integer) getServerInfoMap().get(9)).intValue() == 8;
        }

        // 0: external and local output, 1: local only, 2: external only, 3: none
        @Override
        public int getOutputMode() {
            final BaseSession session = getSession();

            if (session != null) {
                RemoteSession remote = (RemoteSession) session;

                if (remote.displayOptions.hasExternal() && remote.displayOptions.hasLocal()) {
                    return 0;
                } else if (remote.displayOptions.hasLocal()) {
                    return 1;
                } else if (remote.displayOptions.hasExternal()) {
                    return 2;
                }
            }
            return 3;
        }

        @Override
        public boolean isSessionActive() {
            // The active state is read from deviceInfo.
            return deviceInfo.isActive();
        }
    }

    /**
     * Tracks viewport changes from the hotkey map and pushes the resulting ViewInfo to the
     * session's view mapper (registering this window) and the input handler.
     */
    private class ViewportObserver implements Observer {
        /**
         * baseWidth and baseHeight are the largest canvas size seen while not muted. lastWidth and
         * lastHeight are the size seen while muted and smaller than that base.
         */
        private int baseWidth = 0, baseHeight = 0;
        private int lastWidth = 0, lastHeight = 0;

        @Override
        public void update(Observable o, Object arg) {
            // Reads the canvas's offsets, surface size and scale.
            HotkeyMap remoteKeymap = (HotkeyMap) o;
            final int offset_left = remoteKeymap.getTranslateX();
            final int offset_top = remoteKeymap.getTranslateY();
            final int offset_right = remoteKeymap.getOffsetRight();
            final int offset_bottom = remoteKeymap.getOffsetBottom();
            final int surfaceWidth = remoteKeymap.getSurfaceWidth();
            final int surfaceHeight = remoteKeymap.getSurfaceHeight();
            float lastZoom = remoteKeymap.getScale();

            // While muted and smaller than the base size, the zoom becomes the recorded width's
            // share of the base. Example: a base of 2000, a width of 1000 and a scale of 0.5 give
            // 1000 * 0.5 / 2000 = 0.25.
            if (isMuted) {
                if (baseWidth > remoteKeymap.getWidth() && baseHeight > remoteKeymap.getHeight()) {
                    if (lastWidth != remoteKeymap.getWidth()) {
                        lastWidth = remoteKeymap.getWidth();
                    }

                    if (lastHeight != remoteKeymap.getHeight()) {
                        lastHeight = remoteKeymap.getHeight();
                    }
                    lastZoom = (lastWidth * remoteKeymap.getScale()) / baseWidth;
                }

            } else {
                // When not muted, the base grows once the canvas is larger than the last muted
                // size in both directions.
                if (lastWidth < remoteKeymap.getWidth() && lastHeight < remoteKeymap.getHeight()) {
                    if (baseWidth < remoteKeymap.getWidth()) {
                        baseWidth = remoteKeymap.getWidth();
                    }

                    if (baseHeight < remoteKeymap.getHeight()) {
                        baseHeight = remoteKeymap.getHeight();
                    }
                }
            }

            // The tracker takes the zoom, surface size, offsets and display id (0 when there is
            // none).
            displayTracker.setZoomRatio(lastZoom)
                    .setSurfaceWidth(surfaceWidth)
                    .setSurfaceHeight(surfaceHeight)
                    .setOffsetLeft(offset_left)
                    .setOffsetTop(offset_top)
                    .setOffsetRight(offset_right)
                    .setOffsetBottom(offset_bottom)
                    .setDisplayId(displayId == null ? 0 : displayId);

            Rect ret = new Rect();
            // The window's visible frame is read from the decor view.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(ret);
            displayTracker.setWindowRect(ret);

            // The session's view mapper is updated before the input handler. With no session,
            // only the input handler gets the new info.
            final RemoteSession session = (RemoteSession) getSession();
            if (session != null) {
                session.getViewMapper().addInfo(displayTracker);
            }
            inputHandler.sendKey(displayTracker);
        }
    }
}
