/*
 * Gives a decoder the pipeline's surface as its output instead of copying frames here. Whichever
 * of setDecoder and onSurfaceAvailable happens second does the binding, so the two can come in
 * either order.
 */
package com.galsario.video;

import android.view.Surface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecoderSurfaceRenderer extends VideoRendererBase {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    private Surface surface;

    private Decoder decoder;

    public DecoderSurfaceRenderer(VideoRenderer pipeline) {
        super(pipeline);
        logger.trace("");
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        logger.trace("");
        this.surface = surface;
        if (decoder != null) {
            decoder.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        super.onSurfaceDestroyed(surface);
        logger.trace("");
        // Detaches the decoder's output and drops the cached surface.
        this.surface = null;
        if (decoder != null) {
            decoder.setSurface(null);
        }
    }

    /**
     * Binds at once only when a surface is cached; a decoder set earlier is not detached. Returns
     * this for chaining.
     */
    public DecoderSurfaceRenderer setDecoder(Decoder owner) {
        decoder = owner;
        if (decoder != null && surface != null) {
            decoder.setSurface(surface);
        }
        return this;
    }

}
