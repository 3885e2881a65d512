/*
 * Declares the account config operations a login flow needs: read the saved or current
 * AccountItem, and update, save or apply one with an auto sign-in flag.
 */
package com.galsario.remote.login;

import com.galsario.remote.AccountItem;

public interface LoginConfigStore {
    AccountItem getSavedConfig();

    AccountItem getCurrentConfig();

    void updateConfig(AccountItem item, boolean autoSignIn);

    void saveConfig(AccountItem item, boolean autoSignIn);

    void applyConfig(AccountItem item, boolean autoSignIn);
}
