/*
 * Shows the Help settings screen from preference_help. It makes the feedback, server status and
 * server connectivity rows visible, puts the app title into the support link row, and sends the
 * send log row to FragmentSendLog. onCreate reads the logged-in account once, and the send log
 * click uses that account to decide whether the upload is anonymous. When a target fragment is
 * set, onCreate gives PreferenceViewActivity a back handler that reports RESULT_CANCELED and pops
 * the back stack, and onDestroy clears it.
 */
package com.galsario.remote.preference;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.galsario.remote.AccountItem;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentHelp extends PreferenceFragmentCompat {
    private final static Logger logger = LoggerFactory.getLogger("ST-Remote");
    public static final String FRAGMENT_TAG = "FragmentHelp";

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
            // Runs only after the target has received the result. It pops the top back stack entry
            // synchronously, so this screen is gone when the call returns.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    // send log
    private boolean openSendLog(AccountItem account, Preference preference) {
        logger.trace("key:{}", preference.getKey());

        Fragment fragment = new FragmentSendLog();
        // A missing account, or an account whose host StringUtils.isEmpty reports as empty, counts
        // as anonymous. The log fragment then gets ARGUMENT_KEY_ANONYMOUS_UPLOAD set to true;
        // otherwise it gets no arguments at all.
        if (account == null || StringUtils.isEmpty(account.host)) {
            // anonymous
            Bundle args = new Bundle();
            args.putBoolean("ARGUMENT_KEY_ANONYMOUS_UPLOAD", true);
            fragment.setArguments(args);
        }

        // Replaces the Help list in preference_content and adds the swap to the back stack, so
        // back returns to this list.
        getFragmentManager().beginTransaction()
                .replace(R.id.preference_content, fragment)
                .addToBackStack(null)
                .commit();

        // True tells the preference framework that the click was handled.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_help, rootKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.trace("");

        // The back listener set in onCreate refers to this fragment, so it is cleared here to stop
        // back presses from reaching a destroyed fragment.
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
        // start, so it comes back when FragmentSendLog is popped.
        ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.menu_help);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("");

        // Read once here. Every later send log click uses this value, even if the login state
        // changes while the screen is open; a null account is handled in openSendLog.
        final AccountItem account = ((RemoteApp) getActivity().getApplication()).getLoginClient().getAccount();

        Preference feedbackPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_feedback));
        if (feedbackPref != null) {
            feedbackPref.setVisible(true);
        }

        Preference supportLinkPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_support_link));
        if (supportLinkPref!=null) {
            // The support link title is a format string that receives the app title as its
            // argument.
            supportLinkPref.setTitle(String.format(getString(R.string.settings_app_support_link_title), getString(R.string.app_title)));
        }

        Preference sendLogPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_send_log));
        // The send log row has no null check, so it must exist in preference_help. The lambda
        // captures the account read above.
        sendLogPref.setOnPreferenceClickListener((preference) -> openSendLog(account, preference));

        Preference serverStatusPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_server_status));
        if (serverStatusPref != null) {
            serverStatusPref.setVisible(true);
        }

        Preference serverConnectivityPref = getPreferenceScreen().findPreference(getString(R.string.prefs_screen_server_connectivity));
        if (serverConnectivityPref != null) {
            serverConnectivityPref.setVisible(true);
        }

        // Unlike FragmentAbout, the back listener is set here in z1, and E1 still clears it. It is
        // set only when getTargetFragment() is non-null, and failures are logged at trace level only.
        if(this.getTargetFragment()!=null)
        {
            FragmentActivity act = getActivity();
            try {
                if(act!=null && act instanceof PreferenceViewActivity) {
                    ((PreferenceViewActivity)act).setOnBackPressedListener(new PreferenceViewActivity.OnBackPressedListener() {
                        @Override
                        public void handleBack() {
                            finishWithResult(Activity.RESULT_CANCELED);
                        }
                    });
                }
            } catch (Exception e) {
                logger.trace("Exception:\n",e);
            }
        }
    }
}
