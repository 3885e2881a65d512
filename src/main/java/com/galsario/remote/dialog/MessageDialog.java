/*
 * Shows a two-button message whose texts come from a Serializable MessageParams stored in the
 * fragment arguments. The positive button opens the purchase screen supplied by the registered
 * FullFlavor and then calls the listener's onStop. The negative button only calls onStop. The
 * listener is a field set after construction, so it is not restored when the dialog is recreated.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.policy.FlavorRegistry;
import com.galsario.remote.policy.FullFlavor;

import java.io.Serializable;

public class MessageDialog extends DialogFragment {

    /**
     * Optional; both buttons check it for null before use.
     */
    private RemoteActionListener listener;

    public static DialogFragment newInstance(@NonNull MessageParams params) {
        MessageDialog dialog = new MessageDialog();

        Bundle args = new Bundle();
        params.toBundle(args);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Stored whole under KEY_DATA, the same way FileDeleteParams is.
     */
    public static class MessageParams implements Serializable {
        private static final String KEY_DATA = "DATA";
        public final String title;
        public final String message;
        public final String positiveButton;
        public final String negativeButton;

        public static MessageParams fromBundle(@NonNull Bundle args) {
            return (MessageParams) args.getSerializable(KEY_DATA);
        }

        public void toBundle(@NonNull Bundle args) {
            args.putSerializable(KEY_DATA, this);
        }

        /**
         * Private, so the builder is the only way to create params. Any field left unset stays
         * null.
         */
        private MessageParams (MessageParamsBuilder builder) {
            title = builder.title;
            message = builder.message;
            positiveButton = builder.positiveButton;
            negativeButton = builder.negativeButton;
        }

        public static class MessageParamsBuilder {

            private String title;
            private String message;
            private String positiveButton;
            private String negativeButton;

            public MessageParams build() {
                return  new MessageParams(this);
            }

            public MessageParamsBuilder setMessage(String message) {
                this.message = message;
                return  this;
            }

            public MessageParamsBuilder setNegativeButton(String negativeBtn) {
                this.negativeButton = negativeBtn;
                return  this;
            }

            public MessageParamsBuilder setPositiveButton(String positiveBtn) {
                this.positiveButton = positiveBtn;
                return  this;
            }

            public MessageParamsBuilder setTitle(String title) {
                this.title = title;
                return  this;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Requires arguments written by newInstance.
        final MessageParams params = MessageParams.fromBundle(getArguments());
        return new AlertDialog.Builder(getActivity())
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The purchase activity starts before onStop, so the listener runs after
                        // the launch request.
                        startActivity(FlavorRegistry.getFlavor(FullFlavor.class).getPurchaseIntent(getActivity()));
                        if(listener!=null) {
                            listener.onStop();
                        }
                    }
                })
                .setNegativeButton(params.negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener!=null) {
                            listener.onStop();
                        }
                    }
                })
                .create();
    }

    public void setListener(RemoteActionListener eventListener) {
        this.listener = eventListener;
    }

    /**
     * Only the base behaviour runs, so cancelling with back or an outside touch does not call
     * onStop.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
