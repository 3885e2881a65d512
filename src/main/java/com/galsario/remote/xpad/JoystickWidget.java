/*
 * Turns a profile's joystick description into an on-screen stick and turns touches on it into
 * movement for an Action. createView converts the profile's radii from dp to pixels, sets the pad
 * and nub drawables and picks the actor by device type; it must run before any touch arrives,
 * since onTouch and the stick helpers read those fields. onTouch follows one pointer by id, keeps
 * the drawn nub offset inside a ring between two radii, and passes the raw offset from the view
 * centre to the actor; lifting or cancelling recentres the nub and reports (0, 0).
 */
package com.galsario.remote.xpad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.xpad.actor.Action;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;
import com.galsario.remote.xpad.profile.dao.TrackPointInfo;
import com.galsario.remote.xpad.view.ScaledImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoystickWidget extends BaseWidget<ScaledImageView, JoystickInfo> {
    private static final Logger LOG = LoggerFactory.getLogger("ST-XPad");
    private int padRadius;
    private int nubRadius;
    /**
     * Inner and outer pixel limits of the ring that moveStick clamps the drawn nub offset into.
     */
    private int nubMoveRadiusMin;
    private int nubMoveRadiusMax;
    /**
     * Pixel radius around the view centre inside which hitTest accepts a touch.
     */
    private int touchRadius;

    /**
     * Receives every stick offset; it is assigned only in createView, so it is null before the
     * view is created.
     */
    private Action actor;

    @Override
    protected boolean hitTest(float x, float y) {
        // Compares the straight-line distance from the view centre with the touch radius; a point
        // exactly on the edge counts as a hit.
        double reach = touchRadius;
        return distanceFromCenter(x, y) <= reach;
    }

    @Override
    protected void onRelease() {
    }

    // Store the pointer ID associated with this instance.
    private int activePointerId = -1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int actionIndex = event.getActionIndex();
        int action = event.getActionMasked();

        // Locate the joystick's tracked pointer.
        int stickPtrIdx = -1;
        // Pointer indices shift as fingers come and go, so the stored id is mapped to this event's
        // index; if no pointer is tracked or the id is not found, the coordinates below use the
        // action index instead.
        if (activePointerId >= 0) {
            for (int i = 0, max = event.getPointerCount(); i < max; i++)
                if (event.getPointerId(i) == activePointerId) {
                    stickPtrIdx = i;
                    break;
                }
        }

        // Record event coordinates.
        float x = event.getX((stickPtrIdx < 0 ? actionIndex : stickPtrIdx));
        float y = event.getY((stickPtrIdx < 0 ? actionIndex : stickPtrIdx));

        boolean isJoystickEvent = false;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (stickPtrIdx >= 0) {
                    LOG.trace("move event dispatched to joystick before down event");
                }
                moveStick(x, y);
                isJoystickEvent = true;
                break;

            case MotionEvent.ACTION_DOWN:
                if (activePointerId < 0) {
                    LOG.warn("event should have been handled by ACTION_POINTER_DOWN");
                }
                // The first finger down becomes the tracked pointer and places the stick at once.
                activePointerId = event.getPointerId(actionIndex);
                moveStick(x, y);
                isJoystickEvent = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Additional pointers are consumed without moving the stick.
                isJoystickEvent = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (activePointerId == event.getPointerId(actionIndex)) {
                    // The lifting pointer sits at actionIndex, so tracking moves to index 0, or to
                    // index 1 when index 0 is the one lifting; with fingers at indices 0 and 1,
                    // lifting index 0 hands the stick to index 1 and re-places it there.
                    int newPointerIndex = (actionIndex == 0 ? 1 : 0);
                    activePointerId = event.getPointerId(newPointerIndex);
                    moveStick(event.getX(newPointerIndex), event.getY(newPointerIndex));
                }
                isJoystickEvent = true;
                break;

            case MotionEvent.ACTION_UP:
                if (event.getPointerId(actionIndex) == activePointerId) {
                    LOG.trace("pointer tracking failure");
                }
                // falls through
            case MotionEvent.ACTION_CANCEL:
                // The last finger up and a cancel both clear tracking and recentre;
                // isJoystickEvent stays false, so these two actions return false.
                activePointerId = -1;
                resetStick();
                break;
        }

        return isJoystickEvent;
    }

    // ----------------------------------------
    // Joystick internals
    // ----------------------------------------

    private double distanceFromCenter(float x, float y) {
        float w = getView().getWidth() / 2.0f;
        float h = getView().getHeight() / 2.0f;
        x -= w;
        y -= h;
        return Math.sqrt(x * x + y * y);
    }

    private void resetStick() {
        getView().setOffset(0, 0);
        actor.onMove(0, 0);
    }

    private void moveStick(float x, float y) {
        float w = getView().getWidth() / 2.0f;
        float h = getView().getHeight() / 2.0f;
        x -= w;
        y -= h;
        float dist = (float) Math.sqrt(x * x + y * y);

        // At the exact centre the scale would divide by zero, so the drawn offset is left as it
        // was while the actor still gets (0, 0).
        if (dist != 0) {
            float scale = 1;

            // Only the drawn nub is clamped: in a 200 by 200 view with a maximum of 60, a touch at
            // (190, 100) gives offset (90, 0), distance 90, scale 60/90 and nub (60, 0); with a
            // minimum of 10, a touch at (104, 103) gives distance 5, scale 2 and nub (8, 6).
            if (dist > nubMoveRadiusMax)
                scale = nubMoveRadiusMax / dist;
            else if (dist < nubMoveRadiusMin)
                scale = nubMoveRadiusMin / dist;

            getView().setOffset(x * scale, y * scale);
        }

        // The actor receives the unclamped offset from the center.
        actor.onMove(x, y);
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

    @Override
    public ScaledImageView createView(JoystickInfo mappingTarget) {
        Context context = getHost().getContext();

        // Profile sizes are in dp and become pixels here, so touch coordinates and radii share
        // units.
        padRadius = dpToPx(mappingTarget.getPadRadius());
        nubRadius = dpToPx(mappingTarget.getNubRadius());

        ScaledImageView view = new ScaledImageView(context);
        Drawable padDrawable = getDrawableByName(mappingTarget.getBackgroundUp());
        Drawable nubDrawable = getDrawableByName(mappingTarget.getForegroundUp());
        view.setDrawables(padDrawable, padRadius, nubDrawable, nubRadius);

        nubMoveRadiusMin = dpToPx(mappingTarget.getNubMoveRadiusMin());
        nubMoveRadiusMax = dpToPx(mappingTarget.getNubMoveRadiusMax());
        touchRadius = dpToPx(mappingTarget.getTouchRadius());

        // A trackpoint profile is cast to TrackPointInfo; any other device type fails here with
        // IllegalArgumentException.
        switch (mappingTarget.getDeviceType()) {
            case JOYSTICK:
                actor = new JoystickAction(getHost(), mappingTarget);
                break;
            case TRACKPOINT:
                actor = new TrackpadAction(getHost(), (TrackPointInfo) mappingTarget);
                break;
            default:
                throw new IllegalArgumentException("invalid device type: " + mappingTarget.getDeviceType());
        }

        return view;
    }
}
