/*
 * Handles each incoming motion event in two steps: it shows or hides the cursors depending on
 * whether the event came from a mouse, then turns hover movement in the outer thirds of the
 * display into scroll requests on the gesture callback. The constructor reads the full display
 * size once, and the thresholds are computed from it on every event. lastX and lastY carry the
 * previous event's position from one call to the next. The touch mode set by setTouchMode only
 * decides whether the remote cursor is shown for input that is not from a mouse.
 */
package com.galsario.remote.session.motion;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.session.input.MotionEvents;
import com.galsario.remote.session.remote.CursorController;
import com.galsario.remote.session.trackpad.TrackpadPanel;

import gesture.GestureCallback;

/**
 * 實作自定義手勢與遊標控制
 */
@Deprecated
public class TouchpadMotionHandler implements MotionHandler {
    private CursorController remoteListener;
    private final TrackpadPanel inputHandler;
    private final GestureCallback pointerListener;
    /**
     * Read once from the real display metrics in the constructor and never refreshed afterwards.
     */
    private final int screenWidth;
    private final int screenHeight;
    private final float scrollStep = 20f;
    private SessionEventHandler.TouchMode touchMode = SessionEventHandler.TouchMode.GESTURE_MODE;
    /**
     * Both start at 0 and are overwritten on every event, so each delta is measured from the event
     * before, whatever its action was.
     */
    float lastX;
    float lastY;

    public TouchpadMotionHandler(TrackpadPanel inputHandler, GestureCallback pointerListener, Activity activity, CursorController remoteListener) {
        this.inputHandler = inputHandler;
        this.pointerListener = pointerListener;
        this.remoteListener = remoteListener;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onMotionEvent(MotionEvent e) {
        // Mouse input pauses the panel and hides the remote cursor. Any other source shows the
        // panel cursor, and also shows the remote cursor unless trackpad mode is set.
        if (MotionEvents.containsFlags(e.getSource(), InputDevice.SOURCE_MOUSE)) {
            inputHandler.onPause();
            if (remoteListener != null)
                remoteListener.hideCursor();
        } else {
            inputHandler.showCursor();
            if (touchMode != SessionEventHandler.TouchMode.TRACKPAD_MODE)
                if (remoteListener != null)
                    remoteListener.showCursor();
        }

        // Hovering in the outer third of the screen while moving towards its edge scrolls the view
        if (e.getAction() == MotionEvent.ACTION_HOVER_MOVE
                && (e.getX() > (screenWidth / 3) * 2 && (e.getX() - lastX) >= 0
                || e.getX() < (screenWidth / 3) && (e.getX() - lastX) <= 0
                || e.getY() > (screenHeight / 3) * 2 && (e.getY() - lastY) >= 0
                || e.getY() < (screenHeight / 3) && (e.getY() - lastY) <= 0)) {
            // A component scrolls by its delta only while it moves strictly outward inside an
            // outer zone. With screenWidth 1080, integer division gives a right zone above 720, so
            // moving from x 800 to x 810 gives scrollX 10.
            float scrollX = ((e.getX() > (screenWidth / 3) * 2 && e.getX() - lastX > 0) ||
                    (e.getX() < (screenWidth / 3) && e.getX() - lastX < 0))
                    ? (e.getX() - lastX) : 0;
            float scrollY = ((e.getY() > (screenHeight / 3) * 2 && e.getY() - lastY > 0) ||
                    (e.getY() < (screenHeight / 3) && e.getY() - lastY < 0))
                    ? (e.getY() - lastY) : 0;
            // Pointer resting at the very edge keeps scrolling by a fixed step
            if (scrollX == 0 && Math.abs(lastX - screenWidth) < 3 && lastX == e.getX() && e.getX() > (screenWidth / 3) * 2) {
                scrollX = scrollStep;
            } else if (scrollX == 0 && Math.abs(lastX) < 3 && lastX == e.getX() && e.getX() < (screenWidth / 3)) {
                scrollX = -scrollStep;
            }
            if (scrollY == 0 && Math.abs(lastY - screenHeight) < 3 && lastY == e.getY() && e.getY() > (screenHeight / 3) * 2) {
                scrollY = scrollStep;
            } else if (scrollY == 0 && Math.abs(lastY) < 3 && lastY == e.getY() && e.getY() < (screenHeight / 3)) {
                scrollY = -scrollStep;
            }
            // Both values are negated before being sent, so the example above calls scrollBy(-10,
            // 0). A hover that is still or moving inward away from an edge sends nothing.
            if (scrollX != 0 || scrollY != 0)
                pointerListener.scrollBy(-scrollX, -scrollY);
            // The position is updated in both branches so the next delta starts from this event.
            lastX = e.getX();
            lastY = e.getY();
        } else {
            lastX = e.getX();
            lastY = e.getY();
        }
    }

    public void setTouchMode(SessionEventHandler.TouchMode touchMode) {
        this.touchMode = touchMode;
    }

}
