/*
 * Shows an error alert whose title, message and integer type travel in the fragment arguments as
 * one serialized FailedArgs. Button texts and listeners are plain fields that the caller sets on
 * the instance before the dialog is created. newInstance packs the args, and onCreateDialog
 * unpacks them, copies the type into the fragment and picks a button layout from which listeners
 * are present. When no listener is set, the lone OK button calls the RemoteActionListener
 * according to the type. Cancelling is routed to the cancel listener as a negative click, and
 * onStart makes links in the message clickable.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.pcp.v2.R;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FailedDialogFragment extends DialogFragment {
    public static final String TAG = "DIALOG_FAILED_TAG";

    /**
     * Immutable carrier of title, message and type, stored whole under one Bundle key as a
     * Serializable, so all three fields must stay serializable.
     */
    public static class FailedArgs implements Serializable {
        private static final String DATA_KEY = "DATA";

        /**
         * Returns null when the key is absent; a non-FailedArgs value stored under the same key
         * makes the cast throw.
         */
        public static FailedArgs fromBundle(@NonNull Bundle args) {
            return (FailedArgs) args.getSerializable(DATA_KEY);
        }

        public void toBundle(@NonNull Bundle args) {
            args.putSerializable(DATA_KEY, this);
        }

        private final String title;
        private final String message;
        private final int type;

        /**
         * Unset fields stay null for the strings and 0 for the type; build does no checking, so a
         * type of 0 gives the OK button no start or stop action.
         */
        public static class Builder {
            private String title;
            private String message;
            private int type;

            public FailedArgs build() {
                return new FailedArgs(this);
            }

            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setType(int type) {
                this.type = type;
                return this;
            }
        }

        private FailedArgs(Builder builder) {
            title = builder.title;
            message = builder.message;
            type = builder.type;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener positiveListener;
    private String cancelText;
    private String positiveText;
    private RemoteActionListener actionListener;
    /**
     * Overwritten from the arguments in onCreateDialog, so a setType call made earlier has no
     * effect; read by the default OK button handler.
     */
    private int type;

    /**
     * Returned as Fragment, so setting listeners or texts on it needs a cast to
     * FailedDialogFragment.
     */
    public static Fragment newInstance(@NonNull FailedArgs data) {
        final Fragment fragment = new FailedDialogFragment();
        final Bundle args = new Bundle();
        data.toBundle(args);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments written by newInstance.
        final FailedArgs data = FailedArgs.fromBundle(getArguments());
        type = data.type;
        final Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(data.title)
                .setMessage(data.message)
                .create();
        // Both listeners give a positive and a negative button. Only a positive listener puts
        // positiveText (default OK) on the negative slot. Only a cancel listener puts cancelText
        // on the negative slot, defaulting to OK rather than Cancel. No listener gives one OK
        // button handled below. Null or empty texts fall back to the string resources.
        if (positiveListener != null && cancelListener != null) {
            ((androidx.appcompat.app.AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE,
                    TextUtils.isEmpty(positiveText) ? getString(R.string.ok_button) : positiveText, positiveListener);
            ((androidx.appcompat.app.AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE,
                    TextUtils.isEmpty(cancelText) ? getString(R.string.cancel_button) : cancelText, cancelListener);

        } else if (positiveListener != null) {
            ((androidx.appcompat.app.AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE,
                    TextUtils.isEmpty(positiveText) ? getString(R.string.ok_button) : positiveText, positiveListener);
        } else if (cancelListener != null) {
            ((androidx.appcompat.app.AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE,
                    TextUtils.isEmpty(cancelText) ? getString(R.string.ok_button) : cancelText, cancelListener);
        } else
            ((androidx.appcompat.app.AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reached only through the listener-less OK button; without an action listener
                    // the click just closes the dialog. Type 105 calls onStart, 110 calls onStop,
                    // and any other type does nothing.
                    if (actionListener != null) {
                        switch (type) {
                            case 105:
                                actionListener.onStart();
                                break;
                            case 110:
                                actionListener.onStop();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

        return dialog;
    }

    public void setCancelText(String s) {
        cancelText = s;
    }

    /**
     * Touches only a dialog that already exists and stores nothing, so a dialog rebuilt from the
     * arguments shows the original message again.
     */
    public void setMessage(final String s) {
        final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) getDialog();
        if (dialog != null)
            dialog.setMessage(s);
    }

    public void setActionListener(RemoteActionListener listener) {
        actionListener = listener;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the message TextView exists; any failure is logged and the
        // dialog stays up without links.
        try {
            TextView messageView = getDialog().findViewById(android.R.id.message);
            if (messageView != null) {
                Linkify.addLinks(messageView, Linkify.ALL);
                messageView.setAutoLinkMask(15);
            }
        } catch (Exception e) {
            LOG.error("Linkify.addLinks exception:\n", e);
        }
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /**
     * Expects getDialog() to return the created dialog; the title is not stored, so a recreated
     * dialog shows the argument title.
     */
    public void setTitle(final String s) {
        getDialog().setTitle(s);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A back press or outside tap reaches the cancel listener as a BUTTON_NEGATIVE click, the same
     * code a Cancel button press produces.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null)
            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
