/*
 * Shows the signed-in account: a name or host, two-letter initials, an optional region, and
 * actions to sign out, clear stored credentials, open account info, or delete the account.
 * onCreate gets the login session and the view models and sends the user to login if no account
 * exists. onCreateView inflates the binding, and onActivityCreated fills it and, after recreation,
 * reconnects restored dialogs to this instance's listeners. Dialog OK buttons post messages to a
 * Handler that either logs out or deletes the account's device records, keyed by an endpoint hash
 * of enterprise, host and email. Between onAttach and onDetach the fragment observes
 * FulongCommandQueue and shows an auth-failed dialog when the queue reports state 3.
 */
package com.galsario.remote.preference;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SettingsAccountBinding;

import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.remote.AccountItem;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.SessionQuery;
import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.viewmodel.DeviceViewModel;
import com.galsario.remote.database.viewmodel.DeviceViewModelFactory;
import com.galsario.remote.database.viewmodel.SessionRecordViewModel;
import com.galsario.remote.database.viewmodel.SessionRecordViewModelFactory;
import com.galsario.remote.database.viewmodel.UserAccountViewModel;
import com.galsario.remote.database.viewmodel.UserAccountViewModelFactory;
import com.galsario.remote.dialog.LogoutDialog;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.SwitchAccountDialog;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.EndpointHasher;
import com.galsario.remote.utils.NetworkUtils;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Observer so FulongCommandQueue can call update with state changes.
 */
public class MainAccountFragment extends Fragment implements Observer {
    public static final String TAG = "FragmentMainAccount";
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * The message codes that messageCallback handles: logout, and removal of the account's device
     * records.
     */
    private static final int WHAT_LOGOUT = 1;
    private static final int WHAT_SAVE_ACCOUNT = 2;

    private SettingsAccountBinding binding;

    /**
     * Scoped to this fragment in onCreate. The next two use the activity as owner.
     */
    private DeviceViewModel accountRecordViewModel;
    private SessionRecordViewModel credentialViewModel;
    private UserAccountViewModel credentialStoreViewModel;
    private com.galsario.remote.preference.AppPreferences2 appConfig;

    private LoginService loginSession;
    /**
     * The account found in onCreate. Its enterprise, host and email build the hash that keys this
     * account's stored records.
     */
    private AccountItem sessionInfo;

    private static final String MAIN_ACCOUNT_FAILED_TAG = "main_account_failed_dialog";

