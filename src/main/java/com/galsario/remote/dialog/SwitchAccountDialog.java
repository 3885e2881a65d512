/*
 * Shows the signed-in account and the other stored accounts, and restarts the app into the login
 * flow when the user picks an account or taps the add row. onCreate must run first: it sets the
 * dialog style, creates the UserAccountViewModel, and reads the app preferences that onCreateView
 * and performSwitch use. The service connection is bound between onStart and onStop only to count
 * open sessions; if any exist, a confirmation dialog appears before the switch. Action 0 switches
 * to a chosen stored account with auto login, and action 1 restarts with
 * LOGOUT_AND_SWITCH_ACCOUNT.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SwitchAccountDialogBinding;

import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.remote.AccountItem;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RecyclerItemClickListener;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.adapters.RecyclerViewAdapters.AccountSwitchAdapter;
import com.galsario.remote.bean.UserAccountItem;
import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.UserFilter;
import com.galsario.remote.database.viewmodel.UserAccountViewModel;
import com.galsario.remote.database.viewmodel.UserAccountViewModelFactory;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwitchAccountDialog extends DialogFragment {

    public static final String TAG = "SwitchAccountDialog";
    private final Logger logger = LoggerFactory.getLogger("ST-SwitchAccountDialog");

    private static final String CONFIRM_DIALOG_TAG = "switch_account_confirm_dialog";

    private SwitchAccountDialogBinding binding;
    private UserAccountViewModel viewModel;

    private AppPreferences2 preferences = null;

    /**
     * The callbacks do nothing; only the connection's session and session builder counts are read.
     */
    private final ClientServiceConnection serviceConnection = new ClientServiceConnection() {
        @Override
        public void onServiceBound(ClientServiceApi clientApi) {

        }

        @Override
        public void onServiceUnbinding(ClientServiceApi clientApi) {

        }

        @Override
        public void onServiceUnbound(ClientServiceApi clientApi) {

        }
    };

    /**
     * Action 1 restarts into login with LOGOUT_AND_SWITCH_ACCOUNT. Action 0 first stores the
     * picked account's login mode and its connect parameters with remember-me turned off, then
     * restarts with auto login; with a null item it restarts without updating the configuration.
     * Any other value just closes the dialog.
     */
    private void performSwitch(int action, @Nullable UserAccountItem accountItem) {
        logger.trace("");
        Context context = getContext();
        // A detached dialog has no context, so the request is dropped.
        if (context == null)
            return;
        RemoteApp remoteApp = (RemoteApp) context.getApplicationContext();
        switch (action) {
            case 1:
                remoteApp.restartToLogin(LogoutMode.LOGOUT_AND_SWITCH_ACCOUNT);
                dismiss();
                break;
            case 0:
                if (accountItem != null) {
                    AccountItem.AccountItemBuilder builder =
                            accountItem.buildConnectParams().withRememberMe(false);
                    AccountItem account = builder.build();
                    preferences.setLoginMode(accountItem.getAccountType());
                    remoteApp.getLoginManager().updateConfig(account, true);
                }
                remoteApp.restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    private void onSwitchRequested(int action, @Nullable UserAccountItem accountItem) {
        logger.trace("");
        // Any open session or session builder routes the request through confirmation; otherwise
        // the switch happens at once.
        if (serviceConnection.getSessionCount() > 0 || serviceConnection.getSessionBuilderCount() > 0) {
            showConfirmDialog(action, accountItem);
        } else {
            performSwitch(action, accountItem);
        }
    }

    private void showConfirmDialog(int action, @Nullable UserAccountItem accountItem) {
        logger.trace("");
        MessageDialogFragment messageDialog = (MessageDialogFragment)
                getChildFragmentManager().findFragmentByTag(CONFIRM_DIALOG_TAG);
        // If a confirmation is already showing, a second request is ignored rather than stacking
        // another dialog.
        if (messageDialog != null) {
            return;
        }
        // Only the positive button performs the switch; the negative button closes just the
        // confirmation and leaves this dialog open.
        messageDialog = new MessageDialogFragment.Builder()
                .setTitle(getString(R.string.switch_account_confirm_title))
                .setMessage(getString(R.string.switch_account_confirm_tip))
                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performSwitch(action, accountItem);
                    }
                })
                .setNegativeButton(getString(R.string.cancel_button), null)
                .build();

        messageDialog.show(getChildFragmentManager(), CONFIRM_DIALOG_TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SwitchAccountDialogBinding.inflate(getLayoutInflater(), null, false);
        FulongVerifyJson.FulongUserJson user = ((RemoteApp) getActivity().getApplicationContext())
                .getLoginClient().getUserInfo();
        AccountItem account = ((RemoteApp) getActivity().getApplicationContext())
                .getLoginClient().getAccount();
        if (user != null) {
            // Without a display name, the host is shown as the name and its first character as the
            // avatar, and the email line is hidden.
            if (TextUtils.isEmpty(user.getName())) {
                binding.iconLayout.name.setText(account.host);
                binding.iconLayout.icon.setText(String.valueOf(account.host.charAt(0)));
                binding.iconLayout.email.setVisibility(View.GONE);
            } else {
                binding.iconLayout.name.setText(user.getName());
                binding.iconLayout.email.setText(account.host);
                binding.iconLayout.email.setVisibility(View.VISIBLE);
                // Initials come from the first character of the name and of its second word:
                // "Alpha Beta" gives "AB", while "Alpha", or "Alpha  Beta" with a double space,
                // falls back to "A".
                String[] ARR = user.getName().split(" ");
                if (ARR != null && ARR.length > 1 && !TextUtils.isEmpty(ARR[1])) {
                    char first = user.getName().charAt(0);
                    char last = ARR[1].charAt(0);
                    binding.iconLayout.icon.setText("" + first + last);
                } else {
                    binding.iconLayout.icon.setText(String.valueOf(user.getName().charAt(0)));
                }
            }
            binding.iconLayout.icon.setActivated(true);
        }

        // Runs on every change to the stored account list. A fresh adapter is built each time, and
        // the entry whose name equals the current host is left out so the signed-in account is not
        // offered again.
        viewModel.queryLive(new UserFilter(null, null, false)).observe(this, new Observer<List<UserAccount>>() {
            @Override
            public void onChanged(List<UserAccount> userAccounts) {
                AccountSwitchAdapter adapter = new AccountSwitchAdapter(getContext());
                ArrayList<UserAccountItem> accountItemList = new ArrayList<>();
                for (UserAccount userAccount : userAccounts) {
                    if (userAccount.getName().equals(account.host))
                        continue;
                    accountItemList.add(userAccount.toUserAccountItem());
                }
                binding.accountList.setAdapter(adapter);
                adapter.setAccounts(accountItemList);
            }
        });

        binding.accountList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                binding.accountList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each row's view tag holds its UserAccountItem; rows without one are ignored.
                UserAccountItem item = (UserAccountItem) view.getTag();
                if (item == null)
                    return;
                onSwitchRequested(0, item);
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));

        binding.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchRequested(1, null);
            }
        });

        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding on start and unbinding on stop makes the session counts available only while the
        // dialog is visible.
        serviceConnection.bindService(getContext());
        serviceConnection.startPendingCapture();
    }

    @Override
    public void onStop() {
        super.onStop();
        // An IllegalArgumentException from unbinding is logged and swallowed, so stopping the
        // dialog does not crash.
        try {
            serviceConnection.unbindService(getContext());
        } catch (IllegalArgumentException e) {
            logger.warn("doBindService :\n", e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the day-night alert theme removes the default dialog frame, so the
        // inflated layout supplies its own.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.alertDialogDayNightTheme);
        viewModel = new ViewModelProvider(this, new UserAccountViewModelFactory(getContext()))
                .get(UserAccountViewModel.class);
        preferences = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();
    }
}
