/*
 * Turns raw Android touch events on a view into multi-touch samples for an InputSink, or into a
 * local pinch zoom on the GestureCallback. The constructor picks one TouchHandler, and onTouch
 * passes every event to it. The single-pointer handler forwards events at once. The multi-pointer
 * handler holds one-finger input back briefly so that a second finger can take over as a local
 * two-finger gesture. Both handlers share the outer pointer-to-slot table and the down, move, up
 * and cancel senders. Each Android pointer id gets the lowest free slot below 32 on down, its
 * moves and ups are sent under that slot, and the slot is freed on up or cancel.
 */
package com.galsario.remote.session.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.galsario.gesture.GestureDetector3;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mtouch.MtouchSample;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gesture.GestureCallback;
import gesture.HotkeyMap;

public class MetroOnGestureListener implements View.OnTouchListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-MetroOnGestureListener");
    private final InputSink inputSender;

    private final GestureCallback screen;
    private final TouchHandler gestureHandler;
    /**
     * Maps Android pointer ids to the slot numbers sent as the sample pointer id, in 0..31; a
     * pointer with no entry is never forwarded. For example, ids 0 and 1 take slots 0 and 1, and
     * if id 0 lifts and id 5 goes down, id 5 reuses slot 0.
     */
    private final Hashtable<Integer, Integer> pointerSlots = new Hashtable<>();

    public MetroOnGestureListener(Context context, @NonNull GestureCallback screen, boolean isSinglePointer, InputSink inputSender) {
        this.screen = screen;
        this.inputSender = inputSender;
        // The choice is fixed for the lifetime of the listener; onTouch always delegates to this
        // handler.
        if (isSinglePointer) {
            gestureHandler = new SinglePointerHandler(context,getScreen());
        } else {
            gestureHandler = new MultiPointerHandler(context, getScreen());
        }
    }

    /**
     * Sends action 2 samples for every tracked pointer in the event and skips pointers that never
     * got a slot.
     */
    private void onPointerMove(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int i=0;
        while(i < pointerCount){
            int pointerId = event.getPointerId(i);
            if (pointerSlots.containsKey(pointerId)) {
                MtouchSample.Builder builder = new MtouchSample.Builder();
                int index = pointerSlots.get(pointerId);
                // Batched samples are replayed first, oldest to newest, so the receiver sees the
                // whole path before the current position; an event with history size 3 produces
                // four samples per tracked pointer.
                int historySize = event.getHistorySize();
                for (int h = 0; h < historySize; h++) {
                    inputSender.setMultiTouchListener(builder.setAction(2)
                            .setX(event.getHistoricalX(i, h))
                            .setY(event.getHistoricalY(i, h))
                            .setPointerId(index)
                            .build());
                }
                inputSender.setMultiTouchListener(builder.setAction(2)
                        .setX(event.getX(i))
                        .setY(event.getY(i))
                        .setPointerId(index)
                        .build());

            }
            i++;
        }
    }
    private void onPointerUp(MotionEvent event) {
        // The action index picks the pointer that changed; for a plain ACTION_UP it is 0.
        int id = event.getActionIndex();
        int pointerId = event.getPointerId(id);
        if (pointerSlots.containsKey(pointerId)) {
            int index = pointerSlots.get(pointerId);
            inputSender.setMultiTouchListener(new MtouchSample.Builder().setAction(3)
                    .setX(event.getX(id))
                    .setY(event.getY(id))
                    .setPointerId(index)
                    .build());
            // Freeing the entry lets a later down reuse this slot number.
            pointerSlots.remove(pointerId);
        }
    }
    private void onPointerDown(MotionEvent event) {
        int id = event.getActionIndex();
        int pointerId = event.getPointerId(id);
        // A repeated down for an id that already holds a slot sends nothing and keeps the old
        // slot.
        if (!pointerSlots.containsKey(pointerId)) {
            MtouchSample.Builder builder = new MtouchSample.Builder();
            int i = 0;
            // Hashtable.contains tests values, so this finds the lowest slot number no pointer
            // holds; if all 32 are taken the pointer stays untracked and its later moves and ups
            // are dropped.
            while (i < 32) {
                if (!pointerSlots.contains(i)) {
                    pointerSlots.put(pointerId, i);
                    inputSender.setMultiTouchListener(builder
                                    .setAction(1)
                                    .setX(event.getX(id))
                                    .setY(event.getY(id))
                                    .setPointerId(i)
                            .build());
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Reports every tracked pointer of the event as up and frees all slots.
     */
    private void onPointerCancel(MotionEvent event) {
        // remove returns the old slot, so one call both frees the entry and tells whether an
        // action 3 sample is owed for this pointer.
        for (int i = 0; i < event.getPointerCount(); i++) {
            Integer index = pointerSlots.remove(event.getPointerId(i));
            if (index != null) {
                inputSender.setMultiTouchListener(new MtouchSample.Builder().setAction(3)
                        .setX(event.getX(i))
                        .setY(event.getY(i))
                        .setPointerId(index)
                        .build());
            }
        }
        // Clearing afterwards also drops entries for pointers that are not in this event, so the
        // next gesture starts with all 32 slots free.
        pointerSlots.clear();
    }

    public GestureCallback getScreen() {
        return screen;
    }

    /**
     * Both handlers return true for every event, so the view keeps receiving the rest of the
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureHandler.handleTouch(event);
    }

    /**
     * States of the two-finger path in MultiPointerHandler; DEFAULT means no local two-finger
     * gesture is active.
     */
    private enum TouchState {
        DEFAULT,
        TWO_POINTERS_DOWN,
        TWO_POINTERS_MOVE,
        TWO_POINTERS_ZOOM_MOVE,
        TWO_POINTERS_SCROLL_MOVE,
        THREE_POINTERS_DOWN,
        THREE_POINTERS_MOVE
    }

    private interface TouchHandler {
        boolean handleTouch(MotionEvent event);
    }

    /**
     * Forwards each event straight to the slot senders, with no delay and no local zoom.
     */
    class SinglePointerHandler implements TouchHandler {
        private GestureCallback screen;
        public SinglePointerHandler(Context context, GestureCallback screen) {
            this.screen = screen;
        }

        @Override
        public boolean handleTouch(MotionEvent event) {
            HotkeyMap hotkeyMap = screen.getHotkeyMap();
            int action = event.getActionMasked();
            // Only the first pointer's position is tested, and touches over the hotkey map are
            // consumed without being forwarded, except ups and cancels.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP
                    && action != MotionEvent.ACTION_CANCEL && hotkeyMap.contains(event.getX(), event.getY())){
                return true;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Both down kinds share onPointerDown because it finds the new pointer through
                    // the action index.
                    onPointerDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    LOG.error("CANCEL actionIndex:{}, pointerId:{}, pointerIndex:{}", event.getActionIndex(), event.getPointerId(event.getActionIndex()), event.findPointerIndex(event.getPointerId(event.getActionIndex())));
                    onPointerCancel(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onPointerMove(event);
                    break;

            }
            return true;
        }
    }

    /**
     * Keeps a single finger's down, moves and up in Handler messages for DELAY_MS so that a second
     * finger arriving within that time can cancel them and start a local two-finger gesture. Once
     * the delayed down has been delivered, inGesture is true and further fingers are forwarded as
     * ordinary pointers.
     */
    class MultiPointerHandler implements TouchHandler {
        private static final int MSG_DOWN = 0;
        private static final int MSG_UP = 1;
        private static final int MSG_MOVE = 2;
        private static final int DELAY_MS = 200;//delay to distinguish between 1 finger and 2 finger gesture
        private final Handler handler;
        /**
         * Copy of the event at which the second finger went down; two-finger deltas are measured
         * from it for the whole gesture, not from the previous move.
         */
        private MotionEvent lastEvent;
        private GestureDetector3.Direction lastGesture;
        private TouchState state = TouchState.DEFAULT;
        /**
         * Span between the two fingers when zooming started; each move passes the current span
         * divided by this.
         */
        private float baseSpan = 100;
        /**
         * True from delivery of a delayed down until an up is handled; while true, added fingers
         * go to the slot senders instead of the two-finger states.
         */
        private boolean inGesture = false;
        private final PinchZoomListener zoomListener;
        private final int touchSlop;
        /**
         * Squared so that move distances can be compared without a square root.
         */
        private final int touchSlopSquared;
        private final GestureCallback screen;

        public MultiPointerHandler(Context context, GestureCallback screen) {
            //it's used to delay some 1-finger actions to distinguish between 1 finger and 2 fingers.
            handler = new Handler((msg) -> {
                // Each message carries the copy made in handleTouch; a message without a
                // MotionEvent is ignored.
                MotionEvent event = null;
                if (msg.obj instanceof MotionEvent) {
                    event = (MotionEvent) msg.obj;
                }
                if (event != null) {
                    switch (msg.what) {
                        case MSG_DOWN:
                            // Marking the gesture before sending the down makes a later second
                            // finger join as a tracked pointer.
                            setInGesture(true);
                            onPointerDown(event);
                            break;
                        case MSG_UP:
                            setInGesture(false);
                            onPointerUp(event);

                            break;
                        case MSG_MOVE:
                            onPointerMove(event);
                            break;
                        default:
                            throw new RuntimeException("Unknown message " + msg);
                    }
                }
                return true;
            });
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            touchSlopSquared = touchSlop * touchSlop;
            zoomListener = new PinchZoomListener();
            this.screen = screen;
        }

        /**
         * Only an exactly zero delta counts as no movement; any non-zero float change counts.
         */
        private boolean hasMovement(float x, float y) {
            return !(x == 0 && y == 0);
        }

        /**
         * Reads pointer indices 0 and 1 of both events, so both need at least two pointers.
         * Example: fingers moving by (5,0) and (-5,0) give a dot product of -25, and with a span
         * change above touchSlop the result is ZOOM; both moving by (3,-10) give a positive
         * product, |dy| wins and y falls, so the result is UP.
         */
        private GestureDetector3.Direction classifyGesture(MotionEvent oldEvent, MotionEvent curEvent) {
            float old1x = oldEvent.getX(0);
            float old1y = oldEvent.getY(0);
            float old2x = oldEvent.getX(1);
            float old2y = oldEvent.getY(1);
            float deltaXLast = old2x - old1x;
            float deltaYLast = old2y - old1y;
            float oldSpan = (float) Math.sqrt(deltaXLast * deltaXLast + deltaYLast * deltaYLast);

            float cur1x = curEvent.getX(0);
            float cur1y = curEvent.getY(0);
            float cur2x = curEvent.getX(1);
            float cur2y = curEvent.getY(1);
            float d1x = cur1x - old1x;
            float d1y = cur1y - old1y;
            float d2x = cur2x - old2x;
            float d2y = cur2y - old2y;
            // If either finger stayed still the result is UNKNOWN, so a one-finger drag during a
            // two-finger press neither zooms nor swipes.
            if (hasMovement(d1x, d1y) && hasMovement(d2x, d2y)) {
                float deltaXCur = cur2x - cur1x;
                float deltaYCur = cur2y - cur1y;
                float curSpan = (float) Math.sqrt(deltaXCur * deltaXCur + deltaYCur * deltaYCur);

                if (Math.abs(curSpan - oldSpan) > touchSlop &&
                        (d1x * d2x + d1y * d2y) <= 0) {
                    return GestureDetector3.Direction.ZOOM;
                } else {
                    GestureDetector3.Direction gesture = GestureDetector3.Direction.UNKNOWN;
                    // A negative dot product with a span change within touchSlop skips this branch
                    // and stays UNKNOWN.
                    if ((d1x * d2x + d1y * d2y) >= 0) {
                        //swipe on the same direction
                        if (Math.abs(d2y) >= Math.abs(d2x)) {//slope>=45 or <=-45
                            gesture = cur2y >= old2y ? GestureDetector3.Direction.DOWN : GestureDetector3.Direction.UP;
                        } else {
                            gesture = cur2x >= old2x ? GestureDetector3.Direction.RIGHT : GestureDetector3.Direction.LEFT;
                        }
                    }
                    return gesture;
                }
            }
            return GestureDetector3.Direction.UNKNOWN;
        }

        private TouchState getState() {
            return state;
        }

        private void setState(TouchState s) {
            LOG.trace("state:{}", s);
            state = s;
        }

        @Override
        public boolean handleTouch(MotionEvent event) {
            float x, y;
            int action;
            // Works on a copy because queued messages can hold the event after this call returns,
            // and the framework may reuse the original once dispatch ends.
            MotionEvent e = MotionEvent.obtain(event);
            int pointerCount = e.getPointerCount();
            action = e.getActionMasked();
            // Position of the first pointer, used for the hotkey-map checks and as one end of the
            // two-finger span.
            x = e.getX(0);
            y = e.getY(0);
            HotkeyMap hotkeyMap = screen.getHotkeyMap();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // A first finger that lands over the hotkey map is consumed and never queued.
                    if (hotkeyMap.contains(x, y)) {
                        return true;
                    }
                    Message msg = handler.obtainMessage(MSG_DOWN, e);
                    handler.sendMessageDelayed(msg, DELAY_MS);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // The up is dropped only when it is over the hotkey map and nothing was sent
                    // for this finger, either queued or already tracked.
                    if (hotkeyMap.contains(x, y) && !handler.hasMessages(MSG_DOWN)
                            && !pointerSlots.containsKey(e.getPointerId(0))) {
                        return true;
                    }
                    // While a down or move is still queued, the up is queued behind it with the
                    // same delay so they arrive in order. For example, a down queued at 0 ms fires
                    // at 200 ms, and an up at 80 ms fires at 280 ms.
                    if (handler.hasMessages(MSG_DOWN) || handler.hasMessages(MSG_MOVE)) {
                        Message msg = handler.obtainMessage(MSG_UP, e);
                        handler.sendMessageDelayed(msg, DELAY_MS);
                    } else {
                        onPointerUp(e);
                        setInGesture(false);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    LOG.error("CANCEL actionIndex:{}, pointerId:{}, pointerIndex:{}", e.getActionIndex(), e.getPointerId(e.getActionIndex()), e.findPointerIndex(e.getPointerId(e.getActionIndex())));
                    // Dropping queued messages first keeps them from being sent after the cancel
                    // samples.
                    handler.removeCallbacksAndMessages(null);
                    onPointerCancel(e);
                    setInGesture(false);
                    setState(TouchState.DEFAULT);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger arriving before the delayed down has fired discards the
                    // queued one-finger messages, so that finger's input is never sent.
                    if (pointerCount == 2 && !getInGesture()) {
                        //two finger started
                        handler.removeCallbacksAndMessages(null);//cancel the pending single finger events
                        setState(TouchState.TWO_POINTERS_DOWN);
                        if (lastEvent != null) {
                            lastEvent.recycle();
                        }
                        lastEvent = MotionEvent.obtain(e);
                    } else if (getInGesture()) {
                        onPointerDown(e);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Lifting one of two fingers ends the local gesture; the remaining finger has
                    // no slot, so its moves are dropped until a new down.
                    if (pointerCount == 2 && !getInGesture()) {
                        switch (getState()) {
                            case TWO_POINTERS_ZOOM_MOVE:
                                if (zoomListener != null) {
                                    zoomListener.onZoomEnd(e);
                                }
                                break;
                            default:
                                break;
                        }
                        setState(TouchState.DEFAULT);
                    } else {
                        // Also reached when a third finger lifts during the local gesture;
                        // onPointerUp sends nothing for an untracked pointer.
                        onPointerUp(e);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (pointerCount == 2 && !getInGesture()) {
                        // Skips moves that arrive before a pointer-down copy exists.
                        if (lastEvent == null) {
                            break;
                        }
                        float oldX0 = lastEvent.getX(0);
                        float oldY0 = lastEvent.getY(0);
                        float oldX1 = lastEvent.getX(1);
                        float oldY1 = lastEvent.getY(1);
                        float curX0 = e.getX(0);
                        float curY0 = e.getY(0);
                        float curX1 = e.getX(1);
                        float curY1 = e.getY(1);
                        float deltaX0 = curX0 - oldX0;
                        float deltaY0 = curY0 - oldY0;
                        float deltaX1 = curX1 - oldX1;
                        float deltaY1 = curY1 - oldY1;
                        float squareSum0 = deltaX0 * deltaX0 + deltaY0 * deltaY0;
                        float squareSum1 = deltaX1 * deltaX1 + deltaY1 * deltaY1;
                        if (getState() == TouchState.TWO_POINTERS_DOWN) {//down_2
                            // Leaving TWO_POINTERS_DOWN needs either finger to move more than
                            // touchSlop from where the second finger went down.
                            if (squareSum0 > touchSlopSquared || squareSum1 > touchSlopSquared) {
                                setState(TouchState.TWO_POINTERS_MOVE);
                            }
                        }

                        // Span between pointer 1 and pointer 0, whose position was read into x and
                        // y above.
                        float deltaXCur = e.getX(1) - x;
                        float deltaYCur = e.getY(1) - y;
                        double span = Math.sqrt(deltaXCur * deltaXCur + deltaYCur * deltaYCur);

                        // Every move in TWO_POINTERS_MOVE is classified again against lastEvent;
                        // only ZOOM changes the state, and a swipe direction is kept in
                        // lastGesture without a state change.
                        if (getState() == TouchState.TWO_POINTERS_MOVE) {//move_2
                            lastGesture = classifyGesture(lastEvent, e);
                            switch (lastGesture) {
                                case ZOOM:
                                    if (zoomListener != null) {
                                        setState(TouchState.TWO_POINTERS_ZOOM_MOVE);
                                        zoomListener.onZoomStart(e);
                                        // Example: with a span of 200 at zoom start and 400 later,
                                        // onZoom receives 2.0.
                                        baseSpan = (float) span;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (getState() == TouchState.TWO_POINTERS_ZOOM_MOVE) {//zoom_move_2
                            if (zoomListener != null) {
                                zoomListener.onZoom(e, (float) span / baseSpan);
                            }
                        }

                    } else {
                        // Single-finger moves whose first pointer is over the hotkey map are
                        // dropped, even after a down was forwarded.
                        if (hotkeyMap.contains(x, y)) {
                            return true;
                        }
                        // A move is queued with the full delay while a down or move is pending,
                        // which keeps it behind them; otherwise it is posted at once, still
                        // through the handler, so that order is kept.
                        if (handler.hasMessages(MSG_DOWN)) {
                            handler.sendMessageDelayed(handler.obtainMessage(MSG_MOVE, e), DELAY_MS);
                        } else if (handler.hasMessages(MSG_MOVE)) {
                            handler.sendMessageDelayed(handler.obtainMessage(MSG_MOVE, e), DELAY_MS);
                        } else {
                            handler.sendMessage(handler.obtainMessage(MSG_MOVE, e));
                        }
                    }

                    break;
                }
            }
            return true;
        }

        public boolean getInGesture() {
            return inGesture;
        }

        public void setInGesture(boolean inGesture) {
            this.inGesture = inGesture;
        }

        /**
         * Turns the span ratio into a zoom level offset from the level read when the pinch
         * started.
         */
        private class PinchZoomListener implements GestureDetector3.ZoomListener {
            private float startScale;
            private final double LOG2 = Math.log(2);
            private final PointF focusPoint = new PointF();

            @Override
            public void onZoom(MotionEvent event, float zoomSum) {
                try {
                    // Every doubling of the span adds 1.5 levels: a ratio of 2 gives 1.5, a ratio
                    // of 0.5 gives -1.5, and a ratio of 1 gives 0, which the threshold then skips.
                    float deltaScale = (float) (Math.log(zoomSum) / LOG2 * 1.5);
                    if (Math.abs(deltaScale) > 0.001) {
                        screen.setZoom(startScale + deltaScale, focusPoint.x, focusPoint.y);
                    }
                } catch (Exception e) {
                    LOG.error("onZooming exception:\n", e);
                }
            }

            @Override
            public void onZoomEnd(MotionEvent event) {
            }

            @Override
            public void onZoomStart(MotionEvent event) {
                // The focus is fixed at the midpoint of the first two pointers when zooming began,
                // and the start level comes from the hotkey map, so each onZoom sets the level
                // from these fixed values rather than adding to the previous call.
                focusPoint.x = (event.getX(0) + event.getX(1)) / 2;
                focusPoint.y = (event.getY(0) + event.getY(1)) / 2;
                startScale = screen.getHotkeyMap().getZoomLevel();
            }
        }
    }
}
