/*
 * Signs an account in against a local CloudStub that holds two computers, then drives the list's
 * ServerRefreshViewModel with LAN probing off and checks each computer's name and online flag.
 * setUp points a FulongConfig at the stub and blocks on SignInTask, so the config carries a
 * signed-in session before any test runs. The test then polls the view model's result on
 * Robolectric's main looper until it leaves LOADING, stops the model and reads the servers it
 * published.
 */
package com.galsario.remote.serverlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cloudstub.CloudStub;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.UserAgent;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.SignInTask;
import com.galsario.fulong.task.SyncTaskWaiter;
import com.galsario.remote.Resource;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The computer list's view model, made the way the list screen makes it, filled from the account's
 * computers on the stand-in web service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRefreshViewModelTest {
    /**
     * One address serves as the stub's login, the config's credentials and the probe arguments'
     * account.
     */
    private static final String EMAIL = "user@example.com";

    private CloudStub stub;
    private FulongConfig config;

    @Before
    public void setUp() throws Exception {
        // Office is online and Home offline; start(0) binds a free port and returns the base URL
        // that the config uses.
        stub = new CloudStub().addAccount(EMAIL, "secret")
                .addComputer(EMAIL, "pc-1", "Office", true)
                .addComputer(EMAIL, "pc-2", "Home", false);
        config = new FulongConfig.FulongConfigBuilder()
                .setPrimaryUrl(new URL(stub.start(0)))
                .setDeviceUuid("dev-1")
                .setDeviceName("phone")
                .setUserAgent(new UserAgent.Builder().setPlatform("android").setProduct("galsario2")
                        .setSource("SRC").setAppType("STP").setVersion("1.0").build())
                .setHttpSettings(new FulongCapability().addFeature(1).addFeature(70))
                .build();
        // The credentials must be set before SignInTask runs; SyncTaskWaiter blocks until the task
        // ends and returns its result code.
        config.getAuthManager().setCredentials(EMAIL, "secret");
        assertEquals(FulongTask.RESULT_SUCCESS,
                new SyncTaskWaiter(new SignInTask.SignInTaskBuilder(config, false).build()).await());
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void theListShowsTheAccountsComputersFromTheCloud() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerRefreshViewModel viewModel = new ServerListApi(context).create(ServerRefreshViewModel.class);
        // The cloud list only, no LAN discovery.
        viewModel.setConfig(ProbeArguments.forAccountWithContext(config, EMAIL).setProbeEnabled(false).setFromCache(true), null);
        // Starts the refresh at once, with a zero delay.
        viewModel.start(0, TimeUnit.MILLISECONDS);

        Resource<ServerProbe.ProbeResult> result = null;
        // Polls up to 500 times, 10 ms apart, for about five seconds in all. Idling the main
        // looper delivers values the model posts from other threads. If the limit passes, the
        // result can still be null or LOADING, and the status assertion then fails.
        for (int i = 0; i < 500 && (result == null || result.status == Resource.Status.LOADING); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = viewModel.getResult().getValue();
            Thread.sleep(10);
        }
        // One last idle delivers anything posted after the final poll, such as the server list,
        // before the model is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        viewModel.stop();

        assertEquals(Resource.Status.SUCCESS, result.status);
        Collection<ServerListItem> servers = viewModel.getServers().getValue();
        List<String> names = new ArrayList<>();
        for (ServerListItem item : servers) {
            // A trailing "+" marks online and "-" offline; the names are then sorted so the check
            // does not depend on the collection's order.
            names.add(item.getServer().getName() + (item.getServer().isOnline() ? "+" : "-"));
        }
        Collections.sort(names);
        assertEquals(java.util.Arrays.asList("Home-", "Office+"), names);
    }
}
