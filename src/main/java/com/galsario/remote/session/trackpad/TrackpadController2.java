/*
 * Turns touch gestures on a trackpad panel into cursor moves, view scrolling, zooming and mouse
 * events sent through the InputSink. registerListeners wires the GestureDetector2 and
 * GestureDetector3 callbacks, and those callbacks update the shared cursorX, cursorY and
 * lastTouchPoint. moveCursor and applyScaledMove scale each delta, keep the cursor inside both the
 * content map and the screen, and pass any part of a move near an edge to the viewport as a
 * scroll. After each move the panel gets the new cursor position, and taps, drags, flings and
 * presses send MouseData built at that position. A ValueAnimator replays a fling as a series of
 * small moves, and the progress field carries its last value from one frame to the next.
 */
package com.galsario.remote.session.trackpad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.galsario.gesture.GestureDetector2;
import com.galsario.gesture.GestureDetector3;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gesture.GestureCallback;
import gesture.HotkeyMap;

public class TrackpadController2 {
    private static final Logger logger = LoggerFactory.getLogger("ST-Trackpad");

    private final ServerInfoBean serverInfo;

    private final DisplayMetrics displayMetrics;
    private final InputSink inputSender;
    private final TrackpadTouchListener movementScaler;
    private final ValueAnimator flingAnimator;
    private final TrackpadPanel session;
    private final GestureCallback viewport;
    private final GestureDetector2.GestureListener gestureListener;
    /**
     * The same object as gestureListener, registered a second time as the tap-move listener.
     */
    private final GestureDetector2.GestureListener gestureCallback;
    private final GestureDetector2.DoubleTapListener touchListener;
    /**
     * The same object as touchListener, registered a second time as the double-tap-move listener.
     */
    private final GestureDetector2.DoubleTapListener touchCallback;
    private final GestureDetector3.ZoomListener zoomListener;
    private final GestureDetector3.ScrollListener scrollListener;
    private final GestureDetector3.ThreeFingerUpListener longPressListener;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this controller; that thread must have one.
     */
    private final Handler handler;

    private int screenWidth;
    private int screenHeight;

    /**
     * Start at -1, but the constructor replaces them with the screen centre before any gesture can
     * arrive.
     */
    private float cursorX = -1;
    private float cursorY = -1;

    /**
     * Last finger position in view coordinates; moveCursor takes the finger delta from it, so
     * every start or down callback sets it before moves are handled.
     */
    private final PointF lastTouchPoint = new PointF(-1, -1);
    /**
     * Subtracted only from the room below the cursor on downward moves, so edge scrolling starts
     * this many pixels above the bottom.
     */
    private int bottomInset = 0;
    private float sensitivity = 1f;
    private float acceleration = 1f;
    /**
     * The last animated fling value, from 0 to 100. Each frame moves by the difference from it,
     * and cancelling a fling resets it to 0.
     */
    private float progress = 0f;

    public TrackpadController2(Context context,
                               ServerInfoBean server,
                               TrackpadPanel viewport,
                               InputSink inputSender) {
        this.serverInfo = server;
        this.session = viewport;
        this.viewport = viewport.getHotkeyProvider();
        this.inputSender = inputSender;
        handler = new Handler();
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        cursorX = screenWidth / 2f;
        cursorY = screenHeight / 2f;

        gestureListener = new GestureListener();
        gestureCallback = gestureListener;
        touchListener = new TouchListener();
        touchCallback = touchListener;
        zoomListener = new ZoomListener();
        scrollListener = new ScrollListener();
        longPressListener = new LongPressListener();
        movementScaler = new TrackpadTouchListener(context);

        // The animated value runs from 0 to 100, so the per-frame steps of one full fling add up
        // to 100 times the fling factor.
        flingAnimator = ValueAnimator.ofFloat(0, 100).setDuration(500);
        flingAnimator.setInterpolator(new DecelerateInterpolator());
    }

