package com.galsario.remote.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the session screens.
 */
public class StProgressDialog extends ProgressDialog {
    public StProgressDialog(Context context) {
        super(context);
    }
}
