/*
 * Shows one service-desk log entry in an alert dialog, with its summary as the title and its
 * content rendered from HTML. The entry is read from the arguments under the simple class name of
 * ServiceDeskLog. When the arguments or the entry are missing, the dialog still opens and keeps
 * the layout's default text.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.ShowCommentBinding;

import com.galsario.remote.servicedesk.ServiceDeskLog;

public class CommentDialog extends DialogFragment {

    public static String COMMENT_DIALOG_TAG = "ShowCommentDialog";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        ShowCommentBinding binding = ShowCommentBinding.inflate(getLayoutInflater());

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(binding.getRoot())
                .create();

        // Calling the fragment's dismiss lets the fragment manager remove the fragment together
        // with its dialog.
        binding.close.setOnClickListener(v -> dismiss());

        if (getArguments() != null) {
            ServiceDeskLog log = (ServiceDeskLog) getArguments().getSerializable(ServiceDeskLog.class.getSimpleName());
            if (log != null) {
                binding.title.setText(log.summary);
                binding.content.setText(Html.fromHtml(log.content));
            }
        }

        return dialog;
    }
}
