/*
 * Copies frames from an ImageReader to output Surfaces, with one ImageWriter per Surface, all on a
 * private render thread. start creates the reader at the configured size and gives the reader's
 * surface to the base renderer. Each new image from the reader replaces the held one and is
 * offered to the writers. configure, start, stop, attachSurface, detachSurface and queueFrame only
 * post work to the render handler, so the reader, the writers and the held image are touched on
 * that one thread. A start that runs before a size is known is remembered and finished by the next
 * configure.
 */
package com.galsario.media.video;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageWriter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of asynchronous unordered input/output frames
 */
@TargetApi(Build.VERSION_CODES.M)
public class ImageSurfaceOutput extends Pipeline.BaseRenderer {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    public interface StateListener {
        void open();
        boolean isOpen();
    }

    private static final int MAX_IMAGES = 2;

    /**
     * Keyed by output surface. It is read and changed only in render-thread runnables and in
     * imageListener, which also runs on renderHandler, so the plain HashMap has no lock.
     */
    private final Map<Surface, ImageWriter> writers = new HashMap<>();

    private final Handler renderHandler;

    private final int imageFormat;

    private boolean pendingStart;
    private int width;
    private int height;

    private ImageReader imageReader;
    /**
     * Newest image not yet queued to a writer. This class owns it until it is queued or closed.
     */
    private Image latestImage;

    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            LOG.trace("");

