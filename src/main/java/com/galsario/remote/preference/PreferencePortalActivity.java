/*
 * Hosts the portal settings screen. It sets the toolbar as the action bar with an up arrow and no
 * title, and places PortalGeneralFragment in the content area. User interaction and leave events
 * are forwarded to the application's session manager when one exists.
 */
package com.galsario.remote.preference;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galsario.remote.IdleTimeoutActivity;
import com.galsario.remote.Marker;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.SessionCallback;
import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferencePortalActivity extends IdleTimeoutActivity implements Marker {

    private final Logger log = LoggerFactory.getLogger("ST-Main");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preference);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        // Looking the fragment up by tag avoids adding a second one when the activity is recreated
        // and the fragment manager has already restored the first.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FragmentPortalGeneral");
        if (fragment == null) {
            fragment = new PortalGeneralFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.preference_content, fragment, "FragmentPortalGeneral").commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event calls onDisconnected on the session manager; nothing happens
        // when the application has no session manager.
        SessionCallback tracker = ((RemoteApp) getApplication()).getSessionManager();
        if (null != tracker) {
            tracker.onDisconnected();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        log.trace("");
        SessionCallback tracker = ((RemoteApp) getApplication()).getSessionManager();
        if (null != tracker) {
            // Passes this activity to the session manager when the user leaves it, for example by
            // pressing home.
            tracker.onAttach(this);
        }
    }
}
