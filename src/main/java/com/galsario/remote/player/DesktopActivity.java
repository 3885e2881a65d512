/*
 * Hosts one remote desktop session on screen: it picks a renderer for the streamed image, wires
 * touch, keyboard, trackball and generic-motion input into it, and layers the control panel, soft
 * keyboard, xpad bar, whiteboard and idle-timeout overlays on top. Almost all coordination runs
 * through the integer-coded messages of the handler field, which child components, command and
 * data receivers, timers and dialogs post to and which reads and changes shared state such as
 * touchMode, xpadBar, whiteboard and exitCode on the UI thread. onCreate must build the objects in
 * order (renderer and layout root, then trackpad, control panel, soft keyboard, receivers),
 * because each later step takes the earlier ones as arguments. The lifecycle callbacks pause and
 * resume rendering and audio and save and restore overlay state. The session ends through
 * switchActivity or finish, which hand one of the RESULT_ codes, or 0, back to the caller through
 * setResult.
 */
package com.galsario.remote.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsario.remote.JNILib;
import com.galsario.remote.PerformanceConfig;
import com.galsario.remote.SessionContext;
import com.galsario.remote.analytics.Analytics;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.device.DeviceTypeChecker;
import com.galsario.remote.device.PolicyDevice;
import com.galsario.remote.dialog.MessageQuitDialog;
import com.galsario.remote.dialog.NetworkErrorDialog;
import com.galsario.remote.dialog.StProgressDialog;
import com.galsario.remote.hotkey.CursorTracker;
import com.galsario.remote.hotkey.Softkeyboard;
import com.galsario.remote.iap.PurchaseDialog;
import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.player.SessionEventHandler.TouchMode;
import com.galsario.remote.progress.ProgressManager;
import com.galsario.remote.session.ControlPanel;
import com.galsario.remote.session.SessionTypeObservable;
import com.galsario.remote.session.hint.SessionGestureDialog;
import com.galsario.remote.session.hint.SessionGestureToastDialog;
import com.galsario.remote.session.hint.SessionHintConfig;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.session.receiver.DataMessageReceiver;
import com.galsario.remote.session.support.GenericMotionHandler;
import com.galsario.remote.session.support.IdleTimer;
import com.galsario.remote.session.support.KeyEventListener;
import com.galsario.remote.session.support.TrackballDetector;
import com.galsario.remote.session.trackpad.Trackpad;
import com.galsario.remote.utils.Common;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.StLogger;
import com.galsario.remote.utils.ToastHelper;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.whiteboard.WBConsts;
import com.galsario.remote.whiteboard.Whiteboard;
import com.galsario.remote.whiteboard.dialog.WhiteboardHelpDialog;
import com.galsario.remote.whiteboard.dialog.WhiteboardLoadDialog;
import com.galsario.remote.xpad.bar.ProfileManager;
import com.galsario.remote.xpad.bar.ProfileSyncHandler;
import com.galsario.remote.xpad.bar.XpadBar;
import com.galsario.remote.xpad.dialog.XpadHelpDialog;
import com.galsario.remote.xpad.dialog.XpadHelpFinishDialog;
import com.galsario.remote.xpad.dialog.XpadHelpItemDialog;
import com.galsario.remote.xpad.dialog.XpadHelpTipsDialog;
import com.galsario.remote.xpad.dialog.XpadNoticeDialog;
import com.galsario.remote.xpad.dialog.XpadSettingsDialog;
import com.galsario.remote.zoom.ZoomControl;
import com.galsario.remote.zoom.ZoomState;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DesktopActivity extends FragmentActivity {
    /**
     * Result codes handed to setResult: switchActivity passes them in from the quit dialog, the
     * purchase-quit dialog and deferred exits, and the idle-timeout message finishes with
     * RESULT_IDLE_TIMEOUT.
     */
    public static final int RESULT_USER_QUIT = 1;
    public static final int RESULT_SESSION_CLOSED = 2;
    public static final int RESULT_SESSION_ERROR = 3;
    public static final int RESULT_PURCHASE_QUIT = 4;
    public static final int RESULT_IDLE_TIMEOUT = 5;

    // dialog id
    private static final int DIALOG_QUIT = 100;
    /**
     * Ids for showDialog. The activity's managed-dialog calls build each dialog once in
     * onCreateDialog and reuse it until removeDialog is called, and onPrepareDialog runs before
     * every show; together with the literal ids 19, 27 and 29 used below, these are the keys of
     * that cache.
     */
    private static final int DIALOG_SESSION_GESTURE = 101;
    private static final int DIALOG_SESSION_NETWORK = 103;
    private static final int DIALOG_SESSION_TOAST = 104;
    private static final int DIALOG_XPAD_HELP = 200;
    private static final int DIALOG_XPAD_NOTICE = 201;
    private static final int DIALOG_XPAD_SETTINGS = 202;
    private static final int DIALOG_XPAD_HELP_ITEM = 203;
    private static final int DIALOG_XPAD_HELP_FINISH = 204;
    private static final int DIALOG_XPAD_HELP_TIPS = 205;
    private static final int DIALOG_XPAD_ICON_UPDATE = 206;
    private static final int DIALOG_WB_LOADING = 300;
    private static final int DIALOG_WB_MESSAGE = 302;
    private static final int DIALOG_WB_UPGRADE = 303;
    private static final int DIALOG_STREAMER_UPGRADE = 304;

    /**
     * Shared logger; every verbose or debug call below is guarded by the matching vable/dable
     * check, so the message strings are only built when that level is on.
     */
    static final StLogger logger = StLogger.instance("ST-View", 3);
    /**
     * Static, so it outlives one activity instance; the delayed-close message sets it back to null
     * before it tears the session down.
     */
    static Timer sessionTimer = null;

    /**
     * Four command headers built from two virtual-keyboard command types, each with a trailing 1
     * or 0; enableAutoKbd pairs each 1 header with a show-keyboard handler (message 111) and each
     * 0 header with a hide handler (message 112).
     */
    private static final String headerAutoKbdShowMouse = SessionCmdBean.getHeaderString((short) 0,
            (short) WBConsts.CMD_DESKTOP_TYPE_ENUM.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(), 1);
    private static final String headerAutoKbdHideMouse = SessionCmdBean.getHeaderString((short) 0,
            (short) WBConsts.CMD_DESKTOP_TYPE_ENUM.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(), 0);
    private static final String headerAutoKbdShowV2 = SessionCmdBean.getHeaderString((short) 0,
            (short) WBConsts.CMD_DESKTOP_TYPE_ENUM.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2.ordinal(), 1);
    private static final String headerAutoKbdHideV2 = SessionCmdBean.getHeaderString((short) 0,
            (short) WBConsts.CMD_DESKTOP_TYPE_ENUM.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2.ordinal(), 0);

    /* package */DesktopLayoutRoot layoutRoot;
    /**
     * Chosen in onCreate from the session's render type and held for its pause/resume calls in the
     * lifecycle methods.
     */
    private IDesktopRenderer renderer;
    /* package */Softkeyboard softkeyboard;
    /* package */ControlPanel controlPanel;
    private PerformanceConfig videoMode;
    /* package */Trackpad trackpad;

    /* package */XpadBar xpadBar;
    /* package */Whiteboard whiteboard;
    /* package */DesktopLayoutWidgets layoutWidgets;
    /* package */Dialog sessionDialog;
    private SessionGestureToastDialog sessionToastDialog;
    /* package */XpadHelpDialog xpadDialog;
    private AlertDialog xpadHelpDialog;
    /* package */ZoomControl zoomControl;
    /* package */DataMessageReceiver dataReceiver;
    /* package */CmdMessageReceiver cmdReceiver;
    ToastHelper toastBuilder;

    /* package */ServerInfoBean serverInfo;
    ServerBean serverBean;

    /**
     * Last orientation seen; onConfigurationChanged compares against it so dialogs are only
     * rebuilt when the orientation really changes, not on other configuration changes.
     */
    private int orientation = 0;

    /**
     * Set in onPause and cleared near the end of onResume; the session-exit message checks it so
     * that finishing is deferred while the activity is in the background.
     */
    boolean paused = false;	// not thread safe
    /**
     * Exit code from the last session-exit message; a non-zero value makes onResume finish the
     * activity. The quit dialog uses -2, which onResume maps to RESULT_USER_QUIT.
     */
    int exitCode = 0;

    TouchMode touchMode = TouchMode.GESTURE_MODE;
    private boolean sessionHintShown = false;	// for Dialogs
    /**
     * While true, each onResume pushes the local clipboard text to the remote side.
     */
    private boolean firstFocusPending = true;
    private TrackballDetector trackballDetector = new TrackballDetector();
    private View.OnGenericMotionListener genericMotionListener = null;
    SharedPreferences prefs = null;
    private SessionWatcher idleMonitor = new SessionWatcher();
    private final SessionInputHelper sessionInputHelper = new SessionInputHelper();
    final ClipboardHelper clipboardHelper = new ClipboardHelper();
    PurchaseDialog purchaseDialog = null;

    /**
     * Header under which ClientDataHandler is registered on the data receiver in onCreate and
     * unregistered in onDestroy, so both must use this same field.
     */
    private final String headerDataReceive = SessionDataBean.getHeaderString(0, 253);

    boolean win8Streamer = false;

    // idle timer | idle_timeout policy
    IdleTimer idleTimer = null;
    /**
     * Policy idle timeout in milliseconds; stays 0 unless the policy device reports a positive
     * minute value, and onResume only starts the idle timer when it is above 0.
     */
    private int idleTimeoutMs = 0;
    private TextView idleTimeoutText = null;
    private LinearLayout idleTimeoutLayout = null;

    /**
     * Makes the delayed cursor-centering task in onResume run once per activity instance, not on
     * every resume.
     */
    boolean firstResume = true;

    private boolean windowHasFocus = false;		// have to wait until window get focused to resume audio
    /**
     * Set by onResume when audio must restart but the window has no focus yet;
     * onWindowFocusChanged starts audio and clears it once focus comes back.
     */
    private boolean resumeAudioOnFocus = false;

    private SessionTypeObservable sessionTypeObservable = new SessionTypeObservable();

    /**
     * Header for streamer multitouch requests; registered with MultitouchCmdHandler in onCreate
     * and unregistered first in onDestroy.
     */
    private final String headerMultitouch = SessionCmdBean.getHeaderString(
            (short) 0,
            (short) WBConsts.CMD_DESKTOP_TYPE_ENUM.CMD_DESKTOP_TYPE_STREAMER_REQUEST.ordinal(),
            WBConsts.STREAMER_REQUEST_ENUM.STREAMER_REQ_TYPE_MULTITOUCH.ordinal());

    /**
     * Keeps the trackpad's usable area clear of the control panel: the panel height is reserved
     * while it is shown and 0 while it is hidden.
     */
    private ControlPanel.ControlPanelStateChangeListener controlPanelListener = new ControlPanel.ControlPanelStateChangeListener() {
        @Override
        public void onControlPanelStateChanged(ControlPanel panel, boolean shown) {
            int height = panel.getPanelHeight();

            if (logger.vable())
                logger.v("DesktopActivity::onControlPanelStateChanged isShown:" + shown + " height:" + height);

            // The reservation is keyed by the panel's layout id, while the keyboard path uses key
            // 1, so panel and keyboard heights are tracked as separate reservations on the
            // trackpad.
            trackpad.setReservedHeight(R.layout.session_controlpanel, !shown ? 0 : height);
        }
    };

    /**
     * Central dispatcher for session events; codes 100–116 cover input and layout, 200 and 402–405
     * cover exit and idle handling, 501–510 the xpad bar and 600–607 the whiteboard.
     */
    Handler handler = new SessionEventHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 100: // show session hint
                    showSessionHint(false);
                    softkeyboard.hide();
                    break;

                case 101: { // SESSION_EVENT_SWITCH_MODE
                    // A positive arg1 asks for a toast naming the new mode; onCreate and
                    // onRestoreInstanceState post this message without arg1, so mode setup at
                    // start shows no toast.
                    boolean showToast = (msg.arg1 > 0) ? true : false;

                    touchMode = (TouchMode) msg.obj;
                    controlPanel.setTouchMode(touchMode);
                    if (logger.dable()) logger.d("DesktopActivity::handleMessage SESSION_EVENT_SWITCH_MODE: Mode=" + touchMode.toString());

                    // update trackpad config:
                    switch (touchMode) {
                        // WIN8_MODE reuses the trackpad's gesture mode and differs from
                        // GESTURE_MODE only by the Win8 flag on the layout root.
                        case GESTURE_MODE:
                            trackpad.setGestureMode();
                            layoutRoot.setWin8Mode(false);
                            break;

                        case TRACKPAD_MODE:
                            trackpad.setTrackpadMode();
                            layoutRoot.setWin8Mode(false);
                            break;

                        case WIN8_MODE:
                            trackpad.setGestureMode();
                            layoutRoot.setWin8Mode(true);
                            break;

                        default:
                            break;
                    }

                    // update layoutWidgets config:
                    renewTouchListener();

                    // Each mode change closes the soft keyboard.
                    softkeyboard.hide();

                    if (showToast) {
                        showSessionGestureToast();
                    }

                    break;
                }

                case 102: // toggle keyboard
                    softkeyboard.toggle();
                    break;

                // Posted by the window size observer when the visible area changes; used to infer
                // whether the soft keyboard opened or closed and how much height it takes.
                case 103: { // SESSION_EVENT_VISIBLE_RECT_CHANGED
                    Bundle data = msg.getData();
                    int w = data.getInt("w");
                    int h = data.getInt("h");
                    int oldw = data.getInt("oldw");
                    int oldh = data.getInt("oldh");

                    if (logger.vable())
                        logger.v("DesktopActivity::handleMessage SESSION_EVENT_VISIBLE_RECT_CHANGED w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);

                    if (softkeyboard != null) {
                        softkeyboard.onVisibleSizeChanged(w, h);
                    }

                    boolean keyboardShow = false;
                    int keyboardHeight = 0;

                    // calculate keyboard height
                    final DisplayMetrics metrics = new DisplayMetrics();
                    // Starts from the display metrics; when the layout hides the navigation bar,
                    // the real (full) metrics are used instead, so the bar's height is not counted
                    // as keyboard.
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if (Build.VERSION.SDK_INT >= 16) {
                        int flags = layoutRoot.getSystemUiVisibility();
                        if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) { // navigation bar hidden
                            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        }
                    }
                    // Keyboard height is whatever the visible height lost against the full
                    // display, e.g. display height 1200 and visible h 760 gives 440; it opens when
                    // the visible height shrank (h 760 < oldh 1200).
                    keyboardHeight = metrics.heightPixels - h;
                    keyboardShow = (h < oldh);

                    // A visible area taller than the display would give a negative height, so it
                    // is clamped to 0.
                    if (keyboardHeight < 0) {
                        keyboardHeight = 0;
                    }

                    // For one manufacturer/model pair on API levels below 11, no keyboard height
                    // is reserved at all.
                    if ((Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire")) &&
                            (Build.VERSION.SDK_INT < 11)) {
                        keyboardHeight = 0;
                    }

                    if (logger.vable())
                        logger.v("DesktopActivity::handleMessage SESSION_EVENT_VISIBLE_RECT_CHANGED widthPixels:" + metrics.widthPixels + " heightPixels:" + metrics.heightPixels + " keyboardHeight:" + keyboardHeight + " keyboardShow:" + keyboardShow);

                    // The same height is reserved under key 1 in the trackpad and the control
                    // panel, so both stay above the keyboard.
                    trackpad.setReservedHeight(1, keyboardHeight);
                    controlPanel.setReservedHeight(1, keyboardHeight);

                    trackpad.setVisibleSize(w, h);

                    // On show, the zoom reservation uses AutoPanMode.UNDEFINED and panning is
                    // computed here from the cursor; on hide, it uses AutoPanMode.DOWN and the
                    // system UI flags are applied again.
                    if (keyboardShow) {
                        zoomControl.setReservedHeight(1, keyboardHeight, ZoomControl.AutoPanMode.UNDEFINED);

                        /* manipulate desktop position only if keyboard is just-shown */
                        ZoomState state = zoomControl.getZoomState();
                        // The remote cursor position is in desktop coordinates and is turned into
                        // screen coordinates through the current zoom state; with no known cursor,
                        // a (-1,-1) placeholder is used and no pan follows.
                        PointF cursorPoint = CursorTracker.getInstance().getCursorPosition();
                        PointF imagePoint;
                        if (cursorPoint != null) {
                            imagePoint = state.toScreen(cursorPoint.x, cursorPoint.y);
                        } else {
                            imagePoint = new PointF(-1f, -1f);
                        }

                        float focusX = 0f;
                        float focusY = 0f;
                        /* calculate focus by evaluating cursor position */
                        if (cursorPoint != null) {
                            // cursor is outside the visible area
                            if (imagePoint.x < 0 || imagePoint.x > metrics.widthPixels) {
                                // Horizontal pan is the smaller of centering the cursor and the
                                // room left by the current offset; e.g. cursor x 1500, w 800:
                                // offsetL 1100, and with widthPixels 1280 and offsetX 200, offsetR
                                // 280, so the pan is 280.
                                float offsetL = imagePoint.x - w / 2;
                                float offsetR = metrics.widthPixels - w - state.getOffsetX();
                                focusX = Math.min(offsetL, offsetR);
                            }
                            // Vertical check uses the visible height h rather than the display
                            // height, because the keyboard now covers the lower part of the
                            // screen.
                            if (imagePoint.y < 0 || imagePoint.y > h) {
                                float offsetU = imagePoint.y - h / 2;
                                float offsetD = metrics.heightPixels - h - state.getOffsetY();
                                focusY = Math.min(offsetU, offsetD);
                            }
                        }

                        // No pan is made when the cursor was already inside the visible area on
                        // both axes.
                        if (focusX != 0 || focusY != 0) {
                            zoomControl.panBy(focusX, focusY);
                        }
                    } else {
                        applySystemUiVisibility();

                        zoomControl.setReservedHeight(1, keyboardHeight, ZoomControl.AutoPanMode.DOWN);
                    }
                    break;
                }

                case 104:
                    trackpad.showHint();
                    break;

                case 105:
                    showDialog(DesktopActivity.DIALOG_QUIT);
                    break;

                case 106: // SESSION_EVENT_DETECT_WIN8
                    if (logger.dable()) logger.d("DesktopActivity::handleMessage SESSION_EVENT_DETECT_WIN8");
                    // Win8 mode is only applied on detection when the server entry has no saved
                    // touch mode, so a mode chosen by the user is kept.
                    if (serverBean.getMacSessionTouchMode() == TouchMode.UNDEFINED_MODE) {
                        handler.obtainMessage(101, TouchMode.WIN8_MODE).sendToTarget();
                    }
                    break;

                case 107: // purchase
                    // The purchase dialog gets the message's bundle as its show arguments; with no
                    // network, or while the progress manager is busy, dialog 27 (network error) is
                    // shown instead.
                    if (isNetworkAvailable() && !ProgressManager.isBusy()) {
                        showDialog(19, msg.getData());
                    } else {
                        showDialog(27);
                    }
                    break;

                case 108:
                    controlPanel.toggle();
                    break;

                case 109: // SESSION_EVENT_TOGGLE_XPAD
                    if (logger.dable()) logger.d("DesktopActivity::handleMessage SESSION_EVENT_TOGGLE_XPAD");

                    // close whiteboard
                    if (whiteboard != null && whiteboard.isEnabled()) {
                        whiteboard.stop();
                        whiteboard.unregisterCmdReceiver(cmdReceiver);
                    }

                    // Toggling the xpad runs gates in order: whiteboard closed, pending profile
                    // import, profile sync, first-run help, and only then the enable/disable
                    // toggle; each early gate breaks out and relies on the message being posted
                    // again.
                    if (ProfileManager.hasPendingImport(DesktopActivity.this)) {
                        // import profiles first, then come back later
                        new ProfileImportTask(DesktopActivity.this).execute(handler.obtainMessage(109, false));
                        break;
                    }

                    // startProfileSync posts message 109 again once sync finishes or is cancelled,
                    // after clearing the sync-required flag, so the second pass gets past this
                    // gate.
                    if (ProfileSyncHandler.isSyncRequired(serverInfo)) {
                        startProfileSync();
                        break;
                    }

                    if (xpadBar == null) {
                        xpadBar = new XpadBar(DesktopActivity.this, layoutRoot, handler, serverInfo);
                        layoutWidgets.bringToFront();

                        // On first-ever use the bar is created but left disabled: the flag is
                        // saved as false and the help sequence opens instead, so the next toggle
                        // is the one that enables it.
                        if (prefs.getBoolean("XPAD_FIRST_RUN", true)) {
                            prefs.edit().putBoolean("XPAD_FIRST_RUN", false).commit();

                            showXpadFirstRunHelp();
                            break;
                        }

                        // renewTouchListener hands the current input board's touch listener to the
                        // newly made bar.
                        renewTouchListener();
                    }

                    if (!xpadBar.isEnabled()) {
                        xpadBar.enable();
                        Analytics.logCategoryEvent("CSG_EVENT", "CSG_TRIGGER_COUNT", "Enable");
                    } else {
                        xpadBar.disable();
                    }

                    softkeyboard.hide();
                    break;

                case 110: // toggle whiteboard
                    // Whiteboard and xpad bar are exclusive: opening or closing the whiteboard
                    // first disables the bar.
                    if (xpadBar != null && xpadBar.isEnabled()) {
                        xpadBar.disable();
                    }

                    if (whiteboard == null) {
                        whiteboard = new Whiteboard();
                        whiteboard.init(layoutRoot, layoutWidgets, serverInfo, zoomControl);
                        whiteboard.setHandler(handler);
                    }

                    if (!whiteboard.isEnabled()) {
                        // If the streamer is older than the minimum version, only the upgrade
                        // dialog is shown and the whiteboard stays off.
                        if (checkStreamerUpgrade()) {
                            break;
                        }

                        whiteboard.registerCmdReceiver(cmdReceiver);
                        whiteboard.registerDataReceiver(dataReceiver);
                        whiteboard.start();
                        if (WBConsts.LOADING_DIALOG_ENABLED) {
                            DesktopActivity.this.showDialog(DesktopActivity.DIALOG_WB_LOADING);
                        }

                        Analytics.logCategoryEvent("WB_EVENT", "CSG_TRIGGER_COUNT", "Enable");
                    } else {
                        // close whiteboard loading dialog
                        try {
                            // The loading dialog may never have been shown, in which case
                            // dismissDialog throws; the exception is swallowed so closing still
                            // goes on.
                            if (WBConsts.LOADING_DIALOG_ENABLED) {
                                dismissDialog(DesktopActivity.DIALOG_WB_LOADING);
                            }
                        } catch (Exception ignore) {
                        }
                        whiteboard.stop();
                        whiteboard.unregisterCmdReceiver(cmdReceiver);
                        whiteboard.unregisterDataReceiver(dataReceiver);

                        // Closing gives the control panel its toggle back and leaves whiteboard
                        // mode, undoing what message 601 set when the whiteboard came up.
                        controlPanel.enableToggle();
                        controlPanel.exitWhiteboardMode();
                    }
                    softkeyboard.hide();

                    break;

                case 111: // SESSION_EVENT_SHOW_KEYBOARD
                    if (logger.iable())
                        logger.i("DesktopActivity::handleMessage SESSION_EVENT_SHOW_KEYBOARD arg1:" + msg.arg1 + " arg2:" + msg.arg2);

                    // Show and hide requests from the remote side are ignored while a hardware
                    // QWERTY keyboard is attached.
                    if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_QWERTY) {
                        Softkeyboard.ShowMode showMode;
                        // arg1 0 asks for both keyboard and mouse parts (MODE_BOTH); any other
                        // value shows the keyboard only.
                        if (msg.arg1 == 0)
                            showMode = Softkeyboard.ShowMode.MODE_BOTH;
                        else
                            showMode = Softkeyboard.ShowMode.MODE_KEYBOARD;
                        softkeyboard.show((Softkeyboard.VirtualKeyboardType) msg.obj, showMode);
                    } else {
                        if (logger.vable())
                            logger.v("DesktopActivity::handleMessage SESSION_EVENT_SHOW_KEYBOARD ignored");
                    }
                    break;

                case 112: // SESSION_EVENT_HIDE_KEYBOARD

                    if (logger.vable())
                        logger.v("DesktopActivity::handleMessage SESSION_EVENT_HIDE_KEYBOARD");

                    if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_QWERTY) {
                        softkeyboard.hide();
                    } else {
                        if (logger.vable())
                            logger.v("DesktopActivity::handleMessage SESSION_EVENT_HIDE_KEYBOARD ignored");
                    }
                    break;

                case 113: {
                    View inputBoard = (View) msg.obj;
                    trackpad.setInputBoard(inputBoard);
                    break;
                }

                // Toggles registration of the four auto-keyboard command headers; positive arg1
                // registers them.
                case 115: // auto keyboard on/off
                    if (msg.arg1 > 0) {
                        enableAutoKbd();
                    } else {
                        disableAutoKbd();
                    }
                    break;

                // Positive arg1 turns the clipboard helper on for the layout root; otherwise it is
                // turned off.
                case 116: // clipboard shrinking on/off
                    if ((msg.arg1 > 0 ? true : false)) {
                        clipboardHelper.enable(getApplicationContext(), layoutRoot);
                    } else {
                        clipboardHelper.disable();
                    }
                    break;

                case 200: // session exit
                    exitCode = msg.arg1;
                    // While paused, only exitCode is stored; onResume later sees the non-zero code
                    // and calls switchActivity.
                    if (!paused) {
                        switchActivity(msg.arg1, msg.arg2);
                    }
                    break;

                case 402: // show idle hint
                    showIdleTimeoutHint();
                    break;

                // Idle timeout finishes the activity directly with RESULT_IDLE_TIMEOUT, without
                // going through switchActivity.
                case 403: // idle timeout
                    hideIdleTimeoutHint();
                    setResult(RESULT_IDLE_TIMEOUT);
                    finish();
                    break;

                case 404: // hide idle hint
                    hideIdleTimeoutHint();
                    break;

                case 405: { // SESSION_EVENT_DELAY_CLOSE
                    sessionTimer = null;
                    if (logger.vable()) logger.v("DesktopActivity::SESSION_EVENT_DELAY_CLOSE -- terminate session to prohibit background mode");

                    // Native teardown runs on a separate thread so the UI thread can finish at
                    // once; the result bundle flags that the native side was stopped (native_stop
                    // 1) with exit_code -1.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            JNILib.nativeClear();
                            Client.destroyInstance();
                        }
                    });
                    t.start();

                    Common.setNativeStopped(true);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("exit_code", -1);
                    bundle.putInt("native_stop", 1);
                    intent.putExtras(bundle);
                    setResult(0, intent);

                    finish();
                }
                break;

                // xpad
                case 501: // SESSION_EVENT_XPAD_MODE
                    if (logger.vable()) logger.v("DesktopActivity::handleMessage SESSION_EVENT_XPAD_MODE " + msg.obj);

                    // A false payload means the bar was turned off: it is released and dropped,
                    // and profile sync is marked required so the next xpad toggle syncs first.
                    if (!(Boolean) msg.obj) {    // disable xpad
                        xpadBar.release();
                        xpadBar = null;

                        ProfileSyncHandler.setSyncRequired(true);
                    } // else enable do nothing
                    break;

                case 504:
                    // arg1 0 gives the control panel its toggle back; 1 hides the panel and locks
                    // it hidden; other values are ignored.
                    switch (msg.arg1) {
                        case 0:
                            controlPanel.enableToggle();
                            break;
                        case 1:
                            controlPanel.hide();
                            controlPanel.disableToggle();
                            break;
                        default:
                            break;
                    }
                    break;

                case 505:
                    showXpadHelpDialog();
                    break;

                case 506:
                    showXpadNoticeDialog();
                    break;

                case 507:
                    showXpadSettingsDialog();
                    break;

                case 508:
                    showXpadHelpItemDialog(msg.arg1, msg.arg2);
                    break;

                case 509:
                    shareProfileByEmail(msg.getData().getString("PROFILE_NAME"));
                    break;

                case 510:
                    showXpadIconUpdateDialog();
                    break;

                // whiteboard
                case 600:
                    if (WBConsts.LOADING_DIALOG_ENABLED) {
                        showDialog(DesktopActivity.DIALOG_WB_LOADING);
                    }
                    break;

                case 601: // whiteboard shown
                    // Whiteboard now on screen: the control panel is hidden and locked in
                    // whiteboard mode, the loading dialog closes, and first-run help may show.
                    controlPanel.hide();
                    controlPanel.setWhiteboardMode(true);
                    controlPanel.disableToggle();
                    if (WBConsts.LOADING_DIALOG_ENABLED) {
                        dismissDialog(DesktopActivity.DIALOG_WB_LOADING);
                    }
                    showWhiteboardHelp(true);
                    break;

                case 602:
                case 605:
                case 606: {
                    // close whiteboard and show message
                    if (whiteboard != null && whiteboard.isEnabled()) {
                        try {
                            if (WBConsts.LOADING_DIALOG_ENABLED) {
                                dismissDialog(DesktopActivity.DIALOG_WB_LOADING);
                            }
                        } catch (Exception ignore) {
                        }
                        whiteboard.stop();
                        whiteboard.unregisterCmdReceiver(cmdReceiver);
                        whiteboard.unregisterDataReceiver(dataReceiver);
                    }

                    // All three codes close the whiteboard; the text differs: 605 and 606 choose
                    // their own strings and 602 keeps the not-supported text. The chosen string
                    // reaches the dialog through the WBMSG key read in onPrepareDialog.
                    Bundle wbMsgBundle = new Bundle();
                    String wbMsg = getString(R.string.wb_streamer_not_support_text);
                    if (605 == msg.what) {
                        wbMsg = getString(R.string.wb_streamer_no_work_now_text);
                    } else if (606 == msg.what) {
                        wbMsg = getString(R.string.wb_streamer_no_response_text);
                    }
                    wbMsgBundle.putString("WBMSG", wbMsg);

                    showDialog(DesktopActivity.DIALOG_WB_MESSAGE, wbMsgBundle);

                    break;
                }

                case 603:
                    showWhiteboardHelp(false);
                    break;

                case 604:
                    shareWhiteboardByEmail();
                    break;

                case 607:
                    // The upgrade prompt is skipped when upgrade prompts are turned off globally.
                    if (!Common.isUpgradePromptDisabled()) {
                        showDialog(DesktopActivity.DIALOG_WB_UPGRADE);
                    }
                    break;

                default:
                    // Unknown codes are logged and dropped rather than treated as errors.
                    if (logger.wable())
                        logger.w("DesktopActivity::handleMessage unsupport msg:" + msg.what);
                    break;
            }
        }
    };

    /**
     * Posts message 103 on visible-size changes; attached and detached with the window.
     */
    private WindowSizeObserver windowSizeObserver = new WindowSizeObserver();

    /**
     * Reacts to store events while this activity is resumed (onResume registers it); errors are
     * swallowed because the purchase dialog may not exist.
     */
    private FeatureShop.OnPurchaseDoneListener purchaseDoneListener = new FeatureShop.OnPurchaseDoneListener() {

        @Override
        public void onPurchaseDone() {
            try {
                // Removing dialog 19 drops the cached purchase dialog so the next purchase request
                // builds a fresh one.
                removeDialog(19);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPurchaseUpdated() {
            try {
                if (purchaseDialog != null)
                    purchaseDialog.refresh();
            } catch (Exception e) {
            }
        }

        @Override
        public void onPurchaseStarted() {
        }

    };

    /* package */void switchActivity(int code, int rv) {
        // Ends the session: the exit code goes in the result bundle, the touch mode is added only
        // for non-camera sessions so the caller can keep it for the server, and rv becomes the
        // result code.
        if (logger.vable()) logger.v("DesktopActivity::switchActivity exitCode=" + code + " result=" + rv + " IsPause=" + paused);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("exit_code", code);
        if (!serverInfo.isEnableCamera()) {
            bundle.putSerializable("TouchMode", touchMode);
        }

        intent.putExtras(bundle);
        setResult(rv, intent);

        finish();
    }

    /**
     * Thin wrapper so message handlers can check connectivity on this context.
     */
    final boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    /**
     * Shows an uncancellable progress dialog while profiles sync; the dialog's cancel button and
     * onSyncDone do the same cleanup and both post message 109, so the xpad toggle resumes either
     * way.
     */
    protected void startProfileSync() {
        final StProgressDialog progressDialog = new StProgressDialog(this);

        // The sync handler listens on the shared data receiver for the length of the sync and is
        // unregistered in both the done and cancel paths.
        ProfileSyncHandler.register(dataReceiver);

        ProfileSyncHandler.startSync(this, new ProfileSyncHandler.ProfileSyncListener() {
            @Override
            public void onSyncDone() {
                ProfileSyncHandler.setSyncRequired(false);
                ProfileSyncHandler.unregister(dataReceiver);

                Message msg = handler.obtainMessage(109);
                handler.sendMessageDelayed(msg, 0);

                progressDialog.dismiss();
            }

            @Override
            public void onSyncFailed() {
            }
        });

        progressDialog.setMessage(getText(R.string.initpassword_diag_title));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        progressDialog.setButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProfileSyncHandler.setSyncRequired(false);
                ProfileSyncHandler.unregister(dataReceiver);

                Message msg = handler.obtainMessage(109);
                handler.sendMessageDelayed(msg, 0);

                progressDialog.dismiss();
            }
        });

        progressDialog.show();
    }

    /**
     * Shares a fixed image.jpg from the external storage root; if that fails, a chooser opens with
     * a generic intent carrying only the subject, with no attachment.
     */
    protected void shareWhiteboardByEmail() {
        if (logger.dable()) {
            logger.d("DesktopActivity::shareWBemail");
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Whiteboard Attachment");
            intent.addFlags(0x40000000);
            // The attachment is passed as a plain file URI built from the storage path.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/image.jpg"));
            intent.setType("image/*");
            startActivity(intent);
        }
        catch (Exception e) {
            if (logger.wable()) {
                logger.w("DesktopActivity::shareWBemail "+e.toString()+" will try ACTION_SEND");
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Whiteboard Attachment");
            startActivity(Intent.createChooser(intent, getString(R.string.send_log_text)));
        }
    }

    /**
     * Shares a profile file by its absolute path as a file URI; a failure is only logged and
     * nothing else is tried.
     */
    protected void shareProfileByEmail(String profileFileName) {
        if (logger.dable()) logger.d("DesktopActivity::shareProfileByEmail");

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "CSG Attachment");
            intent.addFlags(0x40000000);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + profileFileName));
            intent.setType("plain/text");
            startActivity(intent);
        } catch (Exception e) {
            if (logger.wable()) logger.w("DesktopActivity::shareProfileByEmail " + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (logger.vable())
            logger.v("DesktopActivity::onCreate+");

        super.onCreate(savedInstanceState);

        // The starting intent must carry both serialized beans and a server_name string; any of
        // them missing makes onCreate throw.
        Intent intent = getIntent();
        Bundle data = intent.getExtras();

        ServerBean serverBean = (ServerBean) data.getSerializable(ServerBean.class.getCanonicalName());
        this.serverBean = serverBean;

        ServerInfoBean serverInfo = (ServerInfoBean) data.getSerializable(ServerInfoBean.class.getCanonicalName());
        this.serverInfo = serverInfo;

        // Touch mode starts from the server's saved value, falls back to GESTURE_MODE when
        // undefined, and is forced to GESTURE_MODE for camera sessions.
        touchMode = serverBean.getMacSessionTouchMode();
        if (logger.dable()) logger.d("DesktopActivity::onCreate TouchMode=" + touchMode.toString());
        if (touchMode == TouchMode.UNDEFINED_MODE) {
            touchMode = TouchMode.GESTURE_MODE;
        }

        if (serverInfo.isEnableCamera()) {
            touchMode = TouchMode.GESTURE_MODE; // reset touchMode for CameraStreamer
        }

        // Stored so onConfigurationChanged can tell a real rotation from other configuration
        // changes.
        orientation = getResources().getConfiguration().orientation;

        SharedPreferences prefs = Common.getSharedPrefs(getApplicationContext());
        this.prefs = prefs;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Screen stays on unless auto-lock is configured with a real timeout; e.g. auto-lock off
        // gives keep-on, auto-lock on with timeout 60000 lets the screen sleep, and a timeout of
        // -1 keeps it on.
        boolean autolockConfigured = prefs.getBoolean("AUTOLOCK", false);
        int screenOffTimeout = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 3 * 1000);
        final boolean isToResetTimeout = !autolockConfigured || (screenOffTimeout == -1);

        if (isToResetTimeout) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Server version, platform, chosen and real resolution are sent as one analytics event
        // before rendering starts.
        HashMap<String, String> serverInfoMap = new HashMap<String, String>();
        serverInfoMap.put("SERVER_VERSION", serverInfo.getVersionStr());
        serverInfoMap.put("SERVER_TYPE", Common.getPlatformName(serverBean.macServerType));
        serverInfoMap.put("SERVER_RESOLUTION_CHOOSE", serverBean.getMacResolution());
        serverInfoMap.put("SERVER_RESOLUTION_REAL", String.format("%dx%d", serverInfo.getWidth(), serverInfo.getHeight()));
        if (logger.iable()) logger.i("DesktopActivity::onCreate server_info version:" + serverInfo.getVersionStr() + " type:" + Common.getPlatformName(serverInfo.getType()) + " resolution:" + serverInfo.getWidth() + "x" + serverInfo.getHeight());
        Analytics.logEvent("SERVER_INFO", serverInfoMap);

        // Cursor tracking is reset so a position from an earlier session cannot steer the keyboard
        // pan in message 103.
        CursorTracker.getInstance().reset();

        SessionContext session = SessionContext.getDefaultSession();
        session.setDisplayFormat(serverInfo.getWidth(), serverInfo.getHeight());

        videoMode = session.getVideoMode();
        // Render type picks the view: -1 means the native context was lost and the activity
        // finishes at once, 1 is a bitmap view, 2 a GL view, 3–5 a GLES2 view given the type, and
        // anything else throws.
        switch (videoMode.renderType) {
        case -1:
            // native context lost
            logger.e("DesktopActivity::onCreate native context recreated");
            DesktopActivity.this.finish();
            return;
        case 1:
            renderer = new DesktopBitmapView(this, session);
            break;

        case 2:
            renderer = new DesktopGLView(this, session);
            break;

        case 3:
        case 4:
        case 5:
            renderer = new DesktopGLES2View(this, session, videoMode.renderType);
            break;

        default:
            throw new IllegalArgumentException("invalid render type: "+videoMode.renderType);
        }

        // Zoom control is sized from the screen and the remote desktop, and feeds both the
        // renderer and the session, so zoom and pan changes reach display and remote alike.
        zoomControl = new ZoomControl(ViewUtils.getScreenSize((Context) this));
        zoomControl.setDesktopSize(serverInfo.getWidth(), serverInfo.getHeight());
        zoomControl.addListener(new RendererZoomListener(renderer));
        zoomControl.addListener(new SessionZoomListener(session));

        renderer.setCallback(new RendererCallback(zoomControl));

        layoutRoot = new DesktopLayoutRoot(this);

        // The renderer's view fills the layout root and is added before the trackpad and widgets,
        // so those sit above the image.
        renderer.setTargetView(layoutRoot, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutRoot.setZoomControl(zoomControl);

        // The root takes focus so key events, including home and call keys, reach its key
        // listener.
        layoutRoot.setFocusable(true);
        layoutRoot.setFocusableInTouchMode(true);
        layoutRoot.requestFocus(); // to handle home/call event
        layoutRoot.init(serverInfo, handler);

        // Generic motion events (for example mouse or joystick) are only hooked on API 12 and up.
        if (android.os.Build.VERSION.SDK_INT >= 12) {
            genericMotionListener = new GenericMotionHandler();
            layoutRoot.setOnGenericMotionListener(genericMotionListener);
        }

        trackpad = new Trackpad(handler);
        trackpad.attach(layoutRoot, serverInfo, zoomControl);

        layoutWidgets = new DesktopLayoutWidgets(this);

        // The control panel needs the widget layer, the handler, the video profile and the
        // trackpad; its state listener reserves trackpad height as it opens and closes.
        controlPanel = new ControlPanel(this, layoutWidgets, handler);
        controlPanel.setProfile(videoMode.profile);
        controlPanel.setTrackpad(trackpad);
        controlPanel.setStateChangeListener(controlPanelListener);

        // The panel observes the session type so it can adapt to camera sessions.
        sessionTypeObservable.addObserver(controlPanel);
        sessionTypeObservable.setCameraSession(serverInfo.isEnableCamera());

        controlPanel.setWin8Streamer(win8Streamer);

        setContentView(layoutRoot);

        {
            // Key events from the root go through a key handler built by the control panel around
            // the soft keyboard, so the keyboard must exist before the listener is set.
            softkeyboard = new Softkeyboard(this, layoutRoot, serverBean.macServerType, handler);
            softkeyboard.setZoomControl(zoomControl);
            layoutRoot.setOnKeyListener(new KeyEventListener(controlPanel.createKeyHandler(softkeyboard)));
            layoutRoot.setSoftkeyboard(softkeyboard);
        }

        // The extra input helper is attached only for servers whose name starts with dvmtest
        // (case-insensitive) or when smart remote is enabled globally.
        if( data.getString("server_name").toLowerCase().startsWith("dvmtest") || Common.isSmartRemoteEnabled() ) {
            sessionInputHelper.attach(this, videoMode, layoutRoot);
        }

        // The widget layer is added last so it stacks above the renderer view.
        layoutRoot.addView(layoutWidgets, layoutWidgets.createLayoutParams());

        // The session watcher gets an exit message to post; its idle policy is only enabled on
        // policy devices with an RDP session.
        idleMonitor.setExitMessage(handler.obtainMessage(200));
        idleMonitor.setPolicyEnabled(DeviceTypeChecker.isPolicyDevice() && isRdpSession());
        idleMonitor.start();

        windowSizeObserver.setMessage(handler.obtainMessage(103));

        // Multi-touch
        cmdReceiver = new CmdMessageReceiver();
        // Multitouch and, if the preference is on, auto-keyboard handlers are registered before
        // the command receiver starts, so no early command arrives without a handler.
        cmdReceiver.register(headerMultitouch, new MultitouchCmdHandler(this));
        if (prefs.getBoolean("SP_KEY_AUTO_POPUP_KEYBOARD", false)) {
            enableAutoKbd();
        }
        cmdReceiver.start();

        // The data receiver is given to the trackpad before it starts, then reused by the
        // whiteboard and profile sync.
        dataReceiver = new DataMessageReceiver();
        dataReceiver.register(headerDataReceive, new ClientDataHandler(this));
        trackpad.setDataReceiver(dataReceiver);
        dataReceiver.start();

        // Pop-up message for toast notice
        toastBuilder = new ToastHelper(DesktopActivity.this);

        // Mode setup runs as a posted message, so it happens on the first loop pass after onCreate
        // and shows no toast.
        handler.obtainMessage(101, touchMode).sendToTarget();

        // The idle timer only posts messages 402, 403 and 404, so its callbacks may come from any
        // thread while the overlay changes happen on the UI thread.
        idleTimer = new IdleTimer() {
            @Override
            protected void onIdleWarning() {
                handler.sendEmptyMessage(402);
            }

            @Override
            protected void onIdleTimeout() {
                handler.sendEmptyMessage(403);
            }

            @Override
            protected void onActive() {
                handler.sendEmptyMessage(404);
            }
        };

        // Idle timeout
        if (DeviceTypeChecker.isPolicyDevice()) {
            PolicyDevice policy = (PolicyDevice) DeviceTypeChecker.getDevice();
            // The idle overlay (text plus a button that resets the timer) is only built when the
            // policy gives a positive timeout; otherwise idleTimeoutText stays null and
            // showIdleTimeoutHint does nothing.
            if (policy.getSessionIdleTimeout() > 0) {
                idleTimeoutLayout = new LinearLayout(this);
                idleTimeoutLayout.setOrientation(LinearLayout.VERTICAL);
                idleTimeoutLayout.setBackgroundColor(R.color.darker_gray);
                idleTimeoutLayout.setBackgroundResource(R.drawable.button_gray_d);
                idleTimeoutLayout.setPadding(10, 10, 10, 10);

                idleTimeoutText = new TextView(this);
                idleTimeoutText.setPadding(2, 12, 2, 12);
                idleTimeoutText.setTextSize(20);

                Button idleTimeoutButton = new Button(this);
                idleTimeoutButton.setTextSize(26);
                idleTimeoutButton.setText(R.string.idle_timeout_button);
                idleTimeoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        idleTimer.reset();
                    }
                });

                idleTimeoutLayout.addView(idleTimeoutText);
                idleTimeoutLayout.addView(idleTimeoutButton);

                // Minutes to milliseconds, e.g. 15 minutes gives 15*60*1000 = 900000 ms.
                idleTimeoutMs = policy.getSessionIdleTimeout() * 60 * 1000;  // policy returns minute unit
                logger.d("Policy session_idle start -- timeout:" + idleTimeoutMs);
            }
        }

        if (logger.vable())
            logger.v("DesktopActivity::onCreate-");
    }

    @Override
    public void onStart() {
        if (logger.vable())
            logger.v("DesktopActivity::onStart+");

        super.onStart();

        // System UI flags are applied again on each start, since leaving the activity can bring
        // the bars back.
        applySystemUiVisibility();

        // Paired with Analytics.endSession in onStop.
        Analytics.startSession(this);

        if (logger.vable())
            logger.v("DesktopActivity::onStart-");
    }

    @Override
    protected void onPause() {
        if (logger.vable())
            logger.v("DesktopActivity::onPause+");

        super.onPause();

        // Marks the activity paused before anything else so a session-exit message arriving now is
        // deferred to onResume.
        paused = true;

        renderer.pause();

        softkeyboard.hide();

        // Native option 11 is set to 1 here and back to 0 in onResume, paired with stopping and
        // restarting audio.
        JNILib.nativeSetOption(11, 1);
        JNILib.nativeAudioStop();

        // Only policy devices run the idle timer, so only they stop it.
        if (DeviceTypeChecker.isPolicyDevice()) {
            idleTimer.stop();
        }

        if (logger.vable())
            logger.v("DesktopActivity::onPause-");
    }

    @Override
    protected void onResume() {
        if (logger.vable())
            logger.v("DesktopActivity::onResume+");

        super.onResume();

        // Rendering resumes and native option 11 goes back to 0 before the remaining resume work.
        renderer.resume();
        JNILib.nativeSetOption(11, 0);
        if (firstFocusPending) {
            sendClipboardToRemote();
        }

        // Audio is not restarted while the control panel has it muted; otherwise it starts now if
        // focused, or is left for onWindowFocusChanged.
        if (!controlPanel.isAudioMuted()) {
            if (windowHasFocus) {
                // resume audio immediately if window is still focused
                if (logger.vable())
                    logger.v("DesktopActivity::onResume window has focus, resume audio immediately");

                JNILib.nativeAudioStart();
                resumeAudioOnFocus = false;
            } else {
                // otherwise, wait until focus is acquired (again)
                if (logger.vable())
                    logger.v("DesktopActivity::onResume window not focused, resume audio when gained focus");

                resumeAudioOnFocus = true;
            }
        }

        // A stored exit code finishes the activity here: -2 (the quit dialog's code) maps to
        // RESULT_USER_QUIT and any other code to RESULT_SESSION_CLOSED. paused is still true at
        // this point after a real pause, which is what lets the deferred exit run.
        if (exitCode != 0) {
            int rv = -2 != exitCode ? RESULT_SESSION_CLOSED : RESULT_USER_QUIT;

            if (paused) {
                switchActivity(exitCode, rv);
            }
        } else if (SessionHintConfig.isEnabled(this) && !sessionHintShown && !serverInfo.isEnableCamera()) {
            // With no exit pending, the gesture hint opens 100 ms later with its checkbox page,
            // only if hints are on, it hasn't been shown yet and this is not a camera session.
            android.os.Handler simpleHandler = new android.os.Handler();
            simpleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSessionHint(true);
                }
            }, 100);
        }

        // Cleared only after the exit check above, which needs the value set by onPause.
        paused = false;

        FeatureShop.getInstance().setOnPurchaseDoneListener(purchaseDoneListener);

        if (DeviceTypeChecker.isPolicyDevice()) {
            // One-shot timer: after 1000 ms it cancels itself and, on the first resume of an RDP
            // session, sends a mouse event at the layout center, e.g. a 1920x1080 root gives (960,
            // 540).
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    if (firstResume) {
                        firstResume = false;

                        if (serverBean.getMacRDPType() > 0) {	// center cursor for RDS
                            int centerX = layoutRoot.getWidth() / 2;
                            int centerY = layoutRoot.getHeight() / 2;

                            if (logger.vable()) {
                                logger.v("DesktopActivity::onResume " + "center cursor for RDS" + " <" + centerX + ", " + centerY + ">");
                            }

                            JNILib.nativeSendMouseEvent(10, centerX, centerY, 0);
                        }
                    }
                }
            }, 1000);

            // Idle timeout
            if (idleTimeoutMs > 0) {
                // Idle timing restarts on each resume of a policy device with a positive timeout,
                // after onPause stopped it.
                idleTimer.start(idleTimeoutMs, 10000);
            }
        }

        if (logger.vable())
            logger.v("DesktopActivity::onResume-");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (logger.vable())
            logger.v("DesktopActivity::onWindowFocusChanged hasFocus:" + hasFocus);

        // Focus is remembered so onResume knows whether it can restart audio at once.
        windowHasFocus = hasFocus;
        if (hasFocus && resumeAudioOnFocus) {
            if (logger.vable())
                logger.v("DesktopActivity::onWindowFocusChanged resume audio");

            JNILib.nativeAudioStart();
            resumeAudioOnFocus = false;
        }

        // Regaining focus (for example after a dialog) reapplies full-screen flags.
        if (hasFocus) {
            applySystemUiVisibility();
        }
    }

    private void sendClipboardToRemote() {
        // Uses the framework clipboard on API 11 and up and the older text clipboard before; an
        // empty clipboard makes getText return null and the toString throws, which the catch
        // swallows so nothing is sent.
        try {
            String str;
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                str = clipboard.getText().toString();
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                str = clipboard.getText().toString();
            }

            JNILib.nativeSendClipboardData(str);
        } catch (Exception ignore) {
        }
    }

    public void setLocalClipboardText(String text) {
        // Writes remote clipboard text locally with the same API-level split; failures are
        // swallowed.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onStop() {
        if (logger.vable())
            logger.v("DesktopActivity::onStop+");

        super.onStop();

        Analytics.endSession(this);

        if (logger.vable())
            logger.v("DesktopActivity::onStop-");

    }

    /**
     * Registers the four auto-keyboard headers so remote show/hide commands post messages 111 and
     * 112; does nothing when prefs or the command receiver is not set yet.
     */
    final void enableAutoKbd() {
        if (logger.dable()) logger.d("DesktopActivity::onEnableAutoKbd");

        if (prefs != null && cmdReceiver != null) {
            cmdReceiver.register(headerAutoKbdShowMouse, new AutoKeyboardCmdHandler(this, 111));
            cmdReceiver.register(headerAutoKbdHideMouse, new AutoKeyboardCmdHandler(this, 112));

            cmdReceiver.register(headerAutoKbdShowV2, new AutoKeyboardCmdHandler(this, 111));
            cmdReceiver.register(headerAutoKbdHideV2, new AutoKeyboardCmdHandler(this, 112));
        }
    }

    /**
     * Unregisters the same four headers; safe to call when they were never registered only as far
     * as unregister allows it.
     */
    final void disableAutoKbd() {
        if (logger.dable()) logger.d("DesktopActivity::onDisableAutoKbd");

        if (cmdReceiver != null) {
            cmdReceiver.unregister(headerAutoKbdShowMouse);
            cmdReceiver.unregister(headerAutoKbdHideMouse);

            cmdReceiver.unregister(headerAutoKbdShowV2);
            cmdReceiver.unregister(headerAutoKbdHideV2);
        }
    }

    @Override
    protected void onDestroy() {
        if (logger.vable())
            logger.v("DesktopActivity::onDestroy+");

        super.onDestroy();

        // Components are released first, then receiver headers are unregistered before their
        // threads are interrupted, so no handler runs against released parts.
        if (sessionInputHelper != null) {
            sessionInputHelper.detach();
        }

        if (trackpad != null) {
            trackpad.release();
        }

        if (softkeyboard != null) {
            softkeyboard.release();
        }

        if (xpadBar != null) {
            xpadBar.release();
            xpadBar = null;
        }

        if (cmdReceiver != null) {
            cmdReceiver.unregister(headerMultitouch);

            disableAutoKbd();

            cmdReceiver.interrupt();
        }

        if (dataReceiver != null) {
            dataReceiver.unregister(headerDataReceive);
            dataReceiver.interrupt();
        }

        // Drops observers so the control panel is no longer referenced by the session-type
        // observable.
        sessionTypeObservable.deleteObservers();

        // The session watcher thread is interrupted last.
        idleMonitor.interrupt();

        if (logger.vable())
            logger.v("DesktopActivity::onDestroy-");
    }

    /**
     * Builds system UI flags by API level: low profile from API 11, and on API 19 and up sticky
     * immersive full screen with hidden navigation; nothing is set below API 11.
     */
    final void applySystemUiVisibility() {
        int uiVis = 0;
        if (android.os.Build.VERSION.SDK_INT >= 14 || android.os.Build.VERSION.SDK_INT >= 11) {
            uiVis |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            uiVis |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            layoutRoot.setSystemUiVisibility(uiVis);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The observer starts after the window is attached and stops before the detach completes,
        // so size messages only come while a window exists.
        windowSizeObserver.attach(this);
    }

    @Override
    public void onDetachedFromWindow() {
        windowSizeObserver.detach();

        super.onDetachedFromWindow();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        // Each case builds a dialog once; per-show data is applied in onPrepareDialog, and unknown
        // ids return null.
        switch (id) {
        case DIALOG_QUIT: {
            dialog = new AlertDialog.Builder(this)
                    .setIcon(android.os.Build.VERSION.SDK_INT >= 11 ? R.drawable.ic_dialog_alert_holo_light : android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.session_quit_title)
                    .setMessage(R.string.session_quit_message)
                    .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Confirming quit ends the session with exit code -2 and
                            // RESULT_USER_QUIT.
                            switchActivity(-2, RESULT_USER_QUIT);
                        }
                    }).setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();

            break;
        }
        case DIALOG_STREAMER_UPGRADE:{
            String msg = String.format(getResources().getString(R.string.prompt_streamer_need_upgrade_content), "http://www.remote-desktop.example");
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.prompt_streamer_need_upgrade_title)
            .setMessage(msg)
            .setNegativeButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).create();
            break;
        }
        case DIALOG_WB_LOADING: {
            dialog = new WhiteboardLoadDialog(this);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            break;
        }
        // Message Dialog for show streamer cannot provide service
        case DIALOG_WB_MESSAGE: {

            // Built with the not-supported text as default; onPrepareDialog replaces it with the
            // WBMSG string of each show.
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.wb_streamer_auth_fail_title)
            .setMessage(R.string.wb_streamer_not_support_text)
            .setNegativeButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  dialog.dismiss();
                }
            }).create();

            break;
        }
        case DIALOG_WB_UPGRADE:{
            String msg = String.format(getResources().getString(R.string.wb_streamer_need_upgrade_text), "http://www.remote-desktop.example");
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.wb_streamer_auth_fail_title)
            .setMessage(msg)
            .setNegativeButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).create();
            break;
        }
        case DIALOG_XPAD_NOTICE: {
            dialog = new XpadNoticeDialog(this);

            break;
        }

        // On dismiss the reference is cleared and the dialog removed, so every later show builds a
        // new help dialog.
        case DIALOG_XPAD_HELP: {
            xpadDialog = new XpadHelpDialog(this, handler);
            xpadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    xpadDialog = null;
                    removeDialog(DIALOG_XPAD_HELP);
                }
            });
            dialog = xpadDialog;
            break;
        }
        case DIALOG_XPAD_HELP_ITEM: {
            dialog = new XpadHelpItemDialog(this, handler);
            break;
        }
        case DIALOG_XPAD_HELP_FINISH: {
            dialog = new XpadHelpFinishDialog(this, handler);
            break;
        }
        // The tips dialog is kept in a field so onConfigurationChanged can see whether it is
        // showing.
        case DIALOG_XPAD_HELP_TIPS: {
            xpadHelpDialog = new XpadHelpTipsDialog(this, handler);
            dialog = xpadHelpDialog;
            break;
        }
        case DIALOG_XPAD_ICON_UPDATE: {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.xpad_icon_update_dialog_title)
                    .setMessage(R.string.xpad_icon_update_dialog_context)
                    .setNegativeButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setPositiveButton(R.string.xpad_icon_update_dialog_never_show, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The never-show button only saves the preference; the check that
                            // reads it is not in this class.
                            prefs.edit().putBoolean("XPAD_NEVERSHOW_ICON_UPDATE", true).commit();
                        }
                    })
                    .create();
            break;
        }
        case DIALOG_XPAD_SETTINGS: {
            dialog = new XpadSettingsDialog(this);
            break;
        }

        // Gesture hint is removed on dismiss so the next show builds it again; sessionDialog is
        // only non-null while it exists.
        case DIALOG_SESSION_GESTURE: {
            sessionDialog = new SessionGestureDialog(this, win8Streamer);
            sessionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sessionDialog = null;
                    DesktopActivity.this.removeDialog(DIALOG_SESSION_GESTURE);
                }
            });
            dialog = sessionDialog;
            break;
        }

        case DIALOG_SESSION_TOAST: {
            sessionToastDialog = new SessionGestureToastDialog(this, win8Streamer) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    // Closing the toast dialog always follows up with a short text toast naming
                    // the current touch mode.
                    toastBuilder.showTextWithBackground(touchMode.toString(getContext()), R.drawable.session_toast_bg);
                }
            };

            dialog = sessionToastDialog;
            break;
        }

        case DIALOG_SESSION_NETWORK: {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.session_network_title).setMessage(R.string.session_network_message)
                    .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
            break;
        }

        // The purchase dialog is kept in a field so store updates and rotation can refresh or
        // reset it.
        case 19: { // purchase
            dialog = new PurchaseDialog(this);
            purchaseDialog = (PurchaseDialog) dialog;
            break;
        }

        case 27: {
            dialog = new NetworkErrorDialog(this, id);
            break;
        }

        // Quitting from this message dialog drops the purchase dialog and ends the session with
        // exit code -1 and RESULT_PURCHASE_QUIT.
        case 29: {
            dialog = new MessageQuitDialog(DesktopActivity.this) {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    super.onClick(dialog, whichButton);
                    dialog.dismiss();
                    try {
                        removeDialog(19);
                    } catch (Exception e) {
                    }

                    switchActivity(-1, RESULT_PURCHASE_QUIT);
                }
            };

            break;
        }

        default: {
            dialog = null;
            break;
        }
        } /* end of switch (id) */

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case DIALOG_SESSION_GESTURE:
                ((SessionGestureDialog)dialog).prepare(args);
                // Showing the gesture hint marks it as shown, which stops onResume from opening it
                // again and is kept across recreation.
                sessionHintShown = true;
                break;

            case DIALOG_SESSION_TOAST:
                ((SessionGestureToastDialog)dialog).prepare(args);
                break;

            case DIALOG_XPAD_HELP_ITEM:
                ((XpadHelpItemDialog)dialog).prepare(args);
                break;

            case DIALOG_XPAD_HELP_FINISH:
                ((XpadHelpFinishDialog)dialog).prepare(args);
                break;

            case 19:
                ((PurchaseDialog)dialog).prepare(args);
                break;
            // Dialogs 29 and DIALOG_WB_MESSAGE swap in a message from the show arguments, under
            // keys Message and WBMSG; a missing or empty string keeps the text already set.
            case 29:
                if (args != null) {
                    String wbMsg = args.getString("Message");
                    if (!TextUtils.isEmpty(wbMsg)) {
                        ((AlertDialog)dialog).setMessage(wbMsg);
                    }
                }
                break;
            case DIALOG_WB_MESSAGE:
                if (args != null) {
                    String wbMsg = args.getString("WBMSG");
                    if (!TextUtils.isEmpty(wbMsg)) {
                        ((AlertDialog)dialog).setMessage(wbMsg);
                    }
                }
                break;
            default:
                break;

        }

        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (logger.vable())
            logger.v("DesktopActivity::onSaveInstanceState");

        // Saves flags and touch mode, then delegates to each component; xpad and whiteboard state
        // is saved only while they are enabled, under flags checked in onRestoreInstanceState.
        outState.putBoolean("mSessionHintAlreadyShow", sessionHintShown);
        outState.putBoolean("mIsWin8Streamer", win8Streamer);
        outState.putBoolean("mWindowHasFocus", windowHasFocus);
        outState.putBoolean("mResumeAudioWhenHasFocus", resumeAudioOnFocus);
        outState.putSerializable("mTouchMode", touchMode);

        layoutRoot.saveState(outState);
        layoutWidgets.saveState(outState);
        controlPanel.saveState(outState);

        if (xpadBar != null && xpadBar.isEnabled()) {
            outState.putBoolean("isXPadEnable", true);
            xpadBar.saveState(outState);
        }
        if (whiteboard != null && whiteboard.isEnabled()) {
            outState.putBoolean("isWBEnable", true);
            whiteboard.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (logger.vable())
            logger.v("DesktopActivity::onRestoreInstanceState");

        // Restores the saved flags and touch mode, then reposts message 101 so trackpad and layout
        // are reconfigured for that mode.
        sessionHintShown = savedInstanceState.getBoolean("mSessionHintAlreadyShow");
        win8Streamer = savedInstanceState.getBoolean("mIsWin8Streamer");
        windowHasFocus = savedInstanceState.getBoolean("mWindowHasFocus");
        resumeAudioOnFocus = savedInstanceState.getBoolean("mResumeAudioWhenHasFocus");
        touchMode = (TouchMode)savedInstanceState.getSerializable("mTouchMode");

        layoutRoot.restoreState(savedInstanceState);
        layoutWidgets.restoreState(savedInstanceState);
        controlPanel.restoreState(savedInstanceState);
        handler.obtainMessage(101, touchMode).sendToTarget();

        // A saved enabled xpad is rebuilt if needed and turned back on directly, skipping the
        // toggle gates of message 109.
        if (savedInstanceState.getBoolean("isXPadEnable", false)) {
            if (xpadBar == null) {
                xpadBar = new XpadBar(this, layoutRoot, handler, serverInfo);
                layoutWidgets.bringToFront();
            }

            xpadBar.enable();
        }

        // whiteboard
        if (savedInstanceState.getBoolean("isWBEnable", false)) {
            // A saved whiteboard is rebuilt and its receivers registered; message 601 is then
            // posted to redo the shown-state UI before its own state is restored.
            if (whiteboard == null) {
                whiteboard = new Whiteboard();
                whiteboard.init(layoutRoot, layoutWidgets, serverInfo, zoomControl);
                whiteboard.setHandler(handler);
                whiteboard.registerCmdReceiver(cmdReceiver);
                whiteboard.registerDataReceiver(dataReceiver);
            }
            handler.sendEmptyMessageDelayed(601, 0);
            whiteboard.restoreState(savedInstanceState);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    // Whiteboard minimal version prompt
    final boolean checkStreamerUpgrade() {
        // Returns true and shows the upgrade dialog when the minimum supported version is above
        // the server's; e.g. minimum 5 and server 4 gives true.
        int deviceversion = Common.getMinServerVersion();
        int serverVersion = serverInfo.getVersion();

        if( deviceversion>serverVersion ) {
            showDialog(DesktopActivity.DIALOG_STREAMER_UPGRADE);
            return true;
        }

        return false;
    }

    private void showSessionHint(boolean isWin8Page) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("CHKBOX_SHOW", isWin8Page);

        // The checkbox flag follows isWin8Page; the Win8 page index is only set when the streamer
        // is Win8 and the page was asked for.
        if (isWin8Page && win8Streamer) {
            bundle.putSerializable("GESTURE_PAGE_INDEX", TouchMode.WIN8_MODE);
        }

        try {
            showDialog(DIALOG_SESSION_GESTURE, bundle);
        } catch (Exception ignore) {
        }
    }

    final void showSessionGestureToast() {
        // With hints enabled the toast dialog is shown, whose dismiss then shows the text toast;
        // otherwise the text toast shows at once.
        if (SessionHintConfig.isEnabled(DesktopActivity.this)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ToastTouchMode", touchMode);
            bundle.putBoolean("CHKBOX_SHOW", true);


            try {
                showDialog(DIALOG_SESSION_TOAST, bundle);
            } catch (Exception e) {
                if (logger.eable())
                    logger.e("DesktopActivity::showSessionGestureToastNewDialog:" + e.toString());
                e.printStackTrace();
            }
        } else {
            toastBuilder.showTextWithBackground(touchMode.toString(DesktopActivity.this), R.drawable.session_toast_bg);
        }
    }

    final void showXpadHelpDialog() {
        if (logger.vable()) logger.v("DesktopActivity::showXpadHelpDialog");

        showDialog(DIALOG_XPAD_HELP);
    }

    /**
     * dialogType 1 opens the help item, 2 the finish dialog, 3 the tips; a second argument of 1
     * sets the item's SHOW_NEXT_ITEM or the finish dialog's HELP_HINT_FINISH flag, any other value
     * clears it.
     */
    final void showXpadHelpItemDialog(int dialogType, int showNextHitFinished) {
        switch (dialogType) {
            case 1: //showHelpDialog
                Bundle bundle = new Bundle();
                bundle.putBoolean("SHOW_NEXT_ITEM", 1 == showNextHitFinished ? true : false);
                showDialog(DIALOG_XPAD_HELP_ITEM, bundle);
                break;
            case 2://showFinishDialog
                bundle = new Bundle();
                bundle.putBoolean("HELP_HINT_FINISH", 1 == showNextHitFinished ? true : false);
                showDialog(DIALOG_XPAD_HELP_FINISH, bundle);
                break;
            case 3://showHelpTips
                showDialog(DIALOG_XPAD_HELP_TIPS);
                break;
            default:
                logger.e("showXpadHelpItemDialog:: No this item");
                break;
        }
    }

    /**
     * First-run help opens the first help item with its next-item flag on.
     */
    final void showXpadFirstRunHelp() {
        showXpadHelpItemDialog(1, 1);
    }

    final void showXpadIconUpdateDialog() {
        showDialog(DIALOG_XPAD_ICON_UPDATE);
    }

    /**
     * Opened from the help action it always shows; on first run it shows only when not yet marked
     * and then marks it, so it appears once.
     */
    private void showWhiteboardHelp(boolean isFirstRun) {
        WhiteboardHelpDialog helpDlg = new WhiteboardHelpDialog();

        if (!isFirstRun) {
            helpDlg.setManualOpen(true);
            helpDlg.show(getSupportFragmentManager(), "DIALOG_WB_HELP");
        }
        else if (WhiteboardHelpDialog.shouldShow(DesktopActivity.this)) {
            helpDlg.setManualOpen(false);
            helpDlg.show(getSupportFragmentManager(), "DIALOG_WB_HELP");
            WhiteboardHelpDialog.markShown(DesktopActivity.this);
        }
    }

    final void showXpadNoticeDialog() {
        showDialog(DIALOG_XPAD_NOTICE);
    }

    final void showXpadSettingsDialog() {
        showDialog(DIALOG_XPAD_SETTINGS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (logger.vable())
            logger.v("DesktopActivity::onConfigurationChanged");

        if (softkeyboard != null)
            softkeyboard.hide();

        if (controlPanel != null)
            controlPanel.hidePopups();

        if (logger.vable())
            logger.v("DesktopActivity::onConfigurationChanged orientation:" + newConfig.orientation + " mOrientation:" + orientation);

        // Only a real orientation change rebuilds visible dialogs: gesture and toast dialogs are
        // reset and shown again, and the tips dialog is dismissed, removed and shown again, or
        // just removed when hidden.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;

            try {
                if (sessionDialog != null && sessionDialog.isShowing()) {
                    ((SessionGestureDialog)sessionDialog).reset();
                    showDialog(DIALOG_SESSION_GESTURE);
                }
            } catch (Exception e) {
            }

            try {
                if (sessionToastDialog!= null && sessionToastDialog.isShowing()) {
                    sessionToastDialog.reset();
                    showDialog(DIALOG_SESSION_TOAST);
                }
            } catch (Exception e) {
            }
            try {
                if (xpadHelpDialog != null) {
                    if (xpadHelpDialog.isShowing()) {
                        dismissDialog(DIALOG_XPAD_HELP_TIPS);
                        removeDialog(DIALOG_XPAD_HELP_TIPS);
                        showDialog(DIALOG_XPAD_HELP_TIPS);
                    } else {
                        removeDialog(DIALOG_XPAD_HELP_TIPS);
                    }
                }
            } catch (Exception e) {
                logger.e("DesktopActivity::onConfigurationChanged ex:", e);
            }
        }

        // Xpad bar and whiteboard get every configuration change, each guarded so one failure does
        // not stop the rest.
        try {
            if (xpadBar != null && xpadBar.isEnabled()) {
                xpadBar.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
        }

        // whiteboard
        try {
            if (whiteboard != null) {
                whiteboard.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
        }

        // The purchase dialog is reset on every configuration change and re-shown only if it was
        // on screen.
        try {
            if (purchaseDialog != null) {
                purchaseDialog.reset();

                if (purchaseDialog.isShowing()) {
                    showDialog(19);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the soft keyboard first, then the control panel; if neither was open, an
        // xpad bar may take it, and only when nothing took it does the quit dialog appear.
        boolean handled = softkeyboard.hide();
        if (!handled) {
            handled = controlPanel.hide();
        }

        // Parsed as (!handled && xpadBar != null) ? !xpadBar.onBackPressed() : !handled, e.g.
        // nothing handled and no xpad bar gives !false, so the quit dialog shows.
        if (!handled && xpadBar != null ? !xpadBar.onBackPressed() : !handled) {
            showDialog(DIALOG_QUIT);
        }
    }

    // reset idle timer on user interaction
    @Override
    public void onUserInteraction() {
        if (logger.vable())
            logger.v("DesktopActivity::onUserInteraction");

        // Any touch or key restarts the idle countdown; the null check covers calls before
        // onCreate set up the timer.
        if (idleTimer != null) {
            idleTimer.reset();
        }

        super.onUserInteraction();
    }

    /**
     * The trackball detector gets the event first and the framework only sees it when the detector
     * did not consume it.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return trackballDetector.onTrackballEvent(event)||super.onTrackballEvent(event);
    }

    // show idle timeout hint
    final void showIdleTimeoutHint() {

        // Does nothing when no idle overlay was built or it is already on screen, so repeated
        // warnings do not add it twice.
        if (idleTimeoutText == null || idleTimeoutText.isShown()) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        layoutRoot.addView(idleTimeoutLayout, params);

        // Converts the timeout back to minutes for the text, e.g. 900000 ms / 1000 / 60 = 15.
        String hint = getResources().getString(R.string.idle_timeout_hint, idleTimeoutMs/1000/60);
        idleTimeoutText.setText(hint);
    }

    /**
     * Removes the overlay only while it is showing, so extra hide messages are harmless.
     */
    final void hideIdleTimeoutHint() {
        if (idleTimeoutLayout != null && idleTimeoutLayout.isShown()) {
            layoutRoot.removeView(idleTimeoutLayout);
        }
    }

    /**
     * A session counts as RDP when the server entry's RDP type is above 0; with no server entry it
     * is false.
     */
    public boolean isRdpSession() {
        boolean isRDP= false;

        if (serverBean != null) {
            int rdpType = serverBean.getMacRDPType();

            if (logger.dable()) {
                logger.d("DesktopActivity::isRDPSession -- rdpType="+rdpType);
            }

            if (rdpType > 0)
                isRDP = true;
        }

        return isRDP;
    }

    /**
     * Keeps the xpad bar forwarding touches to the active input board: the trackpad's listener in
     * trackpad mode, otherwise the gesture handler's; does nothing when there is no bar.
     */
    final void renewTouchListener() {
        if (xpadBar != null) {
            View.OnTouchListener inputBoard;

            if (trackpad.isTrackpadMode())
                inputBoard = trackpad.getTouchListener();
            else
                inputBoard = layoutRoot.getGestureHandler().getTouchListener();

            xpadBar.setTouchListener(inputBoard);
        }
    }
}
