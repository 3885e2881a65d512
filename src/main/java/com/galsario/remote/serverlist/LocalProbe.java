/*
 * Runs one local network discovery pass on whichever thread executes it and relays what the
 * discovery helper reports to a single ProbeListener. Call the setters for listener, handler and
 * key before run, because run passes the key and handler to the helper at that moment. The object
 * registers itself as the discovery callback, so results arrive in onResult and state changes in
 * onState. stop asks the same helper to end the pass.
 */
package com.galsario.remote.serverlist;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.discovery.DiscoveryHelperJni;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalProbe implements Runnable, DiscoveryHelperJni.DiscoveryListener {

    private static final Logger LOG = LoggerFactory.getLogger("ST-Probe");
    private static final String TAG = "[LocalProbe]";

    public interface ProbeListener {

        void onServerFound(ServerBean serverBean);

        void onStart();

        void onFinish();

        void onCancel();
    }

    private final DiscoveryHelperJni discovery = new DiscoveryHelperJni();

    private ProbeListener listener;

    private Handler handler;

    private byte[] key;

    @Override
    public void onResult(ServerBean serverBean) {
        // Results without a MAC uid are dropped with a warning rather than forwarded, so a
        // listener only ever receives servers that carry one.
        if (serverBean == null || TextUtils.isEmpty(serverBean.getMacUid())) {
            LOG.warn("Empty serverBean");
        } else {
            if (listener != null) {
                listener.onServerFound(serverBean);
            }
        }
    }

    @Override
    public void onState(DiscoveryHelperJni.DiscoveryState discoveryState) {
        LOG.trace("state:{}", discoveryState);
        // Only start, cancel and finish reach the listener; any other state is just logged.
        switch (discoveryState) {
            case DISC_START: {
                if (listener != null) {
                    listener.onStart();
                }
                break;
            }
            case DISC_CANCEL: {
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            }
            case DISC_FINISH: {
                if (listener != null) {
                    listener.onFinish();
                }
                break;
            }
        }

    }

    public LocalProbe setListener(@Nullable final ProbeListener listener) {
        this.listener = listener;
        return this;
    }

    public LocalProbe setHandler(@Nullable final Handler handler) {
        this.handler = handler;
        return this;
    }

    public void stop() {
        LOG.trace("");
        discovery.stop();
    }

    public LocalProbe setKey(final byte[] key) {
        this.key = key;
        return this;
    }

    @Override
    public void run() {
        LOG.trace("+");
        // A thread that is interrupted before the pass begins skips discovery entirely, so no
        // listener callback fires for that run.
        if (!Thread.currentThread().isInterrupted()) {
            discovery.startDiscovery(10, this.key, this, handler);
        } else {
            LOG.warn("LocalDiscoveryRunnable had interrupted");
        }
        LOG.trace("-");
    }
}
