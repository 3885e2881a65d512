/*
 * Describes one connect attempt and what it reports. ConnectError pairs each stop reason with a
 * fixed tracking code, while a native AuthInfo plus its socket and TLS errors pack into a separate
 * tracking code through ErrorTracking. A builder moves through BuilderStatus values and reports
 * each change to its BuilderListener with an immutable BuilderResult snapshot filled in through
 * BuilderResultBuilder. Implementations also keep per-step results keyed by step number and take
 * the authentication answer through onAuthAck.
 */
package com.galsario.remote.session.builder;

import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ConnBenchmark;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.jni.StreamError;
import com.galsario.remote.tracking.ErrorCode;

import java.util.LinkedHashMap;

/**
 * One connection attempt to a computer: build() runs the connect states, and the listener hears
 * each status change with a snapshot of the result.
 */
public interface SessionBuilder {

    /**
     * Why a connect attempt stopped. code is the tracking code reported for the failure; the two
     * outcomes that are never tracked (none, cancel) have none.
     */
    enum ConnectError {
        ERROR_NONE(null),
        ERROR_CONNECT_BUILDER_CANCEL(null),
        /**
         * Codes are written out rather than taken from ordinals, so inserting a constant does not
         * renumber the others; from here on each code is its ordinal minus one, e.g. BUSY has
         * ordinal 2 and code 1.
         */
        ERROR_CONNECT_BUILDER_BUSY(1),
        ERROR_CONNECT_BUILDER_EXCEPTION(2),
        ERROR_SESSION_CONNECT_FAILED(3),
        ERROR_HANDSHAKE_FAILED(4),
        ERROR_HANDSHAKE_ONLINE_FAILED(5),
        ERROR_HANDSHAKE_OFFLINE_FAILED(6),
        ERROR_AUTH_FAILED(7),
        ERROR_AUTH_EMPTY_PWD(8),
        ERROR_AUTH_NEED_OSC(9),
        ERROR_AUTH_OSC_EXPIRED(10),
        ERROR_AUTH_OSC_INVALID(11),
        ERROR_AUTH_PASSIVE_RDP(12),
        ERROR_AUTH_ACCOUNT_LOCKED(13),
        ERROR_AUTH_PERFORMANCE_PACK_INCOMPATIBLE(14),
        ERROR_AUTH_NO_AS_ADMIN(15),
        ERROR_AUTH_PROXY(16),
        ERROR_PROXY_AUTH_FAILED(17),
        ERROR_PROXY_NEED_AUTH(18),
        ERROR_FULONG_TIMEOUT(19),
        ERROR_FULONG_UNKNOWN(20),
        ERROR_FULONG_UNKNOWN_JSON(21),
        ERROR_FULONG_INVALID_TOKEN(22),
        ERROR_FULONG_AUTH_FAILED(23),
        ERROR_FULONG_NOT_ALLOWED(24),
        ERROR_FULONG_NEED_REFRESH(25),
        ERROR_FULONG_NEED_RELAY(26),
        ERROR_FEAT_MAX_CONCURRENT(27),
        ERROR_FEAT_STREAMER_NOT_SUPPORT(28),
        ERROR_FEAT_NO_ACCESS_PERMISSION_FILETRANSFER(29),
        ERROR_FEAT_NO_ACCESS_PERMISSION_CHAT(30),
        ERROR_FEAT_NO_ACCESS_PERMISSION_AR(31),
        ERROR_FEAT_NO_ACCESS_PERMISSION_SUPPORT_SESSION(32);

        @Nullable
        public final Integer code;

        /**
         * A null code marks an outcome that is never tracked; callers must check for null before
         * unboxing.
         */
        ConnectError(@Nullable Integer code) {
            this.code = code;
        }
    }

    /**
     * The native session builder's own error; the library reports it by ordinal.
     */
    enum AuthInfo {
        /**
         * The library's ordinal is matched against this declaration order, and getTrackingCode
         * packs the same ordinal, so reordering or inserting constants changes both meanings.
         */
        BUILDER_ERROR_NONE,
        BUILDER_ERROR_AUTH,
        BUILDER_ERROR_SOCKET,
        BUILDER_ERROR_SOCKET_PROXY_AUTH_FAILED
    }

    enum BuilderStatus {
        INIT, STARTED, RESUME, PAUSE, READY, STOPPING, STOPPED, FINISH;

        /**
         * Only READY hands over a session.
         */
        public boolean isSuccess() {
            return READY == this;
        }
    }

    /**
     * A native builder error with the socket and TLS errors behind it.
     */
    class ErrorTracking {
        public final AuthInfo builderError;
        public final int socketErr;
        public final int sslErr;

