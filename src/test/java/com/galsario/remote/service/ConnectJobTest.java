package com.galsario.remote.service;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cloudstub.CloudStub;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.AccountItem;
import com.galsario.remote.AppComponent;
import com.galsario.remote.JobTestSteps;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.discovery.ShadowDiscoveryHelperJni;
import com.galsario.remote.login.LoginArgument;
import com.galsario.remote.login.LoginOption;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.SessionSingleActivity;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.utils.ConnectKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * The connect job through the program's own service and session builder, against the native
 * library's stand-in and a stand-in remote computer on 127.0.0.1: a session is built and
 * connected; a key the computer refuses and a computer that cannot be reached each stop the
 * builder with their error. From the program's start (signed in, the computer tapped in the list),
 * the connect screen shows its progress while the builder runs, then each outcome's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class, ShadowDiscoveryHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni",
                "com.galsario.remote.discovery.DiscoveryHelperJni"})
public class ConnectJobTest {
    private static final String ACCOUNT = "user@example.com";
    private static final String TOKEN = "token-1";

    /** Keeps the last status and result that the service's builder reported. */
    private static class BuilderStatuses extends NoopSessionBinder {
        volatile SessionBuilder.BuilderStatus status;
        volatile SessionBuilder.BuilderResult result;

        @Override
        public void onStatusChanged(long id, SessionBuilder.BuilderStatus status, @NonNull SessionBuilder.BuilderResult result) {
            this.result = result;
            this.status = status;
        }
    }

    private final BuilderStatuses statuses = new BuilderStatuses();
    private CloudStub cloud;
    private AutoCloseable lan;
    private SessionSingleActivity screen;

    @After
    public void stopAll() throws Exception {
        if (screen != null) {
            screen.finish();
        }
        if (lan != null) {
            lan.close();
        }
        if (cloud != null) {
            System.clearProperty("remote.api.url");
            cloud.stop();
        }
    }

    /**
     * Signs in on the portal against the cloud stand-in, which lists Office, and taps Office in the
     * main screen's list, found on the LAN at that port: the connect screen.
     */
    private SessionSingleActivity tapOffice(int port) throws Exception {
        cloud = new CloudStub().addAccount(ACCOUNT, "secret").addRegion("us", "United States")
                .addComputer(ACCOUNT, "computer-1", "Office", true);
        System.setProperty("remote.api.url", cloud.start(0));
        RemoteApp app = (RemoteApp) RuntimeEnvironment.getApplication();
        Intent next = JobTestSteps.logIn(JobTestSteps.openPortal(app, ACCOUNT, "secret"));
        lan = JobTestSteps.answerLanSearch("computer-1", "Office", port);
        ShadowToast.reset();
        screen = JobTestSteps.tapComputer(app, next, "Office");
        return screen;
    }

