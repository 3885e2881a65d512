/*
 * JSON model read by Gson, holding backend info, a notification list, a user record and an xauth
 * block, each exposed through a getter. The nested user and xauth types are non-static inner
 * classes, while AuthToken is static and holds an access and refresh token pair with their TTLs.
 * Of the outer fields, only backendInfo has a setter.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulongVerifyJson {
    /**
     * Maps the snake_case key to the camelCase field; notifications, user and xauth carry no
     * annotation, so they are matched by their own names.
     */
    @SerializedName("backend_info")
    private FulongBackendInfoJson backendInfo;
    private List<FulongNotificationJson> notifications;
    private FulongUserJson user;
    private FulongXauthJson xauth;

    public FulongBackendInfoJson getBackendInfo() {
        return backendInfo;
    }

    public List<FulongNotificationJson> getNotifications() {
        return notifications;
    }

    public FulongUserJson getUser() {
        return user;
    }

    public FulongXauthJson getXauth() {
        return xauth;
    }

    public void setBackendInfo(FulongBackendInfoJson backendInfo) {
        this.backendInfo = backendInfo;
    }

    public class FulongUserJson {
        private Boolean activated;

        @SerializedName("auth_method")
        private Integer auth_method;

        private String auth_token;

        /**
         * Structured token pair, kept apart from the plain auth_token string above and returned by
         * getJWTTokens.
         */
        private FulongVerifyJson.AuthToken auth_tokens;

        private String created_at;

        /**
         * A primitive int, so a response without idle_logout leaves it at 0 rather than null.
         */
        @SerializedName("idle_logout")
        private int idleLogout;

        private String name;

        private String sos_alias;

        private String sta_alias;

        @SerializedName("stay_login")
        private Boolean stayLogin;

        private String stb_alias;

        public Integer getAuthMethod() {
            return auth_method;
        }

        public String getAuthToken() {
            return auth_token;
        }

        public String getCreatedAt() {
            return created_at;
        }

        public int getIdleLogout() {
            return idleLogout;
        }

        public FulongVerifyJson.AuthToken getJWTTokens() {
            return auth_tokens;
        }

        public String getName() {
            return name;
        }

        public String getSosAlias() {
            return sos_alias;
        }

        public String getStaAlias() {
            return sta_alias;
        }

        public boolean getStayLogin() {
            //不返回此字段时，默认为要stay login的
            return stayLogin == null || stayLogin.booleanValue();
        }

        public String getStbAlias() {
            return stb_alias;
        }

        /**
         * Returns the boxed value as stored, so an absent activated key gives null here; this
         * differs from getStayLogin, which falls back to true.
         */
        public Boolean isActivated() {
            return activated;
        }
    }

    public static class AuthToken{
        private String access_token;
        /**
         * Both TTLs are primitive longs, so a missing key reads as 0.
         */
        private long access_token_ttl;
        private String refresh_token;
        private long refresh_token_ttl;

        public String getAccessToken() {
            return access_token;
        }

        public long getAccessTokenTTL() {
            return access_token_ttl;
        }

        public String getRefreshToken() {
            return refresh_token;
        }

        public long getRefreshTokenTTL() {
            return refresh_token_ttl;
        }
    }

    /**
     * A separate type from the top-level FulongXAuthJson; this one holds only the session and type
     * strings inside the verify payload.
     */
    public class FulongXauthJson {
        private String auth_session;

        private String auth_type;

        public String getAuthSession() {
            return auth_session;
        }

        public String getAuthType() {
            return auth_type;
        }
    }

}
