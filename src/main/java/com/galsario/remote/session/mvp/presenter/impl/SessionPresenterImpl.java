package com.galsario.remote.session.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.touch.MotionDispatcher;
import app.touch.MotionListeners;
import app.touch.StylusMouseHandler;
import app.touch.TouchGestureHandler;
import com.galsario.remote.ActivitySizeChangeObserver;
import com.galsario.remote.FlagStore;
import com.galsario.remote.ViewInfo;
import com.galsario.remote.audio.AudioSink;
import com.galsario.remote.audio.MicClient;
import com.galsario.remote.bean.FileTransferObservable;
import com.galsario.remote.bean.ObservableSettings;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.feature.FeatureInfo;
import com.galsario.remote.detector.BenchmarkDetectorApi;
import com.galsario.remote.detector.QualityMeter;
import com.galsario.remote.detector.QualityMonitor;
import com.galsario.remote.detector.QualityState;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.permission.PermissionResource;
import com.galsario.remote.permission.PermissionViewModel;
import com.galsario.remote.player.InputLayout;
import com.galsario.remote.player.RecordingTimerUpdater;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.player.TouchLayout;
import com.galsario.remote.preference.PreferencesAccessor;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.service.SessionServiceClient;
import com.galsario.remote.session.FeatureSetImpl;
import com.galsario.remote.session.LoginPrompt;
import com.galsario.remote.session.ModeController;
import com.galsario.remote.session.ResourceContract;
import com.galsario.remote.session.ResourceProvider;
import com.galsario.remote.session.SessionContract;
import com.galsario.remote.session.SessionLayoutController;
import com.galsario.remote.session.SessionOverlay;
import com.galsario.remote.session.SessionStateContract;
import com.galsario.remote.session.SessionStates;
import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.StatusOverlay;
import com.galsario.remote.session.StatusReporter;
import com.galsario.remote.session.builder.SessionMediaControl;
import com.galsario.remote.session.builder.SessionState;
import com.galsario.remote.session.channel.CmdChannel;
import com.galsario.remote.session.input.InputHandlerSelector;
import com.galsario.remote.session.input.SessionInputHandler;
import com.galsario.remote.session.mvp.model.impl.SessionCmdReceiverModel;
import com.galsario.remote.session.mvp.model.impl.SessionDataReceiverModel;
import com.galsario.remote.session.mvp.presenter.SessionMessageHandler;
import com.galsario.remote.session.mvp.presenter.SessionPresenter;
import com.galsario.remote.session.mvp.presenter.SessionToolbarCallback;
import com.galsario.remote.session.mvp.view.DialogView;
import com.galsario.remote.session.mvp.view.SessionDisplay;
import com.galsario.remote.session.remote.CursorController;
import com.galsario.remote.session.toolbar.ControlBarView;
import com.galsario.remote.session.toolbar.ToolbarActions;
import com.galsario.remote.session.toolbar.ToolbarFeatures;
import com.galsario.remote.session.toolbar.ToolbarState;
import com.galsario.remote.session.toolbar.VoiceToolbar;
import com.galsario.remote.session.trackpad.TrackpadPanel;
import com.galsario.remote.session.widgetview.InputPanel;
import com.galsario.remote.session.widgetview.NetTipController;
import com.galsario.remote.session.widgetview.ToggleImageView;
import com.galsario.remote.session.widgetview.WidgetManager;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPanel;
import com.galsario.remote.utils.SparseCountTracker;
import com.galsario.remote.utils.ToastHelper;
import com.galsario.remote.video.VideoClient;
import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.VideoStreamMatcher;
import com.galsario.remote.video.output.OutputInfo;
import com.galsario.remote.video.recorder.SessionRecOption;
import com.galsario.remote.video.recorder.mvvm.RecordingResource;
import com.galsario.remote.video.recorder.mvvm.RecordingResult;
import com.galsario.remote.whiteboard.WhiteboardView;
import com.galsario.remote.xpad.XPadPreferences;
import com.galsario.remote.xpad.bar.XPadToolbar;
import com.galsario.remote.xpad.dialog.XpadDialog;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Observer;
import app.keyboard.KeyboardPanel;
import overlay.OverlayController;
import sessionmodel.SessionCmdReceiver;
import sessionmodel.SessionDataReceiver;
import softkeyboard.KeyboardController;
import softkeyboard.KeyboardManager;
import softkeyboard.KeyboardVisibilityListener;
import stats.SessionStats;
import viewport.ViewportController;
import viewport.ViewportTransform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session presenter
 */
public class SessionPresenterImpl implements SessionPresenter, DialogView.DialogCallbacks
{
    /**
     * Hands out a fresh StylusMouseHandler on each request. Every handler wraps the same
     * inputHandler, so all of them feed one SessionInputHandler.
     */
    private class OverlayProviderFactory implements MotionListeners.HandlerProvider {

