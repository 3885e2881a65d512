/*
 * Sets up the application: onCreate builds the long-lived collaborators, and initCore builds the
 * networking core once the privacy agreement is stored. onCreate creates preferences first, then
 * logging, native libraries, the database, chat and login managers and the activity tracker,
 * because initCore reads appPrefs, prefsListener and accountManager. initCore loads a key store
 * and builds an HttpContext holding identity, proxy credentials, user agent and HTTP client, then
 * feeds it to lookup, tracking, Crashlytics and the login service. The AppComponent getters expose
 * these objects, some of them created lazily, and restartToLogin ends the session and relaunches
 * the portal.
 */
package com.galsario.remote;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import chat.ChatNotification;
import chat.ChatSessionManager;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongEnvironment;
import com.galsario.fulong.UserAgent;
import com.galsario.fulong.executor.AbstractHttpExecutor;
import com.galsario.fulong.keystore.FulongCipherBean;
import com.galsario.fulong.security.SslConfig;
import com.galsario.fulong.tracking.FulongTracker;
import com.galsario.fulong.tracking.TrackingClientInfo;
import com.galsario.http.HttpClient;
import com.galsario.http.HttpConfig;
import com.galsario.http.security.SslManager;
import media.SessionTaskRegistry;
import com.galsario.remote.applink.AppLinkWrapper;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.fulong.AndroidFulongProvider;
import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.login.DbAccountPersister;
import com.galsario.remote.login.DefaultAccountNameProcessor;
import com.galsario.remote.login.FeatureStore;
import com.galsario.remote.login.FulongContext;
import com.galsario.remote.login.LoginConfigStore;
import com.galsario.remote.login.LoginDataManager;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.login.CloudAccountStore;
import com.galsario.remote.login.RoomLookupStore;
import com.galsario.remote.lookup.LookupHttpConfig;
import com.galsario.remote.lookup.ServerAddressFactory;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.messagecenter.MessageLocalStore;
import com.galsario.remote.messagecenter.MessageNotificationDispatcher;
import com.galsario.remote.messagecenter.MessageNotificationHelper;
import com.galsario.remote.messagecenter.MessageRepositoryImpl;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.policy.FlavorRegistry;
import com.galsario.remote.policy.FullFlavor;
import com.galsario.remote.policy.IapFlavorProvider;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.security.CryptoFactory;
import com.galsario.remote.security.DefaultCryptoFactory;
import com.galsario.remote.service.MessageCallback;
import com.galsario.remote.service.MessageQueue;
import com.galsario.remote.service.ChatChannelInfo;
import com.galsario.remote.service.ServiceEventHandler;
import com.galsario.remote.service.ServiceEventListener;
import com.galsario.remote.service.ServiceStatus;
import com.galsario.remote.service.SmfChannelInfo;
import com.galsario.remote.session.ProxySettingsProvider;
import com.galsario.remote.tracking.TrackingHeader;
import com.galsario.remote.tracking.TrackingManager;
import com.galsario.remote.utils.EndpointHasher;
import com.galsario.remote.utils.SystemInfo;
import com.galsario.remote.utils.log.LogUploadRegistry;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import v4.BackgroundSettings;

public class RemoteApp extends Application implements AppComponent {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Starts true and only loadNativeLibs clears it, so it stays true unless that load actually
     * failed.
     */
    private boolean nativeLibLoaded = true;

    /**
     * Set only as the last step of initCore. A run that throws or returns before then leaves it
     * false, so a later call starts over.
     */
    private boolean coreInitialized;
    /**
     * Stays null until initCore runs, which is why its getter is Nullable.
     */
    private HttpClient httpClient;
    private TrustStoreManager coreSession;

    private final LogUploadRegistry logBuffer = new LogUploadRegistry();
    private ActivityLifecycleTracker activityTracker;

    private AppSettingsProvider prefsListener;
    /**
     * Volatile because getAppPrefs reads it outside any lock during its double-checked creation.
     */
    private volatile AppPreferences2 appPrefs;

    private Intent appIntent;
    /**
     * Holds the elapsedRealtime of the last non-null setAppIntent, or 0 after the intent is
     * cleared; both fields are written under the instance lock.
     */
    private long appIntentTimestamp;

    private final ServiceEventHandler appServiceHolder = new ServiceEventHandler();
    private ChatSessionManager serviceHolder;
    private MessageQueue messageCenterService;
    private MessageCallback messageService;
    private BackgroundSettings sessionHolder;
    private FeatureShop iapHelper;

