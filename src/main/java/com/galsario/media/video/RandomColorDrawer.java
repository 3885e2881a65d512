/*
 * Paints a Surface with solid colors, random or fixed, using a single-threaded scheduled executor.
 * Repeated drawing starts only once start() has created the scheduler, a surface is attached and
 * the interval is positive; attachSurface and start() both try to schedule, so they can come in
 * either order. drawNow() runs one draw on the scheduler. stop() shuts the scheduler down, while
 * detachSurface only clears the surface, which drawTask checks before each draw.
 */
package com.galsario.media.video;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.ColorInt;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RandomColorDrawer implements VideoOutputControl {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private Surface surface;
    private ScheduledExecutorService scheduler;

    private final Random random = new SecureRandom();
    private boolean showText;
    private long intervalMs = 0;
    /**
     * 0 means a random color for each draw, so a color of 0 cannot be fixed.
     */
    private int fixedColor = 0;

    public RandomColorDrawer() {
        LOG.trace("");
    }


    /**
     * All three conditions must hold. setIntervalMs after start() does not schedule by itself; the
     * next attachSurface does.
     */
    private void scheduleDrawing() {
        if (scheduler != null && intervalMs > 0 && surface != null) {
            scheduler.scheduleWithFixedDelay(drawTask, 0, intervalMs, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void attachSurface(Surface surface) {
        LOG.trace("surface:{}", surface);
        this.surface = surface;
        scheduleDrawing();
    }

    @Override
    public void detachSurface(Surface surface) {
        LOG.trace("surface:{}", surface);
        this.surface = null;
    }

    private final Runnable drawTask = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            LOG.trace("");

            if (surface == null) {
                LOG.warn("no surface");
                return;
            }

            int color;

            if (fixedColor != 0) {
                color = fixedColor;
            } else {
                color = random.nextInt();
            }
            // Alpha is ignored. For example, 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
            int red = (color & 0xFF0000) >> 16;
            int green = (color & 0x00FF00) >> 8;
            int blue = (color & 0x0000FF);

            LOG.trace("color #{}", String.format(Locale.US, "%02X%02X%02X", red, green, blue));

            Canvas canvas = null;
            try {
                // A hardware canvas is tried on API M and above; if it is not available, the
                // software lockCanvas below is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    canvas = surface.lockHardwareCanvas();
                }
            } catch (IllegalStateException xe) {
                // fall back to a software canvas below
            }

            try {
                if (canvas == null) {
                    canvas = surface.lockCanvas(null);
                }

                canvas.drawRGB(red, green, blue);

                if (showText) {
                    Paint paint = new Paint();
                    // The text uses the inverse color for contrast; for example, red 0x33 becomes
                    // 0xCC.
                    paint.setARGB(255, 255 - red, 255 - green, 255 - blue);
                    paint.setTextSize(20);
                    // The position is x in [10, width-11] and y in [20, height-11], so the surface
                    // must be wider than 20 and taller than 30 pixels.
                    canvas.drawText(String.format(Locale.US, "#%02X%02X%02X", red, green, blue), random.nextInt(canvas.getWidth() - 20) + 10, random.nextInt(canvas.getHeight() - 30) + 20, paint);

                }
                surface.unlockCanvasAndPost(canvas);
            } catch (IllegalStateException xe) {
                LOG.warn("Failed to draw - {}", xe.getMessage());
            }
        }
    };

    /**
     * Stops the scheduler if the drawer is collected while still started.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LOG.trace("");
        if (scheduler != null) {
            stop();
        }
    }

    public RandomColorDrawer drawNow() {
        LOG.trace("");
        if (scheduler != null) {
            scheduler.execute(drawTask);
        } else {
            LOG.trace("not start");
        }
        return this;
    }

    public RandomColorDrawer setColor(@ColorInt int color) {
        LOG.trace("color:0x{}", Integer.toHexString(color));
        this.fixedColor = color;
        return this;
    }

    public RandomColorDrawer setIntervalMs(long intervalMs) {
        LOG.trace("value:{}", intervalMs);
        this.intervalMs = intervalMs;
        return this;
    }

    public RandomColorDrawer setShowText(boolean showText) {
        LOG.trace("enable:{}", showText);
        this.showText = showText;
        return this;
    }

    @Override
    public void start() {
        LOG.trace("");
        if (scheduler != null) { // already start
            LOG.trace("already start");
            return;
        }
        // One thread, so draws from the schedule and from drawNow() never overlap.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduleDrawing();
    }

    @Override
    public void stop() {
        LOG.trace("");
        if (scheduler == null) { // not yet start
            LOG.trace("not start");
            return;
        }

        // shutdown() lets any running draw finish but stops repeating ones. Clearing the field
        // lets start() create a new scheduler.
        scheduler.shutdown();
        scheduler = null;
    }
}
