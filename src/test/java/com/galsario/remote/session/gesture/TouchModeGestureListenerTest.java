/*
 * Drives a GestureDetector2 with synthetic MotionEvents and checks what the attached touch-mode
 * gesture listener sends to the session. Each test builds a GestureCallback as a dynamic proxy
 * that answers getHotkeyMap with the test's HotkeyMap and null for every other method. Each test
 * also passes in a RecordingHandler from sessionInput; in the tests' numbers, a view point (x, y)
 * lands at ((x − 100) / 2, y / 2) on the remote screen. The handler writes each mouse, touch and
 * wheel message it gets into sent as a string, and each test compares that list with the exact
 * sequence it expects.
 */
package com.galsario.remote.session.gesture;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.galsario.gesture.GestureDetector2;
import com.galsario.remote.ViewInfo;
import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.session.input.InputEvent;
import com.galsario.remote.session.input.InputEventHandler;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseMapper;
import com.galsario.remote.session.input.stylus.SessionStylusBean;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import gesture.GestureCallback;
import gesture.HotkeyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric supplies MotionEvent, SystemClock and a main looper without a device, and the plain
 * Application replaces the app's own application class, so none of its startup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchModeGestureListenerTest {

    /**
     * One string per recorded message, in arrival order; JUnit builds a new test instance for each
     * test method, so every test starts with this list empty.
     */
    private final List<String> sent = new ArrayList<>();

    /** The session's input handler with the mouse mapper; what reaches the session is recorded. */
    private InputEventHandler sessionInput() {
        // Only mouse events get a converter, the default MouseMapper; the provider returns null
        // for every other type.
        InputEventHandler handler = new RecordingHandler(type -> type == InputEvent.TYPE_MOUSE ? MouseMapper.DEFAULT_MAPPER : null);
        // The view shows the remote screen at 2x, 100 px in from the left.
        ViewInfo view = new ViewInfo().setWindowRect(new Rect(0, 0, 1000, 800))
                .setSurfaceWidth(1000).setSurfaceHeight(800).setOffsetLeft(100).setZoomRatio(2f);
        // The same ViewInfo is given to the handler here and returned by the coordinate provider
        // below, so both work from one window, offset and zoom.
        handler.sendKey(view);
        // The provider ignores x and y and always returns that one view, so every point is mapped
        // with the same offset of 100 and zoom of 2.
        handler.setCoordinateProvider(new InputSink.PointerCallback() {
            @Override
            public ViewInfo mapToRemote(int x, int y) {
                return view;
            }

            @Override
            public void onViewportChanged(int type) {
            }
        });
        return handler;
    }

    /**
     * No hotkeys or excluded areas are set on the map, so a plain tap is expected to become just
     * one click.
     */
    @Test
    public void tapSendsAClickAtTheMappedPoint() {
        HotkeyMap map = new HotkeyMap();
        GestureCallback screen = (GestureCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GestureCallback.class}, (p, m, a) -> m.getName().equals("getHotkeyMap") ? map : null);
        GestureDetector2 detector = new GestureDetector2(RuntimeEnvironment.getApplication());
        new TouchModeGestureListener(RuntimeEnvironment.getApplication(), screen, sessionInput(), null).attach(detector);

        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make the tap; both events share the down time
        // t.
        detector.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        detector.onTouch(null, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 200, 0));
        // Runs the tasks posted to the main looper, so anything the detector delivers after the up
        // is recorded before the assertion.
        ShadowLooper.idleMainLooper();

        // (300, 200) on the view is (100, 100) on the remote screen: x in the low half, y in the high.
        int xy = (100 << 16) | 100;
        // Kind 5 then kind 6, first 0, second the packed point: 100 << 16 is 6553600, and adding
        // 100 gives 6553700.
        assertEquals(List.of("mouse 5 0 " + xy, "mouse 6 0 " + xy), sent);
    }

    @Test
    public void tapOnAHotkeySendsItsKeySequence() {
        HotkeyMap map = new HotkeyMap();
        // One hotkey over view rect (0, 0, 50, 50) with key codes 113 then 32, and the bottom band
        // from y 700 to 800 excluded.
        map.setHotkeys(List.of(new HotkeyMap.Hotkey(new RectF(0, 0, 50, 50), new int[]{113, 32})));
        map.setExcludedAreas(List.of(new RectF(0, 700, 1000, 800)));
        GestureCallback screen = (GestureCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GestureCallback.class}, (p, m, a) -> m.getName().equals("getHotkeyMap") ? map : null);
        InputEventHandler input = sessionInput();
        // The hotkey's keys go out through the HotkeyManager singleton, so it gets this same
        // handler as its sink; the wheel entries expected below are recorded through it.
        HotkeyManager.getInstance().setInputSink(input);
        HotkeyManager.getInstance().start();
        GestureDetector2 detector = new GestureDetector2(RuntimeEnvironment.getApplication());
        new TouchModeGestureListener(RuntimeEnvironment.getApplication(), screen, input, null).attach(detector);

        // (20, 750) lies in the excluded band, so nothing may reach the session.
        tap(detector, 20, 750);
        assertEquals(List.of(), sent);
        // Inside the hotkey rect; the expected point is (0, 10): y is 20 / 2, and x is 0 where (20
        // − 100) / 2 would give −40. Each key is expected as sendWheel(64, code, −1).
        tap(detector, 20, 20);
        // A click at the point, then the hotkey's keys in order.
        assertEquals(List.of("mouse 5 0 " + ((10 << 16) | 0), "mouse 6 0 " + ((10 << 16) | 0),
                "wheel 64 113 -1", "wheel 64 32 -1"), sent);
    }

    @Test
    public void dragFromTheExcludedAreaPressesWhereItLeavesIt() {
        HotkeyMap map = new HotkeyMap();
        // Only an excluded area is set, with no hotkeys.
        map.setExcludedAreas(List.of(new RectF(0, 700, 1000, 800)));
        GestureCallback screen = (GestureCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GestureCallback.class}, (p, m, a) -> m.getName().equals("getHotkeyMap") ? map : null);
        GestureDetector2 detector = new GestureDetector2(RuntimeEnvironment.getApplication());
        new TouchModeGestureListener(RuntimeEnvironment.getApplication(), screen, sessionInput(), null).attach(detector);

        // The session's first touch lands in the excluded area and drags out of it.
        long t = SystemClock.uptimeMillis();
        // Starts at (500, 750), inside the band from y 700 to 800.
        detector.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 750, 0));
        // Moves to y 600, outside the band; no up follows and the looper is not idled, so the
        // check covers only what the move itself sends: one kind 5 message, packed as (300 << 16)
        // | 200 = 19661000.
        detector.onTouch(null, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 600, 0));

        // (500, 600) on the view is (200, 300) on the remote screen.
        assertEquals(List.of("mouse 5 0 " + ((300 << 16) | 200)), sent);
    }

    /**
     * Sends a down and an up at one point 50 ms apart, then idles the main looper so results
     * delivered later are recorded before the caller asserts.
     */
    private static void tap(GestureDetector2 detector, float x, float y) {
        long t = SystemClock.uptimeMillis();
        detector.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        detector.onTouch(null, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoFingerScrollSendsWheelEvents() {
        GestureCallback screen = (GestureCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GestureCallback.class}, (p, m, a) -> m.getName().equals("getHotkeyMap") ? new HotkeyMap() : null);
        GestureDetector2 detector = new GestureDetector2(RuntimeEnvironment.getApplication());
        // This test uses TouchModeGestureListener2, built with 0 and false and a HotkeyMap with
        // nothing set.
        new TouchModeGestureListener2(RuntimeEnvironment.getApplication(), 0, false, screen, sessionInput()).attach(detector);

        long t = SystemClock.uptimeMillis();
        detector.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Pointer index 1 goes down, encoded in the action's index bits; both fingers sit at y
        // 300, at x 100 and 200.
        detector.onTouch(null, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300));
        // Both fingers move 100 px down to y 400; the expected wheel value is −100, not halved by
        // the zoom of 2, and −100 << 16 gives −6553600 in first with 0 in second.
        detector.onTouch(null, twoFingers(MotionEvent.ACTION_MOVE, 400));

        // Wheel (flag 9), relative -100 on y: the mapper sends message 11 with xy, y in the high half.
        assertEquals(List.of("mouse 11 " + (-100 << 16) + " 0"), sent);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at x 100 and 200 sharing one y. Meta state,
     * button state, device, edge flags, source and flags are all 0 and both precisions are 1. Down
     * time and event time are both the current uptime.
     */
    private static MotionEvent twoFingers(int action, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = y;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * Inner rather than static, so it can append to this test's sent list. Touch and mouse
     * messages are recorded by kind, first and second, and sendWheel by its three arguments;
     * stylus, sendMouseEvent and both text methods record nothing, so anything sent that way never
     * appears in an assertion.
     */
    private class RecordingHandler extends InputEventHandler {
        RecordingHandler(InputEvent.InputEventConverter.ConverterProvider provider) {
            super(provider);
        }

        @Override
        protected void handleTouch(@NonNull ControlMessage message) {
            sent.add("touch " + message.kind + " " + message.first + " " + message.second);
        }

        @Override
        protected void handleStylus(@NonNull SessionStylusBean message) {
        }

        @Override
        public void sendWheel(int x, int y, int delta) {
            sent.add("wheel " + x + " " + y + " " + delta);
        }

        @Override
        public void sendMouseEvent(int x, int y, int button) {
        }

        @Override
        public void typeText(CharSequence text) {
        }

        @Override
        public void typeTextSlow(CharSequence text) {
        }

        @Override
        protected void handleMouse(@NonNull ControlMessage message) {
            sent.add("mouse " + message.kind + " " + message.first + " " + message.second);
        }
    }
}
