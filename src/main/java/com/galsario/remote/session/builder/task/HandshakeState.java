/*
 * Probes a list of candidate servers, picks one and makes it the target's server. update prepares
 * each candidate: work-type-2 entries get an address check, the others a probe key. It runs
 * handshakeFiltered over the list, lets ServerSelector2 choose among the servers that answered,
 * and maps that choice back to the matching entry of the original list. begin stops the handshaker
 * while a pass runs and reset releases it. Failures reach the target as proxy-auth or handshake
 * errors, and onError picks the online or offline handshake code by whether any candidate is
 * marked online.
 */
package com.galsario.remote.session.builder.task;

import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_CONNECT_BUILDER_CANCEL;
import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_HANDSHAKE_OFFLINE_FAILED;
import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_HANDSHAKE_ONLINE_FAILED;
import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_NONE;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.discovery.DiscoveryResult;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.builder.Handshaker;
import com.galsario.remote.session.builder.HandshakerImpl;
import com.galsario.remote.session.builder.ServerSelector2;
import com.galsario.remote.session.builder.SessionBuilder.ConnectError;
import com.galsario.remote.utils.ConnectKeys;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import validation.IpAddressValidator;

public class HandshakeState extends ConnectionStateTracker {
    private final Logger logger = LoggerFactory.getLogger("ST-SessionBuilder");
    /**
     * Built once from the strategy; setStrategy later changes its flags on the same instance.
     */
    private final Handshaker               handshaker;
    /**
     * Same list that update hands to the target; its entries are changed in place (probe keys,
     * flags, online state).
     */
    private final List<ServerBean>         servers;
    private final ServerSelector2          selector;
    /**
     * Passed to handshakeFiltered as its timeout; no unit is stated in this code.
     */
    public static final int HANDSHAKE_TIMEOUT = 15;


    /**
     * Moves per-session data from the target's previous server into the selected candidate; only
     * these seven fields are copied, and the candidate's endpoint and flags are kept.
     */
    private static void copyServerInfo(@NonNull ServerBean target, @NonNull ServerBean source) {
        target.setPayload(source.getPayload());
        target.setResolutionName(source.getResolutionName());
        target.setMacOsAcct(source.getMacOsAcct());
        target.setMacOsPwd(source.getOsPassword());
        target.setMacOsNewPwd(source.getMacOsNewPwd());
        target.setMacOsDomain(source.getMacOsDomain());
        target.setMacPersonalCode(source.getMacPersonalCode());
    }

    public HandshakeState(ConnectionStateListener listener,
                          @NonNull List<ServerBean> serverBeans,
                          int strategy,
                          ServerSelector2 serverSelector) {
        super(listener);
        servers = serverBeans;
        handshaker = new HandshakerImpl(strategy);
        selector = serverSelector;
        logger.info("[HANDSHAKE] Strategy:{}", strategy);
    }

    /**
     * Cancel hook: it stops the handshaker only while a pass is running; update also calls it
     * after an interruption.
     */
    @Override
    public void begin() {
        logger.trace("+, isIdle:{}", isIdle());
        if (!isIdle()) {
            handshaker.stop();
        }
        logger.trace("-");
    }

    /**
     * Cancel and ERROR_NONE are not tracked. Otherwise one online candidate is enough to choose
     * the online code; e.g. one online server among three gives ERROR_HANDSHAKE_ONLINE_FAILED. A
     * non-empty probe message becomes the tag.
     */
    @Override
    protected void onError(@NonNull SessionOptions builder, @NonNull ConnectError error) {
        logger.trace("");

        if (error != null && ConnectError.ERROR_CONNECT_BUILDER_CANCEL != error && ERROR_NONE != error) {
            boolean online = false;
            if (servers != null) {
                for (ServerBean server : servers) {
                    if (server.isMacOnline()) {
                        online = true;
                        break;
                    }
                }
            }
            ConnectError handshakeError = online ? ERROR_HANDSHAKE_ONLINE_FAILED : ERROR_HANDSHAKE_OFFLINE_FAILED;
            builder.setCallback(false, handshakeError);

            DiscoveryResult.ProbeError lastError = handshaker.getLastError();
            if (lastError != null) {
                try {
                    String detail = lastError.getMessage();
                    if (!TextUtils.isEmpty(detail)) {
                        builder.setTag(detail);
                    }
                } catch (IllegalArgumentException ex) {
                    logger.warn("ConnStateHandShake IllegalArgumentException ex:\n", ex);
                }
            }
            else {
                logger.warn ( "ConnStateHandShake tracking exception: can't get relay probe error" );
            }

            try {
                TrackingReporter.reportEvent(TrackingEntries.createConnectionEntry(builder));
            } catch (NullPointerException ex) {
                logger.warn("ConnStateHandShake doErrorTracking tracking exception: can't get tracking code from {}", error);
            }
        } else {
            logger.trace("ConnStateHandShake skip tracking, no match error type:{}", error);
        }
    }

