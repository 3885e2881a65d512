/*
 * Stores login accounts in the local user database through a UserAccountViewModel, keyed by a hash
 * of the enterprise flag, host and lower-cased email. persist writes a full record with the login
 * name, its digest, the signed-in user's display name, the sign-in mode and a timestamp. save
 * updates a record built from the key alone.
 */
package com.galsario.remote.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.remote.AccountItem;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.viewmodel.UserAccountViewModel;
import com.galsario.remote.database.viewmodel.repository.UserRepository;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.security.CryptoFactory;
import com.galsario.remote.security.CryptoHelper;
import com.galsario.remote.security.HashUtils;
import com.galsario.remote.utils.EndpointHasher;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbAccountPersister implements AccountPersister {

    private final Logger log = LoggerFactory.getLogger("ST-Persister");
    private Context context;
    private final UserRepository repository;
    private final CryptoHelper securityProvider;
    private final UserAccountViewModel accountStore;


    public DbAccountPersister(@NonNull Context context) {
        // Checked despite @NonNull because the annotation is not enforced at runtime.
        if (context == null) {
            throw new IllegalArgumentException("IllegalArgumentException, context should not be null");
        }
        this.context = context;
        repository = new UserRepository(context);
        // The cipher factory comes from the application object, so the context must belong to a
        // RemoteApp; without a factory the view model gets a null security provider.
        final CryptoFactory cipher =
                ((RemoteApp) context.getApplicationContext()).getSecurityManager();
        this.securityProvider = cipher != null ? cipher.create(context) : null;
        this.accountStore = new UserAccountViewModel(repository, securityProvider);
    }

    @Override
    public void save(AccountItem item) {
        // Uses the same key derivation as persist, so both reach the same record for a given
        // account.
        accountStore.update(new UserAccount(EndpointHasher.hash(item.enterprise, item.host,
                item.email == null ? null : item.email.toLowerCase(Locale.US))));
    }

    @Override
    public AccountItem load(@NonNull AccountItem item) {

        if (item == null) {
            return null;
        }

        if (TextUtils.isEmpty(item.host)) {

        }

        return null;
    }

    @Override
    public void persist(@NonNull AccountItem item) {
        // A null item is ignored.
        if (item == null) {
            return;
        }

        final LoginService loginSvc = ((RemoteApp)context.getApplicationContext()).getLoginClient();
        final AppPreferences2 appPrefs = ((RemoteApp) context.getApplicationContext()).getAppPrefs();

        // Without user info the alias falls back to "--".
        FulongVerifyJson.FulongUserJson user = loginSvc.getUserInfo();
        String name = user != null ? user.getName() : "--";

        String pwd = item.loginName;
        // The email is lower-cased before hashing and storing. It is null when the login does not
        // skip the cache (LoginDataManager keeps the lookup's email out of the record).
        final String email = item.email == null ? null : item.email.toLowerCase(Locale.US);
        String sha = null;
        // If hashing fails, including when loginName is null, the exception is logged and sha
        // stays null; the record is still written.
        try {
            sha = HashUtils.hexDigest(pwd.getBytes());
        } catch (Exception e) {
            log.warn("AccountInfoPersisterDb sha exception:\n", e);
        }

        // As in save(), the key is built from the lower-cased email.
        UserAccount acc = new UserAccount(EndpointHasher.hash(item.enterprise, item.host, email))
                .setName(item.host)
                .setAlias(name)
                .setPassword(pwd, sha)
                .setGateway(email)
                .setSso(appPrefs.getLoginMode() == 1)
                .setLastLogin(System.currentTimeMillis());
        // setSso is true only when the preference login mode is 1, the same test the launch
        // strategies use for rememberMe.
        accountStore.write(acc);
    }
}