    // Moves the cursor by the scaled delta, scrolling the view when the cursor comes near an edge
    private void applyScaledMove(float deltaX, float deltaY) {
        float scrollBorder = screenWidth / 3f;
        float scrollBorderY = screenHeight / 3f;
        // Sensitivity and acceleration go to computeSpeed for each axis separately; the boolean
        // tells it which axis it is.
        float speedX = movementScaler.computeSpeed(sensitivity, acceleration, deltaX, true);
        float speedY = movementScaler.computeSpeed(sensitivity, acceleration, deltaY, false);

        HotkeyMap subject = viewport.getHotkeyMap();
        // The target is clamped in content-map coordinates first, so the cursor cannot leave the
        // content even when the content is smaller than the screen.
        PointF toMap = subject.toMap(cursorX + speedX, cursorY + speedY);
        if (toMap.x < 0) {
            toMap.x = 0;
        }
        if (toMap.x >= subject.getWidth()) {
            toMap.x = subject.getWidth();
        }
        if (toMap.y < 0) {
            toMap.y = 0;
        }
        if (toMap.y >= subject.getHeight()) {
            toMap.y = subject.getHeight();
        }
        PointF deltaPoint = subject.toScreen(toMap.x, toMap.y);
        // The clamped target is mapped back to the screen; the difference from the current cursor
        // is the move that is actually allowed.
        float actualDeltaX = deltaPoint.x - cursorX;
        float actualDeltaY = deltaPoint.y - cursorY;

        // A second clamp keeps the cursor within 0..screenWidth and 0..screenHeight, whatever the
        // map transform returned.
        if ((cursorX + actualDeltaX < 0)) {
            actualDeltaX = -cursorX;
        }
        if ((cursorX + actualDeltaX) > screenWidth) {
            actualDeltaX = screenWidth - cursorX;
        }

        if ((cursorY + actualDeltaY) < 0) {
            actualDeltaY = -cursorY;
        }
        if ((cursorY + actualDeltaY) > screenHeight) {
            actualDeltaY = screenHeight - cursorY;
        }
        // Distance from the new position to the edge the move heads for: the left or top edge for
        // negative deltas, otherwise the right edge or the bottom edge less bottomInset.
        float horizontal = actualDeltaX < 0 ? cursorX + actualDeltaX : screenWidth - cursorX - actualDeltaX;
        float vertical = actualDeltaY < 0 ? cursorY + actualDeltaY : screenHeight - bottomInset - cursorY - actualDeltaY;
        PointF mapped = subject.toMap(cursorX + actualDeltaX, cursorY + actualDeltaY);
        // Content still beyond the cursor in the direction of travel, in map units; multiplying by
        // the scale brings it to the same units as the screen distances.
        float horizontalScrollable = actualDeltaX < 0 ? mapped.x : subject.getWidth() - mapped.x;
        float verticalScrollable = actualDeltaY < 0 ? mapped.y : subject.getHeight() - mapped.y;

        float scale = subject.getScale();
        horizontalScrollable *= scale;
        verticalScrollable *= scale;

        float dx = 0;
        float dy = 0;
        // Scrolling starts only inside the outer third of the screen (360 px on a 1080 px width)
        // and only while more content lies beyond than screen room; both values are truncated to
        // ints before they are compared.
        if (horizontal < scrollBorder && ((int) horizontal < (int) horizontalScrollable)) {
            dx = scrollPart(actualDeltaX, horizontal, horizontalScrollable);
            actualDeltaX -= dx;
        }
        if (vertical < scrollBorderY && ((int) vertical < (int) verticalScrollable)) {
            dy = scrollPart(actualDeltaY, vertical, verticalScrollable);
            actualDeltaY -= dy;
        }
        if (dx != 0 || dy != 0) {
            // The scrolled part is taken out of the cursor move and passed to scrollBy with its
            // sign flipped.
            viewport.scrollBy(-dx, -dy);
        }
        cursorX += actualDeltaX;
        cursorY += actualDeltaY;
        session.onCursorMove((int) cursorX, (int) cursorY);
    }

    /**
     * The part of a move that scrolls the view instead: at most the content still past the edge
     * that the move heads for, taken in the move's direction.
     */
    private static float scrollPart(float delta, float distance, float scrollable) {
        // Moving right with delta 30, distance 100 and scrollable 120 gives min(30, 20) = 20
        // scrolled, so the cursor moves 10. Moving left with delta -30 gives max(-30, -20) = -20.
        return delta < 0 ? Math.max(delta, distance - scrollable) : Math.min(delta, scrollable - distance);
    }

