package com.galsario.remote.database.room;

/**
 * What is stored locally about one computer of a user, read back joined from the MAC, connect
 * option and credential tables (see ServerDetailDao), and split back into their rows.
 */
public class ServerDetail {
    public String userId;
    public String uuid;
    public String mac;
    public String resolution;
    public Boolean pingPassLegacy;
    public Boolean quic;
    public String osAcct;
    public String osDomain;
    public String osPwd;
    public String shaSecurityCode;

    public ServerConnectOption toConnectOption() {
        return new ServerConnectOption(userId, uuid, resolution, pingPassLegacy, quic);
    }

    public ServerCredential toServerCredential() {
        ServerCredential credential = new ServerCredential(userId, uuid);
        credential.osDomain = osDomain;
        credential.osAcct = osAcct;
        credential.osPwd = osPwd;
        credential.shaSecurityCode = shaSecurityCode;
        return credential;
    }

    public ServerMac toServerMac() {
        return new ServerMac(userId, uuid, mac);
    }
}
