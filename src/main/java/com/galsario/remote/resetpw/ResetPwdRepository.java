/*
 * Runs one password reset on a named background thread and reports it through a callback.
 * resetPassword stores the callback and submits run. run resolves the account's service by lookup
 * when asked, applies the FqdnBean it gets to the account and config, and then runs the reset
 * request task. Both run and cancel report through deliver, which clears the callback so that only
 * the first result reaches it. A callback that is not null also marks a reset in progress and
 * blocks new ones.
 */
package com.galsario.remote.resetpw;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ResetPasswordRequest;
import com.galsario.fulong.task.ApiCallTask;
import com.galsario.remote.AccountItem;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.Task;
import com.galsario.remote.TaskResult;
import com.galsario.remote.login.SignupResult;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.lookup.LookupApi;
import com.galsario.remote.lookup.LookupContext;
import com.galsario.remote.lookup.LookupManager;
import com.galsario.remote.lookup.LookupRepository;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.lookup.ServerAddressFactory;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a password reset for an account, as sign-up does its registration: a global lookup finds
 * the account's service when the input asks for it, then the reset request goes there. One reset
 * at a time; the callback hears one result, -1 after cancel.
 */
public class ResetPwdRepository {
    private static final Logger LOG = LoggerFactory.getLogger("ST-ResetPwd");

    public interface ResetCallback {
        void onResetResult(ResetPwdResult result);
    }

    private final SessionSupplier session;
    private final LookupSettings lookup;
    /**
     * Not null while a reset is in progress; deliver clears it, which lets the next resetPassword
     * start.
     */
    private volatile ResetCallback callback;
    private volatile boolean cancelled;
    private volatile Task task;
    private Future future;

    public ResetPwdRepository(SessionSupplier session, LookupSettings lookup) {
        this.session = session;
        this.lookup = lookup;
    }

    public void resetPassword(ResetPwdInput input, ResetCallback callback) {
        // A second call made before a result arrives is ignored, and its callback hears nothing.
        if (this.callback != null) {
            LOG.warn("reset already started");
            return;
        }
        this.cancelled = false;
        this.callback = callback;
        this.future = ThreadUtils.submitNamed(() -> run(input), "ResetPwd");
    }

    public void cancel() {
        if (callback == null) {
            return;
        }
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
        if (task != null) {
            task.cancel();
        }
        // The -1 result passes deliver even though cancelled is now set, so a cancelled reset
        // still reports -1 unless another result was delivered first.
        deliver(new ResetPwdResult(-1));
    }

    private synchronized void deliver(ResetPwdResult result) {
        ResetCallback target = callback;
        // Once the reset is cancelled, only the -1 result is passed on, and a late lookup or task
        // result is dropped. The method is synchronized so that two results cannot both find the
        // callback still set.
        if (target != null && (result.resultCode == -1 || !cancelled)) {
            callback = null;
            target.onResetResult(result);
        }
    }

    private void run(ResetPwdInput input) {
        final FulongConfig config = session.get().toBuilder().build();
        final AccountItem account = input.getAccount();
        final ResetPwdInfo info = input.getInfo();
        if (info != null && info.globalLookup) {
            int infraGen = lookup.getErrorCode(account.host);
            ServerAddressFactory.ServerConfig serverConfig = lookup.getRequestBuilder();
            serverConfig.setInfraGen(infraGen);
            LookupManager manager = new LookupManager(lookup.getPersist(), new ServerAddressFactory(serverConfig).buildServerList());
            LookupContext context = new LookupContext.LookupContextBuilder()
                    .setAccount(account.host).setPurpose("resetpw")
                    .setServerVersion(info.version)
                    .setInfraGen(infraGen)
                    .setSpecialMode(serverConfig.specialMode)
                    .build();
            LookupApi.LookupResult result = LookupRepository.getInstance().getFqdn(manager, context);
            if (result == null || result.resultCode != LookupApi.RESULT_SUCCESS) {
                LOG.warn("lookup data:{}", result);
                // A missing lookup result is reported as code -100 with no error; otherwise the
                // lookup's code and error are turned into a sign-up result.
                deliver(ResetPwdResult.of(SignupResult.fromLookupResponse(result == null ? -100 : result.resultCode,
                        result == null ? null : result.error)));
                return;
            }
            FqdnBean.apply((FqdnBean) result.data, account, config);
        }
        // Checked after the lookup, so a cancel during the lookup does not start the reset
        // request.
        if (cancelled) {
            return;
        }
        task = Task.FulongTaskWrapper.wrap(new ApiCallTask(config, new ResetPasswordRequest(config, account.host)));
        // Success gives code 0; any other status is mapped as a sign-up reply would be.
        task.run(result -> deliver(result.status == TaskResult.Status.SUCCESS ? new ResetPwdResult(0)
                : ResetPwdResult.of(SignupResult.fromSignupResponse(result))));
    }
}
