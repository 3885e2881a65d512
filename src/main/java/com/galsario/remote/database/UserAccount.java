/*
 * Mutable record of one saved login for a user, holding an alias, a gateway, a name, a password
 * with its SHA form, a last-login value and an SSO flag. Only userId is fixed at construction;
 * every other field starts at its default and is filled through setters that return the instance
 * for chaining, and toUserAccountItem converts the result into the bean used elsewhere.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.UserAccountItem;

public class UserAccount implements Record {

    @NonNull
    public String userId;

    private String alias;

    private String gateway;

    private String shaPassword;

    private long lastLogin;

    private String name;

    private String password;

    private boolean sso;


    public UserAccount(@NonNull String userId) {
        this.userId = userId;
    }

    public UserAccount setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public UserAccount setGateway(String gateway) {
        this.gateway = gateway;
        return this;
    }

    public String getGateway() {
        return gateway;
    }
    public String getShaPassword() {
        return shaPassword;
    }


    public long getLastLogin() {
        return lastLogin;
    }

    public UserAccount setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
        return this;
    }

    public UserAccount setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * The plain and hashed passwords are written together in one call; nothing here derives one
     * from the other or checks that they match.
     */
    public UserAccount setPassword(String pwd, String shaPwd) {
        this.password = pwd;
        this.shaPassword = shaPwd;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public UserAccount setSso(boolean sso) {
        this.sso = sso;
        return this;
    }

    public boolean isSso() {
        return sso;
    }

    /**
     * Maps name to server name, gateway to address and alias to username, and turns sso into
     * account type 1 when true and 0 when false; userId, shaPassword and lastLogin are not carried
     * over.
     */
    public  UserAccountItem toUserAccountItem() {
        return new UserAccountItem.UserAccountItemBuilder()
                .setServerName(name)
                .setAddress(gateway)
                .setPassword(password)
                .setUsername(alias)
                .setAccountType(sso ? 1 : 0)
                .build();
    }



}
