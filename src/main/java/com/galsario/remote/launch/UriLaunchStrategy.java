/*
 * Handles a start from an app link: it merges the link's account and password with the current
 * saved config, fills the form, and may lock the stay-login box. The checkboxEnabled value
 * computed in apply then decides whether readAccount and saveAccount store anything, so apply must
 * run before them, which LoginForm.setMode does.
 */
package com.galsario.remote.launch;

import android.text.TextUtils;

import com.galsario.remote.AccountItem;
import com.galsario.remote.applink.AppLinkWrapper;

import java.util.Locale;

public class UriLaunchStrategy extends AbstractLaunchStrategy {

    /**
     * Starts true, so before apply, or when apply returns early on a null form or link, reading
     * and saving behave as in the base class.
     */
    private boolean checkboxEnabled = true;
    private final AppLinkWrapper link;

    public UriLaunchStrategy(
            AppLinkWrapper link,
            boolean saveLastAccount,
            boolean saveTmpAccount,
            boolean saveTmpPwd,
            boolean clearEmailText) {
        super(saveLastAccount, saveTmpAccount, saveTmpPwd, clearEmailText);
        this.link = link;
    }

    @Override
    public void apply(final LoginForm state) {
        if (state == null) {
            return;
        }
        if (link == null) {
            return;
        }
        // The link's isNotE3Auth result becomes the checkbox state and also gates readAccount and
        // saveAccount.
        checkboxEnabled = link.isNotE3Auth();
        Boolean autoLogin = link.isAutoLogin();
        // A null autoLogin leaves the stored stay-login preference as it is.
        if (autoLogin != null) {
            state.prefs.setStayLogin(autoLogin);
        }

        AccountItem currentConfig = state.settings.getCurrentConfig();

        // The link's account is lower-cased with Locale.US to match how typed accounts are
        // normalised; a null account stays null.
        final String appLinkHost = link.getAccount() == null  ? null : link.getAccount().toLowerCase(Locale.US);
        final String appLinkLoginName = link.getPassword();
        AccountItem appLinkConfig = new AccountItem.AccountItemBuilder()
                .withHost(appLinkHost)
                .withLoginName(appLinkLoginName)
                .withEmail(null)
                .withEnterprise(false)
                .build();
        // Merge rules: if the link names the same account as the config and carries no password,
        // the config's loginName is kept. If the account differs and the link host is empty, a
        // full copy of the config is used. Otherwise the link's values stand as they are, with
        // email null.
        if (appLinkConfig.isSameAccount(currentConfig)) {
            if (TextUtils.isEmpty(appLinkLoginName)) {
                appLinkConfig.loginName = currentConfig.loginName;
            }
        } else if (TextUtils.isEmpty(appLinkConfig.host)) {
            appLinkConfig = AccountItem.toBuilder(currentConfig).build();
        }

        log.trace("account:{}", appLinkConfig);
        try {
            state.accountInput.setText(TextUtils.isEmpty(appLinkConfig.host) ?  "" : appLinkConfig.host);
            state.passwordInput.setText(TextUtils.isEmpty(appLinkConfig.loginName) ? "" : appLinkConfig.loginName);
            // When clearEmailText is false the gateway gets the merged email, which is null unless
            // the config copy was taken.
            state.gatewayInput.setText(!clearEmailText ? appLinkConfig.email : "");

            state.stayLoginCheck.setChecked(state.prefs.getStayLogin());
            // Disabled when isNotE3Auth returned false, which also stops readAccount and
            // saveAccount from storing.
            state.stayLoginCheck.setEnabled(checkboxEnabled);
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    @Override
    public AccountItem readAccount(LoginForm state) {
        // With the checkbox disabled the item is built the same way but never saved to settings.
        if (checkboxEnabled) {
            // forward to default implement
            return super.readAccount(state);
        }
        String host = state.accountInput.getText().toString().trim().toLowerCase(Locale.US);
        String loginName = state.passwordInput.getText().toString();
        String email = state.prefs.getApiBaseUrl();

        return new AccountItem.AccountItemBuilder()
                .withHost(host)
                .withLoginName(loginName)
                .withEmail(email)
                .withEnterprise(false)
                .build();
    }

    @Override
    public void saveAccount(LoginForm state) {
        if (checkboxEnabled) {
            // forward to default implement
            super.saveAccount(state);
        }
    }

    @Override
    public boolean isChanged(LoginForm state) {
        // Link launches always count as changed.
        return true;
    }
}
