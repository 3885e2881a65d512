/*
 * Shows video on a TextureView by turning the view's surface-texture lifecycle into calls on the
 * VideoRenderer base class. When the texture becomes available, a Surface is wrapped around it,
 * passed to attachSurface, and the view size is reported. Size changes report the new size, and
 * destruction detaches and releases that same Surface. layoutVideo combines the view size, video
 * size, rotation and the base class's scale and translation into one matrix, and applies it to the
 * view.
 */
package com.galsario.media.video;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureViewRenderer extends VideoRenderer implements TextureView.SurfaceTextureListener {
    private final Logger log = LoggerFactory.getLogger("ST-Media");

    private final TextureView textureView;

    /**
     * This holds the Surface made in onSurfaceTextureAvailable, so that onSurfaceTextureDestroyed
     * can detach and release the same object.
     */
    private Surface surface;

    public TextureViewRenderer(TextureView textureView) {
        this.log.trace("");
        this.textureView = textureView;
        this.textureView.setSurfaceTextureListener(this);
    }

    @Override
    protected void layoutVideo(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int videoRotation) {
        if (viewWidth != 0 && viewHeight != 0) {
            if (videoWidth != 0 && videoHeight != 0) {
                // original frame
                //   [0^][1^]
                //   [2^][3^]
                //
                // clockwise rotate 90
                //   [2^] [0^]
                //   [3^] [1^]
                //
                // counter clockwise rotate 90
                //   [1^] [3^]
                //   [0^] [2^]
                //
                // rotate 180
                //   [3^] [2^]
                //   [1^] [0^]

                log.trace("view:{}x{} video:{}x{}@{}, zoom:{}", viewWidth, viewHeight, videoWidth, videoHeight, videoRotation, getScale());

                // setScale below replaces every entry of this matrix, so any earlier transform of
                // the view does not carry over.
                final Matrix matrix = textureView.getTransform(null);
                // This normalises the rotation into [0, 360). For example, -90 becomes 270 and 450
                // becomes 90. Any value other than 90, 180 or 270 is left unrotated.
                while (videoRotation < 0) {
                    videoRotation += 360;
                }
                videoRotation = videoRotation % 360;

                // scale
                matrix.setScale(videoWidth * getScale() / viewWidth, videoHeight * getScale() / viewHeight, 0f, 0f);

                // rotate
                if (videoRotation == 90) {
                    // A 90° turn about the origin maps (x, y) to (-y, x), which moves the scaled
                    // content into negative x. Shifting it right by the scaled video height brings
                    // it back to start at 0.
                    matrix.postRotate(videoRotation, 0f, 0f);
                    matrix.postTranslate(videoHeight * getScale(), 0f);
                } else if (videoRotation == 180) {
                    // Turning about the centre of the scaled content keeps it in place, so no
                    // extra shift is needed.
                    matrix.postRotate(videoRotation, videoWidth * getScale() / 2f, videoHeight * getScale() / 2f);
                } else if (videoRotation == 270) {
                    // A 270° turn maps (x, y) to (y, -x), which pushes the content above the top
                    // edge. Shifting it down by the scaled video width brings it back.
                    matrix.postRotate(videoRotation, 0f, 0f);
                    matrix.postTranslate(0f, videoWidth * getScale());
                }

                // translate
                matrix.postTranslate(getTranslationX(), getTranslationY());
                textureView.setTransform(matrix);
                // Invalidating makes the view redraw with the new transform.
                textureView.invalidate();
            } else {
                log.debug("video:{}x{} invalid", videoWidth, videoHeight);
            }
        } else {
            log.debug("view:{}x{} invalid", viewWidth, viewHeight);
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        final Surface surface = new Surface(texture);
        this.surface = surface;
        attachSurface(surface);
        setViewSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        detachSurface(surface);
        surface.release();
        surface = null;
        // Returning true tells the TextureView that the SurfaceTexture may be released once this
        // callback returns.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        setViewSize(width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }
}
