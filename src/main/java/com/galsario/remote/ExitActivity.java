/*
 * Shows a logout dialog with a given message that cannot be cancelled; on OK it restarts the app
 * at login and closes itself. start packs the message and the clearPassword flag into one
 * Serializable ExitArgs in the intent extras, and onCreate unpacks them and shows the dialog. The
 * flag picks the logout mode: true gives LOGOUT, false gives LOGOUT_AND_NO_AUTO_LOGIN.
 */
package com.galsario.remote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.pcp.v2.R;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExitActivity extends IdleTimeoutActivity implements Marker {
    private static final Logger logger = LoggerFactory.getLogger("ST-Main");

    private static final String DIALOG_TAG = "Exit";

    private boolean clearPassword;

    private void showExitDialog(String msg) {
        final FragmentManager fm = getSupportFragmentManager();

        // After the activity is recreated, the fragment manager already holds the restored dialog
        // under this tag, so a second one is not added.
        if ((DialogFragment) fm.findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }

        DialogFragment f = new MessageDialogFragment.Builder()
                .setTitle(getString(R.string.oobe_logout_button))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok_button), (dialog, which) -> {
                    LogoutMode logoutMode = LogoutMode.LOGOUT_AND_NO_AUTO_LOGIN;
                    if (clearPassword) {
                        logoutMode = LogoutMode.LOGOUT;
                    }
                    ((RemoteApp) getApplicationContext()).restartToLogin(logoutMode);
                    finish();
                })
                .setCancelable(false)
                .build();
        // Any exception from show is logged, and the activity then stays open without a dialog.
        try {
            f.show(fm, DIALOG_TAG);
        } catch (Exception e) {
            logger.error("show exitdialog error :\n", e);
        }
    }

    /**
     * Launch failures are logged and not rethrown to the caller.
     */
    public static void start(Context context, String message, boolean clearPassword) {
        try {
            Intent intent = new Intent(context, ExitActivity.class);
            Bundle args = new Bundle();
            new ExitArgs(message, clearPassword).toBundle(args);
            intent.putExtras(args);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.error("start ExitActivity error :\n", e);
        } catch (Exception e) {
            logger.error("start ExitActivity error :\n", e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras the dialog shows an empty message and clearPassword stays false, which
        // leads to LOGOUT_AND_NO_AUTO_LOGIN.
        String msg = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ExitArgs args = ExitArgs.fromBundle(bundle);
            msg = args.message;
            clearPassword = args.clearPassword;
        }
        showExitDialog(msg);
    }

    private static class ExitArgs implements Serializable {
        public final String message;
        public final boolean clearPassword;

        public static ExitArgs fromBundle(@NonNull Bundle bundle) {
            // The key is the class's canonical name, the same one toBundle writes under.
            return (ExitArgs) bundle.getSerializable(ExitArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(ExitArgs.class.getCanonicalName(), this);
        }

        private ExitArgs(String message, boolean clearPassword) {
            this.message = message;
            this.clearPassword = clearPassword;
        }
    }
}
