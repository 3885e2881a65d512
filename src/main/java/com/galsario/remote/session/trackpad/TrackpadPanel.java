/*
 * Builds and drives the trackpad overlay. initialize inflates the panel into the parent layout and
 * creates the drawn cursor, the gesture handler and the button controller. It also routes touches
 * on the touch area through a gesture detector chained with a stylus handler. Settings are read
 * from and stored in TrackpadPreferences, then pushed to the gesture handler (sensitivity,
 * acceleration) or the button controller (transparency, button panel). The gesture handler's
 * bottom inset tracks the per-window bottom margins plus the button panel width, and those values
 * are mirrored into the shared SparseCountTracker. onShow and onHide move input between the
 * overlay and the remote session.
 */
package com.galsario.remote.session.trackpad;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.touch.ChainedTouchListener;
import app.touch.StylusMouseHandler;
import app.touch.TouchListenerWrapper;

import com.galsario.gesture.GestureDetector2;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.MotionEvents;
import com.galsario.remote.session.mvp.presenter.SessionMessageHandler;
import com.galsario.remote.session.remote.CursorController;
import com.galsario.remote.session.widgetview.WidgetConfig;
import com.galsario.remote.utils.SparseCountTracker;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gesture.GestureCallback;
import gesture.HotkeyMap;

/**
 * Hosts the trackpad overlay: the inflated layout, the drawn cursor, the button controller and the
 * gesture handler. Settings live in TrackpadPreferences. Call initialize before anything else,
 * because layout, cursor, trackpadView, gestureHandler and sessionState stay null until then.
 */
public class TrackpadPanel implements TrackpadSettings {
    private final Logger                logger                   = LoggerFactory.getLogger("ST-Trackpad");


    private final TrackpadPreferences        settings;
    /**
     * Maps window id to bottom margin in pixels. Missing ids read as 0, so setting 0 for an
     * unknown id changes nothing.
     */
    private final SparseIntArray bottomMargins = new SparseIntArray();
    private       VisibilityListener       visibilityListener;
    private       RelativeLayout           layout;
    private       TrackpadController       trackpadView;
    private       TrackpadCursor           cursor;
    private       GestureCallback          hotkeyProvider;
    private       CursorController         remoteSession;
    private 	  TrackpadController2      gestureHandler;
    /**
     * Runs posted cursor visibility changes and the delayed transparency update.
     */
    private final Handler handler;
    private SparseCountTracker sessionState;
    /**
     * When true, transparency changes are coalesced: each new value cancels the pending update and
     * schedules it again 50 ms later.
     */
    private boolean postponeTransparency = false;
    private Runnable transparencyUpdater = null;


    /**
     * Example: setting 50 gives 50 * 4 / 100 = 2.0, and 100 gives 4.0.
     */
    private void updateAcceleration() {
        float speed = getSetting(SettingKey.ACCELERATION) * 4;
        speed = speed / 100.0f; 	// to 0-4 range
        gestureHandler.setAcceleration(speed);
    }

    /**
     * The setting 50 maps to 1.0, 0 maps to 0.5 and 100 maps to 1.5.
     */
    private void updateSensitivity() {
        float value = getSetting(SettingKey.SENSITIVITY);
        value = (value - 50) / 100.0f + 1;
        gestureHandler.setSensitivity(value);
    }

    /**
     * Recreates the buttons and reserves their default width in the bottom inset.
     */
    private void enableMousePanel() {
        trackpadView.resetButtons();
        setButtonPanelWidth(trackpadView.getDefaultWidth());
    }

    /**
     * Does nothing before initialize. Setting 0 means fully opaque (1). Otherwise the factor falls
     * linearly: 1 gives 0.991, 50 gives 0.55 and 100 gives 0.1.
     */
    private void applyTransparency() {
        if(trackpadView == null) {
            return;
        }

        float transparency = getSetting(SettingKey.TRANSPARENCY);

        if(transparency > 0) {
            float newTransparency = 0.1f + (100 - transparency) * 0.9f / 100f;
            if (newTransparency > 1.0f) {
                newTransparency = 1.0f;
            }
            transparency = newTransparency;
        } else {
            transparency = 1;
        }
        trackpadView.setScaleFactor(transparency);
    }

