package com.galsario.remote.session;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrientationHelper {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");

    private final Activity activity;
    private final int ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    private final int ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
    }

    public void logOrientation() {
        int orientation = activity.getResources().getConfiguration().orientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    private final int ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private final int ORIENTATION_REVERSE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

    /**
     * Pins the current on-screen orientation by combining the configuration orientation with the
     * display rotation.
     */
    public void lockOrientation() {
        int orientation = activity.getResources().getConfiguration().orientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        final int targetOrientation;
        switch (orientation) {
            // Portrait at ROTATION_90 or ROTATION_180 locks reverse portrait; any other rotation
            // locks plain portrait.
            case Configuration.ORIENTATION_PORTRAIT:
                switch (rotation) {
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_180:
                        targetOrientation = ORIENTATION_REVERSE;
                        break;
                    default:
                        targetOrientation = ORIENTATION_PORTRAIT;
                        break;
                }
                break;
            // Landscape at ROTATION_0 or ROTATION_90 locks landscape; ROTATION_180 and
            // ROTATION_270 lock reverse landscape.
            case Configuration.ORIENTATION_LANDSCAPE:
                switch (rotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_90:
                        targetOrientation = ORIENTATION_LANDSCAPE;
                        break;
                    default:
                        targetOrientation = ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }
                break;
            // An undefined or other orientation gets sensor landscape, which lets the sensor
            // choose between both landscape directions.
            default:
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
        }

        // Failures from setRequestedOrientation are logged, not thrown.
        try {
            activity.setRequestedOrientation(targetOrientation);
        } catch (Exception e) {
            LOG.error("OrientationHelper lock exception:\n", e);
        }
    }

    /**
     * UNSPECIFIED hands the orientation choice back to the system.
     */
    public void unlockOrientation() {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (Exception e) {
            LOG.error("OrientationHelper unlock exception:\n", e);
        }
    }
}
