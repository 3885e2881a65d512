/*
 * Attaches a set of GestureDetector2 callbacks that turn taps, drags, long presses, flings,
 * pinches and swipes into MouseData for an InputSink, or into local scroll and zoom on the
 * GestureCallback. directMode decides which input stays local. With it, single-finger scrolls and
 * flings scroll the screen, and a double-tap drag is forwarded as flag 1, flag 10 and flag 2
 * samples. Without it, the single-finger drag is forwarded that way instead, and a fling sends one
 * flag 2 sample. Taps and double taps send fixed flag sequences in both modes and then go through
 * handleOutsideTap.
 */
package com.galsario.remote.session.gesture;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.galsario.gesture.GestureDetector2;
import com.galsario.gesture.GestureDetector3;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gesture.GestureCallback;
import gesture.HotkeyMap;

public class TouchModeGestureListener2 implements GestureAttachListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-TouchModeOnGestureListener");

    /**
     * attach registers the same TouchGestureListener both as gesture listener and as tap-move
     * listener, and the same double-tap listener twice; the alias fields hold the same objects.
     */
    private final GestureDetector2.GestureListener primaryListener;
    private final GestureDetector2.GestureListener primaryListenerAlias;
    private final GestureDetector2.DoubleTapListener secondaryListener;
    private final GestureDetector2.DoubleTapListener secondaryListenerAlias;
    private final GestureCallback screen;
    /**
     * Compared with 3 to add waits between the samples of a tap or double tap.
     */
    private final int deviceType;


    private final InputSink inputSender;

    private final GestureDetector3.ZoomListener zoomListener;
    private final GestureDetector3.ScrollListener swipeListener;
    private final boolean directMode;
    /**
     * Shared by all flings; it animates from 0 to 100 over 500 ms on a decelerating curve, so most
     * of a fling's scroll happens early.
     */
    private final ValueAnimator flingAnimator;
    /**
     * Progress value seen at the previous animation frame; each frame scrolls by the difference,
     * and it goes back to 0 when a fling ends or is cancelled.
     */
    private float animationProgress = 0.0f;

    private float getAnimationProgress() {
        return animationProgress;
    }

    private void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
    }

    public TouchModeGestureListener2(Context context, int deviceType, boolean directMode, @NonNull GestureCallback screen, InputSink inputSender) {
        this.deviceType = deviceType;
        this.directMode = directMode;
        this.screen = screen;
        this.inputSender = inputSender;
        primaryListener = new TouchGestureListener();
        primaryListenerAlias = primaryListener;
        secondaryListener = new MouseGestureListener();
        secondaryListenerAlias = secondaryListener;
        zoomListener = new ZoomGestureListener();
        swipeListener = new SwipeGestureListener();
        flingAnimator = ValueAnimator.ofFloat(0.0f, 100.0f).setDuration(500);
        flingAnimator.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void attach(@NonNull GestureDetector2 detector) {
        detector.setMinFlingVelocity(500);
        detector.setGestureListener(primaryListener);
        detector.setTapMoveListener(primaryListenerAlias);
        detector.setDoubleTapListener(secondaryListener);
        detector.setDoubleTapMoveListener(secondaryListenerAlias);
        detector.setOnPinchListener(zoomListener);
        detector.setOnDragListener(swipeListener);
    }

    @Override
    public void detach(@NonNull GestureDetector2 detector) {
        detector.clearListeners();
    }

    /**
     * When the point is not inside the hotkey map's area, the hotkey the map returns for that
     * point is handed to the shared HotkeyManager.
     */
    public void handleOutsideTap(float x, float y) {
        HotkeyMap hotkeyMap = screen.getHotkeyMap();
        if (!hotkeyMap.contains(x, y)) {
            HotkeyManager hotkeyManager = HotkeyManager.getInstance();
            hotkeyManager.trigger(hotkeyMap.getHotkey(x, y));
        }
    }

    private class TouchGestureListener extends GestureDetector2.EmptyGestureListener {
        private MotionEvent lastEvent;

        @Override
        public boolean onScroll(MotionEvent e, int distanceX, int distanceY) {
            // In direct mode the distances move the local screen; otherwise only the event
            // position is sent with flag 10 and the distances are unused.
            if (directMode) {
                screen.scrollBy(distanceX, distanceY);
            } else {
                inputSender.setMouseListener(new MouseData.MouseDataBuilder()
                        .setFlag(10).setX(e.getX()).setY(e.getY()).setPointerId(0).build());
            }
            return true;
        }

        @Override
        public boolean onTapMoveEnd(MotionEvent event) {
            if (directMode) {
                return super.onTapMoveEnd(event);
            } else {
                // Closes the forwarded drag begun in onTapMoveStart with a flag 2 sample at the
                // lift position.
                inputSender.setMouseListener(new MouseData.MouseDataBuilder()
                        .setFlag(2).setX(event.getX()).setY(event.getY()).setPointerId(0).build());
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (directMode) {
                return super.onDown(e);
            }
            // The previous copy is recycled before a new one is taken, so only one copy is held;
            // in direct mode none is taken.
            if (lastEvent != null) {
                lastEvent.recycle();
            }
            lastEvent = MotionEvent.obtain(e);
            return true;
        }

        @Override
        public boolean onTapMoveStart(MotionEvent event) {
            if (directMode) {
                return super.onTapMoveStart(event);
            } else {
                // Uses the onDown copy, so the drag's first sample is at the touch-down point
                // rather than where movement was detected; it needs onDown to have run first in
                // non-direct mode.
                inputSender.setMouseListener(new MouseData.MouseDataBuilder()
                        .setFlag(1).setX(lastEvent.getX()).setY(lastEvent.getY()).setPointerId(0).build());
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (directMode) {
                // A new fling replaces a running one, with progress reset to 0 so that its first
                // frame does not jump.
                if (flingAnimator.isRunning()) {
                    flingAnimator.cancel();
                    setAnimationProgress(0.0f);
                }

                // Each progress unit is 1/100 of the run, so the total scroll is velocity divided
                // by 5: a velocityX of 1000 gives 2 per unit and 200 over the whole animation.
                final float velocityXPerMs = 1.0f * velocityX / 500;
                final float velocityYPerMs = 1.0f * velocityY / 500;
                // Clearing old listeners keeps an earlier fling's velocities from scrolling as
                // well.
                flingAnimator.removeAllUpdateListeners();
                flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final Float progress = (Float) animation.getAnimatedValue();
                        float deltaT = progress - getAnimationProgress();
                        setAnimationProgress(progress);
                        float dX = velocityXPerMs * deltaT;
                        float dY = velocityYPerMs * deltaT;
                        screen.scrollBy(dX, dY);
                        // The last frame, at progress 100, resets the stored progress so that the
                        // next fling starts from 0.
                        setAnimationProgress(getAnimationProgress() == 100.0f ? 0.0f : progress);
                    }
                });
                flingAnimator.start();
                return true;
            } else {
                inputSender.setMouseListener(new MouseData.MouseDataBuilder()
                        .setFlag(2).setX(e2.getX()).setY(e2.getY()).setPointerId(0).build());
            }
            return true;
        }

        @Override
        public boolean onLongPress(MotionEvent event) {
            MouseData.MouseDataBuilder mBuilder = new MouseData.MouseDataBuilder()
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0);
            // Both samples come from one builder at the press position and differ only in flag.
            inputSender.setMouseListener(mBuilder.setFlag(6).build());
            inputSender.setMouseListener(mBuilder.setFlag(7).build());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            MouseData.MouseDataBuilder mBuilder = new MouseData.MouseDataBuilder()
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0);

            inputSender.setMouseListener(mBuilder.setFlag(1).build());
            // Device type 3 gets a 150 ms gap between the two samples. The sleep blocks the
            // calling thread, and an interrupt only restores the interrupt flag and cuts the wait
            // short.
            if (3 == deviceType) {
                try {
                    Thread.sleep(150);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            }
            inputSender.setMouseListener(mBuilder.setFlag(2).build());
            // The tap is forwarded first, then hotkey handling runs for the same point.
            handleOutsideTap(event.getX(), event.getY());
            return true;
        }
    }

    private class MouseGestureListener extends GestureDetector2.EmptyDoubleTapListener {
        /**
         * Set in onDoubleTapStart, only in direct mode, and read by onDoubleTapMoveStart.
         */
        private MotionEvent lastEvent;

        @Override
        public boolean onDoubleTapMoveEnd(MotionEvent event) {
            if (directMode) {
                MouseData mouseData = new MouseData.MouseDataBuilder().setFlag(2).setX(event.getX()).setY(event.getY()).setPointerId(0).build();
                inputSender.setMouseListener(mouseData);
                return true;
            } else {
                return super.onDoubleTapMoveEnd(event);
            }

        }

        @Override
        public boolean onDoubleTapMove(MotionEvent event, int dx, int dy) {
            if (directMode) {
                MouseData mouseData = new MouseData.MouseDataBuilder().setFlag(10).setX(event.getX()).setY(event.getY()).setPointerId(0).build();
                inputSender.setMouseListener(mouseData);
                return true;
            } else {
                return super.onDoubleTapMove(event, dx, dy);
            }

        }

        @Override
        public boolean onDoubleTapMoveStart(MotionEvent event) {
            if (directMode) {
                // Starts the forwarded drag at the second tap's down point rather than where
                // movement began.
                MouseData mouseData = new MouseData.MouseDataBuilder().setFlag(1).setX(lastEvent.getX()).setY(lastEvent.getY()).setPointerId(0).build();
                inputSender.setMouseListener(mouseData);
                return true;
            } else {
                return super.onDoubleTapMoveStart(event);
            }

        }

        @Override
        public boolean onDoubleTapEnd(MotionEvent event) {
            // Sends two flag 1 and flag 2 pairs 50 ms apart in both modes; device type 3 also
            // waits 10 ms inside each pair.
            MouseData.MouseDataBuilder mBuilder = new MouseData.MouseDataBuilder()
                    .setX(event.getX())
                    .setY(event.getY())
                    .setPointerId(0);

            inputSender.setMouseListener(mBuilder.setFlag(1).build());
            if (3 == deviceType) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }

            }
            inputSender.setMouseListener(mBuilder.setFlag(2).build());
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                Thread.currentThread().interrupt();
            }

            inputSender.setMouseListener(mBuilder.setFlag(1).build());
            if (3 == deviceType) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            }
            inputSender.setMouseListener(mBuilder.setFlag(2).build());
            handleOutsideTap(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onDoubleTapStart(MotionEvent event) {
            if (directMode) {
                if (lastEvent != null) {
                    lastEvent.recycle();
                }
                lastEvent = MotionEvent.obtain(event);
                return true;
            } else {
                return super.onDoubleTapStart(event);
            }
        }
    }

    /**
     * Sets the zoom level to the starting level plus 1.5 times log2 of the span ratio; for
     * example, a ratio of 4 gives the starting level plus 3.
     */
    private class ZoomGestureListener implements GestureDetector3.ZoomListener {
        private float startScale;
        private final double LOG2 = Math.log(2);
        private final PointF focusPoint = new PointF();

        @Override
        public void onZoom(MotionEvent event, float zoomSum) {
            try {
                // Exceptions from the math or from setZoom are logged rather than thrown, so one
                // failed step does not stop later ones.
                float deltaScale = (float) (Math.log(zoomSum) / LOG2 * 1.5);
                if (Math.abs(deltaScale) > 0.001) {
                    screen.setZoom(startScale + deltaScale, focusPoint.x, focusPoint.y);
                }
            } catch (Exception e) {
                LOG.error("onZooming Exception:\n", e);
            }
        }

        @Override
        public void onZoomEnd(MotionEvent event) {
        }

        @Override
        public void onZoomStart(MotionEvent event) {
            // The focus is the midpoint of the first two pointers at pinch start and is not
            // updated during the pinch.
            focusPoint.x = (event.getX(0) + event.getX(1)) / 2;
            focusPoint.y = (event.getY(0) + event.getY(1)) / 2;
            startScale = screen.getHotkeyMap().getZoomLevel();
        }
    }

    private class SwipeGestureListener implements GestureDetector3.ScrollListener {

        @Override
        public void onScroll(MotionEvent event, float deltaX, float deltaY, GestureDetector3.Direction direction) {
            // Only the axis of the detected direction is sent, as a relative flag 9 sample, and
            // any other direction sends nothing. For example, an UP swipe with deltas (4, -30)
            // sends x 0 and y -30.
            switch (direction) {
                case UP:
                case DOWN:
                    inputSender.setMouseListener(new MouseData.MouseDataBuilder().setFlag(9).setX(0).setY(deltaY).setAbsolute(false).build());
                    break;
                case LEFT:
                case RIGHT:
                    inputSender.setMouseListener(new MouseData.MouseDataBuilder().setFlag(9).setX(deltaX).setY(0).setAbsolute(false).build());
                    break;
            }
        }

        @Override
        public void onScrollStart(MotionEvent event) {
        }

        @Override
        public void onScrollEnd(MotionEvent event) {
        }
    }
}
