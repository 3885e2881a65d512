/*
 * Drives the whiteboard overlay laid over a remote session's view and keeps it in step with the
 * remote side. Changes from the remote arrive as plugin 16, type 1 commands through
 * boardCmdListener, which posts them to dispatchMode; dispatchMode moves currentMode among the
 * MODE_ values by showing or hiding the canvas, toolbar, menu, side bar and footer, and keeps the
 * previous mode in savedMode while the board is hidden or suspended. Outgoing requests go through
 * sendCommand or sendSessionCmd on the SessionChannel. Touches pass through touchListener to a
 * GestureDetector2 and, on tablets, to a MouseGestureHandler that forwards pointer events to the
 * canvas. Tool choice runs through setCurrentTool and selectTool, is stored in a private
 * preference file and is brought back by restoreTool; attach and detach bracket the board's life,
 * and saveState and restoreState carry the mode, page navigation and message box across
 * recreation.
 */
package com.galsario.remote.whiteboard;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.binding.WhiteboardBinding;
import app.session.control.SessionInputController;


import gesture.GestureCallback;
import gesture.HotkeyMap;

import com.galsario.gesture.GestureDetector2;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.session.channel.SessionChannel;
import com.galsario.remote.session.gesture.MouseGestureHandler;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.utils.AppUtils;
import com.galsario.remote.utils.ByteUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.whiteboard.paintstate.PaintState;
import com.galsario.remote.whiteboard.tools.BaseTool;
import com.galsario.remote.whiteboard.tools.EraserTool;
import com.galsario.remote.whiteboard.tools.LaserTool;
import com.galsario.remote.whiteboard.tools.LineTool;
import com.galsario.remote.whiteboard.tools.MarkerTool;
import com.galsario.remote.whiteboard.tools.PenTool;
import com.galsario.remote.whiteboard.tools.ShapePickerTool;
import com.galsario.remote.whiteboard.tools.TextTool;
import com.galsario.remote.whiteboard.menu.ToolMenu;
import com.galsario.remote.audio.AudioClient;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.session.receiver.DataMessageReceiver;
import com.galsario.remote.video.stream.VideoSink;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as an Observer of the host while the board is shown, so that each host notification
 * redraws the canvas through update.
 */
public class WhiteboardPresenter implements Observer {
    /**
     * Logger tag shared by the dispatchMode trace and the streamer-state warnings.
     */
    private static final Logger LOG = LoggerFactory.getLogger("ST-WB");

    /**
     * Root of the inflated board layout; it is shown or hidden as a whole, carries touchListener
     * while attached, and receives posted work from boardCmdListener.
     */
    private final View rootView;

    private final GestureCallback host;

    private final Context context;

    private final ServerInfoBean serverInfo;

    private final SessionChannel sessionChannel;

    private final WBCanvasView canvas;

    private final ViewGroup toolsContainer;
    private final ViewGroup bottomContainer;
    private final ViewGroup menuContainer;
    private final ViewGroup sideContainer;
    private final ImageView toolButton;
    /**
     * Tool whose view is currently marked selected; only stateful tools are ever stored here, and
     * saveLastTool persists it.
     */
    private BaseTool currentTool;

    /**
     * Last tool handed to setCurrentTool, stateful or not; touchListener and isCurrentToolBusy
     * read its busy state.
     */
    private BaseTool selectedTool;
    /**
     * Outside handler that receives messages 110, 111, 112 and 601; it stays null until
     * setCallbackHandler is called, and each sender checks for null except setToolEnabled and
     * setToolActivated.
     */
    private Handler callbackHandler;
    /**
     * Private preference file that holds only the last painter tool ID, kept apart from the app's
     * default preferences in prefs.
     */
    private final SharedPreferences sharedPrefs;
    private ImageView selectedToolView;
    /**
     * Set by attach and restoreState, cleared by detach; showBoard does nothing and
     * sendAttachState sends no attach message while it is false.
     */
    private Boolean attached = false;
    // ---------------------------------------
    // Modes
    // ---------------------------------------

    private static final int MODE_DRAW = 0;
    /**
     * Starts at 0, which is MODE_DRAW; isDrawable, saveState and the restore paths of dispatchMode
     * all read it.
     */
    private int currentMode;
    /**
     * Modes 0x2xx belong to the whiteboard: 0x200 plain board, 0x201 with menu and toolbar, 0x202
     * with the side bar for switching modes.
     */
    private static final int MODE_MENU = 0x201;

    /**
     * Mode held while the remote has hidden or suspended the board; only MODE_DRAW, MODE_MENU and
     * MODE_VNC are brought back from it.
     */
    private int savedMode;

    private static final String PAINT_STATE_PREF_FILE = "paint_state_share_file";
    private static final String LAST_PAINTER_TOOL_KEY = "wb_last_painter_tool";

    /**
     * App default preferences, read for the gesture switch "ISGESTUREON" and the
     * "auto_clear_switch" setting, both defaulting to true.
     */
    private SharedPreferences prefs = null;

    // ---------------------------------------
    // State
    // ---------------------------------------

    private boolean gestureEnabled = false;
    /**
     * Whether the page navigation panel is meant to be on; setMessageBoxShown hides and restores
     * the panel from this without changing it.
     */
    private boolean navEnabled = false;
    /**
     * Saved in the bundle so a recreated board reopens with the message box state the remote last
     * set.
     */
    private boolean msgBoxShown = false;

    /**
     * Forwards each pointer action from the gesture handler to the canvas, which decides whether
     * the event was used.
     */
    private MouseGestureHandler.MotionCallback gestureListener;
    private final ToolManager toolManager;
    private MouseGestureHandler gestureHandler;
    private final PageNavigator pageNavigator;

    public void onIdle() {
    }

    private GestureDetector2 touchGestureDetector;


