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

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.PortalForgotPwdBinding;

import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.ProgressDialogFragment;
import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.resetpw.ResetPwdInfo;
import com.galsario.remote.resetpw.ResetPwdRequest;
import com.galsario.remote.resetpw.ResetPwdResult;
import com.galsario.remote.resetpw.ResetPwdViewModelFactory;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ValidationUtils;

import resetpw.ui.ResetPasswordViewModel;

import java.security.cert.X509Certificate;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen for requesting a password reset email. It observes the view model's result and drives the
 * button state and the progress, failure, success and proxy dialogs from each status.
 */
public class ResetPasswordFragment extends Fragment implements Observer<Resource<ResetPwdResult>> {
    private final Logger    logger              = LoggerFactory.getLogger("ST-Remote");
    private static final String FORGOT_PWD_DIALOG_TAG = "forgot_pwd_failed_dialog";
    private static final String CONFIRM_DIALOG_TAG    = "confirm_dialog";
    private PortalForgotPwdBinding binding;
    private ResetPasswordViewModel viewModel;
    private        boolean           emailValid = false;

    enum InputError {
        ERR_NONE,
        ERR_TOO_SHORT,
        ERR_BAD_FORMAT,
        ERR_OK
    }

    /**
     * Any exception is logged and dropped. getParentFragmentManager throws once the fragment is
     * detached, and the cast fails if the tag belongs to a non-dialog fragment.
     */
    private void dismissDialog(String tag) {
        try {
            DialogFragment fragment = (DialogFragment) getParentFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
            logger.trace("dismissDialog exception:\n", e);
        }
    }

    /**
     * Pops the back stack to leave this screen. Failures are logged and not rethrown.
     */
    private void dismissFragment() {
        try {
            getParentFragmentManager().popBackStack();
        } catch (Exception e) {
            logger.warn("dismissFrag exception:\n", e);
        }
    }

    @UiThread
    private void dismissProgressDialog() {
        dismissDialog("ProgressDialogFragment");
    }

    @UiThread
    private void handleCertificates(X509Certificate[] chain) {
    }

    @UiThread
    private void onConfirmDismissed() {
        dismissFragment();
    }

