/*
 * Screen for the second sign-in step, where the user enters a verification code. The code must be
 * non-blank before the login button is enabled. A tap hides the soft keyboard, checks the network,
 * and calls LoginViewModel.login with the trimmed code and the trust-device choice. The fragment
 * observes loginState and maps each status to the progress dialog, the button state, the account
 * hand-off, or error dialogs and field errors. Dialogs are looked up by fixed tags, which lets the
 * screen avoid showing a dialog twice and reattach listeners after recreation. The lifecycle order
 * matters: onCreate obtains the view model, onViewCreated loads preferences and wires the views,
 * and onActivityCreated starts observing.
 */
package com.galsario.remote;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.Portal2svLoginBinding;

import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.ProgressDialogFragment;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.login.LoginConfigStore;
import com.galsario.remote.login.LoginResult;
import com.galsario.remote.login.LoginViewModel;
import com.galsario.remote.login.LoginViewModelFactory;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.policy.FlavorRegistry;
import com.galsario.remote.policy.FullFlavor;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.utils.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Login2SvFragment extends Fragment implements View.OnClickListener, Observer<Resource<LoginResult>> {
    private final Logger logger = LoggerFactory.getLogger("ST-Main");
    public static final String TAG = "Login2SVFragment";
    /**
     * Argument key for an optional hint that replaces the default text above the code field.
     */
    public static final String SECURITY_HINT_TAG_KEY = "BUNDLE_SECURITY_HINT_TAG";

    // Dialog TAG
    private static final String FAILED_DIALOG_TAG = "2sv_failed_dialog";

    /**
     * Stays null until onViewCreated; setupViews and onAccountSelected read it.
     */
    private AppPreferences2 settings = null;
    /**
     * Set only by the code validator; it gates both the button state and the login call.
     */
    private boolean inputValid = false;
    private String securityHint;

    private Portal2svLoginBinding binding;

    private LoginViewModel viewModel;

    public Login2SvFragment() {
    }

    /**
     * Dialogs recreated by the FragmentManager come back without listeners that were set through
     * setters, so these are reattached here by the same tags the show methods use.
     */
    private void restoreDialogListeners(Bundle savedInstanceState) {
        logger.trace("");
        if (savedInstanceState == null) {
            return;
        }

        final FragmentManager fm = getParentFragmentManager();
        final DialogFragment dialogFragment1 = (DialogFragment) fm.findFragmentByTag("ProxyAuthorizationDialogFragment");
        if (dialogFragment1 != null) {
            ((ProxyAuthDialogFragment) dialogFragment1).setClickListener(proxyAuthListener);
        }

        final DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
        if (dialogFragment != null) {
            ((ProgressDialogFragment) dialogFragment).setNegativeListener(progressCancelListener);
        }
    }

    @VisibleForTesting
    private void onAccountSelected(AccountItem accountItem) {
        // Before moving on, the saved login config is stored again with the current stay-login
        // preference.
        LoginConfigStore loginConfigStore = ((RemoteApp) getActivity().getApplication()).getLoginManager();
        loginConfigStore.updateConfig(loginConfigStore.getSavedConfig(), settings.getStayLogin());

        // The hosting activity must be a PortalActivity; its onProceed is the continuation after
        // the upgrade prompt.
        FlavorRegistry.getFlavor(FullFlavor.class).promptUpgrade(accountItem, getActivity(), ((PortalActivity) getActivity())::onProceed);
    }

    /**
     * Enabled and clickable are toggled together so a disabled button also ignores clicks.
     */
    private void updateLoginEnabled(boolean enable) {
        binding.loginButton.setEnabled(enable);
        binding.loginButton.setClickable(enable);
    }

    /**
     * Any failure while looking up or dismissing the dialog is ignored.
     */
    private void dismissDialog(String tag) {
        try {
            DialogFragment dialogFragment = (DialogFragment) getParentFragmentManager().findFragmentByTag(tag);
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Result code 2 opens the proxy authorization dialog, and 102 puts the token text on the code
     * field as an error. Any other code shows message(detail), for example "Bad code(x)". When
     * there is no data at all, the resource's own message is shown.
     */
    private void handleLoginError(Resource<LoginResult> resource) {
        LoginResult loginResult = resource.data;
        if (loginResult == null) {
            showLoginFailedDialog(null, resource.message);
            return;
        }

        switch (loginResult.resultCode) {
            case 2:
                showProxyAuthDialog();
                break;
            case 102:
                showEmailError(loginResult.getToken());
                break;
            default:
                showLoginFailedDialog(null, resource.data.getMessage() + "(" + resource.data.getErrorDetail() + ")");
                break;
        }
    }

    private void setupViews(View view) {
        // The checkbox starts from the stored preference and writes every toggle straight back to
        // it.
        binding.trustDeviceCheckBox.setChecked(settings.getTrustDevice());
        binding.trustDeviceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setTrustDevice(isChecked);
            }
        });
        // An empty or missing hint keeps the layout's default text.
        if (!TextUtils.isEmpty(securityHint)) {
            binding.message2sv.setText(securityHint);
        }

        binding.loginButton.setOnClickListener(this);
        // The validator instance is not stored. Input such as "  " trims to length 0 and fails.
        // Every result is saved in inputValid and refreshes the button.
        new EditTextValidator<String>(binding.codeLayout.getEditText()) {
            @Override
            protected boolean validate(String input) {
                return input.trim().length() > 0;
            }

            @Override
            protected void onValidated(boolean result) {
                inputValid = result;
                updateLoginButton();
            }
        };
        binding.codeLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is consumed; it clicks the button when the input is
                // valid, so keyboard login follows the same path as a tap.
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                    if (inputValid) {
                        binding.loginButton.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onChanged(Resource<LoginResult> resource) {
        logger.trace("{}", resource);
        if (resource == null) return;

        switch (resource.status) {
            // INIT leaves the screen through the activity's back handling.
            case INIT:
                getActivity().onBackPressed();
                break;
            // While loading, the button stays disabled so a second login cannot start.
            case LOADING:
                showProgressDialog(null);
                updateLoginEnabled(false);
                break;
            case SUCCESS:
                dismissProgressDialog();
                // SUCCESS expects data carrying login info with an account.
                onAccountSelected(resource.data.getLoginInfo().getAccount());
                break;
            case CANCEL:
                // After cancel or error, the button is enabled again so the user can retry.
                dismissProgressDialog();
                updateLoginEnabled(true);
                break;
            case ERROR:
                dismissProgressDialog();
                updateLoginEnabled(true);
                handleLoginError(resource);
                break;
            default:
                break;
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        try {
            ((PortalActivity) getActivity()).setBackPressedListener(new PortalActivity.BackPressedListener() {
                @Override
                public void handleBackPressed() {
                    if (viewModel != null) {
                        viewModel.cancel();
                    }
                    getParentFragmentManager().popBackStack();
                }
            });
        } catch (Exception e) {
            logger.warn("Exception:\n", e);
        }

        // binding is valid only from here until onDestroyView sets it to null.
        binding = Portal2svLoginBinding.inflate(inflater);
        return binding.getRoot();
    }

    @VisibleForTesting
    public void showLoginFailedDialog(String title, String message) {
        // When the fragment is detached there is no FragmentManager context, so nothing is shown.
        if (getActivity() == null) {
            // the fragment may already be detached
            return;
        }
        try {
            final FragmentManager fm = getParentFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag(FAILED_DIALOG_TAG);
            // An already-showing failure dialog is reused and its text replaced instead of
            // stacking a second one.
            if (dialogFragment != null) {
                ((MessageDialogFragment) dialogFragment).setTitle(title);
                ((MessageDialogFragment) dialogFragment).setMessage(message);
            } else {
                final MessageDialogFragment messageDialogFragment = new MessageDialogFragment.Builder()
                        .setTitle(title)
                        .setMessage(message)
                        .setEnableLink(true)
                        .setCancelable(true)
                        .build();
                messageDialogFragment.show(getParentFragmentManager(), FAILED_DIALOG_TAG);
                // Running pending transactions adds the dialog at once, so an immediate second
                // failure finds it by tag.
                getParentFragmentManager().executePendingTransactions();
            }
        } catch (Exception ignore) {
            logger.error("showLoginFailedDialog exception:\n", ignore);
        }
    }

    @VisibleForTesting
    public void showEmailError(String errorEmail) {
        // Empty text leaves any existing field error untouched.
        if (!TextUtils.isEmpty(errorEmail)) {
            binding.codeLayout.setError(errorEmail);
        }
    }

    @VisibleForTesting
    public void showProgressDialog(String message) {
        if (getActivity() == null) {
            // the fragment may already be detached
            return;
        }
        try {
            final FragmentManager fm = getParentFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
            // Only one progress dialog is kept; later LOADING states leave the current one as it
            // is.
            if (dialogFragment != null) {
                logger.trace("still show, go skip");
                return;
            }

            // The message parameter is replaced by the fixed login title string.
            message = getString(R.string.oobe_login_diag_title);
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putString("NegativeButton", getString(R.string.cancel_button));

            dialogFragment = new ProgressDialogFragment();
            ((ProgressDialogFragment) dialogFragment).setNegativeListener(progressCancelListener);
            dialogFragment.setArguments(args);
            // Not cancelable, so back and outside touches do nothing; its negative button calls
            // progressCancelListener.
            dialogFragment.setCancelable(false);

            dialogFragment.show(fm, "ProgressDialogFragment");
            fm.executePendingTransactions();
        } catch (Exception ignore) {
            logger.error("showProgressDialog exception:\n", ignore);
        }
    }

    /**
     * Cancelling the progress dialog logs out through the view model rather than just hiding it.
     */
    private final DialogInterface.OnClickListener progressCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            viewModel.logout();
        }
    };
    /**
     * Confirming proxy credentials retries through a button click, which repeats the network and
     * input checks.
     */
    private final DialogInterface.OnClickListener proxyAuthListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            binding.loginButton.performClick();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.trace("");
        // Later callbacks that touch binding require the view to exist again.
        binding = null;
        try {
            ((PortalActivity) getActivity()).setBackPressedListener(null);
        } catch (Exception e) {
            logger.warn("Exception:\n", e);
        }
        // Turns off the up arrow that onActivityCreated enabled.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @VisibleForTesting
    public void showProxyAuthDialog() {
        try {
            final FragmentManager fm = getParentFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag("ProxyAuthorizationDialogFragment");
            // A proxy dialog that is already showing is left alone.
            if (dialogFragment != null) {
                logger.warn("Fragment TAG:{} still in showing, skip", "ProxyAuthorizationDialogFragment");
                return;
            }

            final ProxyAuthDialogFragment proxyAuthorizationDialog = new ProxyAuthDialogFragment();
            proxyAuthorizationDialog.setClickListener(proxyAuthListener);

            proxyAuthorizationDialog.show(fm, "ProxyAuthorizationDialogFragment");
        } catch (Exception e) {
            logger.error("Show ProxyDialog exception:\n", e);
        }
    }

    /**
     * Valid input clears any earlier field error, such as the one set for result 102.
     */
    public void updateLoginButton() {
        if (inputValid) {
            binding.codeLayout.setError(null);
            binding.codeLayout.setErrorEnabled(false);

            updateLoginEnabled(true);
        } else {
            updateLoginEnabled(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences must be loaded before setupViews reads the trust-device setting.
        RemoteApp app = ((RemoteApp) getContext().getApplicationContext());
        settings = app.getAppPrefs();
        setupViews(view);
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            logger.warn("Activity had detached");
            return;
        }

        final InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden before any dialog can appear.
        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);

        switch (v.getId()) {
            case R.id.login_btn: {
                logger.trace("SIGIN/SIGOUT");
                // Feature state is cleared on every login tap, even when the network check then
                // fails.
                FeatureViewModel.getInstance().clear();

                final boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext());
                if (isNetworkConnected) {
                    if (inputValid) {
                        // Nothing happens when the input is invalid; with no network, a failure
                        // dialog is shown instead.
                        viewModel.login(binding.codeLayout.getEditText().getText().toString().trim(), binding.trustDeviceCheckBox.isChecked());
                    }
                } else {
                    logger.warn("network is not available, abort login");
                    showLoginFailedDialog(getString(R.string.oobe_login_2sv_err_title), getString(R.string.oobe_login_diag_err_text));
                    return;
                }
            }
            break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is bound to the view lifecycle, so it stops after onDestroyView; viewModel
        // comes from onCreate, which runs first.
        viewModel.loginState.observe(getViewLifecycleOwner(), this);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @VisibleForTesting
    public void dismissProgressDialog() {
        logger.trace("");
        dismissDialog("ProgressDialogFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            securityHint = getArguments().getString(SECURITY_HINT_TAG_KEY);
        } else {
            securityHint = null;
        }

        RemoteApp app = (RemoteApp) getActivity().getApplication();

        LoginViewModelFactory factory = new LoginViewModelFactory(app.getDeviceInfo(), app.getLookupClient(), app.getLoginClient());
        // The view model is scoped to the activity, so its login state outlives this fragment
        // instance.
        viewModel = new ViewModelProvider(getActivity(), factory).get(LoginViewModel.class);

        if (savedInstanceState != null) {
            restoreDialogListeners(savedInstanceState);
        }
    }
}
