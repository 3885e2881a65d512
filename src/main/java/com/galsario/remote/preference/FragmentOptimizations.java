/*
 * Shows the performance settings screen from preference_optimizations, bound to the per-account
 * SharedPreferences file named by UserPreferences, and sets rows from that account's stored
 * values. onCreate sets row visibility from the current FeatureManager: the H.265, quality profile
 * and FPS list rows follow capabilities from CapabilityResolver, the SOS compatible mode row
 * follows the admin-or-support check, and network optimization and GCP follow a business team
 * permission. Turning either compatible mode switch on opens a non-cancelable warning dialog,
 * whose buttons either set the switch back off or keep it on. The H.265 switch stays disabled
 * until HevcSupportTask reports hardware support.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.galsario.remote.AccountItem;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.widget.WidgetListPreference;
import app.capability.CapabilityResolver;
import app.capability.FpsCapability;
import app.capability.ProfileCapability;
import app.capability.VideoCodecCapability;
import com.galsario.video.VideoCodecUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentOptimizations extends PreferenceFragmentCompat {
    private final static Logger logger = LoggerFactory.getLogger("ST-Remote");
    public static final String FRAGMENT_TAG = "FragmentOptimizations";
    /**
     * Tag under which the warning dialog is shown in the parent fragment manager.
     */
    private static final String compatibleWarningTag = "COMPATIBLE_WARNING_TAG";

    private boolean onCompatibleModeChanged(Preference preference,
                                            Object newValue) {
        // The switch reports its new state as a Boolean. Returning true lets the change apply at
        // once, so the switch is already on while the dialog is open. Turning the switch off shows
        // no dialog.
        final boolean isNewValueChecked = (Boolean) newValue;
        if (isNewValueChecked) {
            showCompatibleWarningDialog(false);
        }

        return true;
    }
    /**
     * Works like onCompatibleModeChanged but for the SOS switch, and passes true so the dialog
     * uses the SOS title and message.
     */
    private boolean onCompatibleSosModeChanged(Preference preference,
                                               Object newValue) {
        final boolean isNewValueChecked = (Boolean) newValue;
        if (isNewValueChecked) {
            showCompatibleWarningDialog(true);
        }

        return true;
    }

    /**
     * Cancel undoes the change by unchecking the switch the dialog was for. setChecked does not
     * call the change listener, so this does not reopen the dialog.
     */
    private void onCancelCompatibleWarning(boolean sos, DialogInterface dialog, int which) {
        SwitchPreference modePref;
        if(sos){
            modePref = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_compatible_mode_sos));
        }else{
            modePref = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_compatible_mode));
        }

        if (modePref != null) {
            modePref.setChecked(false);
        }
    }

    /**
     * OK sets the switch on, matching the state the change listener already accepted.
     */
    private void onConfirmCompatibleWarning(boolean sos, DialogInterface dialog, int which) {
        // set checked
        SwitchPreference modePref;
        if(sos){
            modePref = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_compatible_mode_sos));
        }else{
            modePref = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_compatible_mode));
        }

        if (modePref != null) {
            modePref.setChecked(true);
        }

    }


    /**
     * Works depth first: it sets the preference itself, then every child of a group, going down
     * into nested groups. For a category holding two rows, one of them a group with one row,
     * setVisible runs four times. The preference must not be null.
     */
    private static void setPreferenceVisibleRecursive(androidx.preference.Preference preference,
                                                      boolean visible) {
        preference.setVisible(visible);

        if (preference instanceof androidx.preference.PreferenceGroup) {
            final androidx.preference.PreferenceGroup prefGroup = ((androidx.preference.PreferenceGroup) preference);
            final int prefCount = prefGroup.getPreferenceCount();
            for (int prefIdx = 0; prefIdx < prefCount; prefIdx++) {
                setPreferenceVisibleRecursive(prefGroup.getPreference(prefIdx), visible);
            }
        }
    }

    private void showCompatibleWarningDialog(final boolean sos) {
        logger.trace("");

        // The dialog goes into the parent fragment manager under compatibleWarningTag, the same
        // place the lookup just below searches.
        final FragmentManager fm = getParentFragmentManager();
        final DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(compatibleWarningTag);
        if (fragment != null) {
            logger.trace("already shown showCompatibleWarningDialog dialog");
        }

        MessageDialogFragment.Builder diagBuilder = new MessageDialogFragment.Builder();
        // The dialog is not cancelable, so it closes only through one of its two buttons, and the
        // switch always ends either confirmed or reset.
        diagBuilder.setCancelable(false)
                .setTitle(sos? getString(R.string.settings_session_aa_legacy_mode) + " (SOS)" : getString(R.string.settings_session_aa_legacy_mode))
                .setMessage(getString(sos? R.string.dialog_aa_legacy_mode_content_for_sos : R.string.dialog_aa_legacy_mode_content))
                .setNegativeButton(getString(R.string.cancel_button),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCancelCompatibleWarning(sos, dialog, which);
                            }
                        })
                .setPositiveButton(getString(R.string.ok_button),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onConfirmCompatibleWarning(sos, dialog, which);
                            }
                        })
                .build().show(fm, compatibleWarningTag);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_optimizations, rootKey);
    }

    @Override
    public void onDestroyView() {
        if (getListView() != null) getListView().setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.trace("");

        // The host must be an AppCompatActivity, or this cast throws. The title is reset on every
        // start.
        ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.settings_category_performance);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("");

        final AccountItem account = ((RemoteApp) getActivity().getApplication()).getLoginClient().getAccount();
        // Without an account there is no per-account preferences file to bind. The app therefore
        // restarts to login, and this activity finishes before any row is set up.
        if (account == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        final UserPreferences userPreferences = new UserPreferences(getActivity().getApplicationContext(), account);

        PreferenceManager prefMgr = getPreferenceManager();
        // Points the preference manager at the account's private preferences file, so the rows
        // read and write that file.
        prefMgr.setSharedPreferencesName(userPreferences.getPrefsName());
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);

        final FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeatures();
        final CapabilityResolver capabilityResolver = new CapabilityResolver(featureManager);
        final ProfileCapability profileCapTrue = capabilityResolver.profileCapability(true);
        // Each capability may be null and then counts as off. The true and false variants are
        // requested separately and combined further down with a logical or.
        final boolean profileCap4KTrue = profileCapTrue == null ? false : profileCapTrue.isEnabled(0);

        final VideoCodecCapability vCodecCapTrue = capabilityResolver.videoCodecCapability(true);
        final boolean vCodecCapH265True = vCodecCapTrue == null ? false : vCodecCapTrue.isEnabled(2);

        final FpsCapability fpsCapTrue = capabilityResolver.fpsCapability(true);
        final FpsCapability fpsCapFalse = capabilityResolver.fpsCapability(false);
        final FpsCapability fpsCapFloor = new FpsCapability(Integer.valueOf(3));

        // determine the platform supported FPS
        final boolean isPlatformFpsSupported = (fpsCapTrue.compareTo(fpsCapFloor) >= 0) || fpsCapFalse.compareTo(fpsCapFloor) >= 0;

        final ProfileCapability profileCapFalse = capabilityResolver.profileCapability(false);
        final boolean profileCap4KFalse = profileCapFalse == null ? false : profileCapFalse.isEnabled(0);

        final VideoCodecCapability vCodecCapFalse = capabilityResolver.videoCodecCapability(false);
        final boolean vCodecCapH265False = vCodecCapFalse== null? false : vCodecCapFalse.isEnabled(2);


        // Either variant having the flag is enough to show the row: for example, off for true and
        // on for false still gives true.
        final boolean supportedCap = vCodecCapH265True || vCodecCapH265False;
        final boolean supportedProfile = profileCap4KTrue || profileCap4KFalse;
        // This one permission decides the visibility of both the network optimization group and
        // the GCP switch at the end of onCreate.
        final boolean bizSettingsEnabled = featureManager.checkTeamPermission("business_team", 26, false);

        // set preference title html string
        androidx.preference.Preference optimizationSettingsPref = getPreferenceScreen().findPreference(getString(R.string.prefs_category_performance_options));
        if (optimizationSettingsPref != null) {
            // Html.fromHtml turns the markup in the string resource into styled text for the
            // title.
            optimizationSettingsPref.setTitle(Html.fromHtml(getString(R.string.settings_category_performance_options)));
        }

        // set preference summary string
        androidx.preference.Preference linkTextPreference = getPreferenceScreen().findPreference(getString(R.string.prefs_category_performance_options_link));
        if (linkTextPreference != null) {
            linkTextPreference.setSummary(Html.fromHtml(getString(R.string.settings_category_performance_options_summary,
                    getString(R.string.settings_category_performance_options_link))));
        }

        // H.265
        final SwitchPreference h265Mode = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_h265));
        // The switch is shown whenever supportedCap holds. It starts disabled so it cannot be
        // toggled until HevcSupportTask reports the hardware result. It is used without a null
        // check.
        h265Mode.setVisible(supportedCap);
        h265Mode.setChecked(userPreferences.isH265Enabled());
        h265Mode.setEnabled(false);
        // Each onCreate starts a new task. doInBackground runs off the main thread, and
        // onPostExecute runs back on it.
        new HevcSupportTask().execute();

        // compatible mode
        final SwitchPreference compatibleModePref = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_compatible_mode));
        if (compatibleModePref != null) {
            compatibleModePref.setChecked(userPreferences.isCompatibleMode());
            compatibleModePref.setOnPreferenceChangeListener((preference, newValue) -> onCompatibleModeChanged(preference, newValue));
        }

        // compatible sos mode
        final SwitchPreference compatibleModeSosPref = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_compatible_mode_sos));
        if(compatibleModeSosPref != null){
            // Both visibility and the listener depend on this check. For any other user the row is
            // hidden and gets no listener, title or stored value.
            boolean adminOrSupport = featureManager.isTeamAdminOrSupport();
            compatibleModeSosPref.setVisible(adminOrSupport);
            if(adminOrSupport){
                compatibleModeSosPref.setChecked(userPreferences.isCompatibleModeSos());
                compatibleModeSosPref.setTitle(getString(R.string.settings_session_aa_legacy_mode) + " (SOS)");
                compatibleModeSosPref.setOnPreferenceChangeListener((preference, newValue) -> onCompatibleSosModeChanged(preference, newValue));
            }
        }

        // quic sos mode
        androidx.preference.Preference enableQuicSosModePref = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_enable_quic_mode_sos));
        if (enableQuicSosModePref != null) {
            // Hide the QUIC mode options
            enableQuicSosModePref.setVisible(false);
            // The plain QUIC row is hidden only inside this branch, so it stays as the XML defines
            // it when the SOS row is absent.
            androidx.preference.Preference enableQuicModePref = getPreferenceScreen().findPreference(getString(R.string.prefs_key_enable_quic_mode));
            if (enableQuicModePref != null) {
                enableQuicModePref.setVisible(false);
            }
        }

        // set performance profile value
        WidgetListPreference qualityProfileListingPref = (WidgetListPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_profile));
        if (qualityProfileListingPref != null) {
            // The stored value is set either way; the row is visible only when supportedProfile
            // holds.
            qualityProfileListingPref.setValue(userPreferences.getQualityProfile());
            qualityProfileListingPref.setVisible(supportedProfile);
        }

        // set fps list value
        WidgetListPreference fpsListPreference = (WidgetListPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_fps_list));
        if (fpsListPreference != null) {
            fpsListPreference.setValue(userPreferences.getFpsList());
            // The list gets the full entry arrays when isPlatformFpsSupported holds and the legacy
            // arrays otherwise. The stored value is set before the arrays are swapped.
            if (isPlatformFpsSupported) {
                fpsListPreference.setEntries(R.array.entry_list_fps_options);
                fpsListPreference.setEntryValues(R.array.entryvalues_list_fps_options);
            } else {
                fpsListPreference.setEntries(R.array.entry_list_fps_options_legacy);
                fpsListPreference.setEntryValues(R.array.entryvalues_list_fps_options_legacy);
            }
        }

        //network optimization
        androidx.preference.Preference networkOptimizationPref = getPreferenceScreen().findPreference(getString(R.string.prefs_category_performance_network_optimization));
        // Hides or shows the whole network optimization group and every row under it. The group
        // must exist in the XML.
        setPreferenceVisibleRecursive(networkOptimizationPref, bizSettingsEnabled);

        //gcp
        final SwitchPreference gcpPreference = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_gcp));
        // The GCP switch has no null check and must exist in the XML.
        gcpPreference.setChecked(userPreferences.isGcpEnabled());
        gcpPreference.setVisible(bizSettingsEnabled);
    }

    private class HevcSupportTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread; its result is passed to onPostExecute.
            return VideoCodecUtils.isHevcHwSupported();
        }

        @Override
        protected void onPostExecute(Boolean isSupported) {
            super.onPostExecute(isSupported);
            // The screen may be left before the check ends; then there is nothing to update.
            if (!isAdded()) {
                return;
            }

            final SwitchPreference h265Mode = (SwitchPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_key_performance_h265));
            if (h265Mode != null) {
                // The switch is enabled only when support is reported. A false result leaves it
                // disabled and sets the title to settings_h265 followed by a space and the
                // not-supported text.
                h265Mode.setEnabled(isSupported);
                final String titleHtmlStr = getString(R.string.settings_h265);
                if (!isSupported) {
                    h265Mode.setTitle(titleHtmlStr + " " + getString(R.string.settings_h265_not_supported));
                } else {
                    // Resets the title, so a supported result always shows the plain H.265 title.
                    h265Mode.setTitle(titleHtmlStr);
                }
            }
        }
    }
}
