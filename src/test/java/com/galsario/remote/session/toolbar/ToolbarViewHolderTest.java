/*
 * Robolectric tests of the view panel that ToolbarViewHolder opens from the view button. The first
 * test routes input through a dynamic-proxy InputSink that records each call's name and arguments.
 * It checks that a combo-key row taps its keys down, then up, and that a second button click
 * closes the panel. The second test sets the locked and mini-knob flags before the holder is
 * built. It then checks that the mini-knob panel opens with its controls disabled.
 */
package com.galsario.remote.session.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.input.InputSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarViewHolderTest {

    @Test
    public void comboKeyRowSendsItsKeysDownThenUpAndTheButtonClosesThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        LayoutInflater.from(activity).inflate(R.layout.toolbar_main, container, true);
        View viewButton = container.findViewById(R.id.view_button);
        List<String> sent = new ArrayList<>();
        // The proxy returns null for every call. That only works for methods returning void or an
        // object; a primitive return would fail on unboxing.
        InputSink sink = (InputSink) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InputSink.class}, (proxy, method, args) -> {
                    sent.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        // The Handler has no callback, because this test checks input calls rather than posted
        // messages.
        ToolbarViewHolder viewPanel = new ToolbarViewHolder(container, viewButton,
                new Handler(Looper.getMainLooper()), null,
                ToolbarPreferencesTest.open(activity.getSharedPreferences("toolbar", Context.MODE_PRIVATE)),
                new ToolbarStates.AudioStateSource.AudioStateSourceImpl(), sink,
                null, null, new ToolbarResources.ResourceObservable<>(), null, null, null);
        viewButton.setOnClickListener(viewPanel);

        viewButton.performClick();
        // The combo row sends sendTap with 0 for keys 113, 57 and 112 in order, then 1 for the
        // same keys in the same order.
        container.findViewById(R.id.summary).performClick();

        assertEquals(Arrays.asList("sendTap[0, 113]", "sendTap[0, 57]", "sendTap[0, 112]",
                "sendTap[1, 113]", "sendTap[1, 57]", "sendTap[1, 112]"), sent);
        // The row click leaves the panel open; only the view button closes it.
        assertNotNull(container.findViewById(R.id.toolbar_panel));
        viewButton.performClick();
        // The second click on the same button toggles the panel away.
        assertNull(container.findViewById(R.id.toolbar_panel));
    }

    @Test
    public void lockedToolbarOpensTheMiniKnobPanelWithItsSliderDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        LayoutInflater.from(activity).inflate(R.layout.toolbar_main, container, true);
        View viewButton = container.findViewById(R.id.view_button);
        ToolbarPreferences prefs = ToolbarPreferencesTest.open(activity.getSharedPreferences("toolbar", Context.MODE_PRIVATE));
        // Both flags are stored before the holder is built and opened, so the panel sees them when
        // it is shown.
        prefs.setToolbarLocked(true);
        prefs.setMiniKnobEnabled(true);
        ToolbarViewHolder viewPanel = new ToolbarViewHolder(container, viewButton,
                new Handler(Looper.getMainLooper()), null, prefs,
                new ToolbarStates.AudioStateSource.AudioStateSourceImpl(), null,
                null, null, new ToolbarResources.ResourceObservable<>(), null, null, null);
        viewButton.setOnClickListener(viewPanel);

        viewButton.performClick();
        // In this state, the keyboard item opens the mini-knob panel.
        container.findViewById(R.id.keyboard_item).performClick();

        // The lock disables the option, the transparency slider and the footer text together.
        assertFalse(container.findViewById(R.id.option_two).isEnabled());
        assertFalse(container.findViewById(R.id.slider).isEnabled());
        assertFalse(container.findViewById(R.id.settings_footer_text).isEnabled());
    }
}
