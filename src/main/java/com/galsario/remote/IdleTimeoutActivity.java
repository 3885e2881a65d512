/*
 * Base activity that logs the user out after a period without interaction, for subclasses that
 * implement IdleDetectable. onCreate wires an IdleMonitor whose idle and timeout callbacks both
 * reach onIdleTimeout. onResume starts the timer from the session's idle-logout seconds,
 * onUserInteraction marks activity, and onStop stops the timer while the screen is on. A timeout
 * shows a non-cancelable dialog, or defers it to the next onResume if the screen is off.
 * Confirming it either asks for fingerprint sign-in, whose success restarts the timer, or restarts
 * the app at login. The activity also recreates itself when the night-mode bits change and the
 * display-mode preference is "2".
 */
package com.galsario.remote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.viewmodel.UserAccountViewModel;
import com.galsario.remote.database.viewmodel.UserAccountViewModelFactory;
import com.galsario.remote.detector.IdleDetector;
import com.galsario.remote.detector.IdleMonitor;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.utils.EndpointHasher;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class IdleTimeoutActivity extends AppCompatActivity {
    private final Logger logger = LoggerFactory.getLogger("ST-Activity");

    private static final String IDLE_TIMEOUT_DIALOG_TAG = "IDLE TIMEOUT DIALOG";

    /**
     * Taken from the application in onCreate; startIdleTimer and showFingerprintDialog assume it
     * is non-null.
     */
    private LoginService loginSession;
    /**
     * Set only when the activity implements IdleDetectable; while null, the timer is never
     * started, stopped or marked active.
     */
    private IdleDetector idleDetector;

    private UserAccountViewModel databaseViewModel;
    /**
     * Null when the application had no account at onCreate; onIdleDialogOk then logs out, and
     * logoutUser treats null as stay-login.
     */
    private UserPreferences securityPreferences;
    private PowerManager powerManager;

    /**
     * Set when a timeout arrives with the screen off, so that the dialog is shown on the next
     * onResume instead.
     */
    private boolean showIdleDialogOnResume;
    /**
     * True after startIdleTimer ran with user info present, even when the limit was zero and no
     * monitoring began; onStop clears it so the next onResume starts the timer again.
     */
    private boolean idleTimerStarted;
    /**
     * Night-mode bits of the configuration seen in onCreate; a recreate refreshes the value.
     */
    private int lastUiMode;

    private void onIdleTimeout() {
        logger.trace("");

        // With the screen off the dialog is not shown now; onResume shows it when the user
        // returns.
        if (powerManager.isScreenOn()) {
            showIdleTimeoutDialog();
        } else {
            showIdleDialogOnResume = true;
        }
    }

    private boolean supportsIdleDetection() {
        // Subclasses opt in by implementing IdleDetectable; other subclasses never get an idle
        // detector.
        return this instanceof IdleDetectable;
    }

    private void onFingerprintDialogResult(boolean success) {
        // Only a successful fingerprint sign-in restarts the timer; a failed one leaves the timer
        // as it was.
        if (success) {
            startIdleTimer();
        }
    }

    private void onIdleDialogOk(DialogInterface dialog, int which) {
        // Fingerprint re-authentication needs loaded preferences with fingerprint enabled; in
        // every other case the OK button logs out.
        if (securityPreferences != null && securityPreferences.isFingerprintEnabled()) {
            showFingerprintDialog();
        } else {
            logoutUser();
        }
    }

    private void showFingerprintDialog() {

        // Looking the dialog up by tag keeps a repeated callback from stacking two fingerprint
        // dialogs.
        FingerprintDialogFragment fragment = (FingerprintDialogFragment)getSupportFragmentManager().findFragmentByTag("DialogFingerprint");

        if (null == fragment)
        {
            // Show fingerprint sign-in dialog
            final AccountItem account = ((RemoteApp) getApplicationContext()).getAccount();
            // The same hash of enterprise, host and email keys the UserAccount stored in
            // logoutUser.
            final String id = EndpointHasher.hash(account.enterprise, account.host, account.email);

            final FingerprintDialogFragment.FingerprintArgs args =
                    new FingerprintDialogFragment.FingerprintArgs(loginSession.getSessionKey());
            args.setId(id);
            args.setPurpose(1);

            final FingerprintDialogFragment dialog = FingerprintDialogFragment.newInstance(args);
            // The result delivered to onFingerprintDialogResult decides whether idle monitoring
            // starts again.
            dialog.setCallback(this::onFingerprintDialogResult);
            dialog.show(getSupportFragmentManager(), "DialogFingerprint");
        }
        else
        {
            logger.trace("dialog has show!");
        }

    }

    private void showIdleTimeoutDialog() {
        final FragmentManager fm = getSupportFragmentManager();

        // An existing dialog with this tag means a timeout is already on screen, so no second one
        // is added.
        MessageDialogFragment fragment = (MessageDialogFragment)fm.findFragmentByTag(IDLE_TIMEOUT_DIALOG_TAG);

        if (null == fragment) {
            // Not cancelable, so only the OK button, and through it onIdleDialogOk, can close the
            // dialog.
            final DialogFragment dialog = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.idle_timeout_logout_title))
                    .setMessage(getString(R.string.idle_timeout_logout))
                    .setCancelable(false)
                    .setPositiveButton(
                            getString(R.string.ok_button),
                            this::onIdleDialogOk)
                    .build();

            try {
                // showNow commits at once, so the tag lookup finds this dialog on the next
                // timeout; a failure to show is only logged and no deferred retry is set.
                dialog.showNow(fm, IDLE_TIMEOUT_DIALOG_TAG);
            } catch(Exception e) {
                logger.warn("showIdleTimeoutDialog exception:\n", e);
            }
        }
        else
        {
            logger.trace("dialog has show!");
        }

    }

    private void startIdleTimer() {
        // Needs both a detector and user info; without user info nothing starts and
        // idleTimerStarted stays false, so the next onResume tries again.
        if (idleDetector != null && loginSession.getUserInfo() != null) {
            final int idleLimitSeconds = loginSession.getUserInfo().getIdleLogout();
            if (idleLimitSeconds > 0) {
                // The limit arrives in seconds, for example 300 becomes 300000 ms; a limit of zero
                // or less starts no monitoring.
                idleDetector.startMonitoring(TimeUnit.SECONDS.toMillis(idleLimitSeconds), -1L);
            }
            idleTimerStarted = true;
        }
    }

    private void logoutUser() {
        // Without stay-login, a UserAccount keyed by the hashed enterprise, host and email is
        // stored before logout; with stay-login, or with no preferences loaded, it logs out with
        // LOGOUT_AND_NO_AUTO_LOGIN.
        final boolean stayLoggedIn = securityPreferences == null || securityPreferences.isStayLogin();
        final RemoteApp app = (RemoteApp)getApplicationContext();
        if (!stayLoggedIn) {
            final AccountItem account = app.getAccount();
            final String id = EndpointHasher.hash(account.enterprise, account.host, account.email);
            final UserAccount authorized = new UserAccount(id);
            databaseViewModel.update(authorized);
            app.restartToLogin(LogoutMode.LOGOUT);
        } else {
            app.restartToLogin(LogoutMode.LOGOUT_AND_NO_AUTO_LOGIN);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Only the night-mode bits are compared, so other configuration changes never recreate the
        // activity here.
        if (lastUiMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            final String uiModePreference = ((RemoteApp)getApplicationContext()).getAppPrefs().getDisplayMode();
            // Recreating runs onCreate again, which refreshes lastUiMode and reloads resources for
            // the new mode.
            if (uiModePreference.equals("2")) {
                recreate();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginSession = ((RemoteApp)getApplicationContext()).getLoginClient();

        // Without an account securityPreferences stays null, which the later methods check before
        // use.
        if (((RemoteApp)getApplicationContext()).getAccount() != null) {
            securityPreferences = new UserPreferences(this, ((RemoteApp)getApplicationContext()).getAccount());
        }

        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);

        // Scoped to this activity, so the same view model survives configuration changes until the
        // activity finishes.
        databaseViewModel = new ViewModelProvider(this, new UserAccountViewModelFactory(this))
                .get(UserAccountViewModel.class);

        if (supportsIdleDetection()) {
            final IdleMonitor idleMonitor = new IdleMonitor();
            idleDetector = idleMonitor;
            idleMonitor.setListener(new IdleDetector.IdleDetectorListener() {
                @Override
                public void onIdle() {
                    // The monitor is started with no second period (-1): the idle limit is the timeout.
                    onIdleTimeout();
                }

                @Override
                public void onTimeout() {
                    // A timeout is handled exactly like an idle callback.
                    onIdleTimeout();
                }

                @Override
                public void onActive() {
                }
            });
        }

        // Saved so that onConfigurationChanged can detect a switch between light and dark mode.
        lastUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    protected void onPause() {
        logger.trace("");

        super.onPause();
    }

    @Override
    protected void onResume() {
        logger.trace("");

        super.onResume();

        // Starts on the first resume and after onStop stopped the detector; otherwise the running
        // timer is left alone.
        if (!idleTimerStarted) {
            startIdleTimer();
        }

        if (showIdleDialogOnResume) {
            // The flag is cleared after showing so that later resumes do not show the dialog
            // again.
            showIdleTimeoutDialog();
            showIdleDialogOnResume = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        logger.trace("");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // When the screen is off the detector keeps running, so a timeout can still fire in the
        // background and be deferred to onResume.
        if (idleDetector != null && powerManager.isScreenOn()) {
            idleDetector.stop();
            idleTimerStarted = false;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (idleDetector != null) {
            // Every key, touch or trackball event the activity receives resets the idle countdown.
            idleDetector.markActive();
        }
    }

}
