package com.galsario.remote.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galsario.remote.whiteboard.paintstate.PenPaintState;
import com.galsario.remote.whiteboard.paintstate.TranslucentPenState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WBCanvasViewTest {

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void strokeOnCanvasIsRecordedByPenStateAndDrawnAgain() {
        WBCanvasView canvas = new WBCanvasView(RuntimeEnvironment.getApplication());
        canvas.initCanvas();
        // Without a paint state (text tool) the touch is left to the session.
        assertFalse(canvas.handleTouch(event(MotionEvent.ACTION_DOWN, 10, 10)));

        PenPaintState pen = new PenPaintState();
        canvas.applyPaintState(pen);
        assertTrue(canvas.handleTouch(event(MotionEvent.ACTION_DOWN, 10, 10)));
        assertTrue(canvas.handleTouch(event(MotionEvent.ACTION_MOVE, 40, 30)));
        assertTrue(canvas.handleTouch(event(MotionEvent.ACTION_UP, 60, 50)));

        Canvas out = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        pen.draw(out);
        assertEquals(1, shadowOf(out).getPathPaintHistoryCount());

        // A stroke with another tool's state (the marker) leaves the pen's stroke on the board.
        Canvas board = ReflectionHelpers.getField(canvas, "bitmapCanvas");
        int before = shadowOf(board).getPathPaintHistoryCount();
        canvas.applyPaintState(new TranslucentPenState());
        canvas.handleTouch(event(MotionEvent.ACTION_DOWN, 10, 70));
        canvas.handleTouch(event(MotionEvent.ACTION_UP, 60, 70));
        assertEquals("the board drew again", 2, shadowOf(board).getPathPaintHistoryCount() - before);
    }
}
