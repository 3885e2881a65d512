/*
 * Checks a connect target before connecting and seeds tracking data from its server. update
 * applies the device bubble policy to the connect option. It fails with
 * ERROR_CONNECT_BUILDER_EXCEPTION when the target has no server or session settings, or with
 * ERROR_FEAT_MAX_CONCURRENT when its priority is 4 or more; otherwise it succeeds. onTracked
 * resets the SessionOptions and fills them from the server, and onError reports failures other
 * than cancel and ERROR_NONE.
 */
package com.galsario.remote.session.builder.task;

import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_CONNECT_BUILDER_EXCEPTION;
import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_NONE;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.policy.BubblePolicy;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.builder.SessionBuilder.ConnectError;
import com.galsario.remote.utils.HostUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitState extends ConnectionStateTracker {
    private final Logger        logger = LoggerFactory.getLogger("ST-SessionBuilder");

    public InitState(ConnectionStateListener listener) {
        super(listener);
    }


    @Override
    public void begin() {
        logger.trace("+, isIdle:{}", isIdle());
        logger.trace("-");
    }

    @Override
    protected void onError(@NonNull SessionOptions builder, @NonNull ConnectError error) {
        logger.trace("");
        if (error != null && ConnectError.ERROR_CONNECT_BUILDER_CANCEL != error && ERROR_NONE != error) {
            builder.setCallback(false, error);
            try {
                TrackingReporter.reportEvent(TrackingEntries.createConnectionEntry(builder));
            } catch (NullPointerException ex) {
                logger.warn("ConnStateInit doErrorTracking tracking exception: can't get tracking code from {}", error);
            }
        }
        else {
            logger.trace("ConnStateInit skip tracking, no match error type:{}", error);
        }

    }

    @Override
    public void update(ConnectTarget task) {
        logger.trace("");
        start(task);
        boolean succeeded = false;
        ConnectError reason=ERROR_CONNECT_BUILDER_EXCEPTION;

        // Only an explicit showRemoteBubble value overrides the hide flag; e.g. false gives
        // setHideBubble(true), and a missing policy or null value leaves the option unchanged.
        DevicePolicy devicePolicy = PolicyManager.getInstance().getPolicy();
        BubblePolicy bubblePolicy = (null != devicePolicy) ? devicePolicy.getBubblePolicy() : null;
        if (bubblePolicy != null && null != bubblePolicy.showRemoteBubble) {
            task.getConnectOption().setHideBubble(!bubblePolicy.showRemoteBubble);
        }
        // The checks run in order and the first one that fails decides the reason; priority is
        // looked at only when server and settings exist.
        if (task.getServer() == null) {
            logger.warn("ConnStateInit fatal error, no peer to connect");
        }
        else if (task.getSessionSettings() == null) {
            logger.warn("ConnStateInit fatal error, empty fulong context");
        }
        else if (task.getPriority() < 4){
            succeeded = true;

            }
        else {
                logger.warn("ConnStateInit fatal error, reach max concurrent");
                reason = ConnectError.ERROR_FEAT_MAX_CONCURRENT;
        }

        if ( succeeded ){
            stop ( task,true );
        }
        else {
            task.reportError ( reason,null );
            stop ( task,false );
        }
    }

    @Override
    public String getName() {
        return "ConnStateInit";
    }

    @Override
    protected void onTracked(@NonNull SessionOptions builder, @NonNull ServerBean server) {
        logger.trace("");
        // The options are reset first, so any field skipped below keeps its reset value rather
        // than one from an earlier connection.
        builder.onReset();
        final String token = server.getMacUid();
        if (token != null) {
            builder.setToken(token);
        }
        
        builder.setQualityLevel(server.getConnectionMode());
        
        final int tp = server.getMacServerType();
        // 65535 is skipped as a server type, which leaves the session type at its reset value.
        if (65535 != tp) {
            builder.setSessionType(tp);
        }
        final String host = server.getHostName();
        if (host != null) {
            builder.setHost(host);
        }
        
        // Work-type-2 servers with an address get the normalized address as passphrase;
        // CommandAuthState.onTracked also sets the passphrase from its updated endpoint.
        if (server.getMacWorkType() == 2 && !TextUtils.isEmpty(server.getMacAddr())) {
            builder.setPassphrase(HostUtils.normalizeHost(server.getMacAddr()));
        }
        builder.setFrames(0);
    }
}
