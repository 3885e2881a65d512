package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galsario.remote.pcp.v2.R;

/**
 * Asks whether to quit the session. OK goes to onClick, which a caller overrides to quit;
 * Cancel closes the dialog.
 */
public class MessageQuitDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public MessageQuitDialog(Context context) {
        super(context);
        setTitle(R.string.session_quit_title);
        setMessage(context.getText(R.string.session_quit_message));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.alert_dialog_ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.alert_dialog_cancel), (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