    /**
     * Takes the finger delta from lastTouchPoint, so callers must update lastTouchPoint after
     * calling this, never before.
     */
    private void moveCursor(MotionEvent event) {
        float deltaX = event.getX() - lastTouchPoint.x;
        float deltaY = event.getY() - lastTouchPoint.y;
        float scrollBorder = screenWidth / 3f;
        float scrollBorderY = screenHeight / 3f;
        float speedX = movementScaler.computeSpeed(sensitivity, acceleration, deltaX, true);
        float speedY = movementScaler.computeSpeed(sensitivity, acceleration, deltaY, false);

        HotkeyMap subject = viewport.getHotkeyMap();
        PointF toMap = subject.toMap(cursorX + speedX, cursorY + speedY);
        if (toMap.x < 0) {
            toMap.x = 0;
        }
        if (toMap.x >= subject.getWidth()) {
            toMap.x = subject.getWidth();
        }
        if (toMap.y < 0) {
            toMap.y = 0;
        }
        if (toMap.y >= subject.getHeight()) {
            toMap.y = subject.getHeight();
        }
        PointF deltaPoint = subject.toScreen(toMap.x, toMap.y);
        float actualDeltaX = deltaPoint.x - cursorX;
        float actualDeltaY = deltaPoint.y - cursorY;

        if ((cursorX + actualDeltaX < 0)) {
            actualDeltaX = -cursorX;
        }
        if ((cursorX + actualDeltaX) > screenWidth) {
            actualDeltaX = screenWidth - cursorX;
        }

        if ((cursorY + actualDeltaY) < 0) {
            actualDeltaY = -cursorY;
        }
        if ((cursorY + actualDeltaY) > screenHeight) {
            actualDeltaY = screenHeight - cursorY;
        }
        float horizontal = actualDeltaX < 0 ? cursorX + actualDeltaX : screenWidth - cursorX - actualDeltaX;
        float vertical = actualDeltaY < 0 ? cursorY + actualDeltaY : screenHeight - bottomInset - cursorY - actualDeltaY;
        PointF mapped = subject.toMap(cursorX + actualDeltaX, cursorY + actualDeltaY);
        float horizontalScrollable = actualDeltaX < 0 ? mapped.x : subject.getWidth() - mapped.x;
        float verticalScrollable = actualDeltaY < 0 ? mapped.y : subject.getHeight() - mapped.y;

        float scale = subject.getScale();
        horizontalScrollable *= scale;
        verticalScrollable *= scale;

        float dx = 0;
        float dy = 0;

        if (horizontal < scrollBorder && ((int) horizontal < (int) horizontalScrollable)) {
            dx = scrollPart(actualDeltaX, horizontal, horizontalScrollable);
            actualDeltaX -= dx;
        }
        if (vertical < scrollBorderY && ((int) vertical < (int) verticalScrollable)) {
            dy = scrollPart(actualDeltaY, vertical, verticalScrollable);
            actualDeltaY -= dy;
        }
        if (dx != 0 || dy != 0) {
            viewport.scrollBy(-dx, -dy);
        }
        cursorX += actualDeltaX;
        cursorY += actualDeltaY;
        session.onCursorMove((int) cursorX, (int) cursorY);
    }

    public void registerListeners(GestureDetector2 detector) {
        // Flings below a velocity of 500 are not reported to onFling.
        detector.setMinFlingVelocity(500);
        detector.setGestureListener(gestureListener);
        detector.setTapMoveListener(gestureCallback);
        detector.setDoubleTapListener(touchListener);
        detector.setDoubleTapMoveListener(touchCallback);
        // The pinch callbacks zoom, drag callbacks send relative flag-9 events, and swipe
        // callbacks go to the three-finger handler.
        detector.setOnPinchListener(zoomListener);
        detector.setOnDragListener(scrollListener);
        detector.setOnSwipeListener(longPressListener);
    }

    public float getCursorX() {
        return cursorX;
    }

    public float getCursorY() {
        return cursorY;
    }

    public float getProgress() {
        return progress;
    }

    public GestureDetector2.DoubleTapListener getTouchListener() {
        return touchListener;
    }

    /**
     * Also used when a pinch ends and, through setScreenSize, after a resize.
     */
    public void centerCursor() {
        cursorX = screenWidth / 2f;
        cursorY = screenHeight / 2f;
        session.onCursorMove((int) cursorX, (int) cursorY);
    }

