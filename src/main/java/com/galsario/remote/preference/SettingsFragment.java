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

/**
 * Settings screen. The PREFS_CODE_* values do two jobs: read from the host activity's intent
 * extras to open a sub-page directly, and used as request codes so that the host activity closes
 * when that sub-page returns a result. An account must exist, or the screen restarts to login
 * instead of loading.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Intent extra key holding one of the PREFS_CODE_* values. A missing key reads as
     * PREFS_CODE_NONE.
     */
    public static final String PREFS_CODE_ARG_KEY = "ARG_KEY_PREFS_CODE";
    public static final int PREFS_CODE_NONE    = 0;
    public static final int PREFS_CODE_ACCOUNT = 1;
    public static final int PREFS_CODE_ABOUT   = 2;
    public static final int PREFS_CODE_HELP    = 3;

    /**
     * With SOURCE retention this annotation is dropped at compile time, so it has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedMarker {}

    private static final Logger LOGGER                  = LoggerFactory.getLogger("ST-Remote");
    /**
     * Tag used to find a display-mode dialog that is already showing, so repeated list changes do
     * not stack dialogs.
     */
    private static final String darkModeDialogTag       = "DARK_MODE_DIALOG";

    private AppPreferences2  prefs;
    private LoginService loginManager;
    private AccountItem account;
    private FingerprintPreferenceController fingerprintHelper;

    private WidgetPreference accountPreference;

    @Override
    public void A3(final Bundle savedInstance, final String rootKey) {
        L3(R.xml.preference_settings, rootKey);
    }

    @Override
    public void E1() {
        super.E1();
        LOGGER.trace("");
    }

    @Override
    public void G1() {
        accountPreference = null;
        if (u3() != null) {
            u3().setAdapter(null);
        }
        super.G1();
    }

    @Override
    public void U1() {
        super.U1();
        // Refresh the notification switch in case the user changed it in the system settings.
        SwitchPreferenceCompat notification = (SwitchPreferenceCompat) w3().v1(R0(R.string.pref_key_notification));
        if (notification != null && notification.a0()) {
            boolean isEnabled = NotificationManagerCompat.p(n0()).a();
            notification.x1(isEnabled);
        }
    }

    @Override
    public void V1() {
        super.V1();

        LOGGER.trace("");
        // development options are shown only when enabled
        setVisibleRecursive(w3()
                .v1(R0(R.string.prefs_category_development)), prefs.isDevelopmentEnabled());

        if (prefs.isDevelopmentEnabled()) {
            setVisibleRecursive(w3()
                    .v1(R0(R.string.prefs_key_dev_backend)), true);
        }

        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        // The title is set only when an action bar exists.
        ActionBar actionBar = ((AppCompatActivity) h0()).M0();

        if (actionBar != null)
            actionBar.z0(R.string.settings_header_setting);
    }

    @Override
    public void W1() {
        super.W1();
        LOGGER.trace("");
    }

    @Override
    public void u1(int requestCode, int resultCode, Intent data)
    {
        super.u1(requestCode, resultCode, data);
        LOGGER.trace("requestCode:{}, resultCode:{}", requestCode, resultCode);
        // Only ACCOUNT, ABOUT and HELP close the activity on return. They are passed on only when
        // showFragment gets backToRoot = true, which happens when the page was opened from the
        // intent extra. Tapping the account row passes false.
        if (requestCode == PREFS_CODE_ACCOUNT || requestCode == PREFS_CODE_ABOUT || requestCode == PREFS_CODE_HELP) {
            if (h0() != null) {
                h0().finish();
            }
        }
    }

    @Override
    public void z1(Bundle savedInstanceState) {
        super.z1(savedInstanceState);

        LOGGER.trace("");
        RemoteApp app = (RemoteApp)n0().getApplicationContext();
        prefs = app.getAppPrefs();

        // No account means the user is sent back to login with auto-login and this method returns
        // early. Everything below can assume account and fingerprintHelper are non-null.
        loginManager = ((RemoteApp) h0().getApplication()).getLoginManager();
        account = loginManager.getAccount();
        if (account != null) {
            fingerprintHelper = new FingerprintPreferenceController(h0(), account);
        } else {
            ( (RemoteApp) h0().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            h0().finish();
            return;
        }

        // The return value is not used.
        loginManager.getFulongSettings();

        setVisibleRecursive(w3()
                .v1(R0(R.string.prefs_category_account)), true);

        accountPreference = (WidgetPreference) w3().v1(R0(R.string.pref_key_account));
        if(accountPreference != null)
        {
            accountPreference.Y0(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean a(Preference preference) {
                    showFragment(MainAccountFragment.class, "FragmentMainAccount", SettingsFragment.PREFS_CODE_ACCOUNT, false);
                    return true;
                }
            });

            FulongVerifyJson.FulongUserJson userInfo = loginManager.getUserInfo();
            if(userInfo != null)
            {
                // TextUtils.isEmpty is also true for null, so a null or empty name shows "--". If
                // there is no user info, the title is left as it is.
                if(TextUtils.isEmpty(userInfo.getName()))
                    accountPreference.j1("--");
                else
                    accountPreference.j1(userInfo.getName());
            }

            // Always true here because of the early return above.
            if(account != null)
            {
                accountPreference.u1(R0(R.string.oobe_loggedin_hit));
                accountPreference.g1(account.host);
            }
        }
        Bundle args = h0().getIntent().getExtras();
        if(args != null)
        {
            // Unknown codes fall into default and open nothing. ACCOUNT, ABOUT and HELP pass
            // backToRoot = true, so the page's result finishes the activity.
            int code = args.getInt(PREFS_CODE_ARG_KEY, SettingsFragment.PREFS_CODE_NONE);
            switch(code)
            {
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

        PreferenceGroup container = w3();
        container
                .v1(R0(R.string.prefs_screen_about))
                .Y0(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean a(Preference preference) {
                v0().u()
                        .y(R.id.preference_content, new FragmentAbout())
                        .k(null).m();
                return true;
            }
        });


        // run-in-background summary & onPreferenceChange
        final WidgetListPreference runInBackgroundPref = (WidgetListPreference) w3()
                .v1(R0(R.string.prefs_key_runin_background));

        if (runInBackgroundPref != null) {
            // The value comes from stored prefs. acceptChange accepts every new value.
            runInBackgroundPref.setValue(prefs.getRunInBackground());

            runInBackgroundPref.X0((pref, newValue) ->

                    acceptChange(pref, newValue));

        }

        // debug-mode summary & onPreferenceChangeListener

        final SwitchPreferenceCompat debugModeListPref = (SwitchPreferenceCompat) w3()
                .v1(R0(R.string.prefs_key_debug_mode));
        // Not null-checked, so preference_settings must contain this key, or a
        // NullPointerException is thrown here. The same holds for bypassProxy, devBackend, the
        // compatibility and certificate switches, both timeout screens and multiSession below.
        debugModeListPref.x1(prefs.isDebugMode());
        debugModeListPref.X0(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean a(Preference preference, Object newValue) {
                return acceptChange(preference, newValue);
            }
        });


        final SwitchPreferenceCompat bypassProxy = (SwitchPreferenceCompat) w3()
                .v1(R0(R.string.pref_key_bypass_proxy));
        // The switch shows the inverse of the stored flag: bypass on means the proxy is disabled.
        bypassProxy.x1(!prefs.isProxyEnabled());
        bypassProxy.X0((preference, newValue) -> onBypassProxyChanged(preference, newValue));


        Preference popUpSessionNote = (SwitchPreferenceCompat) w3()
                .v1(R0(R.string.pref_key_pop_up_session_note));
        if (popUpSessionNote != null) {
            popUpSessionNote.l1(false);
        }

        SwitchPreferenceCompat enableBackgroundAudio = (SwitchPreferenceCompat) w3()
                .v1(R0(R.string.pref_key_enable_background_audio));


         SwitchPreferenceCompat pipPref = (SwitchPreferenceCompat) container
                 .v1(R0(R.string.pref_key_pip));
        if (pipPref != null) {
            // The flag is true only on non-tablet devices running Android 8.0 (API 26) or later.
            pipPref.l1(!ViewUtils.isTablet(n0()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        }

        final SwitchPreferenceCompat notificationPref = (SwitchPreferenceCompat) container
                .v1(R0(R.string.pref_key_notification));
        if (notificationPref != null) {
            notificationPref.l1(true);
            boolean isEnabled = NotificationManagerCompat.p(n0()).a();
            notificationPref.x1(isEnabled);
            // Returning false rejects the toggle. The switch keeps the system state, the system
            // notification settings page opens instead, and the state is read again when the
            // screen resumes. If the page cannot be opened, the error is only logged.
            notificationPref.X0(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean a(@NonNull Preference preference, Object newValue) {
                    try {
                        TaskResult.openNotificationSettings(n0());
                    } catch (Exception e) {
                        LOGGER.error("open notification setting error!",e);
                    }
                    return false;
                }
            });
        }

        final SwitchPreferenceCompat devBackend = (SwitchPreferenceCompat) w3()
                .v1(R0(R.string.prefs_key_dev_backend));
        devBackend.x1(prefs.isDevBackend());
        devBackend.X0(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean a(Preference preference, Object newValue) {
                // A SwitchPreferenceCompat delivers a Boolean. After the value is handed on, the
                // app logs out, restarts to login and finishes this activity.
                Boolean currentState = (Boolean) newValue;
                try {
                    loginManager.setAutoLogin(currentState);
                    ((RemoteApp) h0().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT);
                    h0().finish();
                } catch (Exception ex) {
                }

                return true;
            }
        });
        SwitchPreferenceCompat enableClipboardCompatibleMode = (SwitchPreferenceCompat) w3()
                .v1(R0(R.string.prefs_key_enable_clipboard_compatible_mode));
        enableClipboardCompatibleMode.x1(prefs.isClipboardCompatibleMode());

        final SwitchPreferenceCompat audioPlayerCompatibleMode = (SwitchPreferenceCompat) w3()
                .v1(R0(R.string.prefs_key_audio_player_compat_mode));
        audioPlayerCompatibleMode.x1(prefs.isAudioPlayerCompatMode());

        final SwitchPreferenceCompat allowIgnoreUntrustedCertificate = (SwitchPreferenceCompat) container
                .v1(R0(R.string.pref_key_allow_ignore_untrusted_certificate));
        allowIgnoreUntrustedCertificate.x1(prefs.isAllowIgnoreUntrustedCertificate());

        PreferenceScreen htspTimeout = (PreferenceScreen) container.v1(R0(R.string.pref_key_get_server_timeout));
        htspTimeout.Y0(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean a(Preference preference) {
                showFulongTimeDialog();
                return true;
            }
        });

        PreferenceScreen quicTimeout = (PreferenceScreen) container.v1(R0(R.string.pref_key_quic_timeout));
        quicTimeout.Y0(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean a(Preference preference) {
                showQuicTimeDialog();
                return true;
            }
        });

        final Preference summary = w3()
                .v1(R0(R.string.prefs_screen_hints));

        if (summary != null) {
            summary.l1(true);
            summary.Y0(preference -> openPolicyFragment(preference));
        }

        setVisibleRecursive(w3()
                .v1(R0(R.string.pref_key_category_advanced)), true);

        Preference specifyIp = container
                .v1(R0(R.string.pref_key_specify_ip));
        if (specifyIp != null) {
            specifyIp.l1(true);
            specifyIp.Y0(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean a(Preference preference) {
                    // The flavor may return null. The click is still reported as handled, just
                    // without navigation.
                    Fragment settings = FlavorRegistry.getFlavor(FullFlavor.class)
                            .createSettingsFragment();
                    if(settings != null)
                    {
                        v0().u()
                                .y(R.id.preference_content, settings)
                                .k(null)
                                .m();
                    }
                    return true;
                }
            });
        }

        Preference sessionRecording = container
                .v1(R0(R.string.prefs_key_session_recording));
        if(sessionRecording != null) {
            sessionRecording.l1(false);

        }

        Preference optimizations = container
                .v1(R0(R.string.prefs_key_optimizations));

        if(optimizations != null) {
            setVisibleRecursive(optimizations, true);
            optimizations.Y0(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean a(Preference preference) {
                    v0().u()
                    .y(R.id.preference_content, new FragmentOptimizations())
                    .k(null).m();
                    return true;
                }
            });

        }

        SwitchPreferenceCompat multiSession = (SwitchPreferenceCompat) container
                .v1(R0(R.string.pref_key_multi_session));
        // Multi-session is offered only on tablets running Android 7.0 (API 24) or later.
        // Elsewhere the stored value is not applied to the switch.
        if(ViewUtils.isTablet(n0()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            multiSession.l1(true);
            multiSession.x1(prefs.isMultiSession());
        }
        else
            multiSession.l1(false);

        InterceptSwitchPreference fingerprintPref = (InterceptSwitchPreference) container
                .v1(R0(R.string.prefs_key_fingerprint));
        // Cannot be null: the no-account path returned before reaching this point.
        fingerprintHelper.bind(fingerprintPref);

        Preference displayCat = w3()
                .v1(R0(R.string.prefs_display_mode_title));
        if(displayCat != null) {
            WidgetListPreference displayModeList = (WidgetListPreference) w3()
                    .v1(R0(R.string.prefs_display_mode));

            // filter only on low version
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // On devices below Android 10 (API 29) the entries come from
                // entry_display_mode_low instead.
                displayModeList.P1(R.array.entry_display_mode_low);
            }

            displayModeList.X0(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean a(@NonNull Preference preference, Object newValue) {
                    // The values match the cases below and in applyDisplayMode: "0" light, "1"
                    // dark, "2" follow system. "2" is applied at once with no dialog, and only
                    // when the night bits of uiMode are exactly NO or YES. Index 2 of
                    // entryvalues_display_mode must be the follow-system value.
                    String nowValue = (String) newValue;
                    switch (nowValue) {
                        case "2":
                            if ((K0().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
                                || (K0().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                                // follow the system setting
                                if (h0() != null) {
                                    ((RemoteApp) h0().getApplicationContext()).getAppPrefs().setDisplayMode(K0().getStringArray(R.array.entryvalues_display_mode)[2]);
                                    AppCompatDelegate.c0(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                }
                                ((RemoteApp) h0().getApplicationContext()).getAppPrefs().setDisplayMode(K0().getStringArray(R.array.entryvalues_display_mode)[2]);
                                AppCompatDelegate.c0(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            }
                            break;
                        default:
                            // apply MODE_NIGHT_NO or MODE_NIGHT_YES setting
                            showDarkModeDialog(((WidgetListPreference) preference).getValue(), nowValue);
                            break;
                    }
                    return true;
                }
            });
        }

        PreferenceScreen clipboardSyncPref = (PreferenceScreen) w3()
                .v1(R0(R.string.prefs_key_enable_clipboard_sync));
        PreferenceScreen fullControlPref = (PreferenceScreen) w3()
                .v1(R0(R.string.prefs_key_enable_full_control));
    }

    /**
     * Click handler for the hints screen. A null fragment from the flavor means no navigation, but
     * the click is still consumed.
     */
    private boolean openPolicyFragment(Preference preference) {
        Fragment policy = FlavorRegistry.getFlavor(FullFlavor.class)
                .createAccountFragment();
        if (policy != null) {
            v0().u()
                    .y(R.id.preference_content, policy)
                    .k(null)
                    .m();
        }
        return true;
    }

    /**
     * Accepts every change unconditionally.
     */
    private static boolean acceptChange(Preference preference, Object newValue) {
        return true;
    }

    /**
     * newValue is the bypass flag, so the proxy is enabled exactly when bypass is false.
     * Credentials are read only when the proxy is enabled and are null otherwise. The new state is
     * pushed to FulongContext, FulongTracker and the shared HttpClient. The HttpClient is rebuilt
     * from its current config, so its other settings carry over.
     */
    private boolean onBypassProxyChanged(Preference preference, Object newValue) {
        Boolean bypass = (Boolean)newValue;
        prefs.setProxyEnabled(!bypass);
        String user = null;
        String pass = null;
        if(!bypass)
        {
            user = prefs.getProxyInfo().getUser();
            pass = prefs.getProxyInfo().getPassword();
        }
        FulongContext.init(null).setProxyAuth(!bypass);
        FulongContext.init(null).setProxyCredentials(user, pass);
        FulongTracker.getInstance().setCredentials(!bypass, user, pass);
        RemoteApp app = (RemoteApp)n0().getApplicationContext();
        HttpClient fmHttpClient = app.getHttpClient();
        fmHttpClient.init(fmHttpClient.getConfig().toBuilder()
                        .setProxyAuth(!bypass)
                        .setProxyCredentials(user, pass)
                        .build()
                );
        if(n0() != null)
        {
            Intent proxyChanged = new Intent("com.galsario.remote.action.SYSTEM_PROXY_CHANGED");
            // setPackage limits delivery of the broadcast to receivers in this app.
            proxyChanged.setPackage(n0().getPackageName());
            n0().sendBroadcast(proxyChanged);
        }
        return true;
    }

    /**
     * Opens a sub-page unless a fragment with the same tag already exists, so repeated taps add
     * nothing. cls needs an accessible no-argument constructor; otherwise the error is logged and
     * nothing is shown. requestCode is only used when backToRoot is true.
     */
    private <T extends Fragment> void showFragment(Class<T> cls, String tag, int requestCode, boolean backToRoot)
    {
        LOGGER.trace("");
        d3(false);
        Fragment fragment = v0().s0(tag);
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
                if(backToRoot)
                    fragment.i3(this, requestCode);

                v0().u().z(R.id.preference_content, fragment, tag).k(null).m();
            } catch (Exception e) {
                LOGGER.error("exception:\n", e);
            }
        } else {
            LOGGER.trace("fragment:{} already in stack", fragment);
        }
    }

    /**
     * Applies the flag to the node and then to every descendant, depth-first. parent must be
     * non-null. Callers pass lookup results without a null check.
     */
    private static void setVisibleRecursive(Preference parent, boolean visible) {
        parent.l1(visible);
        if (parent instanceof PreferenceGroup) {
            final PreferenceGroup parentGroup = (PreferenceGroup) parent;
            final int size = parentGroup.z1();
            for (int i = 0; i < size; i++) {
                setVisibleRecursive(parentGroup.y1(i), visible);
            }
        }
    }




    /**
     * Only one dialog at a time, found by its tag. It cannot be cancelled, so the user must pick:
     * Cancel puts the old list value back, OK applies the new mode.
     */
    private void showDarkModeDialog(String oldValue, String newValue) {
        FragmentManager manager = E0();
        DialogFragment fragment = (DialogFragment) manager.s0(darkModeDialogTag);
        if (fragment != null) {
            LOGGER.trace("already shown showDarkModeDialog dialog");
            return;
        }

        new MessageDialogFragment.Builder()
                .setCancelable(false)
                .setTitle(R0(R.string.display_mode_title))
                .setMessage(R0(R.string.display_mode_dialog_msg))
                .setNegativeButton(R0(R.string.cancel_button), (dialog, which) -> {
                    restoreDisplayMode(oldValue, dialog, which);
                })
                .setPositiveButton(R0(R.string.ok_button), (dialog, which) -> {
                    applyDisplayMode(newValue, dialog, which);
                })
                .build()
                .M3(manager, darkModeDialogTag);
    }

    private void restoreDisplayMode(String oldValue, DialogInterface dialog, int which) {

        WidgetListPreference displayModePref = (WidgetListPreference) w3().v1(R0(R.string.prefs_display_mode));
        if (displayModePref != null) {
            displayModePref.setValue(oldValue);
        }
    }

    /**
     * Only "0" and "1" act here. Each sets the night mode and then restarts to login with
     * auto-login. "2" is handled directly in the list listener, and any other value does nothing.
     */
    private void applyDisplayMode(String newValue, DialogInterface dialog, int which) {

        switch (newValue) {
            case "0":
                // light mode
                AppCompatDelegate.c0(AppCompatDelegate.MODE_NIGHT_NO);
                ((RemoteApp) n0().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                break;
            case "1":
                // dark mode
                AppCompatDelegate.c0(AppCompatDelegate.MODE_NIGHT_YES);
                ((RemoteApp) n0().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                break;
        }
    }


    /**
     * At most one instance, found by its tag. Exceptions while showing are logged and not
     * rethrown.
     */
    private void showFulongTimeDialog() {
        FragmentManager manager = E0();

        DialogFragment dialog = (DialogFragment) manager.s0("DialogFragmentFulongTimeLimit");

        if (dialog != null) {
            LOGGER.trace("already shown DialogFragmentFulongTimeLimit dialog");
            return;
        }
        try{
            dialog = new FulongTimeLimitDialogFragment();
            dialog.M3(manager, "DialogFragmentFulongTimeLimit");
        }catch (Exception e){
            LOGGER.error("showFulongTimeDialog error\n",e);
        }
    }

    /**
     * At most one instance, found by its tag. Exceptions while showing are logged and not
     * rethrown.
     */
    private void showQuicTimeDialog() {
        FragmentManager manager = E0();

        DialogFragment dialog = (DialogFragment) manager.s0("DialogFragmentQuicTimeLimit");

        if (dialog != null) {
            LOGGER.trace("already shown DialogFragmentQuicTimeLimit dialog");
            return;
        }
        try{
            dialog = new QuicTimeLimitDialogFragment();
            dialog.M3(manager, "DialogFragmentQuicTimeLimit");
        }catch (Exception e){
            LOGGER.error("showQuicTimeDialog error\n",e);
        }
    }
}
