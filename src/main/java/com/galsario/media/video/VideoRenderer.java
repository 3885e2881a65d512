package com.galsario.media.video;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.UiThread;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zoom.AccountItem;
import zoom.Result;

/**
 * Tracks view size, video size, rotation and the AccountItem's translation and scale, and asks the
 * subclass to lay out the video whenever any of them changes.
 */
public abstract class VideoRenderer {
    private final Logger logger = LoggerFactory.getLogger("ST-Media");

    private final Handler handler;

    private Surface surface;
    private SurfaceListener surfaceListener;
    private LayoutFilter layoutFilter;
    private ViewStatusListener viewStatusListener;

    private AccountItem zoomControl;

    /**
     * The observed object must be a Result, or this cast throws ClassCastException. It copies the
     * new translation and scale, then lays out again.
     */
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            final Result r = (Result) o;
            translationX = r.getTranslationX();
            translationY = r.getTranslationY();
            scale = r.getScale();

            applyLayout();
        }
    };

    private int viewWidth;
    private int viewHeight;

    private int videoWidth;
    private int videoHeight;
    private int rotation;

    private int rotatedWidth;
    private int rotatedHeight;

    private int translationX;
    private int translationY;
    private float scale;

    protected VideoRenderer() {
        logger.trace("");
        // The Handler binds to the constructing thread's Looper, so the renderer must be created
        // on a Looper thread, and layoutVideo always runs on that thread.
        handler = new Handler();
    }

    public interface SurfaceListener {
        /**
         * Called when the renderer has a new Surface ready to display.
         *
         * @param surface A new Surface
         */
        void onSurfaceAttached(Surface surface);

        /**
         * Called when the given {@link Surface} is no longer valid to use.
         *
         * @param surface An invalid Surface
         */
        void onSurfaceDetached(Surface surface);
    }

    public interface LayoutFilter {
        /**
         * Called whenever {@link VideoRenderer} needs to update the layout, it passes in
         * these fields to decide whether to apply or skip the layout.
         *
         * @param viewWidth    The display area width
         * @param viewHeight   The display area height
         * @param renderWidth  The target width to render
         * @param renderHeight The target height to render
         * @param rotation     The rotation of video
         * @param scale        The scale to apply
         * @param translationX translation x coordinate to apply.
         * @param translationY translation y coordinate to apply.
         * @return true to skip the layout operation, otherwise false
         */
        boolean shouldSkipLayout(int viewWidth, int viewHeight,
                                 int renderWidth, int renderHeight,
                                 int rotation,
                                 float scale,
                                 float translationX, float translationY
        );
    }

    /**
     * A callback interface to be invoked when the display layout changes.
     */
    public interface ViewStatusListener {

        void onVideoLayoutChanged(int oldVideoWidth, int oldVideoHeight, int newVideoWidth, int newVideoHeight, int viewWidth, int viewHeight);

        /**
         * Notifies that the view size has changed at display layout.
         *
         * @param oldW       : old view width
         * @param oldH       : old view height
         * @param w          : new view width
         * @param h          : new view height
         * @param zoomLevel  : latest scale
         * @param scrollLeft : left scroll value
         * @param scrollTop  : top scroll value
         */
        void onViewLayoutChanged(int oldW, int oldH, int w, int h, float zoomLevel, int scrollLeft, int scrollTop,
                                 int videoWidth, int videoHeight);
    }

    /**
     * Called on the renderer's handler thread to apply the layout of the video on the view.
     * <p>
     * Not invoked if {@link LayoutFilter#shouldSkipLayout(int, int, int, int, int, float, float, float)}
     * returns true.
     *
     * @param viewWidth   The display area width
     * @param viewHeight  The display area height
     * @param videoWidth  The video width
     * @param videoHeight The video height
     * @param rotation    The rotation of video
     */
    @UiThread
    protected abstract void layoutVideo(
            int viewWidth, int viewHeight,
            int videoWidth, int videoHeight,
            int rotation
    );

    /**
     * The filter sees the rotated size, while layoutVideo gets the raw video size and rotation. A
     * true return skips only this one layout.
     */
    private void applyLayout() {
        if (layoutFilter != null &&
                layoutFilter.shouldSkipLayout(
                        viewWidth, viewHeight,
                        rotatedWidth, rotatedHeight,
                        rotation,
                        scale,
                        translationX, translationY
                )) {
            logger.trace("");
            return;
        }

        // Fields are read when the job runs, not when it is posted, so a queued job draws the
        // latest state.
        final Runnable layoutJob = new Runnable() {
            @Override
            public void run() {
                layoutVideo(
                        viewWidth, viewHeight,
                        videoWidth, videoHeight,
                        rotation
                );
            }
        };

        // On the handler's own thread the layout runs inline; from any other thread it is posted.
        if (handler.getLooper() == Looper.myLooper())
            layoutJob.run();
        else
            handler.post(layoutJob);
    }

    protected final int getTranslationX() {
        return translationX;
    }

    protected final int getTranslationY() {
        return translationY;
    }

    protected final float getScale() {
        return scale;
    }

    /**
     * Call by video renderer clients to set the display area dimension
     *
     * @param viewWidth  The display area width
     * @param viewHeight The display area height
     */
    public final void setViewSize(int viewWidth, int viewHeight) {
        logger.trace("width:{} height:{}", viewWidth, viewHeight);

        // An unchanged size returns early, with no listener call and no layout.
        if (this.viewWidth == viewWidth && this.viewHeight == viewHeight) {
            return;
        }
        final int lastViewWidth = this.viewWidth;
        final int lastViewHeight = this.viewHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        float scale = 1.f;
        int translationX = 0;
        int translationY = 0;

        // The result is read before the new sizes are pushed to zoomControl, so the listener gets
        // the scale and translation from before this change.
        if (zoomControl != null) {
            final Result rs = zoomControl.getResult();
            scale = rs.getScale();
            translationX = rs.getTranslationX();
            translationY = rs.getTranslationY();
            zoomControl.setViewSize(this.viewWidth, this.viewHeight);
            zoomControl.setVideoSize(rotatedWidth, rotatedHeight);

            // trigger listener to apply it
            if (viewStatusListener != null) {
                viewStatusListener.onViewLayoutChanged(
                        lastViewWidth, lastViewHeight, this.viewWidth, this.viewHeight,
                        scale, translationX, translationY,
                        rotatedWidth, rotatedHeight);
            } else {
                logger.warn("OnSessionViewStatusChangeListener null Exception");
            }
        }

        applyLayout();

    }

    /**
     * Call by video renderer clients to set the dimension size of video.
     * <p>
     * If rotation is {90, 270}, the layout swaps the value of the {@code width} and {@code height}.
     *
     * @param width    The video width
     * @param height   The video height
     * @param rotation The rotation of the video
     */
    public void setVideoSize(int width, int height, int rotation) {
        // This compares the raw rotation, so -90 and 270 count as a change even though both swap
        // width and height.
        if (this.videoWidth == width && this.videoHeight == height && this.rotation == rotation) {
            return;
        }

        logger.trace("width:{} height:{} rotation:{}, mZoomControl:{}", width, height, rotation, zoomControl);

        this.videoWidth = width;
        this.videoHeight = height;

        // Stored without normalizing; layoutVideo receives this raw value.
        this.rotation = rotation;

        final int lastRotatedWidth = this.rotatedWidth;
        final int lastRotatedHeight = this.rotatedHeight;

        // Normalize into [0, 360) for the swap test: -90 becomes 270 and 450 becomes 90. Example:
        // 1920x1080 at -90 gives a rotated size of 1080x1920.
        while (rotation < 0) {
            rotation += 360;
        }

        rotation = (rotation % 360);

        if (90 == rotation || 270 == rotation) {
            this.rotatedWidth = height;
            this.rotatedHeight = width;
        } else {
            this.rotatedWidth = width;
            this.rotatedHeight = height;
        }

        if (zoomControl != null) {
            zoomControl.setVideoSize(rotatedWidth, rotatedHeight);

            zoomControl.setViewSize(viewWidth, viewHeight);

            // trigger listener to apply it
            if (viewStatusListener != null) {
                viewStatusListener.onVideoLayoutChanged(
                        lastRotatedWidth, lastRotatedHeight, rotatedWidth, rotatedHeight,
                        viewWidth, viewHeight);
            } else {
                logger.warn("OnSessionViewStatusChangeListener null Exception");
            }
        }

        applyLayout();
    }

    /*
     * Call by renderer used or implemented by extending this class.
     */
    protected final void attachSurface(Surface surface) {
        // Kept so that setSurfaceListener can report it to a listener set later.
        this.surface = surface;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceAttached(surface);
        }
    }

    /*
     * Call by renderer used or implemented by extending this class.
     */
    protected final void detachSurface(Surface surface) {
        // The stored surface is cleared, but the listener still receives the surface being
        // detached.
        this.surface = null;

        if (surfaceListener != null) {
            surfaceListener.onSurfaceDetached(surface);
        }
    }

    /**
     * Call by video renderer clients to set the callback notified when the surface is ready to use.
     * If the surface is ready when this function is called, {@link SurfaceListener#onSurfaceAttached(Surface)}
     * is invoked immediately.
     *
     * @param l The listener to be called back when a surface is ready to render a video.
     */
    public final VideoRenderer setSurfaceListener(SurfaceListener l) {
        this.surfaceListener = l;

        // Replays the current surface so a listener set after the attach still hears of it.
        if (l != null && this.surface != null) {
            l.onSurfaceAttached(this.surface);
        }

        return this;
    }

    /**
     * Set the {@link LayoutFilter} to hint {@link VideoRenderer} to skip applying the layout operation.
     *
     * @param filter The filter to advise
     */
    public final void setLayoutFilter(LayoutFilter filter) {
        this.layoutFilter = filter;
    }

    /**
     * Set the {@link ViewStatusListener} for {@link VideoRenderer} to notify the view change status.
     *
     * @param l A listener
     */
    public void setViewStatusListener(ViewStatusListener l) {
        this.viewStatusListener = l;
    }

    /**
     * Expects a non-null control. Each call registers the observer again, and its updates drive
     * applyLayout.
     */
    public final VideoRenderer setZoomControl(AccountItem zoomControl) {
        this.zoomControl = zoomControl;
        this.zoomControl.registerObserver(observer);
        return this;
    }
}
