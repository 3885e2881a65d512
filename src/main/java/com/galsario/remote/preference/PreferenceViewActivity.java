/*
 * Hosts the general settings screen in SettingsFragment and lets one registered listener take over
 * back handling. While resumed, it listens for account changes on the login client and answers
 * each change by starting ExitActivity on the UI thread. User interaction and leave events are
 * forwarded to the application's session manager when one exists.
 */
package com.galsario.remote.preference;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galsario.remote.ExitActivity;
import com.galsario.remote.IdleTimeoutActivity;
import com.galsario.remote.Marker;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.SessionCallback;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferenceViewActivity extends IdleTimeoutActivity implements Marker {

    private final Logger log = LoggerFactory.getLogger("ST-Remote");

    private final String GENERAL_FRAGMENT_TAG = "FRAGMENT_GENERAL";

    /**
     * Only one listener is held: setting a new one replaces the old, and setting null restores the
     * default back behaviour.
     */
    private OnBackPressedListener backPressedListener;

    @Override
    public void onBackPressed() {
        // When a listener is set, default back handling is skipped entirely and the listener
        // decides what happens.
        if (backPressedListener != null) {
            backPressedListener.handleBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace("");
        this.setContentView(R.layout.activity_preference);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        // Reusing a restored fragment found by tag avoids stacking a second SettingsFragment after
        // recreation.
        Fragment generalFragment = getSupportFragmentManager().findFragmentByTag(GENERAL_FRAGMENT_TAG);
        if (generalFragment == null) {
            generalFragment = new SettingsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.preference_content, generalFragment, GENERAL_FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.trace("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routing the up arrow through onBackPressed means a registered back listener intercepts
        // it too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The account listener is added on resume and removed on pause. Only account changes made
     * while this screen is resumed reach it; while it is paused the application's listener takes
     * them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        log.trace("");
        RemoteApp application = (RemoteApp) getApplicationContext();
        // The instance removed here must be the one added in onResume, which holding it in a field
        // ensures.
        application.getLoginClient().removeAccountListener(remoteListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        log.trace("");
        RemoteApp application = (RemoteApp) getApplicationContext();
        application.getLoginClient().addAccountListener(remoteListener);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any interaction calls onDisconnected on the session manager when one exists.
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
            // Hands this activity to the session manager when the user leaves it.
            tracker.onAttach(this);
        }
    }

    private LoginService.AccountListener remoteListener = new LoginService.AccountListener() {

        @Override
        public void onAccountChanged(final String userId, final boolean loginBySP) {
            // Starting the exit screen is posted to the UI thread, so it runs there whichever
            // thread delivers the change.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExitActivity.start(PreferenceViewActivity.this, userId, loginBySP);
                }
            });
        }
    };

    /**
     * Lets a fragment register to handle both the back key and the up arrow.
     */
    public void setOnBackPressedListener(OnBackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    public interface OnBackPressedListener {
        void handleBack();
    }
}
