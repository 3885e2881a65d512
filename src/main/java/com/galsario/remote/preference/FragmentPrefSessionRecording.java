/*
 * Shows and edits the per-account session recording settings in two groups of rows. One group is
 * the business team side (the stb keys) and the other is the SOS side, and each has an auto-start
 * switch, a save-path row, a size-limit row and a lock row. onCreate binds the screen to the
 * account's own shared preferences file and hides any group the current features lack. It then
 * either locks each visible group to the device policy's storage config or leaves it open for user
 * edits. Path and size rows open dialog fragments whose confirm listeners refresh the row text
 * from recordingSettings, and those listeners are reattached after recreation. Between onStart and
 * onStop, a policy observer reapplies the same lock-or-edit logic on the UI thread whenever
 * PolicyManager publishes a SecurityPolicy.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.galsario.remote.AccountItem;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.dialog.FilePathDialogFragment;
import com.galsario.remote.preference.dialog.SizeLimitDialogFragment;
import com.galsario.remote.preference.widget.WidgetPreference;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.service.policy.SecurityPolicy;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentPrefSessionRecording extends PreferenceFragmentCompat {
    public static final String TAG = "FragmentPrefSessionRecording";
    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");

    /**
     * Account-specific store behind every row. It is built in onCreate and read by the click,
     * change and dialog listeners, so none of them may run before onCreate has created it.
     */
    private UserPreferences recordingSettings;
    /**
     * Root key captured by onCreatePreferences, which super.onCreate calls, and reused when
     * onCreate inflates the screen a second time.
     */
    private String preferenceRootKey;

    /**
     * Opens the business-side path dialog. Returning false tells the preference library the click
     * was not consumed, so the row's default click handling still runs.
     */
    private boolean onStbPathClicked(Preference preference) {
        showFilePathDialog(false);
        return false;
    }

    /**
     * Opens the business-side size-limit dialog; returning true marks the click as handled.
     */
    private boolean onStbSizeLimitClicked(Preference preference) {
        showSizeLimitDialog(false);
        return true;
    }

    /**
     * Persists the business-side auto-start choice, where the first argument false selects that
     * side. Returning true lets the switch take the new value. The cast holds because a
     * SwitchPreference reports its new state as a Boolean.
     */
    private boolean onStbAutoStartChanged(Preference preference, Object newValue) {
        boolean autoStart = (boolean) newValue;
        recordingSettings.setAutoRecordingLast(false, autoStart);
        return true;
    }

    /**
     * Same as the business handler but passes true, so the choice lands in the SOS slot.
     */
    private boolean onSosAutoStartChanged(Preference preference, Object newValue) {
        boolean autoStart = (boolean) newValue;
        recordingSettings.setAutoRecordingLast(true, autoStart);
        return true;
    }

    /**
     * SOS counterpart of the business path click, with the same false return.
     */
    private boolean onSosPathClicked(Preference preference) {
        showFilePathDialog(true);
        return false;
    }

    private boolean onSosSizeLimitClicked(Preference preference) {
        showSizeLimitDialog(true);
        return true;
    }

    /**
     * A dialog restored by the fragment manager after recreation is not one this fragment instance
     * created, so it is found by the tag used in the show methods and given this instance's
     * listeners. Without saved state no dialog can have been restored, so it returns at once.
     */
    private void restoreDialogListeners(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        final FragmentManager fragmentManager = getParentFragmentManager();

        // The tag is only used when showing a FilePathDialogFragment, which is what makes the cast
        // hold.
        final DialogFragment filePathFragment = (DialogFragment) fragmentManager.findFragmentByTag("DialogFragmentFilePath");
        if (filePathFragment != null) {
            ((FilePathDialogFragment) filePathFragment).setOnConfirmListener(filePathListener);
        }

        final DialogFragment sizeLimitFragment = (DialogFragment) fragmentManager.findFragmentByTag("DialogFragmentFileSizeLimit");
        if (sizeLimitFragment != null) {
            ((SizeLimitDialogFragment) sizeLimitFragment).setOnConfirmListener(sizeLimitListener);
        }
    }

    /**
     * Shared by both path rows; the isSos flag reported by the dialog picks which row's summary is
     * redone.
     */
    private final FilePathDialogFragment.OnConfirmListener filePathListener = new FilePathDialogFragment.OnConfirmListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isSos) {
            // The dialog has stored the new value before this runs, so the row is rebuilt from
            // storage. E.g. root "/storage/emulated/0/DCIM" plus "Galsario" gives
            // "/storage/emulated/0/DCIM/Galsario".
            final String pathPrefKey = getString(isSos ? R.string.prefs_category_recording_sos_path : R.string.prefs_category_recording_stb_path);
            final WidgetPreference prefPath = (WidgetPreference) getPreferenceScreen().findPreference(pathPrefKey);
            String fileRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            prefPath.setSummary(fileRoot + "/" + recordingSettings.getRecordingPath(isSos));
        }
    };

    /**
     * Shared by both size-limit rows; it reloads the stored limit for the side named by isSos,
     * e.g. a stored 200 shows "200" as the row status.
     */
    private final SizeLimitDialogFragment.OnConfirmListener sizeLimitListener = new SizeLimitDialogFragment.OnConfirmListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isSos) {
            final int prefId = isSos ? R.string.prefs_category_recording_sos_size_limit : R.string.prefs_category_recording_stb_size_limit;
            final String sizeLimitPrefKey = getString(prefId);
            final WidgetPreference prefSizeLimit = (WidgetPreference) getPreferenceScreen().findPreference(sizeLimitPrefKey);
            int limit = recordingSettings.getRecordingSizeLimit(isSos);
            prefSizeLimit.setStatus(String.valueOf(limit));
        }
    };

    /**
     * Sets visibility on the preference and, when it is a group, on every descendant depth-first,
     * so hiding a category also hides nested rows. E.g. a category holding a sub-group of three
     * rows gets five setVisible calls.
     */
    private static void setVisibleRecursive(Preference preference, boolean visible) {
        preference.setVisible(visible);

        if (preference instanceof PreferenceGroup) {
            final PreferenceGroup group = (PreferenceGroup) preference;
            final int count = group.getPreferenceCount();

            for (int i = 0; i < count; i++) {
                setVisibleRecursive(group.getPreference(i), visible);
            }
        }
    }

    /**
     * The public DCIM directory is passed to the dialog as the root, together with the side being
     * edited.
     */
    private void showFilePathDialog(final boolean isSos) {
        String fileRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

        final FragmentManager fragmentManager = getParentFragmentManager();
        // The tag check makes a repeated tap a no-op while a path dialog is already in the
        // manager. That includes one opened for the other side, since both sides share the tag.
        final DialogFragment prev = (DialogFragment) fragmentManager.findFragmentByTag("DialogFragmentFilePath");
        if (prev != null) {
            LOG.trace("already shown DialogFragmentFilePath dialog");
            return;
        }

        try {
            final FilePathDialogFragment.FilePathArgs args = new FilePathDialogFragment.FilePathArgs(isSos, fileRoot);
            DialogFragment newDialog = (DialogFragment) FilePathDialogFragment.newInstance(args);
            // show() commits its transaction asynchronously, so attaching the listener right after
            // it still comes before the user can press a dialog button.
            newDialog.show(fragmentManager, "DialogFragmentFilePath");
            ((FilePathDialogFragment) newDialog).setOnConfirmListener(filePathListener);
        } catch (IllegalStateException e) {
            // the dialog cannot be shown in the current state; ignore
        }
    }

    /**
     * Same guard and show sequence as the path dialog, with its own tag and no root directory.
     */
    private void showSizeLimitDialog(final boolean isSos) {
        final FragmentManager fragmentManager = getParentFragmentManager();
        final DialogFragment prev = (DialogFragment) fragmentManager.findFragmentByTag("DialogFragmentFileSizeLimit");

        if (prev != null) {
            LOG.trace("already shown DialogFragmentFileSizeLimit dialog");
            return;
        }

        try {
            final SizeLimitDialogFragment.SizeLimitArgs args = new SizeLimitDialogFragment.SizeLimitArgs(isSos);
            DialogFragment newDialog = (DialogFragment) SizeLimitDialogFragment.newInstance(args);
            newDialog.show(fragmentManager, "DialogFragmentFileSizeLimit");
            ((SizeLimitDialogFragment) newDialog).setOnConfirmListener(sizeLimitListener);
        } catch (IllegalStateException e) {
            // the dialog cannot be shown in the current state; ignore
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Saved before inflating because onCreate inflates again with the same key after switching
        // the shared preferences file.
        preferenceRootKey = rootKey;
        // This first inflation runs inside super.onCreate, before onCreate sets the account's
        // preferences file name.
        setPreferencesFromResource(R.xml.preference_session_recording, rootKey);
    }

    @Override
    public void onDestroyView() {
        // This runs before super.onDestroyView(), so getListView() is still non-null at this point when it can be.
        if (getListView() != null) {
            // Detaches the adapter so the list no longer holds the preference rows once the view
            // is torn down.
            getListView().setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.trace("");

        // The cast requires the host to be an AppCompatActivity.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_category_session_recording);
        }

        ((PolicyManager) PolicyManager.getInstance()).addObserver(policyObserver);
    }

    @Override
    public void onStop() {
        // Removes the observer added in onStart, so policy updates reach this fragment only while
        // it is started.
        super.onStop();
        ((PolicyManager) PolicyManager.getInstance()).deleteObserver(policyObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onCreatePreferences, which stores preferenceRootKey for the
        // reinflation below.
        super.onCreate(savedInstanceState);
        LOG.trace("");

        final AccountItem account = ((RemoteApp) getActivity().getApplication()).getAccount();
        // With no signed-in account there is no preferences file to bind. The app is sent back to
        // login, this activity closes, and recordingSettings stays null.
        if (account == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        recordingSettings = new UserPreferences(getActivity().getApplicationContext(), account);

        final PreferenceManager prefMgr = getPreferenceManager();
        // Points the manager at the account's file before reinflating, so each row reads and
        // writes that account's values. Reinflating is needed because the rows from the first
        // inflation were created before this name was set.
        prefMgr.setSharedPreferencesName(recordingSettings.getPrefsName());
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
        setPreferencesFromResource(R.xml.preference_session_recording, preferenceRootKey);

        final FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeatures();
        // Each flag decides whether its group is shown and whether that group's rows are wired
        // below.
        final boolean hasSosFeature = featureManager.hasSupportTeamPermission(33);
        final boolean hasBusinessFeature = featureManager.checkTeamPermission("business_team", 32, false);

        final SecurityPolicy.StorageConfig stbPolicy;
        final SecurityPolicy.StorageConfig sosPolicy;
        // A missing device policy leaves both configs null, which puts both groups in
        // user-editable mode.
        DevicePolicy devPolicy = PolicyManager.getInstance().getPolicy();
        if (devPolicy != null) {
            stbPolicy = devPolicy.getSessionRecordingStorage();
        } else {
            stbPolicy = null;
        }

        if (devPolicy != null) {
            sosPolicy = devPolicy.getSosSessionRecordingStorage();
        } else {
            sosPolicy = null;
        }

        // Visibility is set first; only the groups whose flag is true get listeners and values
        // below.
        setVisibleRecursive(getPreferenceScreen().findPreference(getString(R.string.prefs_category_business_team)), hasBusinessFeature);
        setVisibleRecursive(getPreferenceScreen().findPreference(getString(R.string.prefs_category_sos_team)), hasSosFeature);

        if (hasBusinessFeature) {
            final SwitchPreference stbAutoStart = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_stb_auto_start));
            final WidgetPreference stbPath = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_stb_path));
            final WidgetPreference stbSizeLimit = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_stb_size_limit));
            final Preference stbForceLock = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_stb_locked));

            // Click listeners are attached in both branches. A row disabled by policy does not
            // react to clicks, so its dialog opens only while the row is enabled.
            stbPath.setOnPreferenceClickListener(pref -> onStbPathClicked(pref));
            stbSizeLimit.setOnPreferenceClickListener(pref -> onStbSizeLimitClicked(pref));

            if (stbPolicy != null) {
                // With the listener removed, nothing persists auto-start while the policy forces
                // it on and the switch is disabled.
                stbAutoStart.setOnPreferenceChangeListener(null);
                stbAutoStart.setChecked(true);
                stbAutoStart.setEnabled(false);

                // A policy without a size cap stores 0. E.g. maxSizeMb 500 stores 500, and the
                // stored value is what the row shows at the end of this block.
                int limit = (stbPolicy.maxSizeMb == null) ? 0 : stbPolicy.maxSizeMb.intValue();
                recordingSettings.setRecordingSizeLimit(false, limit);
                stbSizeLimit.setEnabled(false);
                stbForceLock.setVisible(true);

                // Null path: the stored path is kept. Empty path: falls back to the folder
                // "Galsario". Otherwise the policy path is stored.
                if (stbPolicy.storagePath == null) {
                    stbPath.setEnabled(true);
                } else if (stbPolicy.storagePath.length() == 0) {
                    recordingSettings.setRecordingPath(false, "Galsario");
                    stbPath.setEnabled(false);
                } else {
                    recordingSettings.setRecordingPath(false, stbPolicy.storagePath);
                    stbPath.setEnabled(false);
                }
            } else {
                stbAutoStart.setEnabled(true);
                stbSizeLimit.setEnabled(true);
                stbPath.setEnabled(true);
                stbForceLock.setVisible(false);

                // In editable mode the switch shows the stored choice, and later toggles are saved
                // through onStbAutoStartChanged.
                boolean autoStart = recordingSettings.isAutoRecordingLast(false);
                stbAutoStart.setChecked(autoStart);

                stbAutoStart.setOnPreferenceChangeListener((pref, newValue) -> onStbAutoStartChanged(pref, newValue));
            }

            // The summary is read back from storage after any policy write, so it shows the forced
            // path when one was set.
            String fileRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            stbPath.setSummary(fileRoot + "/" + recordingSettings.getRecordingPath(false));

            // Also read back from storage, so a locked row shows the policy limit and an open row
            // shows the user's value.
            int limit = recordingSettings.getRecordingSizeLimit(false);
            stbSizeLimit.setStatus(String.valueOf(limit));
        }

        // Mirrors the business block with the SOS keys and true as the side flag.
        if (hasSosFeature) {
            final SwitchPreference sosAutoStart = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_sos_auto_start));
            final WidgetPreference sosPath = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_sos_path));
            final WidgetPreference sosSizeLimit = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_sos_size_limit));
            final Preference sosForceLock = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_sos_locked));

            sosPath.setOnPreferenceClickListener(pref -> onSosPathClicked(pref));
            sosSizeLimit.setOnPreferenceClickListener(pref -> onSosSizeLimitClicked(pref));

            if (sosPolicy != null) {
                sosAutoStart.setChecked(true);
                sosAutoStart.setEnabled(false);

                // Same mapping as the business side: a null cap stores 0, any other value is
                // stored as its int.
                int limit = (sosPolicy.maxSizeMb == null) ? 0 : sosPolicy.maxSizeMb.intValue();
                recordingSettings.setRecordingSizeLimit(true, limit);
                sosSizeLimit.setEnabled(false);
                sosForceLock.setVisible(true);

                if (sosPolicy.storagePath == null) {
                    sosPath.setEnabled(true);
                } else if (sosPolicy.storagePath.length() == 0) {
                    recordingSettings.setRecordingPath(true, "Galsario");
                    sosPath.setEnabled(false);
                } else {
                    recordingSettings.setRecordingPath(true, sosPolicy.storagePath);
                    sosPath.setEnabled(false);
                }
            } else {
                sosAutoStart.setEnabled(true);
                sosSizeLimit.setEnabled(true);
                sosPath.setEnabled(true);
                sosForceLock.setVisible(false);

                boolean autoStart = recordingSettings.isAutoRecordingLast(true);
                sosAutoStart.setChecked(autoStart);

                sosAutoStart.setOnPreferenceChangeListener((pref, newValue) -> onSosAutoStartChanged(pref, newValue));
            }

            String fileRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            sosPath.setSummary(fileRoot + "/" + recordingSettings.getRecordingPath(true));

            int limit = recordingSettings.getRecordingSizeLimit(true);
            sosSizeLimit.setStatus(String.valueOf(limit));
        }
        
        // Runs last, so the reattached listeners find recordingSettings built and the rows already
        // set up.
        restoreDialogListeners(savedInstanceState);
    }

    /**
     * Reacts only when PolicyManager sends a SecurityPolicy; other observables or payloads are
     * ignored.
     */
    private final Observer policyObserver = new Observer() {
        @Override
        public void update(Observable observable, final Object obj) {
            if (observable instanceof PolicyManager && obj instanceof SecurityPolicy) {
                // With getActivity() null there is nothing to post to, so the update is dropped.
                if (getActivity() == null) {
                    return;
                }

                // Preference widgets are changed, so the work is posted to the UI thread;
                // runOnUiThread runs it at once if the caller is already there.
                getActivity().runOnUiThread(() -> applyPolicy(obj));
            }
        }

        // Repeats onCreate's setup from a live SecurityPolicy instead of the stored DevicePolicy,
        // rereading the feature flags on each call so that visibility follows the current
        // features. Click listeners attached in onCreate stay in place; only the auto-start change
        // listeners are replaced.
        private void applyPolicy(Object obj) {
            SecurityPolicy policy = (SecurityPolicy) obj;

            final FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeatures();
            final boolean hasSos = featureManager.hasSupportTeamPermission(33);
            final boolean hasBusiness = featureManager.checkTeamPermission("business_team", 32, false);

            // A null config for a side switches that side back to user-editable mode and restores
            // the stored auto-start choice.
            final SecurityPolicy.StorageConfig stbPolicy = policy.forceSessionRecording;
            final SecurityPolicy.StorageConfig sosPolicy = policy.sosForceSessionRecording;

            setVisibleRecursive(getPreferenceScreen().findPreference(getString(R.string.prefs_category_business_team)), hasBusiness);
            setVisibleRecursive(getPreferenceScreen().findPreference(getString(R.string.prefs_category_sos_team)), hasSos);

            if (hasBusiness) {
                final SwitchPreference stbAutoStart = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_stb_auto_start));
                final Preference stbPath = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_stb_path));
                final WidgetPreference stbSizeLimit = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_stb_size_limit));
                final Preference stbForceLock = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_stb_locked));

                if (stbPolicy != null) {
                    // Removed for the same reason as in onCreate: the switch is forced on and
                    // disabled while the policy holds.
                    stbAutoStart.setOnPreferenceChangeListener(null);
                    stbAutoStart.setChecked(true);
                    stbAutoStart.setEnabled(false);

                    // E.g. a null maxSizeMb stores 0 and the row status becomes "0".
                    int limit = (stbPolicy.maxSizeMb == null) ? 0 : stbPolicy.maxSizeMb.intValue();
                    recordingSettings.setRecordingSizeLimit(false, limit);
                    stbSizeLimit.setEnabled(false);
                    stbForceLock.setVisible(true);

                    // Null keeps the stored path, empty falls back to "Galsario", anything else
                    // is stored as is.
                    if (stbPolicy.storagePath == null) {
                        stbPath.setEnabled(true);
                    } else if (stbPolicy.storagePath.length() == 0) {
                        recordingSettings.setRecordingPath(false, "Galsario");
                        stbPath.setEnabled(false);
                    } else {
                        recordingSettings.setRecordingPath(false, stbPolicy.storagePath);
                        stbPath.setEnabled(false);
                    }
                } else {
                    stbAutoStart.setEnabled(true);
                    stbSizeLimit.setEnabled(true);
                    stbPath.setEnabled(true);
                    stbForceLock.setVisible(false);

                    boolean autoStart = recordingSettings.isAutoRecordingLast(false);
                    stbAutoStart.setChecked(autoStart);

                    // Uses the observer's own handler, which writes the same business slot as
                    // onStbAutoStartChanged.
                    stbAutoStart.setOnPreferenceChangeListener((pref, newValue) -> onBusinessAutoStartChanged(pref, newValue));
                }

                // Reread after any policy write, as in onCreate.
                String fileRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                stbPath.setSummary(fileRoot + "/" + recordingSettings.getRecordingPath(false));

                int limit = recordingSettings.getRecordingSizeLimit(false);
                stbSizeLimit.setStatus(String.valueOf(limit));
            }

            // SOS mirror of the business block above, with true as the side flag.
            if (hasSos) {
                final SwitchPreference sosAutoStart = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_sos_auto_start));
                final Preference sosPath = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_sos_path));
                final WidgetPreference sosSizeLimit = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_sos_size_limit));
                final Preference sosForceLock = getPreferenceScreen().findPreference(getString(R.string.prefs_category_recording_sos_locked));

                if (sosPolicy != null) {
                    sosAutoStart.setChecked(true);
                    sosAutoStart.setEnabled(false);

                    int limit = (sosPolicy.maxSizeMb == null) ? 0 : sosPolicy.maxSizeMb.intValue();
                    recordingSettings.setRecordingSizeLimit(true, limit);
                    sosSizeLimit.setEnabled(false);
                    sosForceLock.setVisible(true);

                    if (sosPolicy.storagePath == null) {
                        sosPath.setEnabled(true);
                    } else if (sosPolicy.storagePath.length() == 0) {
                        recordingSettings.setRecordingPath(true, "Galsario");
                        sosPath.setEnabled(false);
                    } else {
                        recordingSettings.setRecordingPath(true, sosPolicy.storagePath);
                        sosPath.setEnabled(false);
                    }
                } else {
                    sosAutoStart.setEnabled(true);
                    sosSizeLimit.setEnabled(true);
                    sosPath.setEnabled(true);
                    sosForceLock.setVisible(false);

                    boolean autoStart = recordingSettings.isAutoRecordingLast(true);
                    sosAutoStart.setChecked(autoStart);

                    // Resolves to the observer's own SOS handler, which shadows the fragment
                    // method of the same name and writes the same slot.
                    sosAutoStart.setOnPreferenceChangeListener((pref, newValue) -> onSosAutoStartChanged(pref, newValue));
                }

                String fileRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                sosPath.setSummary(fileRoot + "/" + recordingSettings.getRecordingPath(true));

                int limit = recordingSettings.getRecordingSizeLimit(true);
                sosSizeLimit.setStatus(String.valueOf(limit));
            }
        }

        // Inner copy of the business handler for the lambdas built in applyPolicy; returning true
        // lets the switch keep the new value.
        private boolean onBusinessAutoStartChanged(Preference preference, Object newValue) {
            boolean autoStart = (boolean) newValue;
            recordingSettings.setAutoRecordingLast(false, autoStart);
            return true;
        }

        // Inner copy of the SOS handler; it passes true, so the choice is saved in the SOS slot.
        private boolean onSosAutoStartChanged(Preference preference, Object newValue) {
            boolean autoStart = (boolean) newValue;
            recordingSettings.setAutoRecordingLast(true, autoStart);
            return true;
        }
    };
}
