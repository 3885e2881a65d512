/*
 * Wraps a platform ProgressDialog in a DialogFragment whose title comes from its arguments. It
 * adds a negative button only when both a label argument and a listener are present, and it
 * forwards fragment cancellation to an optional listener.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.galsario.remote.pcp.v2.R;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = "ProgressDialogFragment";
    public static final String TAG_EMAIL = "ProgressDialogFragment_Email";

    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;

    public static ProgressDialogFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        // onCreateDialog later calls setCancelable(false), and that call wins, so the shown dialog
        // cannot be cancelled by back or an outside touch.
        fragment.setCancelable(true);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("title");
        // newInstance only puts "title", so message and the button label are null unless other
        // code adds them to the arguments.
        String message = args.getString("message");
        String negativeButton = args.getString("NegativeButton");

        ProgressDialog dialog = new ProgressDialog(getActivity(),R.style.alertDialogDayNightTheme);
        setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);

        // The listener must be set before the dialog is created. Setting it afterwards has no
        // effect on the button.
        if (!TextUtils.isEmpty(negativeButton)) {
            if (negativeListener != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,negativeButton, negativeListener);
            }
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs after the fragment's own cancel handling and only when a cancel listener was set.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }
}
