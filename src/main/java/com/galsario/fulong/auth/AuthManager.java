/*
 * Holds one account's sign-in settings and keeps a single AuthProvider in step with them. Changing
 * the username, password or cipher bean rebuilds the provider: none while isEmpty holds for either
 * string, a BasicAuth without a cipher bean, and a KeystoreBasicAuth with one. The header, auth
 * info, token check and the start, stop and refresh calls are forwarded to the current provider,
 * and return null, false or nothing when there is none. Providers report state to a private relay
 * instead of the caller's listener, so that listener survives provider swaps and is told the
 * latest state when it is set.
 */
package com.galsario.fulong.auth;

import static app.util.UrlUtils.isEmpty;

import com.galsario.fulong.keystore.FulongCipherBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances come only from create or copyOf, since the constructor is private.
 */
public final class AuthManager {
    private static final Logger         log = LoggerFactory.getLogger("ST-Fulong");
    private              AuthProvider   provider;
    private              FulongCipherBean credential;
    private              String         username;
    private              String         password;
    private              boolean        enabled;
    private              boolean        ssoLogin;

    private AuthProvider.ErrorListener errorListener;
    /**
     * One relay per manager is shared by every provider it installs, and it keeps its last state
     * across rebuilds.
     */
    private CallbackRelay              callbackRelay = new CallbackRelay();

    public static AuthManager copyOf(AuthManager manager) {
        AuthManager instance = create();
        // Credentials go in first while the new instance has no cipher bean, so a BasicAuth is
        // built; a non-null bean on the next line releases it and builds a KeystoreBasicAuth
        // instead.
        instance.setCredentials(manager.username, manager.getPassword());
        instance.setCredential(manager.credential);
        instance.setErrorListener(manager.errorListener);
        instance.setEnabled(manager.isEnabled());
        return instance;
    }

    public static AuthManager create() {
        return new AuthManager();
    }

    private AuthManager() {
    }

