package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galsario.remote.pcp.v2.R;

/**
 * Tells that the network is unavailable; OK closes it. The id is the dialog id it was made for.
 */
public class NetworkErrorDialog extends AlertDialog {
    public final int id;

    public NetworkErrorDialog(Context context, int id) {
        super(context);
        this.id = id;
        setTitle(R.string.network_unavailable_title);
        setMessage(context.getText(R.string.network_unavailable_message));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.alert_dialog_ok), (dialog, which) -> dialog.dismiss());
    }
}
