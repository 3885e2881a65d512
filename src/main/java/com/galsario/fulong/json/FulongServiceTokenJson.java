/*
 * Gson data classes for a service token. It combines token metadata, the server it belongs to (a
 * FulongServerJson), and optional control blocks for relay, session limits, session notification
 * and watermark. Status is stored as a Boolean, but it can be set from an int and read back as an
 * int, using 0 for disabled and any other value for enabled. The control blocks expose public
 * fields named by @SerializedName and have no accessors.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FulongServiceTokenJson {
    @SerializedName("aggregate_permission")
    private String aggregatePermission;
    private Integer category;
    private FulongTokenInfoJson info;
    private Integer kind;
    private Integer mode;
    @SerializedName("relay_control")
    private RelayControl relayControl;
    private FulongServerJson server;
    @SerializedName("session_control")
    private SessionControl sessionControl;

    @SerializedName("session_notification")
    private SessionNotification sessionNotification;
    //0: disable 1: Enable
    private Boolean status;
    private String token;
    private WaterMark watermark;

    // getter
    public String getAggregatePermission() {
        return aggregatePermission;
    }

    public Integer getCategory() {
        return category;
    }

    public FulongTokenInfoJson getInfo() {
        return info;
    }

    public Integer getKind() {
        return kind;
    }

    public Integer getMode() {
        return mode;
    }

    public RelayControl getRelayControl() {
        return relayControl;
    }

    public FulongServerJson getServer() {
        return server;
    }

    public SessionControl getSessionControl() {
        return sessionControl;
    }

    public SessionNotification getSessionNotification() {
        return sessionNotification;
    }

    public Boolean getStatus() {
        return status;
    }

    /**
     * Converts the Boolean to an Integer: true gives 1, false gives 0, and a null status gives
     * null rather than a default.
     */
    public Integer getStatusToInt() {
        return (status != null) ? Integer.valueOf(status ? 1 : 0) : null;
    }

    public String getToken() {
        return token;
    }


    public WaterMark getWaterMark() {
        return watermark;
    }


    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }


    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Overload of setStatus: an int argument selects this version. 0 maps to FALSE and every other
     * value, such as 1, 2 or -1, maps to TRUE, so getStatusToInt returns only 0 or 1 after this
     * call.
     */
    public void setStatus(int status) {
        this.status = (status == 0) ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * mode is expected to hold one of the NOTIFICATION_* constants, but nothing enforces this. The
     * Type annotation is kept only in source and has no members.
     */
    public static class SessionNotification {
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {

        }

        /**
         * The three notification modes are NOTIFICATION_NONE (0), NOTIFICATION_POP_UP (1) and
         * NOTIFICATION_BANNER (2). Because mode is a boxed Integer, compare it against these only
         * after a null check.
         */
        public static final int NOTIFICATION_BANNER = 2;
        public static final int NOTIFICATION_NONE = 0;
        public static final int NOTIFICATION_POP_UP = 1;

        /**
         * @see com.galsario.fulong.json.FulongServiceTokenJson.SessionNotification.Type
         */
        @SerializedName("mode")
        public Integer mode;

        @SerializedName("trial_team")
        public Boolean isTrialTeam;

        @SerializedName("allow_close_banner")
        public Boolean closeBanner;

        @SerializedName("src_public_ip")
        public String srcPubIp;
    }

    /**
     * Descriptive token metadata. duration is a boxed Integer, and start_time is kept as an
     * unparsed string.
     */
    public class FulongTokenInfoJson {
        private String credential;
        private String desc;
        private Integer duration;
        private String host_name;
        private String name;
        private String start_time;

        // getter
        public String getCredential() {
            return credential;
        }

        public String getDesc() {
            return desc;
        }

        public Integer getDuration() {
            return duration;
        }

        public String getHostName() {
            return host_name;
        }

        public String getName() {
            return name;
        }

        public String getStartTime() {
            return start_time;
        }
    }

    /**
     * Watermark settings, with all values held as strings, including font size and layout density,
     * plus source and server identity fields. Any key that is absent leaves its field null.
     */
    public static class WaterMark {
        @SerializedName("font_border_color")
        public String fontBorderColor;

        @SerializedName("font_color")
        public String fontColor;

        @SerializedName("font_size")
        public String  fontSize;

        @SerializedName("layout_density")
        public String layoutDensity;

        public String text;

        @SerializedName("src_public_ip")
        public String srcIP;

        @SerializedName("src_name")
        public String srcName;

        @SerializedName("src_user")
        public String srcUser;

        @SerializedName("srs_public_ip")
        public String srsIP;

        @SerializedName("srs_name")
        public String srsName;
    }

    /**
     * maxDuration and warnTime are primitive ints, so keys that are absent give 0 rather than
     * null.
     */
    public static class SessionControl {
        @SerializedName("max_duration")
        public int maxDuration;

        @SerializedName("initial_message")
        public String initMsg;

        @SerializedName("warn_time_left")
        public int warnTime;

        @SerializedName("warning_message")
        public String warnMsg;
    }

    /**
     * Read from "enforce_src_relay_url". It is null when the token sets no enforced relay.
     */
    public static class RelayControl {
        @SerializedName("enforce_src_relay_url")
        public String enforceSRCRelay;
    }
}
