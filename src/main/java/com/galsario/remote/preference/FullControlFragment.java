/*
 * A settings screen with two switches that allow full control, one for unattended sessions and one
 * for SOS sessions, saved per account through UserPreferences. onCreate reads the account,
 * restarting login and finishing the activity when there is none. It then takes one snapshot of
 * the current feature set. For each switch present in the loaded XML, it sets visibility from a
 * permission check, loads the stored value with true as the default, and stores every change.
 * onStart titles the action bar.
 */
package com.galsario.remote.preference;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.galsario.remote.AccountItem;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullControlFragment extends PreferenceFragmentCompat {
    public static final String FRAGMENT_TAG = "FragmentEnableClipboardSync";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("");

        AccountItem account = ((RemoteApp) getActivity().getApplication()).getLoginClient().getAccount();

        if (account == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        // Fetched once and shared by both blocks, so both visibility checks use the same feature
        // snapshot.
        final FeatureManager features = FeatureViewModel.getInstance().getCurrentFeatures();
        final UserPreferences prefs = new UserPreferences(getActivity().getApplicationContext(), account);

        {
            Preference preference = findPreference(getString(R.string.prefs_key_enable_full_control_unattended_sessions));

            // Each block is skipped when its key is absent from the XML, so the screen still opens
            // without that switch.
            if (preference != null) {
                // Visible when any team grants permission code 20. A hidden switch still gets its
                // stored state and its listener.
                preference.setVisible(features.anyTeamHasPermission(20));
                ((TwoStatePreference) preference).setChecked(prefs.isFullControlUnattended(true));
                preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                        // Saves the value as soon as the switch flips. Returning true lets the
                        // switch show the new state.
                        prefs.setFullControlUnattended((Boolean) newValue);
                        return true;
                    }
                });
            }
        }

        {
            Preference preference = findPreference(getString(R.string.prefs_key_enable_full_control_sos_sessions));

            if (preference != null) {
                // For SOS sessions, only the support team's permission code 21 decides visibility.
                preference.setVisible(features.hasSupportTeamPermission(21));
                ((TwoStatePreference) preference).setChecked(prefs.isFullControlSos(true));
                preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                        // Same save-and-accept pattern as the unattended switch.
                        prefs.setFullControlSos((Boolean) newValue);
                        return true;
                    }
                });
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.trace("");

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(R.string.settings_enable_full_control_title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Runs inside super.onCreate, so the findPreference calls in onCreate see the inflated
        // screen.
        setPreferencesFromResource(R.xml.preference_enable_full_control, rootKey);
    }
}