    /** The connect screen's progress dialog, while it shows. */
    private static View progress(SessionSingleActivity screen) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DIALOG_CONNECTION_PROGRESS_TAG");
        return dialog == null || dialog.getView() == null || !dialog.getView().isShown() ? null : dialog.getView();
    }

    /**
     * A computer that takes the connection and has not answered yet: the connect screen shows the
     * connecting progress; once it cannot be reached the progress goes and the screen says so.
     */
    @Test
    public void connectScreenShowsProgressUntilTheComputerCannotBeReached() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            SessionSingleActivity screen = tapOffice(silent.getLocalPort());

            View shown = await(() -> progress(screen));
            assertNotNull("no connecting progress", shown);
            assertTrue(JobTestSteps.texts(shown, new ArrayList<>()).contains(screen.getString(R.string.connecting)));

            silent.close();
            assertNotNull("no message", await(() -> ShadowToast.getTextOfLatestToast()));
            assertEquals(screen.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
            assertNotNull("the progress stays", await(() -> progress(screen) == null));
        }
    }

    /** The computer refuses the account's key: the connect screen says the connect failed, no session opens. */
    @Test
    public void refusedKeyShowsItsMessageOnTheConnectScreen() throws Exception {
        try (RemoteComputer computer = new RemoteComputer(accountKey("another-token"), 1280, 800)) {
            SessionSingleActivity screen = tapOffice(computer.getPort());

            assertNotNull("no message", await(() -> ShadowToast.getTextOfLatestToast()));
            assertEquals(screen.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
            assertNull(screen.getSupportFragmentManager().findFragmentByTag("SessionFragment"));
        }
    }

    private ClientService startService() {
        ClientService service = Robolectric.setupService(ClientService.class);
        // Signed in: the service builds each connector with the account record of the sign-in.
        ((AppComponent) service.getApplication()).getLoginClient().setSession(new LoginArgument.Builder()
                .account(new AccountItem.AccountItemBuilder().withHost(ACCOUNT).build())
                .options(new LoginOption.LoginOptionBuilder().build()).build());
        FulongConfig config = new FulongConfig.FulongConfigBuilder().setDeviceUuid("phone-1").build();
        config.getAuthManager().setCredentials(ACCOUNT, TOKEN);
        service.setFulongContextHolder(() -> config);
        service.registerBuilderListener(statuses);
        return service;
    }

    /** The key that the signed-in account presents to its own computer. */
    private static byte[] accountKey(String token) {
        return new ConnectKeys.AuthKeys.AuthKeyBuilder(ConnectKeys.AuthKeys.AuthType.AUTH_SPID, 0)
                .setSpid(ACCOUNT).setPwd(token).build().get();
    }

    private static ServerBean computerAt(String address, int port) {
        return new ServerBean().setMacUid("computer-1").setMacName("Office").setMacIP(address).setMacPort(port);
    }

    @Test
    public void connectBuildsSessionAndConnects() throws Exception {
        try (RemoteComputer computer = new RemoteComputer(accountKey(TOKEN), 1280, 800)) {
            ClientService service = startService();

            long id = service.startConnector(computerAt(computer.getAddress(), computer.getPort()), new SessionConfig.Builder().build());
            BaseSession session = await(() -> service.getSessionById(id));
            assertNotNull("no session after " + statuses.status, session);
            service.startSession(id);

            assertNotNull(await(session::isStarted));
            assertEquals(new Point(1280, 800), ((RemoteSession) session).getDisplaySize());
        }
    }

    /** The computer hanging up ends the session as lost, and the service lets it go. */
    @Test
    public void hangUpEndsSessionAsLost() throws Exception {
        try (RemoteComputer computer = new RemoteComputer(accountKey(TOKEN), 1280, 800)) {
            ClientService service = startService();
            long id = service.startConnector(computerAt(computer.getAddress(), computer.getPort()), new SessionConfig.Builder().build());
            BaseSession session = await(() -> service.getSessionById(id));
            service.startSession(id);
            await(session::isStarted);

            computer.hangUp();

            assertNotNull(await(() -> service.getSessionById(id) == null));
            assertEquals(1, session.getDisconnectReason().reason);
            assertEquals(BaseSession.SessionStatus.STATUS_SESSION_STOP, session.status);
        }
    }

    /** Stopping a session through the service ends it as cancelled by the user. */
    @Test
    public void stopEndsSessionAsCancelled() throws Exception {
        try (RemoteComputer computer = new RemoteComputer(accountKey(TOKEN), 1280, 800)) {
            ClientService service = startService();
            long id = service.startConnector(computerAt(computer.getAddress(), computer.getPort()), new SessionConfig.Builder().build());
            BaseSession session = await(() -> service.getSessionById(id));
            service.startSession(id);
            await(session::isStarted);

            service.stopSession(id);

            assertNotNull(await(() -> service.getSessionById(id) == null));
            assertEquals(SessionEofReason.CANCELLED.reason, session.getDisconnectReason().reason);
        }
    }

    @Test
    public void refusedKeyStopsWithAuthError() throws Exception {
        try (RemoteComputer computer = new RemoteComputer(accountKey("another-token"), 1280, 800)) {
            ClientService service = startService();

            long id = service.startConnector(computerAt(computer.getAddress(), computer.getPort()), new SessionConfig.Builder().build());

            assertNotNull(await(() -> statuses.status == SessionBuilder.BuilderStatus.PAUSE));
            assertEquals(SessionBuilder.ConnectError.ERROR_AUTH_FAILED, statuses.result.error);
            assertNull(service.getSessionById(id));
        }
    }

    @Test
    public void unreachableComputerStopsWithHandshakeError() throws Exception {
        RemoteComputer gone = new RemoteComputer(accountKey(TOKEN), 1280, 800);
        int port = gone.getPort();
        gone.close();
        ClientService service = startService();

        service.startConnector(computerAt("127.0.0.1", port), new SessionConfig.Builder().build());

        assertNotNull(await(() -> statuses.status == SessionBuilder.BuilderStatus.PAUSE));
        assertEquals(SessionBuilder.ConnectError.ERROR_HANDSHAKE_FAILED, statuses.result.error);
        assertTrue(service.getSessionCount() == 0);
    }
}
