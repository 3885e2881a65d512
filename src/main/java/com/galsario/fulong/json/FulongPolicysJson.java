/*
 * Holds a device policy document as plain fields mapped by Gson. The top level carries an alert
 * profile, backend info, the device id, a read-only flag, system info, a reference to a preference
 * policy and a FulongPolicy. FulongPolicy groups one entry per feature: most are
 * FulongPolicyItemJson, with a mode, a setting and a team id, and the rest are schedule and
 * system-alert entries. Fields with @SerializedName use the snake_case key named there, and the
 * rest use the field name itself as the key. Every field in this file is an object type, so it
 * stays null when its key is absent, and callers must check each getter's result.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongPolicysJson {
    /**
     * The Java name differs from the key alert_profile, so the annotation is what links them;
     * renaming the field alone leaves the JSON unchanged.
     */
    @SerializedName("alert_profile")
    private FulongAlertProfileJson alertProfile;
    @SerializedName("backend_info")
    private FulongBackendInfoJson backendInfo;
    /**
     * Has no annotation, so Gson matches the key dev_uuid to the field name itself; renaming this
     * field would change the key that is read and written.
     */
    private String dev_uuid;
    private FulongPolicy policy;
    @SerializedName("preference_policy")
    private FulongPreferencePolicy preferencePolicy;
    /**
     * Boxed Boolean, so a missing readonly key gives null rather than false; unboxing
     * getReadonly() into a boolean without a null check would throw.
     */
    private Boolean readonly;
    /**
     * Like dev_uuid, the key is the field name sys_info.
     */
    private FulongSysInfo sys_info;

    public FulongAlertProfileJson getAlertProfile() {
        return this.alertProfile;
    }

    public FulongBackendInfoJson getBackendInfo() {
        return this.backendInfo;
    }

    public String getDevUuid() {
        return this.dev_uuid;
    }

    public FulongPolicy getPolicy() {
        return this.policy;
    }

    public FulongPreferencePolicy getPreferencePolicy() {
        return this.preferencePolicy;
    }

    public Boolean getReadonly() {
        return this.readonly;
    }

    public FulongSysInfo getSysInfo() {
        return this.sys_info;
    }

    public void setAlertProfile(FulongAlertProfileJson fulongAlertProfileJson) {
        this.alertProfile = fulongAlertProfileJson;
    }

    public void setBackendInfo(FulongBackendInfoJson fulongBackendInfoJson) {
        this.backendInfo = fulongBackendInfoJson;
    }

    public void setDevUuid(String devUuid) {
        this.dev_uuid = devUuid;
    }

    public void setPolicy(FulongPolicy fulongPolicy) {
        this.policy = fulongPolicy;
    }

    public void setPreferencePolicy(FulongPreferencePolicy fulongPreferencePolicy) {
        this.preferencePolicy = fulongPreferencePolicy;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

    public void setSysInfo(FulongSysInfo fulongSysInfo) {
        this.sys_info = fulongSysInfo;
    }

    /**
     * Holds an operating-system version and a time zone as the strings sent, under the keys
     * os_version and time_zone.
     */
    public static class FulongSysInfo {
        private String os_version;
        private String time_zone;

        public String getOsVersion() {
            return this.os_version;
        }

        public String getTimeZone() {
            return this.time_zone;
        }

        public void setOsVersion(String osVersion) {
            this.os_version = osVersion;
        }

        public void setTimeZone(String timeZone) {
            this.time_zone = timeZone;
        }
    }

    /**
     * Identifies a preference policy by an id and an md5 value; the JSON keys are policy_id and
     * policy_md5, not id and md5.
     */
    public static class FulongPreferencePolicy {
        @SerializedName("policy_id")
        private String id;
        @SerializedName("policy_md5")
        private String md5;

        public String getId() {
            return this.id;
        }

        public String getMd5() {
            return this.md5;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }

    /**
     * One feature's policy entry with three string fields. The mode is always held as text, so it
     * can be set either from a POLICY_MODE or directly from a string.
     */
    public static class FulongPolicyItemJson {
        private String mode;
        private String setting;
        @SerializedName("team_id")
        private String teamId;

        /**
         * The order is significant: setMode(POLICY_MODE) stores ordinal(), so HIDDEN is written as
         * "0", RO as "1" and RW as "2". Inserting or reordering constants would change the value
         * written for existing modes.
         */
        public enum POLICY_MODE {
            HIDDEN,
            RO,
            RW
        }

        /**
         * Ordinals run from NOT_SHARED at 0 to SHARED_OWNER at 4 in declaration order; setSetting
         * takes a plain string and does not convert from these constants.
         */
        public enum SHARING_SETTINGS {
            NOT_SHARED,
            SHARED_ENTIRE,
            SHARED_MEMBER,
            SHARED_ADMIN,
            SHARED_OWNER
        }

        /**
         * Returns the raw text, such as "2" after setMode(POLICY_MODE.RW); it is not converted
         * back to the enum here.
         */
        public String getMode() {
            return this.mode;
        }

        public String getSetting() {
            return this.setting;
        }

        public String getTeamId() {
            return this.teamId;
        }

        /**
         * Converts the enum to its ordinal as decimal text, so setMode(POLICY_MODE.RO) stores "1".
         * A null argument throws NullPointerException at ordinal().
         */
        public void setMode(POLICY_MODE mode) {
            this.mode = String.valueOf(mode.ordinal());
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        /**
         * Overload that stores the string unchanged, with no check that it is one of the ordinal
         * values; null is accepted and clears the mode.
         */
        public void setMode(String mode) {
            this.mode = mode;
        }
    }

    /**
     * One entry per feature. The scheduled_* and smart_action keys map to FulongPolicyScheduleJson
     * and system_alert maps to FulongPolicySystemAlert; every other entry is a
     * FulongPolicyItemJson.
     */
    public static class FulongPolicy {
        @SerializedName("chat_session")
        private FulongPolicyItemJson chatSession;
        @SerializedName("cmpt_session")
        private FulongPolicyItemJson cmptSession;
        /**
         * Declared as Object so any JSON shape is accepted under this key; Gson stores a JSON
         * object as a map and a JSON string as a String.
         */
        @SerializedName("custom_http_header")
        private Object custom_http_header;
        @SerializedName("customized_token_access")
        private FulongPolicyItemJson customizedTokenAccess;
        /**
         * This field and inventory, local_relay, meeting, notification and sharing carry no
         * annotation, so their field names are also their JSON keys.
         */
        private FulongPolicyItemJson dev_name;
        @SerializedName("diagnosis_session")
        private FulongPolicyItemJson diagnosisSession;
        @SerializedName("file_session")
        private FulongPolicyItemJson fileSession;
        @SerializedName("google_fcm")
        private FulongPolicyItemJson googleFcm;
        private FulongPolicyItemJson inventory;
        private FulongPolicyItemJson local_relay;
        private FulongPolicyItemJson meeting;
        private FulongPolicyItemJson notification;
        @SerializedName("remote_relay_recording")
        private FulongPolicyItemJson remoteRelayRecording;
        @SerializedName("remote_session")
        private FulongPolicyItemJson remoteSession;
        /**
         * The key scheduled_remote_command_android, not the getter name, decides which part of the
         * JSON is read into this field.
         */
        @SerializedName("scheduled_remote_command_android")
        private FulongPolicyScheduleJson scheduleCommand;
        /**
         * Read from the key scheduled_file_android.
         */
        @SerializedName("scheduled_file_android")
        private FulongPolicyScheduleJson scheduleFile;
        @SerializedName("scheduled_apk")
        private FulongPolicyScheduleJson scheduledApk;
        @SerializedName("scheduled_reboot")
        private FulongPolicyScheduleJson scheduledReboot;
        private FulongPolicyItemJson sharing;
        @SerializedName("smart_action")
        private FulongPolicyScheduleJson smartAction;
        @SerializedName("system_alert")
        private FulongPolicySystemAlert systemAlert;

        public FulongPolicyItemJson getChatSession() {
            return this.chatSession;
        }

        public FulongPolicyItemJson getCmptSession() {
            return this.cmptSession;
        }

        /**
         * Builds a new FulongCustomHttpHeader on each call from header.toString() rather than
         * caching one. A String set through setCustomHttpHeader passes through unchanged, while a
         * parsed JSON object passes the map's toString form. Returns null when the key was absent
         * or held null.
         */
        public FulongCustomHttpHeader getCustomHttpHeader() {
            Object header = this.custom_http_header;
            if (header != null) {
                return new FulongCustomHttpHeader(header.toString());
            }
            return null;
        }

        public FulongPolicyItemJson getCustomizedTokenAccess() {
            return this.customizedTokenAccess;
        }

        public FulongPolicyItemJson getDevName() {
            return this.dev_name;
        }

        public FulongPolicyItemJson getDiagnosisSession() {
            return this.diagnosisSession;
        }

        public FulongPolicyItemJson getFileSession() {
            return this.fileSession;
        }

        public FulongPolicyItemJson getGoogleFcm() {
            return this.googleFcm;
        }

        public FulongPolicyItemJson getInventory() {
            return this.inventory;
        }

        public FulongPolicyItemJson getLocalRelay() {
            return this.local_relay;
        }

        public FulongPolicyItemJson getMeeting() {
            return this.meeting;
        }

        public FulongPolicyItemJson getNotification() {
            return this.notification;
        }

        public FulongPolicyItemJson getRemoteRelayRecording() {
            return this.remoteRelayRecording;
        }

        public FulongPolicyItemJson getRemoteSession() {
            return this.remoteSession;
        }

        public FulongPolicyScheduleJson getScheduleCommand() {
            return this.scheduleCommand;
        }

        public FulongPolicyScheduleJson getScheduleFile() {
            return this.scheduleFile;
        }

        public FulongPolicyScheduleJson getScheduledApk() {
            return this.scheduledApk;
        }

        public FulongPolicyScheduleJson getScheduledReboot() {
            return this.scheduledReboot;
        }

        public FulongPolicyItemJson getSharing() {
            return this.sharing;
        }

        public FulongPolicyScheduleJson getSmartAction() {
            return this.smartAction;
        }

        public FulongPolicySystemAlert getSystemAlert() {
            return this.systemAlert;
        }

        public void setChatSession(FulongPolicyItemJson fulongPolicyItemJson) {
            this.chatSession = fulongPolicyItemJson;
        }

        public void setCmptSession(FulongPolicyItemJson fulongPolicyItemJson) {
            this.cmptSession = fulongPolicyItemJson;
        }

        /**
         * Stores a String in the Object field, so the value is then serialized under
         * custom_http_header as a JSON string rather than as a nested object.
         */
        public void setCustomHttpHeader(String customHttpHeader) {
            this.custom_http_header = customHttpHeader;
        }

        public void setCustomizedTokenAccess(FulongPolicyItemJson fulongPolicyItemJson) {
            this.customizedTokenAccess = fulongPolicyItemJson;
        }

        public void setDevName(FulongPolicyItemJson fulongPolicyItemJson) {
            this.dev_name = fulongPolicyItemJson;
        }

        public void setDiagnosisSession(FulongPolicyItemJson fulongPolicyItemJson) {
            this.diagnosisSession = fulongPolicyItemJson;
        }

        public void setFileSession(FulongPolicyItemJson fulongPolicyItemJson) {
            this.fileSession = fulongPolicyItemJson;
        }

        public void setGoogleFcm(FulongPolicyItemJson fulongPolicyItemJson) {
            this.googleFcm = fulongPolicyItemJson;
        }

        public void setInventory(FulongPolicyItemJson fulongPolicyItemJson) {
            this.inventory = fulongPolicyItemJson;
        }

        public void setLocalRelay(FulongPolicyItemJson fulongPolicyItemJson) {
            this.local_relay = fulongPolicyItemJson;
        }

        public void setMeeting(FulongPolicyItemJson fulongPolicyItemJson) {
            this.meeting = fulongPolicyItemJson;
        }

        public void setNotification(FulongPolicyItemJson fulongPolicyItemJson) {
            this.notification = fulongPolicyItemJson;
        }

        public void setRemoteRelayRecording(FulongPolicyItemJson fulongPolicyItemJson) {
            this.remoteRelayRecording = fulongPolicyItemJson;
        }

        public void setRemoteSession(FulongPolicyItemJson fulongPolicyItemJson) {
            this.remoteSession = fulongPolicyItemJson;
        }

        public void setScheduleCommand(FulongPolicyScheduleJson fulongPolicyScheduleJson) {
            this.scheduleCommand = fulongPolicyScheduleJson;
        }

        public void setScheduleFile(FulongPolicyScheduleJson fulongPolicyScheduleJson) {
            this.scheduleFile = fulongPolicyScheduleJson;
        }

        public void setScheduledApk(FulongPolicyScheduleJson fulongPolicyScheduleJson) {
            this.scheduledApk = fulongPolicyScheduleJson;
        }

        public void setScheduledReboot(FulongPolicyScheduleJson fulongPolicyScheduleJson) {
            this.scheduledReboot = fulongPolicyScheduleJson;
        }

        public void setSharing(FulongPolicyItemJson fulongPolicyItemJson) {
            this.sharing = fulongPolicyItemJson;
        }

        public void setSmartAction(FulongPolicyScheduleJson fulongPolicyScheduleJson) {
            this.smartAction = fulongPolicyScheduleJson;
        }

        public void setSystemAlert(FulongPolicySystemAlert fulongPolicySystemAlert) {
            this.systemAlert = fulongPolicySystemAlert;
        }
    }
}
