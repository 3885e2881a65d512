package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongSSServerInfoJson {
    @SerializedName("last_sessions")
    private LastSessions lastSessions;
    @SerializedName("name")
    private String name;
    @SerializedName("offline_since")
    private String offlineSince;
    @SerializedName("online_since")
    private String onlineSince;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("public_ip")
    private String publicIp;

    public LastSessions getLastSessions() {
        return lastSessions;
    }

    public String getName() {
        return name;
    }

    public String getOfflineSince() {
        return offlineSince;
    }

    public String getOnlineSince() {
        return onlineSince;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public static class LastSessions {
        @SerializedName("remote")
        private Session remote;

        public Session getRemote() {
            return remote;
        }

        public static class Session {
            @SerializedName("connected_at")
            private String connectedAt;

            public String getConnectedAt() {
                return connectedAt;
            }

            public static class SessionData {
            }

            public static class SessionTimingData {
            }

            public static class ServerInfoBean {
            }

            public static class SessionCallback {
            }

            public static class SessionCommandJson {
            }

            public static class SessionConfig {
                @SerializedName("aggregate_perm")
                public Object aggregatePerm;
                @SerializedName("ar_flashlight")
                public Object arFlashlight;
                @SerializedName("auth_mode")
                public Object authMode;
                @SerializedName("auto_retry")
                public Object autoRetry;
                @SerializedName("chat_enabled")
                public Object chatEnabled;
                @SerializedName("direct_mode")
                public Object directMode;
                @SerializedName("display_name")
                public Object displayName;
                @SerializedName("force_relay")
                public Object forceRelay;
                @SerializedName("keep_local")
                public Object keepLocal;
                @SerializedName("merged")
                public Object merged;
                @SerializedName("multi_video_stream")
                public Object multiVideoStream;
                @SerializedName("no_audio")
                public Object noAudio;
                @SerializedName("performance_encoder_profile")
                public Object performanceEncoderProfile;
                @SerializedName("performance_pack")
                public Object performancePack;
                @SerializedName("permission_token")
                public Object permissionToken;
                @SerializedName("progress_message")
                public Object progressMessage;
                @SerializedName("quic_enabled")
                public Object quicEnabled;
                @SerializedName("relay_check_enabled")
                public Object relayCheckEnabled;
                @SerializedName("retry_type")
                public Object retryType;
                @SerializedName("reuse_task")
                public Object reuseTask;
                @SerializedName("standalone_chat")
                public Object standaloneChat;
                @SerializedName("view_only_annotation")
                public Object viewOnlyAnnotation;
                @SerializedName("voice_call")
                public Object voiceCall;
                @SerializedName("with_chrome")
                public Object withChrome;
                @SerializedName("os_version")
                private String osVersion;
                @SerializedName("session_flag")
                private Boolean sessionFlag;
                @SerializedName("token_verified")
                private Boolean tokenVerified;

                public String getOsVersion() {
                    return osVersion;
                }

                public void setOsVersion(String osVersion) {
                    this.osVersion = osVersion;
                }

                public Boolean getSessionFlag() {
                    return sessionFlag;
                }

                public void setSessionFlag(Boolean sessionFlag) {
                    this.sessionFlag = sessionFlag;
                }

                public Boolean getTokenVerified() {
                    return tokenVerified;
                }

                public void setTokenVerified(Boolean tokenVerified) {
                    this.tokenVerified = tokenVerified;
                }
            }

            public static class ConnectionListener {
            }

            public static class BenchmarkBean {
            }

            public static class InputEvent {
            }

            public static class SessionRequest {
            }
        }
    }
}
