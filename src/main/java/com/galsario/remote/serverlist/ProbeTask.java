/*
 * Set the key, servers, handler and listener through the chained setters before run. run converts
 * the servers and starts one probe, whose state and result callbacks come back to this object and
 * are passed on to the listener. stop ends the probe through the same helper.
 */
package com.galsario.remote.serverlist;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.bean.ServerBeanMapper;
import com.galsario.remote.discovery.DiscoveryResult;
import com.galsario.remote.discovery.ProbeHelperJni;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable that probes the given computers once with the probe key and reports each one that
 * answers, named by its uid, to the listener's one per-server callback (RefreshServiceImpl hands it
 * on to the list, which merges it as reachable). Like LocalProbe, every callback checks the
 * listener for null.
 */
public class ProbeTask implements Runnable, ProbeHelperJni.ProbeListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Probe");
    private static final int TIMEOUT_SECONDS = 10;

    public interface ProbeListener {
        void onStart();

        void onServerLost(ServerBean server);

        void onFinish();

        void onCancel();
    }

    /**
     * One helper per task, so stop reaches only the probe this task started.
     */
    private final ProbeHelperJni probe = new ProbeHelperJni();
    private ProbeListener listener;
    /**
     * Handed to the helper along with the callbacks; may be null.
     */
    private Handler handler;
    private byte[] key;
    private List<ServerBean2> servers;

    public ProbeTask setKey(byte[] key) {
        this.key = key;
        return this;
    }

    public ProbeTask setServers(@Nullable List<ServerBean2> servers) {
        this.servers = servers;
        return this;
    }

    public ProbeTask setHandler(@Nullable Handler handler) {
        this.handler = handler;
        return this;
    }

    public ProbeTask setListener(@Nullable ProbeListener listener) {
        this.listener = listener;
        return this;
    }

    public void stop() {
        LOG.trace("");
        probe.stop();
    }

    @Override
    public void run() {
        final List<ServerBean> beans = new ArrayList<>();
        if (servers != null) {
            for (ServerBean2 server : servers) {
                // Each server gets the same probe key; a null server list probes an empty array.
                beans.add(ServerBeanMapper.toServerBean(server).setMacProbeKey(key));
            }
        }
        // When startProbe returns false, the listener is told onCancel; with no listener, nothing
        // is logged either.
        if (!probe.startProbe(beans.toArray(new ServerBean[0]), 1, TIMEOUT_SECONDS, this, handler) && listener != null) {
            LOG.warn("probe did not start");
            listener.onCancel();
        }
    }

    @Override
    public void onResult(ServerBean bean) {
        LOG.trace("answered:{}", bean);
        // Answers with an empty or null uid are dropped.
        if (listener != null && !TextUtils.isEmpty(bean.getMacUid())) {
            listener.onServerLost(bean);
        }
    }

    @Override
    public void onError(ServerBean bean, DiscoveryResult.ProbeError error) {
        // A failed computer is only logged; the listener is not told.
        LOG.trace("lost:{}, error:{}", bean, error);
    }

    @Override
    public void onState(@NonNull ProbeHelperJni.ProbeState state) {
        if (listener == null) {
            return;
        }
        // States other than start, finish and cancel are ignored.
        switch (state) {
            case PROBE_START:
                listener.onStart();
                break;
            case PROBE_FINISH:
                listener.onFinish();
                break;
            case PROBE_CANCEL:
                listener.onCancel();
                break;
        }
    }
}
