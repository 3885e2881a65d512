/*
 * Returns the RemoteAction carried by a RecoverableSecurityException, which can be offered to the
 * user to grant the blocked access.
 */
package com.galsario.remote.filemanager;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

public final class RecoverableSecurityHelper {

    public static RemoteAction requestUserAction(RecoverableSecurityException e) {
        return e.getUserAction();
    }
}
