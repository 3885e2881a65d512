/*
 * Implements RemoteActionListener with every callback empty, for callers that need a listener but
 * ignore the events.
 */
package com.galsario.remote;

import androidx.annotation.NonNull;

import com.galsario.remote.dialog.SessionProxyAuthDialog;

public class NoOpDialogEventListener implements RemoteActionListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onCredentialLoaded(@NonNull CredentialInfo data) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onConnectionInfoSaved(@NonNull ConnectionInfo data) {

    }

    /**
     * No proxy-authentication listener is provided; callers receive null.
     */
    @Override
    public SessionProxyAuthDialog.ProxyAuthListener getSession() {
        return null;
    }

    @Override
    public void onChangePassword(@NonNull PasswordChange data) {

    }

    @Override
    public void setMode(int type) {

    }

    @Override
    public void onCredentialUpdated(@NonNull CredentialUpdate data) {

    }

    @Override
    public void onSelectBuilder(long id) {

    }
}
