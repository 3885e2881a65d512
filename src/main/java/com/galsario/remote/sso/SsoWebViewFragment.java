/*
 * Shows a web sign-in page inside a WebView and reports to a target fragment whether the page
 * signalled success. The page URL and account come from the fragment arguments, and a JavaScript
 * bridge named "local_obj" receives values read from two meta tags after each load. A
 * ProgressTracker with a RefreshState drives the progress bar and message. TLS errors are checked
 * against the app's own key store: the load proceeds if that check passes, and otherwise the user
 * is asked to accept the certificate. Client-certificate requests go through the system KeyChain.
 * A support action mode frames the page, and ending it dismisses the fragment with RESULT_OK or
 * RESULT_CANCELED.
 */
package com.galsario.remote.sso;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.binding.SnacbarLayoutBinding;

import com.google.android.material.snackbar.Snackbar;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.TrustStoreManager;
import com.galsario.remote.dialog.SslCertAlertDialog;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsoWebViewFragment extends Fragment {
    public final static String TAG = "WebViewFragment";

    /**
     * Matches the meta name that loadResultToPage queries, but the injected script hard-codes that
     * name, so changing this constant alone does not change what is read.
     */
    public final static String RESULT_META_NAME = "xauth-result";
    private final String EMAIL_META_NAME = "xauth-email";
    /**
     * dismissFragment compares the stored result with this value, while ResultJsInterface compares
     * against its own literal "1".
     */
    private static final String SUCCESS_RESULT = "1";
    private static final Logger LOG = LoggerFactory.getLogger("ST-SSO");

    /**
     * Argument keys read in onCreateView: the URL is the first page loaded, and the account
     * becomes the action mode title.
     */
    public final static String ARG_URL = "URL";
    public final static String ARG_ACCOUNT = "ACCOUNT";

    private WebView webView;
    /**
     * Set by ActionModeCallback.onCreateActionMode; finishing it leads to onDestroyActionMode,
     * which dismisses this fragment.
     */
    private ActionMode actionMode;
    /**
     * Its handle methods throw IllegalStateException until setState has run, which onCreateView
     * does right after the first loadUrl.
     */
    private ProgressTracker progressTracker;
    /**
     * Obtained in onCreate; its key store backs the server trust check, and certificates the user
     * accepts are added to it.
     */
    private TrustStoreManager certStore;
    private Snackbar snackbar;
    private AppPreferences2 preferences = null;
    /**
     * Last result value reported by the page through showResult; while it is null, dismissFragment
     * reports RESULT_CANCELED.
     */
    private String result;

    @FunctionalInterface
    private interface SslDecisionCallback {
        void onDecision(X509Certificate[] certificates, String alias, String message);
    }

    /**
     * Routes page start and finish events into the progress tracker, asks the user to pick a key
     * for client-certificate requests, and resolves TLS errors.
     */
    private final WebViewClient sslWebViewClient = new WebViewClient() {
        private void forwardSslDecision(final X509Certificate[] certificates, final String alias, final String message) {
            showSslCertDialog(certificates, alias, message);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LOG.trace("onPageFinished url:{}", url);
            // Returns true only when the current RefreshDoneState saw a page start, so the
            // result-reading script is injected only after a complete start/finish pair.
            boolean updateResult = progressTracker.handlePageFinished();
            if (updateResult) {
                loadResultToPage(view);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            super.onPageStarted(view, url, favIcon);
            LOG.trace("onPageStarted url:{}", url);
            progressTracker.handlePageStarted();
        }

        @Override
        public void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request) {
            LOG.warn("request:{}", request);
            LOG.warn("onReceivedClientCertRequest key specification parameters: keyTypes:{}, principals:{}, host:{}, port:{}",
                    request.getKeyTypes(), request.getPrincipals(), request.getHost(), request.getPort());
            // Opens the system key chooser limited to RSA keys, with no issuer, host, port or
            // preselected alias hints; the callback receives the chosen alias.
            KeyChain.choosePrivateKeyAlias(
                    getActivity(),
                    new KeyChainAliasCallback() {
                        @Override
                        public void alias(String s) {
                            LOG.trace("alias:{}", s);
                            // A null alias means the user picked no key, so the request is
                            // cancelled rather than left waiting.
                            if (s == null) {
                                request.cancel();
                            } else {
                                // Key and chain lookups block, so they run in KeyChainCertTask,
                                // which answers the request on the main thread.
                                new KeyChainCertTask(getActivity(), request, s).execute();
                            }
                        }
                    },
                    new String[] {"RSA"},
                    null, null, -1, null
            );
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
            LOG.warn("error:{}", error);
            // getString below needs an attached activity, so a detached fragment returns without
            // calling proceed or cancel on the handler.
            if (getActivity() == null || error == null) return;

            X509Certificate[] certificates = null;
            String host = null;
            // The host becomes the alias used to store an accepted certificate; if the URL can't
            // be parsed, host stays null and onCertificateAccepted saves the store without adding
            // anything.
            try {
                URL errorURL = new URL(error.getUrl());
                host = errorURL.getHost();
            } catch (MalformedURLException e) {
                LOG.error("getHostAlias exception:\n", e);
            }

            // Cancels the failing load before the dialog is shown; an accepted certificate later
            // reloads the page rather than resuming this handler.
            final SslDecisionCallback forwardUserDecision = (c, h, m) -> {
                handler.cancel();
                forwardSslDecision(c, h, m);
            };

            String message = null;
            try {
                int primaryError = error.getPrimaryError();
                // Chooses the dialog text from the primary error: SSL_NOTYETVALID and
                // SSL_DATE_INVALID share one message, SSL_EXPIRED gives ssl_certificate_expired,
                // and SSL_IDMISMATCH gives the hostname text; any other code gets the generic
                // warning.
                switch (primaryError) {
                    case SslError.SSL_NOTYETVALID:
                        // fall to
                    case SslError.SSL_DATE_INVALID:
                        message = getString(R.string.ssl_certificate_not_yet_valid);
                        break;

                    case SslError.SSL_EXPIRED:
                        message = getString(R.string.ssl_certificate_expired);
                        break;

                    case SslError.SSL_IDMISMATCH:
                        message = getString(R.string.ssl_certificate_hostname_mismatch);
                        break;

                    default:
                        message = getString(R.string.ssl_certificate_warning);
                        break;
                }

                // Verify the ceriticate is trusted, and if not trigger
                // verification dialog.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The trust manager is built only from the app key store, so the check passes only
                // for certificates that store trusts.
                tmf.init(certStore.getKeyStore());
                X509TrustManager trustManager = (X509TrustManager)tmf.getTrustManagers()[0];
                // Only the leaf certificate from the error is checked; if toCertificate returns
                // null, the failure reaches the catch blocks like any rejected chain.
                certificates = new X509Certificate[] {(X509Certificate)SsoWebViewFragment.toCertificate(error.getCertificate())};
                trustManager.checkServerTrusted(certificates, "RSA");
                // Reached only when checkServerTrusted did not throw.
                handler.proceed();
            } catch (IllegalArgumentException | CertificateException e) {
                LOG.error("onReceivedSslError :\n", e);
                forwardUserDecision.onDecision(certificates, host, message);
            } catch (Exception e) {
                LOG.error("onReceivedSslError :\n", e);
                forwardUserDecision.onDecision(certificates, host, message);
            }
        }
    };

    /**
     * Fetches the private key and chain for a chosen alias off the main thread and answers the
     * pending client-certificate request.
     */
    private static class KeyChainCertTask extends AsyncTask<Void, Void, Pair<PrivateKey, X509Certificate[]>> {
        private final WeakReference<Context>  contextRef;
        private final ClientCertRequest       request;
        private final String                  alias;

        KeyChainCertTask(
                final Context context,
                final ClientCertRequest handler,
                final String alias
                ) {
            LOG.trace("");
            // Holds the application context weakly, so the task does not keep an activity alive.
            this.contextRef = new WeakReference<Context>(context.getApplicationContext());
            this.request = handler;
            this.alias = alias;
        }

        @Override
        protected Pair<PrivateKey, X509Certificate[]> doInBackground(final Void... params) {
            LOG.trace("");
            try {
                final PrivateKey privateKey = KeyChain.getPrivateKey(
                        contextRef.get(), alias
                        );
                final X509Certificate[] chain = KeyChain.getCertificateChain(
                        contextRef.get(), alias
                        );

                return new Pair<>(privateKey, chain);
            } catch (final InterruptedException e) {
                LOG.trace("InterruptedException:", e);
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            } catch (final KeyChainException e) {
                LOG.trace("KeyChainException:", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Pair<PrivateKey, X509Certificate[]> result) {
            super.onPostExecute(result);
            LOG.trace("");
            if (result != null) {
                final PrivateKey privateKey = result.first;
                final X509Certificate[] chain = result.second;
                request.proceed(privateKey, chain);
            } else {
                request.ignore();
            }
        }
    }

    private final ChromeClient chromeClient = new ChromeClient();

    /**
     * Reports RESULT_OK to the target fragment only when result equals "1", and RESULT_CANCELED
     * otherwise, including when result is null; the back stack is popped only when a target
     * fragment is set.
     */
    private void dismissFragment() {
        LOG.trace("");
        if (getActivity() == null) return;

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }

        try {
            Fragment ssoWebViewFragment = getTargetFragment();
            if (ssoWebViewFragment != null) {
                ssoWebViewFragment.onActivityResult(
                        getTargetRequestCode(),
                        SUCCESS_RESULT.equals(result)?
                                Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        null
                        );
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStackImmediate();
            }
        } catch (Exception e) {
            LOG.error("dismiss fragment exception:\n", e);
        }
    }

    /**
     * Holds the progress views and forwards WebView events to the current RefreshState, which
     * decides how the views change.
     */
    private static class ProgressTracker {
        private RefreshState state;
        private final ProgressBar progressBar;
        private final TextView    messageView;

        ProgressTracker(final ProgressBar progressBar, final TextView messageView) {
            this.progressBar = progressBar;
            this.messageView = messageView;
        }

        ProgressBar getProgressBar() {
            return this.progressBar;
        }
        TextView getMessageView() {
            return messageView;
        }

        /**
         * Each handle method delegates to the state and throws when setState has never been
         * called.
         */
        final boolean handlePageFinished() {
            if (state != null) {
                return state.onPageFinished(this);
            } else {
                throw new IllegalStateException("RefreshState should not null");
            }
        }

        final void handleProgress(int progress) {
            if (state != null) {
                state.onProgressChanged(this, progress);
            } else {
                throw new IllegalStateException("RefreshState should not null");
            }
        }

        final void handlePageStarted() {
            if (state != null) {
                state.onPageStarted(this);
            } else {
                throw new IllegalStateException("RefreshState should not null");
            }
        }

        /**
         * onEnter runs immediately, so a new state resets the views as soon as it is installed.
         */
        public void setState(final RefreshState state) {
            this.state = state;
            state.onEnter(this);
        }
    }

    /**
     * The defaults ignore progress and page start, and onPageFinished returns false so no result
     * script is injected.
     */
    private static abstract class RefreshState {
        public abstract void onEnter(final ProgressTracker ctx);
        public boolean onPageFinished(final ProgressTracker ctx) { return false; }
        public void onProgressChanged(final ProgressTracker ctx, int progress) {}
        public void onPageStarted(final ProgressTracker ctx) { }
    }

    /**
     * Each instance tracks one load; installing a new instance resets pageStarted to false.
     */
    private static class RefreshDoneState extends RefreshState {
        private boolean pageStarted = false;
        /**
         * Example: progress 15 keeps the message visible, while progress 20 or more hides it.
         */
        private static final int PROGRESS_THRESHOLD = 20;

        @Override
        public void onEnter(final ProgressTracker ctx) {
            final ProgressBar progressBar = ctx.getProgressBar();
            final TextView    msgView     = ctx.getMessageView();
            progressBar.setVisibility(View.VISIBLE);
            // Entering shows the bar at 1 so it is visible before the first progress callback.
            progressBar.setProgress(1);
            msgView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onPageFinished(final ProgressTracker ctx) {
            super.onPageFinished(ctx);
            final View progressBar = ctx.getProgressBar();
            final View messageView = ctx.getMessageView();
            // A finish without a prior start is only logged; returning true makes the client
            // inject the result script.
            if (this.pageStarted) {
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                return true;
            } else {
                LOG.warn("onPageFinished missing the PageStarted");
                return false;
            }
        }

        @Override
        public void onProgressChanged(final ProgressTracker ctx, final int progress) {
            super.onProgressChanged(ctx, progress);
            final ProgressBar progressBar = ctx.getProgressBar();
            final TextView    msgView     = ctx.getMessageView();

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);

            if (progress >= PROGRESS_THRESHOLD) {
                msgView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(final ProgressTracker ctx) {
            super.onPageStarted(ctx);
            this.pageStarted = true;
        }
    }

    /**
     * Bridge object exposed to page JavaScript as "local_obj"; its method is called from the
     * script built in loadResultToPage.
     */
    private class ResultJsInterface {
        @JavascriptInterface
        public void showResult(final String account, final String result) {
            LOG.trace("showResult account:{}, result: {}", account, result);
            // Bridge calls do not arrive on the main thread, so the result and action-mode work
            // are posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                SsoWebViewFragment.this.result = result;

                // Closes the page automatically only on a "1" result and only when the
                // auto-dismiss preference is on; finishing the action mode then dismisses the
                // fragment.
                if ("1".equals(result)) {
                    if (preferences.getLoginWebAutoDismiss() && actionMode != null) {
                        // close webview
                        actionMode.finish();
                    }
                }
            });
        }
    }

    /**
     * Feeds load progress into the tracker, and at 100 also injects the result script, so a load
     * can report its result through both this path and onPageFinished.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            LOG.trace("progress: {}", newProgress);

            progressTracker.handleProgress(newProgress);

            if (100 == newProgress) {
                loadResultToPage(view);
            }
        }
    }

    /**
     * Runs a javascript: URL in the current page that reads the content of the email and result
     * meta tags and passes them in that order to showResult(account, result); if either tag is
     * missing, the script fails inside the page and showResult is not called.
     */
    private void loadResultToPage(final WebView view) {
        LOG.trace("");
        if (view == null) return;

        String js = "javascript:window.local_obj.showResult(" +
                "document.querySelector('meta[name=\"xauth-email\"]').getAttribute('content'), " +
                "document.querySelector('meta[name=\"xauth-result\"]').getAttribute('content')" +
                ");";
        view.loadUrl(js);
    }

    /**
     * Trusts the leaf certificate under the host alias, saves the store, reloads the page, and
     * installs a fresh RefreshDoneState so the next start/finish pair is tracked from scratch.
     */
    private void onCertificateAccepted(final String alias, final X509Certificate[] certificates, final DialogInterface dialog, final int which) {
        LOG.trace("alias:{}", alias);
        if (alias != null) {
            this.certStore.addTrustCertificate(alias, certificates[0]);
        }
        this.certStore.saveKeyStore();

        LOG.debug("refresh");
        this.webView.loadUrl("javascript:window.location.reload( true )");
        this.webView.reload();
        progressTracker.setState(new RefreshDoneState());
    }

    /**
     * Rejecting leaves the page unloaded and dismisses the fragment, which reports canceled unless
     * a "1" result arrived earlier.
     */
    private void onCertificateRejected(final DialogInterface dialog, final int which) {
        dismissFragment();
    }

    /**
     * The tag lookup keeps a second TLS error from stacking another dialog while one is already
     * showing.
     */
    private void showSslCertDialog(final X509Certificate[] certificates, final String alias, final String message) {
        if (getActivity() == null) return;
        try {
            final DialogFragment dlgFragment = (DialogFragment)getFragmentManager().findFragmentByTag(
                    "DIALOG_SSL_CERT_TAG"
            );
            if (dlgFragment != null) return;

            final SslCertAlertDialog dialog = new SslCertAlertDialog.SslCertAlertBuilder()
                    .setCancelable(false)
                    .setTitleId(R.string.ssl_certificate_warning_title)
                    .setMessage(message)
                    .setCertificates(certificates)
                    .setNegativeButtonId(R.string.ssl_cert_reject)
                    .setPositiveButtonId(R.string.ssl_cert_accept)
                    .show();

            dialog.setPositiveListener(
                    (dlg, which) -> {
                        onCertificateAccepted(alias, certificates, dlg, which);
                    }
            );
            dialog.setNegativeListener(
                    (dlg, which) -> {
                        onCertificateRejected(dlg, which);
                    }
            );
            dialog.show(getFragmentManager(), "DIALOG_SSL_CERT_TAG");
            // Runs the show transaction now, so a following TLS error finds the tagged dialog and
            // returns early.
            getFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            LOG.error("showSSLCertDialog exception:\n", e);
        }
    }

    /**
     * Shows a custom snackbar over the portal content that lets the user switch the auto-dismiss
     * preference or close the bar.
     */
    private void showSnackbar() {
        if (getActivity() == null) return;
        this.snackbar = Snackbar.make(
                getActivity().findViewById(R.id.portal_content),
                "", Snackbar.LENGTH_INDEFINITE
        );
        this.snackbar.setDuration(10000);
        final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout)this.snackbar.getView();
        final SnacbarLayoutBinding binding = SnacbarLayoutBinding.inflate(getLayoutInflater(), null, false);
        binding.save.setChecked(preferences.getLoginWebAutoDismiss());
        binding.save.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        // The click inverts the checked state itself and stores it as the
                        // preference that ResultJsInterface reads.
                        boolean checked = !binding.save.isChecked();
                        binding.save.setChecked(checked);
                        preferences.setLoginWebAutoDismiss(checked);
                    }
                });
        binding.dismiss.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        snackbar.dismiss();
                    }
                }
        );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
        params.gravity = Gravity.CENTER_VERTICAL;
        // The custom view is inserted at index 1 of the snackbar layout, filling the width and
        // centred vertically.
        snackbarLayout.addView(binding.getRoot(), 1, params);
        snackbarLayout.setBackgroundResource(R.color.colorAccent);;
        this.snackbar.show();
    }

    /**
     * Sets things up in a fixed order: preferences first, since the snackbar and the bridge read
     * them; then the action mode; then the tracker, the WebView settings, the bridge, the clients
     * and the first load, with the state set last.
     */
    @Nullable
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
            ) {
        preferences = ((RemoteApp)getContext().getApplicationContext()).getAppPrefs();

        final String url     = getArguments().getString(ARG_URL);
        final String account = getArguments().getString(ARG_ACCOUNT);

        ActionModeCallback actionModeCallback = new ActionModeCallback(this, account);
        ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback);

        View view = View.inflate(getActivity(), R.layout.fragment_webview, null);
        final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progress);
        final TextView    msgView     = (TextView)view.findViewById(R.id.msg);
        progressTracker = new ProgressTracker(progressBar, msgView);

        webView = (WebView)view.findViewById(R.id.ssoWebView);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript must be enabled for the injected result script and the "local_obj" bridge to
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(
                new ResultJsInterface(),
                "local_obj"
        );

        webView.setWebViewClient(this.sslWebViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
        // WebView callbacks reach the main thread only after this method returns, so the state is
        // in place before the first load reports anything.
        progressTracker.setState(new RefreshDoneState());

        showSnackbar();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.trace("");
        // The clients are detached before destroy, and webView is null afterwards.
        this.webView.setWebViewClient(null);
        this.webView.setWebChromeClient(null);
        this.webView.destroy();
        this.webView = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the store is ready before any TLS callback.
        this.certStore = ((RemoteApp)getActivity().getApplication()).getCoreSession();
    }

    /**
     * On Android Q and later the platform returns the X.509 certificate directly; on older
     * versions the DER bytes are taken from the saved-state bundle under "x509-certificate" and
     * parsed, giving null when the bytes are missing or cannot be parsed.
     */
    private static Certificate toCertificate(@Nullable final android.net.http.SslCertificate cert) {
        if (cert == null)
            return null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return cert.getX509Certificate();
        } else {
            Bundle bundle = android.net.http.SslCertificate.saveState(cert);
            byte[] bytes = bundle.getByteArray("x509-certificate");
            if (bytes == null) {
                return null;
            } else {
                try {
                    CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                    return certFactory.generateCertificate(new ByteArrayInputStream(bytes));
                } catch (CertificateException e) {
                    return null;
                }
            }
        }
    }

    //----------------
    // ActionModeCallback
    private static class ActionModeCallback implements ActionMode.Callback {
        /**
         * Weak reference, so the action mode does not keep a destroyed fragment alive.
         */
        private WeakReference<SsoWebViewFragment> fragmentRef;
        private String title;

        public ActionModeCallback(SsoWebViewFragment fragment, String string) {
            this.fragmentRef = new WeakReference(fragment);
            this.title = string;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            SsoWebViewFragment ssoFragment = this.fragmentRef.get();
            if (ssoFragment != null) {
                ssoFragment.actionMode = actionMode;
                actionMode.setTitle(title);
            }
            // Returns true even when the fragment is gone, so the action mode is still created.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // No menu items are added or handled, so both of these callbacks return false.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            SsoWebViewFragment ssoFragment = this.fragmentRef.get();
            if (ssoFragment != null) {
                ssoFragment.dismissFragment();
            }
        }
    }
}
