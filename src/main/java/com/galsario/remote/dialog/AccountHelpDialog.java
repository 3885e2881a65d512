/*
 * Shows a cancelable help alert whose body is the inflated account help layout, themed with the
 * app's day/night alert style, with a single OK button.
 */
package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.ui.binding.AccountAlertHelpBinding;

import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountHelpDialog extends DialogFragment {

    public static final String TAG = "AccountHelpDialogFragment";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AccountAlertHelpBinding binding = AccountAlertHelpBinding.inflate(getLayoutInflater());
        // A button given a null listener still closes the AlertDialog when tapped, so OK only
        // dismisses.
        return new AlertDialog.Builder(getActivity(), R.style.alertDialogDayNightTheme)
                .setView(binding.getRoot())
                .setCancelable(true)
                .setNegativeButton(R.string.ok_button, null)
                .create();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE makes DialogFragment request a title-less window for the dialog built in
        // onCreateDialog; theme 0 keeps the builder's theme.
        setStyle(STYLE_NO_TITLE, 0);
    }
}