    private CryptoFactory securityManager;

    // Login
    private LoginDataManager accountManager;
    private LoginConfigStore loginManager;

    private SessionTaskRegistry sessionTaskRegistry;
    private File logDir;

    private AppLinkWrapper appLinkUri;

    /**
     * Bundles the identity and proxy values for one initCore run; fields other than httpClient are
     * final, and createHttpContext fills in httpClient after build().
     */
    private static class HttpContext {
        private final String uuid;
        private final String clientVer;
        private final String osVer;
        private final String deviceName;
        private final boolean enableProxy;
        private final String proxyName;
        private final String proxyPassword;
        private final UserAgent userAgent;
        private final KeyStore keyStore;

        private HttpClient httpClient;

        private HttpContext(HttpContextBuilder builder) {
            this.uuid = builder.uuid;
            this.clientVer = builder.clientVer;
            this.osVer = builder.osVer;
            this.deviceName = builder.deviceName;
            this.enableProxy = builder.enableProxy;
            this.proxyName = builder.proxyName;
            this.proxyPassword = builder.proxyPassword;
            this.userAgent = builder.userAgent;
            this.keyStore = builder.keyStore;

            // Only uuid and userAgent are checked because later setup dereferences both, through
            // uuid.getBytes and userAgent.getProductLine. The other fields may be null; for
            // example, the proxy credentials are null when the proxy is off.
            if (this.uuid == null) {
                throw new IllegalArgumentException("HttpContext's uuid should not be null");
            }
            if (this.userAgent == null) {
                throw new IllegalArgumentException("HttpContext's userAgent should not be null");
            }
        }

        /**
         * Each setter returns the builder for chaining. Validation happens only when build() runs
         * the HttpContext constructor.
         */
        public static class HttpContextBuilder {
            private String uuid;
            private String clientVer;
            private String osVer;
            private String deviceName;
            private boolean enableProxy;
            private String proxyName;
            private String proxyPassword;
            private UserAgent userAgent;
            private KeyStore keyStore;

            public HttpContext build() {
                return new HttpContext(this);
            }

            public HttpContextBuilder setClientVer(String clientVer) {
                this.clientVer = clientVer;
                return this;
            }

            public HttpContextBuilder setDeviceName(String deviceName) {
                this.deviceName = deviceName;
                return this;
            }

            public HttpContextBuilder setEnableProxy(boolean enableProxy) {
                this.enableProxy = enableProxy;
                return this;
            }

            public HttpContextBuilder setKeyStore(KeyStore keyStore) {
                this.keyStore = keyStore;
                return this;
            }

            public HttpContextBuilder setOsVer(String osVer) {
                this.osVer = osVer;
                return this;
            }

            public HttpContextBuilder setProxyName(String proxyName) {
                this.proxyName = proxyName;
                return this;
            }

            public HttpContextBuilder setProxyPassword(String proxyPassword) {
                this.proxyPassword = proxyPassword;
                return this;
            }

            public HttpContextBuilder setUserAgent(UserAgent userAgent) {
                this.userAgent = userAgent;
                return this;
            }

            public HttpContextBuilder setUuid(String uuid) {
                this.uuid = uuid;
                return this;
            }
        }
    }

    /**
     * Points the shared TrackingManager at this context's HTTP client and proxy credentials and
     * uses the product line as client id. It must run after createHttpContext has assigned
     * httpClient; otherwise the tracker receives null.
     */
    private static void trackHttpContext(HttpContext context) {
        TrackingManager.getInstance().setHttpService(context.httpClient);

        TrackingManager.getInstance().getConfig().setEnabled(true);
        TrackingManager.getInstance().getConfig().setCredentials(context.enableProxy, context.proxyName, context.proxyPassword);
        TrackingManager.getInstance().getConfig().setClientId(context.userAgent.getProductLine());

        TrackingHeader trackingHeader = new TrackingHeader()
                .setEndpointType(1)
                .setEndpointVersion(context.clientVer)
                .setEndpointPlatform(2)
                .setEndpointOsVersion(SystemInfo.getOsVersion())
                .setEndpointUid(context.uuid);
        String oem = "";
        if (!TextUtils.isEmpty(oem)) {
            trackingHeader.setOem(oem);
        }
        TrackingManager.getInstance().getConfig().setHeader(trackingHeader);
    }

    /**
     * Obtains the Room database singleton during onCreate so it exists before the managers created
     * after it; the returned instance is not kept here.
     */
    private void initRoomDatabase() {
        ServerRoomDatabase.getInstance(this);
    }

