package com.galsario.media.video;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;

import androidx.annotation.NonNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mirrors the screen from a MediaProjection into a VirtualDisplay that draws onto the surface
 * given through setSurface, and reports the display size to the ResizeCallback.
 */
@TargetApi(21)
public class ProjectionVideoSource implements FrameSink {
    private static final Logger logger = LoggerFactory.getLogger("ST-Media");
    /**
     * Video source size changed callback
     */
    public interface ResizeCallback {
        void onResize(int width, int height, int rotation);
    }

    private final Handler handler;

    private ResizeCallback resizeCallback;
    private MediaProjection projection;

    /**
     * Passed to createVirtualDisplay as the density in dpi; resize() also passes the literal 240.
     */
    private final int bitRate = 240;
    private int width = 1280;
    private int height = 720;

    private VirtualDisplay virtualDisplay;

    private Surface surface;

    private final VirtualDisplay.Callback displayCallback = new VirtualDisplay.Callback() {
        @Override
        public void onPaused() {
            logger.trace("");
        }

        @Override
        public void onResumed() {
            logger.trace("");
        }

        @Override
        public void onStopped() {
            logger.trace("");
        }
    };

    private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            logger.debug("Projection stop");
        }
    };

    public ProjectionVideoSource() {
        this(null);
    }

    public ProjectionVideoSource(Handler handler) {
        logger.trace("");
        this.handler = handler;
    }

    /**
     * Posted to the handler when one was given, otherwise run on the calling thread while the
     * caller still holds this object's lock. The callback is read when the runnable runs, so a
     * callback set in between is the one used.
     */
    private void dispatchDisplaySize(final VirtualDisplay virtualDisplay) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (resizeCallback != null) {
                    Display display = virtualDisplay.getDisplay();
                    resizeCallback.onResize(display.getWidth(), display.getHeight(), display.getRotation());
                }
            }
        };

        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    @Override
    public synchronized void setSurface(Surface surface) {
        logger.trace("surface:{}", surface);
        this.surface = surface;
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(surface);
            logger.trace("attach virtual display:{}", virtualDisplay);
        }
    }

    @Override
    public void writeFrame(ByteBuffer buffer) {
        logger.trace("buffer:{}", buffer);
    }

    /**
     * Only a changed size does anything. Without a display the size is just stored for the next
     * start().
     */
    public synchronized void resize(int width, int height) {
        logger.trace("width:{} height:{}", width, height);

        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;

            if (virtualDisplay != null) {
                logger.debug("Resize the display to {}x{}", width, height);
                virtualDisplay.resize(this.width, this.height, 240);
                dispatchDisplaySize(virtualDisplay);
            }
        }
    }

    public ProjectionVideoSource setResizeCallback(ResizeCallback cb) {
        logger.trace("cb:{}", cb);
        this.resizeCallback = cb;
        return this;
    }

    public ProjectionVideoSource setProjection(@NonNull MediaProjection projection) {
        logger.trace("projection:{}", projection);
        this.projection = projection;
        return this;
    }

    public synchronized boolean start() {
        logger.trace("");

        final MediaProjection projection = this.projection;
        // Without setProjection() first, nothing is created and false is returned.
        if (projection == null) {
            logger.warn("no projection");
            return false;
        }

        if (virtualDisplay != null) {
            logger.warn("duplicated display, force override");
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }

        projection.registerCallback(projectionCallback, handler);

        boolean created = false;
        try {
            // AUTO_MIRROR lets the display show the default display's content when it has none of
            // its own.
            final int flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR;
            virtualDisplay = projection.createVirtualDisplay(
                    "Examplecast",
                    width,
                    height,
                    bitRate,
                    flags,
                    surface,
                    displayCallback,
                    handler);
            logger.debug("create virtual display:{}", virtualDisplay);
            created = true;
        } catch (SecurityException sec) {
            logger.warn("failed to create virtual display - {}", sec.getMessage());
        }

        if (virtualDisplay != null) {
            dispatchDisplaySize(virtualDisplay);
        }

        return created;
    }

    public synchronized void release() {
        logger.trace("");

        // Stop failures are only logged, so the display below is still released.
        try {
            if (projection != null) {
                projection.unregisterCallback(projectionCallback);
                projection.stop();
                projection = null;
            }
        } catch (Exception e) {
            logger.warn("Failed to stop MediaProjection - {}", e.getMessage());
        }


        if (virtualDisplay != null) {
            logger.trace("release virtual display:{}", virtualDisplay);
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }
}
