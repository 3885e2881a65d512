/*
 * Turns touch gestures into changes to a session view. One-finger scrolls pan the view, and
 * pinches set its zoom around the pinch midpoint. Confirmed single taps at points outside the
 * hotkey map's area trigger a hotkey through the hotkey manager. attach wires the two inner
 * listeners into a GestureDetector2 and nulls the double-tap, double-tap-move, drag and rotate
 * slots, while detach calls clearListeners. The zoom listener needs onZoomStart before onZoom,
 * because that call stores the start level and the focus point.
 */
package com.galsario.remote.session.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.galsario.gesture.GestureDetector2;
import com.galsario.gesture.GestureDetector3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pans and pinch-zooms the session view and forwards confirmed taps to the hotkey manager.
 */
@Deprecated
public class LegacyGestureHandler implements GestureAttachListener {
    private static final Logger logger = LoggerFactory.getLogger("ST-View");


    private final gesture.GestureCallback   sessionView;

    private final GestureDetector2.GestureListener   tapListener;
    private final GestureDetector3.ZoomListener      zoomListener;

    public LegacyGestureHandler(@NonNull gesture.GestureCallback sessionView) {
        this.sessionView = sessionView;

        this.tapListener = new LegacyTapListener();
        this.zoomListener = new LegacyZoomListener();
    }

    @Override
    public void attach(@NonNull GestureDetector2 gestureDetector2) {
        gestureDetector2.setGestureListener(tapListener);
        gestureDetector2.setTapMoveListener(tapListener);
        // Passing null here leaves only taps, tap-moves and pinches with handlers on this
        // detector.
        gestureDetector2.setDoubleTapListener(null);
        gestureDetector2.setDoubleTapMoveListener(null);
        gestureDetector2.setOnPinchListener(zoomListener);
        gestureDetector2.setOnDragListener(null);
        gestureDetector2.setOnRotateListener(null);
    }

    @Override
    public void detach(@NonNull GestureDetector2 gestureDetector2) {
        gestureDetector2.clearListeners();
    }

    public void handleTap(float x, float y) {
        gesture.HotkeyMap hotkeyMap = sessionView.getHotkeyMap();

        // A hotkey fires only when the map does not contain the point, and the lookup uses the
        // same view coordinates.
        if (!hotkeyMap.contains(x, y)) {
            com.galsario.remote.hotkey.HotkeyManager.getInstance().trigger(hotkeyMap.getHotkey(x, y));
        }
    }

    private class LegacyTapListener extends GestureDetector2.EmptyGestureListener {
        @Override
        public boolean onScroll(MotionEvent motionEvent, int i, int i1) {
            sessionView.scrollBy(i, i1);
            return true;
        }

        @Override
        public boolean onLongPress(MotionEvent motionEvent) {
            // Returning true consumes the long press without doing anything.
            return true;//don't handle long press
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            handleTap(motionEvent.getX(), motionEvent.getY());
            return true;
        }
    }

    private class LegacyZoomListener implements GestureDetector3.ZoomListener {
        private final double    log2            = Math.log(2);
        private final PointF    focusPoint      = new PointF();
        private float           startScale;

        @Override
        public void onZoom(MotionEvent motionEvent, float scaleFactor) {
            try {
                // Converts the factor to base-2 steps scaled by 1.5: a factor of 2 gives 1.5, 0.5
                // gives -1.5 and 1 gives 0.
                float offset = (float) (Math.log(scaleFactor) / log2 * 1.5);
                // An offset no larger than 0.001 in size, such as the one from factor 1, skips
                // setZoom.
                if (Math.abs(offset) > 0.001) {
                    // The offset is added to the level read at zoom start, not to the current
                    // level, so each call sets the zoom relative to that start.
                    sessionView.setZoom(startScale + offset, focusPoint.x, focusPoint.y);
                }
            } catch (Exception e) {
                // Failures are logged here so they do not propagate into the detector's callback.
                logger.error("onZooming Exception:\n", e);
            }
        }

        @Override
        public void onZoomEnd(MotionEvent motionEvent) {

        }

        @Override
        public void onZoomStart(MotionEvent motionEvent) {
            // Focus is the midpoint of the first two pointers: points (100,200) and (300,400) give
            // (200,300).
            focusPoint.x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
            focusPoint.y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
            startScale = sessionView.getHotkeyMap().getZoomLevel();
        }
    }
}
