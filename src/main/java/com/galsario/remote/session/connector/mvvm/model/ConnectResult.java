/*
 * Holds the outcome of one connection attempt: its id, server, options and, on failure, an error
 * or reason code with a message. Every instance is built through the private builder via one of
 * the static factories. Unset codes stay 0 (ERROR_SUCCESS for error), and the constructor rejects
 * a null server or option.
 */
package com.galsario.remote.session.connector.mvvm.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConnectResult {
    /**
     * Error codes stored in error; 0 means success.
     */
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_AUTH_FAILURE = 2;
    public static final int ERROR_COMMUNICATION = 3;
    public static final int ERROR_SOL_SERVER_FAILURE = 4;
    public static final int ERROR_OTHER_FAILURE = 5;
    public static final int ERROR_ILLEGAL_PARAMETER = 6;
    public static final int ERROR_SOL_SERVER_KEY_NOTICE = 7;

    /**
     * Reason codes stored in reason. They are grouped by hundreds and set through
     * createWithReason; 0 means no reason.
     */
    public static final int REASON_SESSION_OVER_LIMIT = 100;
    public static final int REASON_SERVER_OFFLINE = 101;
    public static final int REASON_NEED_ACCESS_CODE = 102;
    public static final int REASON_ACCESS_CODE_FAILED = 103;
    public static final int REASON_NEED_STREAMING_LICENSE = 104;
    public static final int REASON_NEED_UPGRADE = 200;
    public static final int REASON_SESSION_OCCUPIED = 201;
    public static final int REASON_AD_RESET_PASSWORD = 203;
    public static final int REASON_OAUTH_RESET_PASSWORD = 204;
    public static final int REASON_VNC_SERVER_TEMPORARY_FAILURE = 205;
    public static final int REASON_VNC_SERVER_PERMANENT_FAILURE = 206;
    public static final int REASON_VNC_SERVER_NEED_UPGRADE = 207;
    public static final int REASON_DEVICE_NOT_PERMITTED = 300;
    public static final int REASON_NETWORK_UNREACHABLE = 400;
    public static final int REASON_TUN_DEVICE_NOT_EXIST = 401;

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;

    /**
     * Marker annotations kept only in source. They list no allowed values, so nothing checks the
     * ints they mark.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReasonCode {
    }

    @ErrorCode
    public final int error;
    /**
     * Shared message slot: withError and withReason both write it, so whichever is called last
     * wins.
     */
    @Nullable
    public final String msg;
    @ReasonCode
    public final int reason;
    @Nullable
    public final String deviceId;
    @NonNull
    public final ServerBean server;
    @NonNull
    public final SessionConfig option;
    public final long id;

    /**
     * Builds the same way as createDefault: error and reason are 0, and msg and deviceId are null.
     */
    public static ConnectResult create(long id, @NonNull ServerBean server, @NonNull SessionConfig option) {
        return new ConnectResultBuilder()
                .withId(id)
                .withServer(server)
                .withOption(option)
                .build();
    }

    /**
     * Only the error and msg are filled; reason stays 0.
     */
    public static ConnectResult createError(long id, @NonNull ServerBean server, @NonNull SessionConfig option, @ErrorCode int error, @Nullable String msg) {
        return new ConnectResultBuilder()
                .withId(id)
                .withServer(server)
                .withOption(option)
                .withError(error, msg)
                .build();
    }

    public static ConnectResult createDefault(long id, @NonNull ServerBean server, @NonNull SessionConfig option) {
        return new ConnectResultBuilder()
                .withId(id)
                .withServer(server)
                .withOption(option)
                .build();
    }

    public static ConnectResult createWithDeviceId(long id, @NonNull ServerBean server, @NonNull SessionConfig option, String deviceId) {
        return new ConnectResultBuilder()
                .withId(id)
                .withServer(server)
                .withOption(option)
                .withDeviceId(deviceId)
                .build();
    }

    /**
     * Only the reason and msg are filled; error stays 0 (ERROR_SUCCESS), so callers must check
     * reason to see a failure.
     */
    public static ConnectResult createWithReason(long id, @NonNull ServerBean server, @NonNull SessionConfig option, @ReasonCode int reason, @Nullable String msg) {
        return new ConnectResultBuilder()
                .withId(id)
                .withServer(server)
                .withOption(option)
                .withReason(reason, msg)
                .build();
    }

    /**
     * Leaves out server and option.
     */
    @Override
    public String toString() {
        return "ConnectResult{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                ", reason=" + reason +
                ", deviceId='" + deviceId + '\'' +
                ", id=" + id +
                '}';
    }

    private ConnectResult(ConnectResultBuilder builder) {
        this.error = builder.error;
        this.msg = builder.msg;
        this.reason = builder.reason;
        this.deviceId = builder.deviceId;
        this.server = builder.server;
        this.option = builder.option;
        this.id = builder.id;
        if (server == null) {
            throw new IllegalArgumentException("ServerBean should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("SessionBuilderOption should not be null");
        }
    }

    /**
     * Private to ConnectResult, so only the static factories can build results.
     */
    private static class ConnectResultBuilder {
        @ErrorCode
        private int error;
        private String msg;
        @ReasonCode
        private int reason;
        private String deviceId;
        private ServerBean server;
        private SessionConfig option;
        private long id;

        /**
         * Explicit zero defaults: error is ERROR_SUCCESS and reason is no reason.
         */
        public ConnectResultBuilder() {
            this.error = 0;
            this.reason = 0;
        }

        /**
         * build does no validation itself; the constructor checks for nulls.
         */
        private ConnectResult build() {
            return new ConnectResult(this);
        }

        public ConnectResultBuilder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ConnectResultBuilder withError(@ErrorCode int error, @Nullable String msg) {
            this.error = error;
            this.msg = msg;
            return this;
        }

        public ConnectResultBuilder withId(long id) {
            this.id = id;
            return this;
        }

        public ConnectResultBuilder withOption(SessionConfig option) {
            this.option = option;
            return this;
        }

        public ConnectResultBuilder withReason(@ReasonCode int reason, @Nullable String msg) {
            this.reason = reason;
            this.msg = msg;
            return this;
        }

        public ConnectResultBuilder withServer(ServerBean server) {
            this.server = server;
            return this;
        }
    }
}
