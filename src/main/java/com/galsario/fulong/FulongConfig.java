/*
 * Holds the client settings each ApiRequest reads: the base URL, device uuid, user agent, account
 * header and executor. A FulongConfigBuilder fills a private scratch instance, and build copies it
 * through copyFrom into a fresh config, then adds the key store credential, a default executor and
 * the start uptime, so the builder stays reusable. toBuilder runs the same copy the other way.
 * Each config owns its AuthManager and SessionStore, and copyFrom moves only their contents. The
 * volatile fields can be swapped by setters after build while other threads read them.
 */
package com.galsario.fulong;

import com.galsario.fulong.auth.AuthManager;
import com.galsario.fulong.keystore.FulongCipherBean;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import session.SessionStore;

/**
 * Everything a request to the web service needs about this client: the service URLs, the device,
 * the user agent and capabilities it announces, the account credentials (through its
 * {@link AuthManager}), the proxy credentials and the executor that runs the tasks.
 * Built with {@link FulongConfigBuilder}; the URLs, device id and credentials may change later.
 */
public class FulongConfig {
    /**
     * Volatile because the setters below may replace these after build while request threads read
     * them.
     */
    private volatile URL primaryUrl;
    private volatile URL backupUrl;
    private volatile String deviceUuid;
    private String deviceName;
    private UserAgent userAgent;
    private FulongCapability httpSettings;
    private FulongCipherBean authKeyStore;
    private volatile boolean verbose;
    private volatile String proxyUser;
    private volatile String proxyPassword;
    private ExecutorService executor;
    private Integer clientMajor;
    private Integer clientMinor;
    private Integer clientPatch;
    /**
     * Three unless the builder sets another count.
     */
    private int retryCount = 3;
    private URL commandRelayUrl;
    private String defaultSpid;
    /**
     * Set only by build, from OsProvider: the OsInfo's uptime millis, or this JVM's uptime when no
     * OsInfo is set. copyFrom leaves it out, so each built config takes its own reading.
     */
    private long startUptime;
    /**
     * Final, so copyFrom fills this manager rather than pointing the field at the other config's
     * manager.
     */
    private final AuthManager authManager = AuthManager.create();
    private final SessionStore sessionStore = new SessionStore();

    /**
     * Private, so instances come only from FulongConfigBuilder.
     */
    private FulongConfig() {
    }

    public FulongConfigBuilder toBuilder() {
        FulongConfigBuilder builder = new FulongConfigBuilder();
        // The builder's scratch config is reachable here because the builder is nested in this
        // class; the copy gives it this config's values, including its credentials and command
        // handler.
        builder.config.copyFrom(this);
        return builder;
    }

    /**
     * Copies field by field, so the URL, user agent, capability, key store and executor objects
     * end up shared with the source. The AuthManager and SessionStore stay this instance's own and
     * only receive the source's credentials and command handler; startUptime is not copied.
     */
    private void copyFrom(FulongConfig other) {
        primaryUrl = other.primaryUrl;
        backupUrl = other.backupUrl;
        deviceUuid = other.deviceUuid;
        deviceName = other.deviceName;
        userAgent = other.userAgent;
        httpSettings = other.httpSettings;
        authKeyStore = other.authKeyStore;
        verbose = other.verbose;
        proxyUser = other.proxyUser;
        proxyPassword = other.proxyPassword;
        executor = other.executor;
        clientMajor = other.clientMajor;
        clientMinor = other.clientMinor;
        clientPatch = other.clientPatch;
        retryCount = other.retryCount;
        commandRelayUrl = other.commandRelayUrl;
        defaultSpid = other.defaultSpid;
        // Reads the source manager's name, password and credential and sets them on this config's
        // own manager.
        authManager.setCredentials(other.authManager.getUsername(), other.authManager.getPassword());
        authManager.setCredential(other.authManager.getCredential());
        sessionStore.setCommandHandler(other.sessionStore.getCommandHandler());
        strictSsl = other.strictSsl;
    }

    public URL getUrl() {
        return primaryUrl;
    }

    /**
     * The port of the primary URL, or null when the URL names none.
     */
    public Integer getUrlPort() {
        URL url = primaryUrl;
        return url == null || url.getPort() == -1 ? null : url.getPort();
    }

    public URL getBackupUrl() {
        return backupUrl;
    }

