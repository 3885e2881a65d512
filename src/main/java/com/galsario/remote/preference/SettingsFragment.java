/*
 * Builds and wires the main settings screen. onCreate gets the logged-in account from the app's
 * login client, then finds each preference by its string-resource key, seeds it from
 * AppPreferences2 and attaches click or change listeners. Most clicks replace the
 * preference_content container with a child fragment and push it on the back stack. Dialogs go
 * through the parent fragment manager under fixed tags, so a second tap finds the one already
 * showing and returns. If there is no account, onCreate sends the app back to login and finishes
 * the activity before any preference is touched. onStart and onResume refresh visibility and the
 * notification switch each time the screen comes back.
 */
package com.galsario.remote.preference;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.tracking.FulongTracker;
import com.galsario.http.HttpClient;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.AccountItem;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.login.FulongContext;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.policy.FlavorRegistry;
import com.galsario.remote.policy.FullFlavor;
import com.galsario.remote.preference.dialog.FulongTimeLimitDialogFragment;
import com.galsario.remote.preference.dialog.QuicTimeLimitDialogFragment;
import com.galsario.remote.preference.widget.InterceptSwitchPreference;
import com.galsario.remote.preference.widget.WidgetListPreference;
import com.galsario.remote.preference.widget.WidgetPreference;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.TaskResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Intent-extra key read in onCreate; its int value picks the child page to open right away,
     * and PREFS_CODE_NONE is the default when the extra is absent.
     */
    public static final String PREFS_CODE_ARG_KEY = "ARG_KEY_PREFS_CODE";
    /**
     * These codes are also the request codes passed to setTargetFragment; onActivityResult
     * finishes the host activity for ACCOUNT, ABOUT or HELP.
     */
    public static final int PREFS_CODE_NONE    = 0;
    public static final int PREFS_CODE_ACCOUNT = 1;
    public static final int PREFS_CODE_ABOUT   = 2;
    public static final int PREFS_CODE_HELP    = 3;

    /**
     * Marker annotation with SOURCE retention, so it cannot be read through reflection at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedMarker {}

    private static final Logger LOGGER                  = LoggerFactory.getLogger("ST-Remote");
    /**
     * Tag under which the display-mode confirmation dialog is added, so showDarkModeDialog can
     * find one already showing and not stack a second.
     */
    private static final String darkModeDialogTag       = "DARK_MODE_DIALOG";

    /**
     * Assigned in onCreate from the application object and read by onStart and by the change
     * listeners.
     */
    private AppPreferences2  prefs;
    private LoginService loginManager;
    private AccountItem account;
    /**
     * Created only when an account exists; onCreate binds it to the fingerprint switch.
     */
    private FingerprintPreferenceController fingerprintHelper;

    /**
     * Cleared in onDestroyView so the fragment keeps no reference to a preference belonging to a
     * view that is gone.
     */
    private WidgetPreference accountPreference;

    @Override
    public void onCreatePreferences(final Bundle savedInstance, final String rootKey) {
        // PreferenceFragmentCompat calls this from its own onCreate, so the screen inflated here
        // is ready once super.onCreate returns in onCreate below.
        setPreferencesFromResource(R.xml.preference_settings, rootKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.trace("");
    }

    @Override
    public void onDestroyView() {
        // The list's adapter is detached before super.onDestroyView, so the list stops holding the
        // bound preference views.
        accountPreference = null;
        if (getListView() != null) {
            getListView().setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the notification switch in case the user changed it in the system settings.
        SwitchPreferenceCompat notification = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.pref_key_notification));
        // Only a visible switch is synced; its checked state mirrors the system's notification
        // permission rather than a stored preference.
        if (notification != null && notification.isVisible()) {
            boolean isEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
            notification.setChecked(isEnabled);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        LOGGER.trace("");
        // development options are shown only when enabled
        setVisibleRecursive(getPreferenceScreen()
                .findPreference(getString(R.string.prefs_category_development)), prefs.isDevelopmentEnabled());

        // With development on, the dev-backend switch is also forced visible, which covers it
        // whether or not it sits inside the development category; with development off the whole
        // category and all its children are hidden.
        if (prefs.isDevelopmentEnabled()) {
            setVisibleRecursive(getPreferenceScreen()
                    .findPreference(getString(R.string.prefs_key_dev_backend)), true);
        }

        // The cast assumes the host is an AppCompatActivity; the title is set only when that
        // activity has an action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null)
            actionBar.setTitle(R.string.settings_header_setting);
    }

    @Override
    public void onStop() {
        super.onStop();
        LOGGER.trace("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.trace("requestCode:{}, resultCode:{}", requestCode, resultCode);
        // The codes come from showFragment's setTargetFragment; any of the three page codes closes
        // the settings activity, and every other request code is ignored.
        if (requestCode == PREFS_CODE_ACCOUNT || requestCode == PREFS_CODE_ABOUT || requestCode == PREFS_CODE_HELP) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOGGER.trace("");
        RemoteApp app = (RemoteApp)getContext().getApplicationContext();
        prefs = app.getAppPrefs();

        // The login client supplies both the account checked below and the user info used for the
        // account title.
        loginManager = ((RemoteApp) getActivity().getApplication()).getLoginClient();
        account = loginManager.getAccount();
        // Without a logged-in account nothing below can be wired, so the app restarts into login
        // with auto-login and this activity finishes; the early return skips all preference setup.
        if (account != null) {
            fingerprintHelper = new FingerprintPreferenceController(getActivity(), account);
        } else {
            ( (RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        // The result is not kept here; the call is made only for its effect on the login client.
        loginManager.getFulongSettings();

        setVisibleRecursive(getPreferenceScreen()
                .findPreference(getString(R.string.prefs_category_account)), true);

        // Tapping this entry opens MainAccountFragment with backToRoot false, so no target
        // fragment is set and it gets no request code.
        accountPreference = (WidgetPreference) getPreferenceScreen().findPreference(getString(R.string.pref_key_account));
        if(accountPreference != null)
        {
            accountPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showFragment(MainAccountFragment.class, "FragmentMainAccount", SettingsFragment.PREFS_CODE_ACCOUNT, false);
                    return true;
                }
            });

            FulongVerifyJson.FulongUserJson userInfo = loginManager.getUserInfo();
            if(userInfo != null)
            {
                // TextUtils.isEmpty treats null as empty, so a missing or empty name shows "--";
                // when userInfo itself is null the title from the XML stays.
                if(TextUtils.isEmpty(userInfo.getName()))
                    accountPreference.setTitle("--");
                else
                    accountPreference.setTitle(userInfo.getName());
            }

            if(account != null)
            {
                // The status shows the logged-in hint and the summary shows the account's host.
                accountPreference.setStatus(getString(R.string.oobe_loggedin_hit));
                accountPreference.setSummary(account.host);
            }
        }
        // Extras from the launching intent can open a page straight away. For example, code 2
        // (PREFS_CODE_ABOUT) replaces the list with FragmentAbout and sets this fragment as its
        // target with request code 2; a result on that code later finishes the activity.
        Bundle args = getActivity().getIntent().getExtras();
        if(args != null)
        {
            int code = args.getInt(PREFS_CODE_ARG_KEY, SettingsFragment.PREFS_CODE_NONE);
            switch(code)
            {
                // Unknown codes share the NONE branch, leaving the settings list on screen.
                default:
                case PREFS_CODE_NONE:
                    break;
                case SettingsFragment.PREFS_CODE_ACCOUNT:
                    showFragment(MainAccountFragment.class, "FragmentMainAccount", code, true);
                    break;
                case SettingsFragment.PREFS_CODE_ABOUT:
                    showFragment(FragmentAbout.class, "FragmentAbout", code, true);
                    break;
                case SettingsFragment.PREFS_CODE_HELP:
                    showFragment(FragmentHelp.class, "FragmentHelp", code, true);
                    break;
            }
        }

        // The about entry opens FragmentAbout directly, without a target fragment, unlike the
        // intent-driven path above.
        PreferenceGroup container = getPreferenceScreen();
        container
                .findPreference(getString(R.string.prefs_screen_about))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.preference_content, new FragmentAbout())
                        .addToBackStack(null).commit();
                return true;
            }
        });


        // run-in-background summary & onPreferenceChange
        final WidgetListPreference runInBackgroundPref = (WidgetListPreference) getPreferenceScreen()
                .findPreference(getString(R.string.prefs_key_runin_background));

        if (runInBackgroundPref != null) {
            // The list starts from the stored value, and acceptChange lets every new choice
            // through.
            runInBackgroundPref.setValue(prefs.getRunInBackground());

            runInBackgroundPref.setOnPreferenceChangeListener((pref, newValue) ->

                    acceptChange(pref, newValue));

        }

        // debug-mode summary & onPreferenceChangeListener

        final SwitchPreferenceCompat debugModeListPref = (SwitchPreferenceCompat) getPreferenceScreen()
                .findPreference(getString(R.string.prefs_key_debug_mode));
        // The checked state is copied from the stored debug mode, and acceptChange lets every
        // toggle through.
        debugModeListPref.setChecked(prefs.getDebugMode());
        debugModeListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return acceptChange(preference, newValue);
            }
        });


        final SwitchPreferenceCompat bypassProxy = (SwitchPreferenceCompat) getPreferenceScreen()
                .findPreference(getString(R.string.pref_key_bypass_proxy));
        // The switch shows the inverse of the stored flag: checked means bypass. For example, a
        // stored proxy-enabled value of true shows the switch off; onBypassProxyChanged writes the
        // inverse back.
        bypassProxy.setChecked(!prefs.getProxyEnabled());
        bypassProxy.setOnPreferenceChangeListener((preference, newValue) -> onBypassProxyChanged(preference, newValue));


        // The session-note switch is hidden whenever it exists in the inflated screen.
        Preference popUpSessionNote = (SwitchPreferenceCompat) getPreferenceScreen()
                .findPreference(getString(R.string.pref_key_pop_up_session_note));
        if (popUpSessionNote != null) {
            popUpSessionNote.setVisible(false);
        }

        SwitchPreferenceCompat enableBackgroundAudio = (SwitchPreferenceCompat) getPreferenceScreen()
                .findPreference(getString(R.string.pref_key_enable_background_audio));


         SwitchPreferenceCompat pipPref = (SwitchPreferenceCompat) container
                 .findPreference(getString(R.string.pref_key_pip));
        if (pipPref != null) {
            // Picture-in-picture is offered only on non-tablets running Android O (API 26) or
            // later.
            pipPref.setVisible(!ViewUtils.isTablet(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        }

        final SwitchPreferenceCompat notificationPref = (SwitchPreferenceCompat) container
                .findPreference(getString(R.string.pref_key_notification));
        // The switch never toggles itself. Its listener opens the system notification settings and
        // returns false to reject the change, and onResume later shows whatever the user chose
        // there. A failure to open settings is only logged.
        if (notificationPref != null) {
            notificationPref.setVisible(true);
            boolean isEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
            notificationPref.setChecked(isEnabled);
            notificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    try {
                        TaskResult.openNotificationSettings(getContext());
                    } catch (Exception e) {
                        LOGGER.error("open notification setting error!",e);
                    }
                    return false;
                }
            });
        }

        final SwitchPreferenceCompat devBackend = (SwitchPreferenceCompat) getPreferenceScreen()
                .findPreference(getString(R.string.prefs_key_dev_backend));
        // Toggling the switch sets auto-login to the new value, logs out to the login screen and
        // finishes this activity; returning true keeps the new checked state.
        devBackend.setChecked(prefs.isDevBackend());
        devBackend.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean currentState = (Boolean) newValue;
                try {
                    loginManager.setAutoLogin(currentState);
                    ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT);
                    getActivity().finish();
                } catch (Exception ex) {
                }

                return true;
            }
        });
        // This switch and the two below are only seeded from stored values here; no change
        // listener is attached to them in this method.
        SwitchPreferenceCompat enableClipboardCompatibleMode = (SwitchPreferenceCompat) getPreferenceScreen()
                .findPreference(getString(R.string.prefs_key_enable_clipboard_compatible_mode));
        enableClipboardCompatibleMode.setChecked(prefs.getClipboardCompatibleMode());

        final SwitchPreferenceCompat audioPlayerCompatibleMode = (SwitchPreferenceCompat) getPreferenceScreen()
                .findPreference(getString(R.string.prefs_key_audio_player_compat_mode));
        audioPlayerCompatibleMode.setChecked(prefs.getAudioPlayerCompatMode());

        final SwitchPreferenceCompat allowIgnoreUntrustedCertificate = (SwitchPreferenceCompat) container
                .findPreference(getString(R.string.pref_key_allow_ignore_untrusted_certificate));
        allowIgnoreUntrustedCertificate.setChecked(prefs.getAllowIgnoreUntrustedCertificate());

        // Both timeout entries open their limit dialogs through helpers that skip showing when a
        // dialog with the same tag is already present.
        PreferenceScreen htspTimeout = (PreferenceScreen) container.findPreference(getString(R.string.pref_key_get_server_timeout));
        htspTimeout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showFulongTimeDialog();
                return true;
            }
        });

        PreferenceScreen quicTimeout = (PreferenceScreen) container.findPreference(getString(R.string.pref_key_quic_timeout));
        quicTimeout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showQuicTimeDialog();
                return true;
            }
        });

        final Preference summary = getPreferenceScreen()
                .findPreference(getString(R.string.prefs_screen_hints));

        // The entry is made visible and opens the account fragment the full flavor supplies,
        // through openPolicyFragment.
        if (summary != null) {
            summary.setVisible(true);
            summary.setOnPreferenceClickListener(preference -> openPolicyFragment(preference));
        }

        // The advanced category and every preference under it are made visible.
        setVisibleRecursive(getPreferenceScreen()
                .findPreference(getString(R.string.pref_key_category_advanced)), true);

        Preference specifyIp = container
                .findPreference(getString(R.string.pref_key_specify_ip));
        if (specifyIp != null) {
            specifyIp.setVisible(true);
            specifyIp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The flavor may return null; the click is then still consumed but nothing
                    // opens.
                    Fragment settings = FlavorRegistry.getFlavor(FullFlavor.class)
                            .createSettingsFragment();
                    if(settings != null)
                    {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.preference_content, settings)
                                .addToBackStack(null)
                                .commit();
                    }
                    return true;
                }
            });
        }

        // The session-recording entry is hidden whenever it exists.
        Preference sessionRecording = container
                .findPreference(getString(R.string.prefs_key_session_recording));
        if(sessionRecording != null) {
            sessionRecording.setVisible(false);

        }

        Preference optimizations = container
                .findPreference(getString(R.string.prefs_key_optimizations));

        if(optimizations != null) {
            // setVisibleRecursive shows the entry and, if it is a group, all of its children.
            setVisibleRecursive(optimizations, true);
            optimizations.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    getFragmentManager().beginTransaction()
                    .replace(R.id.preference_content, new FragmentOptimizations())
                    .addToBackStack(null).commit();
                    return true;
                }
            });

        }

        SwitchPreferenceCompat multiSession = (SwitchPreferenceCompat) container
                .findPreference(getString(R.string.pref_key_multi_session));
        // Multi-session is shown and seeded only on a tablet running Android N (API 24) or later;
        // elsewhere it is hidden and keeps its inflated checked state.
        if(ViewUtils.isTablet(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            multiSession.setVisible(true);
            multiSession.setChecked(prefs.getMultiSession());
        }
        else
            multiSession.setVisible(false);

        InterceptSwitchPreference fingerprintPref = (InterceptSwitchPreference) container
                .findPreference(getString(R.string.prefs_key_fingerprint));
        // fingerprintHelper is non-null here because onCreate returned early when there was no
        // account.
        fingerprintHelper.bind(fingerprintPref);

        Preference displayCat = getPreferenceScreen()
                .findPreference(getString(R.string.prefs_display_mode_title));
        if(displayCat != null) {
            WidgetListPreference displayModeList = (WidgetListPreference) getPreferenceScreen()
                    .findPreference(getString(R.string.prefs_display_mode));

            // filter only on low version
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Below Android Q (API 29) the labels come from entry_display_mode_low; only the
                // entries change, and the entry values stay as inflated.
                displayModeList.setEntries(R.array.entry_display_mode_low);
            }

            displayModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    String nowValue = (String) newValue;
                    // onPreferenceChange runs before the new value is stored, so getValue() still
                    // gives the old choice. Value "2" (follow system) is applied at once without a
                    // restart. Any other value opens a confirm dialog that gets the old value for
                    // cancel.
                    switch (nowValue) {
                        case "2":
                            // The night bits are masked out of uiMode; in either the NO or YES
                            // state, index 2 of entryvalues_display_mode is stored and the night
                            // mode is set to follow the system.
                            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
                                || (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                                // follow the system setting
                                if (getActivity() != null) {
                                    ((RemoteApp) getActivity().getApplicationContext()).getAppPrefs().setDisplayMode(getResources().getStringArray(R.array.entryvalues_display_mode)[2]);
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                }
                                ((RemoteApp) getActivity().getApplicationContext()).getAppPrefs().setDisplayMode(getResources().getStringArray(R.array.entryvalues_display_mode)[2]);
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            }
                            break;
                        default:
                            // apply MODE_NIGHT_NO or MODE_NIGHT_YES setting
                            showDarkModeDialog(((WidgetListPreference) preference).getValue(), nowValue);
                            break;
                    }
                    // Returning true stores the new value at once, even for "0" or "1" before the
                    // dialog is answered; cancel sets it back through restoreDisplayMode.
                    return true;
                }
            });
        }

        PreferenceScreen clipboardSyncPref = (PreferenceScreen) getPreferenceScreen()
                .findPreference(getString(R.string.prefs_key_enable_clipboard_sync));
        PreferenceScreen fullControlPref = (PreferenceScreen) getPreferenceScreen()
                .findPreference(getString(R.string.prefs_key_enable_full_control));
        // The clipboard-sync and full-control entries use the standalone listeners, which take
        // this fragment so they can reach its parent fragment manager.
        clipboardSyncPref.setOnPreferenceClickListener(new FirstFragmentClickListener(this));
        fullControlPref.setOnPreferenceClickListener(new SecondFragmentClickListener(this));
    }

    /**
     * Opens the account fragment built by the full flavor in preference_content on the back stack.
     * When the flavor returns null, nothing opens, but the click is still reported as handled.
     */
    private boolean openPolicyFragment(Preference preference) {
        Fragment policy = FlavorRegistry.getFlavor(FullFlavor.class)
                .createAccountFragment();
        if (policy != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.preference_content, policy)
                    .addToBackStack(null)
                    .commit();
        }
        return true;
    }

    /**
     * Accepts every change unconditionally; it is used by the run-in-background list and the
     * debug-mode switch.
     */
    private static boolean acceptChange(Preference preference, Object newValue) {
        return true;
    }

    /**
     * Sends the proxy choice to each networking layer in turn: the stored flag, FulongContext,
     * FulongTracker and the app's HttpClient, then a broadcast inside this package. With bypass
     * true the proxy is off and the credentials are null; with bypass false the stored proxy
     * username and password are passed on.
     */
    private boolean onBypassProxyChanged(Preference preference, Object newValue) {
        Boolean bypass = (Boolean)newValue;
        prefs.setProxyEnabled(!bypass);
        String user = null;
        String pass = null;
        // Credentials are read from the credential store only when the proxy is in use, so the
        // layers below get null for both when it is bypassed.
        if(!bypass)
        {
            user = prefs.getCredentialStore().getProxyAuthUsername();
            pass = prefs.getCredentialStore().getProxyAuthPassword();
        }
        // The auth flag and the credentials follow the same bypass decision, so each layer sees
        // the same proxy state.
        FulongContext.init(null).setProxyAuth(!bypass);
        FulongContext.init(null).setProxyCredentials(user, pass);
        FulongTracker.getInstance().setCredentials(!bypass, user, pass);
        RemoteApp app = (RemoteApp)getContext().getApplicationContext();
        HttpClient fmHttpClient = app.getHttpClient();
        // The client is rebuilt from a builder seeded with its current config, changing only the
        // proxy switch and credentials.
        fmHttpClient.init(fmHttpClient.getConfig().toBuilder()
                        .enableProxy(!bypass)
                        .proxy(user, pass)
                        .build()
                );
        if(getContext() != null)
        {
            // setPackage limits delivery to receivers inside this app.
            Intent proxyChanged = new Intent("com.galsario.remote.action.SYSTEM_PROXY_CHANGED");
            proxyChanged.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(proxyChanged);
        }
        return true;
    }

    /**
     * Opens a child page at most once: if the manager already holds a fragment with this tag, it
     * only logs. A new instance comes from the class's no-argument constructor; if that fails, the
     * failure is logged and the method returns. With backToRoot the fragment gets this one as its
     * target with requestCode, which ties it to onActivityResult.
     */
    private <T extends Fragment> void showFragment(Class<T> cls, String tag, int requestCode, boolean backToRoot)
    {
        LOGGER.trace("");
        // Instance retention is turned off for this fragment before it is replaced.
        setRetainInstance(false);
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = cls.newInstance();
            } catch (java.lang.IllegalAccessException ex) {
                LOGGER.error("FragmentGeneral newInstance exception:\n", ex);
            } catch (java.lang.InstantiationException instEx) {
                LOGGER.error("FragmentGeneral newInstance exception:\n", instEx);
            }
            if (fragment == null) {
                LOGGER.trace("fragment can't initialized");
                return;
            }

            try {
                // Only the intent-driven path passes true; a tap on the account entry opens the
                // page with no target.
                if(backToRoot)
                    fragment.setTargetFragment(this, requestCode);

                getFragmentManager().beginTransaction().replace(R.id.preference_content, fragment, tag).addToBackStack(null).commit();
            } catch (Exception e) {
                LOGGER.error("exception:\n", e);
            }
        } else {
            LOGGER.trace("fragment:{} already in stack", fragment);
        }
    }

    /**
     * Applies visibility to the preference and, depth first, to every descendant when it is a
     * group. For example, a category holding two switches gets three setVisible calls.
     */
    private static void setVisibleRecursive(Preference parent, boolean visible) {
        parent.setVisible(visible);
        if (parent instanceof PreferenceGroup) {
            final PreferenceGroup parentGroup = (PreferenceGroup) parent;
            final int size = parentGroup.getPreferenceCount();
            for (int i = 0; i < size; i++) {
                setVisibleRecursive(parentGroup.getPreference(i), visible);
            }
        }
    }




    /**
     * Shows at most one display-mode confirmation, found by darkModeDialogTag in the parent
     * fragment manager.
     */
    private void showDarkModeDialog(String oldValue, String newValue) {
        FragmentManager manager = getParentFragmentManager();
        DialogFragment fragment = (DialogFragment) manager.findFragmentByTag(darkModeDialogTag);
        if (fragment != null) {
            LOGGER.trace("already shown showDarkModeDialog dialog");
            return;
        }

        // Not cancelable, so the user must choose: the negative button puts the old list value
        // back and the positive one applies the new mode.
        new MessageDialogFragment.Builder()
                .setCancelable(false)
                .setTitle(getString(R.string.display_mode_title))
                .setMessage(getString(R.string.display_mode_dialog_msg))
                .setNegativeButton(getString(R.string.cancel_button), (dialog, which) -> {
                    restoreDisplayMode(oldValue, dialog, which);
                })
                .setPositiveButton(getString(R.string.ok_button), (dialog, which) -> {
                    applyDisplayMode(newValue, dialog, which);
                })
                .build()
                .show(manager, darkModeDialogTag);
    }

    /**
     * Puts the display-mode list back to the value it held before the change, when that list
     * exists in the screen.
     */
    private void restoreDisplayMode(String oldValue, DialogInterface dialog, int which) {

        WidgetListPreference displayModePref = (WidgetListPreference) getPreferenceScreen().findPreference(getString(R.string.prefs_display_mode));
        if (displayModePref != null) {
            displayModePref.setValue(oldValue);
        }
    }

    /**
     * "0" sets light and "1" sets dark, each followed by a restart through login with auto-login;
     * any other value changes nothing.
     */
    private void applyDisplayMode(String newValue, DialogInterface dialog, int which) {

        switch (newValue) {
            case "0":
                // light mode
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                ((RemoteApp) getContext().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                break;
            case "1":
                // dark mode
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                ((RemoteApp) getContext().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                break;
        }
    }


    /**
     * Shows the server time-limit dialog unless one with its tag is already in the parent manager;
     * a failure to show it is only logged.
     */
    private void showFulongTimeDialog() {
        FragmentManager manager = getParentFragmentManager();

        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("DialogFragmentFulongTimeLimit");

        if (dialog != null) {
            LOGGER.trace("already shown DialogFragmentFulongTimeLimit dialog");
            return;
        }
        try{
            dialog = new FulongTimeLimitDialogFragment();
            dialog.show(manager, "DialogFragmentFulongTimeLimit");
        }catch (Exception e){
            LOGGER.error("showFulongTimeDialog error\n",e);
        }
    }

    /**
     * Shows the QUIC time-limit dialog unless one with its tag is already in the parent manager; a
     * failure to show it is only logged.
     */
    private void showQuicTimeDialog() {
        FragmentManager manager = getParentFragmentManager();

        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("DialogFragmentQuicTimeLimit");

        if (dialog != null) {
            LOGGER.trace("already shown DialogFragmentQuicTimeLimit dialog");
            return;
        }
        try{
            dialog = new QuicTimeLimitDialogFragment();
            dialog.show(manager, "DialogFragmentQuicTimeLimit");
        }catch (Exception e){
            LOGGER.error("showQuicTimeDialog error\n",e);
        }
    }
}
