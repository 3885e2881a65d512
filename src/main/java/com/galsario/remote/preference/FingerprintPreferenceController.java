/*
 * Drives a fingerprint on/off switch preference. It hides the switch unless the device reports
 * usable or unenrolled biometric hardware, and it stores the switch value in per-account
 * UserPreferences through a custom PreferenceDataStore. Each switch click re-reads the biometric
 * status and picks a state object (available, none enrolled, unavailable), which handles the
 * requested value. Disabling while available needs a BiometricPrompt match; the prompt's password
 * button, or the fallback dialog when nothing is enrolled, leads to an unlock dialog whose success
 * unchecks the switch. bind must run before any click, because it sets the preference field and
 * the listener.
 */
package com.galsario.remote.preference;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceDataStore;

import com.galsario.remote.AccountItem;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.UnlockDialogFragment;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.widget.InterceptSwitchPreference;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FingerprintPreferenceController {
    private final Logger logger = LoggerFactory.getLogger("ST-Finger");

    private final FragmentActivity activity;
    /**
     * Per-account store for the fingerprint-enabled flag; the data store created in bind reads and
     * writes through this same instance.
     */
    private final UserPreferences fingerprintPrefs;
    /**
     * Null until bind runs; onSwitchClicked and every state handler dereference it, so they rely
     * on bind having been called first.
     */
    private InterceptSwitchPreference fingerprintPreference;
    private final BiometricManager biometricManager;
    /**
     * Null until the first refreshState; replaced on every switch click, so a state never outlives
     * one click.
     */
    private FingerprintState state;
    private static final int REQUEST_CODE_FINGERPRINT_SETTINGS = 100;
    private static final String FALLBACK_DIALOG_TAG = "TAG_BIOMETRIC_FALLBACK";
    private static final String ENROLL_DIALOG_TAG = "TAG_BIOMETRIC_ENROLL";
    private static final String LOCK_DIALOG_TAG = "DIALOG FINGER PRINT LOCK";
    private static final String PERMANENT_LOCK_DIALOG_TAG = "DIALOG_FINGERPRINT_PERMANENT_LOCK";
    /**
     * Authenticator set passed to every canAuthenticate call and to the Android R+ enrollment
     * intent, so the status checks and the enrollment request use the same set.
     */
    private static final int AUTHENTICATORS_ALLOWED = 15;

    public FingerprintPreferenceController(@NonNull FragmentActivity activity, AccountItem account) {
        biometricManager = BiometricManager.from(activity);
        this.activity = activity;
        fingerprintPrefs = new UserPreferences(activity, account);
    }

    /**
     * Order matters: the data store is attached before setChecked, so the initial value is read
     * from and written through fingerprintPrefs and not the default shared preferences.
     */
    public void bind(@NonNull InterceptSwitchPreference preference) {
        fingerprintPreference = preference;
        preference.setVisible(isFingerprintSupported());
        fingerprintPreference.setPreferenceDataStore(new FingerprintPreferenceDataStore(fingerprintPrefs));
        fingerprintPreference.setChecked(fingerprintPrefs.isFingerprintEnabled());
        fingerprintPreference.setOnSwitchClickListener(this::onSwitchClicked);
    }

    /**
     * Separates supported from unsupported, counting an unenrolled device as supported. SUCCESS
     * and NONE_ENROLLED give true, the listed hardware and platform errors and any unlisted status
     * give false, and UNKNOWN depends on the API level.
     */
    public boolean isFingerprintSupported() {
        int status = biometricManager.canAuthenticate(AUTHENTICATORS_ALLOWED);
        logger.trace("status:{}", status);
        switch (status) {
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                // On Q and later an unknown status counts as unsupported; below Q the answer falls
                // back to whether FingerprintManagerCompat detects fingerprint hardware.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return false;
                } else {
                    FingerprintManagerCompat manager =
                            FingerprintManagerCompat.from(activity);
                    if (manager == null) {
                        return false;
                    }
                    final boolean hasFP = manager.isHardwareDetected();
                    logger.debug("finger print  has hardware:{}", hasFP);
                    return hasFP;
                }
            case BiometricManager.BIOMETRIC_SUCCESS:
            // No enrollment still counts as supported, so the switch stays visible and a click can
            // lead to the enrollment dialog.
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return true;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
            default:
                return false;
        }
    }

    /**
     * True only for an exact NONE_ENROLLED status; a pre-Q device with fingerprint hardware whose
     * status is UNKNOWN is not counted here, although refreshState treats it as not enrolled.
     */
    public boolean isNoneEnrolled() {
        return BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
                == biometricManager.canAuthenticate(AUTHENTICATORS_ALLOWED);
    }

    /**
     * The requested value is the opposite of the current checked state, for example checked true
     * gives onToggle(false). The state is refreshed first so that enrollment done since the last
     * click, such as in OS settings, is taken into account.
     */
    private void onSwitchClicked(View v) {
        boolean checked = fingerprintPreference.isChecked();
        refreshState();
        state.onToggle(!checked);
    }

    /**
     * Uses the same status mapping as isFingerprintSupported but splits supported into enrolled
     * (AvailableState) and not enrolled (NoneEnrolledState); everything else gives
     * UnavailableState, whose toggle is ignored.
     */
    private void refreshState() {
        int status = biometricManager.canAuthenticate(AUTHENTICATORS_ALLOWED);
        logger.trace("status:{}", status);
        switch (status) {
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                setState(new NoneEnrolledState());
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                setState(new AvailableState());
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                setState(new UnavailableState());
                break;
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setState(new UnavailableState());
                } else {
                    FingerprintManagerCompat manager =
                            FingerprintManagerCompat.from(activity);
                    if (manager == null) {
                        setState(new UnavailableState());
                        return;
                    }
                    // Pre-Q devices with hardware but an unknown status are treated as not
                    // enrolled, so enabling offers enrollment instead of a prompt that could fail.
                    setState(manager.isHardwareDetected() ? new NoneEnrolledState() : new UnavailableState());
                }
                break;
            default:
                setState(new UnavailableState());
        }
    }

    /**
     * Shown when disabling while nothing is enrolled, where no biometric check is possible; OK
     * goes on to the password unlock dialog. The tag lookup keeps repeated clicks from stacking
     * copies.
     */
    private void showFallbackDialog() {
        logger.trace("");
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogFragment alreadyFragment = (DialogFragment) fm.findFragmentByTag(FALLBACK_DIALOG_TAG);
        if (alreadyFragment != null) {
            logger.trace("already shown TAG_BIOMETRIC_FALLBACK dialog");
            return;
        }
        DialogFragment fragment =
                new MessageDialogFragment.Builder()
                        .setCancelable(true)
                        .setTitle(activity.getString(R.string.settings_biometric))
                        .setMessage(activity.getString(R.string.fingerprint_disabled_fallback))
                        .setNegativeButton(
                                activity.getString(R.string.cancel_button),
                                FingerprintPreferenceController::ignoreFallbackCancel)
                        .setPositiveButton(
                                activity.getString(R.string.ok_button),
                                (dialog, which) -> onFallbackConfirm(dialog, which))
                        .build();
        // Showing can throw, for example once the activity's state has been saved; the error is
        // only logged and no dialog appears.
        try {
            fragment.show(fm, FALLBACK_DIALOG_TAG);
        } catch (Exception e) {
            logger.error("Exception:\n", e);
        }
    }

    /**
     * Cancel leaves the switch and the stored flag unchanged.
     */
    private static void ignoreFallbackCancel(DialogInterface dialog, int which) {
    }

    private void onFallbackConfirm(DialogInterface dialog, int which) {
        showUnlockDialog();
    }

    /**
     * Shown when enabling with nothing enrolled; OK opens the OS enrollment screen, and the switch
     * is not checked here, so the user must click again after enrolling.
     */
    private void showEnrollDialog() {
        logger.trace("");
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogFragment alreadyFragment = (DialogFragment) fm.findFragmentByTag(ENROLL_DIALOG_TAG);
        if (alreadyFragment != null) {
            logger.trace("already shown TAG_BIOMETRIC_ENROLL dialog");
            return;
        }

        DialogFragment fragment =
                new MessageDialogFragment.Builder()
                        .setCancelable(true)
                        .setTitle(activity.getString(R.string.settings_biometric))
                        .setMessage(activity.getString(R.string.fingerprint_none_config))
                        .setNegativeButton(
                                activity.getString(R.string.cancel_button),
                                FingerprintPreferenceController::ignoreEnrollCancel)
                        .setPositiveButton(
                                activity.getString(R.string.ok_button),
                                (dialog, which) -> openFingerprintSettings(dialog, which))
                        .build();
        try {
            fragment.show(fm, ENROLL_DIALOG_TAG);
        } catch (Exception e) {
            logger.error("Exception:\n", e);
        }
    }

    private static void ignoreEnrollCancel(DialogInterface dialog, int which) {
    }

    /**
     * Picks the most specific settings screen the OS version offers: BIOMETRIC_ENROLL with the
     * authenticator extra on R and later, FINGERPRINT_ENROLL on P and Q, otherwise general
     * security settings. The result goes to the activity under REQUEST_CODE_FINGERPRINT_SETTINGS.
     */
    private void openFingerprintSettings(DialogInterface dialog, int which) {
        logger.trace("Go to OS fingerprint settings page");

        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
            intent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, AUTHENTICATORS_ALLOWED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        } else {
            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        }

        // A missing settings activity or any other launch failure is only logged; the user gets no
        // feedback.
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_FINGERPRINT_SETTINGS);
        } catch (ActivityNotFoundException e) {
            logger.error("Exception:\n", e);
        } catch (Exception e) {
            logger.error("Exception:\n", e);
        }
    }

    /**
     * Password path for turning fingerprint off. It needs a current account from the application,
     * returns silently when there is none, and is de-duplicated by tag like the other dialogs.
     */
    private void showUnlockDialog() {
        logger.trace("");

        // The account comes from the application at call time, not from the constructor argument.
        final AccountItem accountItem = ((RemoteApp) activity.getApplicationContext()).getAccount();
        if (accountItem == null) {
            return;
        }
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogFragment alreadyFragment = (DialogFragment) fm.findFragmentByTag("DialogFragmentUnlock");
        if (alreadyFragment != null) {
            logger.trace("already shown DialogFragmentUnlock dialog");
            return;
        }
        final UnlockDialogFragment.UnlockArgs argument =
                new UnlockDialogFragment.UnlockArgs.Builder().setAccount(accountItem.host).setGateway(accountItem.email).build();
        final DialogFragment fragment = UnlockDialogFragment.newInstance(argument);
        ((UnlockDialogFragment) fragment).setUnlockListener(this::onUnlockDialogResult);
        try {
            fragment.show(fm, "DialogFragmentUnlock");
        } catch (Exception e) {
            logger.error("Exception:\n", e);
        }
    }

    /**
     * Only a successful unlock unchecks the switch, which also persists false through the data
     * store; failure or dismissal leaves fingerprint enabled.
     */
    private void onUnlockDialogResult(boolean success) {
        if (success) {
            fingerprintPreference.setChecked(false);
        }
    }

    /**
     * refreshState always passes a new instance, so the reference check lets each refresh replace
     * the state and log it.
     */
    private void setState(FingerprintState newState) {
        if (state != newState) {
            logger.trace("new state:{}", newState);
            this.state = newState;
        }
    }

    /**
     * Receives the value the user asked for; each implementation decides whether and how the
     * switch actually changes.
     */
    private interface FingerprintState {
        void onToggle(boolean enable);
    }

    /**
     * Enabling needs no check because biometrics are enrolled; disabling needs a biometric match
     * or the password fallback before the switch turns off.
     */
    class AvailableState implements FingerprintState {
        @Override
        public void onToggle(boolean enable) {
            if (enable) {
                // setChecked persists through the preference's data store, so this writes the
                // enabled flag into fingerprintPrefs before the success toast.
                fingerprintPreference.setChecked(true);
                Toast.makeText(activity, R.string.fingerprint_setting_succ, Toast.LENGTH_SHORT)
                        .show();
            } else {
                final BiometricPrompt biometricPrompt =
                        createBiometricPrompt(
                                new BiometricPrompt.AuthenticationCallback() {
                                    @Override
                                    public void onAuthenticationError(
                                            int errorCode,
                                            @NonNull CharSequence errString) {
                                        logger.trace(
                                                "errorCode:{}, errString:{}",
                                                errorCode,
                                                errString);
                                        super.onAuthenticationError(errorCode, errString);
                                        // Errors only lead to a dialog for the two lockout cases
                                        // and the password button; every other code closes the
                                        // prompt and leaves the switch checked.
                                        switch (errorCode) {
                                            case BiometricPrompt.ERROR_USER_CANCELED:
                                                // do nothing
                                                break;
                                            case BiometricPrompt.ERROR_HW_NOT_PRESENT:
                                            case BiometricPrompt.ERROR_HW_UNAVAILABLE:
                                            case BiometricPrompt.ERROR_NO_BIOMETRICS:
                                            case BiometricPrompt.ERROR_NO_SPACE:
                                                break;
                                            case BiometricPrompt.ERROR_LOCKOUT:
                                                showLockoutDialog();
                                                break;
                                            case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                                                showPermanentLockDialog();
                                                break;
                                            // The prompt's negative button is labelled as password
                                            // verification, so pressing it opens the unlock
                                            // dialog.
                                            case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                                                // fall back to password unlock
                                                showUnlockDialog();
                                                break;
                                            case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
                                            case BiometricPrompt.ERROR_TIMEOUT:
                                            case BiometricPrompt.ERROR_CANCELED:
                                            default:
                                        }
                                    }

                                    // A single non-matching finger is only logged; the prompt
                                    // stays open for another attempt, and repeated failures arrive
                                    // later as a lockout error.
                                    @Override
                                    public void onAuthenticationFailed() {
                                        logger.trace("");
                                        super.onAuthenticationFailed();
                                    }

                                    @Override
                                    public void onAuthenticationSucceeded(
                                            @NonNull BiometricPrompt.AuthenticationResult result) {
                                        logger.trace("");
                                        super.onAuthenticationSucceeded(result);
                                        // A biometric match turns fingerprint off and persists
                                        // false.
                                        fingerprintPreference.setChecked(false);
                                    }
                                });
                // The negative button text is required by the builder here because
                // device-credential authentication is not enabled on this prompt.
                final BiometricPrompt.PromptInfo promptInfo =
                        new BiometricPrompt.PromptInfo.Builder()
                                .setTitle(activity.getString(R.string.idel_timeout_fingerprint_title))
                                .setNegativeButtonText(
                                        activity.getString(
                                                R.string.fingerprint_fallback_verify_with_password))
                                .build();
                biometricPrompt.authenticate(promptInfo);
            }
        }

        @Nullable
        private BiometricPrompt createBiometricPrompt(BiometricPrompt.AuthenticationCallback listener) {
            logger.trace("");
            final Executor exe = ContextCompat.getMainExecutor(activity);
            return new BiometricPrompt(activity, exe, listener);
        }
    }

    /**
     * Temporary lockout notice with a single try-again button that only dismisses. showNow commits
     * at once, so a second error arriving straight away finds the tag and is skipped.
     */
    private void showLockoutDialog() {
        final MessageDialogFragment alreadyFragment =
                (MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LOCK_DIALOG_TAG);
        if (alreadyFragment != null) {
            logger.trace("dialog has shown");
            return;
        }
        new MessageDialogFragment.Builder()
                .setCancelable(true)
                .setMessage(activity.getString(R.string.fingerprint_auth_failed_hints))
                .setNegativeButton(
                        activity.getString(R.string.fingerprint_auth_failed_try_again),
                        FingerprintPreferenceController::ignoreTryAgain)
                .build()
                .showNow(activity.getSupportFragmentManager(), LOCK_DIALOG_TAG);
    }

    private static void ignoreTryAgain(DialogInterface dialog, int which) {
    }

    /**
     * Permanent lockout notice; it only informs the user, and the switch stays checked.
     */
    private void showPermanentLockDialog() {
        final MessageDialogFragment alreadyFragment =
                (MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PERMANENT_LOCK_DIALOG_TAG);
        if (alreadyFragment != null) {
            logger.trace("dialog has shown");
            return;
        }
        new MessageDialogFragment.Builder()
                .setCancelable(true)
                .setMessage(activity.getString(R.string.fingerprint_lockout_permanent))
                .setPositiveButton(
                        activity.getString(R.string.ok_button),
                        FingerprintPreferenceController::ignorePermanentLockOk)
                .build()
                .showNow(activity.getSupportFragmentManager(), PERMANENT_LOCK_DIALOG_TAG);
    }

    private static void ignorePermanentLockOk(DialogInterface dialog, int which) {
    }

    /**
     * Clicks are ignored, so the switch keeps its current value.
     */
    class UnavailableState implements FingerprintState {
        @Override
        public void onToggle(boolean enable) {
            // do nothing
        }
    }

    /**
     * Enabling offers enrollment; disabling cannot be checked biometrically, so it goes through
     * the fallback dialog to the password unlock.
     */
    class NoneEnrolledState implements FingerprintState {
        @Override
        public void onToggle(boolean enable) {
            if (enable) {
                showEnrollDialog();
            } else {
                showFallbackDialog();
            }
        }
    }

    /**
     * Routes the preference's persisted boolean to UserPreferences; only the key from the
     * prefs_key_fingerprint string resource is handled.
     */
    private class FingerprintPreferenceDataStore extends PreferenceDataStore {
        private final UserPreferences prefs;

        public FingerprintPreferenceDataStore(UserPreferences prefs) {this.prefs = prefs;}

        @Override
        public void putBoolean(String key, boolean value) {
            if (activity.getString(R.string.prefs_key_fingerprint).equals(key)) {
                prefs.setFingerprintEnabled(value);
            } else {
                // Writes for any other key are dropped after logging.
                logger.warn("unsupported key:{}", key);
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            if (activity.getString(R.string.prefs_key_fingerprint).equals(key)) {
                return prefs.isFingerprintEnabled();
            } else {
                logger.warn("unsupported key:{}", key);
                // Any other key reads as false, not as defValue.
                return false;
            }
        }
    }
}
