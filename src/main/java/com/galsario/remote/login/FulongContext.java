/*
 * Holds process-wide connection settings for the Fulong client as a lazily created singleton:
 * device uuid, client name, user agent, cipher keystore, HTTP capabilities, backend address, proxy
 * auth and an executor. It notifies java.util.Observer instances when the mutable settings change.
 * init must be called with a builder first. Later code reads the instance, copies its state into a
 * FulongConfig builder through createFulongConfig, and updates the backend, uuid or proxy settings
 * through setters that pass an event name as the notify argument.
 */
package com.galsario.remote.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.UserAgent;
import com.galsario.fulong.keystore.FulongCipherBean;
import com.galsario.remote.utils.ObjectUtils;

import app.util.UrlUtils;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FulongContext extends Observable {
    /**
     * Both setProxyAuth and setProxyCredentials send this event, so observers cannot tell those
     * two changes apart by the event alone.
     */
    public static final String PROXY_AUTH_EVENT = "ProxyAuth";
    public static final String UUID_EVENT = "uuid";
    public static final String BACKEND_EVENT = "backend";
    private static final Logger log = LoggerFactory.getLogger("ST-Main");

    /**
     * volatile so the double-checked read in init sees a fully built instance.
     */
    private static volatile FulongContext instance = null;
    private String uuid;
    /**
     * Fixed at construction; uuid, backend and the proxy fields can change later through setters.
     */
    private final String clientName;
    private final UserAgent hostInfo;
    private final FulongCipherBean cipher;

    private final FulongCapability fulongConfig;
    private String backend;
    private boolean proxyAuth;
    private String proxyUser;
    private String proxyPass;

    private ExecutorService executor;

    /**
     * The first call must pass a builder or IllegalArgumentException is thrown; after that, every
     * call returns the same instance and any builder passed is ignored. The warning is logged only
     * when another thread finished init between the unlocked check and the lock; otherwise the
     * extra builder is dropped silently.
     */
    public static FulongContext init(@Nullable FulongContextBuilder builder) throws IllegalArgumentException {
        if (instance == null) {
            synchronized (FulongContext.class) {
                if (instance == null) {
                    if (builder == null) {
                        throw new IllegalArgumentException("builder is null");
                    }
                    instance = builder.build();
                } else if (builder != null) {
                    log.warn("FulongContextGlobal had init, FulongContextGlobal init order error");
                }
            }
        }
        return instance;
    }

    @NonNull
    public FulongConfig.FulongConfigBuilder createFulongConfig() {
        FulongConfig.FulongConfigBuilder configBuilder = new FulongConfig.FulongConfigBuilder()
                .setDeviceUuid(getUuid())
                .setDeviceName(getClientName())
                .setUserAgent(getHostInfo())
                .setHttpSettings(getFulongConfig());

        try {
            // A null or unparsable backend is logged and leaves the primary URL unset rather than
            // failing the whole config.
            configBuilder.setPrimaryUrl(UrlUtils.toUrl(getBackend()));
        } catch (NullPointerException | IllegalArgumentException e) {
            log.error("parse string to url error :\n", e);
        }

        try {
            FulongCipherBean keystore = getCipher();
            // Only a non-null keystore that reports itself valid is attached; errors from the
            // check are logged and skipped.
            if (keystore != null && keystore.isValid()) {
                configBuilder.setAuthKeyStore(keystore);
            }
        } catch (Exception e) {
            log.warn("config fulong cipher error:\n", e);
        }

        // Verbose mode follows the proxy-auth flag, and credentials are set only while proxy auth
        // is on, so stored credentials are ignored when it is off.
        configBuilder.setVerbose(isProxyAuth());
        if (isProxyAuth()) {
            configBuilder.setCredentials(getProxyUser(), getProxyPass());
        }

        // The executor from the builder is passed through as it is, possibly null.
        configBuilder.setExecutor(executor);
        return configBuilder;
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        observer.update(this, null);
    }



    public String getBackend() {
        return backend;
    }

    public FulongCapability getFulongConfig() {
        return fulongConfig;
    }

    public FulongCipherBean getCipher() {
        return cipher;
    }

    public String getClientName() {
        return clientName;
    }

    public String getProxyPass() {
        return proxyPass;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public UserAgent getHostInfo() {
        return hostInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isProxyAuth() {
        return proxyAuth;
    }

    public boolean isRmm() {
        // Requires hostInfo to be set; the product name match ignores case.
        return "RMM".equalsIgnoreCase(getHostInfo().getProduct());
    }

    public void setBackend(String backend) {
        // Each setter notifies only when the value changes. setChanged must come first or
        // Observable skips the observers, and they run on the calling thread.
        if (!ObjectUtils.isEqual(this.backend, backend)) {
            this.backend = backend;
            setChanged();
            notifyObservers(BACKEND_EVENT);
        }
    }

    public void setProxyAuth(boolean auth) {
        if (proxyAuth != auth) {
            proxyAuth = auth;
            setChanged();
            notifyObservers(PROXY_AUTH_EVENT);
        }
    }

    public void setProxyCredentials(String user, String pass) {
        // A difference in either part replaces both and sends one PROXY_AUTH_EVENT.
        if (!ObjectUtils.isSame(proxyUser, user) || !ObjectUtils.isSame(proxyPass, pass)) {
            proxyUser = user;
            proxyPass = pass;
            setChanged();
            notifyObservers(PROXY_AUTH_EVENT);
        }
    }

    public void setUuid(String uuid) {
        if (!ObjectUtils.isSame(this.uuid, uuid)) {
            this.uuid = uuid;
            setChanged();
            notifyObservers(UUID_EVENT);
        }
    }

    /**
     * Private so instances come only through init; the null check repeats the one in init.
     */
    private FulongContext(FulongContextBuilder builder) throws IllegalArgumentException {
        if (builder == null) {
            throw new IllegalArgumentException("builder is null");
        }

        this.uuid = builder.uuid;
        this.clientName = builder.clientName;
        this.hostInfo = builder.hostInfo;
        this.cipher = builder.keystore;
        this.fulongConfig = builder.fulongConfig;
        this.backend = builder.backend;
        this.proxyAuth = builder.proxyAuth;
        this.proxyUser = builder.proxyUser;
        this.proxyPass = builder.proxyPass;
        this.executor = builder.executor;
    }

    /**
     * Collects values for init; build is private, so FulongContext.init is the only way to use it.
     * Unset fields stay null and proxyAuth false.
     */
    public static class FulongContextBuilder {
        private String uuid;
        private String clientName;
        private FulongCipherBean keystore;
        private FulongCapability fulongConfig;
        private UserAgent hostInfo;

        private String backend;
        private boolean proxyAuth;
        private String proxyUser;
        private String proxyPass;
        private ExecutorService executor;

        private FulongContext build() {
            return new FulongContext(this);
        }

        public FulongContextBuilder setBackend(String backend) {
            this.backend = backend;
            return this;
        }

        public FulongContextBuilder setFulongConfig(FulongCapability fulongConfig) {
            this.fulongConfig = fulongConfig;
            return this;
        }

        public FulongContextBuilder setKeystore(FulongCipherBean keystore) {
            this.keystore = keystore;
            return this;
        }

        public FulongContextBuilder setClientName(String clientName) {
            this.clientName = clientName;
            return this;
        }

        public FulongContextBuilder setProxyAuth(boolean auth) {
            this.proxyAuth = auth;
            return this;
        }

        public FulongContextBuilder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        /**
         * These getters let code inspect the pending backend and uuid before calling init.
         */
        public String getBackend() {
            return backend;
        }

        public String getUuid() {
            return uuid;
        }

        public FulongContextBuilder setProxyCredentials(String user, String pass) {
            this.proxyUser = user;
            this.proxyPass = pass;
            return this;
        }

        public FulongContextBuilder setHostInfo(UserAgent hostInfo) {
            this.hostInfo = hostInfo;
            return this;
        }

        public FulongContextBuilder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }
    }
}
