/*
 * Tests an HTTP CONNECT tunnel end to end: each test opens a plain socket to a freshly started
 * ProxyServer, sends a CONNECT request and reads the status line it answers with. setUp must bind
 * the target and start its accepting thread before the proxy starts, so a CONNECT to the target's
 * port finds a listener. tearDown stops the proxy first and then closes the target, which ends the
 * echo thread through its IOException.
 */
package com.galsario.proxy;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A local program tunnels through the ProxyServer to a TCP target on this machine.
 */
public class ProxyServerTest {
    private ProxyServer server;
    private ServerSocket target;

    @Before
    public void setUp() throws Exception {
        // The target answers each byte upper-cased.
        target = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Accepts exactly one connection, which is all a single test makes through the tunnel.
        Thread echo = new Thread(() -> {
            try (Socket s = target.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                int c;
                while ((c = in.read()) >= 0) {
                    // A newline passes through toUpperCase unchanged, so line-based reads on the
                    // client side still see whole lines.
                    out.write(Character.toUpperCase(c));
                    // Flushing after every byte sends each answer back at once rather than holding
                    // it until the stream closes.
                    out.flush();
                }
            } catch (IOException e) {
                // closed
            }
        });
        // As a daemon, a thread still blocked in accept or read cannot keep the JVM alive after
        // the tests end.
        echo.setDaemon(true);
        echo.start();
        server = new ProxyServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
        target.close();
    }

    /**
     * Sends a CONNECT for the given host:port and returns only the first response line, the status
     * line; the blank line ends the request headers.
     */
    private String connect(Socket socket, String to) throws IOException {
        socket.getOutputStream().write(("CONNECT " + to + " HTTP/1.1\r\nHost: x\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
    }

    @Test
    public void bytesAreRelayedOnceTheTargetIsOpen() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", server.getLocalAddress().getPort())) {
            OutputStream out = socket.getOutputStream();
            out.write(("CONNECT 127.0.0.1:" + target.getLocalPort() + " HTTP/1.1\r\nHost: x\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            assertEquals("HTTP/1.1 200 Connection established", reader.readLine());
            // The empty line ends the proxy's response headers, so every byte after it comes from
            // the target.
            assertEquals("", reader.readLine());
            out.write("hello\n".getBytes(StandardCharsets.US_ASCII));
            // Traced: "hello\n" goes through the tunnel, the target upper-cases it byte by byte
            // and the reader gets "HELLO".
            assertEquals("HELLO", reader.readLine());
        }
    }

    @Test
    public void aTargetThatCannotBeOpenedIsRefused() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", server.getLocalAddress().getPort())) {
            // Nothing listens on port 1.
            assertEquals("HTTP/1.1 502 Bad Gateway", connect(socket, "127.0.0.1:1"));
        }
    }
}
