/*
 * Asks the user for a proxy username and password. onCreateDialog builds an AlertDialog around the
 * inflated binding and routes both buttons to this fragment's onClick. onStart wires Enter-key
 * handling, adds the system default proxy host and port to the title and clears both fields. On
 * OK, the trimmed username and the raw password are saved to the credential store and pushed to
 * FulongContext, FulongTracker and the app HttpClient, then the optional listener runs. Cancel
 * only dismisses.
 */
package com.galsario.remote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Proxy;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.galsario.fulong.tracking.FulongTracker;
import com.galsario.http.HttpClient;
import com.galsario.remote.login.FulongContext;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;

import app.ui.binding.ProxyDialogBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A dialog fragment that get proxy credential from user
 */
public class ProxyAuthDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");

    public static final String TAG = "ProxyAuthorizationDialogFragment";

    private ProxyDialogBinding binding;
    /**
     * Optional; it is called only for the OK button, and only after every credential store has
     * been updated.
     */
    private DialogInterface.OnClickListener clickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("");
        binding = ProxyDialogBinding.inflate(getActivity().getLayoutInflater());
        return new AlertDialog.Builder(getActivity())
                .setView(binding.getRoot())
                .setTitle(R.string.proxy_auth_title)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok_button), this)
                .setNegativeButton(getString(R.string.cancel_button), this)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released with the view, so it is valid only between onCreateDialog and
        // onDestroyView.
        binding = null;
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStart() {
        LOG.trace("");
        super.onStart();
        // Enter on the username field moves focus to the password field and consumes the key-up
        // event. Other keys pass through.
        binding.nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                if ( (keyCode == KeyEvent.KEYCODE_ENTER) && (KeyEvent.ACTION_UP == event.getAction()) ) {
                    binding.pwdEdit.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Enter on the password field acts like tapping OK: performClick on the positive button
        // runs onClick with BUTTON_POSITIVE.
        binding.pwdEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AlertDialog alertDialog = (AlertDialog)ProxyAuthDialogFragment.this.getDialog();
                    final Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                    return positiveButton.performClick();
                }
                return false;
            }
        });

        // Host and port come from the platform's default proxy settings. The title gets a second
        // line "host : port" only when a host is set.
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();

        String title = getString(R.string.proxy_auth_title);
        if (!TextUtils.isEmpty(proxyHost)) {
            title = title + "\n" + proxyHost + " : " + proxyPort;
        }
        getDialog().setTitle(title);
        // Both fields are emptied on every onStart, so text typed before the dialog went to the
        // background is lost when it returns.
        binding.nameEdit.setText("");
        binding.pwdEdit.setText("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.trace("");
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LOG.trace("");
        // Guards against a click arriving after the fragment has been detached, when the
        // application context below would be unreachable.
        if (getActivity() == null) {
            LOG.error("NPE Activity");
            return;
        }
        if (which != DialogInterface.BUTTON_POSITIVE) { //Cancel button
            //dismiss dialog only for canceled button
            dismiss();
        } else {
            final AppPreferences2 prefs = ((RemoteApp)getContext().getApplicationContext()).getAppPrefs();

            // The username is trimmed but the password is kept as typed, so leading or trailing
            // spaces in a password survive.
            final String proxyUsername = binding.nameEdit.getText().toString().trim();
            final String proxyPassword = binding.pwdEdit.getText().toString();

            // Keep new proxy credential to the storage
            prefs.getCredentialStore().setProxyAuthUsername(proxyUsername);
            prefs.getCredentialStore().setProxyAuthPassword(proxyPassword);

            // The same credentials go to the FulongContext returned by init(null), to the tracker
            // and to the HTTP client, so every network path uses the new values.
            FulongContext.init(null).setProxyCredentials(proxyUsername, proxyPassword);

            // update proxy credential to fulong tracker
            FulongTracker.getInstance().setCredentials(true, proxyUsername, proxyPassword);

            // update http client
            final HttpClient httpClient = ((RemoteApp)getContext().getApplicationContext()).getHttpClient();
            // A new config is built from the current one with the proxy enabled and the new
            // credentials, and the client is re-initialised with it.
            httpClient.init(httpClient.getConfig()
                            .toBuilder()
                                .enableProxy(true)
                                .proxy(proxyUsername, proxyPassword)
                            .build()
                    );

            // The listener receives the same dialog and button code that this method got.
            if (clickListener != null) {
                clickListener.onClick(dialog, which);
            }
        }
    }
}
