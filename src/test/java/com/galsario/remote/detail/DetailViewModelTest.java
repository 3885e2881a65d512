/*
 * The tests start a CloudStub with one account and one computer, pc-1, and point a FulongConfig at
 * it. setUp signs in synchronously before each test. Each test calls a DetailViewModel method,
 * which returns LiveData, and waits in settled until the value stops loading.
 */
package com.galsario.remote.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import cloudstub.CloudStub;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.UserAgent;
import com.galsario.fulong.json.FulongServerDetailJson;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.ServersTask;
import com.galsario.fulong.task.SignInTask;
import com.galsario.fulong.task.SyncTaskWaiter;
import com.galsario.remote.Resource;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The detail screen's view model against the stand-in web service: it shows a computer of the
 * account and renames it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DetailViewModelTest {
    private static final String EMAIL = "user@example.com";

    private CloudStub stub;
    private FulongConfig config;

    @Before
    public void setUp() throws Exception {
        // The computer is named "Office", and its true flag is what the detail test later reads
        // back from isOnline.
        stub = new CloudStub().addAccount(EMAIL, "secret").addComputer(EMAIL, "pc-1", "Office", true);
        // start(0) lets the system choose a free port, and the URL it returns becomes the primary
        // URL.
        config = new FulongConfig.FulongConfigBuilder()
                .setPrimaryUrl(new URL(stub.start(0)))
                .setDeviceUuid("dev-1")
                .setDeviceName("phone")
                .setUserAgent(new UserAgent.Builder().setPlatform("android").setProduct("galsario2")
                        .setSource("SRC").setAppType("STP").setVersion("1.0").build())
                .setHttpSettings(new FulongCapability().addFeature(1).addFeature(70))
                .build();
        // The credentials must be set before SignInTask runs. SyncTaskWaiter.await blocks until
        // the task ends and returns its result code.
        config.getAuthManager().setCredentials(EMAIL, "secret");
        assertEquals(FulongTask.RESULT_SUCCESS,
                new SyncTaskWaiter(new SignInTask.SignInTaskBuilder(config, false).build()).await());
    }

    @After
    public void tearDown() {
        // Stopping the stub frees its port and thread.
        stub.stop();
    }

    /** Lets the main looper deliver the values posted from the task's thread until one ends loading. */
    private static <T> Resource<T> settled(LiveData<Resource<T>> data) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give the task about five seconds. idle() runs the main
        // looper's pending work, which is what hands posted values to the LiveData.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Resource<T> value = data.getValue();
            if (value != null && value.status != Resource.Status.LOADING) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result");
    }

    @Test
    public void detailShowsTheComputerOfTheAccount() throws Exception {
        // Only pc-1 exists, so the detail must be the one set up in setUp.
        Resource<FulongServerDetailJson> result = settled(new DetailViewModel().fetchServerDetail(config, "pc-1"));

        assertEquals(Resource.Status.SUCCESS, result.status);
        assertEquals("Office", result.data.getInfo().getName());
        assertEquals(Boolean.TRUE, result.data.getInfo().isOnline());
    }

    @Test
    public void renameChangesTheNameTheAccountListShows() throws Exception {
        Resource<DetailViewModel.TaskResult> result = settled(new DetailViewModel().rename(config, "pc-1", "Lab"));

        assertEquals(Resource.Status.SUCCESS, result.status);
        // The rename result carries the new name in extraData.
        assertEquals("Lab", result.data.extraData);
        // A new list is fetched from the service, so the test sees the stored rename and not a
        // local echo. get(0) is pc-1 because the account has only that one computer.
        ServersTask list = new ServersTask.ServersTaskBuilder(config)
                .setMode(ServersTask.ServersMode.SIMPLE).setLevel(ServersTask.ServersLevel.ZERO).build();
        assertEquals(FulongTask.RESULT_SUCCESS, new SyncTaskWaiter(list).await());
        List<FulongServerJson> servers = list.getServers().getServers();
        assertEquals("Lab", servers.get(0).getName());
    }

    @Test
    public void aRefusedRenameEchoesTheNameWithTheServiceMessage() throws Exception {
        // pc-9 is not a computer of the account, so the service refuses the rename.
        Resource<DetailViewModel.TaskResult> result = settled(new DetailViewModel().rename(config, "pc-9", "Lab"));

        assertEquals(Resource.Status.ERROR, result.status);
        // The message is the service's text, followed by its code in parentheses.
        assertEquals("no such computer(40409)", result.message);
        assertEquals("Lab", result.data.extraData);
        // A refused rename still echoes the requested name and is not counted as an authentication
        // error.
        assertFalse(result.data.hasAuthError);
    }
}
