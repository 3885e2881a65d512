/*
 * Reads a preference policy: an id and an md5 value, a team id, and a FulongPrefPolicySettingsJson
 * that holds one FulongPrefPolicySettingNode per preference. Each node carries a mode, an os_sync
 * value and a setting, all as strings, and getModeValue parses the mode into an integer. There are
 * no setters or constructors, so values reach the private fields only by reflection, as a JSON
 * mapper does, and field names must match the snake_case keys.
 */
package com.galsario.fulong.json;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FulongPrefPolicyJson {
    private String policy_id;
    private String policy_md5;
    private FulongPrefPolicySettingsJson preference_policy;
    private String stb_team_id;

    /**
     * One preference entry. The mode is stored as text and is parsed only when getModeValue is
     * called.
     */
    public static class FulongPrefPolicySettingNode {
        private String mode;
        /**
         * Marked transient so serializers that skip transient fields, Gson among them, neither
         * read nor write it. The initializer runs when a node is created through its no-argument
         * constructor.
         */
        private final transient Logger mLogger = LoggerFactory.getLogger("ST-Fulong");
        private String os_sync;
        private String setting;

        /**
         * Ordinals are HIDDEN 0, RO 1 and RW 2, the same order as POLICY_MODE; getModeValue
         * returns the raw integer, not a constant of this enum.
         */
        public enum SETTING_MODE {
            HIDDEN,
            RO,
            RW
        }

        public String getMode() {
            return this.mode;
        }

        /**
         * Parses mode as a decimal Integer, so "2" gives 2. Returns null when mode is null, and
         * also when it is not a number, such as "RW"; only that second case logs the
         * NumberFormatException. Callers must handle null before unboxing.
         */
        public Integer getModeValue() {
            if (this.mode != null) {
                try {
                    return Integer.valueOf(this.mode);
                } catch (NumberFormatException e) {
                    this.mLogger.error("Exception\n", e);
                }
            }
            return null;
        }

        public String getOsSync() {
            return this.os_sync;
        }

        public String getSetting() {
            return this.setting;
        }
    }

    /**
     * Holds one node per preference key; each getter returns null when its key is absent from
     * preference_policy.
     */
    public static class FulongPrefPolicySettingsJson {
        private FulongPrefPolicySettingNode admin_only;
        private FulongPrefPolicySettingNode audio;
        private FulongPrefPolicySettingNode auto_launch;
        private FulongPrefPolicySettingNode blank_screen;
        private FulongPrefPolicySettingNode conn_perm;
        private FulongPrefPolicySettingNode dev_name;
        private FulongPrefPolicySettingNode direct_connection;
        private FulongPrefPolicySettingNode hide_tray_icon;
        private FulongPrefPolicySettingNode idle_session_timeout;
        private FulongPrefPolicySettingNode lock_km;
        private FulongPrefPolicySettingNode lock_screen;
        private FulongPrefPolicySettingNode max_audio;
        private FulongPrefPolicySettingNode max_fps;
        private FulongPrefPolicySettingNode osc_auth;
        private FulongPrefPolicySettingNode relay_recording;

        public FulongPrefPolicySettingNode getAdminOnly() {
            return this.admin_only;
        }

        public FulongPrefPolicySettingNode getAudio() {
            return this.audio;
        }

        public FulongPrefPolicySettingNode getAutoLaunch() {
            return this.auto_launch;
        }

        public FulongPrefPolicySettingNode getBlankScreen() {
            return this.blank_screen;
        }

        public FulongPrefPolicySettingNode getConnPerm() {
            return this.conn_perm;
        }

        public FulongPrefPolicySettingNode getDevName() {
            return this.dev_name;
        }

        public FulongPrefPolicySettingNode getDirectConnection() {
            return this.direct_connection;
        }

        public FulongPrefPolicySettingNode getHideTrayIcon() {
            return this.hide_tray_icon;
        }

        public FulongPrefPolicySettingNode getIdleSessionTimeout() {
            return this.idle_session_timeout;
        }

        public FulongPrefPolicySettingNode getLockKm() {
            return this.lock_km;
        }

        public FulongPrefPolicySettingNode getLockScreen() {
            return this.lock_screen;
        }

        public FulongPrefPolicySettingNode getMaxAudio() {
            return this.max_audio;
        }

        public FulongPrefPolicySettingNode getMaxFps() {
            return this.max_fps;
        }

        public FulongPrefPolicySettingNode getOscAuth() {
            return this.osc_auth;
        }

        public FulongPrefPolicySettingNode getRelayRecording() {
            return this.relay_recording;
        }
    }

    public String getPolicyId() {
        return this.policy_id;
    }

    public String getPolicyMd5() {
        return this.policy_md5;
    }

    /**
     * The getter name differs from its field; it returns the object read from the
     * preference_policy key.
     */
    public FulongPrefPolicySettingsJson getPrefPolicySettings() {
        return this.preference_policy;
    }

    public String getStbTeamId() {
        return this.stb_team_id;
    }
}
