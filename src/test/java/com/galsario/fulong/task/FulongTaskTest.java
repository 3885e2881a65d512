/*
 * Runs the account tasks (sign-in, computer list, favourites, preference fetch) synchronously
 * against a local CloudStub server. The server starts on a free port before each test and stops
 * after it. Every test builds a FulongConfig aimed at that server, with the credentials set on its
 * auth manager. A task that failed as unauthorized succeeds on the same config once sign-in has
 * run on it. Other tests make the server answer busy, force a log-off, aim at a closed port or a
 * wrong path, or present an untrusted TLS certificate, then check the task's result code.
 */
package com.galsario.fulong.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cloudstub.CloudStub;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.UserAgent;
import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.fulong.json.FulongPreferenceJson;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.json.FulongUPreferenceJson;
import com.galsario.fulong.task.src.FavoriteUpdateRequest;
import com.galsario.fulong.task.src.FetchPreferenceTask;

import java.math.BigInteger;
import java.net.Socket;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The account jobs (sign in, computer list, preferences, policy) through the project's tasks
 * against the stand-in web service.
 */
public class FulongTaskTest {
    private static final String EMAIL = "user@example.com";
    private static final String PASSWORD = "secret";

    private CloudStub stub;
    private String url;

    @Before
    public void setUp() throws Exception {
        // One account with two computers. pc-2 is added with false, and the list test reads it
        // back as not connected.
        stub = new CloudStub().addAccount(EMAIL, PASSWORD)
                .addComputer(EMAIL, "pc-1", "Office", true)
                .addComputer(EMAIL, "pc-2", "Home", false);
        // Port 0 lets the system pick a free port. start returns the base URL that the configs
        // point at.
        url = stub.start(0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Every call builds a fresh config with the same device identity, user agent and features. The
     * password parameter lets a test sign in with a wrong one.
     */
    private FulongConfig config(String serviceUrl, String password) throws Exception {
        FulongConfig config = new FulongConfig.FulongConfigBuilder()
                .setPrimaryUrl(new URL(serviceUrl))
                .setDeviceUuid("dev-1")
                .setDeviceName("phone")
                .setUserAgent(new UserAgent.Builder().setPlatform("android").setProduct("galsario2")
                        .setSource("SRC").setAppType("STP").setVersion("1.0").build())
                .setHttpSettings(new FulongCapability().addFeature(1).addFeature(70))
                .build();
        config.getAuthManager().setCredentials(EMAIL, password);
        return config;
    }

    /**
     * Blocks until the task finishes and returns its result code.
     */
    private static int run(FulongTask task) throws InterruptedException {
        return new SyncTaskWaiter(task).await();
    }

    /**
     * Fails the calling test unless sign-in succeeds. Callers need this before any task that
     * requires the signed-in account.
     */
    private SignInTask signIn(FulongConfig config, FulongPolicySRCJson policy) throws InterruptedException {
        SignInTask task = new SignInTask.SignInTaskBuilder(config, false).setPolicySrc(policy).build();
        assertEquals(FulongTask.RESULT_SUCCESS, run(task));
        return task;
    }

    @Test
    public void signInRegistersTheClientAndAgreesOnThePolicy() throws Exception {
        // The policy sent with device id dev-1 must come back from the service with that same
        // device id.
        SignInTask task = signIn(config(url, PASSWORD),
                new FulongPolicySRCJson().withDevUid("dev-1").withReadonly(false));

        assertEquals(EMAIL, task.getUser().getName());
        assertNotNull(task.getUser().getJWTTokens().getAccessToken());
        assertTrue(task.getFeatures().getFeatures().isEmpty());
        assertEquals("dev-1", task.getPolicy().getDevUid());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServiceCode() throws Exception {
        SignInTask task = new SignInTask.SignInTaskBuilder(config(url, "wrong"), false).build();

        assertEquals(FulongTask.RESULT_API_ERROR, run(task));
        // On refusal, the session carries the service's own code and summary, and no user is set.
        assertEquals(CloudStub.BAD_CREDENTIALS, task.getSession().getResultCode());
        assertEquals("invalid email or password", task.getSession().getSummary());
        assertEquals(null, task.getUser());
    }

    @Test
    public void computerListNeedsTheSignedInAccount() throws Exception {
        FulongConfig config = config(url, PASSWORD);
        // Built on a config that has not signed in, so the service answers unauthorized.
        ServersTask before = new ServersTask.ServersTaskBuilder(config)
                .setMode(ServersTask.ServersMode.SIMPLE).setLevel(ServersTask.ServersLevel.ZERO).build();
        assertEquals(FulongTask.RESULT_API_ERROR, run(before));
        assertEquals(CloudStub.UNAUTHORIZED, before.getSession().getResultCode());

        // Sign-in on the same config object is what lets the following task through.
        signIn(config, null);
        ServersTask task = new ServersTask.ServersTaskBuilder(config)
                .setMode(ServersTask.ServersMode.SIMPLE).setLevel(ServersTask.ServersLevel.ZERO).build();
        assertEquals(FulongTask.RESULT_SUCCESS, run(task));
        List<FulongServerJson> servers = task.getServers().getServers();
        // Both computers come back in the order the server had them added.
        assertEquals(2, servers.size());
        assertEquals("pc-1", servers.get(0).getDevUUID());
        assertEquals(Boolean.FALSE, servers.get(1).getConnected());
    }

    @Test
    public void preferencesAreReadAndFavouritesUpdated() throws Exception {
        FulongConfig config = config(url, PASSWORD);
        signIn(config, null);

        FavoriteUpdateRequest update = new FavoriteUpdateRequest(config);
        // pc-9 is not one of the account's computers, so it is reported as failed while pc-2 is
        // updated.
        update.addFavorites("pc-2,pc-9");
        assertEquals(FulongTask.RESULT_SUCCESS, run(update));
        FulongUPreferenceJson changed = update.getPreference();
        assertEquals(Collections.singletonList("pc-2"), changed.getUpdated_computers());
        assertEquals(Collections.singletonList("pc-9"), changed.getFailed_computers());

        FetchPreferenceTask fetch = new FetchPreferenceTask(config);
        assertEquals(FulongTask.RESULT_SUCCESS, run(fetch));
        FulongPreferenceJson preference = fetch.getPreference();
        assertEquals(EMAIL, preference.getEmail());
        assertEquals(Long.valueOf(1), preference.getVersion());
        // After the single update the fetched preference has version 1 and lists only pc-2 as a
        // favourite.
        assertEquals(Arrays.asList("pc-2"), preference.getFavorComputers());
    }

    @Test
    public void aBusyServiceIsAskedAgain() throws Exception {
        // The first reply is busy, yet signIn still asserts success, so the task must have asked
        // again.
        stub.setBusyReplies(1);
        SignInTask task = signIn(config(url, PASSWORD), null);
        assertEquals(EMAIL, task.getUser().getName());
    }

    @Test
    public void transferErrorsHaveTheirOwnCodes() throws Exception {
        // Nothing listens on port 1.
        assertEquals(FulongTask.RESULT_NETWORK_ERROR,
                run(new SignInTask.SignInTaskBuilder(config("http://127.0.0.1:1", PASSWORD), false).build()));
        // The stand-in answers 404 outside its API root.
        assertEquals(FulongTask.RESULT_HTTP_ERROR,
                run(new SignInTask.SignInTaskBuilder(config(url + "/nowhere", PASSWORD), false).build()));
    }

    /** A service whose certificate nobody trusts fails with the certificate's code, not as a failed authentication (a sign-out). */
    @Test
    public void anUntrustedCertificateIsNoFailedAuthentication() throws Exception {
        KeyPair key = KeyPairGenerator.getInstance("EC").generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L), name, key.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(key.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty PKCS12 store, which is then given the key and
        // certificate under an empty password.
        store.load(null, null);
        store.setKeyEntry("service", key.getPrivate(), new char[0], new Certificate[]{certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are set, so the server presents its self-signed certificate. The
        // client has no reason to accept it.
        tls.init(keys.getKeyManagers(), null, null);
        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0)) {
            // Accepts a single connection and handshakes. The exception thrown when the client
            // drops the handshake is swallowed so the thread ends.
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    ((SSLSocket) client).startHandshake();
                } catch (Exception refused) {
                    // the client gives up on the certificate
                }
            }).start();
            int result = run(new SignInTask.SignInTaskBuilder(config("https://127.0.0.1:" + server.getLocalPort(), PASSWORD), false).build());
            assertEquals(FulongTask.RESULT_CERT_ERROR, result);
            // The result must be the certificate code and must not be the authentication code.
            assertNotEquals(FulongTask.RESULT_AUTH_ERROR, result);
        }
    }

