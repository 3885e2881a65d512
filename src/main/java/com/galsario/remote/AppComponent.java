/*
 * Declares the application-wide service locator: one object hands out the session manager,
 * remote-service status, in-app purchase client, settings store, account, lookup and login
 * clients, storage folders, client identity strings and message-center objects. getSessionSupplier
 * is a default that simply forwards to getDeviceInfo, so implementers only provide getDeviceInfo.
 */
package com.galsario.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.service.MessageCallback;
import com.galsario.remote.service.MessageQueue;
import com.galsario.remote.service.ServiceEventListener;
import com.galsario.remote.service.ServiceStatus;

import java.io.File;

public interface AppComponent {
    void init(Context context, boolean debug);

    SessionCallback getSessionManager();

    ServiceStatus getRemoteService();

    FeatureShop getIapClient();

    FlagStore getPreferences(SharedPreferences.OnSharedPreferenceChangeListener listener);

    AccountItem getAccount();

    LookupSettings getLookupClient();

    LoginService getLoginClient();

    File getCacheDir();

    /**
     * Folder of the log files; null while external storage is unavailable.
     */
    File getLogDir();

    @Deprecated
    int getVersion();

    int getAppType();

    String getUserAgent();

    String getBaseUrl();

    ServiceEventListener getSessionRecord();

    /**
     * Callers must handle the declared RuntimeException; MessageDetailFragment catches it,
     * restarts to login and finishes its activity instead of showing the message.
     */
    MessageQueue getMessagePersist() throws RuntimeException;

    MessageCallback getServiceState();

    SessionSupplier getDeviceInfo();

    String getClientId();

    /**
     * The cloud session of the signed-in account (getDeviceInfo).
     */
    default SessionSupplier getSessionSupplier() {
        return getDeviceInfo();
    }
}
