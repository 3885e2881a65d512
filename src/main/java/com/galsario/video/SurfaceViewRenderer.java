/*
 * Connects a SurfaceView to VideoRenderer. The holder callbacks report surface creation, size
 * changes and destruction to the base class. Layouts are applied by scaling and translating the
 * view itself instead of resizing it.
 */
package com.galsario.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurfaceViewRenderer extends VideoRenderer implements SurfaceHolder.Callback {
    private final Logger log = LoggerFactory.getLogger("ST-Video");

    private SurfaceView surfaceView;

    public SurfaceViewRenderer(SurfaceView view) {
        log.trace("");
        surfaceView = view;
        // Registering in the constructor means the surface callbacks reach this renderer from the
        // first surface created on this holder.
        view.getHolder().addCallback(this);
    }

    @Override
    protected void applyLayout(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int rotation) {
        // Both zero checks guard the divisions below and skip layouts computed before the sizes
        // are known.
        if (0 == viewWidth || 0 == viewHeight) {
            log.debug("view:{} x {} invalid", viewWidth, viewHeight);
            return;
        }
        if (0 == videoWidth || 0 == videoHeight) {
            log.debug("video:{} x {} invalid", videoWidth, videoHeight);
            return;
        }
        log.trace("view:{} x {} video:{} x {} @{}", viewWidth, viewHeight, videoWidth, videoHeight, rotation);

        // Scale is video size times gesture scale over view size. For example, a 1280-pixel-wide
        // video, scale 1 and a 640-pixel-wide view give scaleX 2.0. Rotation is not used.
        float scaleX = 1.F * videoWidth * getScale() / viewWidth;
        float scaleY = 1.F * videoHeight * getScale() / viewHeight;

        surfaceView.setTranslationX(getTranslateX());
        surfaceView.setTranslationY(getTranslateY());
        // With the pivot at the top-left corner, scaling grows the view right and down from its
        // translated origin.
        surfaceView.setPivotX(0);
        surfaceView.setPivotY(0);
        surfaceView.setScaleX(scaleX);
        surfaceView.setScaleY(scaleY);
        surfaceView.invalidate();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the new width and height are forwarded; the pixel format argument is ignored.
        setViewSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        detachSurface(holder.getSurface());
    }
}
