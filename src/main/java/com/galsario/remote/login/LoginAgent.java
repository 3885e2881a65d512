/*
 * Drives one login at a time as a state machine that moves from UNINIT to STARTED, then to
 * WAIT_SSO or WAIT_2SV, and finally to COMPLETED. requestLogin builds the client and runs
 * LookupTask on a background thread. LookupTask may resolve the server, then either fetches an
 * x-auth session for remember-me accounts or chains to LoginTask. cancel() resumes after SSO
 * through XAuthTask, and verifyCredentials resumes after 2SV through LoginTask. Every task reports
 * through onResult, the one place that turns a result code into the next state and notifies the
 * callback. The fields are shared between the caller's thread and whichever task thread is
 * running.
 */
package com.galsario.remote.login;

import static com.galsario.remote.login.LoginFlow.LoginState.COMPLETED;
import static com.galsario.remote.login.LoginFlow.LoginState.STARTED;
import static com.galsario.remote.login.LoginFlow.LoginState.UNINIT;
import static com.galsario.remote.login.LoginFlow.LoginState.WAIT_2SV;
import static com.galsario.remote.login.LoginFlow.LoginState.WAIT_SSO;

import android.text.TextUtils;
import android.util.Pair;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongCommandJson;
import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.json.FulongNotificationJson;
import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.json.FulongXAuthJson;
import com.galsario.fulong.json.FulongXAuthResultJson;
import com.galsario.fulong.keystore.FulongCipherBean;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.SessionTask;
import com.galsario.fulong.task.SignInTask;
import com.galsario.fulong.task.SyncTaskWaiter;
import com.galsario.fulong.task.src.RevokeXAuthTask;
import com.galsario.fulong.task.src.XAuthResultTask;
import com.galsario.remote.AccountItem;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.fulong.FulongCommandHandler;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.lookup.LookupApi;
import com.galsario.remote.lookup.LookupContext;
import com.galsario.remote.lookup.LookupManager;
import com.galsario.remote.lookup.LookupPersist;
import com.galsario.remote.lookup.LookupRepository;
import com.galsario.remote.lookup.LookupServer;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.lookup.ServerAddressFactory;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.utils.thread.ThreadUtils;

