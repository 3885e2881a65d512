/*
 * Immutable end-of-session description holding a reason code, an error code and an optional
 * message. The two shared instances are made through the private field constructor, and every
 * other instance comes from the mutable builder. toStatusCode turns a reason code into a status
 * code, and isSameReason compares instances by reason alone.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class SessionEofReason implements Serializable {

    public final static int REASON_65538 = 65538;
    public final static int REASON_131092 = 131092;

    /**
     * CANCELLED carries reason 7, which toStatusCode maps to 201. NO_ERROR carries reason 0, which
     * falls to the default 400.
     */
    public static SessionEofReason NO_ERROR = new SessionEofReason(0, 0, null);
    public static SessionEofReason CANCELLED = new SessionEofReason(7, 0, null);

    public final int reason;

    public final int error;

    @Nullable
    public final String message;

    /**
     * Codes 5, 6 and 8 to 14 collapse to 200, 3 gives 202, 4 gives 203 and 7 gives 201. Any other
     * value, including 0, 1, 2 and negatives, gives 400.
     */
    public static int toStatusCode(int corereason) {
        int statusCode;
        switch (corereason) {
            case 3:
                statusCode = 202;
                break;
            case 4:
                statusCode = 203;
                break;
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                statusCode = 200;
                break;
            case 7:
                statusCode = 201;
                break;
            default:
                statusCode = 400;
        }

        return statusCode;
    }

    /**
     * The error code and message are ignored, so reasons (7, 0) and (7, 99) count as the same;
     * null is never the same.
     */
    public boolean isSameReason(@Nullable final SessionEofReason other) {
        if (other == null) {
            return false;
        }

        return reason == other.reason;
    }

    @Override
    public String toString() {
        return "SessionEofReason{" +
                "reason=" + reason +
                ", error=" + error +
                ", message='" + message + '\'' +
                '}';
    }

    private SessionEofReason(final int reason, final int error, final String message) {
        this.reason = reason;
        this.error = error;
        this.message = message;
    }

    private SessionEofReason(final SessionEofReasonBuilder builder) {
        reason = builder.reason;
        error = builder.error;
        message = builder.message;
    }

    /**
     * Unset builder fields default to 0, 0 and null, so a bare build() matches NO_ERROR's values
     * but is a separate instance.
     */
    public static class SessionEofReasonBuilder {
        public int reason;
        public int error;
        @Nullable
        public String message;

        public SessionEofReason build() {
            return new SessionEofReason(this);
        }

        public SessionEofReasonBuilder setError(int error) {
            this.error = error;
            return this;
        }

        public SessionEofReasonBuilder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        public SessionEofReasonBuilder setReason(int reason) {
            this.reason = reason;
            return this;
        }
    }
}
