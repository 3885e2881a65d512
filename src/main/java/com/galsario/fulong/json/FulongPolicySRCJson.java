/*
 * Maps a device policy JSON document onto plain objects through Gson field annotations. A
 * top-level holder carries the device id, a read-only flag, backend info and a nested policy tree
 * with feature, UI, waterfall, security and websocket sections. Every nested section overrides
 * equals and hashCode. Each compares fields one by one through the static helper equals(Object,
 * Object) and builds its hash with hash(Object...), which folds the listed fields through
 * Arrays.deepHashCode. Several sections leave some fields out of equality or hashing, so a
 * comparison reflects only the fields its equals lists. Setters mutate in place, and the
 * with-methods and some setters return the same instance so calls can chain.
 */
package com.galsario.fulong.json;

import com.google.common.base.Objects;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * Top-level holder with no equals or hashCode of its own, so two holders compare by identity even
 * when their policies match under PolicySRC.equals.
 */
public class FulongPolicySRCJson {

    /**
     * Gson reads and writes this field under the key dev_uuid rather than the field name, so
     * renaming the field leaves the wire format unchanged but editing the annotation does not.
     */
    @SerializedName("dev_uuid")
    private String devUid;

    // Readonly status: "readonly": true
    @SerializedName("readonly")
    private Boolean readonly;

    // Backend information
    @SerializedName("backend_info")
    private FulongBackendInfoJson backendInfo;

    /**
     * Root of the nested policy tree; getPolicy hands back this same instance, so changes made
     * through it alter this holder.
     */
    @SerializedName("policy")
    private PolicySRC policy;

    /**
     * Policy from server
     */
    public static class PolicySRC {
        /**
         * Compared in equals but left out of hashCode; equal policies still hash alike because the
         * hash uses only fields that equals also checks.
         */
        @SerializedName("feature_control")
        private FeatureControl featureControl;

        @SerializedName("ui_control")
        private UIControl uiControl;

        /**
         * Left out of both equals and hashCode, so two policies that differ only in their
         * waterfall section compare equal and hash the same.
         */
        @SerializedName("waterfall_control")
        private WaterFallControl waterfall;

        @SerializedName("security_control")
        private SecurityControl securityControl;

        /**
         * Bound to the lowercase key websocket.
         */
        @SerializedName("websocket")
        private WebSocket webSocket;

        /**
         * Returns false at the first section that differs. Each comparison goes through the
         * null-safe helper, so two null sections match and a null section never matches a non-null
         * one.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (!(o instanceof PolicySRC)) return false;

            PolicySRC src = (PolicySRC) o;
            // Qualified with the outer class because an unqualified equals here resolves to this
            // class's one-argument equals, and a two-argument call would not compile.
            if (!FulongPolicySRCJson.equals(this.featureControl, src.featureControl)) return false;
            if (!FulongPolicySRCJson.equals(this.uiControl, src.uiControl)) return false;
            if (!FulongPolicySRCJson.equals(this.securityControl, src.securityControl)) return false;
            if (!FulongPolicySRCJson.equals(this.webSocket, src.webSocket)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the UI, security and websocket sections, a subset of what equals checks. With
            // all three null, Arrays.deepHashCode gives 31*(31*(31*1+0)+0)+0 = 29791.
            return hash(this.uiControl, this.securityControl, this.webSocket);
        }

        public FeatureControl getFeatureControl() {
            return featureControl;
        }

        public void setFeatureControl(FeatureControl featureControl) {
            this.featureControl = featureControl;
        }

        /**
         * Assigns the field directly, while the other with-methods go through their setters. The
         * result is the same now, but any logic later added to setFeatureControl would not run on
         * this path.
         */
        public PolicySRC withFeatureControl(FeatureControl featureControl) {
            this.featureControl = featureControl;
            return this;
        }

        public SecurityControl getSecurityControl() {
            return securityControl;
        }

        public void setSecurityControl(SecurityControl securityControl) {
            this.securityControl = securityControl;
        }

