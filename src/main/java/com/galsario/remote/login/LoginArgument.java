/*
 * Carries everything one login needs: the account, options, key store, token, domain, source,
 * client type and the server lookup result. Instances come only from Builder. The constructor
 * rejects a missing account, an empty host or missing options. fqdn is the only field that can
 * change after construction; LoginAgent sets it after a successful lookup.
 */
package com.galsario.remote.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.fulong.keystore.FulongCipherBean;
import com.galsario.remote.AccountItem;
import com.galsario.remote.lookup.FqdnBean;
import com.galsario.remote.utils.ObjectUtils;


public class LoginArgument {
  private final AccountItem account;
  @NonNull
  public final FulongCipherBean keyStore;
  /**
   * Only non-final field, so it can be filled in after lookup.
   */
  private FqdnBean fqdn;
  private final String token;
  private final String clientType;
  private final String source;
  private final String domain;
  private final LoginOption options;

  /**
   * Compares account, options, fqdn, keyStore and token only; two arguments that differ only in
   * domain, source or clientType are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    LoginArgument that = (LoginArgument) o;
    return ObjectUtils.isEqual(account, that.account) &&
            ObjectUtils.isEqual(options, that.options) &&
            ObjectUtils.isEqual(fqdn, that.fqdn) &&
            ObjectUtils.isEqual(keyStore, that.keyStore) &&
            ObjectUtils.isEqual(token, that.token);
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hash
            (account, options, fqdn, keyStore, token);
  }

  public AccountItem getAccount() {
    return account;
  }

  public FqdnBean getFqdn() {
    return fqdn;
  }

  /**
   * Returns an empty string instead of null, which LoginAgent passes to the default policy.
   */
  public String getToken() {
    return token == null ? "" : token;
  }

  public String getClientType() {
    return clientType;
  }

  public String getSource() {
    return source;
  }

  public String getDomain() {
    return domain;
  }

  public LoginOption getOptions() {
    return options;
  }

  public void setFqdn(FqdnBean fqdn) {
    this.fqdn = fqdn;
  }

  /**
   * All fields are copied before validation. For example, an account whose host is empty throws
   * even when options are set.
   */
  private LoginArgument(Builder builder) {
    if (builder == null) {
      throw new IllegalArgumentException("IllegalArgumentException, LoginArgument Builder should not be null");
    }

    this.account = builder.account;
    this.fqdn = builder.fqdn;
    this.options = builder.options;
    this.domain = builder.domain;
    this.clientType = builder.clientType;
    this.token = builder.token;
    this.source = builder.source;
    this.keyStore = builder.keyStore;
    if (account == null || TextUtils.isEmpty(account.host)) {
      throw new IllegalArgumentException("IllegalArgumentException, LoginArgument user account should not be null");
    }
    if (options == null) {
      throw new IllegalArgumentException("IllegalArgumentException, LoginArgument option should not be null");
    }
  }

  public static class Builder {
    private FqdnBean fqdn;
    private String token;
    AccountItem account;
    private String domain;
    private String clientType;
    private String source;
    private LoginOption options;
    /**
     * Marked NonNull but not checked by the constructor; LoginAgent tests it for null before using
     * it.
     */
    @NonNull
    public FulongCipherBean keyStore;

    public LoginArgument build() {
      return new LoginArgument(this);
    }

    /**
     * Copies references, so the new argument shares the same account and options objects, and
     * changes made through one show in the other. A null argument leaves the builder unchanged.
     */
    public Builder copyFrom(LoginArgument argument) {
      if (argument == null) return this;
      this.account = argument.account;
      this.options = argument.options;
      this.fqdn = argument.fqdn;
      this.clientType = argument.clientType;
      this.token = argument.token;
      this.source = argument.source;
      this.keyStore = argument.keyStore;
      this.domain = argument.domain;
      return this;
    }

    public Builder account(AccountItem accountItem) {
      this.account = accountItem;
      return this;
    }

    public Builder keyStore(@NonNull FulongCipherBean keyStore) {
      this.keyStore = keyStore;
      return this;
    }

    public Builder fqdn(FqdnBean fqdn) {
      this.fqdn = fqdn;
      return this;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder options(@NonNull LoginOption options) {
      this.options = options;
      return this;
    }

    public Builder source(String source) {
      this.source = source;
      return this;
    }

    public Builder clientType(String type) {
      this.clientType = type;
      return this;
    }

    public Builder domain(String domain) {
      this.domain = domain;
      return this;
    }
  }
}
