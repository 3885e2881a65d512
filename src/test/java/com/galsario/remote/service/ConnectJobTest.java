package com.galsario.remote.service;

import static com.galsario.remote.JobTestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.AccountItem;
import com.galsario.remote.AppComponent;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.login.LoginArgument;
import com.galsario.remote.login.LoginOption;
import com.galsario.remote.nativelib.RemoteComputer;
import com.galsario.remote.nativelib.ShadowJNILib2;
import com.galsario.remote.nativelib.ShadowProbeHelperJni;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.utils.ConnectKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The connect job through the program's own service and session builder, against the native
 * library's stand-in and a stand-in remote computer on 127.0.0.1: a session is built and
 * connected; a key the computer refuses and a computer that cannot be reached each stop the
 * builder with their error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNILib2.class, ShadowProbeHelperJni.class},
        instrumentedPackages = {"com.galsario.remote.JNILib2", "com.galsario.remote.discovery.ProbeHelperJni"})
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