    /**
     * The Handler below is built without an explicit Looper, so these messages run on the thread
     * that constructed the fragment.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LOGOUT: {
                    // The message may be handled after getContext() has gone null; the logout is then
                    // skipped.
                    if (getContext() != null)
                        ((RemoteApp) getContext().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT);
                    break;
                }
                case WHAT_SAVE_ACCOUNT: {
                    // The same hash inputs as in onLogoutWithCheck, so both paths act on the same
                    // account's records.
                    String hashString = EndpointHasher.hash(sessionInfo.enterprise, sessionInfo.host, sessionInfo.email);
                    BaseQuery query = new BaseQuery(hashString, null);
                    // Deletes the device records whose query matches this account's hash.
                    accountRecordViewModel.delete(query);
                    break;
                }
            }

            // Returning true marks the message as handled, whatever its what value.
            return true;
        }
    };

    private Handler handler = new Handler(messageCallback);

    /**
     * Any failure is ignored, for example when there is no fragment manager or the tag belongs to
     * some other kind of fragment.
     */
    private void dismissDialog(String tag) {
        try {
            DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back-press path. Reports resultCode to getTargetFragment() with getTargetRequestCode() as request code, then calls
     * getActivity().getSupportFragmentManager().popBackStackImmediate(). Does nothing when getActivity() or getTargetFragment() is null.
     */
    private void finishWithResult(int resultCode) {
        LOG.trace("");
        if (getActivity() == null) {
            return;
        }

        if (this.getTargetFragment() != null) {
            //TargetFragment callback
            this.getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * show user information (avatar, user nick, email and logout button)
     */
    private void updateAccountView() {
        // Shows the user's name when the login session has one, and the host otherwise.
        FulongVerifyJson.FulongUserJson user = loginSession.getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            binding.name.setText(user.getName());
            binding.email.setText(loginSession.getAccount().host);
            binding.email.setVisibility(View.VISIBLE);


            // Builds initials from the first and second space-separated words. "Ana Ruiz" gives
            // "AR". "Ana" or "Ana  Ruiz" (double space, so the second word is empty) gives only
            // "A".
            String[] matchString = user.getName().split(" ");
            if (matchString != null && matchString.length > 1 && !TextUtils.isEmpty(matchString[1])) {
                //cut the first character of the name
                char user_name = user.getName().charAt(0);
                //cut the first character of the last name
                char last_name = matchString[1].charAt(0);
                binding.icon.setText(user_name + "" + last_name);

            } else {
                binding.icon.setText(String.valueOf(user.getName().charAt(0)));
            }

        } else {
            binding.name.setText(loginSession.getAccount().host);
            // In this fallback the host serves as both the display name and the one-letter icon.
            binding.icon.setText(String.valueOf(loginSession.getAccount().host.charAt(0)));
            binding.email.setVisibility(View.GONE);
        }

        // The region rows are shown only when isAlwaysEnabled is true; otherwise they keep the
        // layout's visibility.
        if (appConfig.isAlwaysEnabled()) {
            binding.regionSection.setVisibility(View.VISIBLE);
            binding.regionSectionLine.setVisibility(View.VISIBLE);

            String region = loginSession.getAccount().countryCode;
            // The helper maps "us" to the global region label and shows any other code as it is.
            binding.regionText.setText(RegionNameHelper.getRegionDisplayName(region, getResources()));
        }

        binding.aliasSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        binding.signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        // Gives sign-out the initial focus.
        binding.signOutBtn.requestFocus();

        FeatureViewModel featureViewModel = FeatureViewModel.getInstance();
        // The account-info link appears only when the current features include the "business_team"
        // team.
        if (featureViewModel.getCurrentFeatures().getTeam("business_team") != null) {
            binding.accountifoLink.setVisibility(View.VISIBLE);
            binding.accountifoLinkLine.setVisibility(View.VISIBLE);
            binding.accountifoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a failure dialog is shown instead of opening the info page.
                    if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                        LOG.warn("network is not available, abort lookup account info");
                        final String title = getString(R.string.oobe_logintimeout_diag_title);
                        final String message = getString(R.string.oobe_login_diag_err_text);
                        showFailedDialog(title, message);
                    } else {
                        //find account info support page
                        getFragmentManager().beginTransaction().replace(R.id.preference_content, new AccountInfoFragment()).addToBackStack(null).commit();
                    }
                }
            });
        } else {
            binding.accountifoLink.setVisibility(View.GONE);
            binding.accountifoLinkLine.setVisibility(View.GONE);
        }

