/*
 * Declares the contract for per-user settings storage: string keys for preference entries, paired
 * with setters and getters for the account, device id, cloud passwords and proxy credentials, plus
 * access to the underlying preference store.
 */
package com.galsario.remote.preference;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * User settings and preferences
 */
public interface AppPreferences {

    String ACCOUNT_KEY = "SP_KEY_ACCOUNT";
    String DEV_UUID_KEY = "SP_KEY_DEV_UUID";
    String CLOUD_TEMP_PWD_KEY = "SP_KEY_CLOUD_TEMP_PWD";
    String CLOUD_PWD_ENHANCED_KEY = "SP_KEY_CLOUD_PWD_ENHANCED";

    void setAccount(String name);
    String getAccount();

    void setDevUuid(String devId);
    String getDevUuid();

    void setCloudTempPassword(String pwd);
    String getCloudTempPassword();
    String getCloudTempPasswordValue();

    /**
     * Only a setter is declared for this status; no matching getter appears here.
     */
    void setCloudPasswordEnhanced(String status);

    String ACCOUNT_TEMP_KEY = "SP_KEY_ACCOUNT_TEMP";

    void setAccountTemp(String accountItem);

    String getAccountTemp();

    /**
     * proxy user
     */
    String PROXY_AUTH_USERNAME_KEY="SP_KEY_PROXY_AUTH_USERNAME";
    void setProxyAuthUsername(String name);
    String getProxyAuthUsername();

    String PROXY_AUTH_PASSWORD_KEY="SP_KEY_PROXY_AUTH_PASSWORD";
    void setProxyAuthPassword(String pwd);
    String getProxyAuthPassword();

    /**
     * May return null, so callers must check before reading or editing the store directly.
     */
    @Nullable
    SharedPreferences getSharedPreferences();

}
