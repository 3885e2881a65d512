/*
 * Immutable outcome of an operation: a status, a numeric code, optional data and optional
 * ErrorInfo, set only through the static factories. Error results never carry data. Success
 * results take data and may also carry an ErrorInfo through successWithError.
 */
package com.galsario.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.cert.X509Certificate;
import java.util.List;

public class Result<T>{

    public enum Status {
        SUCCESS,
        ERROR
    }
    @NonNull
    public final Status status;
    /**
     * Zero for results built by error(); every other factory takes it from the caller.
     */
    public final int code;
    // data
    @Nullable
    public final T data;
    // ErrorInfo when any error
    @Nullable
    public final ErrorInfo error;

    private Result(@NonNull final Status status, final int code,
                   @Nullable final T data,
                   @Nullable final ErrorInfo error) {
        this.status = status;
        this.code = code;
        this.data = data;
        this.error = error;
    }

    /**
     * The error factories return the raw type, so assigning them to a Result<T> compiles with an
     * unchecked warning.
     */
    public static Result errorWithCode(int errorCode, @Nullable final ErrorInfo error) {
        return new Result(Status.ERROR, errorCode, null, error);
    }


    public static Result error(@Nullable final ErrorInfo error) {
        return new Result(Status.ERROR, 0, null, error);
    }

    public static <T> Result<T> success(int resultCode, @NonNull final T data) {
        return new Result(Status.SUCCESS, resultCode, data, null);
    }


    public static <T> Result<T> successWithError(int resultCode, @NonNull final T data, @Nullable final ErrorInfo error) {
        return new Result(Status.SUCCESS, resultCode, data, error);
    }

    /**
     * Carries error information
     */
    public static class ErrorInfo {
        /**
         * type of result, any thing which could be used to define error type
         */
        public int type;
        /**
         * detail error message
         */
        @Nullable
        public String message;

        /**
         * Optional list of extra detail strings; like the other reference fields it stays null
         * unless set, since ErrorInfo has no constructor.
         */
        @Nullable
        public List<String> details;
        /**
         * detail error certificate
         */
        @Nullable
        public X509Certificate[] certificates;

        /**
         * Defaults to 0, like type, until a caller assigns it.
         */
        public int retryCount;
    }

}
