/*
 * Runs the login screen. It wires the email, password and gateway fields, checks them to enable
 * the login button, and sends a LoginArgument to LoginViewModel when login is clicked. The
 * fragment observes the view model's login state. onChanged locks or unlocks the inputs, shows or
 * dismisses the progress dialog, and passes each result to onLoginSuccess or handleLoginError.
 * handleLoginError uses the result code to choose a dialog, an SSL prompt, an SSO or two-step
 * screen, or an offline check. onCreate must run before onCreateView, because initViews uses the
 * preferences, adapter and app-link data that onCreate sets up. Auto-login follows the
 * needAutoLogin flag, which comes from saved state or intent extras and is cleared once it has
 * been tried.
 */
package com.galsario.remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.AccountSwitchWindowBinding;
import app.ui.binding.FragmentPortalLoginBinding;

import com.galsario.fulong.json.FulongNotificationJson;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.keystore.FulongCipherBean;
import com.galsario.remote.adapters.RecyclerViewAdapters.AccountSwitchAdapter2;
import com.galsario.remote.applink.AppLinkWrapper;
import com.galsario.remote.bean.UserAccountItem;
import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.UserFilter;
import com.galsario.remote.database.viewmodel.UserAccountViewModel;
import com.galsario.remote.database.viewmodel.UserAccountViewModelFactory;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.PolicyDialog;
import com.galsario.remote.dialog.PolicyDialogFragment;
import com.galsario.remote.dialog.ProgressDialogFragment;
import com.galsario.remote.dialog.SslCertAlertDialog;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.launch.LoginForm;
import com.galsario.remote.lookup.LookupHttpConfig;
import com.galsario.remote.login.LoginArgument;
import com.galsario.remote.login.LoginOption;
import com.galsario.remote.login.LoginResult;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.login.LoginViewModel;
import com.galsario.remote.login.LoginViewModelFactory;
import com.galsario.remote.login.PasswordVisibilityToggle;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.policy.AppLinkParser;
import com.galsario.remote.policy.FlavorRegistry;
import com.galsario.remote.policy.FullFlavor;
import com.galsario.remote.policy.UriAppLinkParser;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.PrefsWebViewFragment;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.security.CryptoHelper;
import com.galsario.remote.sso.SsoWebViewFragment;
import com.galsario.remote.utils.EndpointHasher;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ResourceWebViewClient;
import com.galsario.remote.utils.ValidationUtils;
import com.galsario.remote.widget.AccountSwipeDeleteCallback;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the click listener for the buttons and links wired in initViews, and as the observer of
 * the login-state LiveData registered in onActivityCreated; as a focus listener it clears the
 * password field when that field gains focus.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, Observer<Resource<LoginResult>> {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Remote");

    /**
     * Lets the SSL dialog's accept button run onSslCertAccepted with the alias and certificates
     * captured in showSslCertDialog, going through the static acceptSslCertDialog helper.
     */
    private interface SslAcceptAction {
        void accept();
    }

    public static final String LOGIN_FRAGMENT_TAG = "LoginFragment";

    private static final String RESET_PASSWORD_TAG = "STEResetPasswordFragmentTag";
    /**
     * Passed as the target request code for the SSO web view; onActivityResult matches it to
     * either start the session or cancel the login.
     */
    private static final int REQUEST_CODE_PROXY = 1;
    private static final String PORTAL_FAILED_TAG = "portal_failed_dialog";
    private static final String OFFLINE_MODE_TAG = "offline-mode-dialog";
    private static final String STAY_LOGIN_TIP_TAG = "STAY_LOGIN_TIP";

    /**
     * Static, so every instance shares it; onCreate resets it to false, reads EMPTY_EMAIL_TEXT
     * from the launching intent, and initViews then passes it to LoginForm.setMode.
     */
    private static boolean emptyEmailText = false;

    private FragmentPortalLoginBinding binding;
    private UserAccountViewModel userViewModel;
    private LoginViewModel loginViewModel;
    private AppPreferences2 preferences;
    private UserPreferences userPreference;
    private LoginService loginManager;
    /**
     * Set once a fingerprint result arrives, so fillAccountFields does not show the fingerprint
     * prompt again for this fragment instance.
     */
    private boolean policyAccepted;
    /**
     * Starts true so the first INIT state tries auto-login; tryAutoLogin clears it, and onCreate
     * may replace it from saved state or the AUTO_SIGNIN extra.
     */
    private boolean needAutoLogin = true;
    /**
     * LoginForm that reads the typed fields into an AccountItem, reports whether they changed and
     * saves the account; initViews creates it and onDestroyView sets it to null.
     */
    private LoginForm launchHelper;
    private PopupWindow accountPopup;
    private AccountSwitchAdapter2 accountAdapter;

    /**
     * Bound to the thread that creates the fragment; onPause drops all of its pending callbacks
     * and messages.
     */
    private final Handler handler = new Handler();
    private boolean portalFieldOk = false;
    private boolean passwordOk = false;
    private boolean mailNameOk = false;
    private AppLinkWrapper appLinkData;
    /**
     * Trust store taken from the app's core session; onSslCertAccepted adds accepted certificates
     * to it and saves it.
     */
    private TrustStoreManager keyStoreManager;
    /**
     * Set by tryAutoLogin and never cleared in this class; when the form has also changed, the
     * next login request is sent as forced.
     */
    private boolean autoLoginInProgress = false;
    private PasswordVisibilityToggle accountCredentials;

    /**
     * Replaces the portal content with the reset-password screen and adds it to the back stack, so
     * Back returns here; a failure during the transaction is logged instead of thrown.
     */
    private void showResetFragment() {
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = new ResetPasswordFragment();
            transaction.replace(R.id.portal_content, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            LOG.error("showResetFrag exception:\n", e);
        }
    }

    /**
     * Shows at most one message dialog under RESET_PASSWORD_TAG; if one is already attached, the
     * call returns and leaves it as it is. An attached activity is required.
     */
    private void showResetPasswordDialog(final String title, final String msg) {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fm = getFragmentManager();

        DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag(RESET_PASSWORD_TAG);

        if (dialogFragment != null) return;
        MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok_button), null)
                .setCancelable(true);
        try {
            builder.build().show(fm, RESET_PASSWORD_TAG);
            // Runs the show transaction at once, so a call made right after this finds the dialog
            // by its tag and skips.
            fm.executePendingTransactions();
        } catch (Exception e) {
            LOG.error("showSTEResetPasswordDialog exception:\n", e);
        }
    }

    private void showSignupFragment() {
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The flavor may return no signup screen; in that case the click does nothing.
            Fragment fragment = FlavorRegistry.getFlavor(FullFlavor.class).createSignupFragment();
            if (fragment != null) {
                transaction.replace(R.id.portal_content, fragment).addToBackStack(null).commit();
            }
        } catch (Exception e) {
            LOG.error("showResetFrag exception:\n", e);
        }
    }

    private void showStayLoginTip() {
        // Uses the activity's fragment manager and the STAY_LOGIN_TIP tag, so repeated taps on the
        // tip icon open only one dialog.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(STAY_LOGIN_TIP_TAG) == null) {
            new MessageDialogFragment.Builder()
                    .setMessage(getString(R.string.stay_login_disabled_hints))
                    .setPositiveButton(getString(R.string.ok_button), null)
                    .build()
                    .show(getActivity().getSupportFragmentManager(), STAY_LOGIN_TIP_TAG);
        } else {
            LOG.trace("dialog has show!");
        }
    }

    /**
     * Opens the terms or privacy page from the policy links; the fixed tag stops a second tap from
     * stacking another web view.
     */
    private void showWebFragment(@NonNull PrefsWebViewFragment.PrefsWebViewArgs args) {
        if (getFragmentManager().findFragmentByTag("FragmentPrefsWebView") != null) {
            // the FragmentPrefsWebView already in window
            return;
        }

        try {
            PrefsWebViewFragment fragment = args.build();
            getFragmentManager().beginTransaction()
                    .replace(R.id.portal_content, fragment, "FragmentPrefsWebView")
                    .addToBackStack(null).commit();
        } catch (Exception e) {
            LOG.error("showWebFragment ex:\n", e);
        }
    }

    /**
     * Used when the server cannot be reached. It looks up a stored account by the hashed email and
     * offers offline mode only if the stored password equals the typed one. Every other outcome
     * shows the normal error through handleLoginError with offline mode off, so it cannot come
     * back here.
     */
    private void verifyOfflineUser(@NonNull LoginResult loginResult) {
        final String email = binding.emailEdit.getText().toString();
        final String password = binding.pwdEdit.getText().toString();
        // Only the first filter argument is set, so the query matches on the hashed email alone.
        final UserFilter filter = new UserFilter(EndpointHasher.hash(false, email, null), null, null);

        final LiveData<UserAccount> live = userViewModel.queryFirstLive(filter);
        if (live == null) {
            LOG.error("unexpected case: live-data is null!");
            dismissDialogByTag("ProgressDialogFragment");
            handleLoginError(loginResult, false);
            return;
        }
        live.observe(getViewLifecycleOwner(), new Observer<UserAccount>() {
            @Override
            public void onChanged(UserAccount account) {
                // The progress dialog stays up until the stored account is known, and is then
                // dismissed whether the check passes or fails.
                dismissDialogByTag("ProgressDialogFragment");
                if (account == null) {
                    handleLoginError(loginResult, false);
                } else {
                    // The two strings must match exactly, so any difference, including spaces,
                    // fails the check.
                    if (password.equals(account.getPassword())) {
                        showOfflineModeDialog(loginResult);
                    } else {
                        handleLoginError(loginResult, false);
                    }
                }
            }
        });
    }

    /**
     * Returns true unconditionally, so in handleLoginError the offline branch depends only on the
     * openOfflineMode argument.
     */
    private boolean isOfflineModeAllowed() {
        return true;
    }

    /**
     * Keeps enabled and clickable in step; updateLoginButtonState and the LOADING, CANCEL and
     * ERROR states call it.
     */
    private void setLoginButtonEnabled(boolean value) {
        binding.loginButton.setEnabled(value);
        binding.loginButton.setClickable(value);
    }

    /**
     * Any exception is swallowed, including a fragment under the tag that is not a DialogFragment,
     * so callers can ask to dismiss a dialog that may not be showing.
     */
    private void dismissDialogByTag(String tag) {
        LOG.trace("tag:{}", tag);
        try {
            DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(tag);
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Reads and clears needAutoLogin first, so each time the flag is set auto-login is tried at
     * most once. It goes ahead when the stay-login box is checked or the flag was set, and the
     * email, password and server checks all pass. It then reads the account from the form and lets
     * fillAccountFields decide between logging in, a fingerprint prompt or clearing the password.
     */
    private void tryAutoLogin() {
        final boolean need = needAutoLogin;
        setNeedAutoLogin(false);
        boolean cb = binding.stayLoginChkbox.isChecked();
        // Example: flag true, box unchecked, valid email, empty password in login mode 0.
        // isPasswordReady is false, so the attempt is skipped, and because the flag is now false a
        // later INIT does not retry.
        if ((cb || need) && mailNameOk && isPasswordReady() && isServerValid()) {
            autoLoginInProgress = true;
            AccountItem accountItem = launchHelper.getState().readAccount(launchHelper);
            fillAccountFields(accountItem);
        } else {
            LOG.trace("skip autoLogin, isChecked:{}, bNeedAutoLogin:{}, bMailNameIsOk:{}, bMailPwdIsOk:{}",
                    cb, needAutoLogin, mailNameOk, isPasswordReady());
        }
    }

    /**
     * In login mode 1 the password counts as ready even when the field is blank; the same rule
     * gates the login button and both Enter-key handlers.
     */
    private boolean isPasswordReady() {
        return passwordOk || preferences.getLoginMode() == 1;
    }

    /**
     * Retry login.
     *
     * @param loginResult The login result.
     */
    private void retryLogin(@NonNull LoginResult loginResult) {
        LOG.trace("");
        // Called from the offline-mode dialog's OK button. When the earlier result has complete
        // login info, it installs that session and goes straight to onLoginSuccess without sending
        // a new request.
        if (loginResult.getLoginInfo() == null ||
                loginResult.getLoginInfo().getAccount() == null) {
            // unexpected case
            LOG.error("unexpected case: login-arg is null");
            handleLoginError(loginResult, false);
        } else {
            loginManager.setSession(loginResult.getLoginInfo());
            onLoginSuccess(loginResult.getLoginInfo().getAccount());
        }
    }

    /**
     * Caches one UserPreferences and rebuilds it only when the account host differs from the
     * cached account name, so repeated calls for the same host, as in fillAccountFields, reuse one
     * object.
     */
    private UserPreferences resolveUserPreference(@NonNull AccountItem item) {
        if (userPreference != null) {
            if (!item.host.equals(userPreference.getAccountName())) {
                userPreference = new UserPreferences(getContext(), item);
            }
        } else {
            userPreference = new UserPreferences(getContext(), item);
        }
        return userPreference;
    }

    /**
     * Turns LoginResult.resultCode into a reaction. openOfflineMode is true only when called from
     * the ERROR case in onChanged; the offline path passes false, so there codes 3, 1, 8 and -100
     * fall back to error dialogs.
     */
    private void handleLoginError(@NonNull LoginResult loginResult, boolean openOfflineMode) {
        final int errorCode = loginResult.resultCode;
        final String title = getString(R.string.oobe_login_diag_err_title);
        final String message = loginResult.getMessage();

        // @formatter:off
        switch (errorCode) {
            case 2:
                showProxyAuthDialog();
                break;
            case 3:
                if (openOfflineMode && isOfflineModeAllowed()) {
                    verifyOfflineUser(loginResult);
                } else {
                    String text = getString(R.string.oobe_login_diag_err_text);
                    // Example: message "Connection reset" gives "Connection reset" plus a line
                    // break and the default error text; an empty or null message shows only the
                    // default text.
                    text = TextUtils.isEmpty(message) ? text : message + "\n" + text;
                    showErrorDialog(getString(R.string.oobe_logintimeout_diag_title), text);
                }
                break;
            case -100:
            case 1:
            case 8:
                if (openOfflineMode && isOfflineModeAllowed()) {
                    verifyOfflineUser(loginResult);
                } else {
                    preferences.getLoginMode();
                    String text = TextUtils.isEmpty(message)
                            ? getString(R.string.oobe_logintimeout_firsttime_diag_err_desc) : message;
                    String hints = null;
                    List<FulongNotificationJson> arrays;
                    // When a cached notification exists, the first one's text goes above the error
                    // text, for example "hint" then a line break then the error.
                    if (NotificationCache.hasNotifications()) {
                        if ((arrays = NotificationCache.getNotifications()) != null && arrays.size() > 0) {
                            hints = arrays.get(0).getText();
                        }
                    }
                    if (hints != null) {
                        text = hints + "\n" + text;
                    }
                    showErrorDialog(title, text);
                }
                break;
            case 4:
                showErrorDialog(getString(R.string.ssl_certificate_warning_title), getString(R.string.ssl_certificate_expired));
                break;
            case 6:
                showErrorDialog(getString(R.string.ssl_certificate_warning_title), getString(R.string.ssl_certificate_not_yet_valid));
                break;
            case 5:
                String email = null;
                // The try covers missing login info or a missing account, leaving email null;
                // showSslCertDialog then uses a time-based alias, and returns early if the result
                // has no certificates.
                try {
                    email = loginResult.getLoginInfo().getAccount().email;
                } catch (Exception e) {
                    // login info may be incomplete
                }
                showSslCertDialog(email, loginResult.getCertificates());
                break;
            case 7:
                showErrorDialog(getString(R.string.ssl_protocol_error_title), getString(R.string.ssl_protocol_error_msg));
                break;
            case 101:
                String eMail = loginResult.getEmail();
                String gw = loginResult.getLoginInfo().getAccount().host;
                // Opens the SSO web view with the result's email and the account host; unlike code
                // 5, this path reads the login info without a guard.
                openSsoUrl(eMail, gw);
                break;
            case 102:
                // The result's token is passed as the security hint for the two-step screen.
                String securityHint = loginResult.getToken();
                showSecurityHint2SV(securityHint);
                break;
            case 104:
                final String msg = TextUtils.isEmpty(message) ? getString(R.string.oobe_login_diag_not_allow_text) : message;
                showErrorDialog(getString(R.string.oobe_login_diag_not_allow_title), msg);
                break;
            case 105:
                // When the message is empty, the title string is also used as the body.
                final String msg2 = TextUtils.isEmpty(message) ? getString(R.string.oobe_login_2sv_err_title) : loginResult.getMessage();
                showErrorDialog(getString(R.string.oobe_login_2sv_err_title), msg2);
                break;
            default:
                // Example: message "Denied" with detail "42" shows "Denied(42)"; a null message
                // appears as the text "null".
                showErrorDialog(title, loginResult.getMessage() + "(" + loginResult.getErrorDetail() + ")");
                break;
        }
        // @formatter:on
    }

    /**
     * Handle the scheme intent.
     *
     * @param intent coming from other app via start-activity.
     * @return true if have valid scheme, otherwise false is return.
     */
    private boolean handleIntent(Intent intent) {
        LOG.trace("intent:{}", intent);

        // Only intents whose action AppLinkParser recognises are parsed; any other action is
        // logged and leaves appLinkData unchanged, so the return value reflects any link this
        // instance already holds.
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            if (AppLinkParser.isKnownAction(action)) {
                appLinkData = new UriAppLinkParser().parseLink(intent.getData());
                // The app keeps the link that it was started with (see RemoteApp.restartToLogin).
                ((RemoteApp) getActivity().getApplication()).setAppLinkUri(appLinkData);
            } else {
                LOG.warn("PortalFrag handleIntent invalid intent action:{}", action);
            }
        }
        final boolean isUriLaunch = appLinkData != null;
        LOG.trace("is Uri Launch ret:{}, linkUri:{}", isUriLaunch, appLinkData);
        return isUriLaunch;
    }

    /**
     * Called from onCreateView after the binding is inflated. It uses preferences, accountAdapter,
     * userViewModel and appLinkData from onCreate, so it cannot run before onCreate.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        binding.loginButton.setOnClickListener(this);
        // OR-ing in the underline flag keeps the paint flags the text already has.
        binding.forgotPwd.setPaintFlags(binding.forgotPwd.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.forgotPwd.setOnClickListener(this);

        binding.trial.setPaintFlags(binding.trial.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.trial.setOnClickListener(this);

        binding.loginMode.setPaintFlags(binding.loginMode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.loginMode.setOnClickListener(this);

        binding.gatewayLayout.setVisibility(View.GONE);

        binding.trial.setVisibility(View.GONE);
        binding.signup.setVisibility(View.VISIBLE);
        binding.signup.setPaintFlags(binding.signup.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.signup.setOnClickListener(this);

        // stay logged in tip, hidden
        binding.ivStayLoginTip.setVisibility(View.GONE);
        // The tip icon is hidden here, so its listener only fires if something else makes the icon
        // visible.
        binding.ivStayLoginTip.setOnClickListener(LoginFragment.this::onStayLoginTipClick);

        // Wraps the password field; LoginForm and the account popup set the password text through
        // this object.
        accountCredentials = new PasswordVisibilityToggle(binding.pwdEdit, binding.pwdLayout);

        binding.stayLoginChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the checkbox state at once; tryAutoLogin and the login click also read the
                // checkbox directly.
                preferences.setStayLogin(isChecked);
            }
        });

        // Email drop-down action handler
        binding.emailEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: a 600 px field with 20 px right padding and a 48 px right drawable
                // gives a threshold of 532, so a release at x=540 opens the dropdown and is
                // consumed, while x=300 goes on to normal editing. Index 2 of getCompoundDrawables
                // is read without a check, so the field needs a right drawable.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > v.getMeasuredWidth()
                            - v.getPaddingRight()
                            - binding.emailEdit.getCompoundDrawables()[2].getIntrinsicWidth()) {
                        showAccountDropdown();
                        return true;
                    }
                }
                return false;
            }
        });

        binding.emailEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release and consumes Enter, so Enter neither adds a new line
                // nor fires twice for key down and key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                    // Logs in when all checks pass; otherwise it moves focus to the first field
                    // still missing, checking the server and then the password.
                    if (isPasswordReady() && mailNameOk && isServerValid()) {
                        binding.loginButton.performClick();
                    } else if (!isServerValid()) {
                        binding.gatewayEdit.requestFocus();
                    } else if (!isPasswordReady()) {
                        binding.pwdEdit.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        binding.pwdEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                    // Same as the email field, except that when the password is ready the field it
                    // focuses is the email.
                    if (isPasswordReady() && mailNameOk && isServerValid()) {
                        binding.loginButton.performClick();
                    } else if (!isServerValid()) {
                        binding.gatewayEdit.requestFocus();
                    } else if (!mailNameOk) {
                        binding.emailEdit.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        // Mail name
        new EditTextValidator<String>(binding.emailEdit) {
            @Override
            protected boolean validate(String email) {
                // Trimmed first, so spaces around the address do not fail the loose email check.
                return ValidationUtils.isLooseEmail(email.trim());
            }

            @Override
            protected void onValidated(boolean result) {
                mailNameOk = result;
                updateLoginButtonState();
            }
        };

        // Password
        new EditTextValidator<String>(binding.pwdEdit) {
            @Override
            protected boolean validate(String password) {
                // A password made only of spaces counts as empty.
                return password.trim().length() > 0;
            }

            @Override
            protected void onValidated(boolean result) {
                passwordOk = result;
                updateLoginButtonState();
            }
        };

        // Gateway
        new EditTextValidator<String>(binding.gatewayEdit) {
            @Override
            protected boolean validate(String gateway) {
                return gateway.trim().length() > 0;
            }

            @Override
            protected void onValidated(boolean result) {
                // The result is stored in portalFieldOk.
                portalFieldOk = result;
                updateLoginButtonState();
            }
        };

        AccountSwitchWindowBinding accountSwitchWindowBinding =
                AccountSwitchWindowBinding.inflate(getLayoutInflater(), null, false);
        // The last argument makes the popup focusable, so it takes touch and key input while open,
        // and outside touches are set to dismiss it.
        accountPopup = new PopupWindow(accountSwitchWindowBinding.getRoot(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(
                ResourcesCompat.getDrawable(getResources(),
                        R.drawable.popup_window, null));
        accountSwitchWindowBinding.accountSwitchRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        // The adapter built in onCreate is shared with the swipe-to-delete callback, so a swipe
        // acts on the same list the popup shows.
        accountSwitchWindowBinding.accountSwitchRecyclerView.setAdapter(accountAdapter);
        final AccountSwipeDeleteCallback swipeHelper = new AccountSwipeDeleteCallback(getActivity(),
                accountAdapter);
        new ItemTouchHelper(swipeHelper)
                .attachToRecyclerView(accountSwitchWindowBinding.accountSwitchRecyclerView);
        accountSwitchWindowBinding.accountSwitchRecyclerView
                .addOnItemTouchListener(
                        new RecyclerItemClickListener(
                                getContext(),
                                accountSwitchWindowBinding.accountSwitchRecyclerView,
                                new RecyclerItemClickListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        LOG.trace("position:{}", position);
                                        accountPopup.dismiss();
                                        // Each row view's tag must hold its UserAccountItem; the
                                        // email field gets the item's server name and the gateway
                                        // field gets its address.
                                        UserAccountItem item = (UserAccountItem) view.getTag();
                                        binding.emailEdit.setText(item.getServerName());
                                        accountCredentials.setText(item.getPassword());
                                        binding.gatewayEdit.setText(item.getAddress());

                                        // Continues automatically only when the checks pass; the
                                        // account it uses is built from the item's connect params,
                                        // not read from the form.
                                        if (mailNameOk && isPasswordReady() && isServerValid()) {
                                            AccountItem accountItem = item.buildConnectParams().build();
                                            fillAccountFields(accountItem);
                                        }
                                    }

                                    @Override
                                    public void onItemLongPress(View view, int position) {
                                        LOG.trace("view:{} position:{}", view, position);
                                    }
                                }
                        )
                );

        // support LoginForm class
        LoginForm loginForm = new LoginForm(binding.gatewayEdit, binding.emailEdit,
                accountCredentials, binding.stayLoginChkbox, ((RemoteApp) getActivity().getApplication()).getLoginManager(),
                preferences);
        launchHelper = loginForm;
        // A URI launch gives the parsed app link to the form; handleIntent sets appLinkData in
        // onCreate, which runs before this method.
        if (appLinkData != null) {
            loginForm.setMode(LoginForm.LaunchMode.URILaunch, appLinkData, emptyEmailText);
        } else {
            loginForm.setMode(LoginForm.LaunchMode.Standard, null, emptyEmailText);
        }

        binding.acceptPolicyCb.setVisibility(View.VISIBLE);

        final String tosUrl = getString(R.string.tos_url);
        final String privacyUrl = getString(R.string.pp_url);
        // The privacy page comes from a raw HTML resource through a resource URI, while the terms
        // link uses the tos_url string.
        final String pPUrl = new ResourceWebViewClient.ResourceUriBuilder()
                .setResId(R.raw.privacy).setMimeType("text/html")
                .setEncoding("UTF-8").build().toString();

        final String termsOfService = getString(R.string.about_terms_of_service_title);
        final String privacyPolicy = getString(R.string.about_privacy_policy_title);

        final String loginPolicy = getString(R.string.login_policy);

        // login_policy is a format string with four slots filled in order: terms URL, terms title,
        // privacy URI and privacy title. The HTML is then flattened to plain text so the spans can
        // be placed by searching for the titles.
        final String formatText = String.valueOf(Html.fromHtml(String.format(loginPolicy,
                tosUrl, termsOfService,
                pPUrl, privacyPolicy)));
        SpannableStringBuilder spanText = new SpannableStringBuilder(formatText);
        int index = formatText.indexOf(termsOfService);
        int end = index + termsOfService.length();

        // Set click span
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Cancels pending input on the tapped view, so the tap that opens the link is not
                // also handled as a tap on the checkbox.
                widget.cancelPendingInputEvents();
                final UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                final int mode = uiModeManager.getCurrentModeType();
                // Differs from the privacy link only in the client flag, the title and the URL.
                final PrefsWebViewFragment.PrefsWebViewArgs args = new PrefsWebViewFragment.PrefsWebViewArgs()
                        .setUseDefaultClient(false)
                        .setTitleRes(R.string.about_terms_of_service_title)
                        .setUrl(tosUrl)
                        .setCheckSystemTrust(false)
                        .setMode(mode)
                        .setHideActionBar(true);
                showWebFragment(args);
            }
        }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        index = formatText.indexOf(privacyPolicy);
        end = index + privacyPolicy.length();
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.cancelPendingInputEvents();
                final UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                final int mode = uiModeManager.getCurrentModeType();
                final PrefsWebViewFragment.PrefsWebViewArgs args = new PrefsWebViewFragment.PrefsWebViewArgs()
                        .setUseDefaultClient(true)
                        .setTitleRes(R.string.about_privacy_policy_title)
                        .setUrl(pPUrl)
                        .setCheckSystemTrust(false)
                        .setMode(mode)
                        .setHideActionBar(true);
                showWebFragment(args);
            }
        }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the checkbox
        // text.
        binding.acceptPolicyCb.setMovementMethod(LinkMovementMethod.getInstance());
        binding.acceptPolicyCb.setText(spanText);

        // The checkbox mirrors the stored privacy agreement, and onStayLoggedInChanged writes each
        // change back; the login click checks that stored value before sending anything.
        binding.acceptPolicyCb.setChecked(preferences.getAgreeLoginPrivacy());
        binding.acceptPolicyCb.setOnCheckedChangeListener(LoginFragment.this::onStayLoggedInChanged);
        // Runs after the popup and adapter exist, because its observer updates views inside the
        // popup.
        loadAccountList();
    }

    /**
     * Returns true unconditionally, so every readiness check comes down to the email and password,
     * and the Enter-key branches that focus the gateway field are never taken.
     */
    private boolean isServerValid() {
        return true;
    }

    private void onStayLoginTipClick(View v) {

        showStayLoginTip();

    }

    /**
     * Stores the privacy-agreement choice from the policy checkbox; the policy dialog's OK button
     * checks the box, which reaches here before its login click.
     */
    private void onStayLoggedInChanged(CompoundButton compoundButton, boolean b) {
        preferences.setAgreeLoginPrivacy(b);
    }

    /**
     * Marks the prompt as answered either way. On success it logs in with the filled fields; on
     * failure it clears the password so it has to be typed.
     */
    private void onFingerprintResult(boolean success) {
        policyAccepted = true;
        if (success) {
            binding.loginButton.performClick();
        } else {
            binding.pwdEdit.setText("");
        }
    }

    /**
     * Trusts only the first certificate in the chain, under the alias, and saves the key store. It
     * then turns off the lookup config's secure flag and repeats the login with the current
     * fields.
     */
    private void onSslCertAccepted(String name, X509Certificate[] certificates) {
        keyStoreManager.addTrustCertificate(name, certificates[0]);
        keyStoreManager.saveKeyStore();
        LookupHttpConfig.getInstance().setSecureEnabled(false);
        binding.loginButton.performClick();
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
        // EMPTY
    }

    /**
     * Static adapter from the dialog listener signature to the captured accept action; the dialog
     * and which arguments are not used.
     */
    private static void acceptSslCertDialog(SslAcceptAction acceptAction, DialogInterface dialog, int which) {
        acceptAction.accept();
    }

    private static void dismissDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Priority order: with stay-login on it logs in at once; otherwise, if fingerprint is enabled
     * and not yet answered, it shows the prompt; otherwise it clears the password field.
     */
    private void fillAccountFields(AccountItem accountItem) {
        boolean stayLoginInferred = resolveUserPreference(accountItem).isStayLogin();
        boolean fingerprintEnabled = resolveUserPreference(accountItem).isFingerprintEnabled();

        if (stayLoginInferred) {
            binding.loginButton.performClick();
        } else if (fingerprintEnabled && !policyAccepted) {
            showFingerprintDialog();
        } else {
            binding.pwdEdit.setText("");
        }
    }

    /**
     * Hides the login-mode link and empties the adapter before querying again. The adapter is then
     * refilled from the accounts that match the current login mode each time the data changes.
     */
    private void loadAccountList() {
        binding.loginMode.setVisibility(View.GONE);
        accountAdapter.setAccounts(null);
        LiveData<List<UserAccount>> liveData = userViewModel.queryLive(
                new UserFilter(null,
                        preferences.getLoginMode() == 1,
                        false));
        if (liveData != null) {
            liveData.observe(getViewLifecycleOwner(), new Observer<List<UserAccount>>() {
                @Override
                public void onChanged(List<UserAccount> list) {
                    TextView noAccountView =
                            accountPopup.getContentView().findViewById(R.id.no_accounts_view);
                    RecyclerView recyclerView =
                            accountPopup.getContentView().findViewById(R.id.account_switch_recycler_view);
                    // An empty list shows the no-accounts text and hides the list; a non-empty
                    // list does the reverse.
                    noAccountView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);

                    ArrayList<UserAccountItem> userAccountItems = new ArrayList<>();
                    for (UserAccount account : list) {
                        userAccountItems.add(account.toUserAccountItem());
                    }
                    accountAdapter.setAccounts(userAccountItems);
                    // update() lays the popup out again if it is showing, so its size follows the
                    // new rows.
                    accountPopup.update();
                }
            });
        }
    }

    /**
     * Dialog fragments rebuilt by the FragmentManager after recreation are new objects without
     * this fragment's listeners, so the listeners are attached again, found by tag.
     */
    private void restoreDialogListeners(Bundle savedInstanceState) {
        LOG.trace("");
        if (savedInstanceState == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("ProxyAuthorizationDialogFragment");

        if (dialog != null) {
            ((ProxyAuthDialogFragment) dialog).setClickListener(proxyDialogListener);
        }

        dialog = (DialogFragment) fragmentManager.findFragmentByTag("ProgressDialogFragment");
        if (dialog != null) {
            ((ProgressDialogFragment) dialog).setNegativeListener(progressDialogListener);
        }

        dialog = (DialogFragment) fragmentManager.findFragmentByTag("PolicyDialogFragmentForApp");
        if (dialog != null) {
            ((PolicyDialog) dialog).setPositiveListener(policyDialogListener);
        }
    }

    /**
     * Only an actual change is stored and logged.
     */
    private void setNeedAutoLogin(final boolean need) {
        if (this.needAutoLogin != need) {
            this.needAutoLogin = need;
            LOG.trace("bNeedAutoLogin --> {}", need);
        }
    }

    /**
     * After the proxy dialog's button is pressed, the login is repeated with the current fields.
     */
    private final DialogInterface.OnClickListener proxyDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            binding.loginButton.performClick();
        }
    };

    /**
     * Checking the box fires onStayLoggedInChanged, which saves the agreement, so the login click
     * that follows passes the privacy check instead of opening this dialog again.
     */
    private final DialogInterface.OnClickListener policyDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LOG.trace("onPolicyAgreeClick");
            binding.acceptPolicyCb.setChecked(true);
            if (binding.loginButton.isEnabled()) {
                binding.loginButton.performClick();
            }
        }
    };

    /**
     * The progress dialog's cancel button clears any pending auto-login and cancels the request in
     * the view model.
     */
    private final DialogInterface.OnClickListener progressDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setNeedAutoLogin(false);
            loginViewModel.cancel();
        }
    };

    /**
     * Sizes the popup to the email field's current width, anchors it below the field, and then
     * hides the keyboard. The list contents come from the observer set up in loadAccountList.
     */
    private void showAccountDropdown() {
        LiveData<List<UserAccount>> liveData = userViewModel.queryLive(
                new UserFilter(null,
                        preferences.getLoginMode() == 1,
                        false));
        accountPopup.setWidth(binding.emailEdit.getWidth());
        accountPopup.showAsDropDown(binding.emailEdit);

        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.emailEdit.getWindowToken(), 0);
        }
    }

    /**
     * Shows only one dialog at a time, found by tag on the activity's fragment manager. The dialog
     * is built for the typed email with purpose 0 and reports back to onFingerprintResult.
     */
    private void showFingerprintDialog() {
        LOG.trace("");
        if (getActivity() == null) {
            return;
        }
        FingerprintDialogFragment dialog = (FingerprintDialogFragment)
                getActivity().getSupportFragmentManager()
                        .findFragmentByTag("DialogFingerprint");

        if (dialog == null) {
            FingerprintDialogFragment.FingerprintArgs fingerprintArgs =
                    new FingerprintDialogFragment.FingerprintArgs(binding.emailEdit.getText().toString());
            fingerprintArgs.setPurpose(0);
            dialog = FingerprintDialogFragment.newInstance(fingerprintArgs);
            dialog.setCallback(this::onFingerprintResult);
            dialog.show(
                    getActivity().getSupportFragmentManager(),
                    "DialogFingerprint");
        } else {
            LOG.trace("dialog has show!");
        }
    }

    private void onForgotPasswordClick() {
        showResetFragment();
    }

    /**
     * Shown only after verifyOfflineUser has matched the stored password; OK runs retryLogin with
     * the earlier result, and Cancel just closes the dialog.
     */
    private void showOfflineModeDialog(final LoginResult loginResult) {
        try {
            final DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(OFFLINE_MODE_TAG);
            if (fragment != null) return;

            final MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.oobe_logintimeout_diag_title))
                    .setMessage(getString(R.string.settings_notification_default))
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            retryLogin(loginResult);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true);

            builder.build().show(getFragmentManager(), OFFLINE_MODE_TAG);
            getFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            LOG.error("showLoginFailedDialog exception:\n", e);
        }
    }

    /**
     * Not cancelable, so it closes through its positive button, which checks the policy box and
     * repeats the login; while a dialog exists under the tag, no second one is shown.
     */
    private void showPolicyDialog() {
        LOG.trace("");

        FragmentManager fragmentManager = getFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("PolicyDialogFragmentForLogin");

        if (dialog != null) return;
        dialog = PolicyDialogFragment.newInstance(new PolicyDialogFragment.PolicyArgs.PolicyArgsBuilder()
                .setGateway(null)
                .setOnprem(false)
                .build());
        dialog.setCancelable(false);
        ((PolicyDialogFragment) dialog).setPositiveClickListener(policyDialogListener);
        try {
            dialog.show(fragmentManager, "PolicyDialogFragmentForLogin");
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * A dialog that is already showing is left in place and a warning is logged; a new dialog gets
     * proxyDialogListener so its button repeats the login.
     */
    private void showProxyAuthDialog() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            DialogFragment dialog = (DialogFragment) fragmentManager
                    .findFragmentByTag("ProxyAuthorizationDialogFragment");
            if (dialog != null) {
                LOG.warn("Fragment TAG:{} still in showing, skip", "ProxyAuthorizationDialogFragment");
                return;
            }
            dialog = new ProxyAuthDialogFragment();
            ((ProxyAuthDialogFragment) dialog).setClickListener(proxyDialogListener);
            dialog.show(fragmentManager, "ProxyAuthorizationDialogFragment");
        } catch (Exception e) {
            LOG.error("Show ProxyDialog exception:\n", e);
        }

    }

    /**
     * Needs at least one certificate. If preferences allow ignoring untrusted certificates, the
     * certificates are shown and the buttons are swapped: positive is labelled reject and does
     * nothing, and negative is labelled accept and trusts the certificate. Otherwise the
     * certificates are hidden and a single OK button dismisses the dialog.
     */
    @androidx.annotation.UiThread
    public void showSslCertDialog(String url, final X509Certificate[] certificates) {
        if (certificates == null || certificates.length == 0) {
            return;
        }
        String validHost = TrustStoreManager.getHostFromUrl(url);
        if (TextUtils.isEmpty(validHost)) {
            LOG.warn("Generate certificate entry alias failed, then apply default alias");
        }
        // Example: when no host can be parsed, the alias is "login" followed by the current time
        // in milliseconds, so each such acceptance gets its own entry.
        final String alias = TextUtils.isEmpty(validHost) ? "login" + System.currentTimeMillis() : validHost;

        final SslAcceptAction sslAcceptAction = () -> onSslCertAccepted(alias, certificates);

        try {
            DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("DIALOG_SSL_CERT_TAG");
            if (dialog != null) return;

            SslCertAlertDialog.SslCertAlertBuilder builder = new SslCertAlertDialog.SslCertAlertBuilder()
                    .setCancelable(false)
                    .setTitleId(R.string.ssl_certificate_warning_title)
                    .setCertificates(certificates);

            if (preferences.getAllowIgnoreUntrustedCertificate()) {
                builder.setHideCertificates(false)
                        .setPositiveButtonId(R.string.ssl_cert_reject)
                        .setNegativeButtonId(R.string.ssl_cert_accept);
                dialog = builder.show();
                ((SslCertAlertDialog) dialog).setPositiveListener((dialog1, which) -> LoginFragment.ignoreDialogClick(dialog1, which));
                ((SslCertAlertDialog) dialog).setNegativeListener((dialog12, which) -> acceptSslCertDialog(sslAcceptAction, dialog12, which));
            } else {
                builder.setHideCertificates(true)
                        .setNegativeButtonId(R.string.ok_button);
                dialog = builder.show();
                ((SslCertAlertDialog) dialog).setNegativeListener((dialog12, which) -> dismissDialogClick(dialog12, which));
            }
            // Shown under a fixed tag and run at once, so the lookup at the top of the method
            // finds it on the next call.
            dialog.show(getFragmentManager(), "DIALOG_SSL_CERT_TAG");
            getFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            LOG.error("showSSLCertDialog exception:\n", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("");

        // Inflated without a parent; the returned root is attached by the fragment framework.
        binding = FragmentPortalLoginBinding.inflate(inflater);
        initViews();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.trace("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.trace("");
        // Pairs with the observe call in onActivityCreated; launchHelper goes with the view it
        // wraps, and initViews builds a new one.
        loginViewModel.loginState.removeObservers(getViewLifecycleOwner());
        launchHelper = null;
    }

    /**
     * Uses the same readiness rule as the Enter keys and tryAutoLogin.
     */
    public void updateLoginButtonState() {
        if (isPasswordReady() && mailNameOk && isServerValid()) {
            setLoginButtonEnabled(true);
        } else {
            setLoginButtonEnabled(false);
        }
    }

    @Override
    public void onPause() {
        LOG.trace("");
        super.onPause();
        // Passing null removes every callback and message posted to handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        LOG.trace("");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Read back in onCreate, so a recreated fragment keeps its auto-login decision.
            outState.putBoolean("bNeedAutoLogin", needAutoLogin);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * LiveData delivers its current value when observation starts, so an INIT state present at
     * that moment triggers auto-login when needAutoLogin is set.
     */
    @Override
    public void onChanged(Resource<LoginResult> resource) {
        LOG.trace("{}", resource);

        if (resource == null) return;

        switch (resource.status) {
            case INIT:
                if (needAutoLogin) {
                    tryAutoLogin();
                }
                break;
            // The inputs stay locked while a request runs; CANCEL and ERROR unlock them.
            case LOADING:
                showProgressDialog(null);
                setLoginButtonEnabled(false);
                binding.emailEdit.setEnabled(false);
                binding.pwdEdit.setEnabled(false);
                binding.gatewayEdit.setEnabled(false);
                break;
            case CANCEL:
                setLoginButtonEnabled(true);
                binding.emailEdit.setEnabled(true);
                binding.pwdEdit.setEnabled(true);
                binding.gatewayEdit.setEnabled(true);
                dismissDialogByTag("ProgressDialogFragment");
                break;
            case SUCCESS:
                dismissDialogByTag("ProgressDialogFragment");
                // A SUCCESS resource must carry login info that includes an account.
                final AccountItem accountItem = resource.data.getLoginInfo().getAccount();
                final FulongVerifyJson verifyJson = resource.data.getVerifyJson();
                // When the server returned verification data, its stay-login value is saved in
                // this account's user preferences before continuing.
                if (verifyJson != null) {
                    // save pcp stay_login
                    resolveUserPreference(accountItem).setPcpStayLogin(verifyJson.getUser()
                            .getStayLogin());
                }
                onLoginSuccess(accountItem);
                break;
            case ERROR:
                setLoginButtonEnabled(true);
                binding.emailEdit.setEnabled(true);
                binding.pwdEdit.setEnabled(true);
                binding.gatewayEdit.setEnabled(true);
                dismissDialogByTag("ProgressDialogFragment");
                // The view model's login state is reset before error handling, and this is the
                // only caller that passes true for openOfflineMode.
                loginViewModel.resetLoginState();
                final LoginResult fulongResult = resource.data;
                if (fulongResult == null) {
                    // When the result has no data, the resource message is shown under a null
                    // title.
                    showErrorDialog(null, resource.message);
                    return;
                }
                handleLoginError(fulongResult, true);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the SSO web view on the back stack with this fragment as its target and
     * REQUEST_CODE_PROXY as the code, so its result arrives in onActivityResult; while a fragment
     * is tagged "WebViewFragment", no second one is opened.
     */
    @androidx.annotation.UiThread
    public void openSsoUrl(final String url, final String account) {
        LOG.trace("");
        Bundle arguments = new Bundle();
        arguments.putString("URL", url);
        arguments.putString("ACCOUNT", account);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (transaction != null) {
            final Fragment fragment1 = getFragmentManager().findFragmentByTag("WebViewFragment");
            if (fragment1 != null) {
                // the webview fragment is already in window
                return;
            }
            Fragment fragment = new SsoWebViewFragment();
            fragment.setArguments(arguments);
            fragment.setTargetFragment(LoginFragment.this, REQUEST_CODE_PROXY);
            transaction.replace(R.id.portal_content, fragment, "WebViewFragment")
                    .addToBackStack(null);
            try {
                transaction.commit();
            } catch (Exception e) {
                LOG.error("openLoginSSOUrl exception:\n", e);
            }
        }
    }

    /**
     * Does nothing when the fragment is detached; otherwise it hides the keyboard from the clicked
     * view and then handles the button.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            LOG.warn("Activity had detached");
            return;
        }
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);

        switch (v.getId()) {
            case R.id.login_button:
                LOG.trace("SIGIN/SIGOUT");
                // Feature state is cleared on every login click, including clicks that stop at the
                // network or privacy checks.
                FeatureViewModel.getInstance().clear();
                if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    // restorable is true when LoginForm reports no change to the fields.
                    final boolean restorable = !launchHelper.getState().isChanged(launchHelper);
                    final AccountItem accountItem = launchHelper.getState().readAccount(launchHelper);
                    final UserPreferences userPreferences = resolveUserPreference(accountItem);
                    // show privacy dialog first
                    if (!preferences.getAgreeLoginPrivacy()) {
                        showPolicyDialog();
                        return;
                    }

                    // Example: after auto-login, if the email was edited, autoLoginInProgress is
                    // true and restorable is false, so forceLogin is true; while
                    // autoLoginInProgress is false a login is never forced. Skipping the cache
                    // follows the stay-login checkbox.
                    final LoginOption.LoginOptionBuilder builder = new LoginOption.LoginOptionBuilder()
                            .setForceLogin(autoLoginInProgress && !restorable)
                            .setGlobalLookup(preferences.isAlwaysEnabled())
                            .setGlobalLookupVersion("3.6.4.0")
                            .setSkipCache(binding.stayLoginChkbox.isChecked());

                    // The stored version string is sent as the request token.
                    final String msgVer = userPreferences.getVersion();

                    LOG.trace("msgVer:{}", msgVer);

                    String source = null;

                    CryptoHelper helper;
                    // source stays null when there is no context or the security manager returns
                    // no helper; the request is still sent.
                    if (getContext() != null && (helper = ((RemoteApp) getContext()
                            .getApplicationContext()).getSecurityManager()
                            .create(getContext())) != null) {
                        source = helper.getKey();
                    }
                    // Only an app-link launch supplies a key store key.
                    final FulongCipherBean keyStore = appLinkData != null ?
                            appLinkData.getKeystoreKey() : null;

                    LoginArgument loginArgument = new LoginArgument.Builder()
                            .account(accountItem)
                            .options(builder.build())
                            .token(msgVer)
                            .source(source)
                            .keyStore(keyStore)
                            .build();
                    loginViewModel.loginWithRequest(loginArgument);
                } else {
                    LOG.warn("network is not available, abort login");
                    showErrorDialog(getString(R.string.oobe_login_diag_err_title),
                            getString(R.string.oobe_login_diag_err_text));
                }
                break;
            case R.id.forgot_pwd:
                LOG.trace("FORGOT PASSWORD");
                onForgotPasswordClick();
                break;
            case R.id.trial:
                // The trial link opens in another app and is kept out of history; if no app can
                // handle it, the failure is only logged.
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.free_trial_link_stb)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ae) {
                    LOG.warn("Exception:\n", ae);
                }
                break;
            case R.id.signup:
                LOG.trace("Signup a new account");
                showSignupFragment();
                break;
            case R.id.login_mode:
                // Swaps 0 and 1, and any other stored value becomes 0; reloading the list applies
                // the new mode to the account query.
                int mode = preferences.getLoginMode() == 0 ? 1 : 0;
                preferences.setLoginMode(mode);
                loadAccountList();
                break;
            default:
                break;
        }
    }

    /**
     * The popup's width was taken from the email field when it was shown, so an open popup is
     * closed when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    /**
     * The password field is cleared each time it gains focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.pwd_edit && hasFocus) {
            ((EditText) v).setText("");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the view lifecycle, so updates stop once the view is destroyed; onDestroyView
        // also removes the observer.
        loginViewModel.loginState.observe(getViewLifecycleOwner(), this);
    }

    /**
     * Saves the form's account, then lets the flavor offer an upgrade before moving on; the
     * hosting activity must be a PortalActivity, since onProceed is taken from it.
     */
    public void onLoginSuccess(AccountItem accountItem) {
        launchHelper.getState().saveAccount(launchHelper);
        FlavorRegistry.getFlavor(FullFlavor.class).promptUpgrade(accountItem, getActivity(),
                ((PortalActivity) getActivity())::onProceed);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Handles the result from the SSO fragment: OK starts the session, and any other
            // result first resumes and then cancels the pending login in the view model.
            case REQUEST_CODE_PROXY:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == Activity.RESULT_OK) {
                            loginViewModel.startSession();
                        } else {
                            loginViewModel.resumeLogin();
                            loginViewModel.cancel();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * If the failure dialog is already showing, its title and message are replaced instead of
     * opening another, so only the latest error is visible; an attached activity is required.
     */
    @androidx.annotation.UiThread
    public void showErrorDialog(String title, String msg) {

        if (getActivity() == null) {
            return;
        }

        try {
            DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(PORTAL_FAILED_TAG);
            if (dialog != null) {
                ((MessageDialogFragment) dialog).setTitle(title);
                ((MessageDialogFragment) dialog).setMessage(msg);
                return;
            }

            MessageDialogFragment.Builder builder =
                    new MessageDialogFragment.Builder()
                            .setTitle(title)
                            .setMessage(msg)
                            .setEnableLink(true)
                            .setCancelable(true);

            builder.build().show(getFragmentManager(), PORTAL_FAILED_TAG);
            getFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            LOG.error("showLoginFailedDialog exception:\n", e);
        }
    }

    /**
     * Replaces the portal content with the two-step screen and passes the hint under
     * BUNDLE_SECURITY_HINT_TAG; it goes on the back stack, so Back returns to the login screen.
     */
    @androidx.annotation.UiThread
    public void showSecurityHint2SV(String securityHint) {

        LOG.trace("");
        AccountItem accountItem = launchHelper.getState().readAccount(launchHelper);

        Bundle arguments = new Bundle();
        arguments.putString("BUNDLE_SECURITY_HINT_TAG", securityHint);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (transaction != null) {
            Fragment fragment = new Login2SvFragment();
            transaction.replace(R.id.portal_content, fragment, "Login2SVFragment");
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragment.setArguments(arguments);
            transaction.addToBackStack(null);
            try {
                transaction.commit();
            } catch (Exception e) {
                LOG.error("showLogin2SVFrag exception:\n", e);
            }
        } else {
            LOG.error("showLogin2SVFrag null FragmentTransaction");
        }
    }

    /**
     * Skipped if one is already showing. The dialog cannot be cancelled by Back or an outside
     * touch; only its cancel button, wired to progressDialogListener, ends it early.
     */
    @androidx.annotation.UiThread
    public void showProgressDialog(String extraInfo) {
        LOG.trace("");
        if (getActivity() == null) {
            return;
        }

        try {
            FragmentManager fm = getFragmentManager();
            DialogFragment prev = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
            if (prev != null) {
                LOG.trace("still show, go skip");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("message", getString(R.string.oobe_login_diag_title));
            bundle.putString("NegativeButton", getString(R.string.cancel_button));

            ProgressDialogFragment dialog = new ProgressDialogFragment();
            dialog.setNegativeListener(progressDialogListener);
            dialog.setArguments(bundle);
            dialog.setCancelable(false);
            dialog.show(fm, "ProgressDialogFragment");
            // Run at once, so tag lookups elsewhere, such as dismissDialogByTag, find the dialog
            // right away.
            fm.executePendingTransactions();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The steps run in order: app services and preferences, then view models scoped to the
     * activity, then saved state, then intent extras that may replace the saved flag, and last the
     * app link that initViews reads.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RemoteApp app = (RemoteApp) getActivity().getApplication();
        loginManager = app.getLoginClient();
        keyStoreManager = app.getCoreSession();

        preferences = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();

        // Scoped to the activity, so the login state outlives recreation of this fragment and is
        // shared with any other user of the same provider.
        loginViewModel = new ViewModelProvider(
                getActivity(),
                new LoginViewModelFactory(app.getDeviceInfo(),
                        app.getLookupClient(),
                        loginManager)
        ).get(LoginViewModel.class);

        userViewModel = new ViewModelProvider(getActivity(), new UserAccountViewModelFactory(getContext()))
                .get(UserAccountViewModel.class);
        accountAdapter = new AccountSwitchAdapter2(getActivity(), userViewModel);

        // Restore our saving instance state
        if (savedInstanceState != null) {
            setNeedAutoLogin(savedInstanceState.getBoolean("bNeedAutoLogin"));
            restoreDialogListeners(savedInstanceState);
        }

        // Check the parameters passed in at creation.
        emptyEmailText = false;
        // The extras replace the restored flag only when AUTO_SIGNIN is present; otherwise the
        // current value is kept as the default.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            LOG.trace("FORCE NOT SIGN IN");
            setNeedAutoLogin(bundle.getBoolean("AUTO_SIGNIN", needAutoLogin));
            emptyEmailText = bundle.getBoolean("EMPTY_EMAIL_TEXT", false);
        }
        LOG.trace("getIntent bNeedAutoLogin:{}", needAutoLogin);
        // Sets appLinkData before onCreateView, so initViews can choose between the URI and
        // standard launch modes.
        handleIntent(getActivity().getIntent());
    }
}
