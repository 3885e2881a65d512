/*
 * A message dialog that reads an optional "sessionId" from its arguments when the dialog is built.
 * getSessionId returns that id, or null when the key is absent.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class QuitDialogFragment extends MessageDialogFragment {
    public static final String TAG_QUIT = "DIALOG_QUIT_TAG";

    private Long sessionId = null;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes arguments were set. The id is only known after onCreateDialog has run.
        if (getArguments().containsKey("sessionId")) {
            sessionId = getArguments().getLong("sessionId");
        }

        return super.onCreateDialog(savedInstanceState);
    }

    public Long getSessionId() {
        return sessionId;
    }
}
