/*
 * Turns gestures recognised by a GestureDetector2 into mouse events sent to an InputSink, and
 * two-finger pinches into zoom changes on a GestureCallback. attach installs both listeners with a
 * minimum fling velocity of 500, and detach clears them. MouseGestureListener keeps a copy of the
 * latest down event so a drag that starts later can begin where the finger first touched. Each
 * mouse event is a MouseData built from a flag, a position and pointer id 0, with the flag values
 * passed through as given.
 */
package com.galsario.remote.session.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.galsario.gesture.GestureDetector2;
import com.galsario.gesture.GestureDetector3;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;

import gesture.GestureCallback;
import gesture.HotkeyMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationGestureListener implements GestureAttachListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-AnnotationGesture");

    private final GestureDetector2.GestureListener mouseListener;
    private final GestureDetector3.ZoomListener zoomListener;

    private final GestureCallback gestureTarget;
    private final InputSink inputHandler;

    public AnnotationGestureListener(@NonNull GestureCallback target, final InputSink inputHandler) {
        this.gestureTarget = target;
        this.inputHandler = inputHandler;
        this.mouseListener = new MouseGestureListener();
        this.zoomListener = new ZoomHandler();
    }

    @Override
    public void attach(@NonNull GestureDetector2 d) {
        d.setMinFlingVelocity(500);
        d.setGestureListener(mouseListener);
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

        /**
         * Cached ln 2, so onZoom can take a base-2 logarithm as ln(x) / ln 2.
         */
        private final double logBase2;
        private final PointF focusPoint;
        /**
         * Zoom level read at the start of the pinch; every onZoom sets the level relative to this
         * value rather than to the previous step.
         */
        private float scaleAccum;

        public ZoomHandler() {
            logBase2 = Math.log(2);
            focusPoint = new PointF();
        }

        @Override
        public void onZoomStart(MotionEvent event) {

            // The focus is the midpoint of the first two pointers and stays fixed for the whole
            // pinch; the event must carry at least two pointers.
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
                // Converts the scale factor to zoom steps as log2 of the factor times 1.5: a
                // factor of 2 gives 1 * 1.5 = 1.5, so a start level of 1.0 becomes 2.5, and a
                // factor of 0.5 gives -1.5.
                float scale = (float) ((Math.log(scaleFactor) / logBase2) * zoomMultiplier);

                // sometimes the event is triggered but scaleFactor is still 1.0, no zoom happened
                if (Math.abs(scale) > 0.001) {
                    // Factors within about 0.05% of 1 give |scale| of at most 0.001 and are
                    // skipped, leaving the current zoom untouched.
                    gestureTarget.setZoom(scaleAccum + scale, focusPoint.x, focusPoint.y);
                }
            } catch (Exception e) {
                // Exceptions from the conversion or from setZoom are logged and swallowed, so they
                // do not propagate into the gesture detector.
                LOG.error("onZooming Exception:\n", e);
            }
        }

        /**
         * Nothing to finish here: the level already reflects the last onZoom.
         */
        @Override
        public void onZoomEnd(MotionEvent event) {

        }
    }

    private class MouseGestureListener extends GestureDetector2.EmptyGestureListener {

        /**
         * A copy made with MotionEvent.obtain, because the event handed to onDown may be recycled
         * after the callback returns.
         */
        private MotionEvent lastDownEvent;

        @Override
        public boolean onLongPress(MotionEvent event) {

            MouseData.MouseDataBuilder mouseBuilder = new MouseData.MouseDataBuilder()
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0);
            // A long press sends two events from one builder at the same point, flag 6 then flag
            // 7.
            inputHandler.setMouseListener(mouseBuilder.setFlag(6).build());
            inputHandler.setMouseListener(mouseBuilder.setFlag(7).build());

            return true;
        }

        @Override
        public boolean onFling(MotionEvent first, MotionEvent event2, float distanceX, float distanceY) {

            // A fling sends a single flag 2 event at the position where the fling ended.
            inputHandler.setMouseListener(new MouseData.MouseDataBuilder()
                    .setFlag(2)
                    .setX(event2.getX())
                    .setY(event2.getY())
                    .setPointerId(0)
                    .build());

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event, int dx, int dy) {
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
            // The drag starts from the stored down position rather than the current one, so onDown
            // must have run earlier in the gesture to set lastDownEvent.
            inputHandler.setMouseListener(new MouseData.MouseDataBuilder()
                    .setFlag(1)
                    .setX(lastDownEvent.getX())
                    .setY(lastDownEvent.getY())
                    .setPointerId(0)
                    .build());
            return true;
        }

        @Override
        public boolean onTapMoveEnd(MotionEvent event) {

            // Ends the drag with flag 2 at the finger's final position.
            inputHandler.setMouseListener(new MouseData.MouseDataBuilder()
                    .setFlag(2)
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0)
                    .build());

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            MouseData.MouseDataBuilder mouseBuilder = new MouseData.MouseDataBuilder()
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0);
            // A confirmed single tap sends flag 1 then flag 2 at the tap point before the hotkey
            // lookup.
            inputHandler.setMouseListener(mouseBuilder.setFlag(1).build());
            inputHandler.setMouseListener(mouseBuilder.setFlag(2).build());
            handleHotkeyTap(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Releases the previous copy before replacing it, so at most one obtained event is
            // held at a time.
            if (lastDownEvent != null) {
                lastDownEvent.recycle();
            }
            lastDownEvent = MotionEvent.obtain(event);
            return true;
        }
    }
}
