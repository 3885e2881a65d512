/*
 * Holds a parsed deployment payload: a team code plus customization and deployment-settings
 * groups, nearly all of whose entries are FulongDeploySettingNode objects. Gson fills fields from
 * JSON keys named by the field or by @SerializedName and leaves null for any key that is absent;
 * most getters return those values as they are. Each node stores only strings. Its mode string
 * becomes a SETTING_MODE by parsing it as an integer and indexing the enum, and bad input is
 * logged and becomes null. The custom HTTP header entry is kept untyped and wrapped in a
 * FulongCustomHttpHeader only when read.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FulongDeployJson {
    /**
     * Field names double as JSON keys, so deployment_settings and team_code must match the payload
     * keys, while the getters expose camelCase names.
     */
    private FulongDeployCustomizationJson customization;
    private FulongDeploySettingsJson deployment_settings;
    private String team_code;

    public FulongDeployCustomizationJson getCustomization() {
        return customization;
    }

    public FulongDeploySettingsJson getDeploymentSettings() {
        return deployment_settings;
    }

    public String getTeamCode() {
        return team_code;
    }

    /**
     * Declared as an inner, non-static class, unlike FulongDeploySettingNode. Each asrs_ field is
     * one FulongDeploySettingNode and is null when its key is missing.
     */
    public class FulongDeployCustomizationJson {
        private FulongDeploySettingNode asrs_banner;
        private FulongDeploySettingNode asrs_bgcolor;
        private FulongDeploySettingNode asrs_caption;
        private FulongDeploySettingNode asrs_info;
        private FulongDeploySettingNode asrs_support_link;

        public FulongDeploySettingNode getAsrsBanner() {
            return asrs_banner;
        }

        public FulongDeploySettingNode getAsrsBgcolor() {
            return asrs_bgcolor;
        }

        public FulongDeploySettingNode getAsrsCaption() {
            return asrs_caption;
        }

        public FulongDeploySettingNode getAsrsInfo() {
            return asrs_info;
        }

        public FulongDeploySettingNode getAsrsSupportLink() {
            return asrs_support_link;
        }
    }

    public static class FulongDeploySettingNode {
        /**
         * Marked transient so Gson neither fills nor writes it. It is created by the field
         * initializer when the node is constructed.
         */
        private final transient Logger mLogger = LoggerFactory.getLogger("ST-Fulong");

        public enum AUDIO_SETTING_ENUM {
            BOTH, REMOTE, LOCAL
        }

        public enum DEV_NAME_PREFIX_ENUM {
            SETTING_NAME_AS_CSRS_NAME, SETTING_NAME_AND_DEV_NAME
        }

        public enum REQUIRE_PERMISSION_SETTING_ENUM {
            OFF, REJECT, ALLOW
        }

        public enum SETTING_ENUM {
            DISABLED, ENABLED
        }

        // ========================================================
        // full control: RW
        // block accept: RO
        // hide:         HIDDEN
        // ========================================================
        public enum SETTING_MODE {
            /**
             * getModeEnum indexes values() by the parsed mode number, so this order fixes the
             * mapping 0 to HIDDEN, 1 to RO and 2 to RW. Reordering or inserting constants changes
             * what every node resolves to.
             */
            HIDDEN, RO, RW
        }

        private String mode;          // 0: hidden, 1: block accept, 2: full control
        private String os_sync;
        private String prefix;
        private String setting;       // value of the setting node
        private String color;

        public String getColor() {
            return color;
        }

        public String getMode() {
            return mode;
        }

        /**
         * Works in two steps: getModeValue parses the string, then the number indexes
         * SETTING_MODE.values(). For example "1" gives RO, while "3" or "-1" throws
         * ArrayIndexOutOfBoundsException, which is logged and yields null. A non-numeric or
         * missing mode yields null without indexing.
         */
        public SETTING_MODE getModeEnum() {
            Integer modeVal = getModeValue();
            if (modeVal != null) {
                try {
                    return SETTING_MODE.values()[modeVal];
                } catch (Exception e) {
                    mLogger.error("Exception\n", e);
                }
            }
            return null;
        }

        /**
         * Integer.valueOf accepts an optional sign, so "-1" parses here and is only rejected later
         * by getModeEnum. Text such as "2 " with a trailing space or "full" throws
         * NumberFormatException, which is logged and mapped to null.
         */
        public Integer getModeValue() {
            if (mode != null) {
                try {
                    return Integer.valueOf(mode);
                } catch (NumberFormatException e) {
                    mLogger.error("Exception\n", e);
                }
            }
            return null;
        }

        public String getOsSync() {
            return os_sync;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getSetting() {
            return setting;
        }
    }

    public class FulongDeploySettingsJson {
        private FulongDeploySettingNode sharing;
        private FulongDeploySettingNode lock_km;
        private FulongDeploySettingNode audio;            // audio mode
        private FulongDeploySettingNode lock_screen;
        @SerializedName("hw_screen_capture")
        private FulongDeploySettingNode hwScreenCapture;  // hardware screen capture
        /**
         * Typed as Object so Gson accepts any JSON shape here; its toString form is what
         * getCustomHttpHeader hands on.
         */
        @SerializedName("custom_http_header")
        private Object custom_http_header;                // custom http header
        @SerializedName("alert_profile_id")
        private FulongDeploySettingNode alertProfileId;
        @SerializedName("direct_connection")
        private FulongDeploySettingNode directConnection;
        @SerializedName("sw_gen_uuid")
        private FulongDeploySettingNode swGenUuid;

        @SerializedName("infra_gen_status")
        private String infraGenStatus;

        private FulongDeploySettingNode idle_session_timeout;
        private FulongDeploySettingNode dev_name;
        private FulongDeploySettingNode ssu_check;
        private FulongDeploySettingNode conn_perm;
        private FulongDeploySettingNode osc_auth;
        private FulongDeploySettingNode hide_tray_icon;
        private FulongDeploySettingNode admin_only;
        private FulongDeploySettingNode auto_launch;
        private FulongDeploySettingNode tag_id;
        private FulongDeploySettingNode os_auth;
        private FulongDeploySettingNode preference_policy_id;// preference policy ID

        public FulongDeploySettingNode getAdminOnly() {
            return admin_only;
        }

        public FulongDeploySettingNode getAlertProfileId() {
            return alertProfileId;
        }

        public FulongDeploySettingNode getAudio() {
            return audio;
        }

        public FulongDeploySettingNode getAutoLaunch() {
            return auto_launch;
        }

        public FulongDeploySettingNode getConnPerm() {
            return conn_perm;
        }

        /**
         * Builds a new FulongCustomHttpHeader from the raw value's toString on every call, so
         * callers get separate instances. Returns null when the key was absent.
         */
        public FulongCustomHttpHeader getCustomHttpHeader() {
            return custom_http_header == null ? null : new FulongCustomHttpHeader(custom_http_header.toString());
        }

        public FulongDeploySettingNode getDevName() {
            return dev_name;
        }

        public FulongDeploySettingNode getDirectConnection() {
            return directConnection;
        }

        public FulongDeploySettingNode getHideTrayIcon() {
            return hide_tray_icon;
        }

        public FulongDeploySettingNode getHwScreenCapture() {
            return hwScreenCapture;
        }

        public FulongDeploySettingNode getIdleSessionTimeout() {
            return idle_session_timeout;
        }

        public String getInfraGenStatus() {
            return infraGenStatus;
        }

        public FulongDeploySettingNode getLockKm() {
            return lock_km;
        }

        public FulongDeploySettingNode getLockScreen() {
            return lock_screen;
        }

        public FulongDeploySettingNode getOsAuth() {
            return os_auth;
        }

        public FulongDeploySettingNode getOscAuth() {
            return osc_auth;
        }

        public FulongDeploySettingNode getPreferencePolicyId() {
            return preference_policy_id;
        }

        public FulongDeploySettingNode getSharing() {
            return sharing;
        }

        public FulongDeploySettingNode getSsuCheck() {
            return ssu_check;
        }

        public FulongDeploySettingNode getSwGenUuid() {
            return swGenUuid;
        }

        public FulongDeploySettingNode getTagId() {
            return tag_id;
        }
    }
}
