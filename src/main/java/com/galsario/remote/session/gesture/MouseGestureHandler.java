/*
 * Maps touch gestures to mouse events for a remote session, sent through an InputSink. It also
 * mirrors taps, drags and long presses to an optional MotionCallback as down, up and move actions.
 * attach installs five inner listeners on a GestureDetector2. Single touches and drags drive
 * cursor and button events, double taps send a click, and pinches either zoom the session view or,
 * in zoom mode, post zoom messages. Two-finger drags send scroll events or messages, and
 * multi-touch moves pan the view. The constructor does not set the session view, so setSessionView
 * must run before any gesture that reads it.
 */
package com.galsario.remote.session.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.galsario.gesture.GestureDetector2;
import com.galsario.gesture.GestureDetector3;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MouseGestureHandler implements GestureAttachListener {
    private static final Logger logger = LoggerFactory.getLogger("ST-View");

    private final GestureDetector2.GestureListener           touchListener;
    private final GestureDetector2.DoubleTapListener       doubleTapListener;
    private final GestureDetector3.ZoomListener       zoomListener;
    private final GestureDetector3.ScrollListener     flingListener;
    private final GestureDetector3.MultiTouchListener scrollListener;

    private gesture.GestureCallback  sessionView;

    /**
     * Target for all message codes; each send helper does nothing while this is null.
     */
    private Handler    handler           = null;
    private boolean    zoomMode          = false;
    /**
     * True only after setHandler got a non-null handler; scroll gestures use it to choose between
     * messages and direct mouse events.
     */
    private boolean    handlerAttached   = false;
    private boolean    edgeMessageEnabled= false;

    /**
     * Zoom-mode state shared by onZoomStart, onZoom and onZoomEnd: the two pointers' start
     * positions, the latest signed distance and the latest scale factor.
     */
    private int         zoomDistance   = 0;
    private double      zoomScale      = 1.0;
    private PointF      pointer1Start;
    private PointF      pointer2Start;
    private MotionCallback motionCallback;

    private final InputSink inputSender;

    /**
     * Receives copies of touch events relabeled as down, up or move; its return value becomes the
     * result of dispatchToCallback.
     */
    public interface MotionCallback {
        public boolean onPointerAction(int action, MotionEvent motionEvent);
    }

    private void sendEdgeMessage(boolean down) {
        if (handler != null) {
            // Sends message 9 for true and 10 for false, as empty messages without arguments.
            handler.sendEmptyMessage(down ? 9 : 10);
        }
    }

    private void sendVerticalScroll(boolean up) {
        if (handler != null) {
            // Up maps to message 4 and down to 5.
            handler.sendEmptyMessage(up ? 4 : 5);
        }
    }

    private void sendHorizontalScroll(boolean right) {
        if (handler != null) {
            // Right maps to message 7 and left to 6.
            handler.sendEmptyMessage(right ? 7 : 6);
        }
    }

    private void sendZoomMessage(int zoomgesture, int distance) {
        if (handler != null) {
            // Message 8 carries the gesture phase in arg1 and the distance in arg2.
            Message msg = handler.obtainMessage(8, zoomgesture, distance);
            handler.sendMessage(msg);
        }
    }

    /**
     * Takes effect at the next zoom callback; pointer start points are recorded only when
     * onZoomStart runs while this is on.
     */
    public void setZoomMode(boolean enable) {
        this.zoomMode = enable;
    }

    @Override
    public void attach(@NonNull GestureDetector2 gestureDetector2) {
        // Every slot but the tap-move and double-tap-move ones gets a listener; the drag slot
        // drives scrolling and the rotate slot drives panning.
        gestureDetector2.setGestureListener(touchListener);
        gestureDetector2.setDoubleTapListener(doubleTapListener);
        gestureDetector2.setOnPinchListener(zoomListener);
        gestureDetector2.setOnDragListener(flingListener);
        gestureDetector2.setOnRotateListener(scrollListener);
    }

    @Override
    public void detach(@NonNull GestureDetector2 gestureDetector2) {
        gestureDetector2.clearListeners();
    }

    /**
     * The context is not used; the session view, handler and motion callback are set later through
     * their setters.
     */
    public MouseGestureHandler(Context context, InputSink sender) {
        touchListener = new MouseGestureHandler.TouchListener();
        doubleTapListener = new MouseGestureHandler.DoubleTapListener();
        zoomListener = new MouseGestureHandler.MouseZoomListener();
        flingListener = new MouseGestureHandler.FlingListener();
        scrollListener = new MouseGestureHandler.PanListener();
        inputSender = sender;
    }

    /**
     * Returns false without dispatching while paused, for any action other than down, up or move,
     * or when no callback is set. The callback gets a copy with its action overwritten, and the
     * copy is recycled right after the call, so the callback must not keep it.
     */
    protected boolean dispatchToCallback(int action, MotionEvent motionEvent) {
        boolean handled = false;
        if (paused)
            return false;

        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_MOVE)
            return false;

        if (motionCallback != null) {
            MotionEvent dispatchedEvent = MotionEvent.obtain(motionEvent);
            dispatchedEvent.setAction(action);
            handled = motionCallback.onPointerAction(action, dispatchedEvent);
            dispatchedEvent.recycle();
        }
        return handled;
    }

    /**
     * lastX, lastY and insideRemote carry drag state from onTapMoveStart through each moveCursor
     * call.
     */
    public class TouchListener extends GestureDetector2.EmptyGestureListener {
        private float lastX;
        private float lastY;
        private boolean insideRemote;

        @Override
        public boolean onScroll(MotionEvent motionEvent, int i, int i1) {

            // Samples batched into this event are replayed first, so each intermediate point is
            // sent and boundary crossings between samples are seen; the scroll deltas themselves
            // are not used.
            for (int j = 0; j < motionEvent.getHistorySize(); j++) {
                float cx = motionEvent.getHistoricalX(j);
                float cy = motionEvent.getHistoricalY(j);
                moveCursor(cx, cy);
            }
            moveCursor(motionEvent.getX(), motionEvent.getY());
            dispatchToCallback(MotionEvent.ACTION_MOVE, motionEvent);
            return true;
        }

        @Override
        public boolean onTapMoveEnd(MotionEvent motionEvent) {
            // Ends a drag with a flag 2 event at the lift point and an up action, pairing the flag
            // 1 event and the down sent by onTapMoveStart.
            MouseData.MouseDataBuilder mouseDataBuilder = new MouseData.MouseDataBuilder()
                    .setX(motionEvent.getX())
                    .setY(motionEvent.getY())
                    .setPointerId(0);
            inputSender.setMouseListener(mouseDataBuilder.setFlag(2).build());
            dispatchToCallback(MotionEvent.ACTION_UP, motionEvent);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // With two or more pointers down, this returns false and sends nothing.
            if (motionEvent.getPointerCount() > 1) {
                logger.debug("MULTI");
                return false;
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent evt) {
            if (evt.getPointerCount() > 1) {
                logger.debug("MULTI");
                return false;
            }
            MouseData.MouseDataBuilder mouseDataBuilder = new MouseData.MouseDataBuilder()
                    .setX(evt.getX())
                    .setY(evt.getY())
                    .setPointerId(0);
            // A tap is sent as flag 1 then flag 2 at the same point, followed by down and up to
            // the callback and then a hotkey check.
            inputSender.setMouseListener(mouseDataBuilder.setFlag(1).build());
            inputSender.setMouseListener(mouseDataBuilder.setFlag(2).build());

            dispatchToCallback(MotionEvent.ACTION_DOWN, evt);
            dispatchToCallback(MotionEvent.ACTION_UP, evt);
            handleTap(evt.getX(), evt.getY());
            // After a tap outside the hotkey map's area, message 9 goes out only when edge
            // messages are enabled and a handler is set.
            if (edgeMessageEnabled && !sessionView.getHotkeyMap().contains(evt.getX(), evt.getY())) {
                sendEdgeMessage(true);
            }
            return true;
        }

        @Override
        public boolean onTapMoveStart(MotionEvent motionEvent) {
            // Each drag starts as outside, so a first moveCursor inside the area counts as a
            // crossing.
            insideRemote = false;
            lastX = motionEvent.getX();
            lastY = motionEvent.getY();
            MouseData.MouseDataBuilder mouseDataBuilder = new MouseData.MouseDataBuilder()
                    .setX(motionEvent.getX())
                    .setY(motionEvent.getY())
                    .setPointerId(0);
            inputSender.setMouseListener(mouseDataBuilder.setFlag(1).build());
            dispatchToCallback(MotionEvent.ACTION_DOWN, motionEvent);
            return true;
        }

        public void moveCursor(float x, float y) {
            // Example: a drag that started at (10,10) moves to (50,50), which the map contains. A
            // flag 2 event goes out at (10,10), insideRemote becomes true and no flag 10 follows.
            // Moving back out to (5,5) sends flag 1 at (5,5) and then flag 10 at (5,5).
            boolean nowInside = sessionView.getHotkeyMap().contains(x, y);
            MouseData.MouseDataBuilder mouseDataBuilder = new MouseData.MouseDataBuilder()
                    .setX(x)
                    .setY(y)
                    .setPointerId(0);
            if (nowInside != insideRemote) {
                // crossing the area boundary sends a button event for the transition
                if (nowInside) {
                    inputSender.setMouseListener(mouseDataBuilder.setFlag(2).setX(lastX).setY(lastY).build());
                } else {
                    inputSender.setMouseListener(mouseDataBuilder.setFlag(1).setX(x).setY(y).build());
                }
                insideRemote = nowInside;
            }
            // The last point is updated on every call, so an entering event carries the position
            // just before the crossing.
            lastX = x;
            lastY = y;


            // Only positions outside the area produce flag 10 events.
            if (!nowInside) {
                inputSender.setMouseListener(mouseDataBuilder.setFlag(10).setX(x).setY(y).build());
            }
        }

        @Override
        public boolean onLongPress(MotionEvent evt) {
            MouseData.MouseDataBuilder mouseDataBuilder = new MouseData.MouseDataBuilder()
                    .setX(evt.getX())
                    .setY(evt.getY())
                    .setPointerId(0);
            // A long press is sent as flag 6 then flag 7 at the press point, with a down and an up
            // to the callback; no hotkey check is done.
            inputSender.setMouseListener(mouseDataBuilder.setFlag(6).build());
            inputSender.setMouseListener(mouseDataBuilder.setFlag(7).build());
            dispatchToCallback(MotionEvent.ACTION_DOWN, evt);
            dispatchToCallback(MotionEvent.ACTION_UP, evt);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent evt) {
            // Consumes the confirmation without action; onSingleTapUp has already sent the click.
            return true;
        }
    }

    public class DoubleTapListener extends GestureDetector2.EmptyDoubleTapListener {
        @Override
        public boolean onDoubleTapEnd(MotionEvent evt) {
            // The end of a double tap is sent like a single tap: flag 1, flag 2, down and up to
            // the callback, the hotkey check and the optional edge message.
            MouseData.MouseDataBuilder mouseDataBuilder = new MouseData.MouseDataBuilder()
                    .setX(evt.getX())
                    .setY(evt.getY())
                    .setPointerId(0);
            inputSender.setMouseListener(mouseDataBuilder.setFlag(1).build());
            inputSender.setMouseListener(mouseDataBuilder.setFlag(2).build());
            dispatchToCallback(MotionEvent.ACTION_DOWN, evt);
            dispatchToCallback(MotionEvent.ACTION_UP, evt);
            handleTap(evt.getX(), evt.getY());
            if (edgeMessageEnabled && !sessionView.getHotkeyMap().contains(evt.getX(), evt.getY())) {
                sendEdgeMessage(true);
            }
            return true;
        }
    }

    /**
     * Triggers the hotkey only when the map does not contain the point; it reads sessionView, so a
     * view must be set first.
     */
    public void handleTap(float x, float y) {
        gesture.HotkeyMap hotkeyMap = sessionView.getHotkeyMap();

        if (!hotkeyMap.contains(x, y)) {
            com.galsario.remote.hotkey.HotkeyManager.getInstance().trigger(hotkeyMap.getHotkey(x, y));
        }
    }

    private class FlingListener implements GestureDetector3.ScrollListener {
        @Override
        public void onScrollStart(MotionEvent motionEvent) {
        }

        @Override
        public void onScrollEnd(MotionEvent motionEvent) {
        }

        @Override
        public void onScroll(MotionEvent motionEvent, float fx, float fy, GestureDetector3.Direction direction) {
            // With a handler set, each direction becomes a message and the deltas are dropped.
            // Without one, a relative flag 9 event carries only the delta on the direction's axis:
            // fy for up and down, fx for left and right.
            MouseData.MouseDataBuilder mouseDataBuilder = new MouseData.MouseDataBuilder()
                    .setFlag(9)
                    .setPointerId(0);

            // Up sends message 5 and down sends 4 through sendVerticalScroll; left sends 6 and
            // right sends 7 through sendHorizontalScroll.
            switch (direction) {
                case UP:
                    if (handlerAttached)
                        sendVerticalScroll(false);
                    else
                        inputSender.setMouseListener(mouseDataBuilder.setX(0.0f).setY(fy).setAbsolute(false).build());
                    break;
                case DOWN:
                    if (handlerAttached)
                        sendVerticalScroll(true);
                    else
                        inputSender.setMouseListener(mouseDataBuilder.setX(0.0f).setY(fy).setAbsolute(false).build());

                    break;
                case LEFT:
                    if (handlerAttached)
                        sendHorizontalScroll(false);
                    else
                        inputSender.setMouseListener(mouseDataBuilder.setX(fx).setY(0.0f).setAbsolute(false).build());

                    break;
                case RIGHT:
                    if (handlerAttached)
                        sendHorizontalScroll(true);
                    else
                        inputSender.setMouseListener(mouseDataBuilder.setX(fx).setY(0.0f).setAbsolute(false).build());
                    break;
                default:
                    break;
            }
        }
    }

    private class MouseZoomListener implements GestureDetector3.ZoomListener {
        private final double    log2            = Math.log(2);
        private PointF          focusPoint      = new PointF();
        private float           startScale;

        @Override
        public void onZoom(MotionEvent motionEvent, float scaleFactor) {
            if (zoomMode) {
                // Each pointer's straight-line distance from its start is truncated to int and the
                // larger one is kept. Example: pointer 1 moved by (3,4) gives 5 and pointer 2
                // moved by (6,8) gives 10, so the distance is 10. A factor of 0.8 makes it -10,
                // and message 8 goes out with arg1 1 and arg2 -10.
                int diff1 = (int) Math.sqrt(
                        Math.pow(motionEvent.getX(0) - pointer1Start.x, 2) +
                                Math.pow(motionEvent.getY(0) - pointer1Start.y, 2));
                int diff2 = (int) Math.sqrt(
                        Math.pow(motionEvent.getX(1) - pointer2Start.x, 2) +
                                Math.pow(motionEvent.getY(1) - pointer2Start.y, 2));
                zoomDistance = diff1 > diff2 ? diff1 : diff2;
                zoomScale = scaleFactor;

                if (zoomScale < 1.0)
                    zoomDistance = zoomDistance * -1;

                // A factor of exactly 1.0 sends no update.
                if (zoomScale != 1.0) {
                    sendZoomMessage(1, zoomDistance);
                }
            } else {
                try {
                    // Same mapping as outside zoom mode: a factor of 2 adds 1.5 to the start
                    // level, and 0.5 subtracts 1.5.
                    float offset = (float) (Math.log(scaleFactor) / log2 * 1.5);
                    if (Math.abs(offset) > 0.001) {
                        sessionView.setZoom(startScale + offset, focusPoint.x, focusPoint.y);
                    }
                } catch (Exception e) {
                    logger.error("onZooming Exception:\n", e);
                }
            }
        }

        @Override
        public void onZoomEnd(MotionEvent motionEvent) {
            // The end message reuses the last distance and is skipped when the last factor was
            // exactly 1.0. zoomScale keeps its value from an earlier gesture until onZoom updates
            // it.
            if (zoomMode && zoomScale != 1.0) {
                sendZoomMessage(2, zoomDistance);
            }
        }

        @Override
        public void onZoomStart(MotionEvent motionEvent) {
            if (zoomMode) {
                // Zoom mode records both start points, resets the distance and sends arg1 0 with
                // distance 0. Otherwise the pointer midpoint and the current zoom level are stored
                // for setZoom.
                pointer1Start = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                pointer2Start = new PointF(motionEvent.getX(1), motionEvent.getY(1));
                zoomDistance = 0;
                sendZoomMessage(0, zoomDistance);
            } else {
                focusPoint.x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
                focusPoint.y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
                startScale = sessionView.getHotkeyMap().getZoomLevel();
            }
        }

    }

    private class PanListener implements GestureDetector3.MultiTouchListener {
        @Override
        public void onPointerUp(MotionEvent motionEvent) {
        }

        @Override
        public void onPointerDown(MotionEvent motionEvent) {
        }

        @Override
        public void onPointerMove(MotionEvent motionEvent, float x, float y) {
            // Deltas are negated before panning, so the view scrolls opposite to the reported
            // movement.
            sessionView.scrollBy(-x, -y);
        }
    }

    public void setHandler(Handler eventHandler) {
        // Passing null clears handlerAttached, which switches scrolling back to direct mouse
        // events.
        handlerAttached = eventHandler != null;
        handler = eventHandler;
    }

    public void setEdgeMessageEnabled(boolean set) {
        edgeMessageEnabled = set;
        // Turning edge messages off sends message 10 at once if a handler is set; turning them on
        // sends nothing.
        if (!set)
            sendEdgeMessage(false);
    }

    public void setSessionView(gesture.GestureCallback view) {
        sessionView = view;
    }

    public void setMotionCallback(MotionCallback callback) {
        motionCallback = callback;
    }

    /**
     * Starts false, so callbacks run until setPaused(true).
     */
    private boolean paused;

    /**
     * While paused, no motion reaches the {@link MotionCallback}; mouse events are still sent.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
