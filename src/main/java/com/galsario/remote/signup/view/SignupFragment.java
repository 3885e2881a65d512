/*
 * Runs a sign-up screen with email, password and confirm-password fields. Three anonymous
 * validators each keep their own error set and write one of the shared flags emailValid,
 * passwordValid and confirmValid; the submit button is enabled only while all three are true.
 * Submitting checks the network and then the terms checkbox. If the box is unchecked, a policy
 * dialog opens and its accept listener completes the request. The request goes to the view model,
 * whose result is observed in onCreate; onChanged locks or unlocks the form, shows progress or
 * failure dialogs, and on success returns to the login screen.
 */
package com.galsario.remote.signup.view;

import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.PortalSignupBinding;

import com.galsario.remote.AccountItem;
import com.galsario.remote.BaseResult;
import com.galsario.remote.LoginFragment;
import com.galsario.remote.PortalActivity;
import com.galsario.remote.ProxyAuthDialogFragment;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.Resource;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.PolicyDialogFragment;
import com.galsario.remote.dialog.ProgressDialogFragment;
import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.login.SignupResult;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.PrefsWebViewFragment;
import com.galsario.remote.signup.model.LoginOption;
import com.galsario.remote.signup.model.SignUpArgument;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ValidationUtils;

import viewmodel.SignupViewModel;
import factory.SignupViewModelFactory;

import java.security.cert.X509Certificate;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fragment is its own observer of sign-up results; onCreate registers it on viewModel.result
 * with the fragment as lifecycle owner.
 */
public class SignupFragment extends Fragment implements Observer<Resource<SignupResult>> {
    public static final String TAG = "SignupFragment";

    /**
     * Lets showFailedDialog find an open message dialog and update its text, so a second failure
     * does not stack a second dialog.
     */
    private static final String FAILED_DIALOG_TAG = "forgot_pwd_failed_dialog";

    private static final Logger logger = LoggerFactory.getLogger("ST-Remote");

    private SignupViewModel viewModel;
    /**
     * Set in onCreateView and nulled in onDestroyView; the validators' updateState methods return
     * early while it is null.
     */
    private PortalSignupBinding binding;

    /**
     * Each validator writes its own flag but reads all three to decide whether submit is enabled,
     * so these flags are the only state the validators share.
     */
    private boolean emailValid = false;
    private boolean passwordValid = false;
    private boolean confirmValid = false;

    /**
     * ERR_TOO_SHORT means an empty value for the email and confirm fields, but fewer than 8
     * characters for the password field.
     */
    private enum ValidationError {
        ERR_TOO_SHORT,
        ERR_BAD_FORMAT,
        ERR_MISMATCH,
    }

    /**
     * Wraps an EnumSet whose mutators report whether the set actually changed, so validators can
     * skip UI refreshes when nothing moved.
     */
    private static class ErrorSet {
        private final Set<ValidationError> errors = EnumSet.noneOf(ValidationError.class);

        private boolean removeError(ValidationError err) {
            return errors.remove(err);
        }

        /**
         * Returns false when the set is already in the requested state. For example,
         * setError(ERR_MISMATCH, true) while ERR_MISMATCH is present returns false, because
         * EnumSet.add reports no change.
         */
        private boolean setError(ValidationError err, boolean error) {
            if (error) {
                return addError(err);
            } else {
                return removeError(err);
            }
        }

        private boolean hasErrors() {
            return !errors.isEmpty();
        }

        private boolean hasError(ValidationError err) {
            return errors.contains(err);
        }

        private boolean addError(ValidationError err) {
            return errors.add(err);
        }

        public Set<ValidationError> getErrors() {
            return errors;
        }
    }

    /**
     * The lookaheads require at least one digit, one lowercase letter and one uppercase letter,
     * each from ASCII ranges, and the length part only needs 3 characters because the 8-character
     * minimum is checked separately. "abcDEF12" matches; "abcdefgh" fails because it has no digit
     * and no capital.
     */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{3,}$");

