/*
 * Session builder that turns a connected ServerInfoBean into an ActiveSession, copying identity,
 * server, client and option values from the base builder. PlainSessionBuilderFactory.create passes
 * the factory's settings to the constructor.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerInfoBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlainSessionBuilder extends BaseSessionBuilder {
    private static final Logger LOG = LoggerFactory.getLogger("ST-SessionBuilder");

    public static class PlainSessionBuilderFactory extends BaseSessionBuilder.Builder {

        @Override
        public SessionBuilder create() {
            return new PlainSessionBuilder(this);
        }
    }

    /**
     * Each call makes a new session with a null session key, the current wall-clock start time and
     * the initialized status. Flag and secure come from getBuilderOption.
     */
    @Override
    public BaseSession createSession(@NonNull ServerInfoBean serverInfo) {

        BaseSession.Builder builder;
        builder = new ActiveSession.SessionFactory();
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
                .setFlag(getBuilderOption().flag)
                .setSecure(getBuilderOption().secure)
                .setStatus(BaseSession.SessionStatus.STATUS_SESSION_INITILIZED)
                .build();
    }

    protected PlainSessionBuilder(@NonNull BaseSessionBuilder.Builder builder) {
        super(builder);
    }
}
