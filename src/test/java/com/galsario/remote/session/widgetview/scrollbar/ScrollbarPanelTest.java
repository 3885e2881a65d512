/*
 * Robolectric tests of ScrollbarPanel. The panel adds its view to the container it is given.
 * Vertical drags on that view become wheel MouseData handed to InputSink.setMouseListener. A
 * position set through showAt is stored in ScrollbarPrefs for the current orientation only.
 */
package com.galsario.remote.session.widgetview.scrollbar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.session.widgetview.WidgetConfig;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScrollbarPanelTest {
    /**
     * The MouseData objects are kept whole so their flag and y can be checked.
     */
    private final List<MouseData> sent = new ArrayList<>();
    /**
     * Only setMouseListener calls are recorded. The proxy returns null for all methods, including
     * those it ignores.
     */
    private final InputSink sink = (InputSink) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InputSink.class}, (proxy, method, args) -> {
                if (method.getName().equals("setMouseListener")) {
                    sent.add((MouseData) args[0]);
                }
                return null;
            });

    /**
     * Each event uses the same time for down and event time and a fixed x of 20, so only y varies
     * between calls.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
    }

    @Test
    public void draggingTheWheelUpSendsWheelEventsOfTheDistance() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
        RelativeLayout container = new RelativeLayout(context);
        // The constructor attaches the panel's view as the container's first child, which the next
        // line depends on.
        new ScrollbarPanel(context, container, new ScrollbarPrefs(prefs), sink);
        View panel = container.getChildAt(0);

        // Down at 100, then a move to 80, gives y = 100 - 80 = 20. The move back to 90 gives 80 -
        // 90 = -10. The UP adds no event, so two are sent.
        touch(panel, MotionEvent.ACTION_DOWN, 100);
        touch(panel, MotionEvent.ACTION_MOVE, 80);
        touch(panel, MotionEvent.ACTION_MOVE, 90);
        touch(panel, MotionEvent.ACTION_UP, 90);

        assertEquals(2, sent.size());
        // Flag 9 marks each sent item as a wheel event.
        assertEquals(9, sent.get(0).flag);
        assertEquals(20f, sent.get(0).y, 0f);
        assertEquals(-10f, sent.get(1).y, 0f);
    }

    @Test
    public void placedPanelIsRememberedForItsOrientationOnly() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
        ScrollbarPanel panel = new ScrollbarPanel(context, new RelativeLayout(context), new ScrollbarPrefs(prefs), sink);

        // The placement is stored under the current orientation, which is portrait in
        // Robolectric's default configuration.
        panel.showAt(50, 70);

        // A second instance over the same preferences shows the placement comes from storage.
        ScrollbarPanel again = new ScrollbarPanel(context, new RelativeLayout(context), new ScrollbarPrefs(prefs), sink);
        WidgetConfig portrait = again.obtainPosition(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(50f, portrait.top, 0f);
        assertEquals(70f, portrait.left, 0f);
        // The landscape slot still reads x as -1, untouched by the portrait placement.
        assertEquals(-1f, again.obtainPosition(Configuration.ORIENTATION_LANDSCAPE).x, 0f);
    }
}