        /**
         * Goes through the setter and returns this, so calls chain on one instance, e.g. new
         * PolicySRC().withSecurityControl(s).withWebSocket(w).
         */
        public PolicySRC withSecurityControl(SecurityControl securityControl) {
            this.setSecurityControl(securityControl);
            return this;
        }

        public UIControl getUiControl() {
            return uiControl;
        }

        public void setUiControl(UIControl uiControl) {
            this.uiControl = uiControl;
        }

        public PolicySRC withUiControl(UIControl uiControl) {
            this.setUiControl(uiControl);
            return this;
        }

        public WaterFallControl getWaterfall() {
            return waterfall;
        }

        public void setWaterfall(WaterFallControl waterfall) {
            this.waterfall = waterfall;
        }

        /**
         * Chainable counterpart of setWaterfall. Its name differs from the getter and setter, so a
         * search for withWaterfall will not find it.
         */
        public PolicySRC withWaterControl(WaterFallControl waterfallControl) {
            this.setWaterfall(waterfallControl);
            return this;
        }

        public WebSocket getWebSocket() {
            return webSocket;
        }

        public void setWebSocket(WebSocket webSocket) {
            this.webSocket = webSocket;
        }

        public PolicySRC withWebSocket(WebSocket webSocket) {
            this.setWebSocket(webSocket);
            return this;
        }

        /**
         * Flat set of feature switches and media parameters, most with an sos_-prefixed twin on
         * the wire. Every field is boxed, so a key missing from the JSON stays null and compares
         * equal only to another null.
         */
        public static class FeatureControl {
            @SerializedName("share_screen")
            private Boolean shareScreen;

            @SerializedName("sos_share_screen")
            private Boolean sosShareScreen;

            @SerializedName("remote_stylus")
            private Boolean remoteStylus;

            @SerializedName("remote_control")
            private Boolean remoteControl;

            @SerializedName("remote_reboot")
            private Boolean remoteReboot;
            /**
             * Has no annotation, so Gson maps it to the JSON key named exactly notification.
             */
            private String notification;

            /**
             * Integer codes are stored as received; nothing in this class checks their range.
             */
            @SerializedName("audio_quality")
            private Integer audioQuality;

            @SerializedName("sos_audio_quality")
            private Integer sosAudioQuality;

            @SerializedName("video_codec")
            private Integer videoCodec;

            @SerializedName("sos_video_codec")
            private Integer sosVideoCodec;

            @SerializedName("video_profile")
            private Integer videoProfile;

            @SerializedName("sos_video_profile")
            private Integer sosVideoProfile;

            @SerializedName("conn_fps")
            private Integer connFps;

            @SerializedName("sos_conn_fps")
            private Integer sosConnFps;

            @SerializedName("quic")
            private Boolean quic;

            @SerializedName("sos_quic")
            private Boolean sosQuic;

