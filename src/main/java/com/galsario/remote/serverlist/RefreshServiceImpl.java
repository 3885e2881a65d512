/*
 * Runs one server list refresh at a time, combining up to three sources: local discovery, a cloud
 * list fetch and a probe of given servers. start derives the sources from the ProbeArguments into
 * a RefreshContext and launches a task for each one. Each task listener removes its source when it
 * finishes or cancels, and the listener that empties the set sends the single final result
 * (success, cancel or error) to the ProbeCallback. Only the cloud path records an error, yet
 * whichever source finishes last reports it. cancel stops every live task and drops its reference.
 */
package com.galsario.remote.serverlist;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongScheduleServerJson;
import com.galsario.fulong.json.FulongServersJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.ServersTask;
import com.galsario.remote.OobeInstruction;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.Resource;
import com.galsario.remote.bean.ItemPage;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.bean.ServerBeanMapper;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.utils.ServerJsonConverter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshServiceImpl implements ServerProbe {
    private final Logger log = LoggerFactory.getLogger("ST-Refresh");
    private final String tag = "RefreshService";

    /**
     * Used in start to decide whether a new request replaces one in progress; only a comparison
     * result of 1 does.
     */
    private final ProbeArguments.ProbeArgumentsComparator requestComparator = new ProbeArguments.ProbeArgumentsComparator();

    private final Context context;
    private final AppPreferences2 preferences;
    /**
     * A single instance is shared by every request. The cloud success path overwrites its
     * instruction and link, and each later result carries them.
     */
    private final OobeInstruction oobeState;
    /**
     * These are live task handles, set by start and cleared only by cancel after the task is
     * stopped.
     */
    private LocalProbe localProbe;
    private ProbeTask probeTask;
    private ServerListLoader cloudTask;
    private FeatureViewModel featureTask;

    /**
     * Holds the arguments of the latest started run; start compares new requests against it and
     * getArguments returns it.
     */
    private ProbeArguments request;
    /**
     * Holds the context of the latest run. It is null before the first start, and the run counts
     * as idle once its style set is empty.
     */
    private RefreshContext status;

    public RefreshServiceImpl(@NonNull Context context) {
        this.context = context;
        this.preferences = ((RemoteApp) context.getApplicationContext()).getAppPrefs();
        this.oobeState = new OobeInstruction();
    }

    /**
     * Tracks the progress of one run: the sources still outstanding and the last recorded error.
     * The run is finished when styleSet becomes empty.
     */
    private static class RefreshContext {
        /**
         * Set from elapsedRealtime at creation and sent in every result of the run.
         */
        private final long timestamp;
        private final Set<ProbeSource> styleSet;
        /**
         * Zero means no error. hasError tests only this code, so a message stored with code 0 is
         * never reported.
         */
        private int errorCode = 0;
        private String errorMessage;

        private RefreshContext(long timestamp) {
            this.timestamp = timestamp;
            this.styleSet = EnumSet.noneOf(ProbeSource.class);
        }

        @NonNull
        public static RefreshContext create(@NonNull ProbeArguments arg) {
            // Example: probeEnabled true, fromCache true with mode null, and two servers gives
            // {DISCOVERY, PROBE}. CLOUD needs fromCache, fulongContext and mode all set.
            final RefreshContext context = new RefreshContext(SystemClock.elapsedRealtime());

            if (arg.probeEnabled) {
                context.addStyle(ProbeSource.DISCOVERY);
            }
            if (arg.fromCache && arg.fulongContext != null && arg.mode != null) {
                context.addStyle(ProbeSource.CLOUD);
            }
            if (arg.servers != null && arg.servers.size() > 0) {
                context.addStyle(ProbeSource.PROBE);
            }

            return context;
        }

        private RefreshContext addStyle(@NonNull ProbeSource style) {
            styleSet.add(style);
            return this;
        }

        public RefreshContext setError(int code, @Nullable String message) {
            this.errorCode = code;
            this.errorMessage = message;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean hasStyle(@NonNull ProbeSource style) {
            return styleSet.contains(style);
        }

        public boolean hasError() {
            return errorCode != 0;
        }

        public boolean hasPendingStyles() {
            return styleSet.size() > 0;
        }

        /**
         * Returns the live field rather than a copy, so a caller's changes affect this context.
         */
        public Set<ProbeSource> removeStyle(@NonNull ProbeSource style) {
            styleSet.remove(style);
            return styleSet;
        }

        @Override
        public String toString() {
            return "ProbeContext{"
                    + "timestamp=" + timestamp
                    + ", styleSet=" + styleSet
                    + ", error=" + errorCode
                    + '}';
        }
    }

    @Override
    public synchronized void cancel() {
        log.trace("");
        // When the current context has no pending sources nothing is stopped, and the task fields
        // are left as they are.
        if (status == null || !status.hasPendingStyles()) {
            log.trace("{} doCancel, skip due to already in idle", tag);
            return;
        }

        // Each task is stopped before its field is cleared. The context is kept, and its styles
        // are removed only by the task listeners and handleSrsList.
        if (localProbe != null) {
            localProbe.stop();
            localProbe = null;
        }
        if (probeTask != null) {
            probeTask.stop();
            probeTask = null;
        }

        if (cloudTask != null) {
            cloudTask.release();
            cloudTask = null;
        }

        // The feature fetch is stopped here too, although it has no style and never delays the
        // final result.
        if (featureTask != null) {
            featureTask.stop();
            featureTask = null;
        }
    }

    @Override
    public synchronized void start(@NonNull final ProbeArguments request, @Nullable ProbeCallback callback, @Nullable Handler handler) {
        log.trace("");
        // A run is in progress while its context has pending sources. It is kept unless the
        // comparator returns 1 for the new request against the current one; any other result drops
        // the new request without a callback.
        if (status != null && status.hasPendingStyles()) {
            log.trace("{} doRefresh already in progress", tag);
            if (requestComparator.compare(request, this.request) != 1) {
                // in progress at the moment, now new request coming
                return;
            } else {
                // the coming request is new to current request, must cancel the on-going request
                cancel();
            }
        }

        // These are replaced before any task starts. Listeners capture their own context in
        // current, so late callbacks from an older run cannot change the new one.
        this.request = request;
        this.status = RefreshContext.create(request);
        final RefreshContext current = this.status;
        if (callback != null) {
            // A loading result is sent first for every run, including a run with no sources.
            callback.onResult(Resource.loading(ProbeResult.success(status.getTimestamp(), request)));
        }

        // When no source applies, success is sent at once with the shared instruction. The empty
        // context then counts as idle, so the next start is not blocked.
        if (!status.hasPendingStyles()) {
            if (callback != null) {
                callback.onResult(Resource.success(ProbeResult.withInstruction(status.getTimestamp(), request, oobeState)));
            }
            return;
        }
        log.trace("status:{}", status);

        if (status.hasStyle(ProbeSource.DISCOVERY)) {
            if (callback != null) {
                callback.onSourceChanged(ProbeSource.DISCOVERY);
            }
            // Found servers are forwarded one at a time. onFinish and onCancel both remove
            // DISCOVERY, and whichever listener empties the set sends the final result.
            localProbe = new LocalProbe()
                    .setKey(request.key)
                    .setHandler(handler)
                    .setListener(new LocalProbe.ProbeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onServerFound(ServerBean server) {
                            if (callback != null) {
                                callback.onServerAdded(ServerBeanMapper.toServerInfo(server));
                            }
                        }

                        @Override
                        public void onCancel() {
                            current.removeStyle(ProbeSource.DISCOVERY);
                            log.trace("status:{}", current);

                            if (!current.hasPendingStyles() && callback != null) {
                                callback.onResult(Resource.cancel(ProbeResult.withInstruction(current.getTimestamp(), request, oobeState)));
                            }
                        }

                        @Override
                        public void onFinish() {
                            current.removeStyle(ProbeSource.DISCOVERY);
                            log.trace("status:{}", current);

                            if (!current.hasPendingStyles() && callback != null) {
                                // An error recorded by the cloud path is reported here when
                                // discovery is the last source to finish.
                                if (current.hasError()) {
                                    callback.onResult(Resource.error(current.errorMessage, ProbeResult.withError(current.getTimestamp(), request, current.errorCode)));
                                } else {
                                    callback.onResult(Resource.success(ProbeResult.withInstruction(current.getTimestamp(), request, oobeState)));
                                }
                            }
                        }
                    });
            localProbe.run();
        }

        // The feature fetch runs beside the sources but adds no style, so the final result does
        // not wait for it.
        if (request.skipAuth) {
            featureTask = FeatureViewModel.getInstance();
            featureTask.fetchFeatures(request.fulongContext);
        }

        if (status.hasStyle(ProbeSource.CLOUD)) {
            if (callback != null) {
                callback.onSourceChanged(ProbeSource.CLOUD);
            }
            // The policy check selects level TWO or ONE for the shared server list.
            boolean isV2Enabled = PolicyManager.getInstance().verifyPolicy(73);
            // The favorites are fetched with the list; they reach the screen through onError.
            cloudTask = new ServerListLoader()
                    .setFulongContext(request.fulongContext)
                    .setCategory(3)
                    .setShareMode(isV2Enabled ? ServersTask.ServersLevel.TWO : ServersTask.ServersLevel.ONE)
                    .setSimpleMode(request.mode)
                    .setConnectTimeout(preferences.getServerTimeout())
                    .setReadTimeout(preferences.getServerTimeout())
                    .setEnableFavorite(true);
            cloudTask.execute();

            // The callback is set after execute and before start, so every result of start reaches
            // handleSrsList.
            cloudTask
                    .setResultListener((task, serverPreferenceData, resultCode, isFinished) ->
                            handleSrsList(callback, request, current, task, serverPreferenceData, resultCode, isFinished));
            cloudTask.start();
        }

        if (status.hasStyle(ProbeSource.PROBE)) {
            if (callback != null) {
                callback.onSourceChanged(ProbeSource.PROBE);
            }
            // The probe reports lost servers rather than found ones, and it settles the PROBE
            // style the same way discovery does.
            probeTask = new ProbeTask().setKey(request.key)
                    .setServers(request.servers)
                    .setHandler(handler)
                    .setListener(new ProbeTask.ProbeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onServerLost(ServerBean server) {
                            if (callback != null) {
                                callback.onServerRemoved(ServerBeanMapper.toServerInfo(server));
                            }
                        }

                        @Override
                        public void onFinish() {
                            current.removeStyle(ProbeSource.PROBE);
                            log.trace("status:{}", current);

                            if (!current.hasPendingStyles() && callback != null) {
                                if (current.hasError()) {
                                    callback.onResult(Resource.error(current.errorMessage, ProbeResult.withError(current.getTimestamp(), request, current.errorCode)));
                                } else {
                                    callback.onResult(Resource.success(ProbeResult.withInstruction(current.getTimestamp(), request, oobeState)));
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            current.removeStyle(ProbeSource.PROBE);
                            log.trace("status:{}", current);

                            if (!current.hasPendingStyles() && callback != null) {
                                callback.onResult(Resource.cancel(ProbeResult.withInstruction(current.getTimestamp(), request, oobeState)));
                            }
                        }
                    });
            probeTask.run();
        }

    }

    /**
     * Handles each report from the cloud task and ignores reports whose isFinished is false. State
     * 2 means success, 1 means cancel, and any other value is an error. Each branch removes CLOUD
     * and sends the final result only if no other source is still pending.
     */
    private void handleSrsList(@Nullable final ProbeCallback callback,
                               @NonNull final ProbeArguments currentRequest,
                               @NonNull final RefreshContext status,
                               FulongTask task,
                               ServerPreferenceData serverPreferenceData,
                               int state,
                               boolean isFinished) {
        log.trace("fulong:srs_list, isFinished:{}. resultCode:{}",
                isFinished, state);
        if (isFinished) {
            if (2 == state) {
                final ServersTask serversTask = (ServersTask) task;
                final FulongServersJson servers = serversTask.getServers();

                // Account servers are converted with false and shared servers with true, then
                // joined with account servers first. A null list from the converter is skipped.
                final List<ServerBean2> accountBeans = ServerJsonConverter.toServerBeanList(servers.getServers(), false);
                final List<ServerBean2> sharedBeans = ServerJsonConverter.toServerBeanList(servers.getSharedServers(), true);
                final ItemPage itemPage = ServerJsonConverter.buildTagSummary(servers.getServers(), servers.getSharedServers(), servers.getTags());
                final List<FulongScheduleServerJson> schedules = servers.getSchedules();

                final List<ServerBean2> serverList = new ArrayList<>();
                if (accountBeans != null) {
                    serverList.addAll(accountBeans);
                }
                if (sharedBeans != null) {
                    serverList.addAll(sharedBeans);
                }
                // Each server's online flag is taken from isReachable before the list reaches the
                // callback.
                for (ServerBean2 serverBean : serverList) {
                    serverBean.setOnline(serverBean.isReachable());
                }

                final OobeInstruction api2OobeInstruction = OobeInstruction.OobeInstructionMapper.fromOobe(servers.getOobe());
                // Updates the shared oobeState in place. When the response has no instruction,
                // both values become null, which clears any earlier ones.
                oobeState.setInstruction(api2OobeInstruction == null ? null : api2OobeInstruction.getInstruction())
                        .setLink(api2OobeInstruction == null ? null : api2OobeInstruction.getLink());

                if (callback != null) {
                    // The list is delivered before CLOUD is removed, so it always comes before the
                    // final result of this run.
                    callback.onServersLoaded(serverList, schedules, itemPage);
                    callback.onError(serverPreferenceData);
                }

                status.removeStyle(ProbeSource.CLOUD);
                log.trace("fulong:srs_list, status:{}", status);
                if (!status.hasPendingStyles() && callback != null) {
                    callback.onResult(Resource.success(ProbeResult.withInstruction(status.getTimestamp(), currentRequest, oobeState)));
                }
            } else if (1 == state) {
                status.removeStyle(ProbeSource.CLOUD);
                log.trace("fulong:srs_list, status:{}", status);

                if (!status.hasPendingStyles() && callback != null) {
                    callback.onResult(Resource.cancel(ProbeResult.withInstruction(status.getTimestamp(), currentRequest, oobeState)));
                }
            } else {
                // The error goes to the FulongCommandQueue singleton with the task's own result
                // code, while the context stores the code mapped from state. The message is the
                // session summary, or empty when there is no session.
                String errorMessage = "";
                ApiResult api = task.getSession();
                FulongCommandQueue Cmd = FulongCommandQueue.getInstance();
                if (api != null)
                    errorMessage = api.getSummary();
                Cmd.setErrorMessage(errorMessage);
                Cmd.setState(task.getResultCode());
                status.setError(FulongResultMapper.mapResult(state), api != null ? api.getSummary() : "");

                if (callback != null) {
                    // On error an empty list with null schedules and a null tag page is delivered,
                    // before any final result.
                    callback.onServersLoaded(new ArrayList<>(), null, null);
                }
                status.removeStyle(ProbeSource.CLOUD);
                log.trace("fulong:srs_list, status:{}", status);

                if (!status.hasPendingStyles() && callback != null) {
                    callback.onResult(Resource.error(status.errorMessage, ProbeResult.withError(status.getTimestamp(), currentRequest, status.errorCode)));
                }
            }
        }
    }

    @Override
    public ProbeArguments getArguments() {
        // Returns null until the first call to start.
        return request;
    }
}
