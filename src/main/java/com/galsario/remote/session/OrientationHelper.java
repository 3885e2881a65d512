package com.galsario.remote.session;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.SparseIntArray;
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
        // A lock asked for outright outlasts the keyboard's hold.
        heldForKeyboard = false;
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

    private final SparseIntArray keyboardHeights = new SparseIntArray();
    private boolean keyboardVisible;
    /**
     * Set while the orientation is pinned only because a keyboard is open.
     */
    private boolean heldForKeyboard;

    /**
     * A keyboard panel of the type now has the height; 0 closes it.
     */
    public void onKeyboardSizeChanged(int type, int height) {
        keyboardHeights.put(type, height);
        updateKeyboardHold();
    }

    public void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
        updateKeyboardHold();
    }

    /**
     * While a keyboard is open the orientation is pinned, so a turn of the device does not close
     * it and lay the session out again; once all are closed, an orientation pinned for them
     * alone is handed back. One pinned already (the toolbar's lock) is left as it is.
     */
    private void updateKeyboardHold() {
        boolean open = keyboardVisible;
        for (int i = 0; i < keyboardHeights.size(); i++) {
            open |= keyboardHeights.valueAt(i) > 0;
        }
        if (open && !heldForKeyboard) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                lockOrientation();
                heldForKeyboard = true;
            }
        } else if (!open && heldForKeyboard) {
            heldForKeyboard = false;
            unlockOrientation();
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