    /**
     * Builds the FulongContext the login service uses and, as a side effect, configures the global
     * SslConfig key store and the FulongTracker singleton. The cipher comes from one randomly
     * chosen entry of BuildConfig.VALUE_TABLE, and the capability object lists the feature ids
     * passed to the context.
     */
    private static FulongContext buildLoginContext(HttpContext context, Context appContext,
                                                   AppPreferences2 prefs) {
        SslConfig.setKeyStore(context.keyStore);
        String backend = prefs.getApiBaseUrl();
        FulongCipherBean fulongCipher = null;
        // If VALUE_TABLE is empty, nextInt(0) throws IllegalArgumentException. That, a
        // missing strong algorithm, or a parse failure is caught here, leaving fulongCipher null,
        // and the login context is still built without a cipher.
        try {
            int random;
            String[] encodedKeys = BuildConfig.VALUE_TABLE;
            // getInstanceStrong exists from API 26 (O); older releases fall back to a default
            // SecureRandom. Either way nextInt(length) yields an index from 0 to length-1, for
            // example 0, 1 or 2 for a three-entry table.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SecureRandom strongRandom = SecureRandom.getInstanceStrong();
                random = strongRandom.nextInt(encodedKeys.length);
            } else {
                SecureRandom random1 = new SecureRandom();
                random = random1.nextInt(encodedKeys.length);
            }
            fulongCipher = new FulongCipherBean.FulongCipherBeanBuilder()
                    .parse(encodedKeys[random])
                    .build();
        } catch (Exception e) {
            LOG.warn("config fulong cipher error:\n", e);
        }
        // Adding or removing an id here changes the capability set handed to setFulongConfig
        // below.
        FulongCapability capability = new FulongCapability()
                .addFeature(1)
                .addFeature(4)
                .addFeature(5)
                .addFeature(11)
                .addFeature(12)
                .addFeature(13)
                .addFeature(17)
                .addFeature(8)
                .addFeature(18)
                .addFeature(20)
                .addFeature(27)
                .addFeature(16)
                .addFeature(6)
                .addFeature(7)
                .addFeature(29)
                .addFeature(30)
                .addFeature(32)
                .addFeature(22)
                .addFeature(23)
                .addFeature(28)
                .addFeature(9)
                .addFeature(36)
                .addFeature(33)
                .addFeature(34)
                .addFeature(43)
                .addFeature(41)
                .addFeature(42)
                .addFeature(46)
                .addFeature(47)
                .addFeature(48)
                .addFeature(49)
                .addFeature(44)
                .addFeature(45)
                .addFeature(39)
                .addFeature(50)
                .addFeature(56)
                .addFeature(53)
                .addFeature(66)
                .addFeature(67)
                .addFeature(69)
                .addFeature(71)
                .addFeature(73);

        // Added outside the chain but to the same capability object, so it is included in the
        // context built below.
        capability.addFeature(52);

        FulongContext fulongContext = FulongContext.init(new FulongContext.FulongContextBuilder()
                .setUuid(context.uuid)
                .setHostInfo(context.userAgent)
                .setClientName(context.deviceName)
                .setProxyAuth(context.enableProxy)
                .setProxyCredentials(context.proxyName, context.proxyPassword)
                .setBackend(backend)
                .setKeystore(fulongCipher)
                .setFulongConfig(capability)
                .setExecutor(ExecutorFactory.getExecutor(ExecutorFactory.ExecutorType.FULONG))
        );
        AbstractHttpExecutor.enableLogFlags(64);

        FulongTracker tracker = FulongTracker.getInstance();
        tracker.setEnabled(true);
        tracker.setCredentials(context.enableProxy, context.proxyName, context.proxyPassword);
        // The tracker keys its session on the product line, while the TrackingClientInfo below
        // identifies the device by uuid.
        tracker.setSessionKey(context.userAgent.getProductLine());

        TrackingClientInfo trackingInfo = tracker.getTrackingInfo();
        trackingInfo.setClientId(context.uuid);
        // The screen size class is sent as a decimal string. The OS type is the string form of 2,
        // the same number trackHttpContext passes as endpoint platform.
        trackingInfo.setDevType(Integer.toString(SystemInfo.getScreenSizeClass(appContext)));
        trackingInfo.setOsType(String.valueOf(2));
        trackingInfo.setOsVersion(context.osVer);
        trackingInfo.setAppVersion(context.clientVer);

