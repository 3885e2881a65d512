/*
 * Combined per-server view keyed by userId and uuid. It gathers the fields of a Credential, a
 * ConnectOptionRecord and a MacAddressRecord into one mutable object. The five-argument
 * constructor copies from whichever source records are non-null and leaves the rest null, and the
 * to methods split the combined state back into new records of each type. Setters chain, so
 * callers can patch single fields before splitting. A round trip keeps every value, but the sha1
 * array is shared rather than copied.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

public class MergeServer implements Record {
    @NonNull
    public final String userId;
    @NonNull
    public final String uuid;

    private String osAccount;
    private String osPassword;
    private String osDomain;
    private byte[] sha1;

    private String resolution;
    private Boolean ppLegacy;
    private Boolean quic;

    private String macAddress;

    /**
     * Starts with only the key; every other field is null until a setter runs.
     */
    public MergeServer(@NonNull String userId, @NonNull String uuid) {
        this.userId = userId;
        this.uuid = uuid;
    }

    /**
     * A null source leaves its group of fields null. The key always comes from the first two
     * parameters, never from the source records, even if their own userId or uuid differ.
     */
    public MergeServer(@NonNull String userId,
                       @NonNull String uuid,
                       Credential credential,
                       ConnectOptionRecord connectOptionRecord,
                       MacAddressRecord macAddressRecord) {
        this.userId = userId;
        this.uuid = uuid;
        if (credential != null) {
            this.osAccount = credential.getOsAccount();
            this.osPassword = credential.getOsPassword();
            this.osDomain = credential.getOsDomain();
            this.sha1 = credential.getSha1();
        }
        if (connectOptionRecord != null) {
            this.resolution = connectOptionRecord.getResolution();
            this.ppLegacy = connectOptionRecord.getPpLegacy();
            this.quic = connectOptionRecord.getQuic();
        }

        if(macAddressRecord!=null){
            this.macAddress = macAddressRecord.macAddress;
        }
    }

    /**
     * Builds a new record on each call and passes the nullable Booleans through unchanged.
     */
    public ConnectOptionRecord toConnectOptionRecord() {
        return new ConnectOptionRecord(this.userId, this.uuid, this.resolution, this.ppLegacy, this.quic);
    }

    /**
     * The new Credential shares this object's sha1 array.
     */
    public Credential toCredential() {
        Credential credential = new Credential(userId, uuid);
        credential.setOsAccount(this.osAccount)
                .setOsPassword(this.osPassword)
                .setOsDomain(this.osDomain)
                .setSha1(this.sha1);
        return credential;
    }

    /**
     * Builds a new record from the current macAddress, which is null until it is set or copied in
     * from a MacAddressRecord.
     */
    public MacAddressRecord toMacAddressRecord(){
        return new MacAddressRecord(this.userId, this.uuid, this.macAddress);
    }

    public MergeServer setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public MergeServer setOsAccount(String osAccount) {
        this.osAccount = osAccount;
        return this;
    }

    public String getOsAccount() {
        return osAccount;
    }

    public MergeServer setOsDomain(String osDomain) {
        this.osDomain = osDomain;
        return this;
    }

    public String getOsDomain() {
        return osDomain;
    }

    public MergeServer setOsPassword(String osPassword) {
        this.osPassword = osPassword;
        return this;
    }

    public String getOsPassword() {
        return osPassword;
    }

    /**
     * Takes a primitive boolean, so this setter always stores TRUE or FALSE and cannot set the
     * flag back to null, whereas setQuic takes a Boolean and can.
     */
    public MergeServer setPpLegacy(boolean ppLegacy) {
        this.ppLegacy = ppLegacy;
        return this;
    }

    public Boolean getPpLegacy() {
        return ppLegacy;
    }

    public MergeServer setQuic(Boolean quic) {
        this.quic = quic;
        return this;
    }

    public Boolean getQuic() {
        return quic;
    }

    public MergeServer setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getResolution() {
        return resolution;
    }

    public MergeServer setSha1(byte[] sha1) {
        this.sha1 = sha1;
        return this;
    }

    public byte[] getSha1() {
        return sha1;
    }

    /**
     * Password and sha1 are left out of the string.
     */
    @Override
    public String toString() {
        return "MergeServer{" +
                "account='" + userId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", resolution='" + resolution + '\'' +
                ", ppLegacy='" + ppLegacy + '\'' +
                ", quic='" + quic + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", osAcct='" + osAccount + '\'' +
                ", osDomain='" + osDomain + '\'' +
                '}';
    }
}
