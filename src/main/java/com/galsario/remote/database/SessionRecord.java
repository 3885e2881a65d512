/*
 * Stored session entry keyed by userId, uuid and session type, with display and connection fields
 * filled through chainable setters. fromServer builds one from a ServerBean, and toSessionBean
 * maps it onto a ServerBean2. For a gateway server, the gateway string stands in for both the uuid
 * and the share token, and the share category is 42; toSessionBean checks for that category to
 * pass the uuid back as the gateway host. Hostname, resolution and start time are not set by
 * fromServer and stay null or 0 until their setters run.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBean2;

public class SessionRecord implements Record {
    @NonNull
    public final String userId;
    @NonNull
    public final String uuid;
    public final int sessionType;

    private String name;
    private long startTimestamp;
    private String hostname;
    private String shareToken;
    private int shareCategory;
    private int devType;
    private int port;
    private String resolution;
    private int srsType;

    public SessionRecord(@NonNull String userId, @NonNull String uuid, int sessionType) {
        this.userId = userId;
        this.uuid = uuid;
        this.sessionType = sessionType;
    }

    /**
     * Example: a bean with a gateway gets uuid and shareToken equal to getGateway() and share
     * category 42. Without one, uuid is getMacUid(), shareToken is getDisplayName() and the
     * category is the bean's own getCategory().
     */
    public static SessionRecord fromServer(ServerBean bean, String userId, int sessionType) {
        return new SessionRecord(
                userId,
                // if serverBean has gateway, use it. Otherwise, use uuid.
                bean.hasGateway() ? bean.getGateway() : bean.getMacUid(),
                sessionType)
                .setName(bean.getMacName())
                .setDevType(bean.getMacServerType())
                .setPort(bean.getMacPort())
                .setShareToken(bean.hasGateway() ? bean.getGateway() : bean.getDisplayName())
                // 42 is the share category used for gateway servers
                .setShareCategory(bean.hasGateway() ? 42 : bean.getCategory())
                .setSrsType(bean.getConnectionMode());
    }

    public int getDevType() {
        return devType;
    }

    public SessionRecord setDevType(int devType) {
        this.devType = devType;
        return this;
    }

    public SessionRecord setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    public String getHostname() {
        return hostname;
    }

    public SessionRecord setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }


    public int getPort() {
        return port;
    }

    public SessionRecord setPort(int port) {
        this.port = port;
        return this;
    }

    public SessionRecord setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getResolution() {
        return resolution;
    }

    public int getShareCategory() {
        return shareCategory;
    }

    public SessionRecord setShareCategory(int shareCategory) {
        this.shareCategory = shareCategory;
        return this;
    }

    public SessionRecord setShareToken(String shareToken) {
        this.shareToken = shareToken;
        return this;
    }

    public String getShareToken() {
        return shareToken;
    }


    public int getSrsType() {
        return srsType;
    }

    public SessionRecord setSrsType(int srsType) {
        this.srsType = srsType;
        return this;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public SessionRecord setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
        return this;
    }

    /**
     * Copies every field into a new ServerBean2; userId goes to setServerId and sessionType to
     * setChannel.
     */
    public ServerBean2 toSessionBean() {
        ServerBean2 bean = new ServerBean2();
        bean.setServerId(userId);
        bean.setUuid(uuid);
        bean.setChannel(sessionType);
        bean.setName(name);
        bean.setTimestamp(startTimestamp);
        bean.setHostName(hostname);
        bean.setCategory(shareToken, shareCategory);
        bean.setPort(port);
        bean.setResolution(resolution);
        bean.setServerType(devType);
        bean.setConnectionType(srsType);
        // Category 42 marks an entry built from a gateway server, whose uuid holds the gateway
        // string, so the bean gets it back as its gateway host; other categories make no
        // setGatewayHost call.
        if(shareCategory == 42){
            bean.setGatewayHost(uuid);
        }
        return bean;
    }
}