        return fulongContext;
    }

    /**
     * Collects identity and proxy settings into an HttpContext and creates its HTTP client. Proxy
     * name and password are read only when the proxy is enabled and stay null otherwise. The uuid
     * comes from entry 0 of getPreferences, which returns prefsListener, so onCreate must have
     * created prefsListener before this runs.
     */
    private HttpContext createHttpContext(@NonNull AppPreferences2 prefs, KeyStore keyStore) {
        LOG.trace("");
        Context appContext = getApplicationContext();
        // The cast throws ClassCastException if entry 0 is not a String. A null uuid makes build()
        // throw IllegalArgumentException.
        final String uuid = (String) getPreferences(null).get(0);
        final String ver = SystemInfo.getAppVersionName(appContext);
        final String os = SystemInfo.getOsVersion();
        final String name = SystemInfo.getUserDeviceName(appContext);
        final boolean enableProxy = prefs.getProxyEnabled();
        final String proxyName = enableProxy ? prefs.getCredentialStore().getProxyAuthUsername() : null;
        final String proxyPassword = enableProxy ? prefs.getCredentialStore().getProxyAuthPassword() : null;
        HttpContext c = new HttpContext.HttpContextBuilder()
                .setUuid(uuid)
                .setClientVer(ver)
                .setOsVer(os)
                .setDeviceName(name)
                .setEnableProxy(enableProxy)
                .setProxyName(proxyName)
                .setProxyPassword(proxyPassword)
                .setUserAgent(createUserAgent(appContext))
                .setKeyStore(keyStore)
                .build();
        // Assigned after build() because createHttpClient reads the finished context's proxy
        // values. SslManager then receives the same key store that buildLoginContext later gives
        // SslConfig.
        c.httpClient = createHttpClient(c);
        SslManager.setKeyStore(keyStore);
        return c;
    }

    /**
     * Calls init with the proxy settings before returning, so the caller gets back a client that
     * is already configured.
     */
    private static HttpClient createHttpClient(HttpContext context) {
        HttpConfig.Builder cb = new HttpConfig.Builder()
                .enableProxy(context.enableProxy)
                .proxy(context.proxyName, context.proxyPassword)
                .logLevel(1);

        HttpClient httpClient = HttpClient.create(1);
        httpClient.init(cb.build());
        return httpClient;
    }

    /**
     * Sets the root level from the debug-mode preference, then attaches a rolling file appender
     * under getLogDir. When external storage is unavailable, only the level changes and nothing is
     * written to files. appPrefs must already exist, as onCreate ensures.
     */
    private void initLogging() {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        ch.qos.logback.classic.Logger root = lc.getLogger(Logger.ROOT_LOGGER_NAME);
        //noinspection ConstantConditions
        root.setLevel(appPrefs.getDebugMode() ? Level.DEBUG : Level.INFO);

        File cache = getLogDir();
        if (cache == null) {
            return;
        }

        RollingFileAppender<ILoggingEvent> fa = new RollingFileAppender<>();
        fa.setContext(lc);
        fa.setAppend(true);

        SizeAndTimeBasedRollingPolicy<ILoggingEvent> sizeRollingPolicy = new SizeAndTimeBasedRollingPolicy<>();
        sizeRollingPolicy.setContext(lc);
        // mkdirs returns false both when creation fails and when the directory already exists, so
        // this message alone does not mean file logging is broken.
        if (!cache.mkdirs()) {
            LOG.error("log directory not created");
        }

        // Files roll by day and by size: %d inserts the date and %i an index within that day. For
        // example, remote.personal.<date>.0.txt is followed by .1.txt once the first file passes
        // 10MB, and six periods of history are kept.
        sizeRollingPolicy.setFileNamePattern(cache.getAbsolutePath()
                + File.separator + "remote.personal." +
                "%d{yyyy-MM-dd}." + "%i" + ".txt");
        sizeRollingPolicy.setMaxHistory(6);
        sizeRollingPolicy.setMaxFileSize(FileSize.valueOf("10MB"));
        // The policy needs its parent appender and must be started before the appender takes it.
        // Likewise, the encoder is started before fa.start().
        sizeRollingPolicy.setParent(fa);
        sizeRollingPolicy.start();
        fa.setRollingPolicy(sizeRollingPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(lc);
        // Truncates the level to one letter, the logger name to 8 characters and the thread name
        // to 6, padding shorter ones so that columns line up.
        encoder.setPattern("%date %.-1level/%-8.-8logger [%-6.-6thread] %class{0}::%method %msg%n");
        encoder.start();
        fa.setEncoder(encoder);
        fa.start();
        root.addAppender(fa);
    }

    /**
     * Wires the login service with the FulongContext, a server config for region lookup, the
     * status code, and Room-backed stores for lookup results and accounts. accountManager must
     * already exist, so this runs only from initCore after onCreate.
     */
    private void configureLoginService(LoginService loginService, HttpContext context, FulongContext fulongContext) {
        final List<String> serverUrls = new ArrayList<>();
        // The system property remote.api.url (a local stand-in that also answers lookups) replaces
        // the lookup servers, as the dev backend's list does.
        final String localService = System.getProperty("remote.api.url");
        serverUrls.add(localService != null ? localService : "https://lookup.api.example/");

        final String productLine = "stp";
        // The same value feeds both the server config's infra generation and setStatusCode, so the
        // two change together.
        final int statusCode = 50462720;
        // Special mode turns on when the dev backend preference is set or the system property
        // exists; serverUrls is passed as its list in either case.
        final ServerAddressFactory.ServerConfig serverConfig = new ServerAddressFactory.ServerConfig.ServerConfigBuilder()
                .setInfraGen(statusCode)
                .setProductLine(productLine)
                .setEndpoint(context.userAgent.getEndpoint())
                .setVersion("3.6.4.0")
                .setPlatform(context.userAgent.getPlatform())
                .setSpecialMode(appPrefs.isDevBackend() || localService != null)
                .setSpecialModeList(serverUrls)
                .build();
        loginService.setFulongContext(fulongContext);
        loginService.setRegionListener(serverConfig);
        loginService.setStatusCode(statusCode);
        loginService.setLookupListener(new RoomLookupStore(RemoteApp.this, new DefaultAccountNameProcessor()));
        loginService.setAccountPersister(new DbAccountPersister(RemoteApp.this));
    }

    private static void registerLookup(HttpContext context) {
        LookupHttpConfig lookup = LookupHttpConfig.getInstance();
        UserAgent endpoint = context.userAgent.toBuilder().setVersion("3.6.4.0").build();
        lookup.configure(context.userAgent.getProductLine(), endpoint.getProductLine())
                .addInterceptor(context.httpClient)
                .setServerUrl(context.uuid)
                .setTag(context.userAgent.getProduct());
    }

    /**
     * MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
     * load on releases without built-in multidex support.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private AppPreferences2 createPrefs() {
        return new AppPreferences2(this);
    }

    /**
     * Builds the user agent from fixed platform, product, source and app-type strings plus the
     * installed version name; its only input is the context passed in.
     */
    @SuppressLint("WrongConstant")
    private static UserAgent createUserAgent(Context appContext) {
        final String sourceName = "SRC";
        final String productName = "galsario2";
        return new UserAgent.Builder()
                .setPlatform("android")
                .setProduct(productName)
                .setSource(sourceName)
                .setAppType("STP")
                .setVersion(SystemInfo.getAppVersionName(appContext))
                .build();
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Only an UnsatisfiedLinkError clears nativeLibLoaded; any other throwable from loadLibrary
     * propagates out of onCreate.
     */
    private void loadNativeLibs() {
        try {
            System.loadLibrary("OpenSLES");
        } catch (UnsatisfiedLinkError e) {
            nativeLibLoaded = false;
        }
    }

    /**
     * The SoC fields exist only from API 31 (S), so older devices log them blank next to the
     * manufacturer and model.
     */
    private void logDeviceInfo() {

        String SOC_MANUFACTURER = "";
        String SOC_MODEL = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SOC_MANUFACTURER = Build.SOC_MANUFACTURER;
            SOC_MODEL = Build.SOC_MODEL;
        }

        LOG.info("[Android Device Info]:\n" + "Build.MANUFACTURER: [{}({})]\n" +
                        "Build.MODEL: [{}({})]\n" + "Build.BRAND: [{}]\n" +
                        "Build.BOARD: [{}]\n" + "Build.VERSION.RELEASE: [{}]\n" +
                        "Build.VERSION.SDK_INT: [{}]\n" + "Build.PRODUCT: [{}]\n" +
                        "Build.DEVICE: [{}]\n" + "Build.HARDWARE: [{}]\n" +
                        "Build.SUPPORTED_ABIS: [{}]\n",
                Build.MANUFACTURER, SOC_MANUFACTURER, Build.MODEL, SOC_MODEL,
                Build.BRAND, Build.BOARD, Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT, Build.PRODUCT,
                Build.DEVICE, Build.HARDWARE, Build.SUPPORTED_ABIS);

    }

    @Nullable
    public HttpClient getHttpClient() {
        return httpClient;
    }

    public TrustStoreManager getCoreSession() {
        return coreSession;
    }

    public LoginConfigStore getLoginManager() {
        return loginManager;
    }

    public SessionTaskRegistry getSessionTaskRegistry() {
        return sessionTaskRegistry;
    }

    @NonNull
    public LogUploadRegistry getLogBuffer() {
        return logBuffer;
    }

    /**
     * Returns the tracker's isPortalAndMainAbsent result under the instance lock. activityTracker
     * is assigned in onCreate, so calling this earlier throws NullPointerException.
     */
    public synchronized boolean isActivityVisible() {
        return activityTracker.isPortalAndMainAbsent();
    }

    /**
     * Order matters. The key store loads before createHttpContext reads it. The context's client
     * must exist before registerLookup and trackHttpContext use it. buildLoginContext must precede
     * configureLoginService, which also needs the accountManager made in onCreate. A missing
     * appPrefs only logs and returns, leaving coreInitialized false so a later call can retry.
     */
    public void initCore() {
        LOG.trace("");
        if (coreInitialized) {
            LOG.warn("core already initialized, skip");
            return;
        }

        if (appPrefs == null) {
            LOG.warn("IllegalArgument, initCore's AppPrefs should not null");
            return;
        }

        Context appContext = getApplicationContext();
        coreSession = new TrustStoreManager(this);
        coreSession.loadKeyStore();

        HttpContext context = createHttpContext(appPrefs, coreSession.getKeyStore());
        httpClient = context.httpClient;


        LOG.info("RemoteApp support Firebase Crashlytics:[{}]", "Y");

        FirebaseApp firebaseAppInstance = FirebaseApp.initializeApp(getApplicationContext());
        if (firebaseAppInstance == null) {
            LOG.info("Lazy initialize FirebaseApp unsuccessful");
        } else {
            LOG.info("Lazy initialize FirebaseApp successful");

            // When supporting Firebase Crashlytics, automatic crash reporting is enabled
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

            // NO_WRAP keeps the encoded uuid on one line for the log and the custom key; getBytes
            // uses the platform default charset.
            String b64UUID = Base64.encodeToString(context.uuid.getBytes(), Base64.NO_WRAP);
            LOG.info("FirebaseCrashlytics u1:{}", b64UUID);
            FirebaseCrashlytics.getInstance().setCustomKey("u1", b64UUID);
            FirebaseCrashlytics.getInstance().setCustomKey("flavor", "stpPcp");
        }

        registerLookup(context);

        FeatureViewModel.getInstance()
                .setRequestFactory(new Task.FulongTaskWrapper.FulongTaskFactory())
                .setRepository(new FeatureStore(this));

        trackHttpContext(context);

        FulongContext fulongContext = buildLoginContext(context, appContext, appPrefs);
        configureLoginService(accountManager, context, fulongContext);

        coreInitialized = true;
    }

    public boolean isActivityInStack(final Class cls) {
        return activityTracker.isActivityInStack(cls);
    }


    public boolean isNativeLoaded() {
        return nativeLibLoaded;
    }

    /**
     * Logs out only when isActivityVisible is true. It also clears the stored app link and intent,
     * so later reads of getAppLinkUri and getAppIntentTimestamp find nothing.
     */
    public synchronized void clearSession() {
        LOG.trace("");
        if (isActivityVisible()) {
            setAppLinkUri(null);
            setAppIntent(null);
            accountManager.logout();
        }
    }

    public synchronized void setAppIntent(Intent appIntent) {
        LOG.info("setAppIntent from [{}] --> [{}]", this.appIntent, appIntent);
        this.appIntent = appIntent;
        // note, it must set timestamp when assign appIntent non-null
        if (appIntent != null) {
            // elapsedRealtime counts from boot, including deep sleep, so this value compares only
            // with other elapsedRealtime readings, not with wall-clock time.
            appIntentTimestamp = SystemClock.elapsedRealtime();
        } else {
            appIntentTimestamp = 0;
        }
        LOG.info("setAppTimestamp --> {}", appIntentTimestamp);
    }

    public synchronized void setAppLinkUri(AppLinkWrapper appLinkUri) {
        LOG.info("setAppLinkUri:{}", appLinkUri);
        this.appLinkUri = appLinkUri;
    }

    @Override
    public AccountItem getAccount() {
        return accountManager.getAccount();
    }

    /**
     * The login data manager also serves as the device-info supplier, lookup settings and login
     * service, so getDeviceInfo, getLookupClient and getLoginClient all return the same object.
     */
    @Override
    public SessionSupplier getDeviceInfo() {
        return accountManager;
    }

    /**
     * Does not use this application object; it passes the given context and debug flag to the full
     * flavor's background mode.
     */
    @Override
    public void init(Context context, boolean debugMode) {
        FlavorRegistry.getFlavor(FullFlavor.class).setBackgroundMode(context, debugMode);
    }

    @Override
    public SessionCallback getSessionManager() {
        return FlavorRegistry.getFlavor(FullFlavor.class).getConfig();
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public ServiceStatus getRemoteService() {
        return serviceHolder;
    }

    /**
     * Created on first use under the instance lock, so concurrent callers share one FeatureShop.
     */
    @Override
    public synchronized FeatureShop getIapClient() {
        if (iapHelper == null) {
            IapFlavorProvider provider = new IapFlavorProvider();
            iapHelper = provider.getIapManager(this);
        }
        return iapHelper;
    }

    /**
     * Returns prefsListener whatever listener is passed; it is null until onCreate creates it.
     */
    @Override
    public FlagStore getPreferences(SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener) {
        return prefsListener;
    }

    @Override
    public LookupSettings getLookupClient() {
        return accountManager;
    }

    @Override
    public LoginService getLoginClient() {
        return accountManager;
    }

    /**
     * Caches the directory after the first success. When external storage is unavailable, it
     * returns null without caching, so a later call tries again. The directory is not created
     * here; initLogging calls mkdirs.
     */
    @Override
    public @Nullable File getLogDir() {
        if (logDir == null) {
            File sdDir = getExternalFilesDir(null);
            if (sdDir == null) {
                LOG.error("unable to store log file in external storage");
                return null;
            }
            logDir = new File(sdDir, "log/");
        }
        return logDir;
    }

    @Override
    public int getAppType() {
        return 0;
    }

    @Override
    public MessageCallback getServiceState() {
        // Builds the dispatcher, helper and channel info on the first call and returns the same
        // dispatcher afterwards.
        if (messageService == null) {
            messageService = new MessageNotificationDispatcher(
                    new MessageNotificationHelper(
                            this,
                            new SmfChannelInfo(this)));
        }
        return messageService;
    }

    /**
     * Creation order matters: appPrefs comes first because sessionHolder, logging, loginManager
     * and prefsListener read it. accountManager comes before the activity tracker that takes it.
     * All of these come before initCore, which needs prefsListener for the uuid and accountManager
     * for login.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LOG.info("this:{}", this);
        appPrefs = createPrefs();
        sessionHolder = new ProxySettingsProvider(appPrefs);
        LOG.trace("configuration.uiMode {}", getResources().getConfiguration().uiMode);
        initLogging();
        LOG.info("Application:onCreate, app version:{}, flavor:{}",
                SystemInfo.getAppVersionName(getApplicationContext()), "stpPcp");
        logDeviceInfo();
        loadNativeLibs();
        FulongEnvironment.getInstance().setProvider(
                new AndroidFulongProvider.Builder(getApplicationContext()).build());
        initRoomDatabase();
        serviceHolder = new ChatSessionManager(this, new ChatNotification(this, new ChatChannelInfo(this)));
        ThreadUtils.setExecutor(ExecutorFactory.getExecutor(ExecutorFactory.ExecutorType.APP));
        sessionTaskRegistry = new SessionTaskRegistry();
        loginManager = new CloudAccountStore(appPrefs);
        prefsListener = new AppSettingsProvider(this, appPrefs);
        accountManager = new LoginDataManager(this);
        registerActivityLifecycleCallbacks(activityTracker = new ActivityLifecycleTracker(accountManager));
        // Without the privacy agreement, httpClient and coreSession stay null until something
        // calls initCore later.
        if (appPrefs.getAgreeAppPrivacy()) {
            initCore();
        }

        // Apply the night mode stored in the preferences
        String themeMode = appPrefs.getDisplayMode();
        // Only the strings "0", "1" and "2" change the mode; any other value leaves the default
        // night mode as it is. A null display mode would throw NullPointerException in this
        // switch.
        switch (themeMode) {
            case "0":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "1":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "2":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            default:
                break;
        }
    }

    @Override
    public String getUserAgent() {
        return "support-personal@mail.example";
    }

    @Override
    public String getBaseUrl() {
        return getString(R.string.app_name);
    }

    @Override
    public String getClientId() {
        return "gp";
    }

    /**
     * Returns a message repository scoped to the current account. The user id is a hash of
     * enterprise, host and email, and the cached repository is replaced whenever that id changes,
     * so switching accounts switches message storage. Throws when no account is available.
     */
    @Override
    public MessageQueue getMessagePersist() throws RuntimeException {
        AccountItem item = getAccount();
        if (item == null) {
            throw new RuntimeException("account == null");
        } else {
            String userId = EndpointHasher.hash(item.enterprise, item.host, item.email);
            if (messageCenterService == null) {
                messageCenterService = new MessageRepositoryImpl(userId, new MessageLocalStore(ServerRoomDatabase.getInstance(this).getMessageDao()));
            } else if (!((MessageRepositoryImpl) messageCenterService).userId.equals(userId)) {
                messageCenterService = new MessageRepositoryImpl(userId, new MessageLocalStore(ServerRoomDatabase.getInstance(this).getMessageDao()));
            }
            return messageCenterService;
        }
    }

    @Override
    public ServiceEventListener getSessionRecord() {
        return appServiceHolder;
    }

    /**
     * Broadcasts a stop request to this package only, then logs out. When the mode clears the
     * password, it also resets the stored login config for the previous account and withdraws
     * login-privacy consent. Finally it starts the portal as a fresh task with the auto-sign-in
     * and clear-email flags from the mode.
     */
    public void restartToLogin(LogoutMode mode) {
        LOG.trace("mode:{}", mode.toString());
        sendBroadcast(new Intent("com.galsario.remote.action.STOP_SERVER").setPackage(this.getPackageName()));

        // Captured before logout so applyConfig still receives the account that was signed in.
        AccountItem last = accountManager.getAccount();
        accountManager.logout();
        if (mode.clearPwd) {
            boolean applyConfig = true;
            // An app link whose account equals the session key decides, through isNotE3Auth,
            // whether the config reset applies, and is cleared so it acts only once. A link for
            // another account is kept, and the reset applies.
            if (appLinkUri != null) {
                if (!TextUtils.isEmpty(appLinkUri.getAccount()) &&
                        appLinkUri.getAccount().equals(accountManager.getSessionKey())) {
                    applyConfig = appLinkUri.isNotE3Auth();
                    setAppLinkUri(null);
                }
            }
            if (applyConfig) {
                loginManager.applyConfig(last, mode.clearData);
            }
            appPrefs.setAgreeLoginPrivacy(false);
        }

        Intent intent = FlavorRegistry.getFlavor(FullFlavor.class).getPortalIntent(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("AUTO_SIGNIN", mode.autoLogin);
        bundle.putBoolean("EMPTY_EMAIL_TEXT", mode.clearEmail);
        intent.putExtras(bundle);
        // NEW_TASK is needed to start an activity from an Application context. CLEAR_TASK with it
        // removes the existing activities, so back navigation cannot return to screens from before
        // the logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Failures to start the portal are only logged, so the caller returns normally with the
        // user already logged out.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.error("start login activity error :\n", e);
        } catch (Exception e) {
            LOG.error("start login activity error :\n", e);
        }
    }

    public synchronized AppLinkWrapper getAppLinkUri() {
        return appLinkUri;
    }

    /**
     * Double-checked creation for callers that run before onCreate assigns appPrefs. It locks on
     * the class rather than the instance used by the other synchronized getters.
     */
    public AppPreferences2 getAppPrefs() {
        if (appPrefs == null) {
            synchronized (RemoteApp.class) {
                if (appPrefs == null) {
                    appPrefs = createPrefs();
                }
            }
        }
        return appPrefs;
    }

    public synchronized long getAppIntentTimestamp() {
        return appIntentTimestamp;
    }

    /**
     * Assigned in onCreate, so despite NonNull it is null if read before then.
     */
    @NonNull
    public BackgroundSettings getSessionHolder() {
        return sessionHolder;
    }

    /**
     * Created on first call under the instance lock and reused afterwards.
     */
    public synchronized CryptoFactory getSecurityManager() {
        if (securityManager == null) {
            securityManager = new DefaultCryptoFactory();
        }
        return securityManager;
    }

    public AppPreferences2 getAppPreferences() {
        return getAppPrefs();
    }

    /**
     * Signs out as the mode says and returns to the portal (restartToLogin).
     */
    public void logout(LogoutMode mode) {
        restartToLogin(mode);
    }

    /**
     * Whether the device declares low-latency audio, which the experimental settings offer.
     */
    public boolean isLowLatencyAudioSupported() {
        return getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }
}
