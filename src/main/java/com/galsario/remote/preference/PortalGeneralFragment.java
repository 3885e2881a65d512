/*
 * Settings screen fragment that inflates the portal preferences from XML and wires each entry in
 * onCreate: navigation to the about screen, the root logging level, proxy bypass, dev backend,
 * certificate, server timeout and display mode. onStart sets the action bar title and shows or
 * hides the development category from the stored settings. settings is assigned in onCreate and
 * read in onStart, so it relies on onCreate running first. A proxy bypass change is pushed to
 * several network components at once. Display mode choices other than "2" go through a
 * confirmation dialog that restarts the app to login.
 */
package com.galsario.remote.preference;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import com.galsario.fulong.tracking.FulongTracker;
import com.galsario.http.HttpClient;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.login.FulongContext;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.lookup.LookupHttpConfig;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.dialog.FulongTimeLimitDialogFragment;
import com.galsario.remote.preference.widget.WidgetListPreference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalGeneralFragment extends PreferenceFragmentCompat {
    private final Logger logger = LoggerFactory.getLogger("ST-Main");
    public static final String FRAGMENT_TAG = "FragmentPortalGeneral";

    /**
     * Assigned in onCreate; onStart and onBypassProxyChanged dereference it.
     */
    private AppPreferences2 settings;
    private LoginService loginManager;
    private static final String DARK_MODE_DIALOG_TAG = "DARK_MODE_DIALOG";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Called from super.onCreate, so the preference screen already exists when onCreate looks
        // entries up.
        setPreferencesFromResource(R.xml.preference_portal_settings, rootKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the list's adapter before the view is torn down, so the list no longer holds it.
        if (getListView() != null) {
            getListView().setAdapter(null);
        }
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set Action Bar title
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_setting);
        }

        PreferenceGroup group = getPreferenceScreen();
        // Applied on every start, so the category and all its children follow the current
        // development flag.
        final Preference developer = group.findPreference(getString(R.string.pref_key_category_development));
        setVisibleRecursive(developer, settings.isDevelopmentEnabled());
        // When development is enabled, the dev backend entry and its children are also made
        // visible, wherever that entry sits in the screen.
        if (settings.isDevelopmentEnabled()) {
            final Preference dev_backend = group.findPreference(getString(R.string.prefs_key_dev_backend));
            setVisibleRecursive(dev_backend, true);
        }
    }

    /**
     * Sets visibility depth-first on the target and every descendant group member; target must not
     * be null.
     */
    private static void setVisibleRecursive(Preference target, boolean visible) {
        target.setVisible(visible);
        if (target instanceof PreferenceGroup) {
            final PreferenceGroup group = (PreferenceGroup) target;
            for (int i = 0, size = group.getPreferenceCount(); i < size; i++) {
                setVisibleRecursive(group.getPreference(i), visible);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it inflates the screen that the lookups below use.
        super.onCreate(savedInstanceState);
        loginManager = ((RemoteApp) getActivity().getApplication()).getLoginClient();
        PreferenceGroup group = getPreferenceScreen();
        final Preference pref_about = group.findPreference(getString(R.string.pref_key_about));
        // Replaces the preference_content container and adds the transaction to the back stack, so
        // Back returns to this screen.
        pref_about.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // launch about fragment
                        getFragmentManager().beginTransaction()
                                .replace(R.id.preference_content, new FragmentAbout())
                                .addToBackStack(null)
                                .commit();
                        return true;
                    }
                });

        settings = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();

        {
            final SwitchPreferenceCompat developer_mode = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.prefs_key_debug_mode));
            // Initial state comes from settings; the listener only changes the logback root level
            // and returns true so the framework saves the new value.
            developer_mode.setChecked(settings.getDebugMode());
            developer_mode.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            logger.trace("KEY_ENABLE_DEBUG newValue:" + newValue);
                            Boolean enable = (Boolean) newValue;
                            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
                            ch.qos.logback.classic.Logger rootLogger = lc.getLogger("ROOT");
                            // DEBUG when on, INFO when off; the cast above requires slf4j to be
                            // backed by logback.
                            rootLogger.setLevel(enable ? Level.DEBUG : Level.INFO);
                            return true;
                        }
                    });
        }

        {
            final SwitchPreferenceCompat bypass_proxy = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.pref_key_bypass_proxy));
            // The switch means bypass, the stored flag means proxy enabled, so values are
            // inverted: proxy enabled true shows the switch off.
            bypass_proxy.setChecked(!settings.getProxyEnabled());
            bypass_proxy.setOnPreferenceChangeListener(this::onBypassProxyChanged);
        }

        {
            // Turning dev backend on or off sets auto-login to the same value, restarts to login
            // with logout and finishes this activity; any exception is ignored and the change is
            // still accepted.
            final SwitchPreferenceCompat dev_backend = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.prefs_key_dev_backend));
            dev_backend.setChecked(settings.isDevBackend());
            dev_backend.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            logger.trace("KEY_ENABLE_DEV_BACKEND newValue:" + newValue);
                            final Boolean enable = (Boolean) newValue;
                            try {
                                loginManager.setAutoLogin(enable);
                                ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT);
                                getActivity().finish();
                            } catch (Exception e) {
                                // ignore
                            }
                            return true;
                        }
                    });
        }

        {
            final SwitchPreferenceCompat allow_ignore_untrusted_cert = (SwitchPreferenceCompat) group.findPreference(getString(R.string.pref_key_allow_ignore_untrusted_certificate));
            // Only the initial state is set from settings; no change listener is attached here.
            allow_ignore_untrusted_cert.setChecked(settings.getAllowIgnoreUntrustedCertificate());
        }

        {
            // Cast to PreferenceScreen and used only as a clickable entry that opens the time
            // limit dialog.
            final PreferenceScreen fun = (PreferenceScreen) group.findPreference(getString(R.string.pref_key_get_server_timeout));
            fun.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            showFulongTimeLimitDialog();
                            return true;
                        }
                    });
        }

        {
            // The display mode block runs only when the title entry exists in the inflated screen.
            final Preference pref = getPreferenceScreen().findPreference(getString(R.string.prefs_display_mode_title));
            if (pref != null){
                final WidgetListPreference pref_display_mode = (WidgetListPreference)getPreferenceScreen().findPreference(getString(R.string.prefs_display_mode));
                // Below Q a shorter entries array is used for the list.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    pref_display_mode.setEntries(R.array.entry_display_mode_low);
                }
                pref_display_mode.setOnPreferenceChangeListener(
                        new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                                final String selected = (String) newValue;
                                // The listener runs before the new value is saved, so getValue
                                // still returns the old one. Example: current "0", picking "1"
                                // opens the dialog with defValue "0" and newValue "1".
                                switch (selected){
                                    case "2":
                                        // "2" is applied at once, without a dialog, only when the
                                        // current night bits are explicitly NO or YES; it stores
                                        // the third entry value and switches to follow-system.
                                        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
                                        || (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                                            if(getActivity() == null)
                                                break;
                                            RemoteApp app = (RemoteApp) getActivity().getApplicationContext();
                                            AppPreferences2 prefs = app.getAppPrefs();
                                            String[] entryValues = getResources().getStringArray(R.array.entryvalues_display_mode);
                                            prefs.setDisplayMode(entryValues[2]);
                                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                        }
                                        break;
                                    default:
                                        showDarkModeDialog(((WidgetListPreference) preference).getValue(), selected);
                                        break;
                                }
                                // Returning true saves the chosen value immediately; a later
                                // cancel in the dialog writes the old value back.
                                return true;
                            }
                        });
            }
        }
    }


    /**
     * Inverts the bypass flag into proxy enabled, then sends the same state to each network
     * component. Example: bypass true stores proxy disabled, uses null credentials and turns the
     * proxy off everywhere; bypass false loads the username and password from the credential
     * store.
     */
    private boolean onBypassProxyChanged(Preference preference, Object newValue) {
        final Boolean bypass = (Boolean) newValue;
        settings.setProxyEnabled(!bypass);

        final String proxy_user = bypass ? null : settings.getCredentialStore().getProxyAuthUsername();
        final String proxy_password = bypass ? null : settings.getCredentialStore().getProxyAuthPassword();

        FulongContext.init(null).setProxyAuth(!bypass);
        FulongContext.init(null).setProxyCredentials(proxy_user, proxy_password);

        FulongTracker.getInstance().setCredentials(!bypass, proxy_user, proxy_password);

        final HttpClient httpClient = ((RemoteApp) getContext().getApplicationContext()).getHttpClient();
        // Rebuilds the client from a copy of its current config with only the proxy fields
        // changed, then reinitialises it.
        httpClient.init(httpClient.getConfig().toBuilder().enableProxy(!bypass).proxy(proxy_user, proxy_password).build());
        LookupHttpConfig.getInstance().setProxy(!bypass, proxy_user, proxy_password);

        // Returning true lets the framework save the switch value itself.
        return true;
    }

    /**
     * Not cancelable, so the user must pick OK or Cancel, and the list value is either applied or
     * restored. The tag check prevents a second copy.
     */
    private void showDarkModeDialog(String defValue, String newValue) {
        final FragmentManager fm = getParentFragmentManager();

        final DialogFragment alreadyFragment = (DialogFragment) fm.findFragmentByTag(DARK_MODE_DIALOG_TAG);
        if (alreadyFragment != null) {
            logger.trace("already shown showDarkModeDialog dialog");
            return;
        }
        DialogFragment fragment =
                new MessageDialogFragment.Builder()
                        .setCancelable(false)
                        .setTitle(getString(R.string.display_mode_title))
                        .setMessage(getString(R.string.display_mode_dialog_msg))
                        .setNegativeButton(
                                getString(R.string.cancel_button),
                                (dialog, which) -> onDisplayModeCancel(defValue , dialog, which))
                        .setPositiveButton(
                                getString(R.string.ok_button),
                                (dialog, which) -> onDisplayModeConfirm(newValue, dialog, which))
                        .build();
        fragment.show(fm, DARK_MODE_DIALOG_TAG);
    }

    /**
     * Puts the previous value back; setValue also persists it, which undoes the value saved when
     * the change was accepted.
     */
    private void onDisplayModeCancel(String defValue, DialogInterface dialog, int which) {
        WidgetListPreference pref = (WidgetListPreference)getPreferenceScreen().findPreference(getString(R.string.prefs_display_mode));
        if (pref != null) {
            pref.setValue(defValue);
        }
    }

    /**
     * "1" forces night mode and "0" forces day mode, each followed by a restart to login with auto
     * login; any other value does nothing here.
     */
    private void onDisplayModeConfirm(String newValue, DialogInterface dialog, int which) {
        switch (newValue){
            case "1":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                ((RemoteApp) getContext().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                break;
            case "0":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                ((RemoteApp) getContext().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                break;
        }
    }

    /**
     * The tag check keeps repeated clicks from opening a second dialog; a failure to show is only
     * logged.
     */
    private void showFulongTimeLimitDialog() {
        final FragmentManager fm = getParentFragmentManager();
        final DialogFragment alreadyFragment = (DialogFragment) fm.findFragmentByTag("DialogFragmentFulongTimeLimit");
        if (alreadyFragment != null) {
            logger.trace("already shown DialogFragmentFulongTimeLimit dialog");
            return;
        }

        try {
            final DialogFragment fragment = new FulongTimeLimitDialogFragment();
            fragment.show(fm, "DialogFragmentFulongTimeLimit");
        } catch (Exception e) {
            logger.error("showFulongTimeDialog error\n", e);
        }
    }
}
