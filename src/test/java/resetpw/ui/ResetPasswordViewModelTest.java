/*
 * Starts a CloudStub with one account on a loopback port and builds a FulongContext aimed at it.
 * That context goes to a LoginDataManager, from which ResetPwdViewModelFactory creates the
 * ResetPasswordViewModel. The reset helper submits a request for an address, then runs the main
 * looper and polls the view model's result LiveData until it leaves LOADING. The stub answers a
 * reset for an account it holds with 20200. For any other address it answers 40409 with the
 * message no such account, which the view model reports as ERROR with that message and code.
 */
package resetpw.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cloudstub.CloudStub;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.UserAgent;
import com.galsario.remote.AccountItem;
import com.galsario.remote.Resource;
import com.galsario.remote.login.FulongContext;
import com.galsario.remote.login.LoginDataManager;
import com.galsario.remote.resetpw.ResetPwdInfo;
import com.galsario.remote.resetpw.ResetPwdRequest;
import com.galsario.remote.resetpw.ResetPwdResult;
import com.galsario.remote.resetpw.ResetPwdViewModelFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;

/**
 * The reset-password job as its screen runs it: the view model from ResetPwdViewModelFactory sends
 * the reset for the typed address to the service the app is set to (the stand-in on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResetPasswordViewModelTest {
    private CloudStub cloud;
    private ResetPasswordViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStub().addAccount("user@example.com", "secret");
        String url = cloud.start(0);
        FulongContext context = FulongContext.init(new FulongContext.FulongContextBuilder()
                .setUuid("dev-1")
                .setClientName("phone")
                .setHostInfo(new UserAgent.Builder().setPlatform("android").setProduct("galsario2")
                        .setSource("SRC").setAppType("STP").setVersion("1.0").build())
                .setFulongConfig(new FulongCapability().addFeature(1))
                .setExecutor(Executors.newCachedThreadPool()));
        // Aims the context's calls at the stub's ephemeral URL, so the reset reaches this test's
        // server.
        context.setBackend(url);
        LoginDataManager session = new LoginDataManager(RuntimeEnvironment.getApplication());
        session.setFulongContext(context);
        // The same LoginDataManager fills both factory arguments.
        viewModel = new ResetPwdViewModelFactory(session, session).create(ResetPasswordViewModel.class);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private Resource<ResetPwdResult> reset(String address) throws InterruptedException {
        // The address travels as the account item's host.
        viewModel.resetPassword(new ResetPwdRequest.Builder()
                .withAccount(new AccountItem.AccountItemBuilder().withHost(address).build())
                .withInfo(new ResetPwdInfo.Builder().withFlag(false).withVersion("3.6.4.0").build())
                .build());
        // Gives up after 200 rounds with a 50 ms sleep each, about ten seconds plus idling time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Resource<ResetPwdResult> value = viewModel.result.getValue();
            // value has no null check here, so a missing value throws NullPointerException instead
            // of being polled again.
            if (value.status != Resource.Status.LOADING) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result");
    }

    @Test
    public void resetIsSentForAKnownAccount() throws Exception {
        assertEquals(Resource.Status.SUCCESS, reset("user@example.com").status);
    }

    @Test
    public void unknownAccountGetsTheServiceMessageAndCode() throws Exception {
        Resource<ResetPwdResult> result = reset("nobody@example.com");

        assertEquals(Resource.Status.ERROR, result.status);
        assertEquals("no such account", result.data.getMessage());
        // getErrorDetail carries the service's result code, 40409 for an unknown account.
        assertEquals(CloudStub.NOT_FOUND, result.data.getErrorDetail());
    }
}