        binding.clearallOscLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCredentialsDialog();
            }
        });

        binding.delete.setVisibility(View.VISIBLE);
        binding.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_for_delete_account)));
                // NO_HISTORY keeps the opened page out of the activity history once the user
                // leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                try {
                    getActivity().startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    LOG.error("Make sure there is at least one Browser app which handles the intent you " +
                            "are calling, exception:\n", e);
                } catch (Exception e) {
                    LOG.error("Make sure there is at least one Browser app which handles the intent you " +
                            "are calling, exception:\n", e);
                }
            }
        });

        binding.switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new SwitchAccountDialog(), "SwitchAccountDialog");
            }
        });
        // Hidden right after its listener is set, so users cannot reach the switch-account dialog
        // from here.
        binding.switchAccount.setVisibility(View.GONE);
    }

    private final String authFailedTag = "AuthFailedDialogTag";
    /**
     * The OK button posts WHAT_LOGOUT instead of logging out in the click itself, so the handler
     * does the restart.
     */
    private DialogInterface.OnClickListener authFailedOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            handler.sendEmptyMessage(WHAT_LOGOUT);
        }
    };

    /**
     * The OK button posts WHAT_SAVE_ACCOUNT, whose handling deletes this account's device records.
     */
    private DialogInterface.OnClickListener clearCredentialsOkListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(WHAT_SAVE_ACCOUNT);
                }
            };
    private final String clearCredentialsTag = "ClearCredentialsDialogTag";

    /**
     * Looks up restored dialogs by the same tags used when showing them and points them at this
     * instance's listeners. Without this, their buttons would lose their callbacks after
     * recreation.
     */
    private void restoreDialogListeners(Bundle saveInstanceStase) {
        LOG.trace("");
        if (saveInstanceStase == null) {
            return;
        }

        FragmentManager fm = getFragmentManager();

        MessageDialogFragment dialog;
        dialog = (MessageDialogFragment) fm.findFragmentByTag(authFailedTag);
        if (dialog != null) {
            dialog.setPositiveClickListener(authFailedOkListener);
        }


        dialog = (MessageDialogFragment) fm.findFragmentByTag(clearCredentialsTag);
        if (dialog != null) {
            dialog.setPositiveClickListener(clearCredentialsOkListener);
        }

        LogoutDialog logoutDialog = (LogoutDialog) fm.findFragmentByTag(
                "LogoutDialogFragment");
        if (logoutDialog != null) {
            logoutDialog.setListener(logoutDialogListener);
        }
    }

    private void showAuthFailedDialog(final String message) {
        // Returns early if the dialog is already showing, so repeated failures show one dialog.
        if (getFragmentManager().findFragmentByTag(authFailedTag) != null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("title", getString(R.string.oobe_login_diag_err_title));
        args.putString("message", message);

        // Not cancelable, so the dialog closes only through OK, and OK always leads to logout.
        MessageDialogFragment dialog = new MessageDialogFragment.Builder()
                .setTitle(getString(R.string.oobe_login_diag_err_title))
                .setMessage(message)
                .setEnableLink(true)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok_button), authFailedOkListener)
                .build();

        showDialog(dialog, authFailedTag);
    }

    private void showClearCredentialsDialog() {
        if (getFragmentManager().findFragmentByTag(clearCredentialsTag) != null) {
            return;
        }
        MessageDialogFragment dialog = new MessageDialogFragment.Builder()
                .setTitle(getString(R.string.clear_osc_dialog_title))
                .setMessage(getString(R.string.clear_osc_dialog_msg))
                .setPositiveButton(getString(R.string.ok_button), clearCredentialsOkListener)
                .setNegativeButton(getString(R.string.cancel_button), null)
                .setCancelable(false)
                .build();

        showDialog(dialog, clearCredentialsTag);

    }

    /**
     * onLogout keeps stored credentials. onLogoutWithCheck clears this account's records and
     * restarts with LOGOUT_AND_CLEAR_DATA.
     */
    private final LogoutDialog.LogoutListener logoutDialogListener = new LogoutDialog.LogoutListener() {
        @Override
        public void onLogout() {
            LOG.trace("");
            // no need to clear the credential db
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT);
            // Removes this fragment after the restart is requested; a failed removal is ignored.
            try {
                getFragmentManager().
                        beginTransaction()
                        .remove(MainAccountFragment.this)
                        .commit();
            } catch (Exception e) {
            }
        }

        @Override
        public void onLogoutWithCheck() {
            LOG.trace("");
            String hashString = EndpointHasher.hash(sessionInfo.enterprise, sessionInfo.host, sessionInfo.email);

            // Replaces the stored user account with one built only from the hash, then deletes the
            // session records for that hash.
            credentialStoreViewModel.update(new UserAccount(hashString));
            credentialViewModel.delete(new SessionQuery(hashString, null, 0));

            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_CLEAR_DATA);
            try {
                getFragmentManager().
                        beginTransaction()
                        .remove(MainAccountFragment.this)
                        .commit();
            } catch (Exception e) {
            }
        }
    };

    private void showLogoutDialog() {
        LOG.trace("");
        // Checked first because the duplicate lookup below goes through getActivity().
        if (getActivity() == null) {
            LOG.warn("Fragment:{} not attached to a context.", this);
            return;
        }
        // to prevent mulitiple dialog
        Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment");
        if (dialog != null) {
            return;
        }

        LogoutDialog logoutDialog = LogoutDialog.newInstance(logoutDialogListener);
        showDialog(logoutDialog, "LogoutDialogFragment");
    }

    /**
     * The shared duplicate guard: no dialog is shown while one with the same tag exists. A failure
     * in show, for example after state has been saved, is logged.
     */
    private void showDialog(DialogFragment dialog, String tag) {
        FragmentManager fm = getFragmentManager();
        DialogFragment fragmentDialog = (DialogFragment) fm.findFragmentByTag(tag);
        if (fragmentDialog != null) {
            return;
        }
        try {
            dialog.show(fm, tag);
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    /**
     * Built without buttons and not cancelable, and opened through the same one-per-tag guard.
     */
    private void showFailedDialog(final String title, final String message) {
        if (getFragmentManager().findFragmentByTag(MAIN_ACCOUNT_FAILED_TAG) != null) {
            return;
        }
        MessageDialogFragment dialog = new MessageDialogFragment.Builder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setEnableLink(true)
                .build();

        showDialog(dialog, MAIN_ACCOUNT_FAILED_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("");
        // The back listener is installed only when getTargetFragment() is set and the host is
        // PreferenceViewActivity. Back then reports RESULT_CANCELED.
        if (this.getTargetFragment() != null) {
            FragmentActivity activity = getActivity();
            // We've set the onBackPressedListener only if the parent activity is PreferenceViewActivity
            if (activity != null) {
                try {
                    if (activity instanceof PreferenceViewActivity) {
                        ((PreferenceViewActivity) activity).setOnBackPressedListener(new PreferenceViewActivity.OnBackPressedListener() {
                            @Override
                            public void handleBack() {
                                finishWithResult(Activity.RESULT_CANCELED);
                            }
                        });
                    }
                } catch (Exception ex) {
                    LOG.trace("Exception:\n", ex);
                }
            }
        }
        // Inflated without attaching to container; the fragment manager attaches the returned
        // root.
        binding = SettingsAccountBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        LOG.trace("");
        super.onDestroy();
        // We've set the onBackPressedListener only if the parent activity is PreferenceViewActivity
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // For a host that is not PreferenceViewActivity, this cast throws; the catch logs it.
            try {
                ((PreferenceViewActivity) activity).setOnBackPressedListener(null);
            } catch (Exception e) {
                LOG.error("Exception:\n", e);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops observing the queue; pairs with the registration in onAttach.
        if (getActivity() != null) {
            FulongCommandQueue mFulongQ = FulongCommandQueue.getInstance();
            mFulongQ.deleteObserver(this);
        }
    }

    @Override
    public void onStart() {
        LOG.trace("");
        super.onStart();
    }

    @Override
    public void onStop() {
        LOG.trace("");
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LOG.trace("");
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.settings_header_galsario_account);
        // Runs here because it needs both the binding from onCreateView and loginSession from
        // onCreate.
        updateAccountView();
        if (savedInstanceState != null) {
            restoreDialogListeners(savedInstanceState);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast works only because this fragment registers with FulongCommandQueue alone.
        FulongCommandQueue queue = (FulongCommandQueue) o;
        final int state = queue.getState();
        final String error = queue.getErrorMessage();
        LOG.trace("status:{}, error:{}", state, error);

        // state 3 is reported when authentication fails
        if (3 == state) {
            // Observable notifies on the caller's thread, so the dialog is posted to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAuthFailedDialog(error);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers as an observer for as long as the fragment is attached; onDetach removes it.
        if (getActivity() != null) {
            FulongCommandQueue mFulongQ = FulongCommandQueue.getInstance();
            mFulongQ.addObserver(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LOG.trace("");
        super.onCreate(savedInstanceState);
        // The fragment is not retained, so it is rebuilt with the activity and
        // restoreDialogListeners must reconnect dialogs.
        setRetainInstance(false);
        DeviceViewModelFactory factory;
        SessionRecordViewModelFactory credentialFactory = new SessionRecordViewModelFactory(getActivity());

        // Both credential view models use getActivity() as owner, so anything else using that owner gets
        // the same instances. accountRecordViewModel below is scoped to this fragment.
        credentialViewModel = new ViewModelProvider(
                getActivity(), credentialFactory)
                .get(SessionRecordViewModel.class);

        appConfig = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();

        UserAccountViewModelFactory credentialModelFactory = new UserAccountViewModelFactory(getContext());
        credentialStoreViewModel = new ViewModelProvider(
                getActivity(), credentialModelFactory)
                .get(UserAccountViewModel.class);

        loginSession = ((RemoteApp) getActivity().getApplication()).getLoginClient();
        sessionInfo = loginSession.getAccount();

        // Without an account, onCreate stops before creating accountRecordViewModel and finishes
        // the activity.
        if (sessionInfo == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        factory = new DeviceViewModelFactory(getContext());
        accountRecordViewModel = new ViewModelProvider(
                this, factory)
                .get(DeviceViewModel.class);
    }

    /**
     * Maps a raw region code to a display name. Empty input gives null and null resources give the
     * raw code. "US" or "us" gives the global label, and any other code, such as "de", is returned
     * as it is.
     */
    static class RegionNameHelper {

        public static String getRegionDisplayName(final String rawRegion, Resources res) {
            if (TextUtils.isEmpty(rawRegion)) {
                return null;
            }

            if (res == null) {
                return rawRegion;
            }

            switch (rawRegion.toLowerCase(Locale.US)) {
                case "us":
                    return res.getString(R.string.settings_region_global);

                default:
                    return rawRegion;
            }
        }
    }
}
