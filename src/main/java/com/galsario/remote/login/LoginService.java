/*
 * Contract for the signed-in session: status, account and email access, user info, Fulong
 * settings, persistence hooks, and listeners for count, account and server-region changes. Each
 * listener type has matching add and remove methods.
 */
package com.galsario.remote.login;

import androidx.annotation.WorkerThread;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.remote.AccountItem;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.lookup.LookupPersist;
import com.galsario.remote.lookup.ServerAddressFactory;

public interface LoginService {

    enum LoginStatus {
        INIT,
        LOGGED,
        OFFLINE
    }

    interface CountListener {

        void onCount(int n);
    }

    interface AccountListener {
        void onAccountChanged(String email, boolean staylogged);
    }

    interface EmailListener {

        void onServerSet(String region);
    }

    void setFulongContext(FulongContext ctx);

    void setLookupListener(LookupPersist listener);

    void setCountdown(int value);

    void setStatusCode(int statusCode);

    void setRegionListener(ServerAddressFactory.ServerConfig config);

    void addCountListener(CountListener l);

    void removeCountListener(CountListener l);

    void addAccountListener(AccountListener l);

    void removeAccountListener(AccountListener l);

    void addEmailListener(EmailListener l);

    void removeEmailListener(EmailListener l);

    void logout();

    String getEmail();

    @WorkerThread
    int getErrorCode(String ignored);

    void setEmail(String email);

    AccountItem getAccount();

    boolean isLoggedIn();

    void setLoginInfo(LoginResult loginInfo);

    /**
     * Takes the same email and stay-logged pair that AccountListener.onAccountChanged reports.
     */
    void setSavedAccount(String email, boolean staylogged );

    String getSessionKey();

    FulongVerifyJson.FulongUserJson getUserInfo();

    FqdnBean getFqdnBean();

    boolean isVerified();

    FulongCapability getFulongSettings();

    FulongCapability getFulongConfig();

    void setRetry(int n);

    void setAutoLogin(boolean staylogged);

    void setSession(LoginArgument session);
    LoginArgument getSession();

    void refresh();

    /**
     * Sets the AccountPersister, such as DbAccountPersister, that the service uses.
     */
    void setAccountPersister(AccountPersister persister);

    /**
     * The signed-in account's address (getEmail).
     */
    default String getUserEmail() {
        return getEmail();
    }
}
