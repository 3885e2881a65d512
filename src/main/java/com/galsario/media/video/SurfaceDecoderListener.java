/*
 * Links decoder events to a VideoRenderer. It registers itself as the renderer's surface listener
 * on construction and, on each format change, passes the new width, height and rotation to the
 * renderer. The other callbacks do nothing or only trace, so subclasses can override them.
 */
package com.galsario.media.video;

import android.view.Surface;

import androidx.annotation.CallSuper;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurfaceDecoderListener implements VideoOutputListener, VideoRenderer.SurfaceListener {

    private final VideoRenderer decoder;

    private final Logger LOG = LoggerFactory.getLogger("ST-Media");

    protected SurfaceDecoderListener(VideoRenderer decoder) {
        LOG.trace("");
        this.decoder = decoder;
        decoder.setSurfaceListener(this);
    }

    @Override
    public void onDecoderCreated(Decoder decoder) {
    }

    /**
     * Subclasses that override this must call super, or the renderer stops receiving size updates.
     */
    @CallSuper
    @Override
    public void onFormatChanged(Decoder decoder, Decoder.VideoFormat format) {
        this.decoder.setVideoSize(format.width, format.height, format.rotate);
    }

    @Override
    public void onFrameDecoded(Decoder decoder, Decoder.VideoBufferInfo info, ByteBuffer data) {
    }

    @Override
    public void onSurfaceAttached(Surface surface) {
        LOG.trace("");
    }

    @Override
    public void onSurfaceDetached(Surface surface) {
        LOG.trace("");
    }
}
