/*
 * Infers the on-screen keyboard size from visible-area changes and passes the visible area on to a
 * NavigationBarTracker. The keyboard height is the gap below the visible frame minus the
 * navigation bar height. In landscape the bar height is subtracted only when the bar can rotate.
 * The SizeListener is told only when width or height actually change. Before the visible frame is
 * forwarded, the keyboard height is added back to it, so the downstream tracker measures the frame
 * without the keyboard.
 */
package com.galsario.remote;

import android.content.res.Configuration;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link KeyboardHeightTracker} is a proxy of {@link ActivitySizeChangeObserver.SizeChangeListener} keep tracking the
 * keyboard height.
 */
public final class KeyboardHeightTracker implements ActivitySizeChangeObserver.SizeChangeListener {
    private final Logger logger = LoggerFactory.getLogger("ST-Keyboard");
    public static final int MIN_KEYBOARD_HEIGHT = 150;

    /**
     * Minimum gap in pixels below the visible frame that counts as a keyboard; smaller gaps reset
     * the size to 0x0.
     */
    private final int thresholdHeight;
    private final NavigationBarTracker viewportSource;
    private boolean keyboardVisible;
    private int keyboardHeight = 0;
    private int keyboardWidth = 0;
    private SizeListener sizeListener;


    public KeyboardHeightTracker(int threshold, NavigationBarTracker viewportSource, SizeListener listener) {
        this.thresholdHeight = threshold;
        this.viewportSource = viewportSource;
        this.sizeListener = listener;
    }

    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    private void notifySizeChanged(int width, int height) {
        // Repeated reports of the same size are dropped, so a run of hidden-keyboard frames
        // notifies (0, 0) once.
        if (keyboardWidth != width || keyboardHeight != height) {
            keyboardWidth = width;
            keyboardHeight = height;
            logger.trace("change to width:{}, height:{}", width, height);

            // Visibility is derived from the stored height, so it changes only together with a
            // size notification.
            keyboardVisible = keyboardHeight > 0;

            if (sizeListener != null) {
                sizeListener.onSizeChanged(width, height);
            }
        }
    }

    /**
     * Screen size and frame changes are ignored; only visible-area changes drive the keyboard
     * size.
     */
    @Override
    public void onScreenSizeChanged(int width, int height, int rotation) {

    }

    @Override
    public void onFrameChanged(@NonNull Rect frame) {

    }

    @Override
    public void onVisibleAreaChanged(Rect visibleFrame, int width, int height, int rotation) {
        // Example: height 2000 and a visible bottom of 1200 give offsetY 800; with a threshold of
        // 150 and a portrait navigation bar 100 high, the keyboard height becomes 700.
        final int offsetY = height - visibleFrame.bottom;
        final int offsetX = width - visibleFrame.right;
        if (offsetY >= thresholdHeight) {
            final NavigationBarSize size = viewportSource.getNavigationBarSize();
            if (Configuration.ORIENTATION_LANDSCAPE == rotation) {
                // In landscape a bar that cannot rotate is not under the keyboard, so nothing is
                // subtracted; the reported width is the navigation bar width, not offsetX.
                final int navigationHeight = size.isCanRotate() ? size.getNavigationBarHeight() : 0;
                notifySizeChanged(size.getNavigationBarWidth(), offsetY - navigationHeight);
            } else {
                notifySizeChanged(size.getNavigationBarWidth(), offsetY - size.getNavigationBarHeight());
            }

            if (viewportSource != null) {
                Rect visible = new Rect(visibleFrame);
                // keyboardHeight already holds the new value here because notifySizeChanged ran
                // first; with the example above, bottom 1200 becomes 1900 before forwarding.
                visible.bottom = visible.bottom + keyboardHeight;
                viewportSource.onVisibleAreaChanged(visible, width, height, rotation);
            }
        } else {
            // Without a keyboard the frame is forwarded unchanged before the size resets to 0x0.
            if (viewportSource != null) {
                viewportSource.onVisibleAreaChanged(visibleFrame, width, height, rotation);
            }
            notifySizeChanged(0, 0);
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Returns the downstream tracker that receives the adjusted visible areas.
     */
    public ActivitySizeChangeObserver.SizeChangeListener getListener() {
        return viewportSource;
    }

    public int getKeyboardWidth() {
        return keyboardWidth;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }
}
