/*
 * Contract for a login process with start, stop, request, credential check, cancel and reset;
 * LoginState lists its stages.
 */
package com.galsario.remote.login;

public interface LoginFlow {

    enum LoginState{
        UNINIT,
        STARTED,
        WAIT_2SV,
        WAIT_SSO,
        COMPLETED
    }

    interface LoginFlowCallback {
        void onResult(LoginResult result);
    }

    void start();

    void stop();

    void requestLogin(LoginArgument param, LoginFlowCallback callback);

    void verifyCredentials(String ssid, boolean check_credit);

    void cancel();

    void reset();
}
