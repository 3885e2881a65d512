/*
 * Implements SessionCallback with empty bodies for all four callbacks, so attach, connecting,
 * connected and disconnected events have no effect when it is passed.
 */
package com.galsario.remote;

import android.app.Activity;

public class NoopSessionListener implements SessionCallback {
    @Override
    public void onAttach(Activity activity) {
    }

    @Override
    public void onConnecting(String uri, String token, String sessionId) {
    }

    @Override
    public void onConnected(String uri, String token, String sessionId) {
    }

    @Override
    public void onDisconnected() {
    }

}
