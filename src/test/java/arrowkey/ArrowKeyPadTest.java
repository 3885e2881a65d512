/*
 * Checks that pressing and releasing the on-screen up arrow of an ArrowKeyPad sends two taps to
 * the input sink. The sink is a dynamic proxy that records every call as its method name followed
 * by its arguments. The pad reads its settings from a private preferences file.
 */
package arrowkey;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galsario.remote.session.input.InputSink;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArrowKeyPadTest {
    private final List<String> sent = new ArrayList<>();

    /**
     * Sends one event at (5,5) in the view's own coordinates, with the down time and the event
     * time both set to now.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void holdingTheUpKeySendsItsKeyDownThenUp() {
        Context context = RuntimeEnvironment.getApplication();
        InputSink sink = (InputSink) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InputSink.class}, (proxy, method, args) -> {
                    sent.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        RelativeLayout container = new RelativeLayout(context);
        ArrowKeyPad pad = new ArrowKeyPad(context, container,
                new ArrowKeyPrefs(context.getSharedPreferences("widgets", Context.MODE_PRIVATE)), sink);
        // show places the pad inside the container, where the test then looks it up.
        pad.show();
        // The pad is the container's first child, and its first child is taken as the up key.
        View up = ((ViewGroup) container.getChildAt(0)).getChildAt(0);

        touch(up, MotionEvent.ACTION_DOWN);
        touch(up, MotionEvent.ACTION_UP);

        // The press and the release each send one sendTap carrying the up key code, first 0 and
        // then 1. No other sink call is made.
        assertEquals(Arrays.asList("sendTap[0, " + KeyEvent.KEYCODE_DPAD_UP + "]",
                "sendTap[1, " + KeyEvent.KEYCODE_DPAD_UP + "]"), sent);
    }
}
