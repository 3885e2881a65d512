/*
 * Session builder that produces a RemoteSession wired with clipboard sync, audio focus and a
 * context provider. It then fills the shared session fields and the stream options from
 * getBuilderOption and getConnectOption. The constructor is private, so
 * StreamSessionBuilderFactory.create is the only way to get one.
 */
package com.galsario.remote.session.builder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galsario.remote.audio.AudioFocusProvider;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.utils.BitSetUtils;
import com.galsario.utils.clipboard.ClipboardSyncManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamSessionBuilder extends BaseSessionBuilder {
    private static final Logger LOG = LoggerFactory.getLogger("ST-SessionBuilder");

    public static class StreamSessionBuilderFactory extends BaseSessionBuilder.Builder {
        @Override
        public SessionBuilder create() {
            return new StreamSessionBuilder(this);
        }
    }

    @Override
    public BaseSession createSession(@NonNull ServerInfoBean serverInfo) {

        BaseSession.Builder builder = new RemoteSession.Builder()
                .setClipboardManager(new ClipboardSyncManager(getContext()))
                .setContextProvider(new ContextProvider() {
                    // The anonymous provider captures this builder and asks it for the context on
                    // every call, so the session keeps this builder reachable.
                    @Override
                    public Context getContext() {
                        return StreamSessionBuilder.this.getContext();
                    }
                })
                .setAudioFocusProvider(new AudioFocusProvider(getContext()));

        // Both options are read once per createSession call, and their fields are read directly,
        // so a null value throws NullPointerException here.
        final SessionConfig sessionOprion = getBuilderOption();
        final SessionConnectOption connectOption = getConnectOption();
        // Locked follows isAutoRetry. The features are the connect option's aggregate permission
        // string parsed as a hex bit set.
        return builder.setSessionKey(null)
                .setId(getId())
                .setMode(getType())
                .setDeviceId(getDeviceId())
                .setSubDeviceId(ServerIdentity.fromBean(getServerBean()).get())
                .setJniClient(getJniClient())
                .setServer(getServerBean())
                .setServerInfo(serverInfo)
                .setStartTime(System.currentTimeMillis())
                .setSessionUnit(getSessionInfo())
                .setStatus(BaseSession.SessionStatus.STATUS_SESSION_INITILIZED)
                .setLocked(isAutoRetry())
                .setFlag(sessionOprion.flag)
                .setNoAudio(sessionOprion.noAudio)
                .setEnabled(sessionOprion.enabled)
                .setPrivate(sessionOprion.privateSession)
                .setSecure(sessionOprion.secure)
                .setFeatures(BitSetUtils.parseHexBitSet(connectOption.getAggregatePerm()))
                .setRelay(sessionOprion.relayed)
                .setConnectionInfo(getClientCapability())
                .setConnectOption(connectOption)
                .build();
    }


    private StreamSessionBuilder(@NonNull BaseSessionBuilder.Builder builder) {
        super(builder);
    }
}
