/*
 * Shows video in a TextureView by giving the VideoRenderer base a Surface built on the view's
 * SurfaceTexture. The SurfaceTexture callbacks attach and detach that surface and report the view
 * size. applyLayout maps the video into the view with a transform matrix that scales, rotates and
 * pans it.
 */
package com.galsario.video;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureViewRenderer extends VideoRenderer implements TextureView.SurfaceTextureListener {
    private final Logger log = LoggerFactory.getLogger("ST-Video");

    private TextureView textureView;
    private Surface     surface;

    public TextureViewRenderer(TextureView textureView) {
        log.trace("");
        this.textureView = textureView;
        this.textureView.setSurfaceTextureListener(this);
    }

    @Override
    protected void applyLayout(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int videoRotate) {
        // Layout is skipped while either size is zero, so a scale is never computed with a zero
        // dimension.
        if ((0 == viewWidth) || (0 == viewHeight)) {
            log.debug("view:{}x{} invalid", viewWidth, viewHeight );
            return;
        }

        if ((0 == videoWidth) || (0 == videoHeight)) {
            log.debug("video:{}x{} invalid", videoWidth, videoHeight );
            return;
        }

        log.trace("view:{}x{} video:{}x{}@{}, zoom:{}", viewWidth, viewHeight, videoWidth, videoHeight, videoRotate, getScale());

        Matrix mat = textureView.getTransform(null);

        // Brings any angle into 0 to 359: -90 becomes 270 and 450 becomes 90; only 90, 180 and 270
        // rotate the picture.
        while (videoRotate < 0) {
            videoRotate += 360;
        }
        videoRotate = videoRotate % 360;

        // The texture fills the view by default, so the scale is relative to the view: a 1280x720
        // video at zoom 1 in a 1920x1080 view gets 0.667 on both axes.
        float widthScale  = (videoWidth  * getScale()) / viewWidth;
        float heightScale = (videoHeight * getScale()) / viewHeight;
        mat.setScale(widthScale, heightScale, 0f, 0f);

        if (90 == videoRotate) {
            // Rotating 90 degrees about the origin moves the content to negative x, and shifting
            // right by the rotated width, videoHeight times the scale, brings it back.
            mat.postRotate(videoRotate, 0, 0);
            mat.postTranslate(videoHeight * getScale(), 0);
        } else if (180 == videoRotate) {
            mat.postRotate(videoRotate, (videoWidth * getScale()) / 2, (videoHeight * getScale()) / 2);
        } else if (270 == videoRotate) {
            mat.postRotate(videoRotate, 0, 0);
            // At 270 degrees the content moves to negative y, so it is shifted down by the scaled
            // video width.
            mat.postTranslate(0, videoWidth * getScale());
        }

        mat.postTranslate(getTranslateX(), getTranslateY());

        textureView.setTransform(mat);
        textureView.invalidate();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        attachSurface(this.surface);

        setViewSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        detachSurface(this.surface);
        this.surface.release();
        this.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        setViewSize(width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
