/*
 * Turns the single-finger touch stream of a View into tap, confirmed single tap, long press, drag,
 * fling, double tap and double-tap-drag callbacks, and hands multi-finger sequences to a
 * GestureDetector3. onTouch drives a small state machine held in gestureState. Timed events come
 * back as GestureHandler messages: a long press fires a fixed delay after a down unless movement
 * or release cancels it, and a single tap is confirmed only if no second down arrives within the
 * double-tap timeout. firstDownEvent, pendingTap and longPressed are shared between onTouch and
 * those messages. Every boolean a listener returns is ignored.
 */
package com.galsario.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GestureDetector2 implements View.OnTouchListener {
    private static final boolean DEBUG                 = false;
    private static final Logger LOG                   = LoggerFactory.getLogger("ST-Gesture");

    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int TAP_TIMEOUT        = ViewConfiguration.getTapTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private static final int MSG_LONG_PRESS           = 0;
    private static final int MSG_SINGLE_TAP_CONFIRM   = 1;

    /**
     * Slops are stored squared so distance checks compare squared lengths without square roots.
     */
    private int doubleTapSlopSquared;
    private int touchSlopSquared;
    /**
     * Width in pixels of the band along each view edge in which a down counts as an edge touch.
     */
    private int edgeSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private boolean longPressEnabled          = true;
    /**
     * Off by default, so a quick release after a drag ends with onTapMoveEnd unless
     * setFlingEnabled(true) is called.
     */
    private boolean flingEnabled              = false;
    private boolean edgeTouchEnabled          = true;
    /**
     * Set once a second finger joins during a down state; events then go to multiTouchDetector
     * until the next up, cancel or down.
     */
    private boolean multiTouchActive          = false;
    /**
     * True from a down until its up. The confirm message checks it, so a finger still held when
     * the double-tap timeout ends gets no onSingleTapConfirmed.
     */
    private boolean pendingTap               = false;
    /**
     * Set by the long-press message; while set, moves are ignored and the up reports no tap or
     * drag end.
     */
    private boolean longPressed              = false;
    /**
     * True only when the down landed in the top or bottom edge band; together with
     * edgeTouchEnabled false it silences the tap-move callbacks.
     */
    private boolean edgeTouch                = false;
    /**
     * A private copy, recycled before each replacement, because the event passed to onTouch is
     * only valid during that call.
     */
    private MotionEvent firstDownEvent;
    /**
     * Position of the previous handled event, used for per-move deltas.
     */
    private float       lastX;
    private float       lastY;
    private GestureHandler handler;

    private GestureState gestureState = GestureState.DEFAULT;

    /**
     * DEFAULT becomes TAP_DOWN on a down, or DOUBLE_TAP_DOWN when the down completes a double tap.
     * Each down state turns into its MOVE state once the finger passes the touch slop. Up, cancel
     * or multi-touch returns to DEFAULT.
     */
    private enum GestureState {
        DEFAULT, TAP_DOWN, TAP_MOVE, DOUBLE_TAP_DOWN, DOUBLE_TAP_MOVE;
    }

    private VelocityTracker velocityTracker;
    /**
     * Copy of the last up, kept for the next down's double-tap check.
     */
    private MotionEvent previousUpEvent;

    private GestureListener tapListener;
    private GestureListener tapMoveListener;
    private GestureListener longPressListener;
    private DoubleTapListener doubleTapListener;
    private DoubleTapListener doubleTapMoveListener;

    private GestureDetector3 multiTouchDetector;

    /**
     * The no-arg Handler constructor binds to the calling thread's Looper, so construct this on a
     * thread that has one.
     */
    public GestureDetector2(Context context) {
        multiTouchDetector = new GestureDetector3(context);
        handler            = new GestureHandler();
        configure(context);
    }

    /**
     * Only the given handler's looper is borrowed, so long-press and single-tap-confirm callbacks
     * run on that thread; the given handler itself receives no messages.
     */
    public GestureDetector2(Context context, Handler handler) {
        multiTouchDetector = new GestureDetector3(context);
        this.handler        = new GestureHandler(handler);
        configure(context);
    }

    /**
     * Drops both timers and returns to DEFAULT; firstDownEvent, previousUpEvent and
     * multiTouchActive are left as they are.
     */
    private void resetState() {
        handler.removeMessages(MSG_SINGLE_TAP_CONFIRM);
        handler.removeMessages(MSG_LONG_PRESS);
        pendingTap = false;
        gestureState = GestureState.DEFAULT;
        longPressed  = false;
    }

    private class GestureHandler extends Handler {
        GestureHandler() {
            super();
        }

        GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS: {
                    dispatchLongPress();
                    break;
                }
                case MSG_SINGLE_TAP_CONFIRM: {
                    if (tapListener != null) {
                        if (!pendingTap) {
                            tapListener.onSingleTapConfirmed(firstDownEvent);
                        }
                    }
                    break;
                }
                default:
                    // Only the two message codes above are ever posted.
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Removing the confirm message means a long press never also reports a confirmed single tap.
     */
    private void dispatchLongPress() {
        longPressed = true;
        handler.removeMessages(MSG_SINGLE_TAP_CONFIRM);
        if (longPressListener != null) {
            longPressListener.onLongPress(firstDownEvent);
        }
    }

    private void configure(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        touchSlopSquared = touchSlop * touchSlop;
        doubleTapSlopSquared = doubleTapSlop * doubleTapSlop;
        edgeSlop = configuration.getScaledEdgeSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Only the time between the two downs and their distance matter; coordinates are truncated to
     * int before subtracting. With a double-tap slop of 100 px (10000 squared), downs 60 px apart
     * across and 70 down give 3600 + 4900 = 8500 and count, if the second came within
     * DOUBLE_TAP_TIMEOUT ms.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        // Return true if there's a short interval
        // between the two down events...
        if (secondDown.getEventTime() - firstDown.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        // ...and a small move between them.
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquared);
    }

    public int getMaxFlingVelocity() {
        return maxFlingVelocity;
    }

    public int getMinFlingVelocity() {
        return minFlingVelocity;
    }

    /**
     * Unsets any registered listeners.
     */
    public void clearListeners() {
        doubleTapListener       = null;
        doubleTapMoveListener   = null;
        tapListener             = null;
        longPressListener       = null;
        tapMoveListener         = null;
        multiTouchDetector.setZoomListener(null);
        multiTouchDetector.setMultiTouchListener(null);
        multiTouchDetector.setThreeFingerUpListener(null);
        multiTouchDetector.setTouchListener(null);
        multiTouchDetector.setClickListener(null);
        multiTouchDetector.setScrollListener(null);
    }

    public void setEdgeTouchEnabled(boolean enabled) {
        this.edgeTouchEnabled = enabled;
    }

    public void setLongPressEnabled(boolean enableLongPress) {
        this.longPressEnabled = enableLongPress;
    }

    /**
     * Overrides the configured value; it caps each axis, in px per second, when velocity is
     * computed on up.
     */
    public void setMaxFlingVelocity(int maxFlingVelocityPx) {
        this.maxFlingVelocity = maxFlingVelocityPx;
    }

    /**
     * Threshold in px per second that either axis must exceed for onFling.
     */
    public void setMinFlingVelocity(int minFlingVelocityPx) {
        this.minFlingVelocity = minFlingVelocityPx;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // keep their own codes and match no case below.
        int action = event.getActionMasked();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, multi-touch ones included, is fed to the tracker.
        velocityTracker.addMovement(event);

        boolean handled = false;
        // A second finger diverts to multi-touch only from TAP_DOWN or DOUBLE_TAP_DOWN, or while
        // already diverted. Once a drag has reached a MOVE state, extra fingers stay in the
        // single-finger path. resetState runs on every diverted event to keep both timers
        // cancelled, and the result is GestureDetector3's own, which may be false.
        if (event.getPointerCount() > 1 &&
                (multiTouchActive || gestureState == GestureState.TAP_DOWN || gestureState == GestureState.DOUBLE_TAP_DOWN)) {
            multiTouchActive = true;
            resetState();
            if (multiTouchDetector != null) {
                handled |= multiTouchDetector.onTouchEvent(event);
            }
            return handled;
        }
        // The final up of a multi-touch gesture then falls through with gestureState already
        // DEFAULT, so only a pending click and the up bookkeeping run.
        if (multiTouchActive && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // Turning off isMultiTouchActive on up / cancel.
            multiTouchActive = false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                multiTouchActive = false;
                // Shadows the field: true when the previous tap's confirmation is still queued, so
                // this down may complete a double tap. It is removed either way, so that earlier
                // tap is never confirmed.
                boolean pendingTap = handler.hasMessages(MSG_SINGLE_TAP_CONFIRM);
                if (pendingTap) {
                    handler.removeMessages(MSG_SINGLE_TAP_CONFIRM);
                }
                gestureState = GestureState.TAP_DOWN;
                // Bits follow MotionEvent's EDGE_TOP 1, EDGE_BOTTOM 2, EDGE_LEFT 4 and EDGE_RIGHT
                // 8. Bottom and right need the view's size, so a null view only gets top and left.
                // With edgeSlop 24 and height 1000, a down at y 990 gives 1000 - 990 = 10 < 24 and
                // sets the bottom bit.
                int edgeFlags = 0;
                if  (event.getY() < edgeSlop ) {
                    edgeFlags |= 1;
                }
                if  (event.getX() < edgeSlop) {
                    edgeFlags |= 4;
                }
                if (v != null) {
                    if (v.getHeight() - event.getY() < edgeSlop) {
                        edgeFlags |= 2;
                    }
                    if (v.getWidth() - event.getX() < edgeSlop) {
                        edgeFlags |=  8;
                    }
                }
                // Replaces the event's own edge flags before any listener sees it.
                event.setEdgeFlags(edgeFlags);
                // When the down qualifies, no confirmation is queued even without a
                // doubleTapListener. In that case the state stays TAP_DOWN, and this tap reports
                // onDown and onSingleTapUp but never onSingleTapConfirmed.
                if (pendingTap && firstDownEvent != null &&  previousUpEvent != null &&
                        isDoubleTap(firstDownEvent, previousUpEvent, event)) {
                    if (doubleTapListener != null) {
                        gestureState = GestureState.DOUBLE_TAP_DOWN;
                        doubleTapListener.onDoubleTapStart(event);
                    }
                }
                else {
                    // Due DOUBLE_TAP_TIMEOUT ms from now; the handler reports it only if the
                    // finger has lifted by then.
                    handler.sendEmptyMessageDelayed(MSG_SINGLE_TAP_CONFIRM, DOUBLE_TAP_TIMEOUT);
                }
                if (firstDownEvent != null) {
                    firstDownEvent.recycle();
                }
                lastX = event.getX();
                lastY = event.getY();
                this.pendingTap = true;
                longPressed = false;
                firstDownEvent = MotionEvent.obtain(event);

                // Only the top and bottom bits count here; left and right are set on the event but
                // ignored.
                edgeTouch = ((edgeFlags & 1) > 0) || ((edgeFlags & 2) > 0);
                // Due at down time + TAP_TIMEOUT + LONG_PRESS_TIMEOUT, e.g. 100 + 500 = 600 ms
                // after the down for those values. sendEmptyMessageAtTime uses the uptime clock,
                // the same clock as getEventTime.
                if (longPressEnabled) {
                    handler.removeMessages(MSG_LONG_PRESS);
                    handler.sendEmptyMessageAtTime(MSG_LONG_PRESS, firstDownEvent.getEventTime()
                            + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                }
                // A double-tap down got onDoubleTapStart instead of onDown.
                if (gestureState == GestureState.TAP_DOWN && tapListener != null) {
                    tapListener.onDown(event);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored after a long press or before any down.
                if (!longPressed && firstDownEvent != null) {
                    // Deltas are truncated to int. lastX and lastY update on every move, even
                    // below the slop, so motion before the slop is crossed never reaches onScroll.
                    int deltaX = (int) (event.getX() - lastX);
                    int deltaY = (int) (event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    int moveX = (int) (event.getX() - firstDownEvent.getX());
                    int moveY = (int) (event.getY() - firstDownEvent.getY());
                    // Squared distance from the down point. With touch slop 8 (64), an offset of
                    // (6,5) gives 61 and stays a tap, while (6,6) gives 72 and cancels both
                    // timers.
                    int moveDistance =  moveX * moveX + moveY * moveY;
                    if (moveDistance > touchSlopSquared) {
                        handler.removeMessages(MSG_SINGLE_TAP_CONFIRM);
                        handler.removeMessages(MSG_LONG_PRESS);
                    }
                    switch (gestureState) {
                        case TAP_DOWN: {
                            if (moveDistance > touchSlopSquared) {
                                gestureState = GestureState.TAP_MOVE;
                                // The state still changes to TAP_MOVE, so an edge-blocked drag
                                // stays silent on later moves too.
                                if (!(edgeTouch && !edgeTouchEnabled) && tapMoveListener != null) {
                                    tapMoveListener.onTapMoveStart(event);
                                }
                            }
                        }
                        break;
                        case DOUBLE_TAP_DOWN: {
                            if (moveDistance > touchSlopSquared) {
                                gestureState = GestureState.DOUBLE_TAP_MOVE;
                                if (doubleTapMoveListener != null) {
                                    doubleTapMoveListener.onDoubleTapMoveStart(event);
                                }
                            }
                        }
                        break;
                        case TAP_MOVE: {
                            if (!(edgeTouch && !edgeTouchEnabled) && tapMoveListener != null) {
                                tapMoveListener.onScroll(event, deltaX, deltaY);
                            }
                        }
                        break;
                        case DOUBLE_TAP_MOVE: {
                            if (doubleTapMoveListener != null) {
                                doubleTapMoveListener.onDoubleTapMove(event, deltaX, deltaY);
                            }
                        }
                        break;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // A click queued by the multi-touch detector runs on the final up and forces
                // DEFAULT, so no single-finger callback follows.
                if (multiTouchDetector.pendingClick != null) {
                    multiTouchDetector.pendingClick.run();
                    multiTouchDetector.pendingClick = null;
                    gestureState = GestureState.DEFAULT;
                }
                if (!longPressed) {
                    switch (gestureState) {
                        case TAP_DOWN: {
                            if (tapListener != null) {
                                tapListener.onSingleTapUp(event);
                            }
                        }
                        break;
                        case TAP_MOVE: {
                            // An edge-blocked drag, or one with no listener, reports neither a
                            // fling nor onTapMoveEnd.
                            if (edgeTouch && !edgeTouchEnabled || tapMoveListener == null) {
                                break;
                            }
                            VelocityTracker velocity = velocityTracker;
                            int pointerId = event.getPointerId(0);
                            // Units of 1000 give px per second, each axis clamped to plus or minus
                            // maxFlingVelocity. With a minimum of 50, vx 30 and vy -400 is a fling
                            // because |vy| exceeds it.
                            velocity.computeCurrentVelocity(1000, maxFlingVelocity);
                            float velocityY = velocity.getYVelocity(pointerId);
                            float velocityX = velocity.getXVelocity(pointerId);
                            if (flingEnabled && ((Math.abs(velocityY) > minFlingVelocity) || (Math.abs(velocityX) > minFlingVelocity))) {
                                tapMoveListener.onFling(firstDownEvent, event, velocityX, velocityY);
                            } else {
                                tapMoveListener.onTapMoveEnd(event);
                            }
                        }
                        break;
                        case DOUBLE_TAP_DOWN: {
                            if (doubleTapListener != null) {
                                doubleTapListener.onDoubleTapEnd(event);
                            }
                        }
                        break;
                        case DOUBLE_TAP_MOVE: {
                            if (doubleTapMoveListener != null) {
                                doubleTapMoveListener.onDoubleTapMoveEnd(event);
                            }
                        }
                        break;
                    }
                }
                if (previousUpEvent != null) {
                    previousUpEvent.recycle();
                }
                // Kept so the next down can test for a double tap.
                previousUpEvent = MotionEvent.obtain(event);
                gestureState = GestureState.DEFAULT;
                longPressed = false;
                // Cleared so a still-queued confirmation will now report onSingleTapConfirmed.
                pendingTap = false;
                handler.removeMessages(MSG_LONG_PRESS);
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // multiTouchActive was already cleared above for a cancel.
                resetState();
            }
            break;
        }
        // The single-finger path always returns true, so the view keeps receiving the rest of the
        // sequence.
        return true;
    }

    public void setDoubleTapMoveListener(DoubleTapListener doubleTapMoveListener) {
        this.doubleTapMoveListener = doubleTapMoveListener;
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public void setTapMoveListener(GestureListener tapMoveListener) {
        this.tapMoveListener = tapMoveListener;
    }

    public void setOnPinchListener(GestureDetector3.ZoomListener onPinchListener) {
        multiTouchDetector.setZoomListener(onPinchListener);
    }

    public void setFlingEnabled(boolean enabled) {
        this.flingEnabled = enabled;
    }

    public void setLongPressListener(GestureListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * Fills the tap, tap-move and long-press slots with the same object; the double-tap slots are
     * unchanged.
     */
    public void setGestureListener(GestureListener gestureListener) {
        this.tapListener = gestureListener;
        this.tapMoveListener = gestureListener;
        this.longPressListener = gestureListener;
    }

    /**
     * Goes to GestureDetector3's MultiTouchListener slot.
     */
    public void setOnRotateListener(GestureDetector3.MultiTouchListener onRotateListener) {
        multiTouchDetector.setMultiTouchListener(onRotateListener);
    }

    /**
     * Goes to GestureDetector3's ThreeFingerUpListener slot.
     */
    public void setOnSwipeListener( GestureDetector3.ThreeFingerUpListener onSwipeListener) {
        multiTouchDetector.setThreeFingerUpListener(onSwipeListener);
    }

    /**
     * Goes to GestureDetector3's touch listener slot.
     */
    public void setOnPressListener(GestureDetector3.MultiTouchListener onPressListener) {
        multiTouchDetector.setTouchListener(onPressListener);
    }

    public void setOnDragListener( GestureDetector3.ScrollListener onDragListener) {
        multiTouchDetector.setScrollListener(onDragListener);
    }

    public void setOnClickListener(GestureDetector3.ThreeFingerUpListener onClickListener) {
        multiTouchDetector.setClickListener(onClickListener);
    }

    /**
     * Double-tap callbacks come from downs and ups; the move callbacks come once the second down
     * passes the touch slop.
     */
    static public interface DoubleTapListener {
        boolean onDoubleTapMoveEnd(MotionEvent event);

        boolean onDoubleTapMove(MotionEvent e2, int deltaX, int deltaY);

        boolean onDoubleTapMoveStart(MotionEvent e1);

        boolean onDoubleTapEnd(MotionEvent event);

        boolean onDoubleTapStart(MotionEvent event);
    }

    /**
     * onLongPress and onSingleTapConfirmed arrive from handler messages; the rest arrive from
     * onTouch.
     */
    static public interface GestureListener {
        boolean onScroll(MotionEvent e2, int deltaX, int deltaY);

        boolean onTapMoveEnd(MotionEvent e2);

        boolean onDown(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onTapMoveStart(MotionEvent e2);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onLongPress(MotionEvent e);

        boolean onSingleTapConfirmed(MotionEvent e);
    }

    /**
     * Returns false from every callback; subclass it and override only the ones needed.
     */
    static public class EmptyGestureListener implements GestureListener {
        @Override
        public boolean onScroll(MotionEvent e2, int deltaX, int deltaY) {
            return false;
        }

        @Override
        public boolean onTapMoveEnd(MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onTapMoveStart(MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onLongPress(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }

    /**
     * Returns false from every callback; subclass it and override only the ones needed.
     */
    static public class EmptyDoubleTapListener implements DoubleTapListener {
        @Override
        public boolean onDoubleTapMoveEnd(MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onDoubleTapMove(MotionEvent e2, int deltaX, int deltaY) {
            return false;
        }

        @Override
        public boolean onDoubleTapMoveStart(MotionEvent e1) {
            return false;
        }

        @Override
        public boolean onDoubleTapEnd(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTapStart(MotionEvent event) {
            return false;
        }
    }
}