    /**
     * The touchListener and handler fields are built before this body runs, so initGestures can
     * already hand the handler to the gesture handler.
     */
    public WhiteboardPresenter(View rootView, GestureCallback gestureCallback, ServerInfoBean serverInfo, SessionChannel sessionChannel, InputSink inputSink) {
        // The board (wb_main) is laid over the session's view that it is given, and shown while attached.
        this.rootView = WhiteboardBinding.inflate(LayoutInflater.from(rootView.getContext()), (ViewGroup) rootView, true).getRoot();
        // Host is the session view's callback; it is asked to refresh after mode changes and is
        // observed while the board is shown.
        host = gestureCallback;
        context = rootView.getContext();
        this.serverInfo = serverInfo;
        this.sessionChannel = sessionChannel;

        // Board views are looked up from the view passed in, under which the board layout was just
        // inflated.
        canvas = (WBCanvasView) rootView.findViewById(R.id.wb_canvas);
        toolsContainer = (ViewGroup) rootView.findViewById(R.id.wb_tools_layout);
        bottomContainer = (ViewGroup) rootView.findViewById(R.id.wb_toolbar);
        menuContainer = (ViewGroup) rootView.findViewById(R.id.wb_menu_bar);
        sideContainer = (ViewGroup) rootView.findViewById(R.id.wb_side_bar);

        // Gestures are set up before the tool buttons, so the canvas callback exists before
        // initCanvas runs.
        this.initGestures(context, gestureCallback, inputSink);
        toolButton = (ImageView) menuContainer.findViewById(R.id.wb_tool_button);

        // MODE_PRIVATE keeps the stored last tool readable by this app only.
        sharedPrefs = context.getSharedPreferences(PAINT_STATE_PREF_FILE, Context.MODE_PRIVATE);

        initToolButtons();

        prefs = AppUtils.getDefaultPreferences(context);

        // The same preference is read again whenever a message box closes, which overwrites any
        // value set through setGestureEnabled.
        gestureEnabled = prefs.getBoolean("ISGESTUREON", true);
        // Tool manager and page navigator receive this presenter and call back into it, so they
        // are built last, once every view field is set.
        toolManager = new ToolManager(rootView, this);
        pageNavigator = new PageNavigator(this);
    }

