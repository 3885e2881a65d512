/*
 * Displays the terms of service or the privacy policy in a web view fragment, chosen by an int
 * type extra. start puts the type and an address into the intent; onCreate reads only the type.
 * Type 0 loads the terms URL string; type 1 swaps in a packaged raw HTML resource and turns on the
 * default client; any other type keeps the privacy URL string and title. The fragment also gets
 * the current UI mode type and a hidden action bar, and back always finishes the activity.
 */
package com.galsario.remote;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.PrefsWebViewFragment;
import com.galsario.remote.utils.ResourceWebViewClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyActivity extends IdleTimeoutActivity implements Marker {
    private static final Logger logger = LoggerFactory.getLogger("ST-Main");

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ADDRESS = "address";

    private void showPrefsFragment(@NonNull PrefsWebViewFragment.PrefsWebViewArgs args) {
        final FragmentManager fm = getSupportFragmentManager();
        final String tag = "FragmentPrefsWebView";

        // A fragment restored under this tag after recreation is kept rather than replaced.
        if (fm.findFragmentByTag(tag) != null)
            return;

        // Any exception while building or committing is dropped without logging, and the content
        // area then stays empty.
        try {
            // Create fragment
            PrefsWebViewFragment f = args.build();

            // Add the fragment
            fm.beginTransaction()
                    .replace(R.id.content, f, tag)
                    .commit();
        } catch (Exception e) {
        }
    }

    /**
     * Launch failures are logged and not rethrown to the caller.
     */
    public static void start(Context context, int type, String address) {
        Intent intent = new Intent(context, PolicyActivity.class);
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putString(EXTRA_ADDRESS, address);
        intent.putExtras(args);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.error("start PolicyActivity error:\n", e);
        } catch (Exception e) {
            logger.error("start PolicyActivity error:\n", e);
        }
    }

    /**
     * Finishes directly instead of popping any fragment back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);

        // Get the toolbar view
        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        // Without extras only the toolbar is shown.
        if (extras != null) {
            // A missing type reads as 0 and so shows the terms of service.
            int type = extras.getInt(EXTRA_TYPE, 0);
            String url = getString(0 == type ? R.string.tos_url : R.string.pp_url);
            boolean useDefaultClient = false;
            if (1 == type) {
                url = new ResourceWebViewClient.ResourceUriBuilder()
                        .setResId(R.raw.privacy)
                        .setMimeType("text/html")
                        .setEncoding("UTF-8")
                        .build()
                        .toString();
                useDefaultClient = true;
            }

            // The mode type (for example a television or a normal phone UI) is passed on to the
            // fragment as its mode.
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            int uiMode = uiModeManager.getCurrentModeType();

            PrefsWebViewFragment.PrefsWebViewArgs args = new PrefsWebViewFragment.PrefsWebViewArgs()
                    .setUseDefaultClient(useDefaultClient)
                    .setTitleRes(0 == type ? R.string.about_terms_of_service_title : R.string.about_privacy_policy_title)
                    .setUrl(url)
                    .setCheckSystemTrust(false)
                    .setMode(uiMode)
                    .setHideActionBar(true);
            showPrefsFragment(args);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Routes the up button to onBackPressed, which finishes, and returns true to mark the item
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
