/*
 * Logout variants, each a fixed set of four flags: whether to clear data, password and email, and
 * whether to log in again automatically.
 */
package com.galsario.remote;

public enum LogoutMode {
    LOGOUT(false, true, false, false),
    /**
     * The only mode that clears data, and it also clears the password and email.
     */
    LOGOUT_AND_CLEAR_DATA(true, true, true, false),
    /**
     * The only mode with automatic login, and it clears nothing.
     */
    LOGOUT_AND_AUTO_LOGIN(false, false, false, true),
    LOGOUT_AND_SWITCH_ACCOUNT(false, false, true, false),
    /**
     * Every flag is false, so nothing is cleared and no automatic login follows.
     */
    LOGOUT_AND_NO_AUTO_LOGIN(false, false, false, false);

    public final boolean clearData;
    public final boolean clearPwd;
    public final boolean clearEmail;
    public final boolean autoLogin;

    LogoutMode(boolean clearData, boolean clearPwd, boolean clearEmail, boolean autoLogin) {
        this.clearData = clearData;
        this.clearPwd = clearPwd;
        this.clearEmail = clearEmail;
        this.autoLogin = autoLogin;
    }

    @Override
    public String toString() {
        return "LogoutMode{" +
                "clearData=" + clearData +
                ", clearPwd=" + clearPwd +
                ", clearEmail=" + clearEmail +
                ", autoLogin=" + autoLogin +
                '}';
    }
}
