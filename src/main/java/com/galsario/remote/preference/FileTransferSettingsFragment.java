/*
 * Shows the file-transfer settings screen, built from the preference_file XML, and sends changes
 * of the background timeout to the client service while that service is bound. Binding starts in
 * onStart and ends in onStop. The callbacks of serviceConnection keep clientService set only while
 * the service is bound, and the timeout listener reads that field on each change. onCreate also
 * opens a support action mode whose callback holds the fragment weakly; when the mode ends, the
 * screen reports RESULT_OK to its target fragment and pops itself off the back stack. If no
 * account is signed in, onCreate instead sends the user to login and finishes the activity.
 */
package com.galsario.remote.preference;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.widget.WidgetListPreference;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.service.ClientServiceApi;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferSettingsFragment extends PreferenceFragmentCompat {
    private final static Logger LOG = LoggerFactory
            .getLogger("ST-Remote");
    public final static String SETTINGS_TAG = "SETTING";
    /**
     * Request code passed to the target fragment's onActivityResult when the action mode ends.
     */
    public static final int REQUEST_CODE_FILE_TRANSFER = 100;
    private AppPreferences2 appSettings;

    /**
     * Non-null only between onServiceBound and onServiceUnbound or onServiceUnbinding; the timeout
     * listener checks it before each call.
     */
    private ClientServiceApi clientService;
    /**
     * Set by ActionModeCallback.onCreateActionMode once the mode has been created.
     */
    private ActionMode actionMode;

    public static FileTransferSettingsFragment newInstance() {
        return new FileTransferSettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_file, rootKey);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds again on every start; onStop undoes it.
        serviceConnection.bindService(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The catch lets onStop finish if unbinding throws IllegalArgumentException.
        try {
            serviceConnection.unbindService(getContext());
        } catch (IllegalArgumentException ex) {
            LOG.warn("Exception:\n", ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback holds the fragment only through a WeakReference, so the running action mode
        // does not keep the fragment alive.
        ActionModeCallback actionModeCallback = new ActionModeCallback(this);
        ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        appSettings = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();

        // With no signed-in account, the app restarts to login with auto login and the activity
        // finishes. The return skips the preference wiring below.
        if (((RemoteApp) getActivity().getApplication()).getLoginClient().getAccount() == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        // findPreference returns null when the screen has no preference with this key; the
        // listener is then never installed.
        WidgetListPreference toggle = (WidgetListPreference) getPreferenceScreen().findPreference("SP_KEY_RUN_BACKGROUND_FILE");
        if (toggle != null) {
            // Seeds the list with the value stored in the app settings, not with the preference's
            // own persisted value.
            toggle.setValue(appSettings.getRunInBackgroundFile());
            toggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    LOG.trace("key:{} value:{}", preference.getKey(), newValue);
                    if (clientService != null) {
                        try {
                            // List entries arrive as strings, so "30" becomes 30. A non-numeric or
                            // non-String value throws, and the catch below logs it.
                            int timeout = Integer.parseInt((String) newValue);
                            clientService.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT_FILE, timeout);
                        } catch (Exception ex) {
                            LOG.error("ParseInt background filetransfer timeout exception:\n", ex);
                        }
                    }
                    // Returning true lets the preference keep the new value even when the service
                    // is unbound or the call failed, so the shown value and the service can
                    // differ.
                    return true;
                }
            });
        }
    }

    /**
     * Created with the fragment, so it already exists when onStart first binds.
     */
    private final FileTransferServiceConnection serviceConnection = new FileTransferServiceConnection();

    private class FileTransferServiceConnection extends com.galsario.remote.service.ClientServiceConnection {
        @Override
        public void onServiceBound(ClientServiceApi serviceApi) {
            LOG.trace("");
            clientService = serviceApi;
        }

        @Override
        public void onServiceUnbound(ClientServiceApi serviceApi) {
            clientService = null;
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi serviceApi) {
            clientService = null;
        }
    }

    /**
     * Static, with a weak reference, so the action mode does not hold the fragment after it is
     * gone.
     */
    private static class ActionModeCallback implements ActionMode.Callback {
        private final WeakReference<FileTransferSettingsFragment> fragmentRef;

        public ActionModeCallback(FileTransferSettingsFragment fileTransferFragment) {
            this.fragmentRef = new WeakReference<FileTransferSettingsFragment>(fileTransferFragment);
        }

        /**
         * When the action mode ends, reports RESULT_OK with REQUEST_CODE_FILE_TRANSFER to getTargetFragment() if
         * set, then calls getFragmentManager().popBackStackImmediate(). Any exception is logged. Nothing happens once the fragment
         * has been collected.
         */
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            final FileTransferSettingsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                try {
                    if (fragment.getTargetFragment() != null) {
                        fragment.getTargetFragment().onActivityResult(REQUEST_CODE_FILE_TRANSFER, Activity.RESULT_OK, null);
                    }

                    fragment.getFragmentManager().popBackStackImmediate();
                } catch (Exception ex) {
                    LOG.error("onDestroyActionMode remove fragment exception:\n", ex);
                }
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            final FileTransferSettingsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.actionMode = actionMode;
                actionMode.setTitle(R.string.settings_header_setting);
            }
            // Returning true lets the action mode start; false would abort it.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // No menu items are added, so no click is handled here.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }
    }

}
