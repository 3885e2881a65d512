/*
 * Converts between the two server models, ServerBean and ServerBean2, field by field, and copies
 * session ticket values into a ServerBean. Both converters build a new object through chained
 * setters and leave their argument untouched. The conversion is not symmetric, because category,
 * display name, host name and gateway are set only when going to ServerBean.
 */
package com.galsario.remote.bean;

import com.galsario.remote.session.builder.SessionTicketHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerBeanMapper {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Does nothing if either argument is null. Otherwise it overwrites four fields of serverBean
     * in place: the ticket goes into the OS account, the key into the OS password, the cookie into
     * the personal code and the session id into the OS domain.
     */
    public static void copySessionInfo(ServerBean serverBean, SessionTicketHolder sessionTicket) {
        if (serverBean == null) {
            return;
        }
        if (sessionTicket == null) {
            return;
        }
        serverBean.setMacOsAcct(sessionTicket.getTicket());
        serverBean.setMacOsPwd(sessionTicket.getKey());
        serverBean.setMacPersonalCode(sessionTicket.getCookie());
        serverBean.setMacOsDomain(sessionTicket.getSessionId());

    }

    /**
     * Dereferences serverInfo without a null check, so a null argument throws
     * NullPointerException. Fields pair by position in the chain; for example, getVersion feeds
     * setHostName and getRank feeds setSessionId.
     */
    public static ServerBean toServerBean(ServerBean2 serverInfo) {
        return new ServerBean()
                .setMacUid(serverInfo.getUuid())
                .setCategory(serverInfo.getCategory())
                .setDisplayName(serverInfo.getCategoryName())
                .setCapabilities(serverInfo.getCapabilities())
                .setMacAddr(serverInfo.getServerAddress())
                .setMacIP(serverInfo.getIpAddress())
                .setMacPort(serverInfo.getPort())
                .setMacForceAuth(serverInfo.getMode())
                .setMacServerType(serverInfo.getServerType())
                .setMacWorkType(serverInfo.getPriority())
                .setResolutionName(serverInfo.getResolution())
                .setConnectionMode(serverInfo.getConnectionType())
                .setMacName(serverInfo.getName())
                .setMacOnline(serverInfo.isOnline())
                .setFlags(serverInfo.getFeatureFlags())
                .setHostName(serverInfo.getVersion())
                .setMacNetDevType(serverInfo.getSessionIndex())
                .setMacHWAddr(serverInfo.getMacAddress())
                .setGateway(serverInfo.getGatewayHost())
                .setSessionId(serverInfo.getRank());
    }


    /**
     * Reverses toServerBean for the fields the two share; for example, getSessionId feeds setRank
     * and getMacNetDevType feeds setSessionIndex. A null serverBean throws NullPointerException.
     */
    public static ServerBean2 toServerInfo(ServerBean serverBean) {
        return new ServerBean2()
                .setUuid(serverBean.getMacUid())
                .setCapabilities(serverBean.getCapabilities())
                .setIpAddress(serverBean.getMacIP())
                .setServerAddress(serverBean.getMacAddr())
                .setPort(serverBean.getMacPort())
                .setMode(serverBean.getMacForceAuth())
                .setServerType(serverBean.getMacServerType())
                .setPriority(serverBean.getMacWorkType())
                .setResolution(serverBean.getResolutionName())
                .setConnectionType(serverBean.getConnectionMode())
                .setName(serverBean.getMacName())
                .setOnline(serverBean.isMacOnline())
                .setFeatureFlags(serverBean.getFlags())
                .setSessionIndex(serverBean.getMacNetDevType())
                .setMacAddress(serverBean.getMacHWAddr())
                .setRank(serverBean.getSessionId());
    }
}
