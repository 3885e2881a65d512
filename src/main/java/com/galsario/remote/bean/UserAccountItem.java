/*
 * Stores one saved user account: server name, address, credentials, two time values, lookup data
 * and an account type, serializable as a whole. Instances come from the nine-argument constructor,
 * from the builder, or from the empty constructor plus setters, and each path fills a different
 * subset of fields. buildConnectParams turns an account into connection parameters. isSameAccount
 * decides whether two entries point at the same server by comparing the server name and the parsed
 * address.
 */
package com.galsario.remote.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongLookupJson;
import com.galsario.remote.AccountItem;
import com.galsario.remote.utils.ObjectUtils;

import app.util.UrlUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAccountItem implements Serializable {
    private static final long serialVersionUID = 1;

    private static final Logger LOG = LoggerFactory.getLogger("ST-MAIN");

    /**
     * Values for accountType; only TYPE_ALTERNATE changes behaviour here, by turning on
     * remember-me in buildConnectParams.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;

    private String username;
    private String serverName;
    private String password;
    private String address;
    private int authType;
    private String token;
    /**
     * Boxed, so it stays null until set; the builder never sets it.
     */
    private Long lastLoginTime;
    private FulongLookupJson lookup;

    private String nickname;
    /**
     * Filled from the expiredTime constructor argument, from the builder or from setTimestamp, and
     * 0 when none of them ran.
     */
    private long timestamp = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }

    /**
     * @see SourceMarker
     */
    private int accountType = 0;

    public UserAccountItem() {

    }

    /**
     * Parameter names differ from the fields: email goes to address, timeStamp to lastLoginTime
     * and expiredTime to timestamp, while authType and token keep their defaults.
     */
    public UserAccountItem(String userName, String serverName, String email, String password,
                           Long timeStamp, FulongLookupJson lookup, String nickName,
                           long expiredTime, int accountType) {
        this.username = userName;
        this.serverName = serverName;
        this.address = email;
        this.password = password;
        this.lastLoginTime = timeStamp;
        this.lookup = lookup;
        this.nickname = nickName;
        this.timestamp = expiredTime;
        this.accountType = accountType;
    }

    /**
     * Copies every builder field except lastLoginTime, which the builder lacks and so stays null;
     * a null builder throws IllegalArgumentException.
     */
    @Keep
    private UserAccountItem(UserAccountItemBuilder builder) {
        super();
        if (builder == null) {
            throw new IllegalArgumentException("IllegalArgumentException, UserAccountItem Builder should not be null");
        }
        this.username = builder.username;
        this.serverName = builder.serverName;
        this.password = builder.password;
        this.address = builder.address;
        this.authType = builder.authType;
        this.token = builder.token;
        this.lookup = builder.lookup;
        this.nickname = builder.nickname;
        this.timestamp = builder.timestamp;
        this.accountType = builder.accountType;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLastLoginTime(Long mLastLoginTime) {
        this.lastLoginTime = mLastLoginTime;
    }

    /**
     * Returns the builder, not a built item, so the caller can add more settings first. The
     * country code comes from the lookup's recommended region, or is null without a lookup.
     * Remember-me is true only when accountType is 1 (TYPE_ALTERNATE), so the default 0 gives
     * false.
     */
    @NonNull
    public AccountItem.AccountItemBuilder buildConnectParams() {
        return new AccountItem.AccountItemBuilder()
                .withHost(serverName)
                .withLoginName(password)
                .withEmail(address)
                .withCountryCode(lookup != null ? lookup.getRecommendedRegion() : null)
                .withRememberMe(TYPE_ALTERNATE == accountType);
    }

    public String getAddress() {
        return address;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public int getAccountType() {
        return accountType;
    }

    public FulongLookupJson getLookup() {
        return lookup;
    }

    public int getAuthType() {
        return authType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getUsername() {

        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The same instance gives true and null gives false. Otherwise both addresses are turned into
     * URLs, and a missing port (-1) is replaced by the scheme's default, so an https URL with no
     * port matches one on 443. Server name, protocol, host and port must all match; username and
     * password are not compared.
     */
    public boolean isSameAccount(@Nullable UserAccountItem accountItem) {
        if (accountItem == this) {
            return true;
        }
        if (accountItem == null) {
            return false;
        }
        try {
            URL a1 = UrlUtils.toUrl(this.address);
            URL a2 = UrlUtils.toUrl(accountItem.address);
            int p1 = -1 == a1.getPort() ? a1.getDefaultPort() : a1.getPort();
            int p2 = -1 == a2.getPort() ? a2.getDefaultPort() : a2.getPort();
            return ObjectUtils.isEqual(this.serverName, accountItem.serverName) &&
                    ObjectUtils.isEqual(a1.getProtocol(), a2.getProtocol()) &&
                    ObjectUtils.isEqual(a1.getHost(), a2.getHost()) &&
                    p1 == p2;
        } catch (NullPointerException | IllegalArgumentException e) {
            LOG.error("parse string to url exception:\n", e);
            return false;
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setLookup(FulongLookupJson lookup) {
        this.lookup = lookup;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Collects values for the private constructor. Unset fields keep Java defaults, so accountType
     * starts at 0 (TYPE_DEFAULT), and there is no setter for lastLoginTime.
     */
    public static class UserAccountItemBuilder {

        private String username;

        private String serverName;

        private String password;

        private String address;

        private int authType;

        private String token;

        private String nickname;

        private FulongLookupJson lookup;

        private int accountType;

        private long timestamp = 0;

        public UserAccountItemBuilder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public UserAccountItemBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public UserAccountItemBuilder setUsername(String userName) {
            this.username = userName;
            return this;
        }

        /**
         * Each call creates a new item from the builder's current values.
         */
        public UserAccountItem build() {
            return new UserAccountItem(this);
        }

        public UserAccountItemBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public UserAccountItemBuilder setAccountType(int accountType) {
            this.accountType = accountType;
            return this;
        }

        public UserAccountItemBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public UserAccountItemBuilder setAuthType(int authType) {
            this.authType = authType;
            return this;
        }

        /**
         * Stored by reference, so every item built from this builder shares the same lookup
         * object.
         */
        public UserAccountItemBuilder setLookup(FulongLookupJson loopup) {
            this.lookup = loopup;
            return this;
        }

        public UserAccountItemBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public UserAccountItemBuilder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

    }


}
