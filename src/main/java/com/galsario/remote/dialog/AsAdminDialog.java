/*
 * Shows a three-choice radio dialog and reports the chosen mode to a RemoteActionListener. The
 * choice lives in selectedIndex as 0, 1 or 2, and the radio group's listener keeps it in step with
 * the checked button. It is written to the saved state under "index" and read back when the dialog
 * is rebuilt. OK passes the index to setMode and Cancel calls onStop; both do nothing while no
 * handler has been set.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.AsAdminDialogLayoutBinding;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.pcp.v2.R;

public class AsAdminDialog extends DialogFragment {

    public static final String TAG = "AS_ADMIN_DIALOG_TAG";
    /**
     * Set through setConnectHandler and not saved with the instance state, so after recreation the
     * button clicks skip it until a host sets it again.
     */
    private RemoteActionListener connectHandler;

    /**
     * Starts at 0, so the first radio button is checked when there is no saved state.
     */
    private Integer selectedIndex = 0;

    private AsAdminDialogLayoutBinding binding;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Restores the choice written by onSaveInstanceState under the "index" key.
        if (savedInstanceState != null && savedInstanceState.containsKey("index")) {
            selectedIndex = savedInstanceState.getInt("index", 0);
        }
        binding = AsAdminDialogLayoutBinding.inflate(getLayoutInflater(), null, false);
        binding.admin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to its index; for example, checking local_input sets 1. Any
                // other id leaves the previous value in place.
                switch (checkedId) {
                    case R.id.directly: {
                        selectedIndex = 0;
                        break;
                    }
                    case R.id.local_input: {
                        selectedIndex = 1;
                        break;
                    }
                    case R.id.remote_input: {
                        selectedIndex = 2;
                        break;
                    }
                }

                if (selectedIndex != null) {
                    // The dialog or its positive button may not exist yet when this fires, so both
                    // are null-checked before OK is enabled.
                    AlertDialog d = (AlertDialog) getDialog();
                    Button okButton = null;
                    if (d != null) {
                        okButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
                    }
                    if (okButton != null) {
                        okButton.setEnabled(true);
                    }
                }
            }
        });
        // Checks the radio button for the restored or default index; this also runs the listener
        // above, which keeps selectedIndex and the checked button in agreement.
        switch (selectedIndex) {
            case 0:
                binding.admin.check(R.id.directly);
                break;
            case 1:
                binding.admin.check(R.id.local_input);
                break;
            case 2:
                binding.admin.check(R.id.remote_input);
                break;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialogTheme);
        builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (connectHandler != null && selectedIndex != null) {
                            // Send the selected index back to the handler
                            connectHandler.setMode(selectedIndex);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel reports onStop to the handler; the AlertDialog closes itself
                        // after either button is pressed.
                        if (connectHandler != null) {
                            connectHandler.onStop();
                        }
                    }
                })
                .setTitle(R.string.as_admin_dialog_title)
                .setView(binding.getRoot());

        AlertDialog alertDialog = builder.create();
        Button okButton = null;
        if (alertDialog != null) {
            okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        }
        if (null != okButton && (selectedIndex == null)) {
            okButton.setEnabled(false);
        }
        return builder.create();
    }

    /**
     * The host must call this after each creation of the fragment, because the listener is held
     * only in this field.
     */
    public void setConnectHandler(RemoteActionListener listener) {
        connectHandler = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        Button okButton = null;
        // Runs the same OK-button check as onCreateDialog again each time the fragment resumes.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            okButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        }
        if (null != okButton && selectedIndex == null) {
            okButton.setEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the value that onCreateDialog reads back, so the key and the int type must match
        // that read.
        if (selectedIndex != null)
            outState.putInt("index", selectedIndex);
        super.onSaveInstanceState(outState);
    }
}
