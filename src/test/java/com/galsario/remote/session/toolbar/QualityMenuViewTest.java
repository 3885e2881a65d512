/*
 * Robolectric test of the quality menu built on the real toolbar layout. Opening the menu and
 * pushing VideoResource updates through the observable decide what each row click sends. With a
 * trial value of 0, a plain row sends its quality. With 1, one row asks for the trial and another
 * sends nothing. The recorded "what:obj" strings are compared after the looper is drained.
 */
package com.galsario.remote.session.toolbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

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
public class QualityMenuViewTest {

    @Test
    public void pickedQualityIsSentAndDuringTrialOnlyTheTrialOptionsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        LayoutInflater.from(activity).inflate(R.layout.toolbar_main, container, true);
        View anchor = container.findViewById(R.id.session_button);
        List<String> sent = new ArrayList<>();
        // Each posted message is recorded as its what and obj, joined by a colon.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.what + ":" + msg.obj));
        ToolbarResources.ResourceObservable<ToolbarResources.VideoResource> video =
                new ToolbarResources.ResourceObservable<>();
        anchor.setOnClickListener(new QualityMenuView(container, anchor, handler, null,
                ToolbarPreferencesTest.open(activity.getSharedPreferences("toolbar", Context.MODE_PRIVATE)),
                video, null));

        // This first click sends 112 with no payload.
        anchor.performClick();
        RecyclerView list = container.findViewById(R.id.recycler_view);
        // Trial value 0 (the last argument): row 1 sends 215 with 1 as its payload.
        video.onChanged(new ToolbarResources.VideoResource(false, null, 0, false, 0, 0));
        row(list, 1).performClick();
        // Trial status 1: High speed asks for the trial, Original sends nothing.
        video.onChanged(new ToolbarResources.VideoResource(false, null, 0, false, 0, 1));
        // Row 2 sends 242:true and row 0 sends nothing, so the list ends with three entries.
        row(list, 2).performClick();
        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("112:null", "215:1", "242:true"), sent);
    }

    /**
     * Measures and lays out the list again on every call. A resource update between clicks may
     * rebind rows, and view holders only exist after layout.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 900);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
