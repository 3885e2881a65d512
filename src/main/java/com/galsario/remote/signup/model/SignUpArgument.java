/*
 * Holds the account and login option that SignUpAgent.start takes. Built only through Builder,
 * whose build checks that the builder, the account, its host and the option are present and throws
 * IllegalArgumentException otherwise. A built argument therefore always has a non-null option and
 * an account with a non-empty host. Equality and hashing use both fields.
 */
package com.galsario.remote.signup.model;

import android.text.TextUtils;

import com.galsario.remote.AccountItem;
import com.galsario.remote.utils.ObjectUtils;

public class SignUpArgument {

    private final AccountItem account;
    private final LoginOption option;

    private SignUpArgument(Builder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("IllegalArgumentException, ResetPwArgument Builder should not be null");
        }
        this.account = builder.account;
        this.option = builder.option;
        // An account whose host is null or empty is rejected just like a null account.
        if (this.account == null || TextUtils.isEmpty(this.account.host)) {
            throw new IllegalArgumentException("IllegalArgumentException, ResetPwArgument user account should not be null");
        }
        if (this.option == null) {
            throw new IllegalArgumentException("IllegalArgumentException, ResetPwArgument option should not be null");
        }
    }

    public AccountItem getAccount() {
        return account;
    }

    public LoginOption getOption() {
        return option;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignUpArgument that = (SignUpArgument) o;

        // Delegates to ObjectUtils, so the result depends on how AccountItem and LoginOption
        // define equals.
        return ObjectUtils.equals(this.account, that.account) &&
                ObjectUtils.equals(this.option, that.option);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(account, option);
    }

    public static class Builder {

        private AccountItem account;
        private LoginOption option;

        public Builder setAccount(AccountItem _account) {
            account = _account;
            return this;
        }

        public SignUpArgument build() {
            return new SignUpArgument(this);
        }

        /**
         * Copies the references, so the new argument shares the same account and option objects; a
         * null source leaves the builder as it was.
         */
        public Builder copyFrom(SignUpArgument obj) {
            if (obj == null) {
                return this;
            }
            this.account = obj.account;
            this.option = obj.option;
            return this;
        }

        public Builder setOption(LoginOption _option) {
            option = _option;
            return this;
        }
    }
}
