/*
 * Sign-in data for one server, keyed by userId and uuid: OS account, password and domain plus a
 * sha1 byte array, all set through chainable setters. MergeServer copies these fields in and can
 * rebuild a Credential from them.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

public class Credential implements Record {
    @NonNull
    public final String userId;
    @NonNull
    public final String uuid;

    private String osAccount;
    private String osPassword;
    private String osDomain;

    private byte[] sha1;

    public Credential(@NonNull String userId, @NonNull String uuid) {
        this.userId = userId;
        this.uuid = uuid;
    }

    public Credential setOsAccount(String account) {
        this.osAccount = account;
        return this;
    }

    public String getOsAccount() {
        return osAccount;
    }

    public Credential setOsDomain(String domain) {
        this.osDomain = domain;
        return this;
    }

    public String getOsDomain() {
        return osDomain;
    }

    public Credential setOsPassword(String password) {
        this.osPassword = password;
        return this;
    }

    public String getOsPassword() {
        return osPassword;
    }

    /**
     * The array is stored as given, so later changes the caller makes to it show through getSha1.
     */
    public Credential setSha1(byte[] sha1) {
        this.sha1 = sha1;
        return this;
    }

    public byte[] getSha1() {
        return sha1;
    }

    /**
     * The password is replaced by a fixed placeholder and sha1 is left out, so neither appears in
     * the output; userId is shown under the label "account".
     */
    @Override
    public String toString() {
        return "Credential{" +
                "account='" + userId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", osAcct='" + osAccount + '\'' +
                ", osPwd=" + "xxx'" + '\'' +
                ", osDomain='" + osDomain + '\'' +
                '}';
    }
}