            /**
             * Compares all sixteen fields in declaration order and stops at the first mismatch.
             * Integers compare by value through Integer.equals, so two separately parsed values of
             * 30 match.
             */
            @Override
            public boolean equals(Object o) {
                if (o == null) return false;
                if (!(o instanceof FeatureControl)) return false;

                FeatureControl info = (FeatureControl) o;
                if (!FulongPolicySRCJson.equals(this.shareScreen, info.shareScreen)) return false;
                if (!FulongPolicySRCJson.equals(this.sosShareScreen, info.sosShareScreen)) return false;
                if (!FulongPolicySRCJson.equals(this.remoteStylus, info.remoteStylus)) return false;
                if (!FulongPolicySRCJson.equals(this.remoteControl, info.remoteControl)) return false;
                if (!FulongPolicySRCJson.equals(this.remoteReboot, info.remoteReboot)) return false;
                if (!FulongPolicySRCJson.equals(this.notification, info.notification)) return false;
                if (!FulongPolicySRCJson.equals(this.audioQuality, info.audioQuality)) return false;
                if (!FulongPolicySRCJson.equals(this.sosAudioQuality, info.sosAudioQuality)) return false;
                if (!FulongPolicySRCJson.equals(this.videoCodec, info.videoCodec)) return false;
                if (!FulongPolicySRCJson.equals(this.sosVideoCodec, info.sosVideoCodec)) return false;
                if (!FulongPolicySRCJson.equals(this.videoProfile, info.videoProfile)) return false;
                if (!FulongPolicySRCJson.equals(this.sosVideoProfile, info.sosVideoProfile)) return false;
                if (!FulongPolicySRCJson.equals(this.connFps, info.connFps)) return false;
                if (!FulongPolicySRCJson.equals(this.sosConnFps, info.sosConnFps)) return false;
                if (!FulongPolicySRCJson.equals(this.quic, info.quic)) return false;
                if (!FulongPolicySRCJson.equals(this.sosQuic, info.sosQuic)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // Covers the same sixteen fields as equals, in the same order. The order matters
                // because deepHashCode weights each position by a power of 31, so swapping two
                // arguments changes the result. A true flag contributes 1231, a false one 1237 and
                // a null 0.
                return hash(this.shareScreen,
                        this.sosShareScreen,
                        this.remoteStylus,
                        this.remoteControl,
                        this.remoteReboot,
                        this.notification,
                        this.audioQuality,
                        this.sosAudioQuality,
                        this.videoCodec,
                        this.sosVideoCodec,
                        this.videoProfile,
                        this.sosVideoProfile,
                        this.connFps,
                        this.sosConnFps,
                        this.quic,
                        this.sosQuic);
            }

            public Boolean getShareScreen() {
                return shareScreen;
            }

            public void setShareScreen(Boolean shareScreen) {
                this.shareScreen = shareScreen;
            }

            /**
             * Chainable twin of setShareScreen. The five flags and notification each have a void
             * setter plus a with-method.
             */
            public FeatureControl withShareScreen(Boolean shareScreen) {
                this.shareScreen = shareScreen;
                return this;
            }

            public Boolean getSosShareScreen() {
                return sosShareScreen;
            }

            public void setSosShareScreen(Boolean sosShareScreen) {
                this.sosShareScreen = sosShareScreen;
            }

            public FeatureControl withSosShareScreen(Boolean sosShareScreen) {
                this.sosShareScreen = sosShareScreen;
                return this;
            }

            public Boolean getRemoteStylus() {
                return remoteStylus;
            }

            public void setRemoteStylus(Boolean remoteStylus) {
                this.remoteStylus = remoteStylus;
            }

            public FeatureControl withRemoteStylus(Boolean remoteStylus) {
                this.remoteStylus = remoteStylus;
                return this;
            }

            public Boolean getRemoteControl() {
                return remoteControl;
            }

            public void setRemoteControl(Boolean remoteControl) {
                this.remoteControl = remoteControl;
            }

            public FeatureControl withRemoteControl(Boolean remoteControl) {
                this.remoteControl = remoteControl;
                return this;
            }

            public Boolean getRemoteReboot() {
                return remoteReboot;
            }

            public void setRemoteReboot(Boolean remoteReboot) {
                this.remoteReboot = remoteReboot;
            }

            public FeatureControl withRemoteReboot(Boolean remoteReboot) {
                this.remoteReboot = remoteReboot;
                return this;
            }

            public String getNotification() {
                return notification;
            }

            public void setNotification(String notification) {
                this.notification = notification;
            }

            public FeatureControl withNotification(String notification) {
                this.notification = notification;
                return this;
            }

            public Integer getAudioQuality() {
                return audioQuality;
            }

            /**
             * From here on the setters themselves return this and there are no separate
             * with-methods, so numeric and QUIC fields are chained through their setters.
             */
            public FeatureControl setAudioQuality(Integer audioQuality) {
                this.audioQuality = audioQuality;
                return this;
            }

            public Integer getSosAudioQuality() {
                return sosAudioQuality;
            }

            public FeatureControl setSosAudioQuality(Integer sosAudioQuality) {
                this.sosAudioQuality = sosAudioQuality;
                return this;
            }

            public Integer getVideoCodec() {
                return videoCodec;
            }

            public FeatureControl setVideoCodec(Integer videoCodec) {
                this.videoCodec = videoCodec;
                return this;
            }

            public Integer getSosVideoCodec() {
                return sosVideoCodec;
            }

            public FeatureControl setSosVideoCodec(Integer sosVideoCodec) {
                this.sosVideoCodec = sosVideoCodec;
                return this;
            }

            public Integer getVideoProfile() {
                return videoProfile;
            }

            public FeatureControl setVideoProfile(Integer videoProfile) {
                this.videoProfile = videoProfile;
                return this;
            }

            public Integer getSosVideoProfile() {
                return sosVideoProfile;
            }

            public FeatureControl setSosVideoProfile(Integer sosVideoProfile) {
                this.sosVideoProfile = sosVideoProfile;
                return this;
            }

            public Integer getConnFps() {
                return connFps;
            }

            public FeatureControl setConnFps(Integer connFps) {
                this.connFps = connFps;
                return this;
            }

            public Integer getSosConnFps() {
                return sosConnFps;
            }

            public FeatureControl setSosConnFps(Integer sosConnFps) {
                this.sosConnFps = sosConnFps;
                return this;
            }

            public Boolean getQuic() {
                return quic;
            }

            public FeatureControl setQuic(Boolean quic) {
                this.quic = quic;
                return this;
            }

            public Boolean getSosQuic() {
                return sosQuic;
            }

            public FeatureControl setSosQuic(Boolean sosQuic) {
                this.sosQuic = sosQuic;
                return this;
            }
        }

