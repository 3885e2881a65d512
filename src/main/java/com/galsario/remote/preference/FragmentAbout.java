package com.galsario.remote.preference;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.login.LoginDataManager;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ResourceWebViewClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentAbout extends PreferenceFragmentCompat {
    private final static Logger logger = LoggerFactory.getLogger("ST-Remote");
    public static final String FRAGMENT_TAG = "FragmentAbout";
    /**
     * Static, so every instance shares it. Each z1 overwrites it, and the web-page click listeners
     * read it at click time, not when they are created.
     */
    private static int uiModeType = 0;

    /**
     * Reports resultCode, with no data intent, to the fragment from U0(), then calls r1() on
     * h0().r0(). Does nothing when h0() or U0() is null.
     */
    private void finishWithResult(int resultCode) {
        logger.trace("");
        if (h0() == null) return;

        Fragment targetFragment = this.U0();
        if (targetFragment != null) {
            targetFragment.onActivityResult(W0(), resultCode, null);
            h0().r0().r1();
        }
    }

    private void cancelAndFinish() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    private void showWebFragment(@NonNull PrefsWebViewFragment.PrefsWebViewArgs prefsWebViewArgs) {
        // The tag lookup stops a second web page being added while one with this tag is still
        // present, e.g. after a quick double tap. The tag here must match the one in the
        // transaction below.
        final Fragment fragment = v0().s0("FragmentPrefsWebView");
        if (fragment != null) {
            // showing
            return;
        }

        // A failure while building the args or committing is logged and swallowed, so the click
        // then does nothing visible.
        try {
            final Fragment newFragment = prefsWebViewArgs.build();
            v0().u()
                    .z(R.id.preference_content, newFragment, "FragmentPrefsWebView")
                    .k(null)
                    .m();
        } catch (Exception e) {
            logger.error("showWebFragment ex:\n",e);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_about, rootKey);
    }

    @Override
    public void E1() {
        logger.trace("");
        super.E1();

        // Removes the listener installed in onViewCreated so back presses are no longer routed to
        // this fragment.
        FragmentActivity act = h0();
        if(act instanceof PreferenceViewActivity){
            try {
                ((PreferenceViewActivity)act).setOnBackPressedListener(null);
            } catch (Exception e) {
                logger.error("Exception:\n",e);
            }
        }
    }

    @Override
    public void G1() {
        logger.trace("");
        if (u3()!=null) u3().setAdapter(null);
        super.G1();
    }

    @Override
    public void V1() {
        super.V1();
        logger.trace("");

        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        ActionBar supportActionBar = ((AppCompatActivity)h0()).M0();
        if (supportActionBar != null) {
            supportActionBar.z0(R.string.settings_header_about);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onViewCreated(view, savedInstanceState);

        // The back listener is installed only when U0() is non-null; back then ends with
        // RESULT_CANCELED through finishWithResult.
        if(this.U0()!=null)
        {
            FragmentActivity act = h0();
            try {
                if(act instanceof PreferenceViewActivity) {
                    ((PreferenceViewActivity)act).setOnBackPressedListener(() -> cancelAndFinish());
                }
            } catch (Exception e) {
                logger.error("Exception:\n",e);
            }
        }
    }

    @Override
    public void z1(Bundle savedInstanceState) {
        super.z1(savedInstanceState);
        logger.trace("");

        // Read once per z1 and passed on to every web page through setMode.
        UiModeManager uiModeManager = (UiModeManager)h0().getSystemService(Context.UI_MODE_SERVICE);
        uiModeType = uiModeManager.getCurrentModeType();

        final AppPreferences2 appPrefs = ((RemoteApp) n0().getApplicationContext()).getAppPrefs();

        Preference copyrightPref = w3().v1(R0(R.string.prefs_copyright));
        FeatureViewModel.getInstance().getCurrentFeatures();
        copyrightPref.g1(R0(R.string.about_app_summary)+"\n\n"+R0(R.string.non_commercial_about));

        // Any exception while setting up the version entry is only logged as a warning; the
        // remaining entries are still configured.
        try {
            // prefs_version
            Preference versionPref = w3().v1(R0(R.string.prefs_version));
            String sVer = "3.6.4.12";
            versionPref.g1(sVer);
            // Experimental settings switch enable
            versionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                private int tapCount;
                private long lastTapTime;
                private Toast toast;

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Taps count only when they follow the previous tap within the jump-tap
                    // timeout; a slower tap restarts the count at 1. The first tap always
                    // restarts, because lastTapTime begins at 0.
                    if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getJumpTapTimeout()) {
                        tapCount++;
                        // Cancels the previous toast so a fast run of taps replaces it instead of
                        // queuing toasts.
                        if (toast != null) toast.cancel();
                        if (tapCount < 20 && !appPrefs.isDevelopmentEnabled()) {
                            // The countdown shows on taps 15 to 19 with 20 - tapCount left, e.g.
                            // tap 17 shows 3.
                            if (tapCount >= 15) {
                                toast = Toast.makeText(h0(), K0().getString(R.string.about_toast_experimental, 20 - tapCount), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                        else {
                            // Reached at tap 20 and beyond, or on any quick tap once dev mode is
                            // already on. The "on" toast then repeats and setDevModeEnabled(true)
                            // is called again each time.
                            toast = Toast.makeText(h0(), K0().getString(R.string.about_toast_development_on), Toast.LENGTH_SHORT);
                            toast.show();
                            appPrefs.setDevelopmentEnabled(true);
                        }
                    }
                    else tapCount = 1;

                    lastTapTime = System.currentTimeMillis();
                    return true;
                }
            });
        } catch (Exception e) {
            logger.warn("Exception:\n",e);
        }

        Preference acknowledgementsPref = w3().v1(R0(R.string.prefs_screen_acknowledgement));
        LoginDataManager loginDataManager = (LoginDataManager) ((RemoteApp) h0().getApplication()).getLoginManager();
        if (acknowledgementsPref != null) {
            acknowledgementsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Acknowledgements load from a bundled raw HTML resource as UTF-8, with the
                    // default client.
                    String webUrl = new ResourceWebViewClient.ResourceUriBuilder().setResId(R.raw.acknowledgements).setMimeType("text/html").setEncoding("UTF-8").build2().toString();
                    PrefsWebViewFragment.PrefsWebViewArgs prefsWebViewArgs = new PrefsWebViewFragment.PrefsWebViewArgs()
                            .setUseDefaultClient(true)
                            .setTitleRes(R.string.about_acknowledgements_title)
                            .setUrl(webUrl)
                            .setMode(uiModeType);

                    showWebFragment(prefsWebViewArgs);
                    return true;
                }
            });
        }

        Preference tosPref = w3().v1(R0(R.string.prefs_screen_terms_of_service));
        if (tosPref != null) {
            tosPref.l1(true);
            tosPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Unlike the other two pages, terms of service takes its URL from a string
                    // resource, with both the default client and the system trust check off.
                    String webUrl = R0(R.string.tos_url);
                    PrefsWebViewFragment.PrefsWebViewArgs prefsWebViewArgs = new PrefsWebViewFragment.PrefsWebViewArgs()
                            .setUseDefaultClient(false)
                            .setTitleRes(R.string.about_terms_of_service_title)
                            .setUrl(webUrl)
                            .setCheckSystemTrust(false)
                            .setMode(uiModeType);

                    showWebFragment(prefsWebViewArgs);
                    return true;
                }
            });
        }

        Preference privacyPref = w3().v1(R0(R.string.prefs_screen_privacy_policy));
        if (privacyPref != null) {
            privacyPref.l1(true);
            privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String webUrl = new ResourceWebViewClient.ResourceUriBuilder().setResId(R.raw.privacy).setMimeType("text/html").setEncoding("UTF-8").build2().toString();
                    PrefsWebViewFragment.PrefsWebViewArgs prefsWebViewArgs = new PrefsWebViewFragment.PrefsWebViewArgs()
                            .setUseDefaultClient(true)
                            .setTitleRes(R.string.about_privacy_policy_title)
                            .setUrl(webUrl)
                            .setMode(uiModeType);

                    showWebFragment(prefsWebViewArgs);
                    return true;
                }
            });
        }
        Preference preIcpBeianPref = w3().v1(R0(R.string.prefs_screen_beian));
        if (preIcpBeianPref != null) {
            preIcpBeianPref.l1(true);
        }
    }
}
