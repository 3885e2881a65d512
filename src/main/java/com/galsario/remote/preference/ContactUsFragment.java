/*
 * A settings screen built from the contact-us preference XML, with the action bar titled on each
 * start. onCreate records the device's UI mode type and makes the feedback entry visible when the
 * screen has one. onDestroyView detaches the list adapter before the base teardown.
 */
package com.galsario.remote.preference;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactUsFragment extends PreferenceFragmentCompat {
    public static final String FRAGMENT_TAG = "FragmentContact";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");

    /**
     * Static, so every instance shares it. It holds the mode type read by the most recent
     * onCreate.
     */
    private static int currentUiMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("");
        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
        currentUiMode = uiModeManager.getCurrentModeType();

        // Looks the entry up on the screen that onCreatePreferences built during super.onCreate. A
        // missing key simply skips the visibility change.
        Preference feedback = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_feedback));
        if (feedback != null) {
            feedback.setVisible(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LOG.trace("");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.trace("");

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(null != actionBar) {
            actionBar.setTitle(R.string.settings_contact_us_title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.trace("");
    }

    @Override
    public void onDestroyView() {
        LOG.trace("");
        // Clears the RecyclerView's adapter while the view still exists, before the base class
        // tears the view down.
        if(getListView() != null)
            getListView().setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Inflates the contact-us screen that onCreate then adjusts.
        setPreferencesFromResource(R.xml.preference_contact_us, rootKey);
    }
}
