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

    public ServerDetail() {
    }

    /**
     * Joins the rows of one computer; any of them may be null.
     */
    public ServerDetail(String userId, String uuid, ServerCredential credential, ServerConnectOption option, ServerMac mac) {
        this.userId = userId;
        this.uuid = uuid;
        if (credential != null) {
            this.osAcct = credential.osAcct;
            this.osDomain = credential.osDomain;
            this.osPwd = credential.osPwd;
            this.shaSecurityCode = credential.shaSecurityCode;
        }
        if (option != null) {
            this.resolution = option.resolution;
            this.pingPassLegacy = option.ppLegacy;
            this.quic = option.quic;
        }
        if (mac != null) {
            this.mac = mac.macAddress;
        }
    }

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
