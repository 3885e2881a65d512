package com.galsario.remote.resetpw;

/**
 * How the account's service is found for a reset: by a global lookup (flag) with the lookup
 * version, or at the service already set.
 */
public class ResetPwdInfo {
    public final boolean globalLookup;
    public final String version;

    private ResetPwdInfo(Builder builder) {
        this.globalLookup = builder.globalLookup;
        this.version = builder.version;
    }

    public static class Builder {
        private boolean globalLookup;
        private String version;

        public Builder withFlag(boolean globalLookup) {
            this.globalLookup = globalLookup;
            return this;
        }

        public Builder withVersion(String version) {
            this.version = version;
            return this;
        }

        public ResetPwdInfo build() {
            return new ResetPwdInfo(this);
        }
    }
}