            // acquireLatestImage discards any older pending images, so only the newest frame is
            // taken.
            Image image = reader.acquireLatestImage();
            if (image != null) {
                LOG.trace("image:{} format:{} width:{} height:{} timestamp:{}",
                        image, image.getFormat(), image.getWidth(), image.getHeight(), image.getTimestamp());

                // Closing the unqueued previous image returns its buffer to the reader, which was
                // created to hold only two images.
                if (latestImage != null) {
                    latestImage.close();
                }

                // accept new input image
                latestImage = image;

                // queueImage clears latestImage after one writer takes it, so the first writer in
                // the map's iteration order gets the image. Later writers in the same pass count a
                // skipped frame.
                for (final Surface surface : writers.keySet()) {
                    final ImageWriter writer = writers.get(surface);
                    if (writer != null) {
                        queueImage(writer);
                    }
                }
            }
        }
    };

    private final ImageWriter.OnImageReleasedListener releaseListener = new ImageWriter.OnImageReleasedListener() {
        @Override
        public void onImageReleased(ImageWriter writer) {
        }
    };

    /**
     * The reader exists only between a completed start and stop, so its presence serves as the
     * started state.
     */
    private boolean isStarted() {
        return imageReader != null;
    }

    /**
     * Queue the latest image to the writer; must run in the render thread.
     *
     * @param writer
     */
    private void queueImage(@NonNull ImageWriter writer) {
        LOG.trace("writer:{}", writer);

        // latestImage and the writers have no lock, so calls from other threads are logged and
        // dropped.
        if (renderHandler.getLooper() != Looper.myLooper()) {
            LOG.warn("must run in render thread");
            return;
        }

        if (!isStarted()) {
            LOG.debug("not started");
            return;
        }

        if (latestImage != null) {
            LOG.trace("queue image {} format:{} width:{} height:{}> for writer {} format:{}",
                    latestImage,
                    latestImage.getFormat(),
                    latestImage.getWidth(),
                    latestImage.getHeight(),
                    writer, writer.getFormat());

            // queueInputImage hands the image to the writer, so the field is cleared and this
            // class does not close it later.
            writer.queueInputImage(latestImage);
            latestImage = null;
        } else {
            LOG.trace("no image to draw");
            // Counts requests that found no waiting image.
            skippedFrames++;
        }
    }

    private int skippedFrames;

    /**
     * Returns once every runnable posted to the render thread before this call has run. It must
     * not be called on the render thread itself.
     */
    public void flushRender() {
        HandlerSync.postAndWait(renderHandler);
    }

    @Override
    protected void finalize() throws Throwable {
        // stop only posts its work, and quitSafely still runs messages already due, so the posted
        // teardown runs before the looper ends.
        super.finalize();
        LOG.trace("");
        if (isStarted()) {
            stop();
        }
        renderHandler.getLooper().quitSafely();
    }

    public ImageSurfaceOutput(Pipeline pipeline) {
        this(pipeline, ImageFormat.PRIVATE);
    }

    public ImageSurfaceOutput(Pipeline pipeline, int imageFormat) {
        super(pipeline);

        LOG.trace("");

        // Each instance starts its own render thread. Only finalize quits its looper.
        final HandlerThread renderThread = new HandlerThread("render");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());

        this.imageFormat = imageFormat;
    }

    public void configure(final int width, final int height) {
        LOG.trace("width:{} height:{}", width, height);

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onConfigure");
                if ((ImageSurfaceOutput.this.width != width) || (ImageSurfaceOutput.this.height != height)) {
                    ImageSurfaceOutput.this.width = width;
                    ImageSurfaceOutput.this.height = height;
                }
                // Finishes a start that was deferred because width or height was still 0. Calling
                // start again also repeats super.start.
                if (pendingStart) {
                    start();
                }
            }
        });
    }

    @Override
    public void attachSurface(final Surface surface) {
        LOG.trace("surface:{}", surface);

        // Null surfaces are ignored before anything is posted.
        if (surface == null) {
            return;
        }

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onAttachSurface");

                // Creates a writer that can hold up to two images, on the render thread, and
                // stores it under its surface.
                final ImageWriter writer = ImageWriter.newInstance(surface, 2);
                writer.setOnImageReleasedListener(releaseListener, renderHandler);
                LOG.trace("writer:{} format:{}", writer, writer.getFormat());
                writers.put(surface, writer);
            }
        });
    }

    @Override
    public void start() {
        super.start();

        LOG.trace("");

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onStart");
                // A second start while the reader exists does nothing, although super.start has
                // already run.
                if (isStarted()) {
                    LOG.debug("already start");
                    return;
                }

                // Set before the size check, so a start without a size is retried by the next
                // configure.
                pendingStart = true;

                // width and height begin at 0, so a start before any configure stops here.
                if ((width == 0) || (height == 0)) {
                    LOG.warn("not configure");
                    return;
                }

                pendingStart = false;

                // The reader uses the configured size and the constructor's image format, and
                // holds at most two images.
                imageReader = ImageReader.newInstance(width, height, imageFormat, 2);
                imageReader.setOnImageAvailableListener(imageListener, renderHandler);
                LOG.trace("reader:{} format:{} width:{} height:{}",
                        imageReader, imageReader.getImageFormat(), imageReader.getWidth(), imageReader.getHeight());

                final Surface surface = imageReader.getSurface();
                LOG.trace("create input:{}", surface);

                // Goes to the base renderer's attachSurface, not this class's override, so no
                // ImageWriter is created for the reader's own surface.
                ImageSurfaceOutput.super.attachSurface(imageReader.getSurface());
            }
        });
    }

    @Override
    public void stop() {
        super.stop();

        LOG.trace("");

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onStop");
                // A stop without a reader does nothing, although super.stop has already run.
                if (!isStarted()) {
                    LOG.debug("not started");
                    return;
                }
                LOG.trace("onStop");
                // Detaches the reader's surface from the base renderer before closing the reader
                // that owns it, then closes any unqueued image.
                ImageSurfaceOutput.super.detachSurface(imageReader.getSurface());

                imageReader.close();
                imageReader = null;

                if (latestImage != null) {
                    latestImage.close();
                    latestImage = null;
                }
            }
        });
    }

    @Override
    public void detachSurface(final Surface surface) {
        LOG.trace("surface:{}", surface);

        if (surface == null) {
            return;
        }

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onDetachSurface");

                // Closes and forgets this surface's writer. Unknown surfaces are ignored.
                final ImageWriter writer = writers.get(surface);
                if (writer != null) {
                    writer.close();
                    writers.remove(surface);
                }
            }
        });

    }

    /**
     * Asks for the waiting image to go to this surface's writer. If no image is waiting, it only
     * counts a skipped frame.
     */
    public void queueFrame(final Surface surface) {
        LOG.trace("surface:{}", surface);

        if (surface == null) {
            return;
        }

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                final ImageWriter writer = writers.get(surface);
                if (writer != null) {
                    queueImage(writer);
                }
            }
        });

    }

}
