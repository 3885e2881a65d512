/*
 * Room entity for table t_user with one row per userId. It is built with the one-argument
 * constructor and filled through chained setters, each of which returns the same instance.
 */
package com.galsario.remote.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(primaryKeys = {"userId"}, tableName = User.TABLE_NAME)
public class User {
    public static final String TABLE_NAME = "t_user";
    @NonNull
    @ColumnInfo(name = "userId")
    public String userId;

    @ColumnInfo(name="name")
    public String name;
    @ColumnInfo(name="alias")
    public String alias;
    @ColumnInfo(name="gateway")
    public String gateway;
    // UserDao's password queries select only rows where this column is not NULL, so leaving it
    // unset keeps the user out of them.
    @ColumnInfo(name="pwd")
    public String pwd;
    @ColumnInfo(name="shaPwd")
    public String shaPwd;
    // Primitive columns: sso defaults to false and lastLogin to 0 until set. UserDao filters users
    // on sso.
    @ColumnInfo(name="sso")
    public boolean sso;
    @ColumnInfo(name="lastLogin")
    public long lastLogin;

    public User(@NonNull String userId) {
        this.userId = userId;
    }

    // Returns this so calls chain, for example new User(id).setName(name).setSso(true) before
    // replaceUser.
    public User setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public User setGateway(String gateway) {
        this.gateway = gateway;
        return this;
    }

    public User setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
        return this;
    }

    public User setName(String name) {
        this.name = name;
        return this;
    }

    public User setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public User setShaPwd(String shaPwd) {
        this.shaPwd = shaPwd;
        return this;
    }

    public User setSso(boolean sso) {
        this.sso = sso;
        return this;
    }
}
