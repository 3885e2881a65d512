/*
 * Turns multi-pointer MotionEvents into two-finger zoom and scroll callbacks, a three-finger drag,
 * a three-finger tap and a deferred two-finger tap, by driving the private GestureState machine
 * from onTouchEvent. Each event is routed by its pointer count. Two-pointer events keep a down
 * snapshot, promote the state once a pointer passes the touch slop, and ask detectDirection
 * whether the motion is a zoom or a scroll. Three-pointer events keep their own snapshot.
 * lastX/lastY carry pointer 0's position from one call to the next, so every pan value is a
 * per-event delta. Listeners are plain fields set by the setters, and callbacks are guarded by
 * null checks.
 */
package com.galsario.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GestureDetector3 {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Gesture");
    private static final boolean DEBUG = false;
    private ZoomListener zoomListener;
    private ScrollListener scrollListener;
    /**
     * Receives the two-finger tap built when one of two still pointers lifts. It shares the
     * ThreeFingerUpListener type with threeFingerUpListener but is set through setClickListener.
     */
    private ThreeFingerUpListener clickListener;
    /**
     * Gets only onPointerUp, and only when a scroll ends while no scrollListener is set;
     * multiTouchListener below is the one that gets three-pointer moves.
     */
    private MultiTouchListener touchListener;
    private MultiTouchListener multiTouchListener;
    private ThreeFingerUpListener threeFingerUpListener;
    /**
     * Current step of the gesture; it goes back to DEFAULT when a tracked pointer lifts or when
     * four pointers are down.
     */
    private GestureState state = GestureState.DEFAULT;
    /**
     * Pointer 1 (secondX/secondY) and pointer 0 (lastX/lastY) positions from the previous two- or
     * three-pointer event; lastX/lastY feed the pan deltas, computed as previous minus current.
     */
    private float secondX;
    private float secondY;
    private float lastX;
    private float lastY;
    /**
     * Set only while the state is TWO_POINTERS_MOVE, so once a scroll starts every onScroll of
     * that gesture gets the direction that started it.
     */
    private Direction lastDirection;
    /**
     * Pointer separation when the zoom started; onZoom's factor is the current separation divided
     * by this. The default of 100 is overwritten at zoom start, before the first onZoom.
     */
    private float zoomBaseDistance = 100f;
    /**
     * Owned copy of the event when the third pointer went down, the baseline for the three-pointer
     * slop test; the old copy is recycled before it is replaced.
     */
    private MotionEvent threeFingerDownEvent;
    /**
     * Owned copy of the event when the second pointer went down, the baseline for the slop test
     * and for detectDirection; two-pointer moves are ignored until one exists.
     */
    private MotionEvent firstDownEvent;
    private final int touchSlop;
    /**
     * Squared so the slop test can compare squared offsets without a square root; a slop of 8
     * gives 64.
     */
    private final int touchSlopSquared;

    /**
     * Holds a two-finger tap to be run later; it is set to null when a later two-pointer gesture
     * moves past the slop.
     */
    Runnable pendingClick;

    /**
     * The DOWN states mean no pointer has yet moved past touchSlop from its down position;
     * TWO_POINTERS_MOVE is the undecided step between passing the slop and choosing zoom or
     * scroll.
     */
    private enum GestureState {
        DEFAULT,
        TWO_POINTERS_DOWN,
        TWO_POINTERS_MOVE,
        TWO_POINTERS_ZOOM_MOVE,
        TWO_POINTERS_SCROLL_MOVE,
        THREE_POINTERS_DOWN,
        THREE_POINTERS_MOVE,
    }

    /**
     * Besides the four axis directions, detectDirection returns ZOOM for pinches and UNKNOWN while
     * it cannot decide.
     */
    public enum Direction {
        UNKNOWN,
        UP,
        RIGHT,
        DOWN,
        LEFT,
        ZOOM
    }

    /**
     * onZoomStart and the first onZoom come from the same move event; onZoomEnd comes when one of
     * the two pointers lifts.
     */
    public interface ZoomListener {
        public void onZoomStart(MotionEvent event);

        public void onZoom(MotionEvent event, float scaleFactor);

        public void onZoomEnd(MotionEvent event);
    }

    /**
     * onPointerMove receives pointer 0's change since the previous event, as previous minus
     * current, so moving left or up gives positive values.
     */
    public interface MultiTouchListener {
        public void onPointerMove(MotionEvent event, float panX, float panY);

        public void onPointerDown(MotionEvent event);

        public void onPointerUp(MotionEvent event);
    }

    /**
     * panX/panY are pointer 0's previous minus current position; direction stays fixed for the
     * whole scroll.
     */
    public interface ScrollListener {
        public void onScrollStart(MotionEvent event);

        public void onScroll(MotionEvent event, float panX, float panY, Direction direction);

        public void onScrollEnd(MotionEvent event);
    }

    public interface ThreeFingerUpListener {
        public void onThreeFingerUp(MotionEvent event);
    }

    /**
     * Reads the device's scaled touch slop once; the detector never re-reads it, so a
     * configuration change needs a new detector.
     */
    public GestureDetector3(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
    }

    /**
     * True unless both deltas are exactly zero; any nonzero float, however small, counts as
     * movement.
     */
    private boolean hasMovement(float dx1, float dy1) {
        return !(dx1 == 0f && dy1 == 0f);
    }

    /**
     * Classifies the movement of two pointers since their down event.
     *
     * @param downEv the first 2 pointers down event
     * @param moveEv the current 2 pointers move event
     */
    private Direction detectDirection(MotionEvent downEv, MotionEvent moveEv) {
        // Reads pointer indexes 0 and 1 of both events; onTouchEvent only calls this from the
        // two-pointer branch with a two-pointer snapshot, so both indexes exist.
        final float firstX = downEv.getX(0);
        final float firstY = downEv.getY(0);
        final float secondX = downEv.getX(1);
        final float secondY = downEv.getY(1);
        // Pointer separation at the down event, compared below with the current separation.
        final float distanceOld = (float) Math.sqrt((secondX - firstX) * (secondX - firstX) + (secondY - firstY) * (secondY - firstY));
        final float moveFirstX = moveEv.getX(0);
        final float moveFirstY = moveEv.getY(0);
        final float moveSecondX = moveEv.getX(1);
        final float moveSecondY = moveEv.getY(1);
        final float dx1 = moveFirstX - firstX;
        final float dy1 = moveFirstY - firstY;
        final float dx2 = moveSecondX - secondX;
        final float dy2 = moveSecondY - secondY;
        // Both pointers must have moved; one fixed finger paired with a moving one gives UNKNOWN,
        // so the caller stays undecided and tries again on the next move.
        if (!(hasMovement(dx1, dy1) && hasMovement(dx2, dy2))) {
            return Direction.UNKNOWN;
        }

        /*
         * ZOOM: the distance between the pointers changed by more than the touch slop
         * and the pointers did not move in the same direction.
         * Otherwise, if both moved the same way: the main axis of the second pointer's move.
         * Else: UNKNOWN.
         */
        final float distance = (moveSecondX - moveFirstX) * (moveSecondX - moveFirstX) + (moveSecondY - moveFirstY) * (moveSecondY - moveFirstY);
        final float distanceNew = (float) Math.sqrt(distance);
        // The dot product of the two moves being at most 0 means opposite or perpendicular motion.
        // Example with a slop of 8: down at (0,0) and (100,0), now at (-10,0) and (110,0); dx1=-10
        // and dx2=10 give a dot of -100, and the separation grows from 100 to 120, a change of 20,
        // so the result is ZOOM.
        if (Math.abs(distanceNew - distanceOld) > touchSlop && (dx1 * dx2 + dy1 * dy2) <= 0f) {
            return Direction.ZOOM;
        } else if ((dx1 * dx2 + dy1 * dy2) >= 0f) {
            if (Math.abs(dy2) >= Math.abs(dx2)) {
                if (moveSecondY >= secondY) return Direction.DOWN;
                else return Direction.UP;
            } else {
                if (moveSecondX >= secondX) return Direction.RIGHT;
                else return Direction.LEFT;
            }
        }
        // Reached only when the pointers move in opposing directions while their separation
        // changes by no more than the slop, as in a two-finger rotation.
        return Direction.UNKNOWN;
    }

    /**
     * Returns true for events with two or three pointers and false otherwise. One-pointer events,
     * including the first ACTION_DOWN and the final ACTION_UP, are ignored.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        final int pointerCnt = event.getPointerCount();
        final int action = event.getActionMasked();
        boolean ret = false;

        final float moveFirstX = event.getX(0);
        final float moveFirstY = event.getY(0);
        switch (pointerCnt) {
            case 2: {
                final float moveSecondX = event.getX(1);
                final float moveSecondY = event.getY(1);
                switch (action) {
                    // A second pointer going down starts a new two-finger gesture even in
                    // mid-gesture. An owned copy is kept because the event passed in may be reused
                    // after this call returns.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        state = GestureState.TWO_POINTERS_DOWN;
                        lastX = moveFirstX;
                        lastY = moveFirstY;
                        secondX = moveSecondX;
                        secondY = moveSecondY;
                        if (firstDownEvent != null) firstDownEvent.recycle();
                        firstDownEvent = MotionEvent.obtain(event);

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Nothing happens on two-pointer moves until a two-pointer down has been
                        // recorded.
                        if (firstDownEvent != null) {
                            // Terminal by distance: touch is cancelable when move distance between down & now is large enough
                            final float offset0x = event.getX(0) - firstDownEvent.getX(0);
                            final float offset0y = event.getY(0) - firstDownEvent.getY(0);
                            final float distanceSqrO0 = offset0x * offset0x + offset0y * offset0y;
                            final float offset1x = event.getX(1) - firstDownEvent.getX(1);
                            final float offset1y = event.getY(1) - firstDownEvent.getY(1);
                            final float distanceSqrO1 = offset1x * offset1x + offset1y * offset1y;
                            // Promotion happens once, when either pointer moves beyond the slop
                            // from its down position. With a slop of 8 and pointer 1 offset by
                            // (6,6), 72 > 64, so the gesture becomes a move.
                            if (state == GestureState.TWO_POINTERS_DOWN && (distanceSqrO0 > touchSlopSquared || distanceSqrO1 > touchSlopSquared)) {
                                state = GestureState.TWO_POINTERS_MOVE;
                                pendingClick = null;
                            }
                            // Current separation, used both as the zoom base and for the scale
                            // factor.
                            final double distance = Math.sqrt((moveFirstX - moveSecondX) * (moveFirstX - moveSecondX) + (moveFirstY - moveSecondY) * (moveFirstY - moveSecondY));
                            // detect direction

                            if (state == GestureState.TWO_POINTERS_MOVE) {
                                lastDirection = detectDirection(firstDownEvent, event);
                                switch (lastDirection) {
                                    case ZOOM:
                                        if (zoomListener != null) {
                                            state = GestureState.TWO_POINTERS_ZOOM_MOVE;
                                            zoomListener.onZoomStart(event);
                                            // The base comes from this same event, so the onZoom
                                            // just below reports a factor of 1.0.
                                            zoomBaseDistance = (float) distance;
                                        }
                                        break;
                                    case UNKNOWN:
                                        break;
                                    default:
                                        state = GestureState.TWO_POINTERS_SCROLL_MOVE;
                                        if (scrollListener != null) scrollListener.onScrollStart(event);
                                }
                            }
                            if (state == GestureState.TWO_POINTERS_ZOOM_MOVE && zoomListener != null) {
                                // Example: a base of 200 and a current separation of 300 give 1.5;
                                // a separation of 100 gives 0.5.
                                zoomListener.onZoom(event, (float) distance / zoomBaseDistance);
                            } else if (state == GestureState.TWO_POINTERS_SCROLL_MOVE && scrollListener != null) {
                                // Pan is pointer 0's change since the previous event: lastX going
                                // from 50 to 40 gives a panX of 10. On the event that starts the
                                // scroll, this call follows onScrollStart.
                                scrollListener.onScroll(event, lastX - moveFirstX, lastY - moveFirstY, lastDirection);
                            }
                        }
                        break;

                    }
                    // With two pointers, ACTION_POINTER_UP means one of them is lifting; the
                    // current state picks which end callback fires, then the detector resets.
                    case MotionEvent.ACTION_POINTER_UP: {
                        switch (state) {
                            // A lift before either pointer passed the slop counts as a tap; the
                            // runnable is built only if clickListener is set at that moment.
                            case TWO_POINTERS_DOWN:
                                if (clickListener != null) {
                                    // Not called here: the runnable is kept in pendingClick for later execution.
                                    final MotionEvent upEvent = MotionEvent.obtain(event);
                                    pendingClick = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reads the clickListener field when it runs, not when
                                            // it was built.
                                            clickListener.onThreeFingerUp(upEvent);
                                        }
                                    };
                                }
                                break;
                            case TWO_POINTERS_ZOOM_MOVE:
                                if (zoomListener != null) {
                                    zoomListener.onZoomEnd(event);
                                }
                                break;
                            case TWO_POINTERS_SCROLL_MOVE:
                                if (scrollListener != null) {
                                    scrollListener.onScrollEnd(event);
                                } else if (touchListener != null) {
                                    touchListener.onPointerUp(event);
                                }
                                break;
                        }
                        // Every two-pointer lift ends the gesture, including from
                        // TWO_POINTERS_MOVE, where no end callback is sent.
                        state = GestureState.DEFAULT;
                        break;
                    }
                }

                // Stored after every two-pointer event, so the next event's pan is measured from
                // this one.
                lastX = moveFirstX;
                lastY = moveFirstY;
                secondX = moveSecondX;
                secondY = moveSecondY;
                break;
            }
            case 3: {
                switch (action) {
                    case MotionEvent.ACTION_MOVE: {
                        // Gives a baseline when a three-pointer move arrives before any recorded
                        // third-pointer down.
                        if (threeFingerDownEvent == null) {
                            threeFingerDownEvent = MotionEvent.obtain(event);
                        }
                        final float offface0x = event.getX(0) - threeFingerDownEvent.getX(0);
                        final float offface0y = event.getY(0) - threeFingerDownEvent.getY(0);
                        final float offCoord0 = offface0x * offface0x + offface0y * offface0y;
                        final float offface1x = event.getX(1) - threeFingerDownEvent.getX(1);
                        final float offface1y = event.getY(1) - threeFingerDownEvent.getY(1);
                        final float offCoord1 = offface1x * offface1x + offface1y * offface1y;
                        final float offface2x = event.getX(2) - threeFingerDownEvent.getX(2);
                        final float offface2y = event.getY(2) - threeFingerDownEvent.getY(2);
                        final float offCoord2 = offface2x * offface2x + offface2y * offface2y;
                        // Same slop test as with two pointers, over all three; the move state is
                        // reachable only from THREE_POINTERS_DOWN.
                        if (state == GestureState.THREE_POINTERS_DOWN && (offCoord0 > touchSlopSquared || offCoord1 > touchSlopSquared || offCoord2 > touchSlopSquared)) {
                            state = GestureState.THREE_POINTERS_MOVE;
                        }
                        if (state == GestureState.THREE_POINTERS_MOVE && multiTouchListener != null) {
                            // Pan is pointer 0's previous minus current position, continuing from
                            // the position stored by the last two- or three-pointer event.
                            multiTouchListener.onPointerMove(event, lastX - moveFirstX, lastY - moveFirstY);
                        }
                        break;
                    }
                    // The baseline is always refreshed, but only a still-undecided two-finger
                    // gesture becomes a three-finger one. A zoom or scroll already in progress
                    // keeps its state, and further three-pointer moves then do nothing.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if (threeFingerDownEvent != null) {
                            threeFingerDownEvent.recycle();
                        }
                        threeFingerDownEvent = MotionEvent.obtain(event);
                        if (state == GestureState.TWO_POINTERS_DOWN) {
                            state = GestureState.THREE_POINTERS_DOWN;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The first lift from three still pointers counts as a three-finger tap;
                        // the event itself is passed, not a copy.
                        if (state == GestureState.THREE_POINTERS_DOWN) {
                            if (threeFingerUpListener != null) {
                                threeFingerUpListener.onThreeFingerUp(event);
                            }
                        }
                        // Other states are left alone, so a zoom or scroll that a third finger
                        // joined ends on its own two-pointer lift.
                        if (state == GestureState.THREE_POINTERS_DOWN || state == GestureState.THREE_POINTERS_MOVE) {
                            state = GestureState.DEFAULT;
                        }
                        break;
                }
            }
            // Runs for every three-pointer event, so the pan base follows pointer 0.
            lastX = moveFirstX;
            lastY = moveFirstY;
            break;
            // Four pointers abandon any gesture; five or more, like one, return false without
            // touching state.
            case 4: {
                state = GestureState.DEFAULT;
                return ret;
            }
            default:
                return ret;
        }
        return true;
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setMultiTouchListener(MultiTouchListener multiTouchListener) {
        this.multiTouchListener = multiTouchListener;
    }

    public void setThreeFingerUpListener(ThreeFingerUpListener threeFingerUpListener) {
        this.threeFingerUpListener = threeFingerUpListener;
    }

    /**
     * Takes the same interface as setMultiTouchListener, but this listener gets only onPointerUp
     * at the end of a scroll when no scrollListener is set.
     */
    public void setTouchListener(MultiTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * A change here also affects taps already stored in pendingClick, since their runnable reads
     * the field when it runs.
     */
    public void setClickListener(ThreeFingerUpListener clickListener) {
        this.clickListener = clickListener;
    }
}