    @Test
    public void aForcedLogoffReachesTheCommandHandler() throws Exception {
        FulongConfig config = config(url, PASSWORD);
        final List<List<String>> logoffs = new java.util.ArrayList<>();
        // Records the arguments of each forced log-off that the session store passes on.
        config.getSessionStore().setCommandHandler(new session.SessionCommandBase() {
            @Override
            public void onForceLogoff(session.SessionStore store, List<String> args) {
                logoffs.add(args);
            }
        });
        signIn(config, null);
        // The account is forced off after sign-in, so only the next call sees the log-off.
        stub.forceLogoff(EMAIL);

        ServersTask task = new ServersTask.ServersTaskBuilder(config)
                .setMode(ServersTask.ServersMode.SIMPLE).setLevel(ServersTask.ServersLevel.ZERO).build();
        // That call fails as an authentication error, and the handler gets exactly one log-off
        // with the argument "signed in elsewhere".
        assertEquals(FulongTask.RESULT_AUTH_ERROR, run(task));
        assertEquals(Collections.singletonList(Collections.singletonList("signed in elsewhere")), logoffs);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aComputerListWithoutAModeIsRefused() throws Exception {
        // A servers task with no mode set is refused at build time.
        new ServersTask.ServersTaskBuilder(config(url, PASSWORD)).setLevel(ServersTask.ServersLevel.ZERO).build();
    }

    @Test
    public void cancelEndsTheTaskAsCancelled() throws Exception {
        // The first reply is busy, so the sign-in cannot finish on its first request.
        stub.setBusyReplies(1);
        SignInTask task = new SignInTask.SignInTaskBuilder(config(url, PASSWORD), false).build();
        SyncTaskWaiter waiter = new SyncTaskWaiter(task);
        waiter.start();
        // start returns without waiting for the task. stop cancels it, and the task then reports
        // both the cancelled code and isCancelled.
        waiter.stop();
        assertEquals(FulongTask.RESULT_CANCELLED, task.getResultCode());
        assertTrue(task.isCancelled());
    }
}
