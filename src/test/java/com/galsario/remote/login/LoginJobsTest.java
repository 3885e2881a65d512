/*
 * setUp starts a CloudStub with one account, creates a FulongContext that runs its work on a
 * cached thread pool and points it at the stub, and gives that context to one LoginDataManager.
 * Most tests sign in through the view model, wait in await, and check what the LoginDataManager
 * now holds. The last test drives LoginAgent directly, using a lookup that holds the first
 * sign-in's task while a second sign-in runs.
 */
package com.galsario.remote.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import cloudstub.CloudStub;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.UserAgent;
import com.galsario.remote.AccountItem;
import com.galsario.remote.Resource;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.lookup.LookupPersist;
import com.galsario.remote.lookup.LookupSettings;
import com.galsario.remote.lookup.ServerAddressFactory;
import com.galsario.remote.trial.TrialViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.common.util.concurrent.Uninterruptibles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Sign-in, sign-out and the paid checks as the login screen joins them: the view model from
 * LoginViewModelFactory drives LoginAgent, whose result LoginDataManager keeps, against the cloud
 * stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginJobsTest {
    private static final String EMAIL = "user@example.com";
    private static final String PASSWORD = "secret";

    private CloudStub cloud;
    private String url;
    private LoginDataManager session;
    private LoginViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStub().addAccount(EMAIL, PASSWORD);
        url = cloud.start(0);
        // init returns the context, and setBackend then directs its requests to the stub's URL.
        FulongContext context = FulongContext.init(new FulongContext.FulongContextBuilder()
                .setUuid("dev-1")
                .setClientName("phone")
                .setHostInfo(new UserAgent.Builder().setPlatform("android").setProduct("galsario2")
                        .setSource("SRC").setAppType("STP").setVersion("1.0").build())
                .setFulongConfig(new FulongCapability().addFeature(1))
                .setExecutor(Executors.newCachedThreadPool()));
        context.setBackend(url);
        session = new LoginDataManager(RuntimeEnvironment.getApplication());
        // The context must be set before the factory creates the view model, because the view
        // model works through this LoginDataManager.
        session.setFulongContext(context);
        // The same LoginDataManager fills all three constructor arguments.
        viewModel = new LoginViewModelFactory(session, session, session).create(LoginViewModel.class);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static <T> Resource<T> await(LiveData<Resource<T>> data) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give a sign-in about ten seconds. Idling the main looper
        // delivers the values posted from the worker threads.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Resource<T> value = data.getValue();
            if (value != null && value.status != Resource.Status.LOADING) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result");
    }

    /** The account as the login form reads it: the address, the password and the service URL. */
    private Resource<LoginResult> signIn(String password) throws InterruptedException {
        // The email goes in through withHost, the password through withLoginName, and the stub's
        // URL through withEmail. goodAccountIsSignedIn reads the email back from
        // getAccount().host.
        AccountItem account = new AccountItem.AccountItemBuilder()
                .withHost(EMAIL).withLoginName(password).withEmail(url).build();
        viewModel.loginWithRequest(new LoginArgument.Builder()
                .account(account)
                .options(new LoginOption.LoginOptionBuilder().build())
                .build());
        // loginState is the LiveData on which the view model posts this sign-in's result.
        return await(viewModel.loginState);
    }

    @Test
    public void goodAccountIsSignedIn() throws Exception {
        Resource<LoginResult> result = signIn(PASSWORD);

        assertEquals(Resource.Status.SUCCESS, result.status);
        assertTrue(session.isLoggedIn());
        assertEquals(EMAIL, session.getAccount().host);
        assertEquals(EMAIL, session.getUserInfo().getName());
        // After a sign-in, the auth manager hands out a Bearer authorization.
        assertTrue(session.get().getAuthManager().getAuthorization().startsWith("Bearer "));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServiceMessage() throws Exception {
        Resource<LoginResult> result = signIn("wrong");

        assertEquals(Resource.Status.ERROR, result.status);
        // A refused password gives result code 3, the stub's BAD_CREDENTIALS detail and the
        // service's message, and no account is stored.
        assertEquals(3, result.data.resultCode);
        assertEquals(CloudStub.BAD_CREDENTIALS, result.data.getErrorDetail());
        assertEquals("invalid email or password", result.data.getMessage());
        assertFalse(session.isLoggedIn());
        assertNull(session.getAccount());
    }

    @Test
    public void signOutDropsTheAccountAndItsCredentials() throws Exception {
        signIn(PASSWORD);
        // The config is kept before logout, so the test can check that logout cleared credentials
        // on this same object.
        FulongConfig signedIn = session.get();

        session.logout();

        assertFalse(session.isLoggedIn());
        assertNull(session.getAccount());
        assertNull(signedIn.getAuthManager().getAuthorization());
    }

    @Test
    public void unpaidAccountHasNoFeatureAndItsTrialIsRefused() throws Exception {
        signIn(PASSWORD);
        // A signed-in account without payment shows no enabled features in the FeatureViewModel
        // singleton.
        assertFalse(FeatureViewModel.getInstance().getCurrentFeatures().hasAnyFeatureEnabled());

        // The trial request fails, and the features stay off afterwards.
        Resource<?> trial = await(new TrialViewModel().requestTrial(session.get(), null));

        assertEquals(Resource.Status.ERROR, trial.status);
        assertFalse(FeatureViewModel.getInstance().getCurrentFeatures().hasAnyFeatureEnabled());
    }

    @Test
    public void signInCancelledWhileItsTaskRunsOnLeavesTheNextSignInAlone() throws Exception {
        CountDownLatch waiting = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The first sign-in's task waits here and does not react to the interrupt of the cancel.
        LookupSettings lookup = new LookupSettings() {
            public ServerAddressFactory.ServerConfig getRequestBuilder() { return session.getRequestBuilder(); }
            public LookupPersist getPersist() { return session.getPersist(); }
            public int getErrorCode(String account) {
                // Only the first call blocks, because waiting drops to zero here and the second
                // sign-in's call then passes straight through.
                if (waiting.getCount() > 0) {
                    waiting.countDown();
                    // awaitUninterruptibly ignores interrupts, so the first task keeps running
                    // until release is counted down.
                    Uninterruptibles.awaitUninterruptibly(release);
                }
                return session.getErrorCode(account);
            }
        };
        LoginAgent agent = new LoginAgent(session, lookup);
        AccountItem account = new AccountItem.AccountItemBuilder().withHost(EMAIL).withLoginName(PASSWORD).withEmail(url).build();
        // The callback runs on a worker thread while the test thread reads the list, so a list
        // that is safe for concurrent use is needed.
        List<Integer> results = new CopyOnWriteArrayList<>();

        agent.requestLogin(new LoginArgument.Builder().account(account).options(new LoginOption.LoginOptionBuilder().build()).build(), result -> {});
        // The test waits until the first task is parked inside getErrorCode before it goes on.
        waiting.await();
        agent.start();
        // This second sign-in must finish while the first task is still parked.
        agent.requestLogin(new LoginArgument.Builder().account(account).options(new LoginOption.LoginOptionBuilder().build()).build(), result -> results.add(result.resultCode));
        // The loop waits up to about ten seconds for the second sign-in's result.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The first task is released only after the second sign-in has reported, and the
        // one-second sleep gives it time to finish.
        release.countDown();
        Thread.sleep(1000);

        // The list must hold exactly one 0: one delivery to the second sign-in's callback and no
        // extra entry after the first task finishes.
        assertEquals(List.of(0), results);
    }
}
