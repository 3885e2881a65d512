/*
 * Shared logic for permission requesters. Subclasses say how to test one permission and how to
 * launch the system request. This class checks the whole set, records the last outcome and
 * forwards it to the registered callback. request either reports GRANTED at once or launches the
 * subclass request. Any later outcome comes from the subclass's checkPermission or
 * onRequestPermissionsResult, which call notifyResult.
 */
package com.galsario.remote.permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPermissionRequester implements PermissionRequester {
    private final Logger logger = LoggerFactory.getLogger("ST-Permission");
    public final String[] permissions;
    public final int requestCode;

    private PermissionResultCallback callback;
    /**
     * The last result passed to notifyResult, null until the first one; request reads it to avoid
     * relaunching after NEVER_ASK.
     */
    private Integer lastResult;

    public AbstractPermissionRequester(final String[] permissions, final int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    protected abstract boolean checkSinglePermission(@NonNull final Context context, @NonNull final String permission);

    /**
     * Empty by default; subclasses that learn the outcome by checking again override it and call
     * super.
     */
    @Override
    public void checkPermission(@NonNull final Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(@NonNull final Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    protected abstract void launchRequest(@NonNull final Activity activity, @NonNull String[] permissions, final int requestCode);

    @Override
    public final boolean isGranted(@NonNull Context context) {
        // Starts false, so an empty permissions array counts as not granted. Otherwise the result
        // is false at the first failing check, or true when all checks pass.
        boolean result = false;
        for (String permission : permissions) {
            result = checkSinglePermission(context, permission);
            if (!result) break;
        }
        return result;
    }

    @Override
    public final void setResultCallback(@Nullable PermissionResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void notifyResult(@SourceOnlyMarker int result) {
        // With no callback the result is neither logged nor delivered, but it is still stored as
        // lastResult.
        if (callback != null) {
            logger.info("Permission:[{}] - {}", permissions, PermissionResultNames.nameOf(result));
            callback.onResult(requestCode, result);
        }
        lastResult = result;
    }

    @Override
    public final void request(@NonNull final Activity activity, boolean requestIfDeniedOnce) {
        logger.trace("");
        // Starts true, so unlike isGranted, an empty permissions array reports GRANTED here.
        boolean granted = true;
        for (String permission : permissions) {
            granted = checkSinglePermission(activity, permission);
            if (!granted) break;
        }
        if (!granted) {
            // The launch is skipped and NEVER_ASK reported again only when the caller asks for it
            // and the previous outcome was NEVER_ASK. A null lastResult never triggers this.
            if (requestIfDeniedOnce && (lastResult != null && lastResult == RESULT_NEVER_ASK)) {
                logger.debug("need to interrupt the request to avoid the infinite loop");
                notifyResult(RESULT_NEVER_ASK);
                return;
            }
            launchRequest(activity, permissions, requestCode);
        } else {
            notifyResult(RESULT_GRANTED);
        }
    }

    public Integer getLastResult() {
        return lastResult;
    }
}