    /**
     * Both flags are set together so the button neither looks active nor reacts to taps while
     * input is invalid.
     */
    private void setButtonEnabled(boolean enabled) {
        binding.forgotButton.setEnabled(enabled);
        binding.forgotButton.setClickable(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        logger.trace("");
        binding = PortalForgotPwdBinding.inflate(inflater);

        binding.progressBar.setVisibility(View.GONE);
        // Stays disabled until the validator reports ERR_OK.
        setButtonEnabled(false);
        binding.forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.trace("");
                if (getActivity() == null) {
                    logger.warn("Activity had detached");
                    return;
                }

                // The keyboard is hidden before a failure dialog can appear over it.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Context context = getActivity().getApplicationContext();
                if (NetworkUtils.isNetworkAvailable(context)) {

                    String version = "3.6.4.0";
                    AppPreferences2 appPrefs = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();
                    ResetPwdInfo resetPwdInfo = new ResetPwdInfo.Builder()
                            .withFlag(appPrefs.isAlwaysEnabled())
                            .withVersion(version)
                            .build();


                    // The address is trimmed and lower-cased with Locale.US so the result does not
                    // depend on the device locale. It is sent as the account host.
                    AccountItem accountInfo = new AccountItem.AccountItemBuilder()
                            .withHost(binding.emailLayout.getEditText().getText().toString().trim().toLowerCase(Locale.US))
                            .withEnterprise(false)
                            .build();

                    ResetPwdRequest request = new ResetPwdRequest.Builder()
                            .withAccount(accountInfo)
                            .withInfo(resetPwdInfo)
                            .build();

                    viewModel.resetPassword(request);
                } else {
                    logger.warn("network is not available, abort reset password");
                    // Without a network the view model is never called, so no LOADING status
                    // follows.
                    showFailedDialog(getString(R.string.oobe_reset_dialog_fail), getString(R.string.oobe_login_diag_err_text));
                }
            }
        });


        // Validates the email field as it changes. The error shown only ever reflects the latest
        // state.
        new EditTextValidator<String>(binding.emailLayout.getEditText()) {
            private InputError error = InputError.ERR_NONE;

            private void updateError() {
                logger.trace("err:{}", error);
                switch (error) {
                    case ERR_OK: {
                        binding.emailLayout.setError(null);
                        binding.emailLayout.setErrorEnabled(false);
                        setButtonEnabled(true);
                        break;
                    }
                    case ERR_BAD_FORMAT: {
                        binding.emailLayout.setError(getString(R.string.portal_forgot_email_error));
                        setButtonEnabled(false);
                        break;
                    }
                    // ERR_TOO_SHORT lands here: an empty field shows no error text but keeps the
                    // button disabled.
                    default: {
                        binding.emailLayout.setError(null);
                        binding.emailLayout.setErrorEnabled(false);
                        setButtonEnabled(false);
                    }
                }
            }

            // Re-applies the UI only when the state changes, so repeated keystrokes in the same
            // state do nothing.
            private void applyError(InputError err) {
                if (error != err) {
                    error = err;
                    updateError();
                }
            }

            @Override
            protected void onValidated(boolean valid) {
            }

            @Override
            protected boolean validate(String text) {
                String email;
                emailValid = false;
                if (text == null) {
                    applyError(InputError.ERR_TOO_SHORT);
                    return false;
                }
                email = text.trim();
                if (email.length() == 0) {
                    applyError(InputError.ERR_TOO_SHORT);
                    return false;
                }

                if (!ValidationUtils.isValidEmail(email)) {
                    applyError(InputError.ERR_BAD_FORMAT);
                    return false;
                }
                applyError(InputError.ERR_OK);
                emailValid = true;
                return true;
            }
        };

        binding.emailLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is consumed. It submits only once the address has
                // validated, and Enter never reaches the field either way.
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                    if (emailValid) {
                        binding.forgotButton.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
        // The cast fails if the host activity is not a PortalActivity, and then back handling
        // stays with the activity. The listener is cleared again in onDestroyView.
        try {
            ((PortalActivity) getActivity()).setBackPressedListener(new PortalActivity.BackPressedListener() {
                @Override
                public void handleBackPressed() {
                    dismissFragment();
                }
            });
        } catch (Exception e) {
            logger.warn("setOnBackPressedListener exception:\n", e);
        }
        return binding.getRoot();
    }

    @Override
    public void onChanged(Resource<ResetPwdResult> resetPwdResultResource) {
        logger.trace("{}", resetPwdResultResource);
        // Because the result is LiveData, a new observer receives the latest value, so after
        // recreation the last status is applied again.
        switch (resetPwdResultResource.status) {
            case LOADING: {
                setButtonEnabled(false);
                showProgressDialog(null);
                break;
            }
            case SUCCESS: {
                dismissProgressDialog();
                showSuccessDialog();
                setButtonEnabled(true);
                break;
            }
            // The progress dialog is removed before any failure dialog is shown for the same
            // result.
            case ERROR: {
                setButtonEnabled(true);
                dismissProgressDialog();
                handleResetResult(resetPwdResultResource);
                break;
            }
            case CANCEL: {
                setButtonEnabled(true);
                break;
            }
            default:
                break;
        }
    }

    private void handleResetResult(Resource<ResetPwdResult> resourceResult) {
        // A non-empty message takes precedence over the result code, and null data shows nothing.
        if (!TextUtils.isEmpty(resourceResult.message)) {
            showFailedDialog("", resourceResult.message);
            return;
        }

        ResetPwdResult result = resourceResult.data;

        if (result == null) {
            return;
        }

        // 2: proxy authorization needed, 100: portal server not found, 4-6: certificate problems
        switch (result.resultCode) {
            case 2: {
                showProxyDialog();
                break;
            }
            case 100: {
                showFailedDialog("", getString(R.string
                        .portal_not_found_server));
                break;
            }
            default: {
                // For example, message "Denied" with error code 7 is shown as "Denied(7)".
                showFailedDialog("", result.getMessage() + "(" + result.getErrorDetail() + ")");
                break;
            }

            // Java matches case labels regardless of their position, so codes 4 to 6 reach here
            // even though they come after default.
            case 4:
            case 5:
            case 6: {
                handleCertificates(result.getCertificates());
                break;
            }
        }

    }

    /**
     * Retrying goes through the button, so the request is rebuilt from the current field content.
     */
    private final DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dlg, int which) {
            binding.forgotButton.performClick();
        }
    };

    /**
     * A proxy dialog restored by the FragmentManager after recreation does not keep the listener
     * set before. This attaches it again, using the tag showProxyDialog uses.
     */
    private void restoreProxyDialog(Bundle savedInstanceState) {

        logger.trace("");

        if (savedInstanceState == null) {
            return;
        }

        DialogFragment fragment = (DialogFragment) getParentFragmentManager().findFragmentByTag("ProxyAuthorizationDialogFragment");
        if (fragment != null) {
            ProxyAuthDialogFragment dialog = (ProxyAuthDialogFragment) fragment;
            dialog.setClickListener(okClickListener);
        }
    }

    @UiThread
    private void showProxyDialog() {
        try {
            FragmentManager fm = getParentFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("ProxyAuthorizationDialogFragment");

            // Only one proxy dialog at a time, and repeated code-2 results do not stack dialogs.
            if (fragment != null) {
                logger.warn("Fragment TAG:{} still in showing, skip", "ProxyAuthorizationDialogFragment");
                return;
            }

            ProxyAuthDialogFragment dialog = new ProxyAuthDialogFragment();

            dialog.setClickListener(okClickListener);

            dialog.show(fm, "ProxyAuthorizationDialogFragment");
        } catch (Exception e) {
            logger.error("Show ProxyDialog exception:\n", e);
        }
    }

    private void showSuccessDialog() {
        if (getActivity() == null) {
            return;
        }


        // Failures here are logged and swallowed.
        try {
            FragmentManager fm = getParentFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(CONFIRM_DIALOG_TAG);
            if (fragment != null) {
                return;
            }

            MessageDialogFragment dialog = new MessageDialogFragment.Builder().setTitle(getString(R.string.portal_forgot_confirm_title))
                    .setMessage(getString(R.string.portal_forgot_confirm_content))
                    .setCancelable(true)
                    .setEnableLink(false)
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK closes the dialog and then leaves this screen.
                            dismissDialog(CONFIRM_DIALOG_TAG);
                            onConfirmDismissed();
                        }
                    })
                    .build();

            dialog.show(getParentFragmentManager(), CONFIRM_DIALOG_TAG);
            // Runs the show transaction now, so a second call right after finds the dialog by its
            // tag and returns.
            fm.executePendingTransactions();
        } catch (Exception e) {
            logger.error("showFailedDialog exception:\n", e);
        }
    }

    @UiThread
    private void showFailedDialog(String title, String message) {
        if (getActivity() == null) {
            return;
        }


        try {
            FragmentManager fm = getParentFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(FORGOT_PWD_DIALOG_TAG);
            // A failure dialog that is already showing gets the new title and message instead of a
            // second dialog stacking on top.
            if (fragment != null) {
                MessageDialogFragment dialog = (MessageDialogFragment) fragment;
                dialog.setTitle(title);
                dialog.setMessage(message);
                return;
            }

            MessageDialogFragment dialog = new MessageDialogFragment.Builder().setTitle(title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setEnableLink(true)
                    .build();
            dialog.show(getParentFragmentManager(), FORGOT_PWD_DIALOG_TAG);
            fm.executePendingTransactions();
        } catch (Exception e) {
            logger.error("showFailedDialog exception:\n", e);
        }
    }

    @UiThread
    private void showProgressDialog(String message) {
        if (getActivity() == null) {
            return;
        }

        try {
            FragmentManager fm = getParentFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
            if (fragment != null) {
                logger.trace("still show, go skip");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("message", getString(R.string.reset_pwd_diag_title));
            fragment = new ProgressDialogFragment();
            fragment.setArguments(bundle);
            // Not cancelable, so only dismissProgressDialog closes it, once the result leaves
            // LOADING.
            fragment.setCancelable(false);
            // This tag must match the one used by dismissProgressDialog.
            fragment.show(fm, "ProgressDialogFragment");
            fm.executePendingTransactions();
        } catch (Exception e) {
            logger.error("showProgressDialog exception:\n", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.trace("");
        // The binding belongs to the view and is dropped with it.
        binding = null;
        try {
            ((PortalActivity) getActivity()).setBackPressedListener(null);
        } catch (Exception e) {
            logger.warn("setOnBackPressedListener exception:\n", e);
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // These calls take the same arguments as in onActivityCreated, except that the second
            // one is passed false here.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("");

        RemoteApp app = ((RemoteApp) getActivity().getApplication());
        ViewModelProvider.Factory factory = new ResetPwdViewModelFactory(app.getDeviceInfo(), app.getLookupClient());


        // The view model is scoped to this fragment, so it and any request in flight survive
        // configuration changes.
        viewModel = new ViewModelProvider(this, factory).get(ResetPasswordViewModel.class);


        // Reattaching before observing means a replayed result can already use the restored proxy
        // dialog.
        if (savedInstanceState != null) {
            restoreProxyDialog(savedInstanceState);
        }
        viewModel.result.observe(this, this);
    }
}