    public void setAcceleration(float value) {
        acceleration = value;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setBottomInset(int size) {
        bottomInset = size;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    /**
     * The new sizes take effect at once, but recentring is posted to the handler, so it runs later
     * on that handler's thread.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        handler.post(new Runnable() {
            @Override
            public void run() {
                centerCursor();
            }
        });
    }

    private class GestureListener extends GestureDetector2.EmptyGestureListener {

        @Override
        public boolean onTapMoveStart(MotionEvent event) {
            lastTouchPoint.set(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onTapMoveEnd(MotionEvent event) {
            lastTouchPoint.set(event.getX(), event.getY());
            // The listener's view argument is always null here; it is given only the event.
            movementScaler.onTouch(null, event);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // A new touch stops a fling that is still running and resets progress, so the next
            // fling starts from 0.
            if (flingAnimator.isRunning()) {
                flingAnimator.cancel();
                setProgress(0);
            }
            lastTouchPoint.set(event.getX(), event.getY());
            movementScaler.onTouch(null, event);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e2, int distanceX, int distanceY) {
            // Order matters: the event goes to the speed scaler, the cursor moves from the old
            // lastTouchPoint, the new cursor position is sent with flag 10, and only then is
            // lastTouchPoint moved.
            if (flingAnimator.isRunning()) {
                flingAnimator.cancel();
                setProgress(0);
            }
            movementScaler.onTouch(null, e2);
            moveCursor(e2);
            inputSender.setMouseListener(new MouseData.MouseDataBuilder().setFlag(10).setX(cursorX).setY(cursorY).setPointerId(0).build());
            lastTouchPoint.set(e2.getX(), e2.getY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // One builder is reused: setFlag changes only the flag, so both events carry the same
            // cursor position and pointer id 0.
            MouseData.MouseDataBuilder mouseData = new MouseData.MouseDataBuilder().setX(cursorX).setY(cursorY).setPointerId(0);

            // A tap sends events only when the trackpad mode is off; in that case flag 1 and then
            // flag 2 go out, followed by the hotkey lookup at the cursor.
            if (!session.isTrackpadEnabled()) {
                inputSender.setMouseListener(mouseData.setFlag(1).build());
                // For server type 3 the two events are 150 ms apart; this sleep blocks the thread
                // that delivers the gesture callback.
                if (3 == serverInfo.type) {
                    try {
                        Thread.sleep(150);
                    } catch (Exception ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
                inputSender.setMouseListener(mouseData.setFlag(2).build());
                session.sendHotkeyAt((int) cursorX, (int) cursorY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            if (flingAnimator.isRunning()) {
                flingAnimator.cancel();
                setProgress(0f);
            }
            // The velocity is divided by 1500 and the per-frame steps add up to 100, so a full
            // fling moves velocity / 15 before scaling. For example, 3000 px/s gives a factor of 2
            // and 200 units in all.
            float flingDistance = 1500f;
            final float flingX = velocityX * 1f / flingDistance;
            final float flingY = velocityY * 1f / flingDistance;
            // Listeners from the previous fling are removed, so only the current fling's factors
            // drive the animator.
            flingAnimator.removeAllUpdateListeners();
            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fp = (float) animation.getAnimatedValue();
                    // dif is the step since the previous frame; the DecelerateInterpolator makes
                    // these steps shrink towards the end.
                    float dif = fp - getProgress();
                    setProgress(fp);

                    float dx = flingX * dif;
                    float dy = flingY * dif;
                    applyScaledMove(dx, dy);
                    inputSender.setMouseListener(new MouseData.MouseDataBuilder().setFlag(10).setX(cursorX).setY(cursorY).setPointerId(0).build());
                    // At the final frame progress returns to 0; otherwise it keeps the current
                    // value for the next frame.
                    setProgress(getProgress() == 100f ? 0 : fp);
                    lastTouchPoint.set(cursorX + dx, cursorY + dy);
                }
            });
            flingAnimator.start();
            return true;
        }

        @Override
        public boolean onLongPress(MotionEvent e) {
            MouseData.MouseDataBuilder mouseData = new MouseData.MouseDataBuilder().setX(cursorX).setY(cursorY).setPointerId(0);
            // Flag 6 and then flag 7 go out at the cursor; onThreeFingerUp sends the same pair.
            inputSender.setMouseListener(mouseData.setFlag(6).build());
            inputSender.setMouseListener(mouseData.setFlag(7).build());
            return true;
        }

    }

    private class TouchListener extends GestureDetector2.EmptyDoubleTapListener {

        @Override
        public boolean onDoubleTapStart(MotionEvent event) {
            lastTouchPoint.set(event.getX(), event.getY());
            movementScaler.onTouch(null, event);
            return true;
        }

        @Override
        public boolean onDoubleTapMoveStart(MotionEvent event) {
            lastTouchPoint.set(event.getX(), event.getY());
            // While the trackpad mode is off, a double-tap drag opens with flag 1, reports
            // positions with flag 10 and closes with flag 2.
            if (!session.isTrackpadEnabled()) {
                inputSender.setMouseListener(new MouseData.MouseDataBuilder().setFlag(1).setX(cursorX).setY(cursorY).setPointerId(0).build());
            }
            return true;
        }

        @Override
        public boolean onDoubleTapMove(MotionEvent event, int distanceX, int distanceY) {
            if (!session.isTrackpadEnabled()) {
                // The position sent is the cursor before this event's move is applied.
                inputSender.setMouseListener(new MouseData.MouseDataBuilder().setFlag(10).setX(cursorX).setY(cursorY).setPointerId(0).build());
            }
            movementScaler.onTouch(null, event);
            moveCursor(event);
            lastTouchPoint.set(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onDoubleTapMoveEnd(MotionEvent event) {
            movementScaler.onTouch(null, event);
            if (!session.isTrackpadEnabled()) {
                inputSender.setMouseListener(new MouseData.MouseDataBuilder().setFlag(2).setX(cursorX).setY(cursorY).setPointerId(0).build());
            }
            lastTouchPoint.set(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onDoubleTapEnd(MotionEvent event) {
            movementScaler.onTouch(null, event);
            // With the trackpad mode off, the pair flag 1 and flag 2 is sent twice with 50 ms
            // between the pairs. For server type 3 there is also a 10 ms pause inside each pair,
            // and all these sleeps block the calling thread.
            MouseData.MouseDataBuilder mouseData = new MouseData.MouseDataBuilder().setX(cursorX).setY(cursorY).setPointerId(0);
            if (!session.isTrackpadEnabled()) {
                inputSender.setMouseListener(mouseData.setFlag(1).build());
                if (3 == serverInfo.type) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
                inputSender.setMouseListener(mouseData.setFlag(2).build());
                try {
                    Thread.sleep(50);
                } catch (Exception ignored) {
                    Thread.currentThread().interrupt();
                }
                inputSender.setMouseListener(mouseData.setFlag(1).build());
                if (3 == serverInfo.type) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
                inputSender.setMouseListener(mouseData.setFlag(2).build());
                session.sendHotkeyAt((int) cursorX, (int) cursorY);
            }
            return true;
        }

    }

    private class ZoomListener implements GestureDetector3.ZoomListener {
        private final double logBase = Math.log(2);
        private final PointF midPoint = new PointF();
        private float startScale;

        @Override
        public void onZoomStart(MotionEvent event) {
            // The zoom centre is the midpoint of the first two pointers when the pinch starts, and
            // it stays fixed for the whole pinch.
            midPoint.x = (event.getX(0) + event.getX(1)) / 2f;
            midPoint.y = (event.getY(0) + event.getY(1)) / 2f;
            startScale = viewport.getHotkeyMap().getZoomLevel();
            session.onPause();
        }

        @Override
        public void onZoom(MotionEvent event, float scale) {
            try {
                // amount is 1.5 times the base-2 log of the pinch scale: a scale of 2 adds 1.5 to
                // the starting zoom level and 0.5 subtracts 1.5. A scale of 1 gives 0, which the
                // check below skips.
                float amount = (float) (Math.log(scale) / logBase * 1.5);
                if (Math.abs(amount) > 0.001) {
                    viewport.setZoom(startScale + amount, midPoint.x, midPoint.y);
                }
            } catch (Exception e) {
                logger.error("onZooming Exception:\n", e);
            }
        }

        @Override
        public void onZoomEnd(MotionEvent event) {
            centerCursor();
            session.showCursor();
        }

    }

    private class ScrollListener implements GestureDetector3.ScrollListener {

        @Override
        public void onScrollStart(MotionEvent initial) {
        }

        @Override
        public void onScroll(MotionEvent current, float distanceX, float distanceY, GestureDetector3.Direction direction) {
            // Distances are truncated to ints, so each event drops its fractional part.
            int dx = (int) distanceX;
            int dy = (int) distanceY;

            // The drag is locked to one axis: UP and DOWN clear dx, LEFT and RIGHT clear dy.
            switch (direction) {
                case DOWN:
                case UP:
                    dx = 0;
                    break;
                case RIGHT:
                case LEFT:
                    dy = 0;
                    break;
            }
            // A relative event (setAbsolute(false)) carries only the deltas, with no cursor
            // position or pointer id.
            MouseData move = new MouseData.MouseDataBuilder()
                    .setFlag(9)
                    .setX(dx)
                    .setY(dy)
                    .setAbsolute(false)
                    .build();
            inputSender.setMouseListener(move);
        }

        @Override
        public void onScrollEnd(MotionEvent current) {

        }

    }

    private class LongPressListener implements GestureDetector3.ThreeFingerUpListener {

        @Override
        public void onThreeFingerUp(MotionEvent event) {
            MouseData.MouseDataBuilder mouseData = new MouseData.MouseDataBuilder().setX(cursorX).setY(cursorY).setPointerId(0);
            inputSender.setMouseListener(mouseData.setFlag(6).build());
            inputSender.setMouseListener(mouseData.setFlag(7).build());
        }

    }

}