        @Override
        public MotionListeners.TouchMotionListener createListener()
        {
            return new StylusMouseHandler(SessionPresenterImpl.this.inputHandler);
        }
    }

    private static final boolean SHOW_DEBUG_INFO     = false;
    /**
     * 6 * 60 * 1000 = 360000 ms, well inside int range.
     */
    private static final int     IDLE_TIMEOUT_MILLIS = 6 * 60 * 1000; // 6mins
    private static final int     HINT_DELAY_MILLIS   = 2000;
    private static final int     POLL_INTERVAL_MILLIS = 500;
    private static final int     HIDE_DELAY_MILLIS   = 3000;

    public static final int MSG_SESSION_TIME         = 101;
    public static final int MSG_STATUS               = 102;
    public static final int MSG_HINT                 = 103;
    public static final int MSG_PERMISSION           = 104;

    /**
     * Held weakly, so this does not keep the WindowManager reachable. get() returns null once it
     * has been collected.
     */
    private WeakReference<WindowManager> windowManagerRef;
    private ToastHelper                  toastHelper;
    private Activity                     activity;
    private boolean                      isFullscreen;
    private boolean                      sessionQuit;
    private ServerInfoBean               serverInfo;
    private SessionState                 sessionBuilder;
    private SessionConfig                connectionInfo;
    private ServerBean                   serverBean;
    private SessionRecOption.RecOptionProvider recorder;
    private Integer                      lastDisplayId;
    private boolean                      isAudioActive;
    private boolean                      finishing;
    private int                          mainDisplayId;
    private boolean                      backgrounded;
    private CursorController             remoteController;
    private OverlayController            overlayController;
    private ScrollbarPanel               scrollBar;
    private InputLayout                  playerView;
    private NetTipController             netTipController;
    private RelativeLayout               rootLayout;
    private SessionOverlay               sessionOverlay;
    private SessionLayoutController      sessionHelper;
    private SessionDisplay               sessionDisplay;
    private ControlBarView               controlBar;
    private WidgetManager                widgetView;
    private ToolbarFeatures              toolbar;
    private ToolbarState                 toolbarView;
    private ToggleImageView              widgetTools;
    private TrackpadPanel                trackpad;
    private PreferencesAccessor          preferences;
    private XPadToolbar                  xpadBar;
    private boolean                      hasStarted;
    private WhiteboardView               whiteboard;
    private Map<Integer, ServerBeanArgs> actionOptions;
    VideoContainer                       videoContainer;
    private TouchLayout                  playerController;
    private ViewportController           viewport;
    private TouchGestureHandler          gestureHandler;
    private SparseCountTracker           countTracker;
    private KeyboardController           keyboardController;
    private Observer                     settingsObserver;
    private TouchGestureHandler.Callback gestureCallback;
    private XPadPreferences              xpadPreferences;
    private InputPanel                   widgetHost;
    private FlagStore                    appSettings;
    private PermissionViewModel          permissionManager;
    private ResourceProvider             resourceProvider;
    private KeyboardManager              keyboardManager;
    /**
     * May be null. Callers must check before use.
     */
    @Nullable
    private ModeController               gestureController;
    private final Logger logger = LoggerFactory.getLogger("ST-SessionView");
    @NonNull
    private SessionEventHandler.TouchMode touchMode = SessionEventHandler.TouchMode.UNDEFINED_MODE;
    private final MotionListeners.GenericMotionWrapper audioStatusHolder = new MotionDispatcher();
    private SharedPreferences sharedPreferences = null;
    private final CmdChannel channelManager = new CmdChannel();
    /**
     * Field initializers run in textual order. inputState must stay declared above inputHandler,
     * which is built from it.
     */
    private final InputHandlerSelector       inputState      = new InputHandlerSelector();
    private final SessionInputHandler inputHandler    = new SessionInputHandler(inputState);
    private final StatusOverlay            keyboardState   = new StatusOverlay();
    /**
     * channelManager must be declared above this line. Otherwise LoginPrompt would receive a null
     * channel.
     */
    private final LoginPrompt sessionChannelBridge = new LoginPrompt(channelManager);
    private final RecordingTimerUpdater frameListener = new RecordingTimerUpdater();
    private final VoiceToolbar connectionMonitor = new VoiceToolbar();
    private boolean isMuted = false;
    private boolean isLocked = false;
    private boolean isKeyboardShown = false;
    private final ObservableState      deviceInfo    = new ObservableState();
    private final ObservableSettings   actionHandler = new ObservableSettings();
    /**
     * Stays -1 until a session id is assigned. Text typed before that is sent with -1.
     */
    private long                       sessionId     = -1L;
    private final SessionCmdReceiver  recordingModel = new SessionCmdReceiverModel();
    private final SessionDataReceiver audioModel = new SessionDataReceiverModel();
    private final QualityMeter             detector        = new QualityMonitor();
    private QualityState                   connectState    = QualityState.ST_INIT;
    private final ActivitySizeChangeObserver eventDispatcher = new ActivitySizeChangeObserver();
    private final ViewInfo displayTracker = new ViewInfo();
    /**
     * Recenters the remote cursor when a keyboard panel resizes. State changes are ignored.
     */
    private KeyboardPanel.SizeListener sizeListener = new KeyboardPanel.SizeListener() {
        @Override
        public void onStateChanged(int type, int state) {}

        @Override
        public void onSizeChanged(int type, int width, int height) {
            // These three are told about every size change, whatever the type and including a
            // height of 0. They hear it before the filter below.
            SessionPresenterImpl.this.widgetHost.onKeyboardSizeChanged(type, height);
            SessionPresenterImpl.this.sessionHelper.onKeyboardSizeChanged(type, height);
            SessionPresenterImpl.this.trackpad.onKeyboardSizeChanged(type, height);
            // Only types 1 and 2 with a positive height can scroll the viewport. A closing panel
            // (height 0) never moves it.
            if ((1 == type || 2 == type) && height > 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                SessionPresenterImpl.this.windowManagerRef.get().getDefaultDisplay().getMetrics(metrics);
                // Layout extends under the navigation bar: use the full display size
                if ((SessionPresenterImpl.this.playerView.getSystemUiVisibility() & 0x200) != 0) {
                    SessionPresenterImpl.this.windowManagerRef.get().getDefaultDisplay().getRealMetrics(metrics);
                }
                // The cursor position is in remote coordinates. The transform maps it onto the
                // screen.
                ViewportTransform transform = SessionPresenterImpl.this.viewport.getTransform();
                PointF cursor = HotkeyManager.getInstance().getCursorPosition();
                PointF screenPoint;
                if (cursor != null) {
                    screenPoint = transform.toScreen(cursor.x, cursor.y);
                } else {
                    // Placeholder only. With no cursor both scroll amounts are forced to 0 below,
                    // so these coordinates never reach scrollBy.
                    screenPoint = new PointF(-1.0F, -1.0F);
                }
                // width / 2 and (heightPixels - height) / 2 are integer divisions. An odd width of
                // 1081 gives 540.
                float centerOffsetX = screenPoint.x - width / 2;
                // Caps the horizontal scroll at the room left beside the panel, less the viewport
                // margin. Example: display 1080 and panel width 1080 give a cap of 0 - marginX.
                float maxOffsetX = metrics.widthPixels - width - transform.getMarginX();
                // Distance from the cursor to the middle of the area left above the panel.
                // Example: display height 2000 and panel 800 leave 1200 visible, so the middle is
                // 600. A cursor at y 1500 gives 900.
                float centerOffsetY = screenPoint.y - (metrics.heightPixels - height) / 2;
                // Never scrolls vertically by more than the panel height less the margin. In the
                // example above, margin 0 gives min(900, 800) = 800, so the viewport scrolls by
                // (0, -800).
                float maxOffsetY = height - transform.getMarginY();
                // Scroll the viewport only when the cursor lies outside the visible area
                float scrollX;
                if (cursor != null) {
                    float pointX = screenPoint.x;
                    // A cursor already inside the display width causes no horizontal scroll.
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
                    // The visible vertical band is 0 to heightPixels - height, the part not
                    // covered by the panel. A cursor at 1500 with a band ending at 1200 counts as
                    // outside.
                    if (pointY < 0.0F || pointY > metrics.heightPixels - height) {
                        scrollY = Math.min(centerOffsetY, maxOffsetY);
                    } else {
                        scrollY = 0.0F;
                    }
                } else {
                    scrollY = 0.0F;
                }
                // Skips the call when there is nothing to move.
                if (scrollX != 0.0F || scrollY != 0.0F) {
                    SessionPresenterImpl.this.viewport.scrollBy(-scrollX, -scrollY);
                }
            }
        }
    };
    /**
     * Unlike sizeListener, this only updates the layout controller. It never scrolls the viewport
     * and never notifies widgetHost or trackpad.
     */
    private InputPanel.SizeListener panelSizeListener = new InputPanel.SizeListener() {
        @Override
        public void onSizeChanged(int type, int height) {
            SessionPresenterImpl.this.sessionHelper.onKeyboardSizeChanged(type, height);
        }
    };
    private final InputPanel.TextListener panelTextListener = new InputPanel.TextListener() {
        @Override
        public void onText(String text) {
            // Uses whatever sessionId holds at the moment the text arrives, not when the listener
            // was created.
            SessionPresenterImpl.this.sessionService.sendText(SessionPresenterImpl.this.sessionId, text);
        }
    };
    private final ActivitySizeChangeObserver.Listener activitySizeListener = new ActivitySizeChangeObserver.Listener() {
        @Override
        public void onSizeChanged(int width, int height, int rotation) {
            // Size changes can arrive before these views exist. Each one is skipped independently
            // while it is null.
            if (SessionPresenterImpl.this.trackpad != null) {
                SessionPresenterImpl.this.trackpad.onViewSizeChanged(width, height);
            }
            if (SessionPresenterImpl.this.sessionDisplay != null) {
                SessionPresenterImpl.this.sessionDisplay.onViewSizeChanged(width, height);
                // updateViewSize runs only when sessionDisplay exists. Without it the view size is
                // not updated.
                SessionPresenterImpl.this.updateViewSize(width, height);
            }
        }

        @Override
        public void onVisibleRectChanged(@NonNull Rect rect) {
            SessionPresenterImpl.this.displayTracker.setVisibleRect(rect);
        }

        @Override
        public void onLayoutChanged(Rect rect, int width, int height, int rotation) {}
    };
    private final KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility changes arriving before sessionHelper is set are dropped, not queued.
            if (SessionPresenterImpl.this.sessionHelper != null) {
                SessionPresenterImpl.this.sessionHelper.setKeyboardVisible(visible);
            }
        }
    };
    private final int initialWidth;
    private final int initialHeight;
    private final androidx.lifecycle.Observer<PermissionResource<Integer>> permissionObserver;
    private final AudioSink.Listener audioSinkListener;
    private final MicClient.Listener micClientListener;
    private final Handler.Callback handlerCallback;
    private final SessionLayoutController.Listener layoutListener;
    private final ToolbarActions.Listener<ToolbarActions.CursorAction> cursorActionListener;
    private final ToolbarActions.Listener<ToolbarActions.GestureAction> gestureActionListener;
    private final ToolbarActions.Listener<Boolean> toggleListener;
    private final ToolbarActions.Listener<ToolbarActions.FileAction> fileActionListener;
    private final ToolbarActions.Listener<ToolbarActions.BlankAction> blankActionListener;
    private final ToolbarActions.Listener<ToolbarActions.AudioAction> audioActionListener;
    private final ToolbarActions.Listener<ToolbarActions.LockAction> lockActionListener;
    private final ToolbarActions.Listener<ToolbarActions.KeyboardAction> keyboardActionListener;
    private final ToolbarActions.Listener<ToolbarActions.DisplayAction> displayActionListener;
    private final ToolbarActions.Listener<ToolbarActions.InputAction> inputActionListener;
    private final ToolbarActions.Listener<ToolbarActions.JoystickAction> joystickActionListener;
    private final androidx.lifecycle.Observer<SessionContract.State> sessionContractObserver;
    private final androidx.lifecycle.Observer<SessionStateContract.State> sessionStateObserver;
    private final androidx.lifecycle.Observer<ResourceContract.State> resourceObserver;
    private final SessionStates sessionStates;
    private final androidx.lifecycle.Observer<SessionView.Event> sessionViewEventObserver;
    private final androidx.lifecycle.Observer<SessionView.Config> sessionViewConfigObserver;
    private final androidx.lifecycle.Observer<StatusReporter.Status> statusObserver;
    private final androidx.lifecycle.Observer<RecordingResource<RecordingResult>> recordingObserver;
    private androidx.lifecycle.Observer<Exception> errorObserver;
    private XpadDialog xpadDialog;
    private XpadDialog xpadEditDialog;
    private final SessionEventHandler sessionEventHandler;
    private SessionLayoutController.State layoutState;
    private final FileTransferObservable fileTransObservable;
    private final androidx.lifecycle.Observer<FeatureInfo> featureObserver;
    private final SessionObserver sessionObserver;
    private final VideoStreamMatcher mStreamMatcher;
    private final ClientService.StatusListener clientServiceListener;
    private final VideoClient.Listener videoClientListener;
    private final SessionServiceConnection serviceConnection;
    private final SessionMediaControl.Callback mediaControlCallback;
    private boolean released;
    private final SessionServiceClient sessionService;
    private final SessionMessageHandler messageHandler;
    private final SessionToolbarCallback toolbarCallback;
    private final SessionToolbarCallback secondaryToolbarCallback;
    private final WhiteboardView.Listener whiteboardListener;
    private final androidx.lifecycle.Observer<OutputInfo> outputObserver;
    private final androidx.lifecycle.Observer<SessionStats.Snapshot> statsObserver;
    private final androidx.lifecycle.Observer<Integer> displayObserver;
    private final androidx.lifecycle.Observer<Integer> rotationObserver;
    private final FeatureSetImpl sessionFeatures;
    private final OverlayProviderFactory overlayProviderFactory;
    private final BenchmarkDetectorApi.Callback benchmarkCallback;
    private final Context context;
    private DialogView dialogView;
}
