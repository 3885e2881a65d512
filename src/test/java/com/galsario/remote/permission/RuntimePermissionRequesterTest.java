/*
 * Checks that RuntimePermissionRequester.isGranted is true only once every permission it was built
 * with has been granted. The test grants CAMERA and RECORD_AUDIO to the application one at a time
 * through Robolectric's shadow.
 */
package com.galsario.remote.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimePermissionRequesterTest {

    @Test
    public void grantedOnlyWhenEveryPermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimePermissionRequester requester = new RuntimePermissionRequester(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With only one of the two permissions granted, isGranted must still be false.
        assertFalse(requester.isGranted(app));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(requester.isGranted(app));
    }
}
