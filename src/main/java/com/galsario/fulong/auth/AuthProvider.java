/*
 * Base for the authorization schemes: only getAuthorization must be supplied, while the other
 * hooks default to doing nothing, null or false. Listeners are stored in protected fields for
 * subclasses to call, and the base class never calls them itself.
 */
package com.galsario.fulong.auth;

import com.galsario.fulong.keystore.FulongCipherBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AuthProvider {
    protected static final Logger        logger = LoggerFactory.getLogger("ST-Fulong");
    protected              String        username;
    protected              String        password;
    protected              ErrorListener errorListener;
    protected              StateListener stateListener;

    /**
     * No-op by default; AuthManager calls it before it discards a provider.
     */
    public void release() {
    }

    public abstract String getAuthorization();

    public AuthInfo getAuthInfo() {
        return null;
    }

    public FulongCipherBean getCredential() {
        return null;
    }

    public boolean hasAccessToken() {
        return false;
    }

    public void refresh() {
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    public interface ErrorListener {
        void onError(String message, int code);
    }

    public interface StateListener {
        void onSuccess();

        void onError(String message, int code);

        void onRefreshing();
    }
}
