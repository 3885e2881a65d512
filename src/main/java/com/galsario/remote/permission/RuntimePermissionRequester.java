/*
 * Requests ordinary runtime permissions through the system dialog and turns the returned grant
 * array into a single result code.
 */
package com.galsario.remote.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuntimePermissionRequester extends AbstractPermissionRequester {
    private final Logger logger = LoggerFactory.getLogger("ST-Permission");

    public RuntimePermissionRequester(final String[] permissions, final int requestCode) {
        super(permissions, requestCode);
    }

    @Override
    protected boolean checkSinglePermission(@NonNull final Context context, @NonNull final String permission) {
        // A permission counts as granted only when checkSelfPermission returns PERMISSION_GRANTED.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(@NonNull final Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(activity, permissions, grantResults);
        logger.trace("permissions:{}, result:{}", permissions, grantResults);
        // Empty arrays, which the system delivers when the dialog is cancelled, report nothing.
        if (permissions.length == 0) return;
        boolean isGranted = false;
        boolean isNeverAsked = false;
        // Stops at the first denied entry, so the result is GRANTED only if every entry is
        // granted. For a denied entry, a false rationale answer marks NEVER_ASK. For example,
        // results GRANTED then DENIED with no rationale give NEVER_ASK, and with rationale give
        // DENIED. grantResults must be at least as long as permissions.
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                continue;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isNeverAsked = !activity.shouldShowRequestPermissionRationale(permission);
                }
            }
            break;
        }
        if (isGranted) {
            notifyResult(RESULT_GRANTED);
        } else if (isNeverAsked) {
            notifyResult(RESULT_NEVER_ASK);
        } else {
            notifyResult(RESULT_DENIED);
        }
    }

    @Override
    protected void launchRequest(@NonNull final Activity activity, @NonNull String[] permissions, final int requestCode) {
        // Below Android 6.0 nothing is launched and no result is notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
