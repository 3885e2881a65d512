/*
 * Extends the proxy authorization dialog so that each button press is reported together with an
 * auth id. newInstance serializes a ProxyAuthArgs into the fragment arguments, and onCreateDialog
 * reads the id back before the parent builds the dialog. onClick forwards the pressed button and
 * that id to the listener after the parent has handled the click.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galsario.remote.ProxyAuthDialogFragment;

import java.io.Serializable;

public class SessionProxyAuthDialog extends ProxyAuthDialogFragment {
    public static final String TAG2 = "SessionProxyAuthorizationDialogFragment";
    /**
     * Not stored in the arguments, so it must be set on each instance; when null, clicks are still
     * handled by the parent but nothing is reported.
     */
    private ProxyAuthListener listener;
    private long authId;

    public static Fragment newInstance(@NonNull ProxyAuthArgs proxyAuthArgs) {
        Fragment fragment = new SessionProxyAuthDialog();

        Bundle bundle = new Bundle();
        proxyAuthArgs.writeToBundle(bundle);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments written by newInstance; the id is read here so it is ready before any
        // button can be clicked.
        authId = ProxyAuthArgs.fromBundle(getArguments()).authId;
        return super.onCreateDialog(savedInstanceState);
    }

    public void setListener(ProxyAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        if (listener != null) {
            listener.onResult(which, authId);
        }
    }

    public static class ProxyAuthArgs implements Serializable {
        private static final String ARGS_KEY = "DATA";

        private final long authId;

        public static ProxyAuthArgs fromBundle(@NonNull Bundle bundle) {
            return (ProxyAuthArgs) bundle.getSerializable(ARGS_KEY);
        }

        public void writeToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(ARGS_KEY, this);
        }

        public static class ProxyAuthArgsBuilder {
            private long authId;

            public ProxyAuthArgs build() {
                return new ProxyAuthArgs(this);
            }

            public ProxyAuthArgsBuilder setAuthId(long authId) {
                this.authId = authId;
                return this;
            }
        }

        /**
         * Copies the builder's id, which is 0 when setAuthId was never called.
         */
        private ProxyAuthArgs(ProxyAuthArgsBuilder proxyAuthArgsBuilder) {
            authId = proxyAuthArgsBuilder.authId;
        }
    }

    public interface ProxyAuthListener {
        void onResult(int which, long authId);
    }
}
