package com.galsario.remote.xpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XPadOverlayTest {
    private final List<String> sent = new ArrayList<>();
    private final InputSink sink = (InputSink) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InputSink.class}, (proxy, method, args) -> {
                sent.add(method.getName() + Arrays.toString(args));
                return null;
            });
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.AppTheme);
    private final FrameLayout container = new FrameLayout(context);

    private View play(ProfileInfo profile) {
        new XPadOverlay(container, sink).loadProfile(profile, 0.9f, sink);
        container.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 800, 480);
        return ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void joystickPushedUpRightHoldsBothKeysUntilReleased() {
        ProfileInfo profile = new ProfileInfo(800, 480);
        JoystickInfo stick = new JoystickInfo();
        stick.setSize(160);
        stick.setSkin("csg_trackpoint_red", null, "csg_trackpoint_base", null);
        stick.setAppearance(60f, 25f);
        stick.setNubMotionRange(0f, 50f, 80f);
        stick.setActionList(Arrays.asList(
                new ActionInfo(0, new ActionInfo.Event[]{new ActionInfo.Event(EventCode.KEYCODE_W)}),
                new ActionInfo(1, new ActionInfo.Event[]{new ActionInfo.Event(EventCode.KEYCODE_D)})));
        profile.addDevice(stick);

        View view = play(profile);
        touch(view, MotionEvent.ACTION_DOWN, 80, 80);
        touch(view, MotionEvent.ACTION_MOVE, 80, 75);
        assertEquals(0, sent.size());
        touch(view, MotionEvent.ACTION_MOVE, 130, 30);
        touch(view, MotionEvent.ACTION_UP, 130, 30);

        assertEquals(Arrays.asList("sendTap[0, " + KeyEvent.KEYCODE_W + "]", "sendTap[0, " + KeyEvent.KEYCODE_D + "]",
                "sendTap[1, " + KeyEvent.KEYCODE_W + "]", "sendTap[1, " + KeyEvent.KEYCODE_D + "]"), sent);
    }

    @Test
    public void buttonShowsItsReleasedBackgroundAtRestAndThePressedOneWhileHeld() {
        ProfileInfo profile = new ProfileInfo(800, 480);
        ButtonInfo key = new ButtonInfo();
        key.setSize(60);
        key.setActionList(Arrays.asList(new ActionInfo(0, new ActionInfo.Event[]{new ActionInfo.Event(EventCode.KEYCODE_W)})));
        profile.addDevice(key);

        View button = play(profile);
        assertEquals(R.drawable.button_background, shadowOf(button.getBackground().getCurrent()).getCreatedFromResId());
        button.setPressed(true);
        assertEquals(R.drawable.button_background_pressed, shadowOf(button.getBackground().getCurrent()).getCreatedFromResId());
    }
}
