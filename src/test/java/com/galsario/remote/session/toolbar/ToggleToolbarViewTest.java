/*
 * Robolectric test of the gesture toggle panel opened from the main button. Each option click
 * flips one stored flag in ToolbarPreferences and posts a message whose arg1 carries the new
 * state. The pan option also closes the panel, which the last assertion confirms by finding no
 * panel view.
 */
package com.galsario.remote.session.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.pcp.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToggleToolbarViewTest {

    @Test
    public void gestureOptionsFlipTheStoredFlagsAndReportTheNewState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        LayoutInflater.from(activity).inflate(R.layout.toolbar_main, container, true);
        View anchor = container.findViewById(R.id.main_button);
        List<String> sent = new ArrayList<>();
        // arg1 is recorded instead of obj, because these messages carry their state as an int.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.what + ":" + msg.arg1));
        ToolbarPreferences prefs = ToolbarPreferencesTest.open(
                activity.getSharedPreferences("toolbar", Context.MODE_PRIVATE));
        // A fresh ToolbarPanelBImpl serves as the state source, so the panel opens with no prior
        // state.
        anchor.setOnClickListener(new ToggleToolbarView(container, anchor, handler, null, prefs,
                new ToolbarStates.ToolbarPanelB.ToolbarPanelBImpl(), null));

        // The panel must be open before the option views can be found in the container.
        anchor.performClick();
        container.findViewById(R.id.first_option).performClick();
        container.findViewById(R.id.second_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Pinch ends enabled and one-finger pan ends disabled; each is the opposite of where the
        // click started.
        assertTrue(prefs.isPinchEnabled());
        assertFalse(prefs.isOneFingerPanEnabled());
        // 112 opens the panel; the pan option closes it after reporting.
        assertEquals(Arrays.asList("112:0", "614:1", "617:0"), sent);
        // Once the pan option has closed the panel, its view is gone from the container.
        assertNull(container.findViewById(R.id.toolbar_panel));
    }
}