    public void setPrimaryUrl(URL primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public void setBackupUrl(URL backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Same value as getDeviceUuid, as is getUuid below.
     */
    public String getDevUuid() {
        return getDeviceUuid();
    }

    public String getUuid() {
        return getDeviceUuid();
    }

    /**
     * The relay that session commands go through, when the service gave one.
     */
    public URL getCommandRelayUrl() {
        return commandRelayUrl;
    }

    /**
     * The service provider id sessions use when none is chosen.
     */
    public String getDefaultSpid() {
        return defaultSpid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    /**
     * The source that the user agent names ("SRC", "SRS", "SMX"), which tells the kind of client.
     */
    public String getUserAgentVersion() {
        return userAgent != null ? userAgent.getSource() : null;
    }

    /**
     * The account this client signs in with, as it goes beside the user agent.
     */
    public String getUserAgentExtra() {
        return getAuthAccount();
    }

    public FulongCapability getHttpSettings() {
        return httpSettings;
    }

    public FulongCipherBean getAuthKeyStore() {
        return authKeyStore;
    }

    /**
     * Where the commands of the service's replies go.
     */
    public SessionStore getSessionStore() {
        return sessionStore;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public String getAuthAccount() {
        return authManager.getUsername();
    }

    public String getAuthToken() {
        return authManager.getPassword();
    }

    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Turns proxy authentication on or off.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * The proxy user name and password.
     */
    public void setCredentials(String user, String password) {
        this.proxyUser = user;
        this.proxyPassword = password;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Integer getClientMajor() {
        return clientMajor;
    }

    public Integer getClientMinor() {
        return clientMinor;
    }

    public Integer getClientPatch() {
        return clientPatch;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getStartUptime() {
        return startUptime;
    }

    public String getMacAddress() {
        // Read from OsProvider on every call, so it reflects the OsInfo set at that moment; with
        // none set it is null.
        return OsProvider.getInstance().getOs().getMacAddress();
    }

    public String getOsRelease() {
        // Also read on each call; without an OsInfo it is this JVM's os.version property.
        return OsProvider.getInstance().getOs().getVersion();
    }

    public static class FulongConfigBuilder {
        /**
         * Scratch config that the setters write into; build never hands it out, only a copy of it.
         */
        private final FulongConfig config = new FulongConfig();

        public FulongConfigBuilder() {
        }

        public FulongConfigBuilder setPrimaryUrl(URL url) {
            config.primaryUrl = url;
            return this;
        }

        public FulongConfigBuilder setBackupUrl(URL url) {
            config.backupUrl = url;
            return this;
        }

        public FulongConfigBuilder setDeviceUuid(String deviceUuid) {
            config.deviceUuid = deviceUuid;
            return this;
        }

        public FulongConfigBuilder setDeviceName(String deviceName) {
            config.deviceName = deviceName;
            return this;
        }

        public FulongConfigBuilder setUserAgent(UserAgent userAgent) {
            config.userAgent = userAgent;
            return this;
        }

        public FulongConfigBuilder setHttpSettings(FulongCapability capability) {
            config.httpSettings = capability;
            return this;
        }

        public FulongConfigBuilder setAuthKeyStore(FulongCipherBean keyStore) {
            config.authKeyStore = keyStore;
            return this;
        }

        public FulongConfigBuilder setVerbose(boolean verbose) {
            config.verbose = verbose;
            return this;
        }

        public FulongConfigBuilder setCredentials(String user, String password) {
            config.proxyUser = user;
            config.proxyPassword = password;
            return this;
        }

        public FulongConfigBuilder setExecutor(ExecutorService executor) {
            config.executor = executor;
            return this;
        }

        public FulongConfigBuilder setCommandRelayUrl(URL url) {
            config.commandRelayUrl = url;
            return this;
        }

        public FulongConfigBuilder setDefaultSpid(String spid) {
            config.defaultSpid = spid;
            return this;
        }

        public FulongConfigBuilder setRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }

        public FulongConfig build() {
            // A fresh instance per build, so one builder can produce several configs and later
            // setter calls don't change the ones already built.
            FulongConfig built = new FulongConfig();
            built.copyFrom(config);
            // A key store, when set, becomes the manager's credential, replacing the one copied
            // from the scratch config.
            if (built.authKeyStore != null) {
                built.authManager.setCredential(built.authKeyStore);
            }
            // Without an executor, each build makes its own cached thread pool; an executor given
            // to the builder is shared by every config built or copied from it.
            if (built.executor == null) {
                built.executor = Executors.newCachedThreadPool();
            }
            built.startUptime = OsProvider.getInstance().getOs().getUptime();
            return built;
        }

        /**
         * Strict certificate checking, as the login's options ask for it.
         */
        public FulongConfigBuilder setStrictSsl(boolean strictSsl) {
            config.strictSsl = strictSsl;
            return this;
        }

        /**
         * The account name and password (or token) that sign-in sends.
         */
        public FulongConfigBuilder setAuthCredentials(String account, String password) {
            // Goes into the scratch config's manager; build's copyFrom then carries the name and
            // password across.
            config.authManager.setCredentials(account, password);
            return this;
        }
    }

    /**
     * Set through the builder and carried into built configs and copies by copyFrom.
     */
    private volatile boolean strictSsl;
}
