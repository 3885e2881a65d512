/*
 * Holds one login account's host, email, login name, tenant, country code and two flags, and is
 * created only through the nested builder because the constructor is private. The builder
 * lower-cases host, email and tenant with the US locale, and the email and tenant setters do the
 * same, so values entered through them compare without regard to case. equals and hashCode cover
 * every field including verified, while isSameAccount compares only the host, plus the email for
 * enterprise accounts. The builder never sets verified, which changes only through withVerified.
 */
package com.galsario.remote;

import android.text.TextUtils;

import com.galsario.remote.utils.ObjectUtils;

import java.util.Locale;

public final class AccountItem implements Cloneable {
    public String                   tenant;
    public String                   loginName;
    public String                   email;
    public boolean                  rememberMe;
    public String                   countryCode;
    /**
     * host and enterprise are final and set only at construction, so changing either means
     * building a new item, for example through toBuilder.
     */
    public final String             host;
    public final boolean            enterprise;
    /**
     * Not carried by the builder, so it starts false on every built item and is set afterwards
     * with withVerified.
     */
    private boolean                 verified;

    /**
     * Copies every field except verified, so toBuilder(item).build() yields an equal-looking item
     * that is unverified.
     */
    public static AccountItemBuilder toBuilder(AccountItem accountItem) {
        return new AccountItemBuilder(accountItem);
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isEuRegion() {
        // A null countryCode gives false, since equalsIgnoreCase returns false for null; "eu" and
        // "Eu" both count.
        return "EU".equalsIgnoreCase(countryCode);
    }

    public boolean isIncomplete() {
        // Null and empty strings count the same here; loginName, tenant and countryCode play no
        // part.
        return TextUtils.isEmpty(host) || TextUtils.isEmpty(email);
    }

    /**
     * Looser than equals: two non-enterprise items with the same host match even if their emails
     * differ, enterprise items need host and email to match, and items that differ in the
     * enterprise flag never match.
     */
    public boolean isSameAccount(Object obj) {
        if (!(obj instanceof AccountItem)) {
            return false;
        }
        AccountItem accountObj = (AccountItem) obj;
        if (!ObjectUtils.isEqual(enterprise, accountObj.enterprise)) {
            return false;
        }
        if (enterprise) {
            return ObjectUtils.isEqual(host, accountObj.host) && ObjectUtils.isEqual(email, accountObj.email);
        }
        return ObjectUtils.isEqual(host, accountObj.host);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccountItem)) {
            return false;
        }

        AccountItem accountItem = (AccountItem) obj;
        // All eight fields take part, and hashCode below hashes the same eight, so a field added
        // to one must be added to the other.
        return ObjectUtils.isEqual(host, accountItem.host)
                && ObjectUtils.isEqual(loginName, accountItem.loginName)
                && ObjectUtils.isEqual(email, accountItem.email)
                && ObjectUtils.isEqual(countryCode, accountItem.countryCode)
                && ObjectUtils.isEqual(rememberMe, accountItem.rememberMe)
                && ObjectUtils.isEqual(verified, accountItem.verified)
                && ObjectUtils.isEqual(enterprise, accountItem.enterprise)
                && ObjectUtils.isEqual(tenant, accountItem.tenant);
    }

    public AccountItem withVerified(final boolean isVerified) {
        // Changes this instance in place and returns it for chaining; no copy is made.
        verified = isVerified;
        return this;
    }

    public void setEmail(String email) {
        // Lower-cased like the builder's withEmail, so an email set here still matches one that
        // came through the builder.
        this.email = (email != null) ? email.toLowerCase(Locale.US) : email;
    }

    public void setTenant(String tenant) {
        this.tenant = (tenant != null) ? tenant.toLowerCase(Locale.US) : tenant;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(host, loginName, email, countryCode, rememberMe, verified, enterprise, tenant);
    }

    public void setLoginName(String loginName) {
        // Stored as given, unlike email and tenant, so login names keep their case.
        this.loginName = loginName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    private AccountItem(AccountItemBuilder builder) {
        // Only reachable with null by direct construction; build() always passes its own builder.
        if (builder == null) {
            throw new IllegalArgumentException("IllegalArgumentException, AccountItem Builder should not be null");
        }
        host = builder.host;
        loginName = builder.loginName;
        email = builder.email;
        countryCode = builder.countryCode;
        rememberMe = builder.rememberMe;
        enterprise = builder.enterprise;
        tenant = builder.tenant;
    }

    public static class AccountItemBuilder {
        private String host;
        private String loginName;
        private String email;
        private String countryCode;
        private boolean rememberMe;
        private boolean enterprise;
        private String tenant;

        public AccountItemBuilder() {
        }

        public AccountItemBuilder(AccountItem account) {
            // A null account leaves every field at its default: null strings and false flags.
            if (account == null) {
                return;
            }
            this.host = account.host;
            this.loginName = account.loginName;
            this.email = account.email;
            this.countryCode = account.countryCode;
            this.rememberMe = account.rememberMe;
            this.enterprise = account.enterprise;
            this.tenant = account.tenant;
        }

        public AccountItemBuilder withHost(String host) {
            // Locale.US keeps the lower-casing independent of the device language, so "HOST"
            // always becomes "host".
            this.host = (host != null) ? host.toLowerCase(Locale.US) : host;
            return this;
        }

        public AccountItemBuilder withLoginName(String loginName) {
            this.loginName = loginName;
            return this;
        }

        public AccountItemBuilder withEmail(String email) {
            this.email = (email != null) ? email.toLowerCase(Locale.US) : email;
            return this;
        }

        public AccountItemBuilder withCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public AccountItemBuilder withRememberMe(boolean rememberMe) {
            this.rememberMe = rememberMe;
            return this;
        }

        public AccountItemBuilder withEnterprise(boolean enterprise) {
            this.enterprise = enterprise;
            return this;
        }

        public AccountItemBuilder withTenant(String tenant) {
            this.tenant = (tenant != null) ? tenant.toLowerCase(Locale.US) : tenant;
            return this;
        }

        public AccountItem build() {
            // Each call makes a new item from the builder's current values, so one builder can
            // produce several items.
            return new AccountItem(this);
        }
    }
}
