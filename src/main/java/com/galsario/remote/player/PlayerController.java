/*
 * Contract for a player view that can be placed in a container, report its full and visible size
 * through a SizeListener, and take a pan offset and scale.
 */
package com.galsario.remote.player;

import android.view.ViewGroup;

public interface PlayerController {
    boolean isAttached();

    void addTo(ViewGroup container, ViewGroup.LayoutParams rlp);

    void attachTo(ViewGroup container);

    boolean isLocked();

    void setSizeListener(SizeListener l);

    /**
     * PlayerObserver calls this with a HotkeyMap's translation and scale.
     */
    void setTransform(float offsetX, float offsetY, float scale);

    interface SizeListener {
        void onSizeChanged(int width, int height);

        void onVisibleSizeChanged(int width, int height);
    }
}