    /**
     * Prepares the canvas and wires the menu's tool button, which does nothing until showMenu
     * stores a tool in its tag.
     */
    private void initToolButtons() {
        canvas.initCanvas();
        // The menu button forwards clicks to the tool stored in its tag
        toolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is null until showMenu has run with a selected tool view, so clicks
                // before that are ignored.
                BaseTool tool = (BaseTool) view.getTag();
                if (null != tool) {
                    tool.onClick(view);
                }
            }
        });
    }

    private boolean isPageNavMode() {
        return MODE_MODE_SWITCH == currentMode;
    }


    /**
     * True only in MODE_DRAW, MODE_VNC and MODE_MENU, or for an unknown mode value restored from a
     * bundle; the handler's menu and page navigation messages check it.
     */
    private boolean isDrawable() {
        return MODE_SCREEN_READY != currentMode &&
                MODE_WHITEBOARD != currentMode &&
                MODE_MODE_SWITCH != currentMode &&
                MODE_HIDE != currentMode &&
                MODE_SUSPEND != currentMode;
    }


    /**
     * Only tablets get a MouseGestureHandler; elsewhere gestureHandler stays null,
     * setTouchPassthrough has no effect, and the detector gets no motion callback.
     */
    private void initGestures(Context context, GestureCallback host, InputSink inputSink) {
        if (ViewUtils.isTablet(context)) {
            gestureHandler = new MouseGestureHandler(context, inputSink);
            gestureHandler.setSessionView(host);
            // The gesture handler receives the handler built from handlerCallback, so its messages
            // 2 to 10 come back through that switch.
            gestureHandler.setHandler(handler);
        }

        touchGestureDetector = new GestureDetector2(context);
        touchGestureDetector.setEdgeTouchEnabled(false);

        // The callback is created on every device but only attached when a gesture handler exists.
        gestureListener = new MouseGestureHandler.MotionCallback() {
            @Override
            public boolean onPointerAction(int action, MotionEvent event) {
                return canvas.handleTouch(event);
            }
        };

        if (gestureHandler != null) {
            gestureHandler.setMotionCallback(gestureListener);
            gestureHandler.attach(touchGestureDetector);
        }
    }
    /**
     * Consumes every touch on the board so nothing beneath it sees the event.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While the selected tool is busy, touches reach the detector only if that tool is
            // stateful; a busy tool that is not stateful blocks them.
            if (isCurrentToolBusy()) {
                if (null != WhiteboardPresenter.this.selectedTool && WhiteboardPresenter.this.selectedTool.isStateful()) {
                    touchGestureDetector.onTouch(view, motionEvent);
                }
            } else {
                touchGestureDetector.onTouch(view, motionEvent);
            }
            // Returning true even when the detector was skipped keeps the touch from falling
            // through to the session view.
            return true;
        }

    };

    // ---------------------------------------
    // UI Management
    // ---------------------------------------

    private void setMenuVisible(boolean visible) {
        // Only an actual change of visibility starts the show or hide animation, so repeated calls
        // with the same value replay nothing.
        if ((visible && menuContainer.getVisibility() != View.VISIBLE) ||
                (!visible && menuContainer.getVisibility() == View.VISIBLE)) {
            menuContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            menuContainer.startAnimation(AnimationUtils.loadAnimation(context, visible ? R.anim.wb_show : R.anim.wb_hide));
        }
    }

    /**
     * Gives the canvas a brief white flash that fades out, then clears the background.
     */
    public void flashCanvas() {
        // 153 of 255 is an alpha of 0.6, so the flash is a 60 percent opaque white.
        long flashTransparency = 153; // up to 255
        int color = Color.argb((int) flashTransparency, 255, 255, 255);

        canvas.setBackgroundColor(color);
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                WhiteboardPresenter.this.canvas.setBackgroundColor(0x0);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        canvas.startAnimation(animation);
    }

    /**
     * Same change-only rule as setMenuVisible, applied to the bottom toolbar.
     */
    private void setToolbarVisible(boolean visible) {
        if ((visible && bottomContainer.getVisibility() != View.VISIBLE) ||
                (!visible && bottomContainer.getVisibility() == View.VISIBLE)) {
            bottomContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            bottomContainer.startAnimation(AnimationUtils.loadAnimation(context, visible ? R.anim.wb_show : R.anim.wb_hide));
        }
    }

    /**
     * Swaps two button sets: true shows the board-mode buttons and hides the board and extra
     * buttons, false does the reverse.
     */
    private void setFooterVisible(boolean visible) {
        rootView.findViewById(R.id.wb_board_button).setVisibility(visible ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.wb_vnc_extra_button).setVisibility(visible ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.wb_board_mode_button).setVisibility(visible ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.wb_board_mode_extra_button).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The board button's activated state follows the undo and redo panel, so it shows whether that
     * panel is open.
     */
    private void setUndoRedoVisible(boolean visible) {
        View undoRedoPanel = rootView.findViewById(R.id.wb_undo_redo_panel);
        ImageView boardButton = (ImageView) rootView.findViewById(R.id.wb_board_button);

        // Either view may be missing from the layout; nothing changes then.
        if (null == undoRedoPanel || null == boardButton) {
            return;
        }

        undoRedoPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        boardButton.setActivated(visible);
    }

    // ---------------------------------------
    // Canvas Control
    // ---------------------------------------

    private void selectTool(BaseTool tool, View toolview) {
        // Returns without any change for a null view, a null tool, a tool that is not stateful, or
        // the menu's tool button, so the current selection survives clicks on buttons that only
        // act once.
        if (null == toolview) {
            return;
        }


        if (null == tool) {
            return;
        }

        if (!tool.isStateful()) {
            return;
        }

        //If current tool is the menu button, don't cut off current selected tool
        if (toolview == toolButton) {
            return;
        }

        // currentTool and selectedToolView are always set together, so a non-null tool means there
        // is a view to deselect.
        if (null != currentTool) {
            selectedToolView.setSelected(false);
        }

        currentTool = tool;

        selectedToolView = (ImageView) toolview;
        selectedToolView.setSelected(true);

        // The gesture handler's zoom mode is turned on for MarkerTool and off for every other
        // tool; restoreTool applies the same rule to the saved ID "text".
        if (currentTool instanceof MarkerTool) {
            setTouchPassthrough(true);
        } else {
            setTouchPassthrough(false);
        }

        saveLastTool();

    }

    /**
     * Sets the gesture handler's zoom mode; dispatchMode turns it off in every mode where the
     * canvas is hidden or not drawable.
     */
    public void setTouchPassthrough(boolean pass) {
        if (null != gestureHandler) {
            gestureHandler.setZoomMode(pass);
        }
    }

    /**
     * Maps the current tool's class to the ID that restoreTool later hands to toolManager.getTool;
     * checks run in order, so the first matching instanceof wins.
     */
    private void saveLastTool() {
        if (null == currentTool) {
            return;
        }

        // A tool matching none of the classes keeps this null; putting null removes the key, so
        // restoreTool falls back to "pen".
        String lastToolID = null;

        if (currentTool instanceof EraserTool) {
            lastToolID = "eraser";
        } else if (currentTool instanceof LineTool) {
            lastToolID = "highlighter";
        } else if (currentTool instanceof ShapePickerTool) {
            lastToolID = "shapes";
        } else if (currentTool instanceof MarkerTool) {
            lastToolID = "text";
        } else if (currentTool instanceof PenTool) {
            lastToolID = "pen";
        } else if (currentTool instanceof TextTool) {
            lastToolID = "laser";
        }

        // apply writes in the background without blocking the caller.
        sharedPrefs.edit().putString(LAST_PAINTER_TOOL_KEY, lastToolID).apply();
    }

    /**
     * Brings back a tool and its paint state: with no current tool it rebuilds the choice from the
     * saved ID, otherwise it keeps the current one and reapplies its paint state.
     */
    private void restoreTool() {
        BaseTool tool;

        if (null == currentTool) {
            // First run, or a cleared key, yields "pen".
            String toolID = sharedPrefs.getString(LAST_PAINTER_TOOL_KEY, "pen");

            // The saved ID "text" is the one saveLastTool writes for MarkerTool, so the zoom mode
            // matches what selectTool would set.
            if (toolID.equalsIgnoreCase("text")) {
                setTouchPassthrough(true);
            }

            tool = toolManager.getTool(toolID);
            ToolMenu toolMenu = tool.getMenu();
            // A "laser" tool without a menu gets its fixed icon; any other tool without a menu
            // leaves the button's icon unchanged.
            if ((null == toolMenu) && toolID.equalsIgnoreCase("laser")) {
                toolButton.setImageResource(R.drawable.wb_laser_icon);

            } else if (toolMenu != null) {
                int iconID = toolMenu.getIconId();
                toolButton.setImageResource(iconID);
            }


            // selectTool saves the ID again, so restoring also rewrites the same preference.
            selectTool(tool, tool.getView());
        } else {
            tool = currentTool;
            if (currentTool instanceof MarkerTool) {
                setTouchPassthrough(true);
            }
        }

        // Any exception here, for example from a tool without a menu, is logged and leaves the
        // canvas's paint state unchanged.
        try {
            // TextTool clears the paint state on both the canvas and the tool; other tools copy
            // their menu's state to both, and a null menu state changes nothing.
            if (tool instanceof TextTool) {
                applyPaintState(null);
                tool.setPaintState(null);
            } else {
                PaintState paintState = tool.getMenu().getPaintState();
                if (null != paintState) {
                    applyPaintState(paintState);
                    tool.setPaintState(paintState);
                }
            }
        } catch (Exception e) {
            LOG.error("exception:\n", e);
        }
    }

    /**
     * Records every tool as the selected one, so busy checks follow it, but only stateful tools
     * move the visible selection through selectTool.
     */
    public void setCurrentTool(BaseTool tool, View toolview) {
        if (tool != selectedTool) {
            isCurrentToolBusy();
        }

        selectedTool = tool;

        if (null == tool || !tool.isStateful()) {
            return;
        }

        selectTool(tool, toolview);
    }

    public void applyPaintState(PaintState state) {
        canvas.applyPaintState(state);
    }


    // ---------------------------------------
    // Session Callbacks
    // ---------------------------------------
    private static final int MODE_MODE_SWITCH = 0x202;
    /**
     * Decodes the numeric message codes posted to handler: 2 shows the board, 4 to 7 open the menu
     * or page navigation, 8 sends a draw action and 9 and 10 open or close the keyboard.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    WhiteboardPresenter.this.showBoard();
                    break;

                // Codes 4 to 7 act only while gestures are on and the mode is drawable; a shown
                // message box turns gestures off and so blocks them.
                case 4:
                    if (WhiteboardPresenter.this.gestureEnabled && WhiteboardPresenter.this.isDrawable()) {
                        WhiteboardPresenter.this.showMenu();
                    }
                    break;

                case 5:
                    if (WhiteboardPresenter.this.gestureEnabled && WhiteboardPresenter.this.isDrawable()) {
                        WhiteboardPresenter.this.onPageNavHidden();
                    }
                    break;

                case 6:
                    if (WhiteboardPresenter.this.gestureEnabled && WhiteboardPresenter.this.isDrawable()) {
                        WhiteboardPresenter.this.hidePageNav();
                    }
                    break;

                case 7:
                    if (WhiteboardPresenter.this.gestureEnabled && WhiteboardPresenter.this.isDrawable()) {
                        WhiteboardPresenter.this.showPageNav();
                    }
                    break;

                // arg1 carries the action, sent as lparam, and arg2 the value whose four bytes
                // fill the protocol message.
                case 8:
                    WhiteboardPresenter.this.sendDrawAction(message.arg1, message.arg2);
                    break;

                // 9 calls sendKeyboardHide and 10 calls sendKeyboardMessage.
                case 9:
                    sendKeyboardHide();
                    break;

                case 10:
                    sendKeyboardMessage();
                    break;

                default:
                    break;
            }
            return true;
        }

    };
    /**
     * Declared after handlerCallback on purpose: field initializers run in order, so the callback
     * is already set when this handler is built.
     */
    private Handler handler = new CallbackHandler(this.handlerCallback);

    /**
     * Modes 0x1xx are the remote desktop view: 0x100 with the canvas, 0x101 with the canvas
     * hidden.
     */
    private static final int MODE_VNC = 0x100;
    private static final int MODE_HIDE = 0x300;
    private static final int MODE_SUSPEND = 0x400;

    private static final int MODE_SCREEN_READY = 0x101;


    /**
     * Read by callers to tell whether attach or restoreState has run since the last detach.
     */
    public boolean isAttached() {
        return attached;
    }

    public void hidePageNav() {
        sendPageNavAndRefresh(false);
    }

    /**
     * Only sends the paint-enabled request, off while the undo and redo panel is open and on
     * otherwise; the panel itself is not changed here.
     */
    public void toggleEraserPanel() {
        View undoRedoPanel = rootView.findViewById(R.id.wb_undo_redo_panel);

        if (undoRedoPanel.getVisibility() == View.VISIBLE) {
            sendPaintEnabled(false);
        } else {
            sendPaintEnabled(true);
        }
    }

    public ToolManager getToolManager() {
        return toolManager;
    }

    /**
     * Hides the menu and brings the toolbar back; the busy check's result is not used.
     */
    public void onPageNavHidden() {
        isCurrentToolBusy();
        setToolbarVisible(true);
        setMenuVisible(false);
    }

    public void showPageNav() {
        sendPageNavAndRefresh(true);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Screen position of the view with its y shifted down by the toolbar's height; a view at (40,
     * 300) with a 96 pixel toolbar gives (40, 396).
     */
    public int[] getAdjustedLocation(View view) {
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        location[1] += bottomContainer.getHeight();

        return location;
    }

    /**
     * Inflated without a parent, so the caller must add the view to a container itself.
     */
    public View inflateView(int layoutID) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layoutID, null);
    }

    /**
     * Shows the menu bar instead of the toolbar and points the tool button at the current tool, so
     * clicking it acts on that tool.
     */
    public void showMenu() {
        isCurrentToolBusy();
        // A selected view implies currentTool is set, so the tag is never a stale null.
        if (null != selectedToolView) {
            toolButton.setTag(currentTool);
        }

        setMenuVisible(true);
        setToolbarVisible(false);

        // Posted rather than run at once, so the navigator reads the root's width after this call
        // has returned.
        handler.post(new Runnable() {
            public void run() {
                pageNavigator.updateLayout(WhiteboardPresenter.this.rootView.getWidth());
            }
        });
    }

    private void sendControlResetCommand() {
        sendCommand(61436, null, 4);
    }

    private void sendDismissCommand() {
        sendCommand(61436, null, 3);
    }

    /**
     * Sends a plugin 0, type 21 session command with flag as wparam, lparam 1 and a fixed payload;
     * attach sends flag 0.
     */
    public void sendSessionCmd(int flag) {
        SessionCmdBean bean = new SessionCmdBean();
        BoardCommands.PayloadBuilder payloadBuilder = new BoardCommands.PayloadBuilder();
        payloadBuilder.flags |= 2;
        payloadBuilder.param |= 0xe200020;

        bean.setPluginId((short) 0);
        bean.setMsgType((short) 21);
        bean.setWparam(flag);
        bean.setLparam(1);

        bean.setRes(payloadBuilder.toBytes());

        sessionChannel.sendCommand(bean);
    }

    /**
     * Every board request shares this form, plugin 16 and type 1, which is also the key the
     * command listener registers for replies.
     */
    public void sendCommand(int wparam, @Nullable BoardCommands.ProtocolPayload payload, int lparam) {
        SessionCmdBean bean = new SessionCmdBean();
        bean.setPluginId((short) 16);
        bean.setMsgType((short) 1);
        bean.setWparam(wparam);
        bean.setLparam(lparam);
        if (null != payload) {
            bean.setRes(payload.toBytes());
        }
        sessionChannel.sendCommand(bean);
    }

    /**
     * Rebuilds the attached board from a bundle written by saveState; the mode goes first, then
     * page navigation, then the message box, so a shown message box can hide bars that the mode
     * had just shown.
     */
    public void restoreState(Bundle bundle) {
        host.addObserver(this);
        rootView.setVisibility(View.VISIBLE);
        rootView.setOnTouchListener(touchListener);
        attached = true;

        // A missing key yields 0, which enters draw mode.
        int mode = bundle.getInt("mCurrentWBMode");
        currentMode = mode;
        switch (mode) {
            case MODE_DRAW:
                enterDrawMode();
                break;

            case MODE_HIDE:
                enterHiddenMode();
                break;

            case MODE_SUSPEND:
                enterSuspendMode();
                break;

            case MODE_VNC:
                enterModeVNC(0);
                break;

            case MODE_SCREEN_READY:
                enterModeVNC(1);
                break;

            case MODE_WHITEBOARD:
                enterModeGalsarioWhiteboard(0, 0);
                break;

            case MODE_MENU:
                enterModeGalsarioWhiteboard(1, 2);
                break;

            case MODE_MODE_SWITCH:
                enterModeGalsarioWhiteboard(1, 3);
                break;

            default:
                break;
        }

        // Both booleans default to false when absent, which turns navigation off and closes the
        // message box.
        navEnabled = bundle.getBoolean("isPagNavEnable");
        setNavEnabled(navEnabled);

        msgBoxShown = bundle.getBoolean("mMsgBoxShown");
        setMessageBoxShown(msgBoxShown);
    }

    /**
     * Keys must match the ones restoreState reads.
     */
    public void saveState(Bundle bundle) {
        bundle.putBoolean("mMsgBoxShown", msgBoxShown);
        bundle.putBoolean("isPagNavEnable", navEnabled);
        bundle.putInt("mCurrentWBMode", currentMode);
    }

    /**
     * Runs only while attached; it re-registers the observer and touch listener, refreshes the
     * host and restores the tool.
     */
    private void showBoard() {
        synchronized (this) {
            if (attached) {
                this.host.addObserver(this);
                this.host.refresh();
                this.rootView.setVisibility(View.VISIBLE);
                setToolbarVisible(true);
                this.rootView.setOnTouchListener(touchListener);
                restoreTool();
            }
        }
    }

    // ---------------------------------------
    // Board Mode Management
    // ---------------------------------------
    private static final int MODE_WHITEBOARD = 0x200;

    /**
     * State 0 shows the canvas with toolbar, undo and redo panel and page navigation as MODE_VNC;
     * any other state hides them all as MODE_SCREEN_READY.
     */
    private void enterModeVNC(int state) {
        if (state == 0) {
            canvas.setVisibility(View.VISIBLE);
            toolsContainer.setVisibility(View.VISIBLE);

            setToolbarVisible(true);
            setMenuVisible(false);
            setSideBarVisible(false);
            setFooterVisible(false);
            setUndoRedoVisible(true);
            setNavEnabled(true);

            currentMode = MODE_VNC;
        } else {
            canvas.setVisibility(View.GONE);
            toolsContainer.setVisibility(View.GONE);

            setMenuVisible(false);
            setSideBarVisible(false);
            setToolbarVisible(false);
            setFooterVisible(false);
            setUndoRedoVisible(false);

            currentMode = MODE_SCREEN_READY;
        }
        restoreTool();
    }

    public void setNavVisible(boolean visible) {
        rootView.findViewById(R.id.wb_page_nav_panel).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides canvas, tools and bars without touching the footer, undo and redo panel or navigation;
     * dispatchMode's mode 3 uses it after saving the previous mode.
     */
    private void enterHiddenMode() {
        canvas.setVisibility(View.GONE);
        toolsContainer.setVisibility(View.GONE);

        setToolbarVisible(false);
        setMenuVisible(false);
        setSideBarVisible(false);

        currentMode = MODE_HIDE;
    }

    /**
     * Reads the field once into a local so the null check and the call see the same tool.
     */
    public boolean isCurrentToolBusy() {
        BaseTool selectedTool = this.selectedTool;

        if (selectedTool != null) {
            return selectedTool.isBusy();
        } else {
            return false;
        }
    }

    /**
     * Same layout as hidden mode, but leaves the gesture handler running; dispatchMode's mode 4
     * uses it.
     */
    private void enterSuspendMode() {

        canvas.setVisibility(View.GONE);
        toolsContainer.setVisibility(View.GONE);

        setToolbarVisible(false);
        setMenuVisible(false);
        setSideBarVisible(false);

        currentMode = MODE_SUSPEND;

    }

    /**
     * Sends lparam 1 with state and mode both 1 to enable, or both 0 to disable.
     */
    private void sendMultiToggle(boolean enabled) {
        BoardCommands.ProtocolMessage message = new BoardCommands.ProtocolMessage();

        message.state = (byte) (enabled ? 1 : 0);
        message.mode = (byte) (enabled ? 1 : 0);

        sendCommand(0, message, 1);
    }

    /**
     * Opening hides the toolbar, menu, undo and redo panel and navigation and turns gestures off;
     * closing restores bars by the current mode and reads the gesture switch again.
     */
    private void setMessageBoxShown(boolean shown) {
        if (shown) {
            if (MODE_MODE_SWITCH == currentMode) {
                setSideBarVisible(false);
            }
            setToolbarVisible(false);
            setMenuVisible(false);
            setUndoRedoVisible(false);

            // With gestures off, the handler ignores codes 4 to 7 until the box closes.
            gestureEnabled = false;
            if (navEnabled) {
                setNavVisible(false);
            }

            msgBoxShown = true;

        } else {

            // Closing in MODE_WHITEBOARD re-enters the menu layout and so moves the mode to
            // MODE_MENU; modes not listed get no bars back.
            switch (currentMode) {
                case MODE_DRAW:
                    setToolbarVisible(true);
                    break;

                case MODE_VNC:
                    setUndoRedoVisible(true);
                    setToolbarVisible(true);
                    break;

                case MODE_WHITEBOARD:
                    enterModeGalsarioWhiteboard(1, 2);
                    break;

                case MODE_MENU:
                    setToolbarVisible(true);
                    break;

                case MODE_MODE_SWITCH:
                    setSideBarVisible(true);
                    break;

                default:
                    break;
            }

            // Reloads the preference, so a value set by setGestureEnabled before the box opened is
            // lost.
            gestureEnabled = prefs.getBoolean("ISGESTUREON", true);

            if (navEnabled) {
                setNavVisible(true);
            }

            msgBoxShown = false;
        }
    }

    /**
     * State 1 with type 2 gives MODE_MENU, state 1 with type 3 gives MODE_MODE_SWITCH, state 1
     * with any other type changes nothing, and any other state hides everything as
     * MODE_WHITEBOARD.
     */
    private void enterModeGalsarioWhiteboard(int state, int type) {

        if (state == 1) {
            if (type == 2) {
                canvas.setVisibility(View.VISIBLE);
                toolsContainer.setVisibility(View.VISIBLE);

                setToolbarVisible(true);
                setMenuVisible(false);
                setSideBarVisible(false);
                setFooterVisible(true);
                setUndoRedoVisible(false);

                currentMode = MODE_MENU;
            } else if (type == 3) {
                canvas.setVisibility(View.GONE);
                toolsContainer.setVisibility(View.VISIBLE);

                setSideBarVisible(true);
                setToolbarVisible(false);
                setMenuVisible(false);
                setFooterVisible(false);
                setUndoRedoVisible(false);

                currentMode = MODE_MODE_SWITCH;
            }
        } else {
            canvas.setVisibility(View.GONE);
            toolsContainer.setVisibility(View.GONE);

            setToolbarVisible(false);
            setMenuVisible(false);
            setSideBarVisible(false);
            setFooterVisible(false);
            setUndoRedoVisible(false);

            currentMode = MODE_WHITEBOARD;
        }

        // Only the menu layout restores a tool, since it is the only one of these that shows the
        // canvas.
        if (MODE_MENU == currentMode) {
            restoreTool();
        }

    }


    /**
     * Sends a draw action with the action as lparam and an int value spread across the protocol
     * message's fields.
     */
    public void sendDrawAction(int action, int intval) {
        LOG.debug("action:{}", action);

        BoardCommands.ProtocolMessage protocolMessage = new BoardCommands.ProtocolMessage();
        // The four bytes from ByteUtils.intToBytes fill state, mode, type and ext[0] in that
        // order.
        byte[] data = ByteUtils.intToBytes(intval);
        protocolMessage.state = data[0];
        protocolMessage.mode = data[1];
        protocolMessage.type = data[2];
        protocolMessage.ext[0] = data[3];

        sendCommand(61435, protocolMessage, action);
    }


    /**
     * Same lparam 1 request as sendMultiToggle, with mode always 0.
     */
    private void sendPaintEnabled(boolean enabled) {
        BoardCommands.ProtocolMessage protocolMessage = new BoardCommands.ProtocolMessage();

        protocolMessage.state = (byte) (enabled ? 1 : 0);
        protocolMessage.mode = 0;

        sendCommand(0, protocolMessage, 1);
    }

    /**
     * Sends command 19 and then closes the board's keyboard so typing goes back to the remote
     * desktop.
     */
    public void sendSyncCommand() {
        sendCommand(19, null, 1);
        sendKeyboardMessage();
    }


    /**
     * Mode 0 message with flags 0: state 0 with type 0 and ext[0] 0 tells the callback handler
     * with 110, a non-zero state with type 1 enters draw mode, anything else is ignored.
     */
    private void handleExitState(BoardCommands.ProtocolMessage protocolMessage) {
        if (null == protocolMessage) {
            return;
        }

        if (protocolMessage.state == 0) {
            if (protocolMessage.type == 0 &&
                    protocolMessage.ext != null &&
                    protocolMessage.ext[0] == 0 && callbackHandler != null) {
                LOG.warn("State = off, Streamer exit WB");
                callbackHandler.sendEmptyMessage(110);
            }
        } else {
            if (1 == protocolMessage.type) {
                enterDrawMode();
            }
        }
    }

    /**
     * Same change-only animation rule as the menu and toolbar.
     */
    private void setSideBarVisible(boolean visible) {
        if ((visible && sideContainer.getVisibility() != View.VISIBLE) ||
                (!visible && sideContainer.getVisibility() == View.VISIBLE)) {
            sideContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            sideContainer.startAnimation(AnimationUtils.loadAnimation(context, visible ? R.anim.wb_show : R.anim.wb_hide));
        }
    }

    /**
     * Mode 0 message with flags 0x8000: a zero state or ext[0] of 0 sends 110, any other ext[0]
     * sends 601 and shows the board, and a null ext does nothing.
     */
    private void handleStreamerState(BoardCommands.ProtocolMessage message) {
        if (null == message){
            return;
        }
        if ((message).state == 0) {
            LOG.warn("State = off, Streamer not support WB");
            if (null != callbackHandler) {
                callbackHandler.sendEmptyMessage(110);
            }
        } else {
            if ((message).ext != null) {
                if ((message).ext[0] == 0) {
                    LOG.warn("Ext = 0, Streamer not support WB");
                    if (null != callbackHandler) {
                        callbackHandler.sendEmptyMessage(110);
                    }
                } else {
                    // 601 is queued before showBoard runs, so the callback handler handles it
                    // afterwards.
                    if (null != callbackHandler) {
                        callbackHandler.sendEmptyMessageDelayed(601, 0L);
                    }
                    this.showBoard();
                }
            }
        }

    }

    /**
     * Central switch for the remote's mode messages, run on the view's thread; mode picks the
     * case, flags only matters for mode 0, and cases 1 to 5 read the message without a null check,
     * which the command listener guarantees.
     */
    public void dispatchMode(int mode, BoardCommands.ProtocolMessage protocolMessage, int flags) {
        LOG.debug("Mode:{}(lparam:{}) <Param:{}> type:{}", BoardCommands.modeName(mode), mode, protocolMessage, flags);
        switch (mode) {
            // Any flags value other than 0 or 0x8000 is ignored.
            case 0:
                if (flags == 0) {
                    handleExitState(protocolMessage);
                } else if (32768 == flags) {
                    handleStreamerState(protocolMessage);
                }
                break;
            // State 0 with mode 0 only hides the undo and redo panel and with mode 1 returns to
            // MODE_VNC; a non-zero state passes mode to enterModeVNC, where 0 means MODE_VNC and
            // any other value MODE_SCREEN_READY.
            case 1:
                if ((protocolMessage).state == 0) {
                    byte b = (protocolMessage).mode;
                    if (b == 0) {
                        setUndoRedoVisible(false);
                    } else if (b == 1) {
                        enterModeVNC(0);
                    }
                } else {
                    // The byte is widened to int, so a negative mode also counts as non-zero.
                    enterModeVNC((protocolMessage).mode);
                    host.refresh();
                }
                break;
            // State 0 is ignored; otherwise mode and type pick the whiteboard layout.
            case 2:
                if ((protocolMessage).state != 0) {
                    byte whiteboardType = (protocolMessage).mode;
                    byte reason = (protocolMessage).type;
                    enterModeGalsarioWhiteboard(whiteboardType, reason);
                    host.refresh();
                }
                break;
            // Hide: a non-zero state saves the current mode, hides the board and pauses the
            // gesture handler; state 0 unpauses it and returns to the saved mode.
            case 3:
                if ((protocolMessage).state == 0) {
                    if (null != gestureHandler) {
                        gestureHandler.setPaused(false);
                    }
                    // A saved mode other than draw, menu or VNC leaves the board hidden even after
                    // the remote clears the state.
                    if (savedMode == MODE_DRAW) {
                        enterDrawMode();
                    } else if (MODE_MENU == savedMode) {
                        enterModeGalsarioWhiteboard(1, 2);
                    } else if (MODE_VNC == savedMode) {
                        enterModeVNC(0);
                    }
                } else {
                    savedMode = currentMode;
                    enterHiddenMode();
                    host.refresh();
                    if (null != gestureHandler) {
                        gestureHandler.setPaused(true);
                    }
                }
                break;
            // Suspend works like hide but leaves the gesture handler running.
            case 4:
                if ((protocolMessage).state == 0) {
                    if (savedMode == MODE_DRAW) {
                        enterDrawMode();
                    } else if (MODE_MENU == savedMode) {
                        enterModeGalsarioWhiteboard(1, 2);
                    } else if (MODE_VNC == savedMode) {
                        enterModeVNC(0);
                    }
                } else {
                    savedMode = this.currentMode;
                    this.enterSuspendMode();
                    host.refresh();
                }
                break;
            // Message box: closing restores the tool before the bars come back; opening turns the
            // zoom mode off first.
            case 5:
                if ((protocolMessage).state == 0) {
                    restoreTool();
                    setMessageBoxShown(false);
                } else {
                    setTouchPassthrough(false);
                    setMessageBoxShown(true);
                    host.refresh();
                }
                break;
            default:
                break;
        }

        {
            int activeMode;
            activeMode = currentMode;
            // After every message, modes that hide the canvas or are not drawable turn the zoom
            // mode off, whatever the case above set.
            if (activeMode == MODE_MODE_SWITCH || activeMode == MODE_WHITEBOARD || activeMode == MODE_SCREEN_READY || activeMode == MODE_HIDE || activeMode == MODE_SUSPEND) {
                setTouchPassthrough(false);
            }
        }
    }


    // ---------------------------------------
    // UI Events
    // ---------------------------------------

    public void resetBoard() {
        sendResetCommand();
    }

    /**
     * Lparam 4 with state 1; resetBoard is its only caller.
     */
    private void sendResetCommand() {
        BoardCommands.ProtocolMessage protocolMessage = new BoardCommands.ProtocolMessage();

        protocolMessage.state = 1;

        sendCommand(0, protocolMessage, 4);
    }

    /**
     * Lparam 2 shows page navigation and 3 hides it, each followed by closing the board's
     * keyboard.
     */
    private void sendPageNavAndRefresh(boolean enabled) {
        sendCommand(16, null, enabled ? 2 : 3);
        sendKeyboardMessage();
    }

    private void sendPageNavCommand(boolean enabled) {
        sendCommand(16, null, enabled ? 1 : 0);
    }


    /**
     * Sends the multi toggle with state and mode set to 1.
     */
    public void enablePen() {
        sendMultiToggle(true);
    }

    private void sendRefreshCommand() {
        sendSessionCmd(2);
    }

    /**
     * Lparam 3 with state 1; clearCanvas clears locally first and then sends this.
     */
    private void sendClear() {
        BoardCommands.ProtocolMessage protocolMessage = new BoardCommands.ProtocolMessage();

        protocolMessage.state = 1;

        sendCommand(0, protocolMessage, 3);
    }


    /**
     * Lparam 1 when auto clear is on, which is also the default, and 0 when off.
     */
    public void sendAutoClear() {
        sendCommand(2, null,
                prefs.getBoolean("auto_clear_switch", true) ? 1 : 0);
    }


    /** Takes back the last stroke on the board. */
    public void undo() {
        // Local undo first so the screen changes at once, then command 20 to the remote, then the
        // keyboard goes back to the remote desktop.
        canvas.undo();
        sendCommand(20, null, 1);
        sendKeyboardMessage();
    }

    /**
     * The local canvas and the remote board are cleared together.
     */
    public void clearCanvas() {
        canvas.clear();
        sendClear();
    }

    public void sendKeyboardMessage() {
        if (null != callbackHandler) {
            Message msg = callbackHandler.obtainMessage(112);
            msg.obj = SessionInputController.KeyboardType.KEYBOARD_TYPE_NORMAL;
            msg.arg1 = 1;
            msg.sendToTarget();
        }
        // 112 closes the keyboard: typing goes to the remote desktop again.
        if (commandModeListener != null) {
            commandModeListener.onKeyboardCommandMode(false);
        }
    }

    public void sendKeyboardHide() {
        if (null != callbackHandler) {
            Message msg = callbackHandler.obtainMessage(111);
            msg.obj = SessionInputController.KeyboardType.KEYBOARD_TYPE_NORMAL;
            msg.arg1 = 1;
            msg.sendToTarget();
        }
        // 111 opens the keyboard for the board: its typing goes to the board as commands.
        if (commandModeListener != null) {
            commandModeListener.onKeyboardCommandMode(true);
        }
    }


    public SharedPreferences getPrefs() {
        return sharedPrefs;
    }

    public Handler getCallbackHandler() {
        return callbackHandler;
    }

    /**
     * Must be called before setToolEnabled or setToolActivated, which post to this handler without
     * a null check.
     */
    public void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    /**
     * Told when the session's mouse or keyboard input has to go to the board as commands instead
     * of to the remote desktop.
     */
    public interface CommandModeListener {
        void onMouseCommandMode(boolean enabled);

        void onKeyboardCommandMode(boolean enabled);
    }

    @Nullable
    private CommandModeListener commandModeListener;

    /**
     * Null is allowed; each notifier checks for it before calling.
     */
    public void setCommandModeListener(@Nullable CommandModeListener listener) {
        commandModeListener = listener;
    }

    /**
     * The board's messages from the remote side come as plugin 16, type 1 commands, the same
     * form sendCommand uses: wparam 0 carries a mode message, wparam 0x8000 the streamer's state,
     * lparam the mode and the payload the protocol message.
     */
    private static final String CMD_MODE = SessionCmdBean.buildKey((short) 16, (short) 1, 0);
    /**
     * Both keys share one listener object; the wparam passed to dispatchMode as flags tells them
     * apart.
     */
    private static final String CMD_STREAMER_MODE = SessionCmdBean.buildKey((short) 16, (short) 1, 32768);

    private final CmdMessageReceiver.CmdListener boardCmdListener = new CmdMessageReceiver.CmdListener() {
        @Override
        public void onCommand(SessionCmdBean cmd) {
            final byte[] res = cmd.getRes();
            // Payloads shorter than four bytes count as absent.
            final BoardCommands.ProtocolMessage message =
                    res != null && res.length >= 4 ? BoardCommands.ProtocolMessage.fromBytes(res) : null;
            // Only mode 0 goes without a protocol message (see dispatchMode).
            if (message == null && cmd.getLparam() != 0) {
                LOG.warn("board mode:{} without payload, skip", cmd.getLparam());
                return;
            }
            // The receiver runs on its own thread; the board's views change on the main thread.
            rootView.post(() -> dispatchMode(cmd.getLparam(), message, cmd.getWparam()));
        }
    };

    /**
     * Registers the board for its commands on the session's command receiver while it runs.
     */
    public void attachCmdReceiver(@Nullable CmdMessageReceiver receiver) {
        // A null receiver is ignored, so a session without one just gets no board commands.
        if (receiver == null) {
            return;
        }
        receiver.addListener(CMD_MODE, boardCmdListener);
        receiver.addListener(CMD_STREAMER_MODE, boardCmdListener);
    }

    /**
     * Removal is by key, so it drops whatever listener is registered under these keys.
     */
    public void detachCmdReceiver(@Nullable CmdMessageReceiver receiver) {
        if (receiver == null) {
            return;
        }
        receiver.removeListener(CMD_MODE);
        receiver.removeListener(CMD_STREAMER_MODE);
    }

    /**
     * The session's data receiver, the remote screen's stream and its sound, held while the board
     * runs on this session.
     */
    @Nullable
    private DataMessageReceiver dataReceiver;
    @Nullable
    private VideoSink videoSink;
    @Nullable
    private AudioClient audioSink;

    public void attachDataReceiver(@Nullable DataMessageReceiver receiver) {
        dataReceiver = receiver;
    }

    /**
     * Only clears the field when the same receiver is passed, so a late detach of an older
     * receiver keeps a newer one.
     */
    public void detachDataReceiver(@Nullable DataMessageReceiver receiver) {
        if (dataReceiver == receiver) {
            dataReceiver = null;
        }
    }

    public void setVideoSink(@Nullable VideoSink sink) {
        videoSink = sink;
    }

    public void setAudioSink(@Nullable AudioClient sink) {
        audioSink = sink;
    }

    /**
     * Enables or disables a tool's view, found by its view ID, on the callback handler's thread;
     * an unknown ID or a tool without a view is skipped.
     */
    public void setToolEnabled(final boolean enabled, final int viewId) {
        callbackHandler.post(new Runnable() {


            @Override
            public void run() {
                BaseTool t = toolManager.getToolByViewId(viewId);
                if (null != t) {
                    if (null !=  t.getView()){
                        t.getView().setEnabled(enabled);
                    }
                }
            }
        });
    }

    /**
     * Same lookup and skips as setToolEnabled, setting the activated state instead.
     */
    public void setToolActivated(final boolean activated, final int viewId) {
        callbackHandler.post(new Runnable() {


            @Override
            public void run() {
                BaseTool t = toolManager.getToolByViewId(viewId);
                if (null != t) {
                    if (null !=  t.getView()){
                        t.getView().setActivated(activated);
                    }
                }
            }
        });
    }

    //Obserable.Observer
    @Override
    public void update(Observable observable, Object o) {
        // Every notification from the host redraws the canvas, whatever the argument.
        HotkeyMap hotkeyMap = (HotkeyMap) observable;
        canvas.redraw();
    }



    /**
     * Lasts only until a message box closes, which reloads the value from preferences.
     */
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void setToolIcon(int iconID) {
        toolButton.setImageResource(iconID);
    }

    public View getRootView() {
        return rootView;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * Flips page navigation from the button's activated state, which setNavEnabled keeps in step
     * with navEnabled.
     */
    public void toggleNav() {
        setNavEnabled(!rootView.findViewById(R.id.wb_page_nav_button).isActivated());
    }

    /**
     * Shows or hides the navigation panel and marks the button to match; the field is updated even
     * when either view is missing.
     */
    public void setNavEnabled(Boolean enabled) {
        View panel = rootView.findViewById(R.id.wb_page_nav_panel);
        View toggleButton = (ImageView) rootView.findViewById(R.id.wb_page_nav_button);

        if (null != panel && null != toggleButton) {
            panel.setVisibility(enabled ? View.VISIBLE : View.GONE);
            toggleButton.setActivated(enabled);
        }

        // Stored for saveState and for setMessageBoxShown, which uses it to bring the panel back.
        navEnabled = enabled;
    }

    /**
     * Shows canvas, tools and toolbar, hides menu, side bar and board-mode footer, restores the
     * tool, then records MODE_DRAW.
     */
    private void enterDrawMode() {
        canvas.setVisibility(View.VISIBLE);
        toolsContainer.setVisibility(View.VISIBLE);

        setToolbarVisible(true);
        setMenuVisible(false);
        setSideBarVisible(false);
        setFooterVisible(false);
        restoreTool();

        currentMode = MODE_DRAW;

    }

    /**
     * Undoes attach: hides the board, drops the observer and touch listener, tells the remote,
     * turns an active laser off and sends mouse and keyboard input back to the remote desktop.
     */
    public void detach() {
        synchronized (this) {
            host.refresh();
            host.removeObserver(this);
            rootView.setVisibility(View.GONE);
            rootView.setOnTouchListener((View.OnTouchListener) null);
            // Runs while attached is still true, but a detach message is sent whatever the flag
            // says.
            sendAttachState(false);

            // Only a laser whose button is marked active is switched off.
            LaserTool laserTool = (LaserTool) toolManager.getToolByViewId(R.id.wb_laser_button);
            if (laserTool != null && laserTool.getView() != null && laserTool.getView().isActivated()) {
                laserTool.setActive(false);
            }

            this.attached = false;
            // Input goes to the remote desktop again.
            if (commandModeListener != null) {
                commandModeListener.onMouseCommandMode(false);
                commandModeListener.onKeyboardCommandMode(false);
            }
        }
    }


    public ServerInfoBean getServerInfo() {
        return serverInfo;
    }

    public PageNavigator getPageNavigator() {
        return pageNavigator;
    }

    /**
     * Shows the board only when AppUtils.isEnabled is true, but always sends session command 0 and
     * marks the board attached.
     */
    public void attach() {
        synchronized (this) {
            if (AppUtils.isEnabled()) {
                this.host.addObserver(this);
                this.rootView.setVisibility(View.VISIBLE);
                setToolbarVisible(true);
            }
            // Flag 0 is the attach form of sendSessionCmd.
            sendSessionCmd(0);
            this.attached = true;
            // While the board runs, the session's mouse input goes to it as commands.
            if (commandModeListener != null) {
                commandModeListener.onMouseCommandMode(true);
            }
        }
    }

    /**
     * Tells the remote whether the board is attached with lparam 0 and state 1 or 0.
     */
    public void sendAttachState(boolean attach) {
        synchronized (this) {
            // An attach message is only sent while attached; a detach message is always sent.
            if (attach && !this.attached) return;

            BoardCommands.ProtocolMessage protocolMessage = new BoardCommands.ProtocolMessage();
            protocolMessage.state = (byte) (attach ? 1 : 0);
            sendCommand(0, protocolMessage, 0);
        }
    }
}