        public ErrorTracking(AuthInfo builderError, int socketErr, int sslErr) {
            this.builderError = builderError;
            this.socketErr = socketErr;
            this.sslErr = sslErr;
        }

        /**
         * A missing StreamError yields 0 for both the socket and the TLS error.
         */
        public ErrorTracking(AuthInfo builderError, @Nullable StreamError streamError) {
            this(builderError, streamError != null ? streamError.socketErr : 0,
                    streamError != null ? streamError.sslErr : 0);
        }

        /**
         * The packed tracking code; throws IllegalArgumentException when an error does not fit
         * its field.
         */
        public String getTrackingCode() throws IllegalArgumentException {
            // Packs the AuthInfo ordinal as the type, then the socket and TLS errors, each
            // narrowed with a byte cast before ErrorCode.Builder sees it.
            return new ErrorCode.Builder()
                    .setType((byte) builderError.ordinal())
                    .setErrno((byte) socketErr)
                    .setSslErr((byte) sslErr)
                    .build().toString();
        }
    }

    /**
     * A snapshot of a builder's outcome.
     */
    class BuilderResult {
        public final String deviceId;
        public final ConnectError error;
        public final String message;
        /**
         * Left null when the builder never set it, so it cannot be unboxed without a check.
         */
        public final Integer authAck;
        public final ServerBean server;
        public final SessionConfig config;
        public final int retryCount;
        /**
         * A plain int, not a BuilderStatus; it is 0 when never set, like retryCount.
         */
        public final int status;

        /**
         * Only BuilderResultBuilder can create a result, and the values are copied at build time,
         * so later setter calls do not change a result already handed out.
         */
        private BuilderResult(BuilderResultBuilder b) {
            deviceId = b.deviceId;
            error = b.error;
            message = b.message;
            authAck = b.authAck;
            server = b.server;
            config = b.config;
            retryCount = b.retryCount;
            status = b.status;
        }

        public static class BuilderResultBuilder {
            private String deviceId;
            private ConnectError error;
            private String message;
            private Integer authAck;
            private ServerBean server;
            private SessionConfig config;
            private int retryCount;
            private int status;

            public BuilderResultBuilder deviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public BuilderResultBuilder error(ConnectError error) {
                this.error = error;
                return this;
            }

            /**
             * Fills the message field; the setter and the field use different names.
             */
            public BuilderResultBuilder errorMessage(String message) {
                this.message = message;
                return this;
            }

            public BuilderResultBuilder authAck(Integer authAck) {
                this.authAck = authAck;
                return this;
            }

            public BuilderResultBuilder serverBean(ServerBean server) {
                this.server = server;
                return this;
            }

            /**
             * Stores the SessionConfig as the result's config.
             */
            public BuilderResultBuilder builderOption(SessionConfig config) {
                this.config = config;
                return this;
            }

            public BuilderResultBuilder retryCount(int retryCount) {
                this.retryCount = retryCount;
                return this;
            }

            public BuilderResultBuilder status(int status) {
                this.status = status;
                return this;
            }

            /**
             * Each call returns a new snapshot, so one builder can issue a result for every status
             * change.
             */
            public BuilderResult build() {
                return new BuilderResult(this);
            }
        }
    }

    /**
     * Hears a builder's progress; it may live in another process, hence IInterface.
     */
    interface BuilderListener extends IInterface {
        void onBuildResult(long builderId, int streamerMode, long subId, ServerBean serverBean, SessionConfig sessionConfig);

        /**
         * result is never null; when status is READY, isSuccess is true.
         */
        void onStatusChanged(long builderId, BuilderStatus status, @NonNull BuilderResult result);
    }

    void build();

    void pause();

    void resume();

    void retry();

    /**
     * Called with a flag, so an implementation can treat a user cancel differently from other
     * stops.
     */
    void stop(boolean isCancel);

    /**
     * serverInfo and authInfo are required; benchmark may be absent.
     */
    void onAuthAck(int authAck, @NonNull AuthInfo authInfo, @NonNull ServerInfoBean serverInfo, @Nullable ConnBenchmark benchmark);

    long getId();

    int getType();

    SessionConfig getBuilderOption();

    String getDeviceId();

    BuilderStatus getStatus();

    ServerBean getServerBean();

    /**
     * A LinkedHashMap keeps steps in the order they were first put, so iterating it replays the
     * connect steps in sequence.
     */
    LinkedHashMap<Integer, Long> getStepResults();

    /**
     * The value is boxed, so a step with no result can come back as null.
     */
    Long getStepValue(int step);

    void putStepResult(int step, Long result);

    BuilderResult getResult();

    /**
     * Declares InterruptedException, so callers must allow for a blocking wait and restore or
     * handle the interrupt.
     */
    BaseSession getSession() throws InterruptedException;
}