        /**
         * Credential, recording and screen-capture rules. The two recording fields are nested
         * objects whose equality is delegated to RecordingSetting.equals.
         */
        public static class SecurityControl {
            @SerializedName("save_credential")
            private Boolean saveCredential;

            @SerializedName("save_security_code")
            private Boolean saveSecurityCode;

            /**
             * Null when the key is absent; otherwise holds its own storage path and size limit.
             */
            @SerializedName("force_session_recording")
            private RecordingSetting forceSessionRecording;

            @SerializedName("sos_force_session_recording")
            private RecordingSetting sosForceSessionRecording;

            @SerializedName("anti_screen_capture")
            private Boolean antiScreenCapture;

            /**
             * Five fields compared in order. The recording settings compare through
             * RecordingSetting.equals, so two distinct objects with the same path and size match.
             */
            @Override
            public boolean equals(Object o) {
                if (o == null) return false;
                if (!(o instanceof SecurityControl)) return false;

                SecurityControl control = (SecurityControl) o;
                if (!FulongPolicySRCJson.equals(this.saveCredential, control.saveCredential)) return false;
                if (!FulongPolicySRCJson.equals(this.saveSecurityCode, control.saveSecurityCode)) return false;
                if (!FulongPolicySRCJson.equals(this.forceSessionRecording, control.forceSessionRecording)) return false;
                if (!FulongPolicySRCJson.equals(this.sosForceSessionRecording, control.sosForceSessionRecording)) return false;
                if (!FulongPolicySRCJson.equals(this.antiScreenCapture, control.antiScreenCapture)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // Hashes all five compared fields. The nested recording settings contribute their
                // own hashCode, which depends only on the storage path.
                return hash(this.saveCredential,
                        this.saveSecurityCode,
                        this.forceSessionRecording,
                        this.sosForceSessionRecording,
                        this.antiScreenCapture);
            }

            public Boolean getSaveCredential() {
                return saveCredential;
            }

            public void setSaveCredential(Boolean saveCredential) {
                this.saveCredential = saveCredential;
            }

            /**
             * Delegates to the setter and returns this for chaining; the other with-methods in
             * this class follow the same pattern.
             */
            public SecurityControl withSaveCredential(Boolean saveCredential) {
                this.setSaveCredential(saveCredential);
                return this;
            }

            public Boolean getSaveSecurityCode() {
                return saveSecurityCode;
            }

            public void setSaveSecurityCode(Boolean saveSecurityCode) {
                this.saveSecurityCode = saveSecurityCode;
            }

            public SecurityControl withSaveSecurityCode(Boolean saveSecurityCode) {
                this.setSaveSecurityCode(saveSecurityCode);
                return this;
            }

            public RecordingSetting getForceSessionRecording() {
                return forceSessionRecording;
            }

            public void setForceSessionRecording(RecordingSetting forceSessionRecording) {
                this.forceSessionRecording = forceSessionRecording;
            }

            public SecurityControl withForceSessionRecording(RecordingSetting forceSessionRecording) {
                this.setForceSessionRecording(forceSessionRecording);
                return this;
            }

            public RecordingSetting getSosForceSessionRecording() {
                return sosForceSessionRecording;
            }

            public void setSosForceSessionRecording(RecordingSetting sosForceSessionRecording) {
                this.sosForceSessionRecording = sosForceSessionRecording;
            }

            public SecurityControl withSosForceSessionRecording(RecordingSetting sosForceSessionRecording) {
                this.setSosForceSessionRecording(sosForceSessionRecording);
                return this;
            }

            public Boolean getAntiScreenCapture() {
                return antiScreenCapture;
            }

            public void setAntiScreenCapture(Boolean antiScreenCapture) {
                this.antiScreenCapture = antiScreenCapture;
            }

            public SecurityControl withAntiScreenCapture(Boolean antiScreenCapture) {
                this.setAntiScreenCapture(antiScreenCapture);
                return this;
            }

            /**
             * Callers read and write its public fields directly; it has no accessors.
             */
            public static class RecordingSetting {
                @SerializedName("storage_path")
                public String storagePath;

                /**
                 * Primitive long, so a missing key leaves 0 and the value can never be null.
                 */
                @SerializedName("max_size_mb")
                public long maxSizeMB;

                @Override
                public boolean equals(Object o) {
                    if (o == null) return false;
                    if (!(o instanceof RecordingSetting)) return false;

                    RecordingSetting setting = (RecordingSetting) o;

                    if (!FulongPolicySRCJson.equals(this.storagePath, setting.storagePath)) return false;
                    // The long is boxed to Long for the helper, so values compare numerically and
                    // 512 matches 512 regardless of boxing.
                    if (!FulongPolicySRCJson.equals(this.maxSizeMB, setting.maxSizeMB)) return false;

                    return true;
                }

                @Override
                public int hashCode() {
                    // The hash comes from storagePath alone, passed as both arguments. Settings
                    // with the same path but different sizes share a hash yet compare unequal.
                    // With a null path the result is 31*(31*1+0)+0 = 961.
                    return hash(this.storagePath, this.storagePath);
                }
            }
        }

