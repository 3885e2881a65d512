/*
 * Checks that ImageToolbarItem sends different messages depending on the AnnotationResource it
 * last received. The item is registered both as the button's click listener and as a callback on
 * the observable. A click before any resource sends 102. A click after a resource arrives with 1
 * in its third field sends 623.
 */
package com.galsario.remote.session.toolbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageToolbarItemTest {

    @Test
    public void clickStartsAnnotationUntilTheResourceReportsItActive() {
        List<Integer> sent = new ArrayList<>();
        // Only msg.what is recorded; payloads are ignored here.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.what));
        ImageView button = new ImageView(RuntimeEnvironment.getApplication());
        ImageToolbarItem item = new ImageToolbarItem(button, handler, null);
        ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> annotation =
                new ToolbarResources.ResourceObservable<>();
        // The item learns the annotation state only through this registration.
        annotation.addCallback(item);
        button.setOnClickListener(item);

        button.performClick();
        // Because this update arrives between the two clicks, the clicks produce different
        // messages.
        annotation.onChanged(new ToolbarResources.AnnotationResource(false, null, 1, null));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(102, 623), sent);
    }
}
