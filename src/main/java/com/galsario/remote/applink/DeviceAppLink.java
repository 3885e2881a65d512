/*
 * Reads device connection settings from a link URI's query string and builds such links from typed
 * values. Getters call getStringParam with a fixed key and turn missing or malformed numbers into
 * null, 0 or -1 instead of throwing. DeviceAppLinkBuilder picks a scheme and authority from one of
 * five build types and collects values in the inherited params map. Its build() writes them as
 * query parameters, so each getter reads back what the matching setter wrote.
 */
package com.galsario.remote.applink;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.ByteUtils;

public class DeviceAppLink extends AppLink {
    /**
     * Holds the query key that getShortcut reads and setShortcut writes; the computer name uses
     * KEY_COMPUTERNAME instead.
     */
    private static final String KEY_COMPUTER_NAME = "shortcut";
    private static final String KEY_ACCESS_PERMISSION = "access_permission";
    private static final String KEY_RMM_CODE = "rmm_code";
    private static final String KEY_RMM_TOKEN = "rmm_token";
    private static final String KEY_RMM_SESSION_PWD = "rmm_session_pwd";
    private static final String KEY_RMM_CALLBACK = "rmm_callback";
    private static final String KEY_RMM_SESSIONID = "rmm_sessionid";
    private static final String KEY_DISPLAY_NAME = "displayname";

    private static final String KEY_COMPUTERNAME = "computername";

    private static final String KEY_SERVER_DEVICE_TYPE = "server_device_type";
    private static final String KEY_SOS_ADMIN = "sos_admin"; // sent as 0 or 1
    private static final String KEY_SOS_CATEGORY = "sos_category";
    private static final String KEY_CATEGORY = "category"; // fallback when sos_category is absent

    private static final String KEY_INIT_RETRY = "init_retry";
    private static final String KEY_AUTH_M = "auth_m";
    private static final String KEY_AUTH_I = "auth_i";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_AUTOLOGIN = "autologin";
    private static final String KEY_MAC = "mac";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_SOS = "sos";
    private static final String KEY_GATEWAY = "gateway";
    private static final String KEY_IGNORE_CERT = "ignorecert";
    private static final String KEY_CID = "cid";

    public DeviceAppLink(@NonNull Uri uri) {
        super(uri);
    }

