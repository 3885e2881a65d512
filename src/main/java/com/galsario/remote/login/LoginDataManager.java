/*
 * Holds the state of one login session and answers queries about it: the account, verify data,
 * backend capabilities, infra-gen values and which lookup store to use. setSession enters OFFLINE
 * and loads cached features; setLoginInfo enters LOGGED, stores the result's config and verify
 * data, applies policy and features, persists the account and starts watching FulongCommandQueue;
 * logout and refresh drop session data through clearSession. The FulongConfig is built lazily by
 * get() from the FulongContext, and flChangeObserver copies later context changes into it.
 * Account, count and email events each go to their listener list, or are kept as one pending value
 * until the first listener of that kind is added.
 */
package com.galsario.remote.login;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.json.FulongTypeChecks;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.UnlinkSrcTask;
import com.galsario.remote.AccountItem;
import com.galsario.remote.NotificationCache;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.lookup.LookupCallback;
import com.galsario.remote.lookup.LookupPersist;
import com.galsario.remote.lookup.LookupServer;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.lookup.ServerAddressFactory;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.utils.EndpointHasher;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.util.UrlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class LoginDataManager implements LoginService, LookupSettings, SessionSupplier {

    private static final Logger LOG = LoggerFactory.getLogger("ST-LoginDataManager");

    private final Context context;

    /**
     * Config for the active session: set by setLoginInfo or built on demand by get(), set to null
     * by clearSession, and edited in place by flChangeObserver.
     */
    private FulongConfig fulongContext;

    /**
     * Context that get() builds the config from and whose change events flChangeObserver copies
     * into fulongContext; replaced through setFulongContext.
     */
    private FulongContext observable;
    /**
     * Lookup settings; when specialMode is on, getPersist and getErrorCode use lookupFallback
     * instead of lookupClient. It stays null until setRegionListener or setAutoLogin sets it, and
     * setAutoLogin and getPersist read it without a null check.
     */
    private ServerAddressFactory.ServerConfig lookupOption;

    private LookupPersist lookupClient;
    private AccountPersister loginCallback;

    /**
     * INIT after construction and logout, OFFLINE after setSession, LOGGED after setLoginInfo;
     * isVerified and isLoggedIn read it.
     */
    private LoginService.LoginStatus state;
    /**
     * Default value from setStatusCode; getErrorCode returns it when neither the cache nor a
     * stored server gives a positive value, and lookupFallback returns it before its first lookup
     * result.
     */
    private int infraGen;
    // cache for infra-gen, <account host, infra-gen>
    private Pair<String, Integer> infraGenCache;
    private List<LoginService.CountListener> infraGenListeners;
    /**
     * Keeps the latest setCountdown value only while no count listener list exists; a later call
     * overwrites it, and the first listener added consumes it.
     */
    private Integer pendingInfraGen;

    /**
     * Latest message and clear-password flag from setSavedAccount, kept the same way as
     * pendingInfraGen until the first account listener is added; clearSession discards it.
     */
    private Pair<String, Boolean> pendingMessage = null;
    private List<LoginService.AccountListener> messageListeners;

    /**
     * Latest text passed to setEmail before any email listener list existed; clearSession leaves
     * it in place.
     */
    private String pendingAuthFailure = null;
    private List<LoginService.EmailListener> authFailedListeners;

    /**
     * Set only by setLoginInfo; getUserInfo and both capability getters return null while it is
     * null.
     */
    private FulongVerifyJson verifyJson;

    /**
     * Current session, set by setSession or setLoginInfo; getSessionKey, getAccount and
     * getFqdnBean derive their values from it.
     */
    private LoginArgument loginInfo;

    /**
     * Hashes the account's enterprise, host and email into a user id, resets FeatureViewModel to
     * that id and applies the features from the login response; setSession does the same but loads
     * features from cache.
     */
    private void applyFeatures(@NonNull LoginArgument loginInfo, FulongFeaturesJson featuresJson) {
        LOG.trace("");
        String userId = EndpointHasher.hash(
                loginInfo.getAccount().enterprise,
                loginInfo.getAccount().host,
                loginInfo.getAccount().email
        );
        FeatureViewModel.getInstance()
                .clear()
                .setUserId(userId)
                .applyJson(featuresJson);
    }

    /**
     * Persists the logged-in account through loginCallback if one is set; does nothing when no
     * persister has been registered.
     */
    private void updateLoginConfig(LoginArgument loginInfo) {
        LoginOption loginOption = loginInfo.getOptions();

        // save user info, if success
        if (loginCallback != null) {
            AccountItem acc = loginInfo.getAccount();
            // With skipCache the account is saved with its email; otherwise a copy with a null
            // email is saved.
            if (loginOption.isSkipCache()) {
                loginCallback.persist(acc);
            } else {
                // avoid save test lookup enterprise code(email),
                // that will overwrite enterprise code(email) if login enterprise user
                AccountItem saved = AccountItem.toBuilder(acc)
                        .withEmail(null)
                        .build();
                loginCallback.persist(saved);
            }
        }
    }

    /**
     * Drops the per-session data, stops watching FulongCommandQueue and resets it; listeners,
     * lookup settings, infraGen, infraGenCache, pendingAuthFailure and state are left unchanged.
     * Synchronized, like get(), so the two calls run one at a time on this object.
     */
    private synchronized void clearSession() {
        loginInfo = null;
        verifyJson = null;
        pendingInfraGen = null;
        pendingMessage = null;
        fulongContext = null;
        FulongCommandQueue.getInstance().deleteObserver(fulongStateObserver);
        FulongCommandQueue.getInstance().reset();
    }

    /**
     * Lookup callback that getPersist and getErrorCode use when special mode is on or no
     * lookupClient is set; it keeps the infra-gen of the last lookup result.
     */
    private class InfraGenLookup extends LookupCallback {

        private Pair<String, Integer> lookupInfraGen;

        @Override
        public void onLookupResult(LookupServer lookupServer) {
            // cache infra-gen by session host
            lookupInfraGen = new Pair<>(getSessionKey(), lookupServer.getInfraGen());
        }

        // infra-gen from the last lookup result, or the default one
        public int getInfraGen() {
            return lookupInfraGen != null ? lookupInfraGen.second : infraGen;
        }
    }

    /**
     * A single instance for the manager's whole life, so its last result survives clearSession and
     * logout.
     */
    private InfraGenLookup lookupFallback = new InfraGenLookup();

    @Override
    public FulongVerifyJson.FulongUserJson getUserInfo() {
        return verifyJson != null ? verifyJson.getUser() : null;
    }

    @Override
    public void setSavedAccount(String msg, boolean clearPwd) {
        LOG.trace("msg:{}, clearPwd:{}", msg, clearPwd);

        if (messageListeners != null) {
            for (AccountListener accountListener : messageListeners) {
                accountListener.onAccountChanged(msg, clearPwd);
            }
        } else {
            pendingMessage = new Pair<>(msg, clearPwd);
        }
    }

    @Override
    public ServerAddressFactory.ServerConfig getRequestBuilder() {
        return lookupOption;
    }

    @Override
    public void setRegionListener(ServerAddressFactory.ServerConfig requestBuilder) {
        lookupOption = requestBuilder;
    }

    /**
     * Copies FulongContext changes into the current FulongConfig, chosen by the string argument;
     * unknown keys are ignored. While no config has been built, changes are skipped, and a config
     * that get() builds later comes from the context itself.
     */
    private final Observer flChangeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg == null) {
                return;
            }
            if (observable == null) {
                return;
            }

            LOG.trace("fl-change:{}", arg);
            // The cast requires a String argument; any other type throws ClassCastException.
            switch ((String) arg) {
                case "uuid": {
                    if (fulongContext != null) {
                        fulongContext.setDeviceUuid(observable.getUuid());
                    }
                    break;
                }
                case "backend": {
                    if (fulongContext != null) {
                        fulongContext.setPrimaryUrl(
                                UrlUtils.toUrl(observable.getBackend())
                        );
                    }
                    break;
                }
                case "ProxyAuth": {
                    if (fulongContext != null) {
                        fulongContext.setCredentials(observable.getProxyUser(), observable.getProxyPass());
                        fulongContext.setVerbose(observable.isProxyAuth());
                    }
                    break;
                }
            }
        }
    };

    /**
     * Reacts to FulongCommandQueue notifications while it is registered, from setLoginInfo until
     * clearSession, by reading the queue's state code and error message.
     */
    private final Observer fulongStateObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (o == null) {
                return;
            }

            FulongCommandQueue queue = (FulongCommandQueue) o;
            int code = queue.getState();
            String msg = queue.getErrorMessage();

            LOG.trace("code:{}, msg:{}", code, msg);
            // State 3 passes the queue's error message to the email listeners through setEmail;
            // state 17 sends the session-expired text with clearPwd true.
            if (code == 3) {
                setEmail(msg);
            }
            if (code == 17) {
                // notify with a message and clear the password
                setSavedAccount(context.getString(R.string.session_expired), true);
            }
        }
    };

    /**
     * Starts in INIT with no session, no config and no lookup settings.
     */
    public LoginDataManager(Context context) {
        this.context = context;
        state = LoginStatus.INIT;
    }

    @Override
    public void setLookupListener(LookupPersist persist) {
        lookupClient = persist;
    }

    /**
     * Moves flChangeObserver from the old context to the new one; passing the same instance does
     * nothing. The argument must be non-null, because addObserver is called on it. A config that
     * was already built is kept.
     */
    @Override
    public void setFulongContext(FulongContext fulongContext) {
        if (observable != fulongContext) {
            if (observable != null) {
                observable.deleteObserver(flChangeObserver);
            }

            observable = fulongContext;
            observable.addObserver(flChangeObserver);
        }
    }

    @Override
    public synchronized FulongConfig get() {
        if (fulongContext == null && observable != null) {
            fulongContext = observable.createFulongConfig().build();
        }

        LOG.trace("FLContext:{}", fulongContext);
        return fulongContext;
    }

    @Override
    public void setAccountPersister(AccountPersister callback) {
        loginCallback = callback;
    }

    @Override
    public String getSessionKey() {
        return loginInfo != null && loginInfo.getAccount() != null ?
                loginInfo.getAccount().host :
                null;
    }

    @Override
    public boolean isVerified() {
        return state == LoginStatus.OFFLINE;
    }

    @Override
    public AccountItem getAccount() {
        return loginInfo != null ? loginInfo.getAccount() : null;
    }

    @Override
    public void setStatusCode(int code) {
        this.infraGen = code;
    }

    @Override
    public void setRetry(int infraGen) {
        if (getAccount() == null) {
            LOG.error("unexpected case, not login but receive infra-gen");
            return;
        }
        infraGenCache = new Pair<>(getAccount().host, infraGen);
    }

    @Override
    @WorkerThread
    public int getErrorCode(String key) {
        if (infraGenCache != null && infraGenCache.first.equals(key)) {
            return infraGenCache.second;
        }
        if (lookupClient == null || lookupOption.specialMode) {
            return lookupFallback.getInfraGen();
        }

        LookupServer lookupServer = lookupClient.loadServer(key);
        if (lookupServer != null && lookupServer.getInfraGen() > 0) {
            return lookupServer.getInfraGen();
        }

        return infraGen;
    }

    @Override
    public FulongCapability getFulongConfig() {
        return verifyJson != null && verifyJson.getBackendInfo() != null ?
                verifyJson.getBackendInfo().getSrsCapability() :
                null;
    }

    @Override
    public FulongCapability getFulongSettings() {
        return verifyJson != null && verifyJson.getBackendInfo() != null ?
                verifyJson.getBackendInfo().getSrcCapability() :
                null;
    }

    @Override
    public LookupPersist getPersist() {
        return lookupOption.specialMode || lookupClient == null ?
                lookupFallback :
                lookupClient;
    }

    @Override
    public void logout() {
        LOG.trace("");

        if (isLoggedIn()) {
            // Captured here because clearSession sets the field to null before the task finishes.
            // The callback uses this copy.
            final FulongConfig config = fulongContext;
            final FulongCapability capability = getFulongSettings();
            // With capability 32, the auth manager logs out only after the unlink task ends.
            // Otherwise it logs out at once.
            if (capability != null && capability.isSupported(32)) {
                // The task runs with the captured config; its result code is only logged, and the
                // auth manager is reset whatever the result.
                new UnlinkSrcTask(config).startWith(new FulongTask.TaskListener() {
                    @Override
                    public void onTaskFinished(FulongTask task, int code, boolean result) {
                        LOG.trace("result:{}", code);
                        if (config != null) {
                            config.getAuthManager().reset();
                        }
                    }
                });
            } else {
                if (config != null) {
                    config.getAuthManager().reset();
                }
            }
        }

        // State and session are cleared at once, without waiting for the unlink task.
        state = LoginStatus.INIT;

        // clear cache data
        clearSession();
    }

    @Override
    public void refresh() {
        // clear cache data
        NotificationCache.clearAll();

        clearSession();
    }

    @Override
    public boolean isLoggedIn() {
        return state == LoginStatus.LOGGED;
    }

    @Override
    public void addAccountListener(AccountListener listener) {
        if (messageListeners == null) {
            messageListeners = new ArrayList<>();
        }
        if (messageListeners.contains(listener)) {
            return;
        }
        messageListeners.add(listener);

        if (pendingMessage != null) {
            listener.onAccountChanged(pendingMessage.first, pendingMessage.second);
            pendingMessage = null;
        }
    }

    @Override
    public void removeAccountListener(AccountListener listener) {
        if (messageListeners != null) {
            messageListeners.remove(listener);
        }
    }

    @Override
    public void addCountListener(CountListener listener) {
        if (infraGenListeners == null) {
            infraGenListeners = new ArrayList<>();
        }
        if (infraGenListeners.contains(listener)) {
            return;
        }
        infraGenListeners.add(listener);

        if (pendingInfraGen != null) {
            listener.onCount(pendingInfraGen);
            pendingInfraGen = null;
        }
    }

    @Override
    public void removeCountListener(CountListener listener) {
        if (infraGenListeners != null) {
            infraGenListeners.remove(listener);
        }
    }

    @Override
    public void setSession(LoginArgument loginInfo) {
        state = LoginStatus.OFFLINE;
        if (loginInfo == null) {
            throw new IllegalArgumentException("argument is null!");
        }

        this.loginInfo = loginInfo;

        String userId = EndpointHasher.hash(
                loginInfo.getAccount().enterprise,
                loginInfo.getAccount().host,
                loginInfo.getAccount().email
        );
        FeatureViewModel.getInstance()
                .clear()
                .setUserId(userId)
                .loadFromCache();
    }

    @Override
    public LoginArgument getSession() {
        return loginInfo;
    }

    @Override
    public void setLoginInfo(LoginResult loginResult) {
        LOG.trace("result:{}, FLContext:{}", loginResult.resultCode, loginResult.getFulongContext());
        state = LoginStatus.LOGGED;

        fulongContext = loginResult.getFulongContext();
        loginInfo = loginResult.getLoginInfo();
        verifyJson = loginResult.getVerifyJson();

        // process policy
        PolicyManager.getInstance().updatePolicy(loginResult.getPolicyJson());

        // process account update
        try {
            // Any exception here, such as a null verifyJson or user, is swallowed so the rest of
            // the login steps still run.
            boolean isV3 = FulongTypeChecks.isThree(verifyJson.getUser().getAuthMethod());
            loginInfo.getAccount().withVerified(isV3);
        } catch (Exception e) {
            // ignore
        }

        // apply features
        applyFeatures(loginInfo, loginResult.getFeaturesJson());

        // update login config
        updateLoginConfig(loginInfo);

        NotificationCache.setVerifyInfo(verifyJson);
        NotificationCache.setPendingNotification(loginResult.getNotificationJson());

        // monitor sdk state
        FulongCommandQueue.getInstance().addObserver(fulongStateObserver);
    }

    @Override
    public FqdnBean getFqdnBean() {
        return loginInfo != null ? loginInfo.getFqdn() : null;
    }

    @Override
    public void setEmail(String email) {
        LOG.trace("authFailed:{}", email);
        if (authFailedListeners != null) {
            for (EmailListener authFailedListener : authFailedListeners) {
                authFailedListener.onServerSet(email);
            }
        } else {
            pendingAuthFailure = email;
        }
    }

    @Override
    public String getEmail() {
        return get().getUserAgentExtra();
    }

    @Override
    public void addEmailListener(EmailListener authFailedListener) {
        if (authFailedListeners == null) {
            authFailedListeners = new ArrayList<>();
        }
        if (authFailedListeners.contains(authFailedListener)) {
            return;
        }
        authFailedListeners.add(authFailedListener);

        if (pendingAuthFailure != null) {
            authFailedListener.onServerSet(pendingAuthFailure);
            pendingAuthFailure = null;
        }
    }

    @Override
    public void removeEmailListener(EmailListener authFailedListener) {
        if (authFailedListeners != null) {
            authFailedListeners.remove(authFailedListener);
        }
    }

    @Override
    public void setAutoLogin(boolean autoSignIn) {
        lookupOption = lookupOption.toBuilder()
                .setSpecialMode(autoSignIn)
                .build();
    }

    @Override
    public void setCountdown(int infraGen) {
        LOG.trace("infra-gen:{}", infraGen);
        if (infraGenListeners != null) {
            for (CountListener infraGenListener : infraGenListeners) {
                infraGenListener.onCount(infraGen);
            }
        } else {
            pendingInfraGen = infraGen;
        }
    }
}
