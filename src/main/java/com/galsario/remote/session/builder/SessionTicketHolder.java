/*
 * Mutable, serializable holder for a ticket, a session id, a key and two byte arrays. Values are
 * filled through setters that return this, so calls can be chained, and clear() wipes them all.
 * Arrays are stored and returned by reference, so changes the caller makes afterwards show
 * through.
 */
package com.galsario.remote.session.builder;

import java.io.Serializable;

public class SessionTicketHolder implements Serializable {
    private final static long serialVersionUID = 1L;

    private String ticket;
    private String sessionId;
    private String key;
    private byte[] cookie;
    private byte[] payload;

    public String getTicket() {
        return ticket;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getKey() {
        return key;
    }

    public byte[] getCookie() {
        return cookie;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Every field becomes null, so each getter returns null until it is set again. The arrays are
     * dropped, not zeroed, so other holders of the same references still see their contents.
     */
    public void clear() {
        ticket = null;
        sessionId = null;
        key = null;
        cookie = null;
        payload = null;
    }

    public SessionTicketHolder setTicket(final String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SessionTicketHolder setSessionId(final String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SessionTicketHolder setKey(final String key) {
        this.key = key;
        return this;
    }

    public SessionTicketHolder setCookie(final byte[] cookie) {
        this.cookie = cookie;
        return this;
    }

    public SessionTicketHolder setPayload(final byte[] payload) {
        this.payload = payload;
        return this;
    }
}
