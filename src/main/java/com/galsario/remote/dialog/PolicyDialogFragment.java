/*
 * Shows a consent dialog with agree and deny buttons, whose message links to the terms of service
 * and the privacy policy. newInstance serializes a PolicyArgs into the arguments, and
 * onCreateDialog reads it back and builds the dialog. It also turns the two link titles in the
 * message into clickable spans that open PolicyActivity with the gateway from those arguments.
 * Button presses go to listeners set through the two setters, and either listener may be absent.
 */
package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.DialogPrivacyBinding;

import com.galsario.remote.PolicyActivity;
import com.galsario.remote.pcp.v2.R;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyDialogFragment extends DialogFragment {

    public static final String TAG = "PolicyDialogFragmentForLogin";
    private final Logger logger = LoggerFactory.getLogger("ST-PrivacyDialog");
    /**
     * Held only in fields, so after the fragment is recreated both listeners stay null until set
     * again, and a button press only closes the dialog.
     */
    @Nullable
    private DialogInterface.OnClickListener positiveListener;
    @Nullable
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Filled only when arguments exist. The span clicks read args.gateway, so the fragment is
     * expected to be made by newInstance.
     */
    private PolicyArgs args;

    private DialogPrivacyBinding binding;

    private void invokePositive(DialogInterface dialog, int which) {
        if (positiveListener != null) {
            positiveListener.onClick(dialog, which);
        }
    }

    private void invokeNegative(DialogInterface dialog, int which) {
        if (negativeListener != null) {
            negativeListener.onClick(dialog, which);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        logger.trace("");
        Bundle bundle = getArguments();
        if (bundle != null) {
            args = PolicyArgs.fromBundle(bundle);
        }
        binding = DialogPrivacyBinding.inflate(getLayoutInflater(), null, false);
        // Both buttons go through the null-checking invoke helpers, so no listener has to be set.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.policy_dialog_title_for_login)
                .setView(binding.getRoot())
                .setCancelable(false)
                .setPositiveButton(getString(R.string.policy_agree_login), (dialog, which) -> invokePositive(dialog, which))
                .setNegativeButton(getString(R.string.deny), (dialog, which) -> invokeNegative(dialog, which))
                .create();

        String tosLink = getString(R.string.tos_url);
        String ppLink = getString(R.string.pp_url);
        String tosText = getString(R.string.about_terms_of_service_title);
        String ppText = getString(R.string.about_privacy_policy_title);

        // Html.fromHtml renders the formatted markup, and String.valueOf reduces it to plain text,
        // which drops any spans it produced. The clickable regions are added back below by
        // searching for the two title strings.
        String source = String.valueOf(Html.fromHtml(String.format(getString(R.string.policy_hints_for_login),
                tosLink, tosText, ppLink, ppText)));

        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        // Only the first occurrence of each title is linked. If a title is missing from the text,
        // indexOf returns -1, and setSpan does not accept that range.
        int start = source.indexOf(tosText);
        int end = start + tosText.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                logger.trace("onClick TOS");
                // Passes 0 for the terms span and 1 for the privacy span below, each with the
                // gateway from the arguments.
                PolicyActivity.start(getContext(), 0, args.gateway);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = source.indexOf(ppText);
        end = start + ppText.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                logger.trace("onClick Privacy");
                PolicyActivity.start(getContext(), 1, args.gateway);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod lets the TextView pass taps to the ClickableSpans; without it, the
        // spans would not respond.
        binding.message.setMovementMethod(LinkMovementMethod.getInstance());
        binding.message.setText(ssb);
        binding.contents.setVisibility(View.GONE);

        return alertDialog;
    }

    public void setNegativeClickListener(DialogInterface.OnClickListener negativeClickListener) {
        this.negativeListener = negativeClickListener;
    }

    public void setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
        this.positiveListener = positiveClickListener;
    }

    /**
     * Returns a new fragment with policyArgs stored in its arguments, in the form onCreateDialog
     * reads back.
     */
    public static DialogFragment newInstance(@NonNull PolicyArgs policyArgs) {
        final DialogFragment dialog = new PolicyDialogFragment();
        Bundle args = new Bundle();
        policyArgs.toBundle(args);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * PolicyDialogFragment argument(s).
     */
    public static class PolicyArgs implements Serializable {
        private final String gateway;
        private final boolean onprem;

        /**
         * Reads the object that toBundle stored; both methods use the class's canonical name as
         * the key, and a bundle without that key yields null.
         */
        public static PolicyArgs fromBundle(@NonNull Bundle args) {
            return (PolicyArgs) args.getSerializable(PolicyArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle args) {
            args.putSerializable(PolicyArgs.class.getCanonicalName(), this);
        }

        /**
         * The constructor is private, so instances come only from PolicyArgsBuilder.build(). The
         * final fields are copied once from the builder.
         */
        private PolicyArgs(PolicyArgsBuilder builder) {
            this.gateway = builder.gateway;
            this.onprem = builder.onprem;
        }

        /**
         * Each setter returns the builder for chaining; fields left unset stay null and false.
         */
        public static class PolicyArgsBuilder {
            private String gateway;
            private boolean onprem;

            public PolicyArgsBuilder setGateway(String gateway) {
                this.gateway = gateway;
                return this;
            }

            public PolicyArgsBuilder setOnprem(boolean onprem) {
                this.onprem = onprem;
                return this;
            }

            public PolicyArgs build() {
                return new PolicyArgs(this);
            }
        }
    }
}
