/*
 * A settings screen with two switches for clipboard sync, one for unattended sessions and one for
 * SOS sessions, stored per account through UserPreferences. super.onCreate lets
 * PreferenceFragmentCompat call onCreatePreferences, which inflates the XML. The rest of onCreate
 * then finds each switch, shows it only when the current feature set allows it, loads its stored
 * value with true as the default, and writes every change back. Without a logged-in account, it
 * restarts login and finishes the activity before touching any preference. onStart sets the action
 * bar title.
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
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClipboardSyncFragment extends PreferenceFragmentCompat {
    public static final String FRAGMENT_TAG = "FragmentEnableClipboardSync";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("");

        AccountItem account = ((RemoteApp) getActivity().getApplication()).getLoginClient().getAccount();

        // Returns early because UserPreferences below is built from the account.
        if (account == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        // A single UserPreferences instance, captured by both change listeners below.
        final UserPreferences prefs = new UserPreferences(getActivity().getApplicationContext(), account);

        {
            // The XML is already inflated at this point. The result is used without a null check,
            // so this key must exist in that XML.
            Preference preference = findPreference(getString(R.string.prefs_key_enable_clipboard_sync_unattended_sessions));

            // Visible only when the feature set reports the business team as active. The stored
            // state and the listener are still applied while the switch is hidden.
            preference.setVisible(FeatureViewModel.getInstance().getCurrentFeatures().isTeamActive("business_team"));
            ((TwoStatePreference) preference).setChecked(prefs.isClipboardSyncUnattended(true));
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    // Stores the new value right away. Returning true lets the switch keep the
                    // state the user chose.
                    prefs.setClipboardSyncUnattended((Boolean) newValue);
                    return true;
                }
            });
        }

        {
            Preference preference = findPreference(getString(R.string.prefs_key_enable_clipboard_sync_sos_sessions));

            // Shown only to team admins or support members, as reported by the current feature
            // set.
            preference.setVisible(FeatureViewModel.getInstance().getCurrentFeatures().isTeamAdminOrSupport());
            ((TwoStatePreference) preference).setChecked(prefs.isClipboardSyncSos(true));
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    // Same pattern as the unattended switch: store the value, then accept the
                    // change.
                    prefs.setClipboardSyncSos((Boolean) newValue);
                    return true;
                }
            });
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

        // The action bar belongs to the hosting activity, so the title is set again on every
        // start.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(R.string.settings_enable_clipboard_sync_title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Inflates the screen. This runs inside super.onCreate, before the lookups in onCreate.
        setPreferencesFromResource(R.xml.preference_enable_clipboard_sync, rootKey);
    }
}