    /**
     * Adds the margins of all registered windows; it is 0 when none are registered.
     */
    private int sumBottomMargins() {
        int sum = 0;
        for(int i = 0; i < bottomMargins.size(); i++) {
            sum += bottomMargins.get(bottomMargins.keyAt(i));
        }
        return sum;
    }

    /**
     * Tracker key 102 holds the button panel width; window ids given to setBottomMargin share this
     * tracker's key space. The gestures keep clear of the panel and of the window margins.
     */
    private void setButtonPanelWidth(int width) {
        sessionState.setCount(102, width);
        // Example: window margins 40 and 60 with width 120 give an inset of 220.
        gestureHandler.setBottomInset(sumBottomMargins() + width);
    }

    private void disableMousePanel() {
        trackpadView.removeButtons();
        setButtonPanelWidth(0);
    }


    /**
     * Feeds events from an outside view into the panel layout and always reports them consumed,
     * whatever the layout does with them.
     */
    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // delegate touch event to internal layout
            layout.dispatchTouchEvent(event);
            return true;
        }
    };

    public TrackpadPanel(Handler handler, @NonNull TrackpadPreferences settings) {
        this.handler = handler;
        this.settings = settings;
    }

    /**
     * Forwards touch events from the trackpad view to the gesture handler
     */
    private void forwardTouch(MotionEvent event) {
        // Looks up the touch area on each event and dispatches there, so the gesture detector
        // installed by initialize handles it.
        layout.findViewById(R.id.trackpad_touch_area).dispatchTouchEvent(event);
    }

    /**
     * Set bottom margin for a "window". The gesture handler's bottom inset becomes the sum
     * of all bottom margins plus the panel width when it is shown
     *
     * @param id windows id
     * @param margin margin value in pixels
     */
    public void setBottomMargin(int id, int margin){
        // Compares against the stored value (0 when absent), so a repeated value skips the log,
        // tracker and inset updates.
        if(bottomMargins.get(id) != margin) {
            logger.trace("set bottomMargin id:{}, value:{}", id, margin);

            bottomMargins.put(id, margin);
            sessionState.setCount(id, margin);

            // The panel width counts only while trackpadView reports its left side shown.
            int totalInset = sumBottomMargins() + (trackpadView.isLeftShown() ? trackpadView.getDefaultWidth() : 0);
            gestureHandler.setBottomInset(totalInset);
        }
    }


    protected void onCursorMove(int x, int y) {
        cursor.updatePosition(x, y);
    }

    /**
     * Looks up the hotkey mapped at (x, y) in the provider's current map and triggers it through
     * the shared HotkeyManager.
     */
    public void sendHotkeyAt(int x, int y) {
        HotkeyMap hotkeyMap = hotkeyProvider.getHotkeyMap();

        HotkeyManager.getInstance().trigger(hotkeyMap.getHotkey(x, y));
    }

    /**
     * Set widget position
     * @param type widget type
     * @param x position
     * @param y position
     */
    public void setWidgetPosition(WidgetConfig.WidgetType type, int x, int y) {
        trackpadView.moveButton(type, x, y);
    }

    public void setRemoteSession(CursorController cursorListener) {
        remoteSession = cursorListener;
    }

    /**
     * Keeps cursor centring and the gesture handler's screen bounds in step with the new size.
     */
    public void onSizeChanged(int w, int h) {
        logger.trace("w:{}, h:{}", w, h);

        cursor.setViewSize(w, h);
        gestureHandler.setScreenSize(w, h);
    }

    /**
     * Replaces the layout params with new MATCH_PARENT ones, so an earlier margin is lost.
     * Gravities other than BOTTOM and TOP leave no margin at all.
     */
    public void setGravityMargin(int gravity, int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        switch(gravity) {
            case Gravity.BOTTOM:
                params.bottomMargin = margin;
                break;
            case Gravity.TOP:
                params.topMargin = margin;
                break;
        }
        layout.setLayoutParams(params);
    }


    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void showCursor() {
        cursor.show();
    }

    /**
     * Shows or hides the drawn cursor as the remote side asks; may be called from any thread, the
     * change runs on the panel's handler.
     */
    public void setCursorVisible(boolean visible) {
        // The method reference reads the cursor field when posting, so calling this before
        // initialize fails at once.
        handler.post(visible ? cursor::show : cursor::hide);
    }

    @Override
    public int getSetting(SettingKey type) {
        switch(type) {
            case SENSITIVITY:
                return settings.getSensitivity();
            case ACCELERATION:
                return settings.getAcceleration();
            case TRANSPARENCY:
                return settings.getButtonTransparency();
            case MOUSEPANEL:
                return settings.isKeyInfoShown() ? 1 : 0;
            default:
                logger.error("Unsupported type");
        }

        return 0;
    }

    /**
     * Set trackpad specific settings
     *
     * @param type TRANSPARENCY, SENSITIVITY, ACCELERATION or MOUSEPANEL
     * @param value clamped to [0-100]; MOUSEPANEL is enabled by 1
     */
    @Override
    public void setSetting(SettingKey type, int value) {
        // Example: 150 is stored as 100 and -5 as 0.
        if(value > 100)
            value = 100;
        if(value < 0)
            value = 0;

        if(type == SettingKey.TRANSPARENCY) {
            settings.setButtonTransparency(value);

            if(postponeTransparency) {
                // A single Runnable is created lazily and reused, so removeCallbacks can cancel
                // the pending run.
                if(transparencyUpdater == null) {
                    transparencyUpdater = new Runnable() {
                        @Override
                        public void run() {
                            applyTransparency();
                        }
                    };
                } else {
                    handler.removeCallbacks(transparencyUpdater);
                }

                // A burst of changes within 50 ms applies only once, using the last stored value,
                // because applyTransparency rereads the preference.
                handler.postDelayed(transparencyUpdater, 50);
            } else {
                applyTransparency();
            }
        } else if(type == SettingKey.SENSITIVITY) {
            settings.setSensitivity(value);
            updateSensitivity();
        } else if(type == SettingKey.ACCELERATION) {
            settings.setAcceleration(value);
            updateAcceleration();
        } else if(SettingKey.MOUSEPANEL == type) {
            // Any value other than 1 disables the panel, including 100.
            boolean enabled = 1 == value ? true : false;

            settings.setKeyInfoShown(enabled);
            if(enabled){
                enableMousePanel();
            } else {
                disableMousePanel();
            }
        } else {
            logger.error("To be implemented");
        }
    }


    /**
     * Gives input back to the remote session, and hides the button panel (onShow fades it in
     * again) and drops its tracker width only if the panel is enabled.
     */
    public void onHide() {
        // remoteSession is null until setRemoteSession; until then only the overlay changes.
        if (remoteSession != null)
            remoteSession.resumeInput();

        layout.setVisibility(View.GONE);
        if (settings.isKeyInfoShown()) {
            trackpadView.clearState();
            setButtonPanelWidth(0);
        }
        cursor.hide();

        if(visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    /**
     * Takes input away from the remote session while the overlay is visible.
     */
    public void onShow() {
        if (remoteSession != null)
            remoteSession.suspendInput();

        layout.setVisibility(View.VISIBLE);
        if (settings.isKeyInfoShown()) {
            trackpadView.resetButtons();
            setButtonPanelWidth(trackpadView.getDefaultWidth());
        }
        // The gesture handler's cursor goes back to the centre each time the overlay is shown.
        gestureHandler.centerCursor();
        cursor.show();

        if(visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    /**
     * Hands out the cursor's message handler, so cursor-image messages update the drawn cursor.
     */
    public SessionMessageHandler getPresenter() {
        return cursor.getPresenterListener();
    }

    public TrackpadController getTrackpadView() {
        return trackpadView;
    }

    public OnTouchListener getTouchListener() {
        return touchListener;
    }

    public int getTopMargin() {
        return layout.isShown() ? trackpadView.getDefaultWidth() : 0;
    }

    public int getTrackpadWidth() {
        return trackpadView.getFallbackWidth();
    }

    public int getTrackpadHeight() {
        return trackpadView.getCurrentWidth();
    }

    public int getBottomOffset() {
        return layout.isShown() ? trackpadView.measureWidth() : 0;
    }

    protected GestureCallback getHotkeyProvider() {
        return hotkeyProvider;
    }

    /**
     * Only the drawn cursor is hidden; the panel's visibility and buttons stay as they are.
     */
    public void onPause() {
        cursor.hide();
    }

    public boolean isShown() {
        return layout.isShown();
    }

    protected boolean isTrackpadEnabled() {
        return trackpadView.isLeftPressed();
    }

    /**
     * Applies the interval to both trackpad buttons
     */
    public void setScrollSpeed(int interval)
    {
        trackpadView.getLeftButton().relayout(interval);
        trackpadView.getRightButton().relayout(interval);
    }


    /**
     * Receives true from onShow and false from onHide.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean show);
    }


    /**
     * Each call inflates and adds another panel to parentLayout and replaces every collaborator.
     * The order matters: the gesture handler must exist before updateAcceleration and
     * updateSensitivity, and trackpadView before applyTransparency.
     */
    public void initialize(RelativeLayout parentLayout, ServerInfoBean serverBean, GestureCallback hotkeyProvider, SparseCountTracker sessionState, SharedPreferences sharedPrefs, InputSink inputSink) {
        this.hotkeyProvider = hotkeyProvider;
        this.sessionState = sessionState;

        Context ctx = parentLayout.getContext();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so that the params are built for the parent, then added
        // explicitly.
        layout = (RelativeLayout) inflater.inflate(R.layout.trackpad_panel, parentLayout, false);
        parentLayout.addView(layout, layout.getLayoutParams());

        final View innerContainer = layout.findViewById(R.id.trackpad_touch_area);

        // The hotkey provider also serves as the cursor's inset source.
        cursor = new TrackpadCursor(ctx, layout, this.hotkeyProvider);

        // gesture detector for the touch area
        GestureDetector2 gestureDetector = new GestureDetector2(ctx);
        gestureDetector.setLongPressEnabled(true);
        gestureDetector.setFlingEnabled(true);
        gestureDetector.setEdgeTouchEnabled(false);

        gestureHandler = new TrackpadController2(ctx, serverBean, this, inputSink);
        gestureHandler.registerListeners(gestureDetector);

        innerContainer.setOnTouchListener(new TouchListenerWrapper(new ChainedTouchListener(gestureDetector, new StylusMouseHandler(inputSink))) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = super.onTouch(v, event);
                // Only events the chain consumed and that include a finger pointer bring the drawn
                // cursor back; other tool types leave it as it is.
                if(result && MotionEvents.hasToolType(event, MotionEvent.TOOL_TYPE_FINGER)) {
                    showCursor();
                }
                return result;
            }
        });

        updateAcceleration();
        updateSensitivity();

        trackpadView = new TrackpadController(layout, new TrackpadListener() {

            @Override
            public void onHotkey(int x, int y) {
                sendHotkeyAt(x, y);
            }

            @Override
            public float getCursorY() {
                return gestureHandler.getCursorY();
            }

            @Override
            public float getCursorX() {
                return gestureHandler.getCursorX();
            }
        }, sharedPrefs, inputSink, serverBean.type);

        trackpadView.createButtons();
        // Touches passed on by the button controller are redispatched to the touch area.
        trackpadView.setListener(this::forwardTouch);

        applyTransparency();
        // The panel starts hidden until onShow.
        layout.setVisibility(View.GONE);

        // Drops margins kept from an earlier initialize; the tracker counts and the gesture inset
        // are left unchanged here.
        bottomMargins.clear();
    }

    public void onResume() {
        // Clears the button controller's pressed state when the panel resumes.
        trackpadView.clearState();
        cursor.release();
    }

    public void resetGestures() {
        // Puts the gesture handler's cursor back at the centre without changing visibility.
        gestureHandler.centerCursor();
    }
}
