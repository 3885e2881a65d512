/*
 * Shows the About settings screen from preference_about and sets up its rows. The version row
 * counts rapid taps to switch on development mode in AppPreferences2. The acknowledgements, terms
 * of service and privacy rows open a web view fragment built from PrefsWebViewArgs. onCreate runs
 * after super.onCreate has inflated the screen through onCreatePreferences, and it reads the UI
 * mode type into a static field that every web view request passes on. When a target fragment is
 * set, onViewCreated gives PreferenceViewActivity a back handler that reports RESULT_CANCELED and
 * pops the back stack, and onDestroy removes it.
 */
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
     * Static, so it is shared by all instances. Each onCreate overwrites it with the current
     * UiModeManager mode type, and the web row click handlers read it later. It holds 0 until the
     * first onCreate runs.
     */
    private static int uiModeType = 0;

    /**
     * Reports resultCode, with no data intent, to the fragment from getTargetFragment(), then calls isVisible() on
     * getActivity().getSupportFragmentManager(). Does nothing when getActivity() or getTargetFragment() is null.
     */
    private void finishWithResult(int resultCode) {
        logger.trace("");
        if (getActivity() == null) return;

        Fragment targetFragment = this.getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), resultCode, null);
            // Runs only after the target has been handed the result. It pops the top back stack
            // entry synchronously, so this screen is gone when the call returns.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Used as the back handler, so back with a target fragment set always reports RESULT_CANCELED.
     * No other result code is sent from this screen.
     */
    private void cancelAndFinish() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    private void showWebFragment(@NonNull PrefsWebViewFragment.PrefsWebViewArgs prefsWebViewArgs) {
        // The tag doubles as a guard: if a web view fragment is already attached under it, a
        // further tap does nothing, so quick repeated taps cannot stack two pages.
        final Fragment fragment = getFragmentManager().findFragmentByTag("FragmentPrefsWebView");
        if (fragment != null) {
            // showing
            return;
        }

        try {
            // build() may throw. Any exception from it or from the transaction is logged, and the
            // About list stays in place.
            final Fragment newFragment = prefsWebViewArgs.build();
            // Replaces the About list in the preference_content container and records the swap on
            // the back stack, so back returns to this list and onStart then restores its title.
            getFragmentManager().beginTransaction()
                    .replace(R.id.preference_content, newFragment, "FragmentPrefsWebView")
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            logger.error("showWebFragment ex:\n",e);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_about, rootKey);
    }

    @Override
    public void onDestroy() {
        logger.trace("");
        super.onDestroy();

        // The listener given to the activity in onViewCreated refers to this fragment, so it is
        // cleared here to stop back presses from reaching a destroyed fragment.
        FragmentActivity act = getActivity();
        if(act instanceof PreferenceViewActivity){
            try {
                ((PreferenceViewActivity)act).setOnBackPressedListener(null);
            } catch (Exception e) {
                logger.error("Exception:\n",e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        logger.trace("");
        // Detaches the preference adapter from the list before the base class tears the view down.
        if (getListView()!=null) getListView().setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.trace("");

        // The host must be an AppCompatActivity, or this cast throws. The title is set on every
        // start, so it comes back after a page pushed by showWebFragment is popped.
        ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.settings_header_about);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onViewCreated(view, savedInstanceState);

        // The back listener is installed only when getTargetFragment() is non-null; back then ends with
        // RESULT_CANCELED through finishWithResult.
        if(this.getTargetFragment()!=null)
        {
            FragmentActivity act = getActivity();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("");

        UiModeManager uiModeManager = (UiModeManager)getActivity().getSystemService(Context.UI_MODE_SERVICE);
        // Stores the Configuration UI_MODE_TYPE value, such as normal or television, for the web
        // view fragments opened below.
        uiModeType = uiModeManager.getCurrentModeType();

        final AppPreferences2 appPrefs = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();

        Preference copyrightPref = getPreferenceScreen().findPreference(getString(R.string.prefs_copyright));
        FeatureViewModel.getInstance().getCurrentFeatures();
        copyrightPref.setSummary(getString(R.string.about_app_summary)+"\n\n"+getString(R.string.non_commercial_about));

        // Any exception while setting up the version row, including a missing row, is logged at
        // warn level, and onCreate still goes on to wire the other rows.
        try {
            // prefs_version
            Preference versionPref = getPreferenceScreen().findPreference(getString(R.string.prefs_version));
            String sVer = "3.6.4.12";
            versionPref.setSummary(sVer);
            // Experimental settings switch enable
            versionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                // State kept by this listener alone between clicks: the length of the current run
                // of quick taps, the time of the previous tap in milliseconds, and the last toast
                // so a newer one can replace it.
                private int tapCount;
                private long lastTapTime;
                private Toast toast;

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A tap joins the run only if it comes within the jump tap timeout of the
                    // previous tap. lastTapTime is updated on every tap, so the limit applies
                    // between taps, not to the whole run. The very first tap compares against 0
                    // and so starts a new run at 1.
                    if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getJumpTapTimeout()) {
                        tapCount++;
                        if (toast != null) toast.cancel();
                        // Worked through: taps 2 to 14 of a run show nothing, tap 15 shows a toast
                        // with 5 taps left, tap 19 shows 1, and tap 20 reaches the else branch.
                        // Once development is enabled, every quick tap from the second on takes
                        // the else branch.
                        if (tapCount < 20 && !appPrefs.isDevelopmentEnabled()) {
                            if (tapCount >= 15) {
                                toast = Toast.makeText(getActivity(), getResources().getString(R.string.about_toast_experimental, 20 - tapCount), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                        else {
                            toast = Toast.makeText(getActivity(), getResources().getString(R.string.about_toast_development_on), Toast.LENGTH_SHORT);
                            toast.show();
                            // Runs again on every such tap, and the toast is shown each time.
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

        Preference acknowledgementsPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_acknowledgement));
        LoginDataManager loginDataManager = (LoginDataManager) ((RemoteApp) getActivity().getApplication()).getLoginClient();
        if (acknowledgementsPref != null) {
            acknowledgementsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Builds a URI for the bundled acknowledgements HTML in res/raw, read as UTF-8
                    // text/html, and opens it with the default web client.
                    String webUrl = new ResourceWebViewClient.ResourceUriBuilder().setResId(R.raw.acknowledgements).setMimeType("text/html").setEncoding("UTF-8").build().toString();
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

        Preference tosPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_terms_of_service));
        if (tosPref != null) {
            tosPref.setVisible(true);
            tosPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Unlike the two bundled pages, this row loads the address held in the tos_url
                    // string resource, and passes false for the default client and system trust
                    // check options.
                    String webUrl = getString(R.string.tos_url);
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

        Preference privacyPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_privacy_policy));
        if (privacyPref != null) {
            privacyPref.setVisible(true);
            privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Follows the same bundled-page path as acknowledgements, using the privacy
                    // HTML.
                    String webUrl = new ResourceWebViewClient.ResourceUriBuilder().setResId(R.raw.privacy).setMimeType("text/html").setEncoding("UTF-8").build().toString();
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
        // This row gets no click handler here; only its visibility changes.
        Preference preIcpBeianPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_beian));
        if (preIcpBeianPref != null) {
            preIcpBeianPref.setVisible(true);
        }
    }
}
