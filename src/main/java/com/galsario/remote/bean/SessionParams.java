/*
 * Carries the connection parameters for one session: host and address, account credentials or a
 * token, and relay, secure and encrypted switches. It is a plain holder with no checks; every
 * string starts null, autoConnect starts true and the other switches false.
 */
package com.galsario.remote.bean;

import java.io.Serializable;

public class SessionParams implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Public and written directly, unlike the other fields, which go through the accessors.
	 */
	public boolean autoConnect = true;

    private String password = null;
    private String host = null;
    private String address = null;
    
    private String account = null;

    private String token = null;
    
    private boolean relay = false;
    private boolean secure = false;
    private boolean encrypted = false;

    public String getToken() {
        return token;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isRelay() {
        return relay;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getHost() {
        return host;
    }

    public String getAddress() {
        return address;
    }
    
    public String getAccount() {
		return account;
	}

    public String getPassword() {
        return password;
    }
	
	public void setToken(String token) {
		this.token = token;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public void setRelay(boolean relay) {
		this.relay = relay;
	}
	
	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	/**
	 * Stores the given value as the address as is, with no parsing or format check.
	 */
	public void setAddress(String ip) {
		this.address = ip;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}

    public void setPassword(String password) {
        this.password = password;
    }
}
