package com.galsario.remote.session.trackpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.utils.SparseCountTracker;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gesture.GestureCallback;
import gesture.HotkeyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackpadPanelTest {

    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();
    /** Mouse data sent to the session: flag, x, y. */
    private final List<String> sent = new ArrayList<>();

    private final InputSink session = (InputSink) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InputSink.class}, (p, m, a) -> {
                if (m.getName().equals("setMouseListener") && a[0] != null) {
                    MouseData data = (MouseData) a[0];
                    sent.add(data.flag + " " + Math.round(data.x) + " " + Math.round(data.y));
                }
                return null;
            });

    private View trackpadArea() {
        // The remote screen is 2000 x 2000 at scale 1 on the view, so no edge stops the cursor.
        HotkeyMap map = new HotkeyMap();
        map.setSizes(320, 470, 2000, 2000);
        GestureCallback view = (GestureCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GestureCallback.class},
                (p, m, a) -> m.getName().equals("getHotkeyMap") ? map : m.getReturnType() == int.class ? 0 : null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        RelativeLayout parent = new RelativeLayout(context);
        TrackpadPanel panel = new TrackpadPanel(new Handler(Looper.getMainLooper()), new TrackpadPreferences(prefs));
        panel.initialize(parent, new ServerInfoBean(), view, new SparseCountTracker(view), prefs, session);
        panel.onShow();
        parent.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 320, 470);
        return parent.findViewById(R.id.trackpad_touch_area);
    }

    private static void touch(View area, long down, long time, int action, float x, float y) {
        area.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    @Test
    public void dragMovesTheRemoteCursorAndATapClicksWhereItIs() {
        View area = trackpadArea();
        long t = SystemClock.uptimeMillis();
        touch(area, t, t, MotionEvent.ACTION_DOWN, 100, 300);
        for (int i = 1; i <= 5; i++) {
            touch(area, t, t + 100 * i, MotionEvent.ACTION_MOVE, 100 + 10 * i, 300);
        }
        touch(area, t, t + 600, MotionEvent.ACTION_UP, 150, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The cursor starts at the centre (160, 235) wherever the finger is. Once the finger is
        // past the slop, the first move turns the cursor a single step and steady 10 px moves
        // then move it 10 px each; every place goes to the session as flag 10.
        assertEquals(List.of("10 161 235", "10 171 235", "10 181 235"), sent);

        sent.clear();
        long t2 = t + 2000;
        touch(area, t2, t2, MotionEvent.ACTION_DOWN, 50, 50);
        touch(area, t2, t2 + 50, MotionEvent.ACTION_UP, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A tap anywhere clicks (left down 1, up 2) where the cursor is, not where the finger is.
        assertEquals(List.of("1 181 235", "2 181 235"), sent);
    }
}
