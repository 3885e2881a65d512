package com.galsario.remote.discovery;

import com.galsario.remote.bean.ServerBean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the LAN discovery of the native library (libiris-jni) behind DiscoveryHelperJni,
 * which cannot load under Robolectric: a Robolectric shadow of its native methods. It asks this
 * machine for computers: one UDP datagram "DISCOVER hex-search-code" to 127.0.0.1 on the port of
 * the system property remote.discovery.port (6783 when unset), and each answer "HERE uid name
 * port" until the timeout becomes a found computer at 127.0.0.1. States go to
 * onDiscoveryStateChanged as the library reports them (1 start, 2 finish, 4 stop).
 * Use with @Config(shadows = ShadowDiscoveryHelperJni.class,
 * instrumentedPackages = "com.galsario.remote.discovery.DiscoveryHelperJni").
 */
@Implements(DiscoveryHelperJni.class)
public class ShadowDiscoveryHelperJni {
    private static final AtomicLong HANDLES = new AtomicLong(1);

    @RealObject
    private DiscoveryHelperJni real;

    private volatile DatagramSocket socket;

    @Implementation
    protected long nativeInitialize() {
        return HANDLES.getAndIncrement();
    }

    @Implementation
    protected void nativeDeinitialize() {
        nativeDiscoveryStop();
    }

    @Implementation
    protected boolean nativeDiscoveryStart(int timeout, byte[] searchCode) {
        final DatagramSocket search;
        try {
            search = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            search.setSoTimeout(Math.max(1, timeout) * 1000);
        } catch (IOException e) {
            return false;
        }
        socket = search;
        // The pass counts as started before this returns, as with the library.
        real.onDiscoveryStateChanged(1);
        final int port = Integer.getInteger("remote.discovery.port", 6783);
        final Thread worker = new Thread(() -> discover(search, port, searchCode), "LanDiscovery");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    @Implementation
    protected void nativeDiscoveryStop() {
        final DatagramSocket search = socket;
        socket = null;
        if (search != null) {
            search.close();
            real.onDiscoveryStateChanged(4);
        }
    }

    private void discover(DatagramSocket search, int port, byte[] searchCode) {
        try {
            final byte[] ask = ("DISCOVER " + hex(searchCode)).getBytes(StandardCharsets.UTF_8);
            search.send(new DatagramPacket(ask, ask.length, InetAddress.getLoopbackAddress(), port));
            final byte[] buffer = new byte[512];
            while (true) {
                final DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                search.receive(answer);
                final String[] parts = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).trim().split(" ");
                if (parts.length == 4 && "HERE".equals(parts[0]) && parts[3].matches("\\d{1,5}")) {
                    real.onDiscoveryResult(new ServerBean().setMacUid(parts[1]).setMacName(parts[2])
                            .setMacIP(answer.getAddress().getHostAddress()).setMacPort(Integer.parseInt(parts[3])));
                }
            }
        } catch (SocketTimeoutException e) {
            real.onDiscoveryStateChanged(2);
        } catch (IOException e) {
            // a stop closed the socket, or it failed: the pass ends
            if (socket != null) {
                real.onDiscoveryStateChanged(2);
            }
        }
    }

    private static String hex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString();
    }
}
