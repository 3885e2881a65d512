/*
 * Converts YV12 frames to RGBA with a RenderScript intrinsic and sends the result into the surface
 * through an output allocation. onFormatChanged rebuilds the input and output allocations whenever
 * the size changes, and onBuffer depends on them already existing. onBuffer binds the output
 * allocation to the surface lazily and then copies the frame into the input, converts it and calls
 * ioSend. Rotation is only recorded and logged.
 */
package com.galsario.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenderScriptRenderer extends VideoRendererBase {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    private Surface surface;

    private int width;
    private int height;
    /**
     * Starts at -1 so the first format always logs its rotation.
     */
    private int rotation = -1;

    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuv2rgb;
    private Allocation inAllocation;
    private Allocation outAllocation;

    private boolean surfaceBound;

    private byte[] frameBytes;

    public RenderScriptRenderer(VideoRenderer pipeline, Context context) {
        super(pipeline);
        logger.trace("");

        this.rs = RenderScript.create(context);
        yuv2rgb = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }

    /**
     * Uppercase hex pairs separated by spaces, a newline after every 16, trimmed; bytes are shown
     * unsigned, so -1 prints FF.
     */
    @SuppressWarnings("SameParameterValue")
    private String formatBytes(byte[] bytes, int offset, int length) {
        StringBuffer sb = new StringBuffer();
        // Clamps to the bytes past offset: length 40 on a 32-byte array at offset 0 prints 32
        // bytes on two lines.
        int limit = Math.min(length, bytes.length - offset);
        int i;
        for (i = 0; i < limit; ++i) {
            sb.append(String.format(Locale.US, "%02X ", bytes[offset + i]));
            if ((i + 1) % 16 == 0) {
                sb.append("\n");
            }
        }
        return sb.toString().trim();
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        logger.trace("");
        this.surface = surface;
        // A new surface needs binding to the output allocation, which onBuffer does on the next
        // frame.
        surfaceBound = false;
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        super.onSurfaceDestroyed(surface);
        logger.trace("");
        this.surface = null;
    }

    @Override
    public void onBuffer(Decoder decoder, Decoder.VideoBufferInfo bufferInfo, ByteBuffer buffer) {
        super.onBuffer(decoder, bufferInfo, buffer);

        // Local copy so the null check and use see the same surface even if the field changes
        // meanwhile.
        Surface surface = this.surface;
        if (surface == null) {
            return;
        }
        if (!surfaceBound) {
            surfaceBound = true;
            outAllocation.setSurface(surface);
        }

        // The byte array only grows, so frames of equal or smaller size reuse it.
        if (frameBytes == null || frameBytes.length < bufferInfo.size) {
            frameBytes = new byte[bufferInfo.size];
        }
        // Moves the buffer's position; reading past its limit throws BufferUnderflowException.
        buffer.position(bufferInfo.offset);
        buffer.get(frameBytes, 0, bufferInfo.size);

        inAllocation.copyFrom(frameBytes);

        // Converts the input set by setInput into outAllocation; ioSend then pushes it to the
        // bound surface.
        yuv2rgb.forEach(outAllocation);
        outAllocation.ioSend();
    }

    @Override
    public void onFormatChanged(Decoder decoder, Decoder.VideoFormat format) {
        super.onFormatChanged(decoder, format);
        if (this.width != format.width || this.height != format.height) {
            this.width = format.width;
            this.height = format.height;

            logger.info("Video size changed {}x{}", this.width, this.height);

            // YV12 is the layout the incoming frame bytes must follow; old allocations are
            // destroyed before replacement.
            Type.Builder yuvType = new Type.Builder(rs, Element.YUV(rs));
            yuvType.setX(this.width);
            yuvType.setY(this.height);
            yuvType.setYuvFormat(ImageFormat.YV12);
            if (inAllocation != null) {
                inAllocation.destroy();
            }
            inAllocation = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);
            yuv2rgb.setInput(inAllocation);

            Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs));
            rgbaType.setX(this.width);
            rgbaType.setY(this.height);
            if (outAllocation != null) {
                outAllocation.destroy();
            }
            outAllocation = Allocation.createTyped(rs, rgbaType.create(),
                    Allocation.USAGE_SCRIPT | Allocation.USAGE_IO_OUTPUT);
            // The new output allocation has to be bound to the surface on the next buffer.
            surfaceBound = false;

        }

        if (this.rotation != format.rotate) {
            this.rotation = format.rotate;
            logger.info("Video rotation changed {}", this.rotation);
        }
    }

    /**
     * Logs lowercase hex at debug level, one line per 16 bytes, plus a final line for the rest.
     */
    public void dumpBytes(byte[] data, int offset, int length) {
        int size = Math.min(length, data.length - offset);
        StringBuffer sb = new StringBuffer();
        int i;
        for (i = 0; i < size; ++i) {
            sb.append(String.format(Locale.US, "%02x", data[offset + i]));
            if ((i + 1) % 16 == 0) {
                logger.debug(sb.toString());
                sb = new StringBuffer();
            } else {
                sb.append(" ");
            }
        }
        logger.debug(sb.toString());
    }

}
