/*
 * Displays video through a SurfaceView and follows its surface lifecycle. Holder callbacks report
 * the surface as attached or detached and pass size changes to VideoRenderer. The base class calls
 * layoutVideo, which scales and shifts the view to match the video size and the current zoom
 * state.
 */
package com.galsario.media.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurfaceViewRenderer extends VideoRenderer implements SurfaceHolder.Callback {
    private final Logger logger = LoggerFactory.getLogger("ST-Media");
    private final SurfaceView surfaceView;

    /**
     * Registering with the holder makes surface creation, changes and destruction drive attach,
     * resize and detach.
     */
    public SurfaceViewRenderer(SurfaceView surfaceView) {
        logger.trace("");
        this.surfaceView = surfaceView;
        this.surfaceView.getHolder().addCallback(this);
    }

    /**
     * Returns without changes while either size is zero. The rotation is only logged here.
     */
    @Override
    protected void layoutVideo(
            int viewWidth, int viewHeight,
            int videoWidth, int videoHeight,
            int rotation
    ) {
        if (viewWidth == 0 || viewHeight == 0) {
            logger.debug("view:{} x {} invalid", viewWidth, viewHeight);
            return;
        }

        if (videoWidth == 0 || videoHeight == 0) {
            logger.debug("video:{} x {} invalid", videoWidth, videoHeight);
            return;
        }

        logger.trace("view:{} x {} video:{} x {} @{}", viewWidth, viewHeight, videoWidth, videoHeight, rotation);

        // Scaling is relative to the view itself: with scale 1, a 640-wide video in a 1280-wide
        // view gives 0.5.
        float scaleX = getScale() * (float) videoWidth / (float) viewWidth;
        float scaleY = getScale() * (float) videoHeight / (float) viewHeight;

        surfaceView.setTranslationX(getTranslationX());
        surfaceView.setTranslationY(getTranslationY());

        // A zero pivot anchors the scaling at the top-left corner, so the translations alone set
        // the offset.
        surfaceView.setPivotX(0.f);
        surfaceView.setPivotY(0.f);
        surfaceView.setScaleX(scaleX);
        surfaceView.setScaleY(scaleY);

        surfaceView.invalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Triggers a layout pass only when the size actually differs from the last one.
        setViewSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachSurface(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        detachSurface(holder.getSurface());
    }
}
