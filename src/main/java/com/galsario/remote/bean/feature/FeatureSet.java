/*
 * A Gson-mapped bean that records which remote-session features an account or device has. It holds
 * one boolean per feature, an integer count under the sos_sessions key, and primary and secondary
 * slots for four capability types. Callers can test a feature by numeric ID through
 * isFeatureEnabled, whose switch maps each ID constant to its field, or read many flags through
 * named getters. Every setter returns the same instance, so setters can be chained while building
 * a FeatureSet by hand, for example in tests. Flags whose JSON key is absent keep their Java
 * defaults: false, 0 or null.
 */
package com.galsario.remote.bean.feature;

import app.capability.AudioCapability;
import app.capability.FpsCapability;
import app.capability.ProfileCapability;
import app.capability.VideoCodecCapability;
import com.google.gson.annotations.SerializedName;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeatureSet {

    /**
     * Feature IDs accepted by isFeatureEnabled. The values are plain ints with no enum behind
     * them, so any int can be passed in. Each ID that names a real feature must appear as a case
     * label in isFeatureEnabled, or the call quietly falls to the default and returns false.
     * Because the case labels are these constants, giving two used constants the same value stops
     * the switch from compiling.
     */
    public static final int MULTI_SESSION = 1;
    public static final int FILE_TRANSFER = 2;
    public static final int REMOTE_PRINT = 3;
    public static final int CHAT = 4;
    public static final int WAKE_ON_LAN = 5;
    public static final int REMOTE_REBOOT = 6;
    public static final int AUDIO = 7;
    public static final int TERMINAL_SESSION = 8;
    public static final int TRUE_MULTI_MONITOR = 9;
    /**
     * Deprecation here only produces compiler warnings where the constant is used.
     * isFeatureEnabled still has a case for it and still returns the matching field, so old
     * callers keep working.
     */
    public static final int SHARE_SCREEN = 10;
    public static final int ACCESS_SCHEDULE = 11;
    /**
     * No field or case label exists for this ID, so isFeatureEnabled(12) reaches the default
     * branch and returns false. RESERVED_43 through RESERVED_50 behave the same way.
     */
    public static final int RESERVED_12 = 12;
    public static final int SOS_TRUE_MULTI_MONITOR = 13;
    public static final int SOS_SHARE_SCREEN = 14;
    public static final int SOS_MOBILE_DEVICE = 15;
    public static final int SOS_MULTI_SESSION = 16;
    public static final int SOS_CUSTOMIZATION = 17;
    public static final int SOS_REBOOT = 18;
    public static final int CUSTOMIZED_TOKEN_ACCESS = 19;
    public static final int VIEWONLY = 20;
    public static final int SOS_VIEWONLY = 21;
    public static final int OFF_SESSION_FILE = 22;
    @Deprecated
    public static final int PERFORMANCE_ARCH = 23;
    @Deprecated
    public static final int PERFORMANCE_H265 = 24;
    @Deprecated
    public static final int PERFORMANCE_PROFILE = 25;
    public static final int PERFORMANCE_RELAY = 26;
    @Deprecated
    public static final int PERFORMANCE_FPS = 27;
    @Deprecated
    public static final int PERFORMANCE_INDICATOR = 28;
    public static final int REMOTE_MIC = 29;
    public static final int SESSION_NOTE = 30;
    public static final int SOS_SESSION_NOTE = 31;
    public static final int SESSION_RECORDING = 32;
    public static final int SOS_SESSION_RECORDING = 33;
    public static final int ANNOTATION = 34;
    public static final int SOS_ANNOTATION = 35;
    public static final int WATERMARK = 36;
    public static final int SOS_WATERMARK = 37;
    public static final int SOS_AR = 38;
    public static final int COMMAND_PROMPT = 39;
    public static final int VOICE_CALL = 40;
    public static final int SOS_VOICE_CALL = 41;
    public static final int SOS_SERVICE_DESK = 42;
    public static final int RESERVED_43 = 43;
    public static final int RESERVED_44 = 44;
    public static final int RESERVED_45 = 45;
    public static final int RESERVED_46 = 46;
    public static final int RESERVED_47 = 47;
    public static final int RESERVED_48 = 48;
    public static final int RESERVED_49 = 49;
    public static final int RESERVED_50 = 50;
    /**
     * IDs 51 and 52 follow the reserved block 43 to 50. Each still needs its own case label, since
     * the switch does not use ranges.
     */
    public static final int PERFORMANCE_STUN = 51;
    public static final int SOS_PERFORMANCE_STUN = 52;

    /**
     * An element-less annotation with SOURCE retention. The compiler drops it, so it leaves no
     * trace in the class file and cannot be read by reflection or by Gson at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    /**
     * Returns the stored reference with no copy and no default. It is null when the JSON or the
     * matching setter never supplied it. The other seven capability getters below behave the same
     * way.
     */
    public FpsCapability getPrimaryQuota() {
        return primaryQuota;
    }

    public FpsCapability getSecondaryQuota() {
        return secondaryQuota;
    }

    public ProfileCapability getPrimarySchedule() {
        return primarySchedule;
    }

    public ProfileCapability getSecondarySchedule() {
        return secondarySchedule;
    }

    public VideoCodecCapability getPrimaryLimit() {
        return primaryLimit;
    }

    public VideoCodecCapability getSecondaryLimit() {
        return secondaryLimit;
    }

    public AudioCapability getPrimaryPolicy() {
        return primaryPolicy;
    }

    public AudioCapability getSecondaryPolicy() {
        return secondaryPolicy;
    }

    @SerializedName("multi_session")
    private boolean multiSession;

    @SerializedName("file_transfer")
    private boolean fileTransfer;

    @SerializedName("remote_print")
    private boolean remotePrint;

    @SerializedName("chat")
    private boolean chat;

    @SerializedName("wake_on_lan")
    private boolean wakeOnLan;

    @SerializedName("remote_reboot")
    private boolean remoteReboot;

    @SerializedName("audio")
    private boolean audio;

    @SerializedName("terminal_session")
    private boolean terminalSession;

    @SerializedName("true_multi_monitor")
    private boolean trueMultiMonitor;

    @SerializedName("share_screen")
    private boolean shareScreen;

    @SerializedName("access_schedule")
    private boolean accessSchedule;

    /**
     * The only numeric field among the feature keys. It has no feature ID, so isFeatureEnabled
     * cannot report it. It is read through getSosSessions and is 0 when the key is missing.
     */
    @SerializedName("sos_sessions")
    private int sosSessions;

    @SerializedName("sos_true_multi_monitor")
    private boolean sosTrueMultiMonitor;

    @SerializedName("sos_share_screen")
    private boolean sosShareScreen;

    @SerializedName("sos_mobile_device")
    private boolean sosMobileDevice;

    @SerializedName("sos_multi_session")
    private boolean sosMultiSession;

    @SerializedName("sos_customization")
    private boolean sosCustomization;

    @SerializedName("sos_reboot")
    private boolean sosReboot;

    @SerializedName("off_session_file")
    private boolean offSessionFile;

    @SerializedName("customized_token_access")
    private boolean customizedTokenAccess;

    @SerializedName("viewonly")
    private boolean viewonly;

    @SerializedName("sos_viewonly")
    private boolean sosViewonly;

    /**
     * These performance flags match the deprecated IDs 23, 24, 25, 27 and 28, plus the
     * non-deprecated relay ID 26. All of them are still deserialized, have getters and setters,
     * and have case labels in isFeatureEnabled.
     */
    @SerializedName("performance_arch")
    private boolean performanceArch;

    @SerializedName("performance_profile")
    private boolean performanceProfile;

    @SerializedName("performance_h265")
    private boolean performanceH265;

    @SerializedName("performance_relay")
    private boolean performanceRelay;

    @SerializedName("performance_fps")
    private boolean performanceFps;

    @SerializedName("performance_indicator")
    private boolean performanceIndicator;

    @SerializedName("remote_mic")
    private boolean remoteMic;

    @SerializedName("session_note")
    private boolean sessionNote;

    @SerializedName("sos_session_note")
    private boolean sosSessionNote;

    @SerializedName("session_recording")
    private boolean sessionRecording;

    @SerializedName("sos_session_recording")
    private boolean sosSessionRecording;

    @SerializedName("annotation")
    private boolean annotation;

    @SerializedName("sos_annotation")
    private boolean sosAnnotation;

    @SerializedName("watermark")
    private boolean watermark;

    @SerializedName("sos_watermark")
    private boolean sosWatermark;

    @SerializedName("sos_ar")
    private boolean sosAr;

    @SerializedName("command_prompt")
    private boolean commandPrompt;

    @SerializedName("voice_call")
    private boolean voiceCall;

    @SerializedName("sos_voice_call")
    private boolean sosVoiceCall;

    @SerializedName("performance_stun")
    private boolean performanceStun;

    @SerializedName("sos_service_desk")
    private boolean sosServiceDesk;

    private FpsCapability primaryQuota;
    private FpsCapability secondaryQuota;
    private ProfileCapability primarySchedule;
    private ProfileCapability secondarySchedule;
    private VideoCodecCapability primaryLimit;
    private VideoCodecCapability secondaryLimit;
    private AudioCapability primaryPolicy;
    private AudioCapability secondaryPolicy;

    /**
     * Declared after the capability fields, but its key works like the other flags. It is
     * reachable by ID 52 through isFeatureEnabled and has no named getter.
     */
    @SerializedName("sos_performance_stun")
    private boolean sosPerformanceStun;

    /**
     * The getters and setters below follow no grouping. Several fields have a setter but no named
     * getter, so isFeatureEnabled is the only way to read them.
     */
    public boolean isSosViewonly() {
        return sosViewonly;
    }

    /**
     * Fluent setter: it stores the flag and returns this. A call such as new
     * FeatureSet().setChat(true).setAudio(false) builds a full instance in one expression.
     */
    public FeatureSet setSosSessionNote(boolean sosSessionNote) {
        this.sosSessionNote = sosSessionNote;
        return this;
    }

    public boolean isTerminalSession() {
        return terminalSession;
    }

    public FeatureSet setSosSessionRecording(boolean sosSessionRecording) {
        this.sosSessionRecording = sosSessionRecording;
        return this;
    }

    public boolean isTrueMultiMonitor() {
        return trueMultiMonitor;
    }

    /**
     * Stores the count exactly as given, with no range handling. getSosSessions returns the same
     * int.
     */
    public FeatureSet setSosSessions(int sosSessions) {
        this.sosSessions = sosSessions;
        return this;
    }

    public boolean isViewonly() {
        return viewonly;
    }

    public FeatureSet setSosShareScreen(boolean sosShareScreen) {
        this.sosShareScreen = sosShareScreen;
        return this;
    }

    public boolean isWakeOnLan() {
        return wakeOnLan;
    }

    public FeatureSet setSosTrueMultiMonitor(boolean sosTrueMultiMonitor) {
        this.sosTrueMultiMonitor = sosTrueMultiMonitor;
        return this;
    }

    public boolean isPerformanceArch() {
        return performanceArch;
    }

    /**
     * Stores the reference itself rather than a copy. If the caller later changes that capability
     * object, this FeatureSet sees the change. Passing null clears the slot, and getSecondaryLimit
     * then returns null.
     */
    public FeatureSet setSecondaryLimit(VideoCodecCapability secondaryLimit) {
        this.secondaryLimit = secondaryLimit;
        return this;
    }

    public boolean isPerformanceFps() {
        return performanceFps;
    }

    public FeatureSet setSecondarySchedule(ProfileCapability secondarySchedule) {
        this.secondarySchedule = secondarySchedule;
        return this;
    }

    public boolean isPerformanceH265() {
        return performanceH265;
    }

    public FeatureSet setSosViewonly(boolean sosViewonly) {
        this.sosViewonly = sosViewonly;
        return this;
    }

    public boolean isPerformanceIndicator() {
        return performanceIndicator;
    }

    public FeatureSet setSosVoiceCall(boolean sosVoiceCall) {
        this.sosVoiceCall = sosVoiceCall;
        return this;
    }

    public boolean isPerformanceProfile() {
        return performanceProfile;
    }

    public FeatureSet setSosWatermark(boolean sosWatermark) {
        this.sosWatermark = sosWatermark;
        return this;
    }

    public boolean isPerformanceRelay() {
        return performanceRelay;
    }

    /**
     * Sets the flag that both isTerminalSession and isFeatureEnabled(TERMINAL_SESSION), that is ID
     * 8, read back.
     */
    public FeatureSet setTerminalSession(boolean terminalSession) {
        this.terminalSession = terminalSession;
        return this;
    }

    public boolean isCommandPrompt() {
        return commandPrompt;
    }

    public FeatureSet setTrueMultiMonitor(boolean trueMultiMonitor) {
        this.trueMultiMonitor = trueMultiMonitor;
        return this;
    }

    public boolean isRemoteMic() {
        return remoteMic;
    }

    public FeatureSet setPrimaryLimit(VideoCodecCapability primaryLimit) {
        this.primaryLimit = primaryLimit;
        return this;
    }

    public boolean isSessionNote() {
        return sessionNote;
    }

    public FeatureSet setPrimarySchedule(ProfileCapability primarySchedule) {
        this.primarySchedule = primarySchedule;
        return this;
    }

    public boolean isSosServiceDesk() {
        return sosServiceDesk;
    }

    public FeatureSet setViewonly(boolean viewonly) {
        this.viewonly = viewonly;
        return this;
    }

    public boolean isSosSessionNote() {
        return sosSessionNote;
    }

    public FeatureSet setVoiceCall(boolean voiceCall) {
        this.voiceCall = voiceCall;
        return this;
    }

    public boolean isSosVoiceCall() {
        return sosVoiceCall;
    }

    /**
     * No isWatermark getter exists. After this call, the value can only be read back through
     * isFeatureEnabled(WATERMARK), which is ID 36.
     */
    public FeatureSet setWatermark(boolean watermark) {
        this.watermark = watermark;
        return this;
    }

    public boolean isVoiceCall() {
        return voiceCall;
    }

    public FeatureSet setWakeOnLan(boolean wakeOnLan) {
        this.wakeOnLan = wakeOnLan;
        return this;
    }

    /**
     * Sets the flag read by isAccessSchedule and by isFeatureEnabled with ID 11.
     */
    public FeatureSet setAccessSchedule(boolean accessSchedule) {
        this.accessSchedule = accessSchedule;
        return this;
    }

    /**
     * Readable only through isFeatureEnabled(ANNOTATION), which is ID 34. No named getter exists
     * for it.
     */
    public FeatureSet setAnnotation(boolean annotation) {
        this.annotation = annotation;
        return this;
    }

    public FeatureSet setAudio(boolean audio) {
        this.audio = audio;
        return this;
    }

    /**
     * Stores the primary audio slot. getPrimaryPolicy returns the same reference, or null if it
     * was never set.
     */
    public FeatureSet setPrimaryPolicy(AudioCapability primaryPolicy) {
        this.primaryPolicy = primaryPolicy;
        return this;
    }

    public FeatureSet setChat(boolean chat) {
        this.chat = chat;
        return this;
    }

    public FeatureSet setPrimaryQuota(FpsCapability primaryQuota) {
        this.primaryQuota = primaryQuota;
        return this;
    }

    public FeatureSet setCustomizedTokenAccess(boolean customizedTokenAccess) {
        this.customizedTokenAccess = customizedTokenAccess;
        return this;
    }

    public FeatureSet setFileTransfer(boolean fileTransfer) {
        this.fileTransfer = fileTransfer;
        return this;
    }

    public FeatureSet setMultiSession(boolean multiSession) {
        this.multiSession = multiSession;
        return this;
    }

    /**
     * Looks up a feature flag by numeric ID, using a switch that maps each constant to one boolean
     * field. For example, isFeatureEnabled(34) hits case ANNOTATION and returns the annotation
     * field. isFeatureEnabled(12) finds no case and returns false. The case order does not follow
     * the numbers, so check the whole switch before adding an ID. A new feature needs a constant,
     * a field and a case label here. The call has no side effects, and any int, including 0 or a
     * negative value, is accepted.
     */
    public boolean isFeatureEnabled(int featureId) {
        switch (featureId) {
            case MULTI_SESSION:
                return multiSession;
            case FILE_TRANSFER:
                return fileTransfer;
            case REMOTE_PRINT:
                return remotePrint;
            case CHAT:
                return chat;
            case WAKE_ON_LAN:
                return wakeOnLan;
            case REMOTE_REBOOT:
                return remoteReboot;
            case AUDIO:
                return audio;
            case TERMINAL_SESSION:
                return terminalSession;
            case TRUE_MULTI_MONITOR:
                return trueMultiMonitor;
            case SHARE_SCREEN:
                return shareScreen;
            case ACCESS_SCHEDULE:
                return accessSchedule;
            case SOS_TRUE_MULTI_MONITOR:
                return sosTrueMultiMonitor;
            case SOS_SHARE_SCREEN:
                return sosShareScreen;
            case SOS_MOBILE_DEVICE:
                return sosMobileDevice;
            case SOS_MULTI_SESSION:
                return sosMultiSession;
            case SOS_CUSTOMIZATION:
                return sosCustomization;
            case SOS_REBOOT:
                return sosReboot;
            case CUSTOMIZED_TOKEN_ACCESS:
                return customizedTokenAccess;
            // The deprecated performance IDs are still answered from their fields. Removing these
            // cases would make those IDs return false even when the JSON enables them.
            case PERFORMANCE_ARCH:
                return performanceArch;
            case PERFORMANCE_H265:
                return performanceH265;
            case PERFORMANCE_PROFILE:
                return performanceProfile;
            case PERFORMANCE_RELAY:
                return performanceRelay;
            case PERFORMANCE_FPS:
                return performanceFps;
            case PERFORMANCE_INDICATOR:
                return performanceIndicator;
            // Case labels in this switch follow neither the numeric order nor the field order.
            // PERFORMANCE_STUN (51) appears here, and SOS_PERFORMANCE_STUN (52) appears further
            // down. Search the switch for an ID before adding a case, because a duplicate label
            // does not compile.
            case PERFORMANCE_STUN:
                return performanceStun;
            case REMOTE_MIC:
                return remoteMic;
            case VIEWONLY:
                return viewonly;
            case SOS_VIEWONLY:
                return sosViewonly;
            case OFF_SESSION_FILE:
                return offSessionFile;
            case SESSION_NOTE:
                return sessionNote;
            case SOS_SESSION_NOTE:
                return sosSessionNote;
            case SESSION_RECORDING:
                return sessionRecording;
            case SOS_SESSION_RECORDING:
                return sosSessionRecording;
            case SOS_PERFORMANCE_STUN:
                return sosPerformanceStun;
            case ANNOTATION:
                return annotation;
            case SOS_ANNOTATION:
                return sosAnnotation;
            case WATERMARK:
                return watermark;
            case SOS_WATERMARK:
                return sosWatermark;
            case COMMAND_PROMPT:
                return commandPrompt;
            case VOICE_CALL:
                return voiceCall;
            case SOS_VOICE_CALL:
                return sosVoiceCall;
            case SOS_SERVICE_DESK:
                return sosServiceDesk;
            case SOS_AR:
                return sosAr;
            // Reached for the reserved IDs 12 and 43 to 50, and for any int outside 1 to 52. An
            // unknown or reserved feature therefore reads as disabled, not as an error.
            default:
                return false;
        }
    }

    public FeatureSet setOffSessionFile(boolean offSessionFile) {
        this.offSessionFile = offSessionFile;
        return this;
    }

    public FeatureSet setPerformanceArch(boolean performanceArch) {
        this.performanceArch = performanceArch;
        return this;
    }

    public FeatureSet setPerformanceFps(boolean performanceFps) {
        this.performanceFps = performanceFps;
        return this;
    }

    public FeatureSet setPerformanceH265(boolean performanceH265) {
        this.performanceH265 = performanceH265;
        return this;
    }

    /**
     * Returns the sos_sessions count. It is 0 both when the key is absent and when the JSON sends
     * 0, so the two cases cannot be told apart.
     */
    public int getSosSessions() {
        return sosSessions;
    }

    public FeatureSet setPerformanceIndicator(boolean performanceIndicator) {
        this.performanceIndicator = performanceIndicator;
        return this;
    }

    public FeatureSet setPerformanceProfile(boolean performanceProfile) {
        this.performanceProfile = performanceProfile;
        return this;
    }

    public FeatureSet setPerformanceRelay(boolean performanceRelay) {
        this.performanceRelay = performanceRelay;
        return this;
    }

    /**
     * Neither STUN flag has a named getter. This value is read back only through
     * isFeatureEnabled(PERFORMANCE_STUN), which is ID 51.
     */
    public FeatureSet setPerformanceStun(boolean performanceStun) {
        this.performanceStun = performanceStun;
        return this;
    }

    public FeatureSet setCommandPrompt(boolean commandPrompt) {
        this.commandPrompt = commandPrompt;
        return this;
    }

    public boolean isAccessSchedule() {
        return accessSchedule;
    }

    public FeatureSet setRemoteMic(boolean remoteMic) {
        this.remoteMic = remoteMic;
        return this;
    }

    public boolean isAudio() {
        return audio;
    }

    public FeatureSet setRemotePrint(boolean remotePrint) {
        this.remotePrint = remotePrint;
        return this;
    }

    public boolean isChat() {
        return chat;
    }

    public FeatureSet setRemoteReboot(boolean remoteReboot) {
        this.remoteReboot = remoteReboot;
        return this;
    }

    public boolean isCustomizedTokenAccess() {
        return customizedTokenAccess;
    }

    public FeatureSet setSessionNote(boolean sessionNote) {
        this.sessionNote = sessionNote;
        return this;
    }

    public boolean isFileTransfer() {
        return fileTransfer;
    }

    /**
     * Neither recording flag has a named getter, so isFeatureEnabled with ID 32 or 33 is the only
     * way to read what this and setSosSessionRecording store.
     */
    public FeatureSet setSessionRecording(boolean sessionRecording) {
        this.sessionRecording = sessionRecording;
        return this;
    }

    public boolean isMultiSession() {
        return multiSession;
    }

    public FeatureSet setShareScreen(boolean shareScreen) {
        this.shareScreen = shareScreen;
        return this;
    }

    public boolean isOffSessionFile() {
        return offSessionFile;
    }

    /**
     * This flag has no named getter. isFeatureEnabled(SOS_AR), with ID 38, returns the value set
     * here.
     */
    public FeatureSet setSosAr(boolean sosAr) {
        this.sosAr = sosAr;
        return this;
    }

    public boolean isRemotePrint() {
        return remotePrint;
    }

    /**
     * Read back only through isFeatureEnabled(SOS_ANNOTATION), which is ID 35.
     */
    public FeatureSet setSosAnnotation(boolean sosAnnotation) {
        this.sosAnnotation = sosAnnotation;
        return this;
    }

    public boolean isRemoteReboot() {
        return remoteReboot;
    }

    /**
     * Stores the given reference, and null is allowed. getSecondaryPolicy returns the same
     * reference, or null if it was never set.
     */
    public FeatureSet setSecondaryPolicy(AudioCapability secondaryPolicy) {
        this.secondaryPolicy = secondaryPolicy;
        return this;
    }

    public FeatureSet setSecondaryQuota(FpsCapability secondaryQuota) {
        this.secondaryQuota = secondaryQuota;
        return this;
    }

    public boolean isShareScreen() {
        return shareScreen;
    }

    public FeatureSet setSosCustomization(boolean sosCustomization) {
        this.sosCustomization = sosCustomization;
        return this;
    }

    public boolean isSosCustomization() {
        return sosCustomization;
    }

    public FeatureSet setSosMobileDevice(boolean sosMobileDevice) {
        this.sosMobileDevice = sosMobileDevice;
        return this;
    }

    public boolean isSosMobileDevice() {
        return sosMobileDevice;
    }

    public FeatureSet setSosMultiSession(boolean sosMultiSession) {
        this.sosMultiSession = sosMultiSession;
        return this;
    }

    public boolean isSosMultiSession() {
        return sosMultiSession;
    }

    /**
     * Sets the flag behind ID 52, which is reachable only through
     * isFeatureEnabled(SOS_PERFORMANCE_STUN).
     */
    public FeatureSet setSosPerformanceStun(boolean sosPerformanceStun) {
        this.sosPerformanceStun = sosPerformanceStun;
        return this;
    }

    public boolean isSosReboot() {
        return sosReboot;
    }

    public FeatureSet setSosReboot(boolean sosReboot) {
        this.sosReboot = sosReboot;
        return this;
    }

    public boolean isSosShareScreen() {
        return sosShareScreen;
    }

    /**
     * Sets the flag that isSosServiceDesk and isFeatureEnabled(SOS_SERVICE_DESK), that is ID 42,
     * both read back.
     */
    public FeatureSet setSosServiceDesk(boolean sosServiceDesk) {
        this.sosServiceDesk = sosServiceDesk;
        return this;
    }

    /**
     * Returns the flag read by isFeatureEnabled(SOS_TRUE_MULTI_MONITOR), which is ID 13. It is
     * false when the sos_true_multi_monitor key is absent.
     */
    public boolean isSosTrueMultiMonitor() {
        return sosTrueMultiMonitor;
    }
}