        /**
         * Login-screen, bubble and calendar display settings, with one nested ConnBubble compared
         * through its own equals.
         */
        public static class UIControl {
            @SerializedName("show_os_logon")
            private Boolean showOSLogon;

            @SerializedName("conn_bubble")
            private ConnBubble connBubble;

            /**
             * Compared in equals but not hashed.
             */
            @SerializedName("my_calendar")
            private String myCalendar;

            /**
             * Primitive int left out of both equals and hashCode, so two controls differing only
             * here compare equal. A missing key leaves 0.
             */
            @SerializedName("access_computer_notes")
            private int accessComputerNotes;

            /**
             * Compares showOSLogon, then the nested ConnBubble, then myCalendar, and returns false
             * at the first mismatch.
             */
            @Override
            public boolean equals(Object o) {
                if (o == null) return false;
                if (!(o instanceof UIControl)) return false;

                UIControl control = (UIControl) o;
                if (!FulongPolicySRCJson.equals(this.showOSLogon, control.showOSLogon)) return false;
                if (!FulongPolicySRCJson.equals(this.connBubble, control.connBubble)) return false;
                if (!FulongPolicySRCJson.equals(this.myCalendar, control.myCalendar)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // Hashes two of the three compared fields, which still keeps equal controls
                // hashing alike.
                return hash(this.showOSLogon, this.connBubble);
            }

            public Boolean getShowOSLogon() {
                return showOSLogon;
            }

            public void setShowOSLogon(Boolean showOSLogon) {
                this.showOSLogon = showOSLogon;
            }

            public UIControl withShowOSLogon(Boolean showOSLogon) {
                this.setShowOSLogon(showOSLogon);
                return this;
            }

            public ConnBubble getConnBubble() {
                return connBubble;
            }

            public void setConnBubble(ConnBubble connBubble) {
                this.connBubble = connBubble;
            }

            public UIControl withConnBubble(ConnBubble connBubble) {
                this.setConnBubble(connBubble);
                return this;
            }

            public String getMyCalendar() {
                return myCalendar;
            }

            public void setMyCalendar(String myCalendar) {
                this.myCalendar = myCalendar;
            }

            public UIControl withMyCalendar(String myCalendar) {
                this.setMyCalendar(myCalendar);
                return this;
            }

            /**
             * Unlike the other UI fields, this one has no chainable with-method.
             */
            public int getAccessComputerNotes() {
                return accessComputerNotes;
            }

            public void setAccessComputerNotes(int accessComputerNotes) {
                this.accessComputerNotes = accessComputerNotes;
            }

            /**
             * Three boxed flags, each covered by both equals and hashCode.
             */
            public static class ConnBubble {
                @SerializedName("show_cmpt_bubble")
                private Boolean showCmptBubble;

                @SerializedName("show_file_bubble")
                private Boolean showFileBubble;

                @SerializedName("show_remote_bubble")
                private Boolean showRemoteBubble;

                @Override
                public boolean equals(Object o) {
                    if (o == null) return false;
                    if (!(o instanceof ConnBubble)) return false;

                    ConnBubble bubble = (ConnBubble) o;
                    if (!FulongPolicySRCJson.equals(this.showCmptBubble, bubble.showCmptBubble)) return false;
                    if (!FulongPolicySRCJson.equals(this.showFileBubble, bubble.showFileBubble)) return false;
                    if (!FulongPolicySRCJson.equals(this.showRemoteBubble, bubble.showRemoteBubble)) return false;

                    return true;
                }

                @Override
                public int hashCode() {
                    // With all three flags true, the steps are 31*1+1231 = 1262, then 1262*31+1231
                    // = 40353, then 40353*31+1231 = 1252174.
                    return hash(this.showCmptBubble, this.showFileBubble, this.showRemoteBubble);
                }

                public Boolean getShowCmptBubble() {
                    return showCmptBubble;
                }

                public void setShowCmptBubble(Boolean showCmptBubble) {
                    this.showCmptBubble = showCmptBubble;
                }

                public ConnBubble withShowCmptBubble(Boolean showCmptBubble) {
                    this.setShowCmptBubble(showCmptBubble);
                    return this;
                }

                public Boolean getShowFileBubble() {
                    return showFileBubble;
                }

                public void setShowFileBubble(Boolean showFileBubble) {
                    this.showFileBubble = showFileBubble;
                }

                public ConnBubble withShowFileBubble(Boolean showFileBubble) {
                    this.setShowFileBubble(showFileBubble);
                    return this;
                }

                public Boolean getShowRemoteBubble() {
                    return showRemoteBubble;
                }

                public void setShowRemoteBubble(Boolean showRemoteBubble) {
                    this.showRemoteBubble = showRemoteBubble;
                }

                public ConnBubble withShowRemoteBubble(Boolean showRemoteBubble) {
                    this.setShowRemoteBubble(showRemoteBubble);
                    return this;
                }
            }
        }