    @Override
    public void update(ConnectTarget task) {
        logger.trace("");

        start(task);
        for (ServerBean me:servers) {
            // Work-type-2 entries get only the address check. The others get a probe key built
            // from the server and the session uuid, and the key is left unchanged when the builder
            // returns null.
            if (me.getMacWorkType() == 2){
                if (!TextUtils.isEmpty(me.getMacAddr())) {
                    IpAddressValidator.validate(me.getMacAddr());
                }
            }
            else {
                ConnectKeys.ProbeKeys.ProbeKey probeKey=(ConnectKeys.ProbeKeys.ProbeKeyBuilder.fromServerBean(me, task.getSessionSettings().get().getUuid()).build());
                if (probeKey!=null) {
                    me.setMacProbeKey(probeKey.get());
                }
            }
        }
        logger.info("+ <Count:{}>", servers.size());
        for (ServerBean server2:servers) {
            logger.info("[ [{}][{}] : {} ]", server2.getMacIP(), server2.getMacAddr(),server2.getMacPort());
        }
        List<ServerBean> serverList=null;
        boolean hsInterrupted=false;

        // An interrupt that is already pending skips the handshake entirely.
        if (!Thread.currentThread().isInterrupted()) {
            try {
                task.setServerList(servers);
                serverList = handshaker.handshakeFiltered(servers, HANDSHAKE_TIMEOUT, 3);
            } catch (InterruptedException e) {
                logger.error("Handshake exception:\n", e);
                Thread.currentThread().interrupt();
                hsInterrupted=true;
            }
        }
        else {
            hsInterrupted=true;
        }
        // Interruption reports ERROR_CONNECT_BUILDER_CANCEL, which onError leaves out of tracking,
        // and calls begin to stop the handshaker. With no list, the failure path below then
        // reports a second error.
        if (hsInterrupted) {
            task.reportError(ERROR_CONNECT_BUILDER_CANCEL, null);
            begin();
            serverList=null;
        }

        ServerBean selected = null;
        
        if (serverList != null) {
            
            for (ServerBean server : serverList) {
                logger.info ( "[ [{}][{}] : {} ] - OK", server.getMacIP(), server.getMacAddr(),server.getMacPort());
            }

            // The selected server is matched back by uid, IP, port and address, so the entry from
            // servers, which holds the probe key, becomes the target's server. A pinned entry
            // keeps its own force-auth flag.
            ServerBean better = selector.select(serverList);
            if (better != null) {
                for (ServerBean me : servers) {
                    boolean found = me.isSameUid(better) && me.isSameIp(better) && me.isSamePort(better) && me.isSameMacAddr(better);
                    if (found){
                        if(!me.isPinned()) {
                            me.setMacForceAuth(better.getMacForceAuth());
                        }
                        me.setMacWorkType(better.getMacWorkType());
                        me.setMacOnline(true);
                        selected = me;
                        break;
                    }
                    else if ( !me.isSameUid(better)) {
                        logger.warn ( "Handshake streamer uid mismatch, target:({})({}) vs ack:({})({})",me.getMacUid(), me.getMacName(), better.getMacUid(),better.getMacName());
                    }
                    else {
                        logger.debug ( "Traverse the handshake candidate list, skip [{}][{}] : {}", me.getMacIP(), me.getMacAddr(),me.getMacPort());
                    }
                }
            }
        }
        
        logger.info("<Count:{}> <Size:{}>", servers.size(), (serverList != null ? serverList.size() : 0));
        logger.debug("- ret:{}", (selected == null) ? selected : selected.describe());

        if (selected != null) {
            // Session data from the earlier server is copied over before the swap so it is not
            // lost.
            ServerBean existing = task.getServer();
            if (existing != null) {
                copyServerInfo(selected, existing);
            }
            task.setServer(selected);
            stop(task, true);
        } else {
            DiscoveryResult.ProbeError lastError = handshaker.getLastError();
            // A socket proxy auth failure during probing is reported as ERROR_AUTH_PROXY; any
            // other failure as ERROR_HANDSHAKE_FAILED.
            if (lastError != null && DiscoveryResult.ProbeErrorCode.ERROR_SOCKET_PROXY_AUTH_FAILED == lastError.getErrorCode()) {
                logger.warn("proxy auth failed");
                task.reportError(ConnectError.ERROR_AUTH_PROXY, null);
            }
            else {
                logger.warn("handshake failed");
                task.reportError(ConnectError.ERROR_HANDSHAKE_FAILED, null);
            }
            stop(task, false);
        }
    }

    @Override
    public void reset() {
        logger.trace("");
        super.reset();
        try {
            // The cast holds because the constructor always creates a HandshakerImpl; any
            // Throwable from finalize is logged, not thrown.
            HandshakerImpl hs = (HandshakerImpl) handshaker;
            hs.finalize();
        } catch (Throwable ex) {
            logger.warn("finalizee exception:\n", ex);
        }
    }

    @Override
    public String getName() {
        return "ConnStateHandshake";
    }

    @Override
    protected void onTracked(@NonNull SessionOptions builder, @NonNull ServerBean server) {
        logger.trace("");
        
        builder.addTxStats(getDuration(), getStartTime(), getEndTime());
        builder.setFrames(2);
        if (isConnected() != false) {
            // The work type is recorded as mode only when the step ended connected.
            builder.setMode(server.getMacWorkType());
        }
    }

    /**
     * Changes the live handshaker's flags; it affects handshakes started after the call.
     */
    public void setStrategy(int strategy) {
        handshaker.setFlags(strategy);
    }
}
