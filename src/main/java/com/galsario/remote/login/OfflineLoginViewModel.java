/*
 * Runs a login with the argument already held by the LoginService instead of user input.
 * startOfflineLogin marks the state loading and gives the flow this object as its callback.
 * onResult maps success, cancel and error the same way LoginViewModel does, and stop calls start
 * on the flow once.
 */
package com.galsario.remote.login;

import androidx.annotation.UiThread;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.BaseViewModel;
import com.galsario.remote.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineLoginViewModel extends BaseViewModel implements LoginFlow.LoginFlowCallback {
    private static final Logger LOG = LoggerFactory.getLogger("ST-OfflineLoginViewModel");

    private final LoginFlow service;
    private final LoginService session;

    /**
     * Has no initial value, so observers see nothing until startOfflineLogin or onResult sets one.
     */
    public final MutableLiveData<Resource<LoginResult>> loginState = new MutableLiveData<>();

    /**
     * Guards stop, so start() on the flow runs at most once per instance; nothing resets it.
     */
    private boolean stopped;

    public OfflineLoginViewModel(LoginFlow service, LoginService session) {
        LOG.trace("");
        this.service = service;
        this.session = session;
    }

    @Override
    public void onResult(LoginResult result) {
        // The raw result is logged before mapping; code 0 also stores it in the LoginService.
        LOG.info("result:{}", result);
        if (result == null) {
            loginState.postValue(Resource.error("unknown error", null));
        } else if (result.resultCode == 0) {
            session.setLoginInfo(result);
            loginState.postValue(Resource.success(result));
        } else if (result.resultCode == -1) {
            // canceled
            loginState.postValue(Resource.cancel(null));
        } else {
            loginState.postValue(Resource.error(null, result));
        }
    }

    @UiThread
    public void resetState() {
        loginState.setValue(null);
    }

    /**
     * Call to start offline login flow
     */
    @UiThread
    public void startOfflineLogin() {
        LOG.trace("");
        loginState.setValue(Resource.loading(null));

        LoginArgument argument = session.getSession();

        service.requestLogin(argument, this);
    }

    /**
     * Stop the offline login flow.
     */
    public void stop() {
        LOG.trace("");
        if (!stopped) {
            stopped = true;
            service.start();
        }
    }
}
