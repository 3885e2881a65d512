/*
 * Groups a server's identity, address, state, token, gateway login and address filter data as
 * private fields, with nested record types for token, credentials, address, session and status
 * data; no class here declares a method.
 */
package com.galsario.remote.bean;

public class ServerBeanDetails {
    private String uuid;
    private String name;
    private String hostName;
    private String address;
    private String publicIp;
    private int serverType;
    private int category;
    private int priority;
    private int mode;
    private long timestamp;
    private int[] ports;
    private boolean online;
    private boolean reachable;
    /**
     * Boxed, so a missing status can stay null, unlike the primitive fields.
     */
    private Integer status;
    private String token;
    /**
     * Typed as TokenInfo, which holds a token, a secret and an expired flag, alongside the plain
     * token string above.
     */
    private TokenInfo credentials;
    /**
     * Typed as Credentials, which holds a login type, user name, domain and password.
     */
    private Credentials gateway;
    private int port;
    private int channel;

    private AddressInfo[] filters;

    public static class TokenInfo {
        private String token;
        private String secret;
        private boolean expired;
    }

    public static class Credentials {
        private int type;
        private String username;
        private String domain;
        private String password;
    }

    public static class AddressInfo {
        private String protocol;
        private int family;
        private String host;
        private byte[] address;
        private int port;
    }

    public static class SessionInfo {
        private int sessionId;
        private int sessionIndex;
        private String hostName;
        private String sessionKey;
        private String sessionToken;
        private String sessionUri;
    }

    public static class StatusInfo {
        private int status;
        private boolean ready;
        private String message;
    }

}
