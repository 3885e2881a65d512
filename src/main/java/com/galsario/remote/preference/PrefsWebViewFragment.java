/*
 * Shows a web page inside the settings UI, configured by a PrefsWebViewArgs object that build
 * stores in the fragment arguments. onCreateView reads those args (throwing when they are
 * missing), sets up the WebView with JavaScript and DOM storage, and installs the SSL-error client
 * unless useDefaultClient is set. It then loads the URL and lets the chrome client drive a
 * progress bar. On an SSL error, the load proceeds only when checkSystemTrust is set, the host
 * matches and the chain passes the app's trust store. Otherwise the load is cancelled and a
 * certificate warning dialog appears, whose button pops this fragment off the back stack.
 * onDestroyView clears the action bar title when the args ask for it and tears down the WebView.
 */
package com.galsario.remote.preference;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.TrustStoreManager;
import com.galsario.remote.dialog.SslCertAlertDialog;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ResourceWebViewClient;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrefsWebViewFragment extends Fragment {
    public static final String FRAGMENT_TAG = "FragmentPrefsWebView";

    /**
     * Bundle key under which build stores the args and getArgs reads them back.
     */
    private static final String ARG_DATA_KEY = "DATA";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Both fields are assigned at the end of onCreateView. onDestroyView nulls webView after
     * destroying it, and the chrome client returns early while progressBar is null.
     */
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Receives the chain, host and message for a load that will not proceed. Its only
     * implementation cancels the load and shows the warning dialog.
     */
    @FunctionalInterface
    private interface SslCertificateCallback {
        void onCertificateResult(X509Certificate[] certificateChain, String hostname, String message);
    }

    /**
     * Serializable so the whole object can be placed in the fragment's argument Bundle and read
     * back after recreation. Each setter returns this, so calls can be chained before build.
     */
    public static class PrefsWebViewArgs implements Serializable {
        /**
         * Defaults to 0. In onCreateView, only the value 4 changes behaviour.
         */
        public int mode = 0;
        public boolean hideActionBar;
        /**
         * When true, onReceivedSslError may proceed past an error, but only after validating the
         * chain against the app's trust store.
         */
        public boolean checkSystemTrust;
        /**
         * When true, the WebView keeps ResourceWebViewClient and the SSL-error handling below is
         * never installed.
         */
        public boolean useDefaultClient;
        public String url;
        /**
         * Takes precedence over titleRes. A titleRes of 0 means no title resource.
         */
        public String title;
        @StringRes
        public int titleRes;

        /**
         * Each call creates a new fragment whose arguments hold this args object under
         * ARG_DATA_KEY.
         */
        public PrefsWebViewFragment build() {
            PrefsWebViewFragment page = new PrefsWebViewFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_DATA_KEY, this);
            page.setArguments(args);
            return page;
        }

        public PrefsWebViewArgs setHideActionBar(boolean hideActionBar) {
            this.hideActionBar = hideActionBar;
            return this;
        }


        public PrefsWebViewArgs setCheckSystemTrust(boolean checkSystemTrust) {
            this.checkSystemTrust = checkSystemTrust;
            return this;
        }

        public PrefsWebViewArgs setUseDefaultClient(boolean useDefaultClient) {
            this.useDefaultClient = useDefaultClient;
            return this;
        }

        public PrefsWebViewArgs setTitle(String title) {
            this.title = title;
            return this;
        }

        public PrefsWebViewArgs setTitleRes(@StringRes int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public PrefsWebViewArgs setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public PrefsWebViewArgs setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Shows the bar with the current value below 100 and hides it at 100. For example, a report of
     * 40 shows the bar at 40, and a later report of 100 hides it.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (progressBar == null)
                return;

            if (100 == progress) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
    };
    /**
     * Turns each SSL error into either proceed or cancel plus a warning dialog, depending on the
     * args and a trust-store check.
     */
    private final WebViewClient sslErrorClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            LOG.warn("error:{}", error);

            // The strings, the application and the dialog all need the activity, so a detached
            // fragment returns here.
            if (getActivity() == null)
                return;

            String message = null;
            X509Certificate[] certificateChain = null;
            String hostAlias = null;

            // The host is used only as the dialog's hostname. A URL that fails to parse leaves it
            // null, and the failure is logged.
            try {
                URL url = new URL(error != null ? error.getUrl() : null);
                hostAlias = url.getHost();
            } catch (MalformedURLException e) {
                LOG.error("getHostAlias exception:\n", e);
            }

            // Every path that does not proceed ends here, cancelling the load before the dialog is
            // shown.
            SslCertificateCallback callback = new SslCertificateCallback() {
                @Override
                public void onCertificateResult(X509Certificate[] certificateChain, String hostname, String message) {
                    handler.cancel();
                    showSslCertDialog(certificateChain, hostname, message);
                }
            };
            try {
                // SslError supplies one certificate, so the chain has a single entry.
                // toCertificate may return null inside it.
                certificateChain = new X509Certificate[] {
                        (X509Certificate) toCertificate(error.getCertificate())
                };

                // Maps the primary error to a message. SSL_UNTRUSTED and any unlisted code share
                // the generic warning.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                    case SslError.SSL_NOTYETVALID:
                        message = getString(R.string.ssl_certificate_not_yet_valid);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = getString(R.string.ssl_certificate_expired);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = getString(R.string.ssl_certificate_hostname_mismatch);
                        break;
                    case SslError.SSL_UNTRUSTED:
                    default:
                        message = getString(R.string.ssl_certificate_warning);
                        break;
                }

                PrefsWebViewArgs args = getArgs();
                // proceed only if the host name matches and the certificate chain passes the app's trust store
                if (args != null && args.checkSystemTrust && !error.hasError(SslError.SSL_IDMISMATCH)) {
                    RemoteApp app = (RemoteApp) getActivity().getApplication();
                    TrustStoreManager trustStore = app.getCoreSession();
                    // Builds trust managers over the app's key store using the platform default
                    // algorithm, then uses the first manager returned.
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(trustStore.getKeyStore());
                    X509TrustManager x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

                    // Throws CertificateException when the chain does not validate. That skips
                    // proceed and lands in the catch below, which shows the dialog.
                    x509TrustManager.checkServerTrusted(certificateChain, "RSA");
                    handler.proceed();
                } else {
                    callback.onCertificateResult(certificateChain, hostAlias, message);
                }
            } catch (CertificateException | IllegalArgumentException e) {
                // A failed trust check or a bad argument still ends in the warning, using whatever
                // chain and message were set before the failure.
                LOG.error("onReceivedSslError :\n", e);
                callback.onCertificateResult(certificateChain, hostAlias, message);
            } catch (Exception e) {
                // Any other exception is handled the same way, so the load is always either
                // proceeded or cancelled.
                LOG.error("onReceivedSslError :\n", e);
                callback.onCertificateResult(certificateChain, hostAlias, message);
            }
        }
    };

    /**
     * Negative-button handler: closes the dialog and leaves the page by popping the back stack.
     */
    private void onSslDialogDismissed(DialogInterface dialog, int i) {
        dialog.dismiss();
        goBack();
    }

    private void showSslCertDialog(X509Certificate[] certificateChain, String hostname, String message) {
        if (getActivity() == null)
            return;

        try {
            // An existing dialog under this tag blocks a second one, so repeated errors on one
            // page show a single warning.
            DialogFragment existing = (DialogFragment) getFragmentManager().findFragmentByTag("DIALOG_SSL_CERT_TAG");
            if (null != existing)
                return;

            SslCertAlertDialog fragment = new SslCertAlertDialog.SslCertAlertBuilder()
                    .setCancelable(false)
                    .setTitleId(R.string.ssl_certificate_warning_title)
                    .setMessage(message)
                    .setCertificates(certificateChain)
                    .setNegativeButtonId(R.string.ok_button)
                    .setHideCertificates(true)
                    .show();


            fragment.setNegativeListener(this::onSslDialogDismissed);

            fragment.show(getFragmentManager(), "DIALOG_SSL_CERT_TAG");

            // Commits the show at once, so an error arriving right after finds the tag and does
            // not stack another dialog.
            getFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            LOG.error("showSSLCertDialog exception:\n", e);
        }
    }

    /**
     * Pops the top back-stack entry synchronously. Without an activity, nothing happens.
     */
    private void goBack() {
        LOG.trace("");
        if (getActivity() == null)
            return;
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private PrefsWebViewArgs getArgs() {
        Bundle args = getArguments();
        // Null when the fragment was created with no arguments, or when the key holds nothing.
        return null == args ? null : (PrefsWebViewArgs) args.getSerializable(ARG_DATA_KEY);
    }

    /**
     * API 29 and later return the X509 certificate directly. Older versions decode the bytes saved
     * in the certificate's state bundle. A null input, missing bytes or a parse failure all return
     * null.
     */
    private static Certificate toCertificate(@Nullable SslCertificate sslCertificate) {
        if (sslCertificate == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return sslCertificate.getX509Certificate();
        }

        // Older versions: read the encoded certificate from the saved state bundle.
        final Bundle bundle = SslCertificate.saveState(sslCertificate);
        final byte[] bytes = bundle.getByteArray("x509-certificate");

        if (bytes == null) {
            return null;
        }
        try {
            final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            return certFactory.generateCertificate(new ByteArrayInputStream(bytes));
        } catch (CertificateException e) {
            return null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prefs_webview, container, false);
        // Applies a software layer to the whole inflated view.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        PrefsWebViewArgs args = getArgs();

        // Args are required, so a fragment not created through build fails here.
        if (null == args) {
            throw new IllegalArgumentException("FragmentPrefsWebView create failed with illegal argument");
        }

        ProgressBar progressBar = view.findViewById(R.id.webview_progress);
        progressBar.setVisibility(View.GONE);

        WebView webView = view.findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // This client stays only when useDefaultClient is true. Otherwise, sslErrorClient replaces
        // it below.
        webView.setWebViewClient(new ResourceWebViewClient());

        // Mode 4 turns JavaScript on again and runs a script setting lightFont before the page URL
        // is loaded.
        if (4 == args.mode) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("javascript:lightFont=true;");
        }

        if (!args.useDefaultClient) {
            webView.setWebViewClient(sslErrorClient);
        }

        webView.setWebChromeClient(chromeClient);

        webView.loadUrl(args.url);

        // The bar is shown at 1 right after the load starts, so it appears before the first
        // progress callback.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // title wins. titleRes is used only when title is null and the resource id is
            // non-zero.
            if (null != args.title) {
                actionBar.setTitle(args.title);
            } else if (0 != args.titleRes) {
                actionBar.setTitle(args.titleRes);
            }
        }

        // Kept for the chrome client's progress updates and for teardown in onDestroyView.
        this.webView = webView;
        this.progressBar = progressBar;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        PrefsWebViewArgs args = getArgs();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Title and up button are switched off only when the args ask for a hidden action bar.
        if (null != actionBar && null != args && args.hideActionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Stops the load and detaches both clients before destroy, so no callback reaches this
        // fragment afterwards. Nulling the field makes a repeated call skip this block.
        if (null != webView) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
