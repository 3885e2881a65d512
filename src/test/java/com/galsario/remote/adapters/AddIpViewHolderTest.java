/*
 * Checks, under Robolectric with a plain Application, that the add-by-address form keeps its Add
 * button disabled while the address is empty or only spaces, and that clicking Add once an address
 * is typed hands the trimmed host and the port to the callback given to bind.
 */
package com.galsario.remote.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.galsario.remote.pcp.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddIpViewHolderTest {

    /** Adding a computer by address: an empty or blank address keeps Add off; a filled one is submitted. */
    @Test
    public void emptyAddressIsRefusedAndFilledOneIsSubmitted() {
        Application app = RuntimeEnvironment.getApplication();
        // The form is inflated with the application as its context rather than an activity, so the
        // AppCompat theme is set on the application first.
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        View form = LayoutInflater.from(app).inflate(R.layout.settings_specify_ip_header, null);
        AddIpViewHolder holder = new AddIpViewHolder(form);
        List<String> submitted = new ArrayList<>();
        // Each submission is stored as "host:port", so the final check covers both values and
        // shows that exactly one submission was made.
        holder.bind(app, (host, port) -> submitted.add(host + ":" + port));

        // The port is filled first, so only the address decides whether Add is enabled.
        holder.portText.setText("6783");
        holder.ipText.setText("");
        assertFalse(holder.addButton.isEnabled());
        holder.ipText.setText("   ");
        assertFalse(holder.addButton.isEnabled());

        holder.ipText.setText(" 127.0.0.1 ");
        assertTrue(holder.addButton.isEnabled());
        holder.addButton.performClick();
        assertEquals(List.of("127.0.0.1:6783"), submitted);
    }
}