    /**
     * Given to the proxy authorization dialog, so confirming that dialog clicks the submit button
     * again and reruns submitSignup.
     */
    private final DialogInterface.OnClickListener submitClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            binding.signupBtn.performClick();
        }
    };
    /**
     * Runs when the policy dialog is accepted. It ticks the terms checkbox and sends the same
     * request that submitSignup builds, calling signup directly without repeating submitSignup's
     * network check.
     */
    private final DialogInterface.OnClickListener policyAcceptListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int i) {
            binding.signupTermsCb.setChecked(true);

            AppPreferences2 mPrefs = new AppPreferences2(getActivity());
            LoginOption loginOption = new LoginOption.Builder()
                    .setVersion("3.6.4.0")
                    .setGlobalLookup(mPrefs.isAlwaysEnabled())
                    .build();

            // The email text, trimmed and lowercased with Locale.US so the device locale cannot
            // change letters, is passed as host, and the password field's raw text is passed as
            // login name.
            AccountItem accountItem = new AccountItem.AccountItemBuilder()
                    .withHost(binding.emailLayout.getEditText().getText().toString().trim().toLowerCase(Locale.US))
                    .withLoginName(binding.pwdLayout.getEditText().getText().toString())
                    .withEnterprise(false)
                    .build();

            SignUpArgument signUpArgument = new SignUpArgument.Builder()
                    .setAccount(accountItem)
                    .setOption(loginOption)
                    .build();

            viewModel.signup(signUpArgument);
        }
    };

    /**
     * Any exception is logged at trace level and swallowed. This covers getParentFragmentManager
     * throwing when the fragment is detached, or a ClassCastException if the tag belongs to a
     * fragment that is not a DialogFragment.
     */
    private void dismissDialog(String tag) {
        try {
            FragmentManager fm = getParentFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
            logger.trace("dismissDialog exception:\n", e);
        }

    }

    /**
     * There are three outcomes. If andExit is set and the activity holds no "LoginFragment", the
     * activity finishes. If there is no login fragment otherwise, the back stack is popped and a
     * new LoginFragment replaces portal_content. If a login fragment exists, popping the back
     * stack alone reveals it.
     */
    private void showLoginFragment(boolean andExit) {
        try {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("LoginFragment");
            if (andExit && fragment == null) {
                getActivity().finish();
                return;
            }

            if (fragment == null) {
                getParentFragmentManager().popBackStack();
                LoginFragment loginFragment = new LoginFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.portal_content, loginFragment, "LoginFragment");
                fragmentTransaction.commit();
            } else {
                getParentFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            logger.warn("dismissFrag exception:\n", e);
        }
    }

    /**
     * The soft keyboard is hidden before anything else, so it also closes when the network or
     * terms check stops the submission.
     */
    private void submitSignup() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            // An unchecked terms box stops here; the request is then sent from
            // policyAcceptListener once the user accepts the dialog.
            if (!binding.signupTermsCb.isChecked()) {
                showPolicyDialog();
                return;
            }
            AppPreferences2 mPrefs = new AppPreferences2(getActivity());
            LoginOption loginOption = new LoginOption.Builder()
                    .setVersion("3.6.4.0")
                    .setGlobalLookup(mPrefs.isAlwaysEnabled())
                    .build();

            AccountItem accountItem = new AccountItem.AccountItemBuilder()
                    .withHost(binding.emailLayout.getEditText().getText().toString().trim().toLowerCase(Locale.US))
                    .withLoginName(binding.pwdLayout.getEditText().getText().toString())
                    .withEnterprise(false)
                    .build();

            SignUpArgument signUpArgument = new SignUpArgument.Builder()
                    .setAccount(accountItem)
                    .setOption(loginOption)
                    .build();

            viewModel.signup(signUpArgument);
        } else {
            logger.warn("network is not available, abort reset password");
            showFailedDialog(getString(R.string.signup_diag_err_title), getString(R.string.oobe_login_diag_err_text));
        }
    }

    /**
     * A non-empty server message takes priority. Only when it is empty is res.data read, so an
     * ERROR resource must carry either a message or data.
     */
    private void handleError(Resource<SignupResult> res) {
        if (!TextUtils.isEmpty(res.message)) {
            showFailedDialog("", res.message);
        } else {
            BaseResult data = res.data;

            switch (data.resultCode) {
                // portal server not found
                case 100:
                    showFailedDialog("", getString(R.string.portal_not_found_server));
                    break;
                // proxy authorization required
                case 2:
                    showProxyAuthDialog();
                    break;
                // certificate errors
                case 4:
                case 5:
                case 6: {
                    handleCertificateError(data.getCertificates());
                    break;
                }
                // Joins the message and its detail in parentheses; for example, message "Failed"
                // with detail "x" is shown as "Failed(x)".
                default:
                    showFailedDialog("", data.getMessage() + "(" + data.getErrorDetail() + ")");
            }
        }
    }

    /**
     * Submit starts disabled and is enabled only through the validators' updateState once all
     * three flags are true.
     */
    private void setupViews() {
        setSubmitEnabled(false);
        binding.signupBtn.setOnClickListener(this::onResetClick);

        String tosUrl = getString(R.string.tos_url);
        String privacyUrl = getString(R.string.pp_url);
        String tosTitle = getString(R.string.about_terms_of_service_title);
        String ppTitle = getString(R.string.about_privacy_policy_title);
        // login_policy receives four arguments in this order: terms URL, terms title, privacy URL,
        // privacy title.
        CharSequence text = Html.fromHtml(
                String.format(getString(R.string.login_policy),
                        tosUrl, tosTitle,
                        privacyUrl, ppTitle)
        );

        // Make TOS and PP clickable
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text.toString());
        // Converting to a plain string drops the HTML link spans, so clickable spans are placed
        // again at the first occurrence of each title. The formatted text must contain both
        // titles, or indexOf returns -1 and setSpan throws.
        int tosStartIndex = spannableStringBuilder.toString().indexOf(tosTitle);
        int tosEndIndex = tosStartIndex + tosTitle.length();
        spannableStringBuilder.setSpan(
                new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        // Cancels input events already posted to the checkbox, such as a pending
                        // click, so tapping a link opens the page without also acting on the
                        // checkbox.
                        widget.cancelPendingInputEvents();
                        // The current UI mode type is passed to the web view fragment along with
                        // the URL and title.
                        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                        int mode = uiModeManager.getCurrentModeType();
                        PrefsWebViewFragment.PrefsWebViewArgs args = new PrefsWebViewFragment.PrefsWebViewArgs()
                                .setUseDefaultClient(false)
                                .setTitleRes(R.string.about_terms_of_service_title)
                                .setUrl(tosUrl)
                                .setCheckSystemTrust(false)
                                .setMode(mode)
                                .setHideActionBar(true);
                        showWebFragment(args);
                    }
                },
                tosStartIndex,
                tosEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        int ppStartIndex = spannableStringBuilder.toString().indexOf(ppTitle);
        int ppEndIndex = ppStartIndex + ppTitle.length();
        spannableStringBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        widget.cancelPendingInputEvents();
                        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                        int mode = uiModeManager.getCurrentModeType();
                        PrefsWebViewFragment.PrefsWebViewArgs args = new PrefsWebViewFragment.PrefsWebViewArgs()
                                .setUseDefaultClient(false)
                                .setTitleRes(R.string.about_privacy_policy_title)
                                .setUrl(privacyUrl)
                                .setCheckSystemTrust(false)
                                .setMode(mode)
                                .setHideActionBar(true);
                        showWebFragment(args);
                    }
                },
                ppStartIndex,
                ppEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        binding.signupTermsCb.setMovementMethod(LinkMovementMethod.getInstance());
        binding.signupTermsCb.setText(spannableStringBuilder);

        // cancel btn
        binding.loginLink.setPaintFlags(binding.loginLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.loginLink.setOnClickListener(this::onCancelClick);

        // listener
        EditTextValidator<String> emailValidator = new EditTextValidator<String>(binding.emailLayout.getEditText()) {
            private ErrorSet errors;

            @NonNull
            private ErrorSet getErrorSet() {
                // Created on the first call, so every later call returns the same non-null set.
                if (errors == null) {
                    errors = new ErrorSet();
                }
                return errors;
            }

            private void updateState() {
                // Returns when the view has been destroyed, because validation may still run after
                // binding is nulled.
                if (binding == null) return;

                ErrorSet errors = getErrorSet();
                boolean isTooShort = errors.hasError(ValidationError.ERR_TOO_SHORT);
                boolean isBadFormat = errors.hasError(ValidationError.ERR_BAD_FORMAT);

                // An empty field shows no error even though it also fails the format check. For
                // example, "" sets both errors and shows no message, while "abc" sets only
                // ERR_BAD_FORMAT and shows the email error.
                if (isBadFormat && !isTooShort) {
                    binding.emailLayout.setError(getString(R.string.portal_forgot_email_error));
                } else {
                    binding.emailLayout.setError(null);
                    binding.emailLayout.setErrorEnabled(false);
                }

                if (passwordValid && confirmValid && emailValid) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }

            @Override
            protected boolean validate(String value) {
                ErrorSet errorSet = getErrorSet();
                // Surrounding spaces are ignored, matching the trimmed email that is actually
                // submitted.
                String sValue = (value == null) ? null : value.trim();
                boolean isTooShort = TextUtils.isEmpty(sValue);
                boolean isBadFormat = !ValidationUtils.isValidEmail(sValue);

                boolean dirty = false;
                // The |= operator is not short-circuit, so every setter runs and updates its state
                // even after dirty is already true.
                dirty |= errorSet.setError(ValidationError.ERR_TOO_SHORT, isTooShort);
                dirty |= errorSet.setError(ValidationError.ERR_BAD_FORMAT, isBadFormat);

                boolean valid;
                if (isTooShort || isBadFormat) {
                    // validate failed
                    dirty |= setEmailValid(false);
                    valid = false;
                } else {
                    // validate success
                    dirty |= setEmailValid(true);
                    valid = true;
                }

                // Refreshes the UI only when an error or the email flag actually changed.
                if (dirty) {
                    updateState();
                }

                return valid;
            }

            @Override
            protected void onValidated(boolean valid) {
            }
        };

        EditTextValidator<String> pwdValidator = new EditTextValidator<String>(binding.pwdLayout.getEditText()) {
            private ErrorSet errors;

            @NonNull
            private ErrorSet getErrorSet() {
                if (errors == null) {
                    errors = new ErrorSet();
                }
                return errors;
            }

            // signRule1 is lit when the length rule passes and signRule2 when the pattern passes.
            private void updateState() {
                if (binding == null) {
                    return;
                }
                ErrorSet errorSet = getErrorSet();
                boolean isTooShort = errorSet.hasError(ValidationError.ERR_TOO_SHORT);
                boolean isBadFormat = errorSet.hasError(ValidationError.ERR_BAD_FORMAT);
                boolean isMismatch = errorSet.hasError(ValidationError.ERR_MISMATCH);

                binding.signRule1.setActivated(!isTooShort);
                binding.signRule2.setActivated(!isBadFormat);

                // While the password fails either rule, the confirm field is disabled and its
                // error is cleared, so no mismatch is shown against an unusable password.
                if (isTooShort || isBadFormat) {
                    // invalidate
                    binding.pwdConfirmLayout.setEnabled(false);
                    binding.pwdConfirmLayout.setError(null);
                    binding.pwdConfirmLayout.setErrorEnabled(false);
                } else {
                    // validate
                    binding.pwdLayout.setError(null);
                    binding.pwdLayout.setErrorEnabled(false);
                    binding.pwdConfirmLayout.setEnabled(true);
                    String confirmPwd = binding.pwdConfirmLayout.getEditText().getText().toString();

                    // A mismatch is only shown once the confirm field has text.
                    if (isMismatch && !TextUtils.isEmpty(confirmPwd)) {
                        binding.pwdConfirmLayout.setError(getString(R.string.portal_signup_mismatch));
                    } else {
                        binding.pwdConfirmLayout.setError(null);
                        binding.pwdConfirmLayout.setErrorEnabled(false);
                    }
                }
                if (passwordValid && confirmValid && emailValid) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }

            @Override
            protected boolean validate(String value) {
                ErrorSet errorSet = getErrorSet();

                // Reads the confirm field directly, so editing the password alone re-evaluates the
                // match.
                String confirmPwd = binding.pwdConfirmLayout.getEditText().getText().toString();

                // Length counts UTF-16 chars. For example, "Abcdef1" (7 chars) matches the pattern
                // but is too short, while "Abcdefg1" passes both checks.
                boolean isTooShort = value == null || value.length() < 8;
                boolean isBadFormat = value == null || !PASSWORD_PATTERN.matcher(value).matches();
                boolean isMismatch = !TextUtils.equals(confirmPwd, value);

                boolean dirty = false;
                dirty |= errorSet.setError(ValidationError.ERR_TOO_SHORT, isTooShort);
                dirty |= errorSet.setError(ValidationError.ERR_BAD_FORMAT, isBadFormat);
                dirty |= errorSet.setError(ValidationError.ERR_MISMATCH, isMismatch);

                boolean valid;
                // When the password fails, confirmValid is left as it was. Only a valid password
                // rewrites it from the match result, so typing a password equal to an existing
                // confirmation can turn confirmValid true without touching the confirm field.
                if (isTooShort || isBadFormat) {
                    // validate failed
                    dirty |= setPasswordValid(false);
                    valid = false;
                } else {
                    // validate success
                    dirty |= setPasswordValid(true);
                    dirty |= setConfirmValid(!isMismatch);
                    valid = true;
                }

                if (dirty) {
                    updateState();
                }

                return valid;
            }

            @Override
            protected void onValidated(boolean valid) {
            }

        };

        // Tracks its own ERR_TOO_SHORT (empty) and ERR_MISMATCH against the password field's
        // current text. Password rules are not checked here; submit still needs passwordValid.
        EditTextValidator<String> cfmValidator = new EditTextValidator<String>(binding.pwdConfirmLayout.getEditText()) {
            private ErrorSet errors;

            @NonNull
            private ErrorSet getErrorSet() {
                if (errors == null) {
                    errors = new ErrorSet();
                }
                return errors;
            }

            private void updateState() {
                if (binding == null) {
                    return;
                }
                ErrorSet errorSet = getErrorSet();
                boolean isTooShort = errorSet.hasError(ValidationError.ERR_TOO_SHORT);
                boolean isMismatch = errorSet.hasError(ValidationError.ERR_MISMATCH);

                // An empty confirmation shows no mismatch message even though it differs from the
                // password.
                if (isMismatch && !isTooShort) {
                    binding.pwdConfirmLayout.setError(getString(R.string.portal_signup_mismatch));
                } else {
                    binding.pwdConfirmLayout.setError(null);
                    binding.pwdConfirmLayout.setErrorEnabled(false);
                }

                if (passwordValid && confirmValid && emailValid) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }

            @Override
            protected boolean validate(String value) {
                String pwd = binding.pwdLayout.getEditText().getText().toString();
                ErrorSet errorSet = getErrorSet();

                // TextUtils.equals treats two nulls as equal and does not throw on null.
                boolean isTooShort = TextUtils.isEmpty(value);
                boolean isMismatch = !TextUtils.equals(pwd, value);

                boolean dirty = false;
                dirty |= errorSet.setError(ValidationError.ERR_TOO_SHORT, isTooShort);
                dirty |= errorSet.setError(ValidationError.ERR_MISMATCH, isMismatch);

                boolean valid;
                if (isTooShort || isMismatch) {
                    // validate failed
                    dirty |= setConfirmValid(false);
                    valid = false;
                } else {
                    // validate success
                    dirty |= setConfirmValid(true);
                    valid = true;
                }

                if (dirty) {
                    updateState();
                }

                return valid;
            }

            @Override
            protected void onValidated(boolean valid) {
            }

        };

        // Enter is handled on key up. Focus moves to the next field only when the current field is
        // valid, and the event is consumed either way. Other keys return false so the field
        // processes them normally.
        binding.emailLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (KeyEvent.ACTION_UP == event.getAction())) {
                    if (!emailValid) {
                        binding.emailLayout.requestFocus();
                    } else {
                        binding.pwdLayout.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        binding.pwdLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (KeyEvent.ACTION_UP == event.getAction())) {
                    if (!passwordValid) {
                        binding.pwdLayout.requestFocus();
                    } else {
                        binding.pwdConfirmLayout.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        binding.pwdConfirmLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (KeyEvent.ACTION_UP == event.getAction())) {
                    if (!confirmValid) {
                        binding.pwdConfirmLayout.requestFocus();
                    } else {
                        // If the confirmation is valid but the email is not, focus jumps back to
                        // the email field.
                        if (!emailValid) {
                            binding.emailLayout.requestFocus();
                        } else {
                            // When every flag is true, performClick runs the submit button's
                            // listener, which calls submitSignup. If passwordValid is false,
                            // nothing happens but the key is still consumed.
                            if (passwordValid && confirmValid && emailValid) {
                                binding.signupBtn.performClick();
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });

    }

    private void onResetClick(View view) {
        submitSignup();
    }

    /**
     * Returns to login with andExit false, so the activity stays open even when no login fragment
     * exists.
     */
    private void onCancelClick(View view) {
        showLoginFragment(false);
    }

    /**
     * A policy dialog restored after recreation is a new instance without the listener set on the
     * old one, so this fragment's accept listener is attached again.
     */
    private void restorePolicyDialog(Bundle savedInstanceState) {
        logger.trace("");
        if (savedInstanceState == null) return;

        PolicyDialogFragment policyDialog = (PolicyDialogFragment) getParentFragmentManager()
                .findFragmentByTag("PolicyDialogFragmentForLogin");
        if (policyDialog != null) {
            policyDialog.setPositiveClickListener(policyAcceptListener);
        }
    }

    /**
     * Returns true only when the flag actually changes, which feeds each validator's dirty check;
     * setPasswordValid and setEmailValid follow the same rule.
     */
    private boolean setConfirmValid(boolean valid) {
        boolean dirty = false;
        if (confirmValid != valid) {
            confirmValid = valid;
            dirty = true;
        }
        return dirty;
    }

    private boolean setPasswordValid(boolean valid) {
        boolean dirty = false;
        if (passwordValid != valid) {
            passwordValid = valid;
            dirty = true;
        }
        return dirty;
    }

    private boolean setEmailValid(boolean valid) {
        boolean dirty = false;
        if (emailValid != valid) {
            emailValid = valid;
            dirty = true;
        }
        return dirty;
    }

    /**
     * Returns without showing anything if a policy dialog is already open.
     */
    private void showPolicyDialog() {
        logger.trace("");
        FragmentManager fManager = getParentFragmentManager();

        DialogFragment prevFragment = (DialogFragment) fManager.findFragmentByTag("PolicyDialogFragmentForLogin");
        if (prevFragment != null) {
            return;
        }

        DialogFragment policyDialog =
                PolicyDialogFragment.newInstance(new PolicyDialogFragment.PolicyArgs.PolicyArgsBuilder()
                        .setGateway(null)
                        .setOnprem(false)
                        .build());
        // Not cancelable, so the dialog can only be closed through its buttons.
        policyDialog.setCancelable(false);
        ((PolicyDialogFragment) policyDialog).setPositiveClickListener(policyAcceptListener);
        try {
            policyDialog.show(fManager, "PolicyDialogFragmentForLogin");
            // Runs the show transaction at once so the tag lookup above finds the dialog on a
            // quick second call.
            fManager.executePendingTransactions();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if a web fragment is already present. Otherwise the page replaces
     * portal_content and the transaction is added to the back stack, so Back returns from it.
     */
    private void showWebFragment(@NonNull PrefsWebViewFragment.PrefsWebViewArgs webArgs) {
        FragmentManager fManager = getParentFragmentManager();

        Fragment prevFragment = fManager.findFragmentByTag("FragmentPrefsWebView");
        if (prevFragment != null) {
            return;
        }
        RemoteApp remoteApp = (RemoteApp) getActivity().getApplication();
        LoginService login = remoteApp.getLoginClient();
        logger.error("{}", login.getAccount());

        PrefsWebViewFragment webDialogFragment;
        try {
            webDialogFragment = webArgs.build();
            fManager.beginTransaction()
                    .replace(R.id.portal_content, webDialogFragment, "FragmentPrefsWebView")
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            logger.error("showWebFragment ex:\n", e);
        }
    }

    /**
     * Sets both enabled and clickable together so the two states always match.
     */
    private void setSubmitEnabled(boolean enabled) {
        binding.signupBtn.setEnabled(enabled);
        binding.signupBtn.setClickable(enabled);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        // Must come before setupViews, which reads every view through binding.
        binding = PortalSignupBinding.inflate(inflater, container, false);

        setupViews();

        try {
            PortalActivity portalActivity = (PortalActivity) getActivity();
            // Back is routed to showLoginFragment(true), which finishes the activity when no login
            // fragment exists to return to. A failed cast to PortalActivity is caught and logged.
            portalActivity.setBackPressedListener(new PortalActivity.BackPressedListener() {
                @Override
                public void handleBackPressed() {
                    showLoginFragment(true);
                }
            });
        } catch (Exception e) {
            logger.warn("setOnBackPressedListener exception:\n", e);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.trace("");
        // After this, validator callbacks see a null binding and skip UI work.
        binding = null;
        PortalActivity portalActivity = (PortalActivity) getActivity();
        // Clears the back handler registered in onCreateView and resets the action bar home
        // settings.
        portalActivity.setBackPressedListener(null);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }

    }

    @VisibleForTesting
    public void dismissProgressDialog() {
        // Uses the same tag that showProgressDialog shows the dialog under.
        dismissDialog("ProgressDialogFragment");
    }

    @Override
    public void onChanged(Resource<SignupResult> signupResultResource) {
        // LOADING and SUCCESS lock all inputs; CANCEL and ERROR unlock them. CANCEL and ERROR also
        // re-enable submit without consulting the validity flags.
        switch (signupResultResource.status) {
            case LOADING:
                setSubmitEnabled(false);
                binding.emailLayout.setEnabled(false);
                binding.pwdLayout.setEnabled(false);
                binding.pwdConfirmLayout.setEnabled(false);
                showProgressDialog(getString(R.string.signup_diag_title));
                break;

            case SUCCESS:
                setSubmitEnabled(false);
                binding.emailLayout.setEnabled(false);
                binding.pwdLayout.setEnabled(false);
                binding.pwdConfirmLayout.setEnabled(false);
                // The progress dialog is dismissed before navigating back to the login screen.
                Toast.makeText(getActivity(), R.string.signup_diag_success_text, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
                onSignupComplete();
                break;

            case CANCEL:
                setSubmitEnabled(true);
                binding.emailLayout.setEnabled(true);
                binding.pwdLayout.setEnabled(true);
                binding.pwdConfirmLayout.setEnabled(true);
                dismissProgressDialog();
                break;

            case ERROR:
                setSubmitEnabled(true);
                binding.emailLayout.setEnabled(true);
                binding.pwdLayout.setEnabled(true);
                binding.pwdConfirmLayout.setEnabled(true);
                // The progress dialog is dismissed before the error dialog is shown.
                dismissProgressDialog();
                handleError(signupResultResource);
                break;

            default:
        }
    }

    @VisibleForTesting
    public void showFailedDialog(String title, String msg) {
        // Returns when the fragment has no activity. An existing dialog found by tag gets the new
        // title and message; otherwise a cancelable dialog with links enabled is shown.
        if (getActivity() == null) {
            return;
        }

        try {
            FragmentManager fm = getParentFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(FAILED_DIALOG_TAG);
            if (fragment != null) {
                ((MessageDialogFragment) fragment).setTitle(title);
                ((MessageDialogFragment) fragment).setMessage(msg);
            } else {
                fragment = new MessageDialogFragment.Builder()
                        .setTitle(title)
                        .setMessage(msg)
                        .setCancelable(true)
                        .setEnableLink(true)
                        .build();
                fragment.show(getParentFragmentManager(), FAILED_DIALOG_TAG);
                // Makes the show take effect at once so the next call finds the dialog by tag and
                // updates it.
                fm.executePendingTransactions();
            }
        } catch (Exception e) {
            logger.error("showFailedDialog exception:\n", e);
        }

    }

    @VisibleForTesting
    public void showProgressDialog(String msg) {
        // Returns if a progress dialog is already showing. The text is passed as the "message"
        // argument, and fragment arguments are kept across recreation.
        if (getActivity() == null) {
            return;
        }

        try {
            FragmentManager fm = getParentFragmentManager();
            DialogFragment prevDialog = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
            if (prevDialog != null) {
                logger.trace("still show, go skip");
                return;
            }

            Bundle args = new Bundle();
            args.putString("message", msg);
            ProgressDialogFragment progressDialog = new ProgressDialogFragment();
            progressDialog.setArguments(args);
            // Not cancelable; it closes only through dismissProgressDialog, called for SUCCESS,
            // CANCEL and ERROR.
            progressDialog.setCancelable(false);
            progressDialog.show(fm, "ProgressDialogFragment");
            fm.executePendingTransactions();
        } catch (Exception e) {
            logger.error("showProgressDialog exception:\n", e);
        }
    }

    @VisibleForTesting
    public void showProxyAuthDialog() {
        try {
            // Shows nothing if a proxy dialog with this tag is already open. Confirming the dialog
            // resubmits through submitClickListener.
            FragmentManager fm = getParentFragmentManager();
            DialogFragment pAuthDialog = (DialogFragment) fm.findFragmentByTag("ProxyAuthorizationDialogFragment");
            if (pAuthDialog != null) {
                logger.warn("Fragment TAG:{} still in showing, skip", "ProxyAuthorizationDialogFragment");
                return;
            }
            ProxyAuthDialogFragment dialogFragment = new ProxyAuthDialogFragment();
            dialogFragment.setClickListener(submitClickListener);
            dialogFragment.show(fm, "ProxyAuthorizationDialogFragment");
        } catch (Exception e) {
            logger.error("Show ProxyDialog exception:\n", e);
        }
    }

    @VisibleForTesting
    public void handleCertificateError(X509Certificate[] x509CertChain) {
    }

    @VisibleForTesting
    public void onSignupComplete() {
        // Returns to login without finishing the activity.
        showLoginFragment(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        androidx.appcompat.app.ActionBar actionBar = appCompatActivity.getSupportActionBar();

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("LoginFragment");
        // When a login fragment exists, the home button is enabled but its up arrow stays hidden.
        if ((actionBar != null) && (fragment != null)) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reattaches the policy dialog listener only after recreation, when a saved bundle exists.
        if (savedInstanceState != null) {
            restorePolicyDialog(savedInstanceState);
        }

        RemoteApp remoteApp = (RemoteApp) getActivity().getApplication();
        SignupViewModelFactory viewModelFactory = new SignupViewModelFactory(remoteApp, remoteApp.getAppPrefs());
        // The view model is scoped to this fragment through ViewModelProvider(this), and the
        // factory gives it the application and its preferences.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(SignupViewModel.class);
        viewModel.result.observe(this, this);
    }
}
