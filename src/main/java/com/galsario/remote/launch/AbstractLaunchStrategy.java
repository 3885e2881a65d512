/*
 * Supplies the shared behaviour for launch strategies: three save flags fixed at construction and
 * a clearEmailText flag that can change later. apply does nothing and isChanged reports no change.
 * readAccount builds an AccountItem from the form's current inputs and may store it. saveAccount
 * pushes the saved config back with the stay-login preference. Subclasses override apply to fill
 * the form and reuse readAccount and saveAccount.
 */
package com.galsario.remote.launch;

import com.galsario.remote.AccountItem;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLaunchStrategy implements LaunchStrategy {
    protected static final Logger log = LoggerFactory.getLogger("ST-Remote");
    private final boolean saveLastAccount;
    private final boolean saveTmpAccount;
    private final boolean saveTmpPwd;

    /**
     * Protected and non-final so subclasses can read it in apply and setClearEmailText can change
     * it after construction.
     */
    protected boolean clearEmailText;

    public AbstractLaunchStrategy(boolean saveLastAccount,
                                  boolean saveTmpAccount,
                                  boolean saveTmpPwd,
                                  boolean clearEmailText) {
        this.saveLastAccount = saveLastAccount;
        this.saveTmpAccount = saveTmpAccount;
        this.saveTmpPwd = saveTmpPwd;
        this.clearEmailText = clearEmailText;
    }

    @Override
    public void apply(final LoginForm state) {

    }

    @Override
    public AccountItem readAccount(LoginForm state) {
        // Host text is trimmed and lower-cased with Locale.US so the value does not depend on the
        // device locale; the password field is read untrimmed.
        String host = state.accountInput.getText().toString().trim().toLowerCase(Locale.US);
        String loginName = state.passwordInput.getText().toString();
        String email = state.prefs.getApiBaseUrl();

        // Write back
        AccountItem accountItem = new AccountItem.AccountItemBuilder()
                .withHost(host)
                .withLoginName(loginName)
                .withEmail(email)
                .withEnterprise(false)
                .withRememberMe(state.prefs.getLoginMode() == 1)
                .build();

        // The item is stored only when saveTmpAccount is set, with saveTmpPwd passed through to
        // saveConfig; the built item is returned either way.
        if (saveTmpAccount) {
            state.settings.saveConfig(accountItem, saveTmpPwd);
        }
        return accountItem;
    }

    @Override
    public void saveAccount(LoginForm state) {
        // A null form makes this a no-op.
        if (state == null) {
            return;
        }
        AccountItem currentAccount = state.settings.getSavedConfig();
        // The saved config is fetched before the flag check, and it is written back with the
        // stay-login preference only when saveLastAccount is set.
        if (saveLastAccount) {
            state.settings.updateConfig(currentAccount, state.prefs.getStayLogin());
        }
    }

    @Override
    public void setClearEmailText(boolean clearEmailText) {
        this.clearEmailText = clearEmailText;
    }

    @Override
    public boolean isChanged(final LoginForm state) {
        return false;
    }
}
