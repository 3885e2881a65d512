/*
 * Full-screen dialog that asks for biometric authentication for the account named in its
 * arguments. The system prompt opens by itself once the view is created, and again on each tap of
 * the icon. A successful match dismisses the dialog and reports true to the AuthCallback. Leaving
 * by the password link, by cancelling the dialog or by a fallback button in an error dialog ends
 * in handleAuthEnd. That method reports false when the purpose is PURPOSE_NONE; otherwise it
 * updates the account by id and restarts the app at login. Arguments travel in the bundle as a
 * serialized FingerprintArgs, while the callback is held only in a field.
 */
package com.galsario.remote;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.BiometricLayoutBinding;
import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.viewmodel.UserAccountViewModel;
import com.galsario.remote.database.viewmodel.UserAccountViewModelFactory;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.StringUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FingerprintDialogFragment extends DialogFragment {
    public static final String TAG_FINGERPRINT = "DialogFingerprint";
    /**
     * Fragment tags for the three error dialogs; each show method looks its tag up first, so at
     * most one copy of that dialog is added at a time.
     */
    private static final String TAG_LOCK = "DIALOG FINGER PRINT LOCK";
    private static final String TAG_PERMANENT_LOCK = "DIALOG_FINGERPRINT_PERMANENT_LOCK";
    private static final String TAG_DISABLED = "DIALOG FINGER PRINT DISABLED";

    private final Logger logger = LoggerFactory.getLogger("ST-Remote");
    private BiometricLayoutBinding binding;
    private UserAccountViewModel viewModel;
    /**
     * Not kept in the arguments, so a fragment recreated by the system has no callback until
     * setCallback is called again; success and PURPOSE_NONE exits then deliver nothing.
     */
    private AuthCallback callback;
    /**
     * Stays null until onCreateView reads the bundle; handleAuthEnd treats null args like a
     * purpose other than PURPOSE_NONE and sends the user back to login.
     */
    @Nullable private FingerprintArgs args;

    /**
     * Call setPurpose and setId on args before this; onCreateView reads args back from the bundle
     * under the class's canonical name.
     */
    public static FingerprintDialogFragment newInstance(@NonNull FingerprintArgs args) {
        FingerprintDialogFragment fragment = new FingerprintDialogFragment();
        Bundle bundle = new Bundle();
        args.writeToBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null when getActivity() gives null; the caller then shows no prompt, so a tap on the icon
     * does nothing.
     */
    @Nullable
    private BiometricPrompt createPrompt(BiometricPrompt.AuthenticationCallback callback) {
        logger.trace("");
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        // The main-thread executor makes the authentication callbacks run on the UI thread, where
        // they dismiss this dialog and add error dialogs.
        Executor executor = ContextCompat.getMainExecutor(activity);

        return new BiometricPrompt(activity, executor, callback);
    }

    private void showBiometricPrompt(View view) {
        // Errors map to dialogs: permanent lockout shows an information-only dialog, temporary
        // lockout offers try again or fallback, and no enrolled biometrics offers fallback. Every
        // other error code, including the prompt's own negative button and a user cancel, is only
        // logged and leaves this dialog open.
        BiometricPrompt prompt = createPrompt(new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(final int errorCode, @NonNull final CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                logger.trace("code:{}, message:{}", errorCode, errString);
                switch (errorCode) {
                    case BiometricPrompt.ERROR_LOCKOUT_PERMANENT: {
                        showPermanentLockDialog();
                        break;
                    }
                    case BiometricPrompt.ERROR_LOCKOUT: {
                        showAuthFailedDialog();
                        break;
                    }
                    case BiometricPrompt.ERROR_NO_BIOMETRICS: {
                        showDisabledDialog();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                logger.trace("");
            }


            @Override
            public void onAuthenticationSucceeded(@NonNull final BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                logger.trace("result:{}", result);

                // Dismisses first, then reports true; with no callback set, the success is dropped
                // without a log.
                dismiss();
                if (null != callback) {
                    callback.onAuthResult(true);
                }
            }
        });

        // A null prompt means no activity was attached, so nothing is shown.
        if (null != prompt) {
            // BiometricPrompt requires negative button text when device credentials are not
            // allowed. Pressing that button arrives as an error code that falls into the default
            // branch above.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.idel_timeout_fingerprint_title))
                    .setNegativeButtonText(getString(R.string.cancel_button))
                    .build();

            prompt.authenticate(promptInfo);
        }
    }

    /**
     * The password link tap and a dialog cancel, such as a back press, end authentication the same
     * way as a fallback button.
     */
    private void onCancelClick(final View view) {
        handleAuthEnd();
    }

    private void onDismissCancel(final DialogInterface dialog) {
        handleAuthEnd();
    }

    /**
     * Simulates a tap on the icon, which runs showBiometricPrompt; onViewCreated posts this so the
     * prompt opens once without user action.
     */
    private void performRetry() {
        binding.touchIcon.performClick();
    }

    /**
     * Buttons routed to the no-op handlers leave this fragment as it is, so the user can tap the
     * icon to try again.
     */
    private static void ignoreClick(final DialogInterface dialog, final int which) {
        /* intentionally do nothing */
    }

    private void onFallbackClick(final DialogInterface dialog, final int which) {
        handleAuthEnd();
    }

    private static void ignoreRetryClick(final DialogInterface dialog, final int which) {
        /* intentionally do nothing */
    }

    private void onAuthFailedFallback(final DialogInterface dialog, final int which) {
        handleAuthEnd();
    }

    private static void ignorePermanentClick(final DialogInterface dialog, final int which) {
        /* intent do nothing*/
    }

    private void showDisabledDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Looking the tag up first means a repeated error while this dialog is still shown does
        // not add a second copy. showNow commits at once, so the tag can be found right after.
        MessageDialogFragment dialog = (MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_DISABLED);
        if (null == dialog) {
            dialog = new MessageDialogFragment.Builder()
                    .setCancelable(true)
                    .setMessage(getString(R.string.fingerprint_disabled_fallback))
                    .setNegativeButton(getString(R.string.cancel_button), (dialogInterface, b) -> ignoreClick(dialogInterface, b))
                    .setPositiveButton(getString(R.string.ok_button), (dialogInterface, b) -> onFallbackClick(dialogInterface, b))
                    .build();

            dialog.showNow(activity.getSupportFragmentManager(), TAG_DISABLED);
        } else {
            logger.trace("dialog has shown");
        }
    }

    private void showAuthFailedDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        MessageDialogFragment dialog = (MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_LOCK);
        if (null == dialog) {
            // Temporary lockout: the try-again button does nothing here, and the fallback button
            // ends authentication through handleAuthEnd.
            dialog = new MessageDialogFragment.Builder()
                    .setCancelable(true)
                    .setMessage(getString(R.string.fingerprint_auth_failed_hints))
                    .setNegativeButton(getString(R.string.fingerprint_auth_failed_try_again),
                            (dialogInterface, b) -> ignoreRetryClick(dialogInterface, b))
                    .setPositiveButton(getString(R.string.fingerprint_auth_failed_fallback),
                            (dialogInterface, b) -> onAuthFailedFallback(dialogInterface, b))
                    .build();

            dialog.showNow(activity.getSupportFragmentManager(), TAG_LOCK);
        } else {
            logger.trace("dialog has shown");
        }
    }

    private void showPermanentLockDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        MessageDialogFragment dialog = (MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_PERMANENT_LOCK);
        if (null == dialog) {
            // Permanent lockout offers only an OK button that does nothing, so the user leaves
            // through the password link or by cancelling.
            dialog = new MessageDialogFragment.Builder()
                    .setCancelable(true)
                    .setMessage(getString(R.string.fingerprint_lockout_permanent))
                    .setPositiveButton(getString(R.string.ok_button), (dialogInterface, b) -> ignorePermanentClick(dialogInterface, b))
                    .build();

            dialog.showNow(activity.getSupportFragmentManager(), TAG_PERMANENT_LOCK);
        } else {
            logger.trace("dialog has shown");
        }
    }

    /**
     * Common exit for every way out other than a successful match. The dialog is dismissed first;
     * then the purpose decides between reporting false to the caller and ending the session.
     */
    private void handleAuthEnd() {
        logger.trace("");

        dismiss();
        // PURPOSE_NONE is 0, the default of the int field, so args whose purpose was never set
        // also report false here instead of logging out.
        if (null != args && FingerprintArgs.PURPOSE_NONE == args.purpose) {
            // result to callback
            if (null != callback) {
                callback.onAuthResult(false);
            } else {
                logger.warn("callback is null");
            }
        } else {

            // Passes a UserAccount built from the id alone to the activity-scoped view model
            // before the restart. Without an id, this update is skipped and only the restart
            // happens.
            if (null != args && null != args.id) {
                UserAccount user = new UserAccount(this.args.id);
                viewModel.update(user);
            }

            // Restarts the application at the login screen in LOGOUT mode through the application
            // object, which the cast requires to be a RemoteApp.
            final Context context = getContext();
            ((RemoteApp) context.getApplicationContext()).restartToLogin(LogoutMode.LOGOUT);
        }
    }

    /**
     * Receives true only after a successful match and false only from handleAuthEnd with
     * PURPOSE_NONE. Other exits restart to login without calling it.
     */
    public interface AuthCallback {
        void onAuthResult(boolean pass);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned root becomes the dialog's content.
        binding = BiometricLayoutBinding.inflate(getLayoutInflater(), null, false);

        binding.touchIcon.setOnClickListener(this::showBiometricPrompt);

        // OR-ing the flag adds underlining while keeping the text's other paint flags.
        binding.loginWithPwd.setPaintFlags(binding.loginWithPwd.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.loginWithPwd.setOnClickListener(this::onCancelClick);

        // fromBundle returns null when no FingerprintArgs was stored under its key. In that case
        // args stays null and the account text keeps its layout default; a stored null accountId
        // is shown as empty text.
        if (null != getArguments()) {
            args = FingerprintArgs.fromBundle(getArguments());

            if (null != args) {
                binding.account.setText(StringUtils.nullToEmpty(args.accountId));
            }
        }

        // Sets the window background of the fragment's own dialog to the layout's background
        // color.
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.global_bg_002);

        // Cancelling the dialog, for example with the back key, ends authentication like the
        // password link does.
        getDialog().setOnCancelListener(this::onDismissCancel);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.trace("");

        // binding is usable only between onCreateView and this point.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Gives the navigation bar the same color as the window background each time the fragment
        // starts.
        window.setNavigationBarColor(getActivity().getResources().getColor(R.color.global_bg_002));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting the simulated tap lets it run after the view is attached, so the prompt opens
        // without user action.
        binding.touchIcon.post(this::performRetry);
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a fullscreen theme make the dialog cover the screen.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Fullscreen);

        // viewModel
        UserAccountViewModelFactory factory = new UserAccountViewModelFactory(getContext());
        // Scoped to the activity, so the instance is shared with any other caller that asks the
        // activity's store for the same class.
        viewModel = new ViewModelProvider(getActivity(), factory).get(UserAccountViewModel.class);
    }

    /**
     * Arguments saved in the bundle as one Serializable under this class's canonical name.
     * writeToBundle and fromBundle use that same key, so a value written by one is read back by
     * the other.
     */
    public static class FingerprintArgs implements Serializable {

        @IntDef({PURPOSE_NONE, PURPOSE_UNLOCK})
        @Retention(RetentionPolicy.SOURCE)
        @interface Purpose {

        }

        /**
         * PURPOSE_NONE returns the outcome to the caller; any other purpose logs the user out when
         * authentication ends without a match.
         */
        public static final int PURPOSE_NONE = 0;
        public static final int PURPOSE_UNLOCK = 1;

        @Purpose
        private int purpose;

        /**
         * Read only on the logout path, where a non-null id triggers the account update.
         */
        private String id;

        /**
         * Shown on screen; the only field set by the constructor.
         */
        private final String accountId;

        public FingerprintArgs(String accountId) {
            this.accountId = accountId;
        }

        public static FingerprintArgs fromBundle(@NonNull Bundle bundle) {
            return (FingerprintArgs) bundle.getSerializable(FingerprintArgs.class.getCanonicalName());
        }

        public void setPurpose(@Purpose int purpose) {
            this.purpose = purpose;
        }

        public void writeToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(FingerprintArgs.class.getCanonicalName(), this);
        }

        public void setId(final String id) {
            this.id = id;
        }
    }
}
