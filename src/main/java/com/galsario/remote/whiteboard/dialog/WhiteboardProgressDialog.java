package com.galsario.remote.whiteboard.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shown while the remote computer opens its whiteboard: a spinner until the session hides it.
 */
public class WhiteboardProgressDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        ProgressBar progress = new ProgressBar(requireContext());
        progress.setIndeterminate(true);
        dialog.setContentView(progress);
        return dialog;
    }
}
