/*
 * Builds the session object for a connection. The factory creates this builder and setFileClient
 * supplies the file client. createSession then copies the builder's state, plus the given server
 * info, into a new FileTransferSession in its initialized status.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.filemanager.FileClient;
import com.galsario.remote.utils.BitSetUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionBuilderImpl extends BaseSessionBuilder {

    public static class Factory extends Builder {
        @Override
        public SessionBuilder create() {
            return new SessionBuilderImpl(this);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("ST-SessionBuilder");

    /**
     * Null until setFileClient is called; createSession passes whatever is set at that moment.
     */
    private FileClient.Client fileClient;

    protected SessionBuilderImpl(@NonNull Builder builder) {
        super(builder);
    }

    public SessionBuilderImpl setFileClient(FileClient.Client fileClient) {
        this.fileClient = fileClient;
        return this;
    }

    @Override
    public BaseSession createSession(@NonNull ServerInfoBean serverInfoBean) {

        final SessionConnectOption sessionOptions = getConnectOption();

        // The start time is the wall clock when the session is built, and no session key is set.
        // The sub-device id is empty unless the server bean's category is a supported key, and the
        // aggregate permission string is read as hexadecimal into the feature bits.
        return new FileTransferSession.FileTransferSessionBuilder()
                .setFmClient(fileClient)
                .setSessionKey(null)
                .setId(getId())
                .setMode(getType())
                .setDeviceId(getDeviceId())
                .setSubDeviceId(ServerIdentity.fromBean(getServerBean()).get())
                .setJniClient(getJniClient())
                .setServer(getServerBean())
                .setServerInfo(serverInfoBean)
                .setStartTime(System.currentTimeMillis())
                .setSessionUnit(getSessionInfo())
                .setSecure((getBuilderOption()).secure)
                .setFeatures(BitSetUtils.parseHexBitSet(sessionOptions.getAggregatePerm()))
                .setStatus(BaseSession.SessionStatus.STATUS_SESSION_INITILIZED)
                .build();
    }
}
