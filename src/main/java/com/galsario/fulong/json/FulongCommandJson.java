/*
 * Holds one parsed command payload, with Gson filling each field from the JSON key given by its
 * name or its @SerializedName and leaving null for any key the payload omits. Nested values map
 * onto DeviceRedirect, FulongActionJson, FulongRequestPermissionCommand and lists of
 * FulongWakeupJson and FulongReportInventory. There are no setters, so callers read the result
 * through getters of three kinds. Some replace a missing flag with false, and getReboot replaces a
 * missing value with -1. The rest pass null through, so an absent key stays distinguishable from
 * an explicit value.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulongCommandJson {

    /**
     * Nested object read from the device_redirect key. Its three flags have no default, so each
     * getter returns null when that key is missing from the inner object, and callers must check
     * before unboxing.
     */
    public static class DeviceRedirect {
        private Boolean hid;
        public Boolean getCardReader() {
            return cardReader;
        }

        public Boolean getHid() {
            return hid;
        }

        public Boolean getPrinter() {
            return printer;
        }

        /**
         * Flags are printed as raw Boolean values, so an absent key shows as null rather than
         * false.
         */
        @Override
        public String toString() {
            return "DeviceRedirect{" +
                    "hid=" + hid +
                    ", printer=" + printer +
                    ", cardReader=" + cardReader +
                    '}';
        }

        private Boolean printer;
        private Boolean cardReader;
    }

    private Boolean update_policy;
    private Integer policyInterval;
    private Boolean force_logoff;    // force logoff all the sessions
    private Boolean force_disconn;    // force disconnect all the sessions
    private Integer reboot;
    @SerializedName("action_reboot")
    private FulongActionJson actionReboot;

    /**
     * Stays null, not empty, when the payload has no wake_up key, and getWakeUp passes that null
     * on.
     */
    private List<FulongWakeupJson> wake_up;
    private Boolean api_tracking;
    private Integer two_step_verification;
    private Boolean copy_paste;    // clipboard permission
    private Boolean remote_print;  // remote print permission
    private Boolean file_transfer; // file transfer permission
    private Boolean change_uuid;
    private Boolean auto_update;
    private Boolean device_auth;
    private Boolean upload_log;
    private Boolean rm_rmm;
    private Boolean terminal_session;
    private Boolean multi_monitor;
    @SerializedName("report_inventory_delay")
    private Integer inventoryDelay;
    @SerializedName("report_inventory")
    private List<FulongReportInventory> reportInventory;
    private Boolean gateway_relay;
    @SerializedName("action_apk")
    private FulongActionJson actionApk;
    @SerializedName("action_remote_command_android")
    private FulongActionJson actionCommand;
    @SerializedName("action_file_android")
    private FulongActionJson actionFile;
    /**
     * Gson matches this key exactly as spelled here, so it must equal the sender's key character
     * for character for updatePreference to be filled.
     */
    @SerializedName("udpate_preference")
    private Integer updatePreference;
    @SerializedName("google_fcm")
    private Boolean googleFcm;
    @SerializedName("blank_screen")
    private Boolean blankScreen;
    @SerializedName("lock_km")
    private Boolean lockKM;
    @SerializedName("lock_screen_intentional")
    private Integer lockScreenIntentional;
    @SerializedName("lock_screen_unintentional")
    private Integer lockScreenUnintentional;
    @SerializedName("update_infra_gen")
    private Integer updateInfraGen;
    @SerializedName("remote_mic")
    private Boolean remoteMic;
    /**
     * Parsed into the nested DeviceRedirect type above; null when the key is absent.
     */
    @SerializedName("device_redirect")
    private DeviceRedirect deviceRedirect;

    @SerializedName("update_notification")
    private Integer updateNotification;

    @SerializedName("chat_transcript")
    private String chatTranscript;
    private Integer questionnaire;
    @SerializedName("aggregate_permission")
    private String aggregatePermission;

    @SerializedName("reset_relay")
    private Boolean resetRelay;

    @SerializedName("request_permission")
    private FulongRequestPermissionCommand requestPermission;
    @SerializedName("ss_info_change")
    private Boolean ssInfoChange;
    @SerializedName("update_preference_policy")
    private Boolean updatePreferencePolicy;

    /**
     * Prints every field, including nulls, and wraps the two String fields in single quotes. A
     * field added to the class appears here only if it is also added by hand.
     */
    @Override
    public String toString() {
        return "FulongCommandJson{" +
                "update_policy=" + update_policy +
                ", policyInterval=" + policyInterval +
                ", force_logoff=" + force_logoff +
                ", force_disconn=" + force_disconn +
                ", reboot=" + reboot +
                ", actionReboot=" + actionReboot +
                ", wake_up=" + wake_up +
                ", api_tracking=" + api_tracking +
                ", two_step_verification=" + two_step_verification +
                ", copy_paste=" + copy_paste +
                ", remote_print=" + remote_print +
                ", file_transfer=" + file_transfer +
                ", change_uuid=" + change_uuid +
                ", auto_update=" + auto_update +
                ", device_auth=" + device_auth +
                ", upload_log=" + upload_log +
                ", rm_rmm=" + rm_rmm +
                ", terminal_session=" + terminal_session +
                ", multi_monitor=" + multi_monitor +
                ", inventoryDelay=" + inventoryDelay +
                ", reportInventory=" + reportInventory +
                ", gateway_relay=" + gateway_relay +
                ", actionApk=" + actionApk +
                ", actionCommand=" + actionCommand +
                ", actionFile=" + actionFile +
                ", updatePreference=" + updatePreference +
                ", googleFcm=" + googleFcm +
                ", blankScreen=" + blankScreen +
                ", lockKM=" + lockKM +
                ", lockScreenIntentional=" + lockScreenIntentional +
                ", lockScreenUnintentional=" + lockScreenUnintentional +
                ", updateInfraGen=" + updateInfraGen +
                ", remoteMic=" + remoteMic +
                ", deviceRedirect=" + deviceRedirect +
                ", updateNotification=" + updateNotification +
                ", chatTranscript='" + chatTranscript + '\'' +
                ", questionnaire=" + questionnaire +
                ", aggregatePermission='" + aggregatePermission + '\'' +
                ", resetRelay=" + resetRelay +
                ", requestPermission=" + requestPermission +
                ", ssInfoChange=" + ssInfoChange +
                ", updatePreferencePolicy=" + updatePreferencePolicy +
                '}';
    }

    /**
     * Turns the numeric two_step_verification value into its decimal string, for example 2 becomes
     * "2". When the key was absent it keeps null instead of producing the text "null".
     */
    public String get2SVMethod() {
        return two_step_verification == null ? null : two_step_verification.toString();
    }

    /**
     * Maps a missing key to false so the primitive return never unboxes null. isForceLogOff,
     * isForceDisconn and isApiTracking follow the same pattern.
     */
    public boolean isUpdatePolicy() {
        return update_policy == null ? false : update_policy;
    }

    public boolean isForceLogOff() {
        return force_logoff == null ? false : force_logoff;
    }

    public boolean isForceDisconn() {
        return force_disconn == null ? false : force_disconn;
    }

    /**
     * -1 when no reboot value was sent
     */
    public Integer getReboot() {
        // Because the fallback is -1, a sent value of -1 cannot be told apart from a missing key.
        return reboot != null ? reboot : -1;
    }

    public FulongActionJson getActionReboot() {
        return actionReboot;
    }

    public List<FulongWakeupJson> getWakeUp() {
        return wake_up;
    }

    public boolean isApiTracking() {
        return api_tracking == null ? false : api_tracking;
    }

    /**
     * Unlike most flags here, this getter, isRemotePrint and isFileTransfer return the raw
     * Boolean. Null therefore means the key was absent, and a caller that auto-unboxes the result
     * would throw NullPointerException.
     */
    public Boolean isCopyPaste() {
        return copy_paste;
    }

    public Boolean isRemotePrint() {
        return remote_print;
    }

    public Boolean isFileTransfer() {
        return file_transfer;
    }

    /**
     * Returns Boolean but never null, because a missing key becomes false. The same holds for the
     * getters down to isMultiMonitor and for isGatewayRelay.
     */
    public Boolean isChangeUuid() {
        return change_uuid == null ? false : change_uuid;
    }

    public Boolean isAutoUpdate() {
        return auto_update == null ? false : auto_update;
    }

    public Boolean isDeviceAuth() {
        return device_auth == null ? false : device_auth;
    }

    public Boolean isUploadLog() {
        return upload_log == null ? false : upload_log;
    }

    public Boolean isRemoveRmm() {
        return rm_rmm == null ? false : rm_rmm;
    }

    public Boolean isTerminalSession() {
        return terminal_session == null ? false : terminal_session;
    }

    public Boolean isMultiMonitor() {
        return multi_monitor == null ? false : multi_monitor;
    }

    /**
     * From here on the getters return the parsed value unchanged, so each may be null when its key
     * is missing. isGatewayRelay is the only one that defaults to false.
     */
    public Integer getInventoryDelay() {
        return inventoryDelay;
    }

    public List<FulongReportInventory> getReportInventory() {
        return reportInventory;
    }

    public Boolean isGatewayRelay() {
        return gateway_relay == null ? false : gateway_relay;
    }

    public FulongActionJson getActionApk() {
        return actionApk;
    }

    public FulongActionJson getActionCommand() {
        return actionCommand;
    }

    public FulongActionJson getActionFile() {
        return actionFile;
    }

    public Integer getUpdatePreference() {
        return updatePreference;
    }

    public Boolean getGoogleFcm() {
        return googleFcm;
    }

    public Boolean getBlankScreen() {
        return blankScreen;
    }

    public Boolean getLockKM() {
        return lockKM;
    }

    public Integer getLockScreenIntentional() {
        return lockScreenIntentional;
    }

    public Integer getLockScreenUnintentional() {
        return lockScreenUnintentional;
    }

    public Integer getUpdateInfraGen() {
        return updateInfraGen;
    }

    public Boolean getRemoteMic() {
        return remoteMic;
    }

    public DeviceRedirect getDeviceRedirect() {
        return deviceRedirect;
    }

    public Integer getUpdateNotification() {
        return updateNotification;
    }

    public String getChatTranscript() {
        return chatTranscript;
    }

    public Integer getQuestionnaire() {
        return questionnaire;
    }

    public String getAggregatePermission() {
        return aggregatePermission;
    }

    public Boolean getResetRelay() {
        return resetRelay;
    }

    /**
     * policyInterval has no default, so this returns null when the payload carries no
     * policyInterval key.
     */
    public Integer getPolicyInterval() {
        return policyInterval;
    }

    public FulongRequestPermissionCommand getRequestPermission() {
        return requestPermission;
    }

    public Boolean getSsInfoChange() {
        return ssInfoChange;
    }

    public Boolean getUpdatePreferencePolicy() {
        return updatePreferencePolicy;
    }
}
