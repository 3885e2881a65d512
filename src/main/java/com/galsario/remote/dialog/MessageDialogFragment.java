/*
 * Builds a general alert from values kept in the fragment arguments: title, message, up to three
 * button labels and a link flag. Button and cancel listeners are fields set directly on the
 * instance. The nested Builder writes into the same Bundle that is already attached as the
 * arguments, and stores listeners on the fragment it will return. onCreateDialog applies
 * everything through configureBuilder, preferring a title and message saved by onSaveInstanceState
 * so later setTitle or setMessage changes survive recreation. onStart can make links in the
 * message clickable, and cancelling is reported to the cancel listener as a negative click.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDialogFragment extends DialogFragment {
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String ENABLE_LINK_KEY = "enableLink";
    private static final String POSITIVE_BUTTON_KEY = "PositiveButton";
    private static final String NEGATIVE_BUTTON_KEY = "NegativeButton";
    private static final String NEUTRAL_BUTTON_KEY = "NeutralButton";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");
    private boolean enableLink;
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    private String title;
    private CharSequence message;
    private String positiveText;
    private String negativeText;
    private String neutralText;

    // setup title/message/button as dialog built
    private void configureBuilder(androidx.appcompat.app.AlertDialog.Builder builder, Bundle savedInstanceState) {
        // Without arguments the dialog is created with no title, message, buttons or links.
        Bundle arguments = getArguments();
        if (arguments == null)
            return;

        // After a recreation the saved values win over the arguments, because setTitle and
        // setMessage update only the fields, and onSaveInstanceState writes those fields out.
        title = (savedInstanceState == null) ? arguments.getString(TITLE_KEY) : savedInstanceState.getString(TITLE_KEY);
        if (title != null) {
            builder.setTitle(title);
        }

        message = (savedInstanceState == null) ? arguments.getCharSequence(MESSAGE_KEY) : savedInstanceState.getCharSequence(MESSAGE_KEY);
        if (message != null) {
            builder.setMessage(message);
        }

        // Button labels always come from the arguments; a label whose listener is null still gets
        // a button, and tapping it just closes the dialog.
        positiveText = arguments.getString(POSITIVE_BUTTON_KEY);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }

        negativeText = arguments.getString(NEGATIVE_BUTTON_KEY);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }

        // TextUtils.isEmpty treats null and "" alike. For example, positive label "" and no
        // negative label adds a blank positive button and then this OK button too. With no labels
        // at all, a single OK button with no listener closes the dialog.
        if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(R.string.ok_button, null);
        }

        neutralText = arguments.getString(NEUTRAL_BUTTON_KEY);
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }

        // Read here, so onStart sees the flag only after onCreateDialog has run; a missing key
        // means no links.
        enableLink = arguments.getBoolean(ENABLE_LINK_KEY, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        configureBuilder(builder, savedInstanceState);
        return builder.create();
    }

    public void setCancelListener(DialogInterface.OnClickListener onClickListener) {
        cancelListener = onClickListener;
    }

    public void setNegativeClickListener(DialogInterface.OnClickListener onClickListener) {
        negativeListener = onClickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (enableLink) {
            try {
                TextView messageView = getDialog().findViewById(android.R.id.message);
                if (messageView != null) {
                    // A message containing an anchor tag is re-rendered as HTML with a movement
                    // method so its anchors respond to taps; other text is scanned by Linkify. A
                    // null message throws inside the try and is only logged.
                    if (message.toString().contains("<a href=")) {
                        messageView.setText(Html.fromHtml(message.toString()));
                        messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        Linkify.addLinks(messageView, Linkify.ALL);
                        messageView.setAutoLinkMask(15);
                    }

                }
            } catch (Exception e) {
                LOG.error("Linkify.addLinks exception:\n", e);
            }
        }
    }

    public void setNeutralClickListener(DialogInterface.OnClickListener onClickListener) {
        neutralListener = onClickListener;
    }

    public void setPositiveClickListener(DialogInterface.OnClickListener onClickListener) {
        positiveListener = onClickListener;
    }

    /**
     * Stored in the field so onSaveInstanceState keeps it, and also pushed to the live dialog when
     * one exists.
     */
    public void setMessage(final String s) {
        message = s;
        final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) getDialog();
        if (dialog != null)
            dialog.setMessage(s);
    }

    public void setTitle(final String title) {
        this.title = title;
        final Dialog dialog = getDialog();
        if (dialog != null)
            dialog.setTitle(title);
    }

    /**
     * Only title and message are saved. Buttons and the link flag are re-read from the arguments,
     * and listeners are fields that are not written to the Bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(MESSAGE_KEY, message);
        outState.putString(TITLE_KEY, title);
    }

    /**
     * A back press or outside tap is reported as a BUTTON_NEGATIVE click, so a listener shared
     * with the negative button sees the same code for both.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Creates the fragment up front and attaches args at once. Each setter changes that Bundle or
     * the fragment's listener fields, so build returns the same instance every time it is called.
     */
    public static class Builder {
        private final Bundle args;
        private final MessageDialogFragment dialog;

        public Builder() {
            this.args = new Bundle();
            dialog = new MessageDialogFragment();
            dialog.setArguments(this.args);
        }

        public MessageDialogFragment build() {
            return dialog;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener cancelListener) {
            dialog.cancelListener = cancelListener;
            return this;
        }

        /**
         * Applied straight to the fragment, not through the arguments.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            args.putCharSequence(MESSAGE_KEY, message);
            return this;
        }

        /**
         * Label and listener are set together; a null label means configureBuilder adds no
         * negative button even when a listener is given.
         */
        public Builder setNegativeButton(String negativeButton, DialogInterface.OnClickListener listener) {
            args.putString(NEGATIVE_BUTTON_KEY, negativeButton);
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralButton, DialogInterface.OnClickListener listener) {
            args.putString(NEUTRAL_BUTTON_KEY, neutralButton);
            dialog.neutralListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButton, DialogInterface.OnClickListener listener) {
            args.putString(POSITIVE_BUTTON_KEY, positiveButton);
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setEnableLink(boolean enableLink) {
            args.putBoolean(ENABLE_LINK_KEY, enableLink);
            return this;
        }

        public Builder setTitle(String title) {
            args.putString(TITLE_KEY, title);
            return this;
        }
    }
}
