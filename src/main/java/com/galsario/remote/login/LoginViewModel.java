/*
 * Drives a login screen through one LiveData of Resource<LoginResult>, which starts in the init
 * state. The UI-thread methods set loading or cancel synchronously with setValue and then call
 * into the LoginFlow. Results arrive through onResult, which uses postValue so it may be called
 * off the main thread.
 */
package com.galsario.remote.login;

import androidx.annotation.UiThread;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.BaseViewModel;
import com.galsario.remote.Resource;

public class LoginViewModel extends BaseViewModel implements LoginFlow.LoginFlowCallback {
    public final MutableLiveData<Resource<LoginResult>> loginState = new MutableLiveData<>(Resource.init());

    private final LoginFlow service;
    private final LoginService session;

    public LoginViewModel(LoginFlow service, LoginService session) {
        this.service = service;
        this.session = session;
    }

    @Override
    public void onResult(LoginResult result) {
        if (result == null) {
            loginState.postValue(Resource.error("unknown error", null));
        } else if (result.resultCode == 0) {
            session.setLoginInfo(result);
            loginState.postValue(Resource.success(result));
        } else if (result.resultCode == -1) {
            loginState.postValue(Resource.cancel(null));
        } else {
            loginState.postValue(Resource.error(null, result));
        }
    }

    @UiThread
    public void login(String account, boolean recommend2FA) {
        loginState.setValue(Resource.loading(null));
        service.verifyCredentials(account, recommend2FA);
    }

    @UiThread
    public void cancel() {
        loginState.setValue(Resource.cancel(null));
        service.start();
    }

    @UiThread
    public void logout() {
        loginState.setValue(Resource.cancel(null));
        service.reset();
    }

    @UiThread
    public void loginWithRequest(LoginArgument argument) {
        loginState.setValue(Resource.loading(null));
        session.refresh();
        service.requestLogin(argument, this);
    }

    public void resumeLogin() {
        service.stop();
    }

    @UiThread
    public void startSession() {
        loginState.setValue(Resource.loading(null));
        service.cancel();
    }

    /**
     * Sets null rather than an init Resource, so observers receive null.
     */
    public void resetLoginState() {
        loginState.setValue(null);
    }
}
