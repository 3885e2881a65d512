/*
 * Serializable, value-compared set of login flags, with an email and a global lookup version.
 * Instances come only from LoginOptionBuilder, whose build() runs the private constructor and
 * rejects global lookup without a version. Some flags and the email can still change afterwards
 * through setters, which also changes the results of equals and hashCode.
 */
package com.galsario.remote.login;

import android.text.TextUtils;

import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;

public class LoginOption implements Serializable {
    private boolean forceLogin;
    private boolean autoSignIn;
    private String email;
    private boolean strictCert;
    private boolean showDialog;
    private boolean globalLookup;
    private String globalLookupVersion;
    private boolean skipCache;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginOption that = (LoginOption) o;
        return  ObjectUtils.equal(forceLogin, that.forceLogin) &&
                ObjectUtils.equal(autoSignIn, that.autoSignIn) &&
                ObjectUtils.equal(email, that.email) &&
                ObjectUtils.equal(strictCert, that.strictCert) &&
                ObjectUtils.equal(showDialog, that.showDialog) &&
                ObjectUtils.equal(globalLookup, that.globalLookup) &&
                ObjectUtils.equal(globalLookupVersion, that.globalLookupVersion) &&
                ObjectUtils.equal(skipCache, that.skipCache);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(forceLogin, autoSignIn, email, strictCert, showDialog, globalLookup, globalLookupVersion, skipCache);
    }

    public String getGlobalLookupVersion() {
        return globalLookupVersion;
    }

    public String getEmail() {
        return email;
    }

    public boolean isAutoSignIn() {
        return autoSignIn;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public boolean isGlobalLookup() {
        return globalLookup;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public boolean isStrictCert() {
        return strictCert;
    }

    public void setAutoSignIn(boolean autoSignIn) {
        this.autoSignIn = autoSignIn;
    }

    public void setGlobalLookup(boolean globalLookup) {
        this.globalLookup = globalLookup;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setStrictCert(boolean strictCert) {
        this.strictCert = strictCert;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Copies every builder field, then checks the version. TextUtils.isEmpty treats both null and
     * "" as empty, so setGlobalLookup(true) with either version makes build() throw
     * IllegalArgumentException.
     */
    private LoginOption(LoginOptionBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("IllegalArgumentException, LoginOption Builder should not be null");
        }
        forceLogin = builder.forceLogin;
        autoSignIn = builder.autoSignIn;
        email = builder.email;
        strictCert = builder.strictCert;
        showDialog = builder.showDialog;
        globalLookup = builder.globalLookup;
        globalLookupVersion = builder.globalLookupVersion;
        skipCache = builder.skipCache;
        if (globalLookup && TextUtils.isEmpty(globalLookupVersion)) {
            throw new IllegalArgumentException("IllegalArgumentException, LoginOption if enabled GlobalLookUp, version for LookUp should not be null");
        }
    }

    /**
     * All fields start false or null except showDialog, which starts true; each setter returns the
     * builder so calls can be chained.
     */
    public static class LoginOptionBuilder {
        boolean forceLogin;
        boolean autoSignIn;
        String email;
        boolean strictCert;
        private boolean showDialog = true;

        private boolean globalLookup;
        private String globalLookupVersion;

        private boolean skipCache;

        public LoginOption build() {
            return new LoginOption(this);
        }

        /**
         * A null argument leaves the builder unchanged; skipCache is not copied and keeps the
         * builder's current value.
         */
        public LoginOptionBuilder copyFrom(LoginOption other) {
            if (other == null) {
                return this;
            }
            forceLogin = other.forceLogin;
            autoSignIn = other.autoSignIn;
            email = other.email;
            strictCert = other.strictCert;
            showDialog = other.showDialog;
            globalLookup = other.globalLookup;
            globalLookupVersion = other.globalLookupVersion;
            return this;
        }

        public LoginOptionBuilder setGlobalLookup(boolean globalLookup) {
            this.globalLookup = globalLookup;
            return this;
        }

        public LoginOptionBuilder setAutoSignIn(boolean autoSignIn) {
            this.autoSignIn = autoSignIn;
            return this;
        }

        public LoginOptionBuilder setForceLogin(boolean forceLogin) {
            this.forceLogin = forceLogin;
            return this;
        }

        public LoginOptionBuilder setGlobalLookupVersion(String globalLookupVersion) {
            this.globalLookupVersion = globalLookupVersion;
            return this;
        }

        public LoginOptionBuilder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public LoginOptionBuilder setSkipCache(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        public LoginOptionBuilder setStrictCert(boolean strictCert) {
            this.strictCert = strictCert;
            return this;
        }

        public LoginOptionBuilder setEmail(String email) {
            this.email = email;
            return this;
        }
    }

}