import app.util.UrlUtils;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginAgent implements LoginFlow {
    private static final Logger log = LoggerFactory.getLogger("ST-Login");

    private final SessionSupplier service;
    private final LookupSettings lookup;

    /**
     * Changed only by onResult, resetToUninit and the public entry points; each entry point checks
     * it first and returns with a warning when the flow is not in the state it expects.
     */
    private LoginFlow.LoginState state;
    private FulongConfig client;
    private LoginArgument argument;
    /**
     * Set only by start() and cleared by resetToUninit.
     */
    private boolean resetRequested;
    /**
     * Set by reset() and cleared by verifyCredentials and resetToUninit; while it is true,
     * onResult drops every result whose code is not -1.
     */
    private boolean suspended;
    /**
     * Holds the SignInTask username once sign-in reports STATE_NEED_2SV. A non-empty value marks a
     * 2SV login: onResult keeps failed results in WAIT_2SV, and a silent sign-in passes this value
     * as its credentials.
     */
    private String twoSvMethod;
    /**
     * x-auth session id that LookupTask obtains for remember-me accounts; XAuthTask and stop()
     * both need it.
     */
    private String sessionId;
    /**
     * One-shot infra gen override: startLookup sets it and the next LookupTask reads it and clears
     * it to null.
     */
    private Integer infraGen;

    /**
     * Future of the most recently submitted task; each startTask call replaces it, so cancel(true)
     * reaches only the latest task in a chain.
     */
    private Future task;
    private LoginFlow.LoginFlowCallback callback;

    public LoginAgent(SessionSupplier service,
                      LookupSettings lookup) {
        log.trace("");
        state = UNINIT;
        this.service = service;
        this.lookup = lookup;
    }

    private void closeClient() {
        if (client != null) {
            client.getAuthManager().stop();
        }
    }

    /**
     * Besides clearing per-login data, this drops the callback so the previous caller is not
     * notified again, and stops the old client before the reference is released.
     */
    private void resetToUninit() {
        state = UNINIT;
        closeClient();
        callback = null;
        resetRequested = false;
        suspended = false;
        argument = null;
        sessionId = null;
        twoSvMethod = null;
        client = null;
        infraGen = null;
    }

    /**
     * True while a reset is pending, and on the thread of a task that start() or reset()
     * cancelled: its interrupt stays set after resetToUninit clears resetRequested, so a task that
     * runs on past the interrupt leaves the next login alone.
     */
    private boolean isResetRequested() {
        return resetRequested || Thread.currentThread().isInterrupted();
    }

    /**
     * Maps a login result to the next state and notifies the callback.
     */
    private void onResult(LoginResult result) {
        log.trace("result:{}", result);
        // While a reset is pending or a 2SV attempt is suspended, only a result with code -1 gets
        // through. Late results from a cancelled task, whose thread start() or reset() interrupted,
        // are dropped here whatever their code.
        if (Thread.currentThread().isInterrupted() || (resetRequested || suspended) && !(result.resultCode == -1)) {
            return;
        }

        // For example, code 101 gives WAIT_SSO, 102 gives WAIT_2SV, and codes such as 0 or 7 give
        // COMPLETED.
        switch (result.resultCode) {
            case 101 -> state = WAIT_SSO;
            case 102 -> state = WAIT_2SV;
            default -> state = COMPLETED;
        }

        // During a 2SV login a failure should not end the flow: code 7 turns COMPLETED back into
        // WAIT_2SV so the user can call verifyCredentials again, while 0 and -1 stay COMPLETED.
        if (!TextUtils.isEmpty(twoSvMethod) && state == COMPLETED) {
            switch (result.resultCode) {
                case 0, -1 -> state = COMPLETED;
                default -> state = WAIT_2SV;
            }
        }

        // The callback is notified before resetToUninit, because resetToUninit sets it to null.
        if (callback != null) {
            callback.onResult(result);
        }

        // A successful login (code 0) keeps its client, argument and session id so stop() can
        // still revoke the x-auth session; any other final result clears everything at once.
        if (state == COMPLETED && result.resultCode != 0) {
            resetToUninit();
        }
    }

    private void startTask(Runnable runnable) {
        // runSafely turns any Throwable thrown by the task into an unknown result, so the callback
        // is still notified and the state does not stay STARTED.
        task = ThreadUtils.submitNamed(() -> runSafely(runnable), "Login");
    }

    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            log.error("run task error!", t);
            onResult(LoginResult.createUnknown());
        }
    }

    /**
     * mergeInfraGen compares the stored value with the backend's value. When it asks for an
     * update, a new lookup is started with the merged value and true tells LoginTask to stop
     * reporting. Otherwise the merged value is saved only if it differs from the stored one and
     * the server was persisted earlier.
     */
    private boolean handleInfraGenChanged(int infraGen) {
        AccountItem account = argument.getAccount();
        int currentInfraGen = lookup.getErrorCode(account.host);
        Pair<Boolean, Integer> update = ServerAddressFactory.mergeInfraGen(currentInfraGen, infraGen);
        if (update.first) {
            log.info("LoginAgent handleInfraGenChanged, from 0x{} to 0x{}", Integer.toHexString(currentInfraGen), Integer.toHexString(infraGen));
            startLookup(update.second);
            return true;
        } else {
            log.debug("LoginAgent handleInfraGenChanged skip, current: 0x{}, backend: 0x{}", Integer.toHexString(currentInfraGen), Integer.toHexString(infraGen));
            if (currentInfraGen != update.second) {
                // Persist the resolved infra gen
                LookupServer persisted = lookup.getPersist().loadServer(account.host);
                if (persisted != null) {
                    LookupServer updated = LookupServer.edit(persisted).setInfraGen(update.second).build();
                    lookup.getPersist().saveServer(updated);
                }
            }
            return false;
        }
    }

    /**
     * dirty holds the result of the last update-infra-gen command in the list. The queue is reset
     * after each such command, and notification commands are removed one by one.
     */
    private boolean handleCommands() {
        List<FulongCommandJson> commands = FulongCommandQueue.getInstance().getCommands();
        if (commands == null || commands.isEmpty()) return false;

        boolean dirty = false;
        for (FulongCommandJson command : commands) {
            if (command.getUpdateInfraGen() != null) {
                dirty = handleInfraGenChanged(command.getUpdateInfraGen());
                FulongCommandQueue.getInstance().reset();
            }
            if (command.getUpdateNotification() != null) {
                FulongCommandQueue.getInstance().removeCommand(command);
            }
        }
        return dirty;
    }

    private void initClient() {
        // Strict SSL follows the dialog option. Email and tenant parsing failures leave the
        // primary or backup URL unset without failing the login.
        final FulongConfig.FulongConfigBuilder builder =
                service.get().toBuilder()
                        .setStrictSsl(argument.getOptions().isShowDialog());

        final AccountItem account = argument.getAccount();
        {
            final String email = account == null ? null : account.email;
            try {
                builder.setPrimaryUrl(UrlUtils.toUrl(email));
            } catch (NullPointerException | IllegalArgumentException e) {
                log.warn("parse string to url error :\n", e);
            }
        }

        {
            final String tenant = account == null ? null : account.tenant;
            try {
                builder.setBackupUrl(UrlUtils.toUrl(tenant));
            } catch (NullPointerException | IllegalArgumentException ignore) {
            }
        }
        builder.setAuthCredentials(account == null ? null : account.host, account == null ? null : account.loginName);
        FulongCipherBean keyStore = argument.keyStore;
        // Without a key store the builder keeps whatever key store came from the supplied config.
        if (keyStore!=null){
            builder.setAuthKeyStore(keyStore);
        }

        client = builder.build();
        // The client's SSO login flag follows the account's remember-me setting.
        client.getAuthManager().setSsoLogin(account == null ? false : account.rememberMe);
        client.getSessionStore().setCommandHandler(FulongCommandHandler.getInstance());
    }

    /**
     * Called from the task thread by handleInfraGenChanged, so the new LookupTask replaces task
     * while the current run returns.
     */
    private void startLookup(int infraGen) {
        this.infraGen = infraGen;
        startTask(new LookupTask(argument));
    }

    /**
     * Cancels a login that is in progress; it does nothing in UNINIT or COMPLETED or while a
     * cancel is already pending.
     */
    @Override
    public void start() {
        log.trace("");

        if (state == UNINIT || state == COMPLETED || resetRequested) {
            log.warn("Reset task is not start or already complete!");
            return;
        }
        // This is set before the task is cancelled so the interrupted task, and onResult, drop any
        // further results; once resetToUninit has cleared it, the task's interrupt does so.
        resetRequested = true;
        if (task != null) {
            task.cancel(true);
        }
        // Because resetRequested is already true and this runs on the caller's thread, the empty
        // result reaches the callback only if its code is -1.
        onResult(LoginResult.createEmpty());
        resetToUninit();
    }

    /**
     * Does not change state; the revoke request runs on a copy built from the live client's
     * config.
     */
    @Override
    public void stop() {
        if (argument == null) {
            return;
        }
        final AccountItem item = argument.getAccount();
        // The RevokeXAuthTask is sent only for remember-me accounts that hold an x-auth session
        // id and a live client.
        if (item.rememberMe && sessionId != null && client != null) {
            log.info("revokeXAuth");
            final FulongConfig updated = client.toBuilder().build();
            new RevokeXAuthTask.Builder(updated, item.host, sessionId).build().start();
        }
    }

    /**
     * Accepted only from UNINIT or COMPLETED. During a running login a null argument just logs a
     * warning, because the state check comes before the null check.
     */
    @Override
    public void requestLogin(LoginArgument argument, LoginFlowCallback callback) {
        log.trace("");
        if (state != UNINIT && state != COMPLETED) {
            log.trace("{}", state);
            log.warn("Login Task has already started!");
            return;
        }
        if (argument == null) {
            throw new IllegalArgumentException("login argument should not is null");
        }
        // Clears what a previous completed login left behind and stops its client before the new
        // one is built.
        resetToUninit();
        state = STARTED;
        this.callback = callback;
        this.argument = argument;
        initClient();
        startTask(new LookupTask(argument));
    }

    @Override
    public void verifyCredentials(String principal, boolean forceRemoteV) {
        log.trace("");
        if (state != WAIT_2SV) {
            log.warn("Agent is not in 2sv state!");
            return;
        }

        if (argument == null || TextUtils.isEmpty(twoSvMethod)) {
            log.warn("Login argument or 2SVMethod should not empty");
            return;
        }
        // Resuming clears the suspension that reset() set, so results from the new LoginTask get
        // through onResult again.
        suspended = false;
        state = STARTED;

        // Auto sign-in makes LoginTask a silent sign-in: the principal becomes the email option
        // and forceRemoteV the strict-cert option. These calls change the options object held by
        // the argument, so they also affect its equals and hashCode.
        argument.getOptions().setAutoSignIn(true);
        argument.getOptions().setStrictCert(forceRemoteV);
        argument.getOptions().setEmail(principal);
        startTask(new LoginTask());
    }

    /**
     * Continues login after SSO
     */
    @Override
    public void cancel() {
        log.trace("");
        // Only valid after LookupTask reported the SSO step with a session id; XAuthTask exchanges
        // that id for a token.
        if (state != WAIT_SSO) {
            log.warn("Agent is not in sso state!");
            return;
        }
        if (TextUtils.isEmpty(sessionId)) {
            log.warn("sessionId should not empty!");
            return;
        }
        state = STARTED;
        startTask(new XAuthTask());
    }

    /**
     * Reset 2SV
     */
    @Override
    public void reset() {
        log.trace("");
        // Passes only while a 2SV retry started by verifyCredentials is running, which is the only
        // point where the state is STARTED and twoSvMethod is already set.
        if (state != STARTED || TextUtils.isEmpty(twoSvMethod)) {
            log.warn("current state is not 2sv login.");
            return;
        }

        // Suspending before the cancel makes onResult drop the interrupted task's late results;
        // WAIT_2SV then lets verifyCredentials retry.
        suspended = true;
        if (task != null) {
            task.cancel(true);
        }
        state = WAIT_2SV;
    }

    /**
     * Options are captured when the task is created, while the account is read from the agent's
     * current argument when the task runs.
     */
    private class LookupTask implements Runnable {
        private final LoginOption options;

        public LookupTask(LoginArgument argument) {
            this.options = argument.getOptions();
        }

        @Override
        public void run() {
            final AccountItem account = argument.getAccount();
            // Global lookup resolves the server for the account host. The infra gen passed to it
            // is the stored value unless handleInfraGenChanged left an override.
            if (options.isGlobalLookup()) {
                int infraGen = lookup.getErrorCode(account.host);
                if (LoginAgent.this.infraGen != null) {
                    // Override infra_gen after detecting infra_gen changed
                    infraGen = LoginAgent.this.infraGen;
                    LoginAgent.this.infraGen = null;
                }

                ServerAddressFactory.ServerConfig config = lookup.getRequestBuilder();
                config.setInfraGen(infraGen);

                LookupPersist persist = lookup.getPersist();
                ServerAddressFactory factory = new ServerAddressFactory(config);
                LookupManager manager = new LookupManager(persist, factory.buildServerList());
                LookupContext context = new LookupContext.LookupContextBuilder()
                        .setAccount(account.host)
                        .setInfraGen(infraGen)
                        .setPurpose("signin")
                        .setServerVersion(options.getGlobalLookupVersion())
                        .setSpecialMode(config.specialMode)
                        .setRegionCode(argument.getClientType())
                        .build();
                LookupApi.LookupResult result = LookupRepository.getInstance().getFqdn(manager, context);

                // Lookup code 1 is the only success. A null result is reported as an unknown
                // result.
                if (result == null || result.resultCode != LookupApi.RESULT_SUCCESS) {
                    log.warn("lookup data:{}", result);
                    if (result != null) {
                        onResult(LoginResult.fromLookup(result.resultCode, result.error, argument));
                    } else {
                        onResult(LoginResult.createUnknown());
                    }
                    return;
                }

                // A task cancelled during the lookup leaves the client of the next login alone.
                if (isResetRequested()) {
                    return;
                }
                FqdnBean fqdnBean = (FqdnBean) result.data;
                // Points the client at the resolved server, and the resolved bean is kept on the
                // argument.
                FqdnBean.apply(fqdnBean, account, client);
                argument.setFqdn(fqdnBean);
            }

            if (isResetRequested()) {
                return;
            }
            // Remember-me accounts stop here after fetching an x-auth session. The returned URL
            // goes to the callback, and the flow continues only when cancel() starts XAuthTask.
            if (account.rememberMe) {
                FulongTask xAuthTask =
                        new com.galsario.fulong.task.src.XAuthTask.XAuthTaskBuilder(client, account.host)
                                .build();
                int errorCode = 0;
                SyncTaskWaiter waiter = new SyncTaskWaiter(xAuthTask);
                try {
                    errorCode = waiter.await();
                } catch (InterruptedException e) {
                    log.warn("task is interrupted!", e);
                    // The interrupt is restored so that the later isResetRequested checks see the
                    // cancellation.
                    Thread.currentThread().interrupt();
                }
                if (errorCode != FulongTask.RESULT_SUCCESS) {
                    ApiResult result = waiter.getTask().getSession();
                    X509Certificate[] certificates = waiter.getTask().getServerCertificates();
                    onResult(LoginResult.fromResult(errorCode, result, certificates, argument));
                    return;
                }

                FulongXAuthJson data = (FulongXAuthJson) waiter.getTask().getLastResponse().getData();
                sessionId = data.getxSessionId();
                String url = data.getxUrl();
                if (isResetRequested()) {
                    return;
                }

                onResult(LoginResult.ofEmail(url, argument));
                return;
            }
            // A new task is submitted from this task thread, so task now refers to LoginTask.
            startTask(new LoginTask());
        }
    }

    private class LoginTask implements Runnable {

        @Override
        public void run() {
            // The RMM flag picks a SessionTask; otherwise a SignInTask is built.
            final boolean rmm = FulongContext.init(null).isRmm();
            final AccountItem account = argument.getAccount();
            final FulongTask task;
            final FulongPolicySRCJson policy = PolicyManager.getInstance().buildDefaultPolicy(client.getDeviceUuid(), argument.getToken());
            final int infraGen = lookup.getErrorCode(account.host);

            if (rmm) {
                // Enterprise accounts send the client URL's host and port; other accounts pass
                // null for both.
                final boolean useCustom = account.enterprise;
                task = new SessionTask.SessionTaskBuilder(client, argument.getDomain())
                        .setPolicySrc(policy)
                        .setHost(useCustom ? client.getUrl().getHost() : null)
                        .setPort(useCustom ? client.getUrlPort() : null)
                        .setTimeout(infraGen)
                        .build();
            } else {
                final boolean forceLogin = argument.getOptions().isForceLogin();
                final boolean silentLogin = argument.getOptions().isAutoSignIn();
                final boolean useCustom = account.enterprise;
                SignInTask.SignInTaskBuilder builder = new SignInTask.SignInTaskBuilder(client, forceLogin)
                        .setTimeout(infraGen)
                        .setPolicySrc(policy)
                        .setHost(useCustom ? client.getUrl().getHost() : null)
                        .setPort(useCustom ? client.getUrlPort() : null)
                        .setDeviceName(argument.getSource())
                        .setAutoLogin(!silentLogin);
                // A silent sign-in is the 2SV retry: it sends the stored username with the email
                // and strict-cert options set by verifyCredentials, and auto login is turned off.
                if (silentLogin) {
                    builder.setCredentials(twoSvMethod, argument.getOptions().getEmail(), argument.getOptions().isStrictCert());
                }
                task = builder.build();
            }

            SyncTaskWaiter waiter = new SyncTaskWaiter(task);
            // Checked before waiting so that a cancel during task setup sends no request.
            if (isResetRequested()) return;
            int errorCode = 0;
            try {
                errorCode = waiter.await();
            } catch (InterruptedException e) {
                log.warn("task is interrupted!", e);
                Thread.currentThread().interrupt();
            }

            if (errorCode != FulongTask.RESULT_SUCCESS) {
                // The username becomes twoSvMethod, and the verify method goes to the callback
                // through the token result.
                if (errorCode == SignInTask.STATE_NEED_2SV) {
                    twoSvMethod = ((SignInTask) waiter.getTask()).getUsername();
                    onResult(LoginResult.ofToken(((SignInTask) waiter.getTask()).getVerifyMethod()));
                    return;
                }

                ApiResult result = waiter.getTask().getSession();
                X509Certificate[] certificates = waiter.getTask().getServerCertificates();
                onResult(LoginResult.fromResult(errorCode, result, certificates, argument));
                return;
            }

            // Handle infra-gen changed
            if (handleCommands()) return;

            // Success results are built from the finished task: policy and features for RMM, plus
            // verify data and notification for sign-in.
            if (rmm) {
                final SessionTask sessionTask = (SessionTask) waiter.getTask();
                FulongPolicySRCJson policyData = sessionTask.getPolicy();
                FulongFeaturesJson features = sessionTask.getFeatures();
                onResult(LoginResult.fromFulong(client, argument, features, policyData));
            } else {
                final SignInTask sessionTask = (SignInTask) waiter.getTask();
                FulongVerifyJson data = sessionTask.getVerifyJson();
                FulongPolicySRCJson policyData = sessionTask.getPolicy();
                FulongNotificationJson notification = sessionTask.getNotification();
                FulongFeaturesJson features = sessionTask.getFeatures();
                onResult(LoginResult.fromVerify(client, argument, data, policyData, notification, features));
            }
        }
    }

    /**
     * Exchanges the x-auth session id for a token, stores it as the account's login name, then
     * signs in through LoginTask.
     */
    private class XAuthTask implements Runnable {
        @Override
        public void run() {
            final AccountItem account = argument.getAccount();
            XAuthResultTask tokenTask = new XAuthResultTask.XAuthResultTaskBuilder(client, account.host, sessionId).build();
            int errorCode = 0;
            SyncTaskWaiter waiter = new SyncTaskWaiter(tokenTask);
            try {
                errorCode = waiter.await();
            } catch (InterruptedException e) {
                log.warn("task is interrupted!", e);
                Thread.currentThread().interrupt();
            }

            if (isResetRequested()) return;
            if (errorCode != FulongTask.RESULT_SUCCESS) {
                ApiResult result = waiter.getTask().getSession();
                X509Certificate[] certificates = waiter.getTask().getServerCertificates();
                onResult(LoginResult.fromResult(errorCode, result, certificates, argument));
                return;
            }

            FulongXAuthResultJson result = (FulongXAuthResultJson) waiter.getTask().getLastResponse().getData();
            // This writes to the AccountItem held by the login argument, so the token stays there
            // as the login name.
            account.loginName = result.getxToken();
            client.getAuthManager().setCredentials(account.host, account.loginName);
            if (isResetRequested()) return;
            startTask(new LoginTask());
        }
    }
}
