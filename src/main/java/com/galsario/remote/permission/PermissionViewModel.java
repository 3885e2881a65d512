/*
 * Runs permission requests for a screen and publishes each outcome as a PermissionResource on one
 * LiveData. requestPermission registers the requester under its request code, posts a request
 * state, connects the requester's callback to onRequesterResult and starts it. Later system
 * results and check-again calls are routed to the same requester by that code. Outcomes become
 * deny, denyNeverAsk or grant resources, posted with postValue so any thread can report them.
 */
package com.galsario.remote.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionViewModel extends ViewModel {
    private final static Logger logger = LoggerFactory.getLogger("ST-Permission");
    private final MutableLiveData<PermissionResource<Integer>> resultLiveData = new MutableLiveData<>();
    /**
     * Requesters by request code; a new request with the same code replaces the earlier requester.
     */
    private final Map<Integer, PermissionRequester> requesters = new HashMap<>();

    /**
     * Opens the settings screen named by action for this app's package. A null or empty action
     * does nothing, and a failure to start the screen is only logged.
     */
    public static void openAppSettings(@NonNull final Activity activity, @Nullable final String action) {
        logger.info("action:{}", action);
        if (StringUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.warn("settingPermission exception:\n", e);
        } catch (Exception e) {
            logger.warn("settingPermission exception:\n", e);
        }
    }

    private void onRequesterResult(final int requestCode, @PermissionRequester.SourceOnlyMarker int result) {
        PermissionResource<Integer> permissionResult = null;
        switch (result) {
            case PermissionRequester.RESULT_DENIED:
                permissionResult = PermissionResource.deny(requestCode);
                break;
            case PermissionRequester.RESULT_NEVER_ASK:
                permissionResult = PermissionResource.denyNeverAsk(requestCode);
                break;
            case PermissionRequester.RESULT_GRANTED:
                permissionResult = PermissionResource.grant(requestCode);
                break;
        }
        // Result codes other than the three known ones post nothing.
        if (permissionResult != null) {
            resultLiveData.postValue(permissionResult);
        }
    }

    public LiveData<PermissionResource<Integer>> get() {
        return resultLiveData;
    }

    /**
     * Returns false when no requester is registered under the code, whatever the actual permission
     * state.
     */
    public boolean isGranted(@NonNull final Context context, final int requestCode) {
        boolean isGranted = false;
        final PermissionRequester requester = requesters.get(requestCode);
        if (requester != null) {
            isGranted = requester.isGranted(context);
        }
        return isGranted;
    }

    /**
     * Lets the registered requester check the current state again and report it; an unknown code
     * only logs a warning.
     */
    public void checkPermission(@NonNull final Activity activity, final int requestCode) {
        logger.trace("requestCode:{}", requestCode);
        final PermissionRequester requester = requesters.get(requestCode);
        if (requester != null) {
            requester.checkPermission(activity);
        } else {
            logger.warn("missing the requester with requestCode:{} to handle result", requestCode);
        }
    }

    /**
     * Forwards the system's result arrays to the requester registered under the code; an unknown
     * code only logs a warning.
     */
    public void onRequestPermissionsResult(@NonNull final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        logger.trace("requestCode:{}",requestCode);
        final PermissionRequester requester = requesters.get(requestCode);
        if (requester != null) {
            requester.onRequestPermissionsResult(activity, permissions, grantResults);
        } else {
            logger.warn("missing the requester with requestCode:{} to handle result", requestCode);
        }
    }

    public LiveData<PermissionResource<Integer>> requestPermission(@NonNull final Activity activity, final int requestCode, PermissionRequester requester, boolean requestIfDeniedOnce) {
        logger.trace("requestCode:{}", requestCode);
        PermissionResource<Integer> resource = PermissionResource.request(requestCode);
        // postValue keeps only the last value set before the main thread runs. So when the
        // requester reports synchronously, as when already granted, observers may see only the
        // grant and never this request state.
        resultLiveData.postValue(resource);

        requesters.put(requestCode, requester);
        requester.setResultCallback((requestCode1, result) -> {
            onRequesterResult(requestCode1, result);
        });
        // This may report a result through the callback before requestPermission returns.
        requester.request(activity, requestIfDeniedOnce);
        return resultLiveData;
    }

    /**
     * Observers receive a null resource and must handle it; the value arrives later through
     * postValue.
     */
    @UiThread
    public void clearResult() {
        logger.info("");
        resultLiveData.postValue(null);
    }
}
