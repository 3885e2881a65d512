package com.galsario.remote.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ServerBean2Test {

    /** A computer's address takes IPv4 and IPv6 literals; a malformed one is refused and the old one kept; empty clears it. */
    @Test
    public void addressRules() {
        ServerBean2 server = new ServerBean2().setIpAddress("192.168.1.20");
        for (String bad : new String[]{"192.168.1.256", "pc.local", "1.2.3"}) {
            try {
                server.setIpAddress(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                assertEquals("192.168.1.20", server.getIpAddress());
            }
        }
        assertEquals("fe80::1", server.setIpAddress("fe80::1").getIpAddress());
        assertNull(server.setIpAddress("").getIpAddress());
    }
}
