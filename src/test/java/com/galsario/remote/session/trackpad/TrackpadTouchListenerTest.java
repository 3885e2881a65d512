package com.galsario.remote.session.trackpad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackpadTouchListenerTest {

    @Test
    public void aTurnMovesOneStepAndASpeedUpMovesFurther() {
        TrackpadTouchListener scaler = new TrackpadTouchListener(RuntimeEnvironment.getApplication());
        scaler.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        // Starting to move is a turn: one pixel whatever the finger did.
        scaler.onTouch(null, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 0, 0));
        assertEquals(1f, scaler.computeSpeed(1f, 2f, 10f, true), 0.001f);

        // 1000 px/s up to 2000 px/s is acceleration 1: 20 px at sensitivity 2 gives 20 * (1 + 2).
        scaler.onTouch(null, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 30, 0, 0));
        assertEquals(60f, scaler.computeSpeed(1f, 2f, 20f, true), 0.001f);

        // Turning back is one step the other way, not the speed carried over.
        scaler.onTouch(null, MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 25, 0, 0));
        assertEquals(-1f, scaler.computeSpeed(1f, 2f, -5f, true), 0.001f);
    }
}
