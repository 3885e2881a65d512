/*
 * Robolectric test of the frame-rate menu built from the real toolbar layout. Clicking the anchor
 * opens the menu. A capped trial FpsResource is then pushed through the observable, and two rows
 * are clicked. Each message the item posts is recorded as "what:obj", and the main looper is
 * drained before the recorded order is checked.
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
public class FpsToolBarItemTest {

    @Test
    public void pickedRateIsSentAndAboveTheCapTheTrialHintAnswersInstead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        LayoutInflater.from(activity).inflate(R.layout.toolbar_main, container, true);
        View anchor = container.findViewById(R.id.session_button);
        List<String> sent = new ArrayList<>();
        // The callback returns the result of add, which is always true, so each message counts as
        // handled once it is recorded.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.what + ":" + msg.obj));
        ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fps =
                new ToolbarResources.ResourceObservable<>();
        // FpsToolBarItem is installed as the anchor's click listener, so performClick below goes
        // straight into it. The preferences come from the shared test helper with its fixed
        // session answers.
        anchor.setOnClickListener(new FpsToolBarItem(container, anchor, handler, null,
                ToolbarPreferencesTest.open(activity.getSharedPreferences("toolbar", Context.MODE_PRIVATE)),
                fps, null));

        // Opening the menu is what yields the first entry, 112 with no payload.
        anchor.performClick();
        // Capped at 30 fps during a trial: the 60 fps row offers the trial.
        fps.onChanged(new ToolbarResources.FpsResource(false, null, 30, 30, null, 1));
        // A RecyclerView creates no view holders until it is measured and laid out, so without the
        // next three lines findViewHolderForAdapterPosition would return null.
        RecyclerView list = container.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 900);
        // Under the 30 fps cap, row 0's label answers with 237:true instead of a rate. Row 2's
        // checkable item then sends 216 with 15 as its payload.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkable_row_label).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkable_row_item).performClick();
        // Posted messages only reach the callback once the looper runs, so the list would be empty
        // without this.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("112:null", "237:true", "216:15"), sent);
    }
}
