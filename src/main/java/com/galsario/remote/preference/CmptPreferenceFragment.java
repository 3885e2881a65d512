/*
 * Shows the settings screen from R.xml.preference_cmpt inside a support action mode, with one
 * wired preference: a background-timeout list whose changes are sent to the client service as
 * OPT_BACKGROUND_TIMEOUT_CMPT. The service is bound in onStart and unbound in onStop, and the
 * connection callbacks keep the service field set only while it is bound. Closing the action mode
 * notifies the target fragment with RESULT_OK and pops this fragment off the back stack.
 */
package com.galsario.remote.preference;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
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
import com.galsario.remote.service.ClientServiceConnection;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmptPreferenceFragment extends PreferenceFragmentCompat
{
    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");
    private AppPreferences2 settings;
    public static final String CMPT_PREFERENCE_TAG = "CMPT_PREFERENCE_SETTING";
    /**
     * Passed as the request code when the target fragment is notified in onDestroyActionMode.
     */
    public static final int RESULT_CODE = 100;

    private CmptActionModeCallback actionModeCallback;
    private ActionMode actionMode;

    /**
     * Unlike the chat screen, arguments are optional and stored as given; this class never reads
     * them.
     */
    public static CmptPreferenceFragment newInstance(@Nullable Bundle bundle) {
        CmptPreferenceFragment fragment = new CmptPreferenceFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s)
    {
        setPreferencesFromResource(R.xml.preference_cmpt, s);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the unbind in onStop; service stays null until onServiceBound is called, so
        // early preference changes skip the service.
        serviceConnection.bindService(getContext());
    }

    private final CmptServiceConnection serviceConnection = new CmptServiceConnection();

    /**
     * Written only by CmptServiceConnection, and null whenever the service is not bound.
     */
    private ClientServiceApi service = null;

    private class CmptServiceConnection extends ClientServiceConnection
    {
        @Override
        public void onServiceBound(ClientServiceApi serviceApi)
        {
            LOG.trace("");
            service = serviceApi;
        }

        @Override
        public void onServiceUnbound(ClientServiceApi serviceApi)
        {
            service = null;
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi serviceApi)
        {
            service = null;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        try
        {
            // An IllegalArgumentException from unbinding is logged so onStop completes.
            serviceConnection.unbindService(getContext());
        } catch (IllegalArgumentException e)
        {
            LOG.warn("Exception:\n", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The action mode supplies the title and the exit path; destroying it closes this
        // fragment.
        actionModeCallback = new CmptActionModeCallback(this);
        ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        settings = RemoteApp.class.cast(getContext().getApplicationContext()).getAppPrefs();
        // With no account, the app restarts to login, the activity finishes, and the method
        // returns before any preference is wired.
        if (RemoteApp.class.cast(getActivity().getApplication()).getAccount() == null)
        {
            RemoteApp.class.cast(getActivity().getApplicationContext())
                    .restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        WidgetListPreference prefBackgroundTimeoutSec = (WidgetListPreference) getPreferenceScreen().findPreference("SP_KEY_RUN_BACKGROUND_CMPT");
        if (prefBackgroundTimeoutSec != null)
        {
            // Seeded from AppPreferences2 before the listener is attached, so the initial value is
            // not sent to the service.
            prefBackgroundTimeoutSec.setValue(settings.getRunInBackgroundCmpt());
            prefBackgroundTimeoutSec.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    LOG.trace("key:{} value:{}", preference.getKey(), newValue);
                    if (service != null)
                    {
                        try
                        {
                            // List values are strings, so "120" would be sent as 120; parse or
                            // service failures are logged and the value is still accepted.
                            service.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT_CMPT,
                                    Integer.parseInt((String) newValue));
                        } catch (Exception e)
                        {
                            LOG.error("ParseInt background off-session chat timeout exception:\n",
                                    e);
                        }
                    }
                    // Returning true lets the preference persist the new value whether or not the
                    // service received it.
                    return true;
                }
            });
        }
    }

    /**
     * Holds the fragment weakly so the action mode does not keep it alive; each callback skips its
     * work once the reference is cleared.
     */
    private static class CmptActionModeCallback implements ActionMode.Callback
    {
        private final WeakReference<CmptPreferenceFragment> fragmentRef;

        public CmptActionModeCallback(CmptPreferenceFragment preferenceCmdFrag)
        {
            this.fragmentRef = new WeakReference<>(preferenceCmdFrag);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            final CmptPreferenceFragment preferenceCmptFrag = fragmentRef.get();
            if (preferenceCmptFrag != null)
            {
                preferenceCmptFrag.actionMode = mode;
                mode.setTitle(R.string.settings_header_setting);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // No menu items exist, so nothing is refreshed or handled.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            final CmptPreferenceFragment preferenceCmptFrag = fragmentRef.get();
            if (preferenceCmptFrag != null)
            {
                try
                {
                    // Report back to the target fragment, then leave this screen
                    if (preferenceCmptFrag.getTargetFragment() != null)
                    {
                        preferenceCmptFrag.getTargetFragment().onActivityResult(RESULT_CODE, Activity.RESULT_OK, null);
                    }
                    // Pops synchronously; failures such as popping after state was saved are
                    // logged, not thrown.
                    preferenceCmptFrag.getFragmentManager().popBackStackImmediate();
                } catch (Exception e)
                {
                    LOG.error("onDestroyActionMode remove fragment exception:\n", e);
                }
            }
        }
    }
}
