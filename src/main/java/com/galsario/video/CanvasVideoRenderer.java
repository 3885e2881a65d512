/*
 * Draws decoded video frames onto a Surface through a Canvas, using a dedicated render thread.
 * onBuffer copies each frame into an RGB_565 Bitmap sized from the last format seen in
 * onFormatChanged and marks it dirty. The thread then wakes and builds a matrix from the scale and
 * translation given to interceptLayout plus the cached rotation, and posts the bitmap. The bitmap,
 * dirty flag, transform, video size and rotation are read and written under this object's monitor,
 * which is also what the thread waits on. The thread starts with the first surface and is
 * interrupted and joined when the surface is destroyed.
 */
package com.galsario.video;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CanvasVideoRenderer extends VideoRendererBase implements VideoRenderer.LayoutFilter {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    private final boolean hardwareCanvas;

    private Surface surface;
    private Bitmap bitmap;

    private int videoWidth;
    private int videoHeight;
    /**
     * Degrees as delivered by the format; the draw loop normalises it and only acts on 90, 180 and
     * 270, so any other value draws unrotated.
     */
    private int rotation;

    private Thread renderThread;

    public CanvasVideoRenderer(VideoRenderer pipeline) {
        super(pipeline);
        logger.trace("");

        pipeline.setLayoutFilter(this);

        hardwareCanvas = HardwareCanvasSupport.isHardwareCanvasSupported();
    }

    private static class HardwareCanvasSupport {
        // Hardware canvas is used from Android 6.0 on, except on Android 10
        public static boolean isHardwareCanvasSupported() {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            }
            return false;
        }
    }

    /**
     * Reuses the bitmap when its dimensions match, otherwise recycles it and builds a new one; its
     * one caller, onBuffer, already holds the monitor, which is simply re-entered. The field
     * itself is returned, so the result is null whenever no bitmap could be made.
     */
    @NonNull
    private synchronized Bitmap allocateBitmap(int width, int height) {
        if (bitmap != null) {
            if ((bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                logger.info("Buffer not large enough for Bitmap pixels, need reallocate Bitmap");
                bitmap.recycle();
                bitmap = null;
            }
        }
        if (bitmap == null) {
            // Both dimensions must be positive: width 1280 with height 0 gives true then false, so
            // a warning is logged and createBitmap is never asked for that size.
            boolean valid = false;
            valid |= width > 0;
            valid &= height > 0;
            if (valid) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                logger.info("allocate Bitmap size:{} x {}, video size:{} x {}", width, height, videoWidth, videoHeight);
            } else {
                logger.warn("allocate Bitmap size:{} x {}, width and height must be > 0", width, height);
            }
        }
        return bitmap;
    }

    /**
     * dirty means a new frame or transform is waiting to be drawn; sc, tx and ty are the scale and
     * offset used to build the draw matrix.
     */
    private class DrawTask implements Runnable {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        private float tx = 0.0f;
        private float ty = 0.0f;
        private float sc = 1.0f;

        private boolean dirty = false;

        /**
         * Sets dirty and wakes the draw loop, which waits on this same renderer monitor.
         */
        void signal() {
            synchronized (CanvasVideoRenderer.this) {
                dirty = true;
                CanvasVideoRenderer.this.notifyAll();
            }
        }

        void setTransform(float scale, float translationX, float translationY) {
            synchronized (CanvasVideoRenderer.this) {
                // Identical values are ignored, so a repeated layout does not force a redraw.
                if (this.sc != scale || translationX != this.tx || translationY != this.ty) {
                    this.sc = scale;
                    this.tx = translationX;
                    this.ty = translationY;
                    signal();
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void run() {
            try {
                while (!Thread.interrupted()) {
                    synchronized (CanvasVideoRenderer.this) {
                        // wait releases the monitor so onBuffer and setTransform can get in;
                        // continue rechecks both the interrupt flag and this condition after each
                        // wake-up.
                        if (bitmap == null || !dirty) {
                            CanvasVideoRenderer.this.wait();
                            continue;
                        }
                        Canvas canvas = null;
                        try {
                            if (hardwareCanvas) {
                                canvas = surface.lockHardwareCanvas();
                            } else {
                                canvas = surface.lockCanvas(null);
                            }
                        } catch (IllegalStateException | IllegalArgumentException | Surface.OutOfResourcesException e) {
                            logger.error("lockCanvas exception:\n", e);
                        } catch (Exception e) {
                            logger.error("lockCanvas exception:\n", e);
                        }
                        if (canvas != null) {
                            canvas.drawColor(Color.BLACK);
                            try {
                                // Normalises into 0..359, for example -90 becomes 270 and 450
                                // becomes 90.
                                int rot = rotation;
                                while (rot < 0) {
                                    rot += 360;
                                }
                                rot %= 360;

                                final Matrix matrix = new Matrix();
                                // Scale about the origin, rotate, then shift back into positive
                                // coordinates: a 1280x720 frame at scale 0.5 rotated 90 is
                                // 640x360, rotation puts x in -360..0, and adding videoHeight*sc =
                                // 360 moves it to 0..360.
                                matrix.setScale(this.sc, this.sc, 0, 0);
                                if (rot == 90) {
                                    matrix.postRotate(rot, 0, 0);
                                    matrix.postTranslate(videoHeight * this.sc, 0);
                                } else if (rot == 180) {
                                    matrix.postRotate(rot, videoWidth * this.sc / 2, videoHeight * this.sc / 2);
                                } else if (rot == 270) {
                                    matrix.postRotate(rot, 0, 0);
                                    matrix.postTranslate(0, videoWidth * this.sc);
                                }
                                matrix.postTranslate(this.tx, this.ty);
                                canvas.drawBitmap(bitmap, matrix, paint);
                            } catch (Exception e) {
                                logger.error("drawBitmap exception:\n", e);
                            }
                            // Reached only after a successful lock, so a failed lock leaves the
                            // frame dirty for the next pass.
                            dirty = false;
                            try {
                                surface.unlockCanvasAndPost(canvas);
                            } catch (Exception e) {
                                logger.error("unlockCanvasAndPost exception:\n", e);
                            }
                        } else {
                            logger.error("Failed to lock canvas");
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the loop here; the flag is set again so the
                // interrupted status stays visible.
                logger.warn("DrawTask exception:\n", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    private final Runnable drawTask = new DrawTask();

    /**
     * Only scale and translation are kept; the size and rotation arguments go unused because the
     * draw loop reads those from the fields onFormatChanged sets. setTransform locks, so any
     * thread may call this.
     */
    @androidx.annotation.AnyThread
    @Override
    public boolean interceptLayout(int displayWidth, int displayHeight,
                                   int videoWidth, int videoHeight, int rotation,
                                   float sc, float tx, float ty) {
        ((DrawTask) drawTask).setTransform(sc, tx, ty);
        return true;
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        logger.trace("");

        this.surface = surface;

        // Only one render thread is started; a later surface just replaces the one the loop draws
        // to.
        if (renderThread == null) {
            renderThread = new Thread(drawTask);
            renderThread.setName("CanvasRender");
            renderThread.start();
        }
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        super.onSurfaceDestroyed(surface);
        logger.trace("");

        try {
            // interrupt wakes the loop out of wait and join waits for it to leave, so the surface
            // is not nulled while a draw may still use it.
            if (renderThread != null) {
                renderThread.interrupt();
                renderThread.join();
                renderThread = null;
            }
        } catch (InterruptedException e) {
            logger.warn("Failed to join worker", e);
            Thread.currentThread().interrupt();
        }

        this.surface = null;
    }

    @Override
    public void onBuffer(Decoder decoder, Decoder.VideoBufferInfo bufferInfo, ByteBuffer buffer) {
        super.onBuffer(decoder, bufferInfo, buffer);
        // Allocation, pixel copy and signal all happen under the monitor, so the draw loop never
        // sees a half-copied frame; the signal is sent even when the copy fails.
        synchronized (this) {
            try {
                // Sized from the cached format, not from bufferInfo; pixels are read as RGB_565
                // from the buffer's current position, so a 1280x720 frame needs 1,843,200 bytes.
                bitmap = allocateBitmap(videoWidth, videoHeight);
                if (bitmap != null) {
                    bitmap.copyPixelsFromBuffer(buffer);
                } else {
                    logger.warn("CanvasRender allocateBitmap failed, video size:{}x{}", videoWidth, videoHeight);
                }
            } catch (IllegalArgumentException e) {
                logger.info("video size:{}x{}", videoWidth, videoHeight);
                logger.error("CanvasRender allocateBitmap IllegalArgumentException:\n", e);
            } catch (IllegalStateException e) {
                logger.info("video size:{}x{}, bitmap:{}x{}",
                        videoWidth, videoHeight, bitmap==null?null:bitmap.getWidth(), bitmap==null?null:bitmap.getHeight());
                logger.error("CanvasRender copyPixelsFromBuffer IllegalStateException:\n", e);
            } catch (Exception e) {
                logger.error("CanvasRender onBuffer Exception:\n", e);
            }
            ((DrawTask) drawTask).signal();
        }
    }


    @Override
    public void onFormatChanged(Decoder decoder, Decoder.VideoFormat format) {
        super.onFormatChanged(decoder, format);

        // Only real changes are cached. super has already passed every format to the pipeline.
        // Same monitor as the draw loop, so a draw never sees a mix of old and new values.
        synchronized (this) {
            if (videoWidth != format.width || videoHeight != format.height ||
                    rotation != format.rotate) {
                logger.info("Video size changed, from {} x {} to {} x {}, rotate:{}",
                        videoWidth, videoHeight, format.width, format.height, format.rotate);

                videoWidth = format.width;
                videoHeight = format.height;
                rotation = format.rotate;
            }
        }
    }

}
