/*
 * Session builder whose createSession produces a SessionCmpt through CmptSessionBuilder, filled
 * from the base builder's identity, server, client and option values.
 * SessionCmptBuilderFactory.create supplies the settings.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerInfoBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionCmptBuilder extends BaseSessionBuilder {
    private static final Logger LOG = LoggerFactory.getLogger("ST-SessionBuilder");

    public static class SessionCmptBuilderFactory extends BaseSessionBuilder.Builder {
        @Override
        public SessionBuilder create() {
            return new SessionCmptBuilder(this);
        }
    }

    /**
     * Unlike PlainSessionBuilder and StreamSessionBuilder, this makes no setFlag call, so only
     * secure is taken from getBuilderOption. The start time is read at each call.
     */
    @Override
    public BaseSession createSession(@NonNull ServerInfoBean serverInfo) {

        SessionCmpt.CmptSessionBuilder builder = new SessionCmpt.CmptSessionBuilder();
        return builder
                .setSessionKey(null)
                .setId(getId())
                .setMode(getType())
                .setDeviceId(getDeviceId())
                .setSubDeviceId(ServerIdentity.fromBean(getServerBean()).get())
                .setJniClient(getJniClient())
                .setServer(getServerBean())
                .setServerInfo(serverInfo)
                .setStartTime(System.currentTimeMillis())
                .setSessionUnit(getSessionInfo())
                .setSecure(getBuilderOption().secure)
                .setStatus(BaseSession.SessionStatus.STATUS_SESSION_INITILIZED)
                .build();
    }


    protected SessionCmptBuilder(@NonNull BaseSessionBuilder.Builder builder) {
        super(builder);
    }
}
