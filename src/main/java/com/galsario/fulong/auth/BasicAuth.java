package com.galsario.fulong.auth;

import static app.util.UrlUtils.isEmpty;

import com.google.common.io.BaseEncoding;

/**
 * Builds a "Basic <encoded user:password>" header from fixed credentials. It has no credential
 * object and no refresh cycle.
 */
public class BasicAuth extends AuthProvider {
    public BasicAuth(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Encodes the given username and password as basic auth. The user name and the password are combined with a single colon character (:).
     * The result is converted to a byte array using the platform default charset, and then encoded in Base64.
     *
     * @param password the password.
     * @param username the user name.
     * @return an encoded string.
     */
    private String encodeCredentials(String username, String password) {
        return BaseEncoding.base64().encode((username + ":" + password).getBytes());
    }

    @Override
    public String getAuthorization() {
        // Both parts must be non-empty, otherwise no header is produced.
        if (!isEmpty(this.username) && !isEmpty(this.password)) {
            return "Basic " + encodeCredentials(this.username, this.password);
        } else {
            return null;
        }
    }
}
