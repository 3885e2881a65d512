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

    // send log
    private boolean openSendLog(AccountItem account, Preference preference) {
        logger.trace("key:{}", preference.r());

        Fragment fragment = new FragmentSendLog();
        // A null account or an empty host makes the upload anonymous; otherwise the fragment gets
        // no arguments at all.
        if (account == null || StringUtils.isEmpty(account.host)) {
            // anonymous
            Bundle args = new Bundle();
            args.putBoolean("ARGUMENT_KEY_ANONYMOUS_UPLOAD", true);
            fragment.Q2(args);
        }

        v0().u()
                .y(R.id.preference_content, fragment)
                .k(null)
                .m();

        // True marks the click as handled.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_help, rootKey);
    }

    @Override
    public void E1() {
        super.E1();
        logger.trace("");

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

        ActionBar supportActionBar = ((AppCompatActivity)h0()).M0();
        if (supportActionBar != null) {
            supportActionBar.z0(R.string.menu_help);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void z1(Bundle savedInstanceState) {
        super.z1(savedInstanceState);
        logger.trace("");

        // The account is read once here. The send-log click uses this captured value even if the
        // login state changes later.
        final AccountItem account = ((RemoteApp) h0().getApplication()).getLoginClient().getAccount();

        Preference feedbackPref = w3().v1(R0(R.string.prefs_screen_feedback));
        if (feedbackPref != null) {
            feedbackPref.l1(true);
        }

        Preference supportLinkPref = w3().v1(R0(R.string.prefs_screen_support_link));
        if (supportLinkPref!=null) {
            // app_title fills the placeholder in the support link title format.
            supportLinkPref.j1(String.format(R0(R.string.settings_app_support_link_title), R0(R.string.app_title)));
        }

        Preference sendLogPref = w3().v1(R0(R.string.prefs_screen_send_log));
        sendLogPref.setOnPreferenceClickListener((preference) -> openSendLog(account, preference));

        Preference serverStatusPref = w3().v1(R0(R.string.prefs_screen_server_status));
        if (serverStatusPref != null) {
            serverStatusPref.l1(true);
        }

        Preference serverConnectivityPref = w3().v1(R0(R.string.prefs_screen_server_connectivity));
        if (serverConnectivityPref != null) {
            serverConnectivityPref.l1(true);
        }

        // Unlike FragmentAbout, the back listener is set here in z1, and E1 still clears it. It is
        // set only when U0() is non-null, and failures are logged at trace level only.
        if(this.U0()!=null)
        {
            FragmentActivity act = h0();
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