    /**
     * Any old provider is released before it is dropped, in both branches. The new provider is
     * wired to the listeners but not started, so callers must call start when they need it.
     */
    private void rebuildProvider() {
        // When isEmpty holds for either value, any current provider is released and nothing
        // replaces it.
        if (isEmpty(this.username) || isEmpty(this.password)) {
            if (this.provider != null) {
                this.provider.release();
            }
            this.provider = null;
            return;
        }

        if (this.provider != null) {
            this.provider.release();
            this.provider = null;
        }
        // The choice rests only on whether a cipher bean is set; the bean is handed to
        // KeystoreBasicAuth as it is.
        if (this.credential == null) {
            setProvider(new BasicAuth(this.username, this.password));
        } else {
            setProvider(new KeystoreBasicAuth(this.username, this.password, this.credential));
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUsername() {
        return username;
    }

    public AuthInfo getAuthInfo() {
        return (this.provider != null ? this.provider.getAuthInfo() : null);
    }

    public String getAuthorization() {
        return (this.provider != null ? this.provider.getAuthorization() : null);
    }

    /**
     * The keystore bean that transforms the password sign-in sends.
     */
    public FulongCipherBean getCipherBean() {
        // Returns the same field that getCredential returns.
        return this.credential;
    }

    /**
     * Whether the account signs in through single sign-on, sending its token as the password.
     */
    public boolean isSsoLogin() {
        return this.ssoLogin;
    }

    public void setSsoLogin(boolean ssoLogin) {
        this.ssoLogin = ssoLogin;
    }

    public FulongCipherBean getCredential() {
        return this.credential;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * False with no provider; otherwise the provider decides, and the base provider answers false.
     */
    public boolean hasAccessToken() {
        return (this.provider != null ? this.provider.hasAccessToken() : false);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void refresh() {
        if (this.provider != null) {
            this.provider.refresh();
        }
    }

    /**
     * Clears the credentials and provider but keeps the listeners, enabled flag, SSO flag and
     * relay state; returns this for chaining.
     */
    public AuthManager reset() {
        if (this.provider != null) {
            this.provider.release();
        }
        this.username = null;
        this.password = null;
        this.credential = null;
        this.provider = null;
        return this;
    }

    public void setCredentials(String username, String password) {
        // Skips the rebuild only when both old values are non-null and equal to the new ones, e.g.
        // setting ("a","b") twice keeps the same provider, while setting (null, null) goes through
        // rebuildProvider each time.
        if (this.username != null
                && this.username.equals(username)
                && this.password != null
                && this.password.equals(password)) {
            return;
        }
        this.username = username;
        this.password = password;
        rebuildProvider();
    }

    /**
     * Replaces the reference without releasing the previous provider; rebuildProvider releases it
     * first. Any provider passed in receives the stored error listener and the relay.
     */
    public AuthManager setProvider(AuthProvider provider) {
        log.trace("provider:{}", (provider != null ? provider.getClass() : null));
        this.provider = provider;
        if (this.provider != null) {
            this.provider.setErrorListener(errorListener);
        }
        if (this.provider != null) {
            this.provider.setStateListener(callbackRelay);
        }

        return this;
    }

    public AuthManager setErrorListener(AuthProvider.ErrorListener listener) {
        // Stored so that providers built later receive it too.
        this.errorListener = listener;
        if (this.provider != null) {
            this.provider.setErrorListener(listener);
        }
        return this;
    }

    public void setCredential(FulongCipherBean credential) {
        // Compares by reference, so an equal but distinct bean still triggers a rebuild.
        if (this.credential == credential) {
            return;
        }
        this.credential = credential;
        rebuildProvider();
    }

    public void setStateListener(AuthProvider.StateListener listener) {
        // Goes through the relay that providers keep pointing at, so the listener outlives
        // provider rebuilds and hears the last state at once.
        callbackRelay.setListener(listener);
    }

    public void start() {
        if (this.provider != null) {
            this.provider.start();
        }
    }

    public void stop() {
        if (this.provider != null) {
            this.provider.stop();
        }
    }

    /**
     * Forwards state changes to the listener and replays the last state to a newly set listener.
     */
    private static class CallbackRelay implements AuthProvider.StateListener {
        private static final int    STATE_UNSET      = -1;
        private static final int    STATE_SUCCESS    = 0;
        private static final int    STATE_REFRESHING = 2;
        private static final int    STATE_ERROR      = 3;
        private              String errorMessage;
        private              int    errorCode;

        private AuthProvider.StateListener listener;

        /**
         * Starts unset, so a listener set before any event gets no replay.
         */
        private int state = STATE_UNSET;

        @Override
        public void onError(String errorMessage, int errorCode) {
            // Errors are never deduplicated: each one is forwarded, and its message and code are
            // kept for replay.
            this.state = STATE_ERROR;
            this.errorMessage = errorMessage;
            this.errorCode = errorCode;
            if (this.listener != null) {
                this.listener.onError(errorMessage, errorCode);
            }
        }

        @Override
        public void onSuccess() {
            // Repeated successes are dropped; a success after an error or a refresh is forwarded
            // again.
            if (this.state == STATE_SUCCESS)
                return;
            this.state = STATE_SUCCESS;
            if (this.listener != null) {
                this.listener.onSuccess();
            }
        }

        @Override
        public void onRefreshing() {
            // Repeated refreshing notices are dropped in the same way.
            if (this.state == STATE_REFRESHING)
                return;
            this.state = STATE_REFRESHING;
            if (this.listener != null) {
                this.listener.onRefreshing();
            }
        }

        public void setListener(AuthProvider.StateListener listener) {
            // Replaces the listener, then replays only the latest state; a null listener just
            // stops forwarding.
            this.listener = listener;
            if (listener != null) {
                switch (this.state) {
                    case STATE_ERROR:
                        listener.onError(this.errorMessage, this.errorCode);
                        break;
                    case STATE_SUCCESS:
                        listener.onSuccess();
                        break;
                    case STATE_REFRESHING:
                        listener.onRefreshing();
                }
            }
        }
    }
}