        /**
         * Gateway, heartbeat and subscription settings for the websocket section.
         */
        public static class WebSocket {
            @SerializedName("api_gateway")
            private String apiGateWay;

            @SerializedName("ping_pong")
            private String pingPong;

            /**
             * Has no annotation, so its JSON key is subscribable. The setter stores and the getter
             * returns the same list reference, so mutating the returned list alters this object.
             */
            private List<String> subscribable;

            @Override
            public boolean equals(Object o) {
                if (o == null) return false;
                if (!(o instanceof WebSocket)) return false;

                WebSocket webSocket = (WebSocket) o;
                if (!FulongPolicySRCJson.equals(this.apiGateWay, webSocket.apiGateWay)) return false;
                if (!FulongPolicySRCJson.equals(this.pingPong, webSocket.pingPong)) return false;
                // List equality is element-wise and order-sensitive, so [a, b] and [b, a] differ.
                if (!FulongPolicySRCJson.equals(this.subscribable, webSocket.subscribable)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // The list is not hashed, so changing its contents leaves the hash code unchanged
                // even though equality with other instances can change.
                return hash(this.apiGateWay, this.pingPong);
            }

            public String getApiGateWay() {
                return apiGateWay;
            }

            public void setApiGateWay(String apiGateWay) {
                this.apiGateWay = apiGateWay;
            }

            public WebSocket withApiGateWay(String apiGateWay) {
                this.setApiGateWay(apiGateWay);
                return this;
            }

            public String getPingPong() {
                return pingPong;
            }

            public void setPingPong(String pingPong) {
                this.pingPong = pingPong;
            }

            public WebSocket withPingPong(String pingPong) {
                this.setPingPong(pingPong);
                return this;
            }

            public List<String> getSubscribable() {
                return subscribable;
            }

            public void setSubscribable(List<String> subscribable) {
                this.subscribable = subscribable;
            }

            public WebSocket withSubscribable(List<String> subscribable) {
                this.setSubscribable(subscribable);
                return this;
            }
        }

