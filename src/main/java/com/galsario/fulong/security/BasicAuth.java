/*
 * Builds HTTP Basic credentials by joining username and password with a colon, Base64-encoding the
 * result and, in toBasicAuthHeader, prefixing "Basic ".
 */
package com.galsario.fulong.security;

import com.google.common.io.BaseEncoding;

import app.util.UrlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BasicAuth {
    private static final Logger logger = LoggerFactory.getLogger("ST-Fulong");

    private BasicAuth() {
    }

    public static String encodeBasicCredentials(String username, String password) {
        String base64ed = null;

        if (!UrlUtils.isEmpty(username)) {
            // A null password becomes empty, so "user" with null encodes "user:", while "user"
            // with "pw" gives "dXNlcjpwdw==". The bytes come from the platform default charset.
            String usernameAndPassword = username + ":" + (password != null ? password : "");
            try {
                base64ed = BaseEncoding.base64().encode(usernameAndPassword.getBytes());
            } catch (Exception e) {
                logger.error("base64UserPwd exception:\n", e);
            }
        }
        logger.trace("username:{}", username);

        // Null when UrlUtils.isEmpty reports the username empty or encoding threw;
        // toBasicAuthHeader then returns null too.
        return base64ed;
    }

    public static String toBasicAuthHeader(String username, String password) {
        String encoded = BasicAuth.encodeBasicCredentials(username, password);
        return encoded != null ? "Basic " + encoded : null;
    }
}
