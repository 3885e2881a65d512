/*
 * Default callbacks for decoder output and surface events that the renderers extend; each does
 * nothing but log except onFormatChanged, which forwards every format's width, height and rotation
 * to the pipeline, so overrides must call super.
 */
package com.galsario.video;

import android.view.Surface;

import androidx.annotation.CallSuper;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoRendererBase implements DecoderOutput, VideoRenderer.SurfaceListener {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    private final VideoRenderer pipeline;

    /**
     * Registers the instance as surface listener before any subclass constructor body runs.
     */
    protected VideoRendererBase(VideoRenderer pipeline) {
        logger.trace("");
        this.pipeline = pipeline;
        this.pipeline.setSurfaceListener(this);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        logger.trace("");
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        logger.trace("");
    }

    @Override
    public void onEnd(Decoder decoder) {
    }

    @Override
    public void onBuffer(Decoder decoder, Decoder.VideoBufferInfo bufferInfo, ByteBuffer buffer) {
    }

    @CallSuper
    @Override
    public void onFormatChanged(Decoder decoder, Decoder.VideoFormat videoFormat) {
        pipeline.setVideoSize(videoFormat.width, videoFormat.height, videoFormat.rotate);
    }

}
