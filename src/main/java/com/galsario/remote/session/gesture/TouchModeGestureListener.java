/*
 * Translates gestures from a GestureDetector2 into mouse events on an InputSink for touch mode,
 * and pinches into zoom changes on a GestureCallback. attach installs the mouse listener and the
 * pinch listener with a minimum fling velocity of 500; detach clears them. Most mouse callbacks
 * first check the target's HotkeyMap and consume the event without sending anything when the point
 * lies in that map's region. The mouse listener tracks whether a drag is in progress and reports
 * changes, as well as its initial false state, through the optional StateCallback.
 */
package com.galsario.remote.session.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.touch.TouchListenerFactory;

import com.galsario.gesture.GestureDetector2;
import com.galsario.gesture.GestureDetector3;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;

import gesture.GestureCallback;
import gesture.HotkeyMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TouchModeGestureListener implements GestureAttachListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-TouchModeOnGestureListener");

    private final GestureDetector2.GestureListener touchModeHandler;
    private final GestureDetector3.ZoomListener zoomListener;

    private final GestureCallback gestureTarget;
    private final InputSink inputHandler;

    /**
     * May be null; every use checks it first.
     */
    private final TouchListenerFactory.StateCallback touchModeCallback;

    public TouchModeGestureListener(Context ctx,
                                    @NonNull GestureCallback target,
                                    final InputSink inputHandler, final TouchListenerFactory.StateCallback touchModeCallback) {
        this.gestureTarget = target;
        this.inputHandler = inputHandler;
        this.touchModeCallback = touchModeCallback;

        this.touchModeHandler = new TouchModeMouseListener();
        this.zoomListener = new ZoomHandler();
    }

    @Override
    public void attach(@NonNull GestureDetector2 d) {
        d.setMinFlingVelocity(500);

        d.setGestureListener(touchModeHandler);
        d.setOnPinchListener(zoomListener);
    }

    @Override
    public void detach(@NonNull GestureDetector2 d) {
        d.clearListeners();
    }

    public void handleHotkeyTap(float x, float y) {
        HotkeyMap hotkeyMap = gestureTarget.getHotkeyMap();
        if (!hotkeyMap.contains(x, y)) {
            HotkeyManager.getInstance().trigger(hotkeyMap.getHotkey(x, y));
        }
    }

    private class ZoomHandler implements GestureDetector3.ZoomListener {

        private final double logBase2;
        private final PointF focusPoint;
        /**
         * Zoom level captured in onZoomStart; each onZoom sets that start level plus the converted
         * scale rather than adding to the last step.
         */
        private float scaleAccum;

        public ZoomHandler() {
            logBase2 = Math.log(2);
            focusPoint = new PointF();
        }

        @Override
        public void onZoomStart(MotionEvent event) {

            // Midpoint of the first two pointers, fixed for the whole pinch; the event must carry
            // at least two pointers.
            float x = event.getX(0) + event.getX(1);
            x /= 2;
            float y = event.getY(0) + event.getY(1);
            y /= 2;
            focusPoint.set(x, y);
            scaleAccum = gestureTarget.getHotkeyMap().getZoomLevel();
        }

        @Override
        public void onZoom(MotionEvent event, float scaleFactor) {
            try {
                final float zoomMultiplier = 1.5f;
                // log2 of the factor times 1.5: a factor of 0.5 gives -1.5, so a start level of
                // 3.0 becomes 1.5.
                float scale = (float) ((Math.log(scaleFactor) / logBase2) * zoomMultiplier);

                // sometimes the event is triggered but scaleFactor is still 1.0, no zoom happened
                if (Math.abs(scale) > 0.001) {
                    // Factors within about 0.05% of 1 are skipped, leaving the zoom untouched.
                    gestureTarget.setZoom(scaleAccum + scale, focusPoint.x, focusPoint.y);
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed so they do not reach the gesture detector.
                LOG.error("onZooming Exception:\n", e);
            }
        }

        @Override
        public void onZoomEnd(MotionEvent event) {

        }
    }

    private class TouchModeMouseListener extends GestureDetector2.EmptyGestureListener {

        /**
         * Copy of the last down outside the hotkey region; downs inside that region are not
         * stored.
         */
        private MotionEvent lastDownEvent;
        /**
         * Mirrors the state last reported through touchModeCallback.
         */
        private boolean dragging = false;

        /**
         * Reports only real transitions, so repeated calls with the same value send nothing.
         */
        private void setDragging(boolean dragging) {
            if (this.dragging != dragging) {
                this.dragging = dragging;
                if (touchModeCallback != null) {
                    touchModeCallback.onStateChanged(dragging);
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent event, int dx, int dy) {
            LOG.trace("");
            HotkeyMap hotkeyMap = gestureTarget.getHotkeyMap();
            // Scrolls over the hotkey region are consumed without sending a mouse event.
            if (hotkeyMap.contains(event.getX(), event.getY())) {
                return true;
            }

            inputHandler.setMouseListener(new MouseData.MouseDataBuilder()
                    .setFlag(10)
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0)
                    .build());

            return true;
        }

        @Override
        public boolean onTapMoveStart(MotionEvent event) {
            LOG.trace("");
            HotkeyMap hotkeyMap = gestureTarget.getHotkeyMap();

            if (hotkeyMap.contains(event.getX(), event.getY())) {
                return true;
            }

            // The drag begins at the stored down position. If the down landed in the hotkey
            // region, this is the earlier down, or this event when no down was stored yet.
            MotionEvent downEvent = lastDownEvent != null ? lastDownEvent : event;
            MouseData.MouseDataBuilder mouseBuilder = new MouseData.MouseDataBuilder()
                    .setX(downEvent.getX())
                    .setY(downEvent.getY())
                    .setPointerId(0);

            // A gap of more than 1000 ms between the down and the start of movement counts as a
            // long-press drag: for a down at 200 ms and movement at 1500 ms the gap is 1300, so
            // dragging is set, while movement at 900 ms gives 700 and does not set it. Both
            // branches send the same flag 1 event at the down position.
            if (event.getEventTime() - downEvent.getEventTime() > 1000) {
                // long press with dragging
                setDragging(true);
                inputHandler.setMouseListener(mouseBuilder.setFlag(1).build());
            } else {
                inputHandler.setMouseListener(mouseBuilder.setFlag(1).build());
            }
            return true;
        }

        @Override
        public boolean onTapMoveEnd(MotionEvent event) {
            LOG.trace("");
            HotkeyMap hotkeyMap = gestureTarget.getHotkeyMap();
            if (hotkeyMap.contains(event.getX(), event.getY())) {
                return true;
            }

            // Flag 2 at the release point ends the drag, and dragging is cleared only after the
            // event is sent.
            inputHandler.setMouseListener(new MouseData.MouseDataBuilder()
                    .setFlag(2)
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0)
                    .build());
            setDragging(false);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent first, MotionEvent event2, float distanceX, float distanceY) {
            LOG.trace("");
            HotkeyMap hotkeyMap = gestureTarget.getHotkeyMap();
            if (hotkeyMap.contains(event2.getX(), event2.getY())) {
                return true;
            }
            // A fling ends the same way as a tap-move end: flag 2 at the final point, then
            // dragging is cleared.
            inputHandler.setMouseListener(new MouseData.MouseDataBuilder()
                    .setFlag(2)
                    .setX(event2.getX())
                    .setY(event2.getY())
                    .setPointerId(0)
                    .build());
            setDragging(false);
            return true;

        }

        @Override
        public boolean onLongPress(MotionEvent event) {
            LOG.trace("");
            HotkeyMap hotkeyMap = gestureTarget.getHotkeyMap();
            if (hotkeyMap.contains(event.getX(), event.getY())) {
                return true;
            }

            MouseData.MouseDataBuilder mouseBuilder = new MouseData.MouseDataBuilder()
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0);
            // Flag 6 then flag 7 at the press point.
            inputHandler.setMouseListener(mouseBuilder.setFlag(6).build());
            inputHandler.setMouseListener(mouseBuilder.setFlag(7).build());

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            //do nothing
            LOG.trace("");
            // Taps are sent from onSingleTapUp instead, so this only consumes the confirmation.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            LOG.trace("");
            HotkeyMap hotkeyMap = gestureTarget.getHotkeyMap();
            if (hotkeyMap.contains(event.getX(), event.getY())) {
                return true;
            }

            MouseData.MouseDataBuilder mouseBuilder = new MouseData.MouseDataBuilder()
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0);
            // Flag 1 then flag 2 at the tap point.
            inputHandler.setMouseListener(mouseBuilder.setFlag(1).build());
            inputHandler.setMouseListener(mouseBuilder.setFlag(2).build());
            handleHotkeyTap(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            LOG.trace("");

            HotkeyMap hotkeyMap = gestureTarget.getHotkeyMap();
            if (hotkeyMap.contains(event.getX(), event.getY())) {
                return true;
            }

            // Frees the previous copy before taking a new one, so at most one obtained event is
            // held.
            if (lastDownEvent != null) {
                lastDownEvent.recycle();
            }
            lastDownEvent = MotionEvent.obtain(event);
            return true;
        }

        // reports the initial non-dragging state
        {
            // Instance initializer that runs when the outer constructor creates this listener; it
            // reads touchModeCallback, so that field must be assigned before the listener is
            // built, as the constructor does.
            if (touchModeCallback != null) {
                touchModeCallback.onStateChanged(false);
            }
        }
    }
}
