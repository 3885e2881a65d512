package com.galsario.remote.nativelib;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.discovery.DiscoveryResult;
import com.galsario.remote.discovery.ProbeHelperJni;
import com.galsario.remote.jni.StreamError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native probe behind ProbeHelperJni (the handshake a connection runs before it
 * authenticates), which cannot load under Robolectric: a Robolectric shadow that opens a TCP
 * connection to each server bean's address and port and reports each one reached or not, then
 * that the probe finished, through ProbeHelperJni's callbacks. A bean without a uid (an address
 * the user specified) learns it from the computer that answers there ("WHO", "HERE uuid"). Use with
 * @Config(shadows = ShadowProbeHelperJni.class, instrumentedPackages = "com.galsario.remote.discovery.ProbeHelperJni").
 */
@Implements(ProbeHelperJni.class)
public class ShadowProbeHelperJni {
    @RealObject
    private ProbeHelperJni real;

    private volatile Thread prober;

    @Implementation
    protected long nativeInitialize() {
        return 1;
    }

    @Implementation
    protected void nativeDeinitialize() {
    }

    @Implementation
    protected boolean nativeHandshakeStart(ServerBean[] serverBeans, int attempts, int timeout, boolean isDaemon) {
        final Thread t = new Thread(() -> {
            real.onProbeStateChanged(ProbeHelperJni.ProbeJniState.PROBE_JNI_START.ordinal());
            for (ServerBean bean : serverBeans) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(bean.getMacIP(), bean.getMacPort()), Math.max(timeout, 1000));
                    if (bean.getMacUid() == null || bean.getMacUid().isEmpty()) {
                        s.setSoTimeout(Math.max(timeout, 1000));
                        s.getOutputStream().write("WHO\n".getBytes(StandardCharsets.UTF_8));
                        String here = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                        bean.setMacUid(here != null && here.startsWith("HERE ") ? here.substring(5).trim() : null);
                    }
                    real.onProbeResult(bean);
                } catch (IOException | IllegalArgumentException e) {
                    real.onProbeError(bean, DiscoveryResult.ProbeErrorCode.ERROR_SOCKET.ordinal(),
                            new StreamError(NativeSession.SOCKET_REFUSED, 0));
                }
            }
            real.onProbeStateChanged(ProbeHelperJni.ProbeJniState.PROBE_JNI_FINISH.ordinal());
        }, "NativeProbe");
        t.setDaemon(isDaemon);
        prober = t;
        t.start();
        return true;
    }

    @Implementation
    protected void nativeHandshakeStop() {
        final Thread t = prober;
        if (t != null) {
            t.interrupt();
        }
        real.onProbeStateChanged(ProbeHelperJni.ProbeJniState.PROBE_JNI_STOP.ordinal());
    }
}