        /**
         * Seven Node entries keyed performance_*. This class has getters and setters but no
         * with-methods, and PolicySRC equality ignores it.
         */
        public static class WaterFallControl {
            @SerializedName("performance_arch")
            private Node perfArch;

            @SerializedName("performance_profile")
            private Node perfProfile;

            @SerializedName("performance_h265")
            private Node perfH265;

            @SerializedName("performance_relay")
            private Node perfRelay;

            @SerializedName("performance_fps")
            private Node perfFps;

            @SerializedName("performance_indicator")
            private Node perfIndicator;

            @SerializedName("performance_stun")
            private Node perfStun;

            /**
             * Compares the seven nodes in declaration order, each through Node.equals, and returns
             * false at the first mismatch.
             */
            @Override
            public boolean equals(Object o) {
                if (o == null) return false;
                if (!(o instanceof WaterFallControl)) return false;

                WaterFallControl control = (WaterFallControl) o;
                if (!FulongPolicySRCJson.equals(this.perfArch, control.perfArch)) return false;
                if (!FulongPolicySRCJson.equals(this.perfProfile, control.perfProfile)) return false;
                if (!FulongPolicySRCJson.equals(this.perfH265, control.perfH265)) return false;
                if (!FulongPolicySRCJson.equals(this.perfRelay, control.perfRelay)) return false;
                if (!FulongPolicySRCJson.equals(this.perfFps, control.perfFps)) return false;
                if (!FulongPolicySRCJson.equals(this.perfIndicator, control.perfIndicator)) return false;
                if (!FulongPolicySRCJson.equals(this.perfStun, control.perfStun)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // Hashes the same seven nodes as equals, in the same order, each contributing
                // Node.hashCode or 0 when null.
                return hash(this.perfArch,
                        this.perfProfile,
                        this.perfH265,
                        this.perfRelay,
                        this.perfFps,
                        this.perfIndicator,
                        this.perfStun);
            }

            public Node getPerfArch() {
                return perfArch;
            }

            public void setPerfArch(Node perfArch) {
                this.perfArch = perfArch;
            }

            public Node getPerfProfile() {
                return perfProfile;
            }

            public void setPerfProfile(Node perfProfile) {
                this.perfProfile = perfProfile;
            }

            public Node getPerfH265() {
                return perfH265;
            }

            public void setPerfH265(Node perfH265) {
                this.perfH265 = perfH265;
            }

            public Node getPerfRelay() {
                return perfRelay;
            }

            public void setPerfRelay(Node perfRelay) {
                this.perfRelay = perfRelay;
            }

            public Node getPerfFps() {
                return perfFps;
            }

            public void setPerfFps(Node perfFps) {
                this.perfFps = perfFps;
            }

            public Node getPerfIndicator() {
                return perfIndicator;
            }

            public void setPerfIndicator(Node perfIndicator) {
                this.perfIndicator = perfIndicator;
            }

            public Node getPerfStun() {
                return perfStun;
            }

            public void setPerfStun(Node perfStun) {
                this.perfStun = perfStun;
            }

            /**
             * Its three fields have no annotations, so they map to the JSON keys feature, enabled
             * and setting. Equals and hashCode cover all three.
             */
            public static class Node {
                private Boolean feature;
                private Boolean enabled;
                private String setting;

                @Override
                public boolean equals(Object o) {
                    if (o == null) return false;
                    if (!(o instanceof Node)) return false;

                    Node node = (Node) o;
                    if (!FulongPolicySRCJson.equals(this.feature, node.feature)) return false;
                    if (!FulongPolicySRCJson.equals(this.enabled, node.enabled)) return false;
                    if (!FulongPolicySRCJson.equals(this.setting, node.setting)) return false;

                    return true;
                }

                @Override
                public int hashCode() {
                    // With feature true, enabled false and setting null, the steps are 31+1231 =
                    // 1262, then 1262*31+1237 = 40359, then 40359*31+0 = 1251129.
                    return hash(this.feature, this.enabled, this.setting);
                }

                public Boolean getFeature() {
                    return feature;
                }

                public void setFeature(Boolean feature) {
                    this.feature = feature;
                }

                public Boolean getEnabled() {
                    return enabled;
                }

                public void setEnabled(Boolean enabled) {
                    this.enabled = enabled;
                }

                public String getSetting() {
                    return setting;
                }

                public void setSetting(String setting) {
                    this.setting = setting;
                }
            }
        }
    }

