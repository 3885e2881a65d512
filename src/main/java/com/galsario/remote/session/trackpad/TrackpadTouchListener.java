/*
 * Observes touch movement without consuming it, recording direction, speed and acceleration on
 * each axis from every move event. computeSpeed later uses that state to scale a pointer movement.
 * A down event resets speed, acceleration and direction, so each gesture starts from rest.
 */
package com.galsario.remote.session.trackpad;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackpadTouchListener implements View.OnTouchListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");
    private PointF lastPoint = new PointF();
    private long lastEventTime = 0;
    private float accelX = 0;
    private float velocityX = 0;
    private float velocityY = 0;
    private float accelY = 0;
    private Direction directionX = Direction.NOTMOVE;
    private Direction directionY = Direction.NOTMOVE;
    private boolean changedX = false;
    private boolean changedY = false;

    /**
     * Movement of 0.1 px or less on an axis counts as no movement, so jitter does not register as
     * a direction change.
     */
    private float threshold = 0.1f;

    public TrackpadTouchListener(Context context) {
    }

    private enum Direction {FORWARD, BACKWARD, NOTMOVE}

    ;

    /**
     * Speed is pixels per second since the last event, e.g. 5 px over 10 ms gives 500.
     * Acceleration is the change in speed divided by a fixed 1000, so going from 300 to 500 gives
     * 0.2. A zero time gap is treated as 1 ms.
     */
    private void trackMove(long eventTime, float x, float y) {
        {
            // check direction change
            float dx = x - lastPoint.x;
            Direction tmpDx;
            if (dx > threshold) {
                tmpDx = Direction.FORWARD;
            } else if (dx < -threshold) {
                tmpDx = Direction.BACKWARD;
            } else {
                tmpDx = Direction.NOTMOVE;
            }
            changedX = tmpDx != directionX;
            directionX = tmpDx;
            dx = Math.abs(dx);

            float dy = y - lastPoint.y;
            Direction tmpDy;
            if (dy > threshold) {
                tmpDy = Direction.FORWARD;
            } else if (dy < -threshold) {
                tmpDy = Direction.BACKWARD;
            } else {
                tmpDy = Direction.NOTMOVE;
            }
            changedY = tmpDy != directionY;
            directionY = tmpDy;
            dy = Math.abs(dy);

            // compute velocity (move distance / move time)
            long timeDelta = eventTime - lastEventTime;
            if (timeDelta == 0) {
                // prevent divided by zero
                timeDelta = 1;
            }
            float spdX = dx / (timeDelta / 1000f);  // pixels / seconds (pps / pixels per seconds)
            float spdY = dy / (timeDelta / 1000f);
            float acceX = (spdX - velocityX) / 1000f;
            float acceY = (spdY - velocityY) / 1000f;

            velocityX = spdX;
            velocityY = spdY;
            accelX = acceX;
            accelY = acceY;
        }

        lastEventTime = eventTime;
        lastPoint.set(x, y);
    }

    private float getPositiveAccelX() {
        return accelX > 0 ? accelX : 0;
    }

    private float getPositiveAccelY() {
        return accelY > 0 ? accelY : 0;
    }

    public float computeSpeed(float move, float sensitivity, float source, boolean isX) {
        boolean turning;
        if (isX)
            turning = changedX;
        else
            turning = changedY;

        // Right after a direction change on this axis, any input beyond ±0.01 becomes a unit step
        // of 1 or −1, ignoring move and sensitivity. Otherwise only positive acceleration
        // amplifies, e.g. move 2, sensitivity 5, acceleration 0.2 and source 3 give 2 × 2 × 3 =
        // 12. Negative acceleration counts as 0, so slowing down never shrinks the result below
        // move × source.
        if (turning && (source > 0.01 || source < -0.01)) {
            return source > 0 ? 1 : -1;
        } else {
            float accel = isX ? getPositiveAccelX() : getPositiveAccelY();
            return move * (1 + sensitivity * accel) * source;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                lastEventTime = event.getEventTime();
                velocityY = velocityX = 0;
                accelY = accelX = 0;
                directionX = directionY = Direction.NOTMOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                trackMove(event.getEventTime(), event.getX(), event.getY());
                break;
        }
        // Returning false leaves the event for other handlers on the view.
        return false;
    }
}
