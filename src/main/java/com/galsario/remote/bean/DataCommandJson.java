/*
 * Carries one command message that Gson maps to and from JSON through the @SerializedName keys,
 * holding a command name, session and login flags, OS credentials, and a result code and message.
 * Fields are public and boxed, so any field never set stays null rather than zero. The fluent
 * setters return the same instance, so a caller can chain them before handing the object to Gson.
 */
package com.galsario.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DataCommandJson {

    @SerializedName("command")
    public String command;
    @SerializedName("sosPrivilegeState")
    public Integer sosPrivilegeState;
    @SerializedName("sosAutoLoginState")
    public Integer sosAutoLoginState;
    @SerializedName("type")
    public Integer type;
    @SerializedName("autoLogin")
    public Integer autoLogin;
    @SerializedName("osDomain")
    public String osDomain;
    @SerializedName("osAcct")
    public String osAcct;
    @SerializedName("osPwd")
    public String osPwd;
    @SerializedName("askUserForCredentials")
    public Integer askUserForCredentials;

    /**
     * These result fields are separate from the request fields above; setCode boxes its int
     * argument into this Integer.
     */
    @SerializedName("code")
    public Integer code;
    @SerializedName("message")
    public String message;

    public DataCommandJson() {
    }

    /**
     * Holds the command name constants, and RDP_DISCONNECT is the only one declared here.
     */
    public interface Commands {
        /**
         * SOURCE retention means the compiler drops this marker, so it has no effect at run time
         * or through reflection.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface SourceMarker {
        }

        String RDP_DISCONNECT = "RDPDisconnect";
    }

    public DataCommandJson setAskUserForCredentials(Integer askUserForCredentials) {
        this.askUserForCredentials = askUserForCredentials;
        return this;
    }

    public DataCommandJson setAutoLogin(Integer autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    public DataCommandJson setCode(int code) {
        this.code = code;
        return this;
    }

    public DataCommandJson setCommand(String command) {
        this.command = command;
        return this;
    }

    public DataCommandJson setMessage(String message) {
        this.message = message;
        return this;
    }

    public DataCommandJson setOsAccount(String account) {
        this.osAcct = account;
        return this;
    }

    public DataCommandJson setOsDomain(String domain) {
        this.osDomain = domain;
        return this;
    }

    public DataCommandJson setOsPassword(String password) {
        this.osPwd = password;
        return this;
    }

    public DataCommandJson setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Leaves out osDomain, osAcct, osPwd and message, so this string never contains the OS
     * credentials.
     */
    @Override
    public String toString() {
        return "DataCommandJson{" +
                "command='" + command + '\'' +
                ", sosPrivilegeState=" + sosPrivilegeState +
                ", sosAutoLoginState=" + sosAutoLoginState +
                ", type=" + type +
                ", autoLogin=" + autoLogin +
                ", askUserForCredentials=" + askUserForCredentials +
                ", code=" + code +
                '}';
    }

}