    /**
     * Chainable setters for the holder, e.g. new
     * FulongPolicySRCJson().withDevUid(id).withReadonly(true).withPolicy(p); backendInfo has no
     * with-method and is set only through setBackendInfo.
     */
    public FulongPolicySRCJson withDevUid(String uid) {
        this.setDevUid(uid);
        return this;
    }

    public FulongPolicySRCJson withPolicy(PolicySRC policy) {
        this.setPolicy(policy);
        return this;
    }

    public FulongPolicySRCJson withReadonly(Boolean readonly) {
        this.setReadonly(readonly);
        return this;
    }

    public String getDevUid() {
        return devUid;
    }

    public void setDevUid(String devUid) {
        this.devUid = devUid;
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

    public PolicySRC getPolicy() {
        return policy;
    }

    public void setPolicy(PolicySRC policy) {
        this.policy = policy;
    }

    public FulongBackendInfoJson getBackendInfo() {
        return backendInfo;
    }

    public void setBackendInfo(FulongBackendInfoJson backendInfo) {
        this.backendInfo = backendInfo;
    }

    /**
     * Delegates to Guava Objects.equal, which is true when both values are null or a.equals(b).
     * Being static with two parameters, it overloads Object.equals rather than overriding it,
     * which is why nested classes call it through the outer class name.
     */
    private static boolean equals(Object a, Object b) {
        return Objects.equal(a, b);
    }

    /**
     * Passes the varargs array to Arrays.deepHashCode. Starting from 1, each element folds in as
     * 31*result plus its hash, a null counts as 0, and nested arrays hash by content. For example,
     * hash(Boolean.TRUE) = 31*1+1231 = 1262. It is public, so code outside this file can call it
     * too.
     */
    public static int hash(Object... obj) {
        return Arrays.deepHashCode(obj);
    }
}
