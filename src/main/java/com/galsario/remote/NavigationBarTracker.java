/*
 * Derives the navigation bar's thickness and length from the visible area reported through
 * ActivitySizeChangeObserver. It stores them in its own NavigationBarSize, exposed through
 * getNavigationBarSize. Only visible-area changes in portrait or landscape are handled. Each call
 * sets the fields and then calls notifyObservers, which reaches observers only if a setter
 * actually changed a value.
 */
package com.galsario.remote;

import android.content.res.Configuration;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationBarTracker implements ActivitySizeChangeObserver.SizeChangeListener {
    private final Logger logger = LoggerFactory.getLogger("ST-View");

    private final NavigationBarSize navigationBarSize = new NavigationBarSize();

    @Override
    public void onScreenSizeChanged(final int width, final int height, final int orientation) {

    }

    @Override
    public void onFrameChanged(@NonNull final Rect frame) {

    }

    @Override
    public void onVisibleAreaChanged(final Rect visibleArea, final int visibleWidth, final int visibleHeight,
                                     final int orientation) {
        // Example: visibleHeight 2400, top 80 and bottom 2274 give 2400 - 2274 + 80 = 206 pixels
        // outside the visible area.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            // Portrait
            // Calculate the height of the status bar + navigation bar (bottom)
            navigationBarSize
                    .setNavigationBarHeight(visibleHeight - visibleArea.bottom + visibleArea.top)
                    .setNavigationBarWidth(visibleArea.right - visibleArea.left)
                    .setOrientation(orientation)
                    .notifyObservers();
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            // Landscape
            final int nb_bottom = visibleHeight - visibleArea.bottom;
            // The right gap is preferred, and the left inset counts only when the right gap is
            // zero; for example a width of 2400 with right at 2274 gives 126.
            final int nb_rightOrLeft;

            // A gap below the visible area means the bar sits at the bottom, which is recorded
            // with canRotate true.
            if (nb_bottom > 0) {
                navigationBarSize.setCanRotate(true)
                        .setNavigationBarHeight(nb_bottom)
                        .setNavigationBarWidth(visibleArea.right - visibleArea.left);
            } else {
                // Navigation bar at the right or left side
                nb_rightOrLeft = (visibleWidth - visibleArea.right > 0) ?
                        visibleWidth - visibleArea.right :
                        (visibleArea.left > 0 ? visibleArea.left : 0);
                if (nb_rightOrLeft > 0) {
                    // A side bar is stored with canRotate false, its thickness in the height field
                    // and the visible height as its length.
                    navigationBarSize.setCanRotate(false)
                            .setNavigationBarHeight(nb_rightOrLeft)
                            .setNavigationBarWidth(visibleHeight);
                } else {
                    // No gap on any side clears both sizes but leaves canRotate as it was.
                    navigationBarSize.setNavigationBarHeight(0)
                            .setNavigationBarWidth(0);
                }
            }
            navigationBarSize
                    .setOrientation(orientation)
                    .notifyObservers();
        }
    }

    @NonNull
    public NavigationBarSize getNavigationBarSize() {
        return navigationBarSize;
    }
}
