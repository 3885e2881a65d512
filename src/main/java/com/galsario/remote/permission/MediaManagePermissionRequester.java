/*
 * Requests the manage-media special access on Android 12 and later by opening its system screen,
 * and reports the current state when asked to check again. The check ignores the permission names,
 * so every entry of the array yields the same answer.
 */
package com.galsario.remote.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresApi(api = Build.VERSION_CODES.S)
public class MediaManagePermissionRequester extends AbstractPermissionRequester {
    private final Logger logger = LoggerFactory.getLogger("ST-Permission");

    public MediaManagePermissionRequester(final String[] permissions, final int requestCode) {
        super(permissions, requestCode);
    }

    /**
     * Reports GRANTED or NEVER_ASK from the current state, never DENIED; the null permission is
     * never read.
     */
    @Override
    public void checkPermission(@NonNull final Activity activity) {
        super.checkPermission(activity);
        logger.trace("");
        final boolean granted = checkSinglePermission(activity, null);
        if (granted) {
            notifyResult(RESULT_GRANTED);
        } else {
            notifyResult(RESULT_NEVER_ASK);
        }
    }

    /**
     * Uses MediaStore.canManageMedia for the given context; the permission argument is unused.
     */
    @Override
    protected boolean checkSinglePermission(@NonNull final Context context, @NonNull final String permission) {
        return MediaStore.canManageMedia(context);
    }

    @Override
    protected void launchRequest(@NonNull final Activity activity, @NonNull String[] permissions, final int requestCode) {
        logger.trace("");
        // A failure to start the screen is logged, and no result is notified.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_MANAGE_MEDIA);
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            logger.warn("Failed to request MANAGE_MEDIA permission - {}", e.getMessage());
        } catch (Exception e) {
            logger.warn("Failed to request MANAGE_MEDIA permission - {}", e.getMessage());
        }
    }
}
