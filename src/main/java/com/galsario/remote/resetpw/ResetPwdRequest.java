/*
 * Carries the account and reset details of one password reset behind ResetPwdInput, filled through
 * the nested Builder and fixed once built.
 */
package com.galsario.remote.resetpw;

import com.galsario.remote.AccountItem;

public class ResetPwdRequest implements ResetPwdInput {
    private final AccountItem account;
    private final ResetPwdInfo info;

    private ResetPwdRequest(Builder builder) {
        this.account = builder.account;
        this.info = builder.info;
    }

    @Override
    public AccountItem getAccount() {
        return account;
    }

    @Override
    public ResetPwdInfo getInfo() {
        return info;
    }

    public static class Builder {
        private AccountItem account;
        private ResetPwdInfo info;

        public Builder withAccount(AccountItem account) {
            this.account = account;
            return this;
        }

        public Builder withInfo(ResetPwdInfo info) {
            this.info = info;
            return this;
        }

        /**
         * No field is required; one never set stays null, and later builder calls do not change a
         * request already built.
         */
        public ResetPwdRequest build() {
            return new ResetPwdRequest(this);
        }
    }
}
