/*
 * Carries the sign-up options: whether login is enabled, whether a global lookup runs first, and
 * the server version that lookup sends. Instances come only from Builder, whose defaults are login
 * enabled, lookup off and no version. The constructor rejects global lookup without a non-empty
 * version. The two flags stay mutable afterwards while version is final, and equals and hashCode
 * both cover all three fields.
 */
package com.galsario.remote.signup.model;

import android.text.TextUtils;

import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;

public class LoginOption implements Serializable {

    private boolean loginEnabled;

    private boolean globalLookup;

    /**
     * Sent as the server version in the lookup context; it must be non-empty whenever globalLookup
     * is true at construction.
     */
    private final String version;

    public void setGlobalLookup(boolean enable) {
        this.globalLookup = enable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoginOption that = (LoginOption) o;

        return ObjectUtils.equals(this.loginEnabled, that.loginEnabled)
                && ObjectUtils.equals(this.globalLookup, that.globalLookup)
                && ObjectUtils.equals(this.version, that.version);
    }

    public String getVersion() {
        return version;
    }

    public boolean isGlobalLookup() {
        return globalLookup;
    }

    /**
     * Built from the same three fields as equals, so equal options hash alike; changing a flag
     * after construction changes the hash.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(loginEnabled, globalLookup, version);
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public void setLoginEnabled(boolean enable) {
        loginEnabled = enable;
    }

    private LoginOption(final Builder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("IllegalArgumentException, LoginOption Builder should not be null");
        }
        this.loginEnabled = builder.loginEnabled;
        this.globalLookup = builder.globalLookup;
        this.version = builder.version;
        // Example: setGlobalLookup(true) with a null or empty version throws here; with lookup
        // off, a missing version is accepted.
        if (this.globalLookup && TextUtils.isEmpty(this.version)) {
            throw new IllegalArgumentException("IllegalArgumentException, LoginOption " +
                    "if enabled GlobalLookUp, version for LookUp should not be null");
        }
    }

    public static class Builder {
        /**
         * Login starts enabled, while global lookup starts off and version starts null.
         */
        private boolean loginEnabled = true;
        private boolean globalLookup;
        private String version;

        public LoginOption build() {
            return new LoginOption(this);
        }

        /**
         * A null source leaves the builder unchanged; otherwise all three fields are copied,
         * version included.
         */
        public Builder copyFrom(LoginOption obj) {
            if (obj == null) {
                return this;
            }
            this.loginEnabled = obj.loginEnabled;
            this.globalLookup = obj.globalLookup;
            this.version = obj.version;
            return this;
        }

        public Builder setGlobalLookup(boolean enable) {
            globalLookup = enable;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setLoginEnabled(boolean enable) {
            loginEnabled = enable;
            return this;
        }

    }

}
