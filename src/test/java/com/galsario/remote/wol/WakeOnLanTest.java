package com.galsario.remote.wol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galsario.remote.bean.ServerBean2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WakeOnLanTest {

    /** Waking a LAN computer sends the magic packet for its MAC to its address and port. */
    @Test
    public void magicPacketArrivesOnLocalSocket() throws Exception {
        byte[] mac = {0x00, 0x1a, 0x2b, 0x3c, 0x4d, 0x5e};
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(5000);
            ServerBean2 server = new ServerBean2()
                .setUuid("pc-1")
                .setIpAddress("127.0.0.1")
                .setMacAddress(mac)
                .setPort(socket.getLocalPort())
                .setSessionIndex(0);
            AtomicBoolean success = new AtomicBoolean();
            WakeupHandler handler = new WakeupAgentFactoryImpl(null, WakeOnLanHelperJni.getInstance())
                .createWolHandler(server);
            handler.start(new WakeupHandler.WakeupCallback() {
                @Override
                public void onError(int error, String message) {
                    fail("error " + error);
                }

                @Override
                public void onSuccess(String message) {
                    success.set(true);
                }
            });

            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            socket.receive(packet);
            assertTrue(success.get());
            assertEquals(6 + 16 * 6, packet.getLength());
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            for (int i = 0; i < 6; i++) {
                assertEquals((byte) 0xff, data[i]);
            }
            for (int i = 6; i < data.length; i += 6) {
                assertArrayEquals(mac, Arrays.copyOfRange(data, i, i + 6));
            }
        }
    }

    /** A LAN computer without an address cannot be a wake target. */
    @Test(expected = IllegalArgumentException.class)
    public void targetWithoutAddressRefused() {
        WolTargetFactory.create(new ServerBean2().setMacAddress(new byte[6]).setPort(9).setSessionIndex(0));
    }
}