    /**
     * Any exception during parsing, such as one from a null argument, yields null instead of
     * propagating, so callers must check the result.
     */
    public static DeviceAppLink parse(String uri) {
        try {
            Uri appLinkUri = Uri.parse(uri);
            return new DeviceAppLink(appLinkUri);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public String getComputerName() {
        return getStringParam(KEY_COMPUTERNAME);
    }

    @Nullable
    public String getUuid() {
        return getStringParam(KEY_UUID);
    }

    /**
     * Exact, case-sensitive match: only "E3" gives false, and a missing auth_m gives true.
     */
    public boolean isNotE3AuthMode() {
        return !("E3".equals(getAuthMode()));
    }

    /**
     * Integer.valueOf throws on null or non-numeric text, so a missing or bad value gives 0, while
     * "7" gives 7.
     */
    public Integer getAccessPermission() {
        String v = getStringParam(KEY_ACCESS_PERMISSION);
        try {
            return Integer.valueOf(v);
        } catch (Exception e) {
            return 0;
        }
    }

    @Nullable
    public String getAccount() {
        return getStringParam(KEY_ACCOUNT);
    }

    /**
     * Null when auth_i is absent or not a decimal integer.
     */
    @Nullable
    public Integer getAuthIndex() {
        String v = getStringParam(KEY_AUTH_I);
        try {
            return Integer.valueOf(v);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public String getAuthMode() {
        return getStringParam(KEY_AUTH_M);
    }

    /**
     * A present value counts as true only for "1" or "true" in any letter case, so "0" or "yes"
     * give false; an absent or empty value gives true.
     */
    public Boolean getAutoLogin() {
        String v = getStringParam(KEY_AUTOLOGIN);
        if (!TextUtils.isEmpty(v)) {
            return "1".equals(v) || "true".equalsIgnoreCase(v);
        }
        return Boolean.TRUE;
    }

    @Nullable
    public String getCid() {
        return getStringParam(KEY_CID);
    }

    @Nullable
    public String getGateway() {
        return getStringParam(KEY_GATEWAY);
    }

    /**
     * Only the exact string "1" turns this on; "true" gives false, unlike getAutoLogin.
     */
    public boolean isIgnoreCert() {
        String v = getStringParam(KEY_IGNORE_CERT);
        if (!TextUtils.isEmpty(v)) {
            return "1".equals(v);
        }
        return false;
    }

    /**
     * Hex text is converted to bytes; an empty value and a conversion failure both give null.
     */
    @Nullable
    public byte[] getMac() {
        String v = getStringParam(KEY_MAC);
        if (!TextUtils.isEmpty(v)) {
            try {
                return ByteUtils.hexToBytes(v);
            } catch (Exception e) {
                // malformed value, treated as absent
            }
        }
        return null;
    }

    @Nullable
    public String getPassword() {
        return getStringParam(KEY_PASSWORD);
    }

    @Nullable
    public String getResolution() {
        return getStringParam(KEY_RESOLUTION);
    }

    /**
     * Null when init_retry is missing or non-numeric.
     */
    public Integer getInitRetry() {
        String v = getStringParam(KEY_INIT_RETRY);
        try {
            return Integer.valueOf(v);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public String getRmmCallback() {
        return getStringParam(KEY_RMM_CALLBACK);
    }

    @Nullable
    public String getRmmCode() {
        return getStringParam(KEY_RMM_CODE);
    }

    @Nullable
    public String getRmmSessionId() {
        return getStringParam(KEY_RMM_SESSIONID);
    }

    @Nullable
    public String getRmmSessionPassword() {
        return getStringParam(KEY_RMM_SESSION_PWD);
    }

    @Nullable
    public String getRmmToken() {
        return getStringParam(KEY_RMM_TOKEN);
    }

    @Nullable
    public String getSos() {
        return getStringParam(KEY_SOS);
    }

    @Nullable
    public String getShortcut() {
        return getStringParam(KEY_COMPUTER_NAME);
    }


    /**
     * The builder writes 1 for true and 0 for false, so a link it built returns exactly those
     * values.
     */
    public Integer getSosAdmin() {
        String v = getStringParam(KEY_SOS_ADMIN);
        try {
            return Integer.valueOf(v);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty or missing sos_category falls back to category, and null results if neither parses.
     * For example, category=3 alone gives 3, while sos_category=5 with category=3 gives 5.
     */
    public Integer getSosCategory() {
        String v = getStringParam(KEY_SOS_CATEGORY);
        if (TextUtils.isEmpty(v)) v = getStringParam(KEY_CATEGORY);
        try {
            return Integer.valueOf(v);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public String getDisplayName() {
        return getStringParam(KEY_DISPLAY_NAME);
    }

    /**
     * Missing or non-numeric values give -1. Integer.valueOf never returns null, so the catch
     * covers every failure.
     */
    public int getServerDeviceType() {
        String v = getStringParam(KEY_SERVER_DEVICE_TYPE);
        try {
            Integer type = Integer.valueOf(v);
            return (type != null) ? type : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Build types here run from 0 to 4 and are unrelated to the link types in AppLinkWrapper. Each
     * setter stores into params by key, so calling a setter twice keeps only the last value.
     */
    public static class DeviceAppLinkBuilder extends AppLinkBuilder {
        public static final int TYPE_BUSINESS = 0;
        public static final int TYPE_ENTERPRISE = 1;
        public static final int TYPE_PERSONAL = 2;
        public static final int TYPE_RMM = 3;
        public static final int TYPE_SOP_RMM = 4;

        protected Uri.Builder uriBuilder = new Uri.Builder();

        /**
         * TYPE_RMM shares the business authority but has its own scheme. Any other number throws
         * IllegalArgumentException, so a constructed builder always has both scheme and authority
         * set.
         */
        public DeviceAppLinkBuilder(int type) {
            switch (type) {
                case TYPE_BUSINESS: {
                    scheme = SCHEME_BUSINESS;
                    authority = PACKAGE_BUSINESS;
                    break;
                }
                case TYPE_PERSONAL: {
                    scheme = SCHEME_PERSONAL;
                    authority = PACKAGE_PERSONAL;
                    break;
                }
                case TYPE_ENTERPRISE: {
                    scheme = SCHEME_ENTERPRISE;
                    authority = PACKAGE_ENTERPRISE;
                    break;
                }
                case TYPE_RMM: {
                    scheme = SCHEME_RMM;
                    authority = PACKAGE_BUSINESS;
                    break;
                }
                case TYPE_SOP_RMM: {
                    scheme = SCHEME_SOP_RMM;
                    authority = PACKAGE_REMOTE;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unsupported type: " + type);
                }
            }
        }

        /**
         * Null leaves any earlier value for this key in place rather than removing it.
         */
        public DeviceAppLinkBuilder setServerDeviceType(Integer serverDeviceType) {
            if (serverDeviceType != null) {
                params.put(KEY_SERVER_DEVICE_TYPE, serverDeviceType.toString());
            }
            return this;
        }

        @Override
        public DeviceAppLink build() {
            // Starts from a fresh Uri.Builder on each call, so calling build twice does not repeat
            // query parameters.
            uriBuilder = new Uri.Builder();
            uriBuilder.scheme(scheme);
            uriBuilder.authority(authority);
            // Parameters are appended in HashMap iteration order, not in the order the setters
            // were called. The query text may therefore be ordered differently, but each key still
            // reads back the same value.
            for(String key: params.keySet()) {
                String value = params.get(key);
                uriBuilder.appendQueryParameter(key, value);
            }
            return new DeviceAppLink(uriBuilder.build());
        }

        public DeviceAppLinkBuilder setInitRetry(Integer initRetry) {
            if (initRetry != null) {
                params.put(KEY_INIT_RETRY, initRetry.toString());
            }
            return this;
        }

        public DeviceAppLinkBuilder setAccount(String account) {
            params.put(KEY_ACCOUNT, account);
            return this;
        }

        /**
         * Stores the number as decimal text; such a value never equals "E3", so isNotE3AuthMode
         * reports true for it.
         */
        public DeviceAppLinkBuilder setAuthMode(int authMode) {
            params.put(KEY_AUTH_M, String.valueOf(authMode));
            return this;
        }

        public DeviceAppLinkBuilder setAuthMode(String authMode) {
            params.put(KEY_AUTH_M, authMode);
            return this;
        }

        /**
         * Writes "true" or "false", and getAutoLogin reads both back correctly.
         */
        public DeviceAppLinkBuilder setAutoLogin(boolean autoLogin) {
            params.put(KEY_AUTOLOGIN, String.valueOf(autoLogin));
            return this;
        }

        public DeviceAppLinkBuilder setCid(String cid) {
            params.put(KEY_CID, cid);
            return this;
        }

        public DeviceAppLinkBuilder setGateway(String gateway) {
            params.put(KEY_GATEWAY, gateway);
            return this;
        }

        /**
         * Stored as given; later, only "1" makes isIgnoreCert true.
         */
        public DeviceAppLinkBuilder setIgnoreCert(String ignoreCert) {
            params.put(KEY_IGNORE_CERT, ignoreCert);
            return this;
        }

        /**
         * Expected as hex text, because getMac hex-decodes it and returns null when that fails.
         */
        public DeviceAppLinkBuilder setMac(String mac) {
            params.put(KEY_MAC, mac);
            return this;
        }

        public DeviceAppLinkBuilder setPassword(String password) {
            params.put(KEY_PASSWORD, password);
            return this;
        }

        public DeviceAppLinkBuilder setResolution(String resolution) {
            params.put(KEY_RESOLUTION, resolution);
            return this;
        }

        public DeviceAppLinkBuilder setRmmCallback(String rmmCallback) {
            params.put(KEY_RMM_CALLBACK, rmmCallback);
            return this;
        }

        public DeviceAppLinkBuilder setRmmCode(String rmmCode) {
            params.put(KEY_RMM_CODE, rmmCode);
            return this;
        }

        public DeviceAppLinkBuilder setRmmSessionId(String rmmSessionId) {
            params.put(KEY_RMM_SESSIONID, rmmSessionId);
            return this;
        }

        public DeviceAppLinkBuilder setRmmSessionPassword(String rmmSessionPassword) {
            params.put(KEY_RMM_SESSION_PWD, rmmSessionPassword);
            return this;
        }

        public DeviceAppLinkBuilder setRmmToken(String rmmToken) {
            params.put(KEY_RMM_TOKEN, rmmToken);
            return this;
        }

        public DeviceAppLinkBuilder setSos(String sos) {
            params.put(KEY_SOS, sos);
            return this;
        }

        public DeviceAppLinkBuilder setShortcut(String shortcut) {
            params.put(KEY_COMPUTER_NAME, shortcut);
            return this;
        }

        public DeviceAppLinkBuilder setDisplayName(String displayName) {
            params.put(KEY_DISPLAY_NAME, displayName);
            return this;
        }

        public DeviceAppLinkBuilder setComputerName(String computerName) {
            params.put(KEY_COMPUTERNAME, computerName);
            return this;
        }

        public DeviceAppLinkBuilder setUuid(String uuid) {
            params.put(KEY_UUID, uuid);
            return this;
        }


        /**
         * Encoded as "1" or "0" so that getSosAdmin can parse it as an integer; null sets nothing.
         */
        public DeviceAppLinkBuilder setSosAdmin(Boolean sosAdmin) {
            if (sosAdmin != null) {
                String v = sosAdmin ? "1" : "0";
                params.put(KEY_SOS_ADMIN, v);
            }
            return this;
        }

        /**
         * Writes sos_category only; this builder never produces the category fallback key.
         */
        public DeviceAppLinkBuilder setSosCategory(Integer sosCategory) {
            if (sosCategory != null) {
                params.put(KEY_SOS_CATEGORY, sosCategory.toString());
            }
            return this;
        }

        public DeviceAppLinkBuilder setAccessPermission(Integer permission) {
            if (permission != null) {
                params.put(KEY_ACCESS_PERMISSION, permission.toString());
            }
            return this;
        }
    }
}
