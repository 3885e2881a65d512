/*
 * Builds touch listeners through TouchListenerBuilder and checks what a finger gesture sends in
 * each mode. The gesture source and the input sink are dynamic proxies that write the calls they
 * receive into one shared list, so each test compares the order of events. A default drag must
 * press, move and release the remote pointer. One-finger pan must only scroll the view. Mouse mode
 * gives no listener. In multi-touch mode, a finger that moves into an excluded area must still be
 * released on the remote side.
 */
package app.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.session.input.mtouch.MtouchSample;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gesture.GestureCallback;
import gesture.HotkeyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchListenerBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /** Mouse flags sent to the session and the session view's scrolls, in order. */
    private final List<String> seen = new ArrayList<>();
    /**
     * The fake gesture source returns this map from getHotkeyMap, so a test can set excluded areas
     * on it before it builds a listener.
     */
    private final HotkeyMap map = new HotkeyMap();

    private TouchListenerBuilder builder() {
        // Records only scrollBy. Every other call returns null, except getHotkeyMap, which returns
        // the shared map.
        GestureCallback view = (GestureCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GestureCallback.class}, (p, m, a) -> {
                    if (m.getName().equals("scrollBy")) {
                        seen.add("scroll");
                    }
                    return m.getName().equals("getHotkeyMap") ? map : null;
                });
        // Logs mouse data by its flag and multi-touch samples by action and pointer id. Every
        // other InputSink call is ignored.
        InputSink session = (InputSink) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InputSink.class}, (p, m, a) -> {
                    if (m.getName().equals("setMouseListener")) {
                        seen.add("mouse " + ((MouseData) a[0]).flag);
                    } else if (m.getName().equals("setMultiTouchListener")) {
                        seen.add("touch " + ((MtouchSample) a[0]).action + " " + ((MtouchSample) a[0]).pointerId);
                    }
                    return null;
                });
        // Each test starts from this builder and switches on its own mode before create.
        return new TouchListenerBuilder().setGestureSource(view).setInputSink(session).setNoControl(false);
    }

    /**
     * Finger goes down at (100,100), moves 40 px down every 20 ms to y=220, and lifts at t+100 ms.
     */
    private void drag(View.OnTouchListener listener) {
        long t = SystemClock.uptimeMillis();
        listener.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 3; i++) {
            listener.onTouch(null, MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 100 + 40 * i, 0));
        }
        listener.onTouch(null, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 220, 0));
        // Runs everything posted to the main looper, so gesture handling that is deferred lands in
        // seen before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dragMovesTheRemotePointerOrPansTheViewOrNothingByMode() {
        TouchListenerFactory.ListenerConfig touch = builder().create(context);
        assertEquals(TouchListenerFactory.TYPE_DEFAULT, touch.type);
        drag(touch.listener);
        // The pointer is pressed where the finger went down, moved with it and released.
        assertEquals("mouse 1", seen.get(0));
        assertEquals("mouse 2", seen.get(seen.size() - 1));
        // Every event between the first and the last carries flag 10, and nothing else appears in
        // between.
        assertEquals(List.of("mouse 10"), seen.subList(1, seen.size() - 1).stream().distinct().toList());

        seen.clear();
        drag(builder().setOneFingerPan(true).create(context).listener);
        // In one-finger pan mode the whole drag only scrolls the view. No mouse data is sent.
        assertEquals(List.of("scroll"), seen.stream().distinct().toList());

        TouchListenerFactory.ListenerConfig mouse = builder().setMouseMode(true).create(context);
        assertEquals(TouchListenerFactory.TYPE_MOUSE, mouse.type);
        // Mouse mode still reports its type but gives no listener.
        assertNull(mouse.listener);
    }

    @Test
    public void multiTouchFingerLiftedInTheExcludedAreaIsReleasedOnTheRemote() {
        // Band y 700..800 across x 0..1000. The finger later moves to (100,750), which lies inside
        // it.
        map.setExcludedAreas(List.of(new RectF(0, 700, 1000, 800)));
        View.OnTouchListener listener = builder().setMultiTouch(true).create(context).listener;

        long t = SystemClock.uptimeMillis();
        listener.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The one-finger down reaches the remote computer after its delay.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The move ends inside the excluded band. The expected list has no sample for it, yet the
        // lift is still sent for pointer 0.
        listener.onTouch(null, MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, 750, 0));
        listener.onTouch(null, MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, 100, 750, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("touch 1 0", "touch 3 0"), seen);
    }
}
