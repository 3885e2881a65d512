/*
 * Fills the login form from the store's current config and reports a change when the typed account
 * differs from that config. Reading and saving use the base behaviour unchanged.
 */
package com.galsario.remote.launch;

import android.text.TextUtils;

import com.galsario.remote.AccountItem;

import java.util.Locale;

public class StandardLaunchStrategy extends AbstractLaunchStrategy {

    public StandardLaunchStrategy(boolean saveLastAccount,
                                  boolean saveTmpAccount,
                                  boolean saveTmpPwd,
                                  boolean clearEmailText) {
        super(saveLastAccount, saveTmpAccount, saveTmpPwd, clearEmailText);
    }

    @Override
    public void apply(final LoginForm state) {
        if (state == null) {
            return;
        }
        AccountItem config = state.settings.getCurrentConfig();

        String host = config.host;
        String loginName = config.loginName;
        String email = config.email;

        try {
            // With clearEmailText set, the account, gateway and password fields are all blanked;
            // otherwise the password field gets the config's loginName, or empty when that is null
            // or empty.
            state.accountInput.setText(clearEmailText ? "" : host);
            state.gatewayInput.setText(clearEmailText ? "" : email);
            state.passwordInput.setText(clearEmailText || TextUtils.isEmpty(loginName) ?  "" : loginName);

            // The stay-login box follows the preference and is enabled in this mode; widget errors
            // are logged rather than thrown.
            state.stayLoginCheck.setChecked(state.prefs.getStayLogin());
            state.stayLoginCheck.setEnabled(true);
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    @Override
    public AccountItem readAccount(LoginForm state) {
        // forward to default implement
        return super.readAccount(state);
    }

    @Override
    public void saveAccount(LoginForm state) {
        super.saveAccount(state);
    }

    @Override
    public boolean isChanged(final LoginForm state)  {
        // The text is normalised as in readAccount (trimmed, lower-cased with Locale.US), so case
        // or surrounding spaces alone do not count as a change; only the host is set on the
        // comparison item.
        String accountText = state.accountInput.getText().toString().trim().toLowerCase(Locale.US);

        AccountItem curr = new AccountItem.AccountItemBuilder()
                .withEnterprise(false)
                .withHost(accountText)
                .build();

        AccountItem saved = state.settings.getCurrentConfig();
        return !saved.isSameAccount(curr);
    }
}
