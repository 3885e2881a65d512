/*
 * The discovery class is exercised through its Robolectric shadow, which the config installs in
 * place of the native code. A UDP socket on loopback plays the computer: a thread receives one
 * search datagram and sends the reply "HERE pc-1 office 6783" back to the sender's address.
 */
package com.galsario.remote.discovery;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galsario.remote.bean.ServerBean;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDiscoveryHelperJni.class,
        instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni")
public class DiscoveryHelperJniTest {

    /** Finding computers on the LAN: a computer on this machine that answers the search is found. */
    @Test
    public void computerAnsweringOnThisMachineIsFound() throws Exception {
        // Port 0 picks a free port, and try-with-resources closes the socket even when the test
        // fails.
        try (DatagramSocket computer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try {
                    DatagramPacket ask = new DatagramPacket(new byte[256], 256);
                    // receive blocks until the search arrives and keeps at most 256 bytes of it.
                    computer.receive(ask);
                    byte[] here = "HERE pc-1 office 6783".getBytes(StandardCharsets.UTF_8);
                    // The reply goes to the address the search came from, which is where discovery
                    // waits.
                    computer.send(new DatagramPacket(here, here.length, ask.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            answer.start();
            // The port must be set before discover runs, because this property is how the search
            // finds the socket.
            System.setProperty("remote.discovery.port", String.valueOf(computer.getLocalPort()));

            List<ServerBean> found = new DiscoveryHelperJni().discover(1, new byte[]{1, 2});

            assertEquals(1, found.size());
            assertEquals("pc-1", found.get(0).getMacUid());
            // The address comes from the reply's source, which is loopback here.
            assertEquals("127.0.0.1", found.get(0).getMacIP());
        }
    }
}
