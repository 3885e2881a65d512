/*
 * Builds a consent dialog whose body text holds two clickable phrases, one for terms of service
 * and one for the privacy policy, each opening PolicyActivity with the gateway from PolicyParams.
 * newInstance stores the params in the arguments, and onCreateDialog reads them back. It then
 * formats the policy string, renders its HTML and lays click spans over the two link titles.
 * Positive and negative button presses go to optional listeners set by the caller.
 */
package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyDialog extends DialogFragment {

    /**
     * Carried in the arguments Bundle by Java serialization, keyed by this class's canonical name.
     */
    public static class PolicyParams implements Serializable {
        public static PolicyParams fromBundle(@NonNull Bundle bundle) {
            return (PolicyParams) bundle.getSerializable(PolicyParams.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(PolicyParams.class.getCanonicalName(), this);
        }

        /**
         * Set by the builder alongside gateway; the link handlers read only gateway.
         */
        private final boolean onPrem;
        private final String gateway;

        public static class Builder {
            private boolean onPrem;
            private String gateway;

            public Builder onPrem(boolean onprem) {
                this.onPrem = onprem;
                return this;
            }

            public Builder gateway(String gateway) {
                this.gateway = gateway;
                return this;
            }

            public PolicyParams build() {
                return new PolicyParams(this);
            }
        }

        private PolicyParams(Builder builder) {
            this.gateway = builder.gateway;
            this.onPrem = builder.onPrem;
        }
    }

    public final static String TAG = "PolicyDialogFragmentForApp";
    private final Logger logger = LoggerFactory.getLogger("ST-PrivacyDialog");

    /**
     * Not saved with the fragment, so they may be null; a press with no listener only closes the
     * dialog through AlertDialog's default button behaviour.
     */
    @Nullable
    private DialogInterface.OnClickListener positiveListener;
    @Nullable
    private DialogInterface.OnClickListener negativeListener;
    private PolicyParams params;

    public static DialogFragment newInstance(@NonNull PolicyParams params) {
        DialogFragment newDialogInstance = new PolicyDialog();

        Bundle arg = new Bundle();
        params.toBundle(arg);

        newDialogInstance.setArguments(arg);

        return newDialogInstance;
    }

    private DialogPrivacyBinding binding;

    private void onPositiveClick(DialogInterface dialog, int which) {
        if (positiveListener != null) {
            positiveListener.onClick(dialog, which);
        }
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        if (negativeListener != null) {
            negativeListener.onClick(dialog, which);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        logger.trace("");
        Bundle bundle = getArguments();
        // Arguments come from newInstance; params is kept in a field because the link handlers
        // read its gateway when clicked.
        if (bundle != null) {
            params = PolicyParams.fromBundle(bundle);
        }

        binding = DialogPrivacyBinding.inflate(getLayoutInflater(), null, false);

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.policy_dialog_title_for_app)
                .setView(binding.getRoot())
                .setCancelable(false)
                .setPositiveButton(getString(R.string.policy_ok), (di, which) -> onPositiveClick(di, which))
                .setNegativeButton(getString(R.string.deny), (di, which) -> onNegativeClick(di, which))
                .create();

        String tos_url = getString(R.string.tos_url);
        String pp_url = getString(R.string.pp_url);
        String tos_link_text = getString(R.string.about_terms_of_service_title);
        String pp_link_text = getString(R.string.about_privacy_policy_title);
        // The resource string is a format that takes, in order, the terms URL, terms title,
        // privacy URL and privacy title; Locale.US keeps the formatting independent of the device
        // locale.
        String policy = String.format(Locale.US, getString(R.string.policy), tos_url, tos_link_text, pp_url, pp_link_text);
        // Rendering the HTML and then taking String.valueOf keeps only the visible text and drops
        // the HTML's own link spans, so the clickable areas are rebuilt below over that plain
        // text.
        String htmlAsString = String.valueOf(Html.fromHtml(policy));

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlAsString);

        // make tos link clickable
        int index = htmlAsString.indexOf(tos_link_text);
        // The span covers the first occurrence of the title in the rendered text: for "Read our
        // Terms of Service" with the title "Terms of Service", index is 9 and the exclusive end is
        // 25.
        int tos_url_end = index + tos_link_text.length();
        ClickableSpan spTos = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                logger.trace("onClick TOS");
                // Opens PolicyActivity with 0 for the terms page and the gateway from params; the
                // privacy span below passes 1.
                PolicyActivity.start(PolicyDialog.this.getContext(), 0, params.gateway);
            }

        };
        strBuilder.setSpan(spTos, index, tos_url_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // make privacy policy link clickable
        index = htmlAsString.indexOf(pp_link_text);
        // Same search for the privacy title; if that title also appears earlier in the text, its
        // first occurrence gets the span.
        int privacy_url_end = index + pp_link_text.length();
        ClickableSpan spPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                logger.trace("onClick Privacy");
                PolicyActivity.start(PolicyDialog.this.getContext(), 1, params.gateway);
            }
        };
        strBuilder.setSpan(spPrivacy, index, privacy_url_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes touches on the TextView to the ClickableSpans; without it the
        // spans would not respond to taps.
        binding.contents.setMovementMethod(LinkMovementMethod.getInstance());
        binding.contents.setText(strBuilder);

        return dialog;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveClickListener) {
        this.positiveListener = positiveClickListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeClickListener) {
        this.negativeListener = negativeClickListener;
    }
}
