/*
 * Contract for objects that check and request a set of permissions and report the outcome to a
 * callback as one of three int codes. It also declares a marker for result parameters and a
 * provider of requesters.
 */
package com.galsario.remote.permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PermissionRequester {
    int RESULT_GRANTED = 0;
    int RESULT_DENIED = 1;
    int RESULT_NEVER_ASK = 2;

    /**
     * Kept only in source and listing no values, so it marks int parameters that hold the RESULT_
     * codes without restricting them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker {
    }

    interface PermissionResultCallback {
        void onResult(int requestCode, @SourceOnlyMarker int result);
    }

    interface PermissionProvider {
        PermissionRequester get();
    }

    boolean isGranted(@NonNull final Context context);

    void setResultCallback(@Nullable PermissionResultCallback callback);

    void notifyResult(@SourceOnlyMarker int result);

    /**
     * requestIfDeniedOnce lets an implementation report an earlier NEVER_ASK again instead of
     * launching a new request.
     */
    void request(@NonNull final Activity activity, final boolean requestIfDeniedOnce);

    void checkPermission(@NonNull final Activity activity);

    void onRequestPermissionsResult(@NonNull final Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults);
}
