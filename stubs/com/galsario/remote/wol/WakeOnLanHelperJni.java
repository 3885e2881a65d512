package com.galsario.remote.wol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the native wake-on-LAN helper of the app's native library (not available to a JVM
 * or Robolectric). It sends the same thing in plain Java: one UDP datagram holding the magic
 * packet, six 0xFF bytes followed by the MAC address sixteen times, to the given address and port.
 */
public class WakeOnLanHelperJni {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Wakeup");
    private static final WakeOnLanHelperJni INSTANCE = new WakeOnLanHelperJni();

    public static WakeOnLanHelperJni getInstance() {
        return INSTANCE;
    }

    public boolean sendMagicPacket(String ip, byte[] mac, int port) {
        byte[] payload = new byte[6 + 16 * mac.length];
        for (int i = 0; i < 6; i++) {
            payload[i] = (byte) 0xff;
        }
        for (int i = 6; i < payload.length; i += mac.length) {
            System.arraycopy(mac, 0, payload, i, mac.length);
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(ip), port));
            return true;
        } catch (IOException e) {
            LOGGER.warn("sendMagicPacket to {}:{} failed", ip, port, e);
            return false;
        }
    }
}
