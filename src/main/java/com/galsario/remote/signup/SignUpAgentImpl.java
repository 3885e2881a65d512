/*
 * Runs one sign-up at a time on a background task and reports a single SignupResult through the
 * caller's callback. When the option asks for it, the task first does a global lookup for the
 * account host. On success the lookup data is applied to the account and to a session built from
 * the supplier's current one, and then a device-register task runs. The agent's state goes from
 * UNINIT to STARTED to COMPLETED and is guarded by the object's lock. reset reports -1 at once,
 * and the cancelled flag makes later results from the worker be dropped.
 */
package com.galsario.remote.signup;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.task.DeviceRegisterTask;
import com.galsario.remote.AccountItem;
import com.galsario.remote.Task;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.TaskResult;
import com.galsario.remote.login.SignupResult;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.lookup.LookupApi;
import com.galsario.remote.lookup.LookupContext;
import com.galsario.remote.lookup.LookupManager;
import com.galsario.remote.lookup.LookupPersist;
import com.galsario.remote.lookup.LookupRepository;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.lookup.ServerAddressFactory;
import com.galsario.remote.signup.model.LoginOption;
import com.galsario.remote.signup.model.SignUpArgument;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignUpAgentImpl implements SignUpAgent {

    private static final Logger LOG = LoggerFactory.getLogger("ST-SignUpAgentImpl");

    private final SessionSupplier contextHolder;
    /**
     * Supplies the infraGen value, server config and persistence used to build a fresh
     * LookupManager for each global lookup.
     */
    private final LookupSettings lookupManagerHolder;
    /**
     * Set to STARTED by start and to COMPLETED by every deliverResult call; it is read and written
     * only inside synchronized methods or the constructor.
     */
    private SignUpState state;
    private SignUpCallback callback;
    /**
     * When non-null, handleLookupResult reports this value in place of the device-register result.
     */
    public TaskResult<Object> lookupResult;
    /**
     * Handle of the submitted SignUpTask, kept so reset can interrupt it with cancel(true).
     */
    private Future future;
    /**
     * Volatile because the worker reads it without the lock before registration; reset sets it and
     * start clears it.
     */
    private volatile boolean cancelled;

    public SignUpAgentImpl(SessionSupplier flCtxHolder, LookupSettings lmHolder) {
        this.contextHolder = flCtxHolder;
        this.lookupManagerHolder = lmHolder;
        this.state = SignUpState.ST_UNINIT;
    }

    /**
     * deliver result to caller
     *
     * @param result sign up result
     */
    private synchronized void deliverResult(final SignupResult result) {
        // if caller has cancel work, we need ignore the complete or error result
        LOG.trace("result:{}", result);
        // Marked COMPLETED even when the result is dropped, so a later reset returns early and
        // start may run again. Code -1 is the cancel result from reset and passes the filter; any
        // other result arriving after cancellation is discarded.
        state = SignUpState.ST_COMPLETED;
        if (result.resultCode == -1 || !this.cancelled) {
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }


    /**
     * Only a running, not yet cancelled sign-up can be reset. Example: a reset during the lookup
     * sets cancelled, interrupts the worker and hands the caller -1 at once; if the lookup then
     * fails with some other code, deliverResult drops it because cancelled is true.
     */
    @Override
    public synchronized void reset() {
        LOG.trace("");
        if (state == SignUpState.ST_UNINIT || state == SignUpState.ST_COMPLETED || this.cancelled) {
            //reset task can be called only if the task is start or not completed.
            LOG.warn("Reset task is not start or already complete!");
            return;
        }
        this.cancelled = true;

        if (this.future != null) {
            this.future.cancel(true);
        }
        deliverResult(new SignupResult(-1));
    }


    /**
     * A call while STARTED is ignored and keeps the first callback; after completion or reset the
     * agent can be started again with a new callback.
     */
    @Override
    public synchronized void start(SignUpArgument argument, SignUpCallback callback) {
        if (this.state == SignUpState.ST_STARTED) {
            LOG.warn("Sign up task has already started");
            return;
        }
        this.state = SignUpState.ST_STARTED;
        this.cancelled = false;
        this.callback = callback;
        // The SignUpTask constructor runs here on the caller's thread, so the session is taken
        // from contextHolder at start time, before the task is submitted under the name SignUp.
        this.future = ThreadUtils.submitNamed(new SignUpTask(argument), "SignUp");
    }

    /**
     * Holds the option, the account and the session built for this one run; the lookup writes into
     * that session and registration reads from it.
     */
    private class SignUpTask implements Runnable {

        private final LoginOption option;
        private final FulongConfig session;
        private final AccountItem account;

        public SignUpTask(SignUpArgument argument) {
            this.option = argument.getOption();
            this.session = contextHolder.get().toBuilder().build();
            this.account = argument.getAccount();
        }

        /**
         * should only handle error or success result
         *
         * @param result from deviceRegister
         */
        private void handleLookupResult(TaskResult result) {
            // A set lookupResult field takes precedence over the task's own result; SUCCESS maps
            // to code 0 and anything else is converted by fromSignupResponse.
            TaskResult<Object> lookupResult = SignUpAgentImpl.this.lookupResult;
            if (lookupResult != null) {
                result = lookupResult;
            }

            if (result.status == TaskResult.Status.SUCCESS) {
                deliverResult(new SignupResult(0));
            } else {
                deliverResult(SignupResult.fromSignupResponse(result));
            }
        }

        @Override
        public void run() {

            // Without global lookup, registration uses the session and account exactly as built in
            // the constructor.
            if (option.isGlobalLookup()) {
                int infraGen = lookupManagerHolder.getErrorCode(account.host);
                ServerAddressFactory.ServerConfig serverConfig = lookupManagerHolder.getRequestBuilder();
                serverConfig.setInfraGen(infraGen);
                LookupPersist persist = lookupManagerHolder.getPersist();
                // A new LookupManager is made for each run, from the persisted data and the server
                // list built from the config that now carries this infraGen.
                LookupManager lookupManager = new LookupManager(persist, new ServerAddressFactory(serverConfig).buildServerList());
                LookupContext lookupContext = new LookupContext.LookupContextBuilder()
                        .setAccount(account.host).setPurpose("signup")
                        .setServerVersion(option.getVersion())
                        .setInfraGen(infraGen)
                        .setSpecialMode(serverConfig.specialMode)
                        .build();
                LookupApi.LookupResult result = LookupRepository.getInstance().getFqdn(lookupManager, lookupContext);
                // Lookup counts as successful only with resultCode 1. A null result is delivered
                // as an unknown result (-100).
                if (result == null || result.resultCode != LookupApi.RESULT_SUCCESS) {
                    LOG.warn("lookup data:{}", result);
                    if (result != null) {
                        deliverResult(SignupResult.fromLookupResponse(result.resultCode, result.error));
                    } else {
                        deliverResult(new SignupResult(-100));
                    }
                    return;
                }
                // On success the data is cast to FqdnBean and applied to both the account and this
                // task's session before registration.
                final FqdnBean bean = (FqdnBean) result.data;
                FqdnBean.apply(bean, account, session);
            }
            // Checked after the lookup, so a reset during it skips registration; reset has already
            // reported -1 to the caller.
            if (cancelled) {
                return;
            }
            // Registration gets the account host and passes loginName as both of its last two
            // arguments; its result reaches handleLookupResult through the wrapper's callback.
            Task.FulongTaskWrapper.wrap(new DeviceRegisterTask(session, account.host, account.loginName, account.loginName))
                    .run(result -> handleLookupResult(result));
        }
    }

}
