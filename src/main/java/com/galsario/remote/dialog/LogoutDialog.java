/*
 * Asks the user to confirm logging out in a dialog fragment whose view holds a checkbox, then
 * reports the choice through a listener. newInstance stores the listener on the fragment, and
 * onCreateDialog inflates the binding and builds the alert. The positive button reads the checkbox
 * to pick which listener method to call. The negative button does nothing beyond the dialog
 * closing.
 */
package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.LogoutConfirmDialogBinding;

import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoutDialog extends DialogFragment {
    public static final String FRAGMENT_TAG = "LogoutDialogFragment";

    public interface LogoutListener {
        void onLogout();

        void onLogoutWithCheck();
    }

    private final Logger log = LoggerFactory.getLogger("ST-View");
    /**
     * Set only by newInstance or setListener and kept in no bundle, so a fragment created any
     * other way confirms without notifying anyone.
     */
    private @Nullable
    LogoutListener listener;

    private LogoutConfirmDialogBinding binding;

    public static LogoutDialog newInstance(LogoutListener listener) {
        LogoutDialog dialog = new LogoutDialog();
        dialog.setListener(listener);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Runs only from the positive button, after onCreateDialog has set binding; a checked btnClear
     * selects onLogoutWithCheck, otherwise onLogout.
     */
    private void onConfirm(DialogInterface dialog, int which) {
        if (listener != null) {
            if (binding.btnClear.isChecked()) {
                listener.onLogoutWithCheck();
            } else {
                listener.onLogout();
            }
        }
    }

    private static void onCancel(DialogInterface dialog, int which) {
        // ignore
    }

    public LogoutDialog() {
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        binding = LogoutConfirmDialogBinding.inflate(getLayoutInflater(), null, false);

        LogoutDialog self = this;
        return new AlertDialog.Builder(getActivity(), R.style.alertDialogDayNightTheme)
                .setTitle(getString(R.string.oobe_logout_button))
                .setMessage(R.string.logout_confirm_message)
                .setView(binding.getRoot())
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_dialog_ok), (dialog, which) -> self.onConfirm(dialog, which))
                .setNegativeButton(getString(R.string.alert_dialog_cancel), (dialog, which) -> onCancel(dialog, which))
                .create();
    }

    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }
}
