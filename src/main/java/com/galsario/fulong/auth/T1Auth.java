package com.galsario.fulong.auth;

import static app.util.UrlUtils.isEmpty;

import com.google.common.io.BaseEncoding;
import com.galsario.fulong.FulongConfig;

/**
 * Sends a "T1 <encoded user:token>" header, with the user taken from the config's auth account. It
 * has no refresh cycle.
 */
public class T1Auth extends AuthProvider {
    private String    token;
    private TokenInfo tokenInfo;

    public T1Auth(FulongConfig client, String token) {
        this.username = client.getAuthAccount();
        this.token = token;
        this.tokenInfo = new TokenInfo(token);
    }

    /**
     * Encodes the given user name and token as "user:token".
     * The result is converted to a byte array using the platform default charset, and then encoded in Base64.
     *
     * @param token as password.
     * @param user  the user name.
     * @return an encoded string.
     */
    private String encodeCredentials(String token, String user) {
        // Parameters are (token, user) but the text is "user:token", e.g. user "a" and token "b"
        // encode "a:b".
        return BaseEncoding.base64().encode((user + ":" + token).getBytes());
    }

    @Override
    public String getAuthorization() {
        if (!isEmpty(this.token)) {
            return "T1 " + encodeCredentials(this.token, this.username);
        } else {
            return null;
        }
    }

    @Override
    public AuthInfo getAuthInfo() {
        return this.tokenInfo;
    }

    @Override
    public boolean hasAccessToken() {
        if (this.token != null && this.username != null)
            return true;
        else
            return false;
    }

    /**
     * Success is signalled as soon as a listener is attached, so AuthManager's relay records
     * success the moment this provider is set.
     */
    @Override
    public void setStateListener(StateListener listener) {
        super.setStateListener(listener);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static class TokenInfo extends AuthInfo {
        private final String token;

        public TokenInfo(String token) {
            this.token = token;
        }

        @Override
        public int getType() {
            return TYPE_T1;
        }

        public String getToken() {
            return token;
        }
    }
}
