/*
 * Decodes the features reply into up to four team entries, a list of feature entries and an
 * integration block, all filled by Gson through field reflection. The business, classroom, rmm and
 * support teams share one class, FulongTeamJson, and each carries its own FulongFeatureSetJson. A
 * team switch is therefore read as features.getSupportTeam().getFeatureSet().isEnableChat(). Every
 * class here has getters only, so values come solely from the JSON. All fields except
 * FulongTeamJson.privilege are boxed, so an absent key reads as null, while privilege reads as 0.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongFeaturesJson {
    /**
     * A reply holding only support_team leaves this field, classroomTeam and rmmTeam null, so each
     * team getter needs its own null check.
     */
    @SerializedName("business_team")
    private FulongTeamJson businessTeam;
    @SerializedName("classroom_team")
    private FulongTeamJson classroomTeam;
    /**
     * Gson gives null when the features key is absent and an empty list when the JSON array is
     * empty, so callers must handle both.
     */
    @SerializedName("features")
    private List<FulongFeatureJson> features;
    /**
     * Parsed as FulongIntegrationJson; null when the reply has no integration object.
     */
    @SerializedName("integration")
    private FulongIntegrationJson integration;
    @SerializedName("rmm_team")
    private FulongTeamJson rmmTeam;
    @SerializedName("support_team")
    private FulongTeamJson supportTeam;

    public FulongTeamJson getBusinessTeam() {
        return businessTeam;
    }

    public FulongTeamJson getClassroomTeam() {
        return classroomTeam;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * what every later call sees.
     */
    public List<FulongFeatureJson> getFeatures() {
        return features;
    }

    public FulongIntegrationJson getIntegration() {
        return integration;
    }

    public FulongTeamJson getRmmTeam() {
        return rmmTeam;
    }

    public FulongTeamJson getSupportTeam() {
        return supportTeam;
    }

    /**
     * One feature entry. code and kind are strings taken as sent, capacity and time_left are raw
     * numbers, and candidate and purchasable are flags that may be null.
     */
    public static class FulongFeatureJson {
        @SerializedName("candidate")
        private Boolean candidate;
        @SerializedName("capacity")
        private Integer capacity;
        @SerializedName("code")
        private String code;
        @SerializedName("kind")
        private String kind;
        @SerializedName("purchasable")
        private Boolean purchasable;
        /**
         * renewed_at stays a raw string; nothing in this class parses it as a date.
         */
        @SerializedName("renewed_at")
        private String renewedAt;
        /**
         * Long rather than Integer, so values above 2147483647 fit without overflow; no unit
         * conversion happens here.
         */
        @SerializedName("time_left")
        private Long timeLeft;

        /**
         * Returns Boolean despite the is prefix, so if (f.isCandidate()) throws
         * NullPointerException when candidate was absent. Boolean.TRUE.equals(f.isCandidate())
         * reads that case as false.
         */
        public Boolean isCandidate() {
            return candidate;
        }

        public Integer getCapacity() {
            return capacity;
        }

        public String getCode() {
            return code;
        }

        public String getKind() {
            return kind;
        }

        public Boolean isPurchasable() {
            return purchasable;
        }

        public String getRenewedAt() {
            return renewedAt;
        }

        public Long getTimeLeft() {
            return timeLeft;
        }
    }

    /**
     * One team entry, reused for all four team fields of the outer class. It holds ids, seat and
     * capacity counts, trial counters, a role string and the team's feature set.
     */
    public static class FulongTeamJson {
        @SerializedName("team_id")
        private Integer teamId;
        @SerializedName("team_member_id")
        private Integer teamMemberId;
        /**
         * capacity and seats are separate integers read as sent; this class does not relate or
         * check one against the other.
         */
        @SerializedName("capacity")
        private Integer capacity;
        @SerializedName("enabled_seat")
        private Boolean enabledSeat;
        @SerializedName("team_name")
        private String teamName;
        @SerializedName("non_commercial")
        private Boolean nonCommercial;
        @SerializedName("owner_email")
        private String ownerEmail;
        /**
         * role and kind are free strings; no set of allowed values is checked here.
         */
        @SerializedName("role")
        private String role;
        @SerializedName("seats")
        private Integer seats;
        @SerializedName("time_left")
        private Long timeLeft;
        /**
         * A raw integer; its values are not mapped to named team types in this class.
         */
        @SerializedName("team_type")
        private Integer teamType;
        @SerializedName("kind")
        private String kind;
        /**
         * The two trial counters are Long like time_left. Each is null on its own when its key is
         * missing, regardless of the other two.
         */
        @SerializedName("sba_pro_trial_time_left")
        private Long sbaProTrialTimeLeft;
        @SerializedName("srs_premium_trial_time_left")
        private Long srsPremiumTrialTimeLeft;
        /**
         * The only primitive field. Gson leaves it at 0 when the key is absent, so a stored 0
         * cannot be told apart from a missing privilege.
         */
        @SerializedName("privilege")
        private int privilege;
        /**
         * Null when the team has no feature_set object, so reaching a flag takes a null check on
         * the team and then on this set.
         */
        @SerializedName("feature_set")
        private FulongFeatureSetJson featureSet;

        /**
         * Compare ids with equals, not ==. Two Integer objects holding 1000 lie outside the -128
         * to 127 cache and can be unequal under ==.
         */
        public Integer getTeamId() {
            return teamId;
        }

        public Integer getTeamMemberId() {
            return teamMemberId;
        }

        public Integer getCapacity() {
            return capacity;
        }

        public Boolean isEnabledSeat() {
            return enabledSeat;
        }

        public String getTeamName() {
            return teamName;
        }

        public Boolean isNonCommercial() {
            return nonCommercial;
        }

        public String getOwnerEmail() {
            return ownerEmail;
        }

        public String getRole() {
            return role;
        }

        public Integer getSeats() {
            return seats;
        }

        public Long getTimeLeft() {
            return timeLeft;
        }

        public Integer getTeamType() {
            return teamType;
        }

        public String getKind() {
            return kind;
        }

        public Long getSbaProTrialTimeLeft() {
            return sbaProTrialTimeLeft;
        }

        public Long getSrsPremiumTrialTimeLeft() {
            return srsPremiumTrialTimeLeft;
        }

        /**
         * Returns int and is never null, unlike every other getter in this file.
         */
        public int getPrivilege() {
            return privilege;
        }

        public FulongFeatureSetJson getFeatureSet() {
            return featureSet;
        }
    }

    /**
     * Switches and levels for one team: Boolean flags for each feature, and Integer values for
     * audio quality, frame rate, video codec, video profile and session count. Many keys come in
     * pairs with an sos_ form, such as conn_fps and sos_conn_fps, and each member of a pair is
     * read on its own.
     */
    public static class FulongFeatureSetJson {
        /**
         * These two flags are declared before the rest. Gson maps fields by SerializedName, not by
         * position, so their place in the class has no effect on parsing.
         */
        @SerializedName("performance_stun")
        private Boolean performanceStun;
        @SerializedName("sos_performance_stun")
        private Boolean sosPerformanceStun;

        public Boolean hasPerformanceStun() {
            return performanceStun;
        }

        public Boolean hasSosPerformanceStun() {
            return sosPerformanceStun;
        }

        /**
         * access_schedule is a flag like the rest, but it is read through getAccessSchedule rather
         * than an is getter.
         */
        @SerializedName("access_schedule")
        private Boolean accessSchedule;
        @SerializedName("audio_quality")
        private Integer audioQuality;
        /**
         * conn_fps and sos_conn_fps are taken as sent. No range is enforced, so 0 or a negative
         * number reaches callers unchanged.
         */
        @SerializedName("conn_fps")
        private Integer connFps;
        @SerializedName("customized_token_access")
        private Boolean customizedTokenAccess;
        @SerializedName("enable_annotation")
        private Boolean enableAnnotation;
        @SerializedName("enable_audio")
        private Boolean enableAudio;
        @SerializedName("enable_chat")
        private Boolean enableChat;
        @SerializedName("enable_command_prompt")
        private Boolean enableCommandPrompt;
        @SerializedName("enable_file_transfer")
        private Boolean enableFileTransfer;
        /**
         * enable_multi_session and enable_sos_multi_session are separate keys; a true in one says
         * nothing about the other.
         */
        @SerializedName("enable_multi_session")
        private Boolean enableMultiSession;
        @SerializedName("enable_off_session_file")
        private Boolean enableOffSessionFile;
        @SerializedName("enable_performance_arch")
        private Boolean enablePerformanceArch;
        @SerializedName("enable_performance_fps")
        private Boolean enablePerformanceFps;
        @SerializedName("enable_performance_h265")
        private Boolean enablePerformanceH265;
        @SerializedName("enable_performance_indicator")
        private Boolean enablePerformanceIndicator;
        @SerializedName("enable_performance_profile")
        private Boolean enablePerformanceProfile;
        @SerializedName("enable_performance_relay")
        private Boolean enablePerformanceRelay;
        @SerializedName("enable_remote_mic")
        private Boolean enableRemoteMic;
        @SerializedName("enable_remote_print")
        private Boolean enableRemotePrint;
        @SerializedName("enable_remote_reboot")
        private Boolean enableRemoteReboot;
        /**
         * The Java names enableSOSAR and enableSOSWatermark use upper case, while the keys are
         * enable_sosar and enable_soswatermark. Only the SerializedName string drives parsing, so
         * renaming a field is harmless, but editing the string breaks the mapping.
         */
        @SerializedName("enable_sosar")
        private Boolean enableSOSAR;
        @SerializedName("enable_soswatermark")
        private Boolean enableSOSWatermark;
        @SerializedName("enable_session_note")
        private Boolean enableSessionNote;
        @SerializedName("enable_session_recording")
        private Boolean enableSessionRecording;
        @SerializedName("enable_share_screen")
        private Boolean enableShareScreen;
        @SerializedName("enable_sos_annotation")
        private Boolean enableSosAnnotation;
        @SerializedName("enable_sos_customization")
        private Boolean enableSosCustomization;
        @SerializedName("enable_sos_mobile_device")
        private Boolean enableSosMobileDevice;
        @SerializedName("enable_sos_multi_session")
        private Boolean enableSosMultiSession;
        @SerializedName("enable_sos_service_desk")
        private Boolean enableSosServiceDesk;
        @SerializedName("enable_sos_session_note")
        private Boolean enableSosSessionNote;
        @SerializedName("enable_sos_session_recording")
        private Boolean enableSosSessionRecording;
        @SerializedName("enable_sos_share_screen")
        private Boolean enableSosShareScreen;
        @SerializedName("enable_sos_true_multi_monitor")
        private Boolean enableSosTrueMultiMonitor;
        @SerializedName("enable_terminal_session")
        private Boolean enableTerminalSession;
        @SerializedName("enable_true_multi_monitor")
        private Boolean enableTrueMultiMonitor;
        @SerializedName("enable_wake_on_lan")
        private Boolean enableWakeOnLan;
        @SerializedName("enable_watermark")
        private Boolean enableWatermark;
        @SerializedName("sos_audio_quality")
        private Integer sosAudioQuality;
        @SerializedName("sos_conn_fps")
        private Integer sosConnFps;
        /**
         * sos_reboot has no enable_ prefix, unlike enable_remote_reboot, so the two reboot flags
         * come from differently shaped keys.
         */
        @SerializedName("sos_reboot")
        private Boolean sosReboot;
        /**
         * An Integer count taken as sent; null when sos_sessions is absent, with no default
         * applied here.
         */
        @SerializedName("sos_sessions")
        private Integer sosSessions;
        /**
         * sos_video_codec and sos_video_profile, like video_codec and video_profile, are raw
         * integers that this class does not map to named codecs or profiles.
         */
        @SerializedName("sos_video_codec")
        private Integer sosVideoCodec;
        @SerializedName("sos_video_profile")
        private Integer sosVideoProfile;
        @SerializedName("sos_view_only")
        private Boolean sosViewOnly;
        @SerializedName("sos_voice_call")
        private Boolean sosVoiceCall;
        @SerializedName("video_codec")
        private Integer videoCodec;
        @SerializedName("video_profile")
        private Integer videoProfile;
        @SerializedName("view_only")
        private Boolean viewOnly;
        @SerializedName("voice_call")
        private Boolean voiceCall;

        /**
         * Getter prefixes here mix get, is and has. Each returns its field unchanged, boxed and
         * possibly null.
         */
        public Boolean getAccessSchedule() {
            return accessSchedule;
        }

        public Integer getAudioQuality() {
            return audioQuality;
        }

        public Integer getConnFps() {
            return connFps;
        }

        public Boolean isCustomizedTokenAccess() {
            return customizedTokenAccess;
        }

        public Boolean isEnableAnnotation() {
            return enableAnnotation;
        }

        public Boolean isEnableAudio() {
            return enableAudio;
        }

        public Boolean isEnableChat() {
            return enableChat;
        }

        public Boolean isEnableCommandPrompt() {
            return enableCommandPrompt;
        }

        public Boolean isEnableFileTransfer() {
            return enableFileTransfer;
        }

        public Boolean isEnableMultiSession() {
            return enableMultiSession;
        }

        public Boolean isEnableOffSessionFile() {
            return enableOffSessionFile;
        }

        public Boolean isEnablePerformanceArch() {
            return enablePerformanceArch;
        }

        public Boolean isEnablePerformanceFps() {
            return enablePerformanceFps;
        }

        public Boolean isEnablePerformanceH265() {
            return enablePerformanceH265;
        }

        public Boolean isEnablePerformanceIndicator() {
            return enablePerformanceIndicator;
        }

        public Boolean isEnablePerformanceProfile() {
            return enablePerformanceProfile;
        }

        public Boolean isEnablePerformanceRelay() {
            return enablePerformanceRelay;
        }

        public Boolean isEnableRemoteMic() {
            return enableRemoteMic;
        }

        public Boolean isEnableRemotePrint() {
            return enableRemotePrint;
        }

        public Boolean isEnableRemoteReboot() {
            return enableRemoteReboot;
        }

        public Boolean isEnableSOSAR() {
            return enableSOSAR;
        }

        public Boolean isEnableSOSWatermark() {
            return enableSOSWatermark;
        }

        public Boolean isEnableSessionNote() {
            return enableSessionNote;
        }

        public Boolean isEnableSessionRecording() {
            return enableSessionRecording;
        }

        public Boolean isEnableShareScreen() {
            return enableShareScreen;
        }

        public Boolean isEnableSosAnnotation() {
            return enableSosAnnotation;
        }

        public Boolean isEnableSosCustomization() {
            return enableSosCustomization;
        }

        public Boolean isEnableSosMobileDevice() {
            return enableSosMobileDevice;
        }

        public Boolean isEnableSosMultiSession() {
            return enableSosMultiSession;
        }

        public Boolean isEnableSosServiceDesk() {
            return enableSosServiceDesk;
        }

        public Boolean isEnableSosSessionNote() {
            return enableSosSessionNote;
        }

        public Boolean isEnableSosSessionRecording() {
            return enableSosSessionRecording;
        }

        public Boolean isEnableSosShareScreen() {
            return enableSosShareScreen;
        }

        public Boolean isEnableSosTrueMultiMonitor() {
            return enableSosTrueMultiMonitor;
        }

        public Boolean isEnableTerminalSession() {
            return enableTerminalSession;
        }

        public Boolean isEnableTrueMultiMonitor() {
            return enableTrueMultiMonitor;
        }

        public Boolean isEnableWakeOnLan() {
            return enableWakeOnLan;
        }

        public Boolean isEnableWatermark() {
            return enableWatermark;
        }

        public Integer getSosAudioQuality() {
            return sosAudioQuality;
        }

        public Integer getSosConnFps() {
            return sosConnFps;
        }

        /**
         * Read with the is prefix although its key lacks enable_; it may be null like the other
         * flags.
         */
        public Boolean isSosReboot() {
            return sosReboot;
        }

        public Integer getSosSessions() {
            return sosSessions;
        }

        public Integer getSosVideoCodec() {
            return sosVideoCodec;
        }

        public Integer getSosVideoProfile() {
            return sosVideoProfile;
        }

        /**
         * Uses get rather than is, like getViewOnly. Boolean.TRUE.equals(getSosViewOnly()) treats
         * an absent key as false.
         */
        public Boolean getSosViewOnly() {
            return sosViewOnly;
        }

        public Boolean getSosVoiceCall() {
            return sosVoiceCall;
        }

        public Integer getVideoCodec() {
            return videoCodec;
        }

        public Integer getVideoProfile() {
            return videoProfile;
        }

        public Boolean getViewOnly() {
            return viewOnly;
        }

        public Boolean getVoiceCall() {
            // The last flag of the set. Like the others it returns null when voice_call is
            // missing, so unboxing it directly can throw.
            return voiceCall;
        }
    }
}
