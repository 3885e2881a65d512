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

/**
 * Shows a ServiceDeskLog's summary and HTML content. The log is read from the arguments under the
 * class's simple name. With no arguments or no log, the layout is shown unchanged.
 */
public class CommentDialog extends DialogFragment {

    public static String COMMENT_DIALOG_TAG = "ShowCommentDialog";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        ShowCommentBinding binding = ShowCommentBinding.inflate(y0());

        AlertDialog dialog = new AlertDialog.Builder(n0())
                .M(binding.getRoot())
                .a();

        binding.close.setOnClickListener(v -> u3());

        if (l0() != null) {
            ServiceDeskLog log = (ServiceDeskLog) l0().getSerializable(ServiceDeskLog.class.getSimpleName());
            if (log != null) {
                binding.title.setText(log.summary);
                binding.content.setText(Html.fromHtml(log.content));
            }
        }

        return dialog;
    }
}
