/*
 * Keeps the video size, rotation, view size and gesture zoom and pan state. Whenever one of them
 * changes, it runs a layout pass through dispatchLayout. Unless a LayoutFilter intercepts it, that
 * pass reaches the subclass applyLayout on the thread of the Handler created in the constructor.
 * Changes to the video and view sizes are pushed into the zoom controller and reported to the
 * ViewStatusListener. The zoom controller's observer feeds scale and translation back in. Surface
 * availability is relayed to a SurfaceListener, and a listener set late gets the current surface
 * at once.
 */
package com.galsario.video;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.UiThread;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gesture.GestureCallback;
import gesture.HotkeyMap;

public abstract class VideoRenderer {
    private final Logger log = LoggerFactory.getLogger("ST-Video");

    private int rotation;
    private int videoWidth;
    private int videoHeight;
    private int displayWidth;
    @SuppressWarnings({"unused"})
    private int displayHeight;
    private int viewWidth;
    private int viewHeight;
    private int translateX;
    private int translateY;
    private float scale;
    private final Handler handler;

    private GestureCallback zoomController;
    private LayoutFilter layoutFilter;
    /**
     * Casts the Observable to HotkeyMap, so an observable of any other type throws
     * ClassCastException. It copies the gesture state and then triggers a layout pass.
     */
    private final Observer zoomObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            final HotkeyMap newMap;
            newMap = (HotkeyMap) o;
            translateX = newMap.getTranslateX();
            translateY = newMap.getTranslateY();
            scale = newMap.getScale();
            dispatchLayout();
        }
    };

    @UiThread
    protected abstract void applyLayout(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int rotation);

    public interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceDestroyed(Surface surface);
    }

    private SurfaceListener surfaceListener;
    private Surface surface;

    private ViewStatusListener viewStatusListener;

    protected final int getTranslateX() {
        return translateX;
    }

    protected final int getTranslateY() {
        return translateY;
    }

    protected final float getScale() {
        return scale;
    }

    private void dispatchLayout() {
        // applyLayout
        if (layoutFilter != null && layoutFilter.interceptLayout(viewWidth, viewHeight, displayWidth, displayHeight, rotation, getScale(), getTranslateX(), getTranslateY())) {
            log.trace("");
        } else {
            // The runnable reads the fields when it runs, so a posted layout uses the values
            // current at that moment, not those at posting time.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    applyLayout(viewWidth, viewHeight, videoWidth, videoHeight, rotation);
                }
            };
            // Runs inline when already on the handler's thread, and is posted otherwise, so
            // applyLayout always runs on that thread.
            if (handler.getLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    public interface LayoutFilter {
        boolean interceptLayout(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int rotation, float gesScale, float gesTranslateX, float gesTranslateY);
    }

    public interface ViewStatusListener {
        void onDisplaySizeChanged(int oldDisplayWidth, int oldDisplayHeight, int displayWidth, int displayHeight, int viewWidth, int viewHeight);

        void onViewSizeChanged(int oldViewWidth, int oldViewHeight, int viewWidth, int viewHeight, float scale, int offsetX, int offsetY, int displayWidth, int displayHeight);
    }

    protected VideoRenderer() {
        log.trace("");

        // The no-argument Handler binds to the Looper of the constructing thread and throws if
        // that thread has none. This fixes the thread on which applyLayout runs.
        handler = new Handler();
    }

    /**
     * Set video size
     *
     * @param videoWidth       video width
     * @param videoHeight      video height
     * @param videoRotateAngle video rotation
     */
    public void setVideoSize(final int videoWidth, final int videoHeight, final int videoRotateAngle) {
        if (this.videoWidth == videoWidth && this.videoHeight == videoHeight
                && rotation == videoRotateAngle) {
            // No change in arguments
            return;
        }
        log.trace("width:{} height:{} rotation:{}, mZoomControl:{}", videoWidth, videoHeight, videoRotateAngle, zoomController);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        rotation = videoRotateAngle;
        final int oldDisplayWidth = displayWidth;
        final int oldDisplayHeight = displayHeight;
        int angle = videoRotateAngle;
        // Brings negative angles into range, so that -90 becomes 270 and is treated as a quarter
        // turn.
        while (angle < 0) {
            angle += 360;
        }
        // Only exact quarter turns swap the axes. For example, 1920x1080 at 90 degrees gives a
        // display size of 1080x1920, while an angle such as 45 keeps the sizes unswapped.
        switch (angle % 360) {
            case 90:
            case 270:
                displayWidth = videoHeight;
                displayHeight = videoWidth;
                break;
            default:
                displayWidth = videoWidth;
                displayHeight = videoHeight;
                break;
        }

        // Update the zoom controller
        if (null != zoomController) {
            zoomController.setDisplaySize(this.displayWidth, displayHeight);
            zoomController.setViewSize(viewWidth, viewHeight);

            // callback for display size changed
            if (viewStatusListener != null) {
                viewStatusListener.onDisplaySizeChanged(oldDisplayWidth, oldDisplayHeight, displayWidth, displayHeight, viewWidth, viewHeight);
            } else {
                log.warn("OnSessionViewStatusChangeListener null Exception");
            }
        }

        dispatchLayout();
    }

    public final void setViewSize(final int viewWidth, final int viewHeight) {
        log.trace("width:{} height:{}", viewWidth, viewHeight);
        if (this.viewWidth == viewWidth && this.viewHeight == viewHeight) {
            return;
        }

        final int oldViewWidth = this.viewWidth;
        final int oldViewHeight = this.viewHeight;

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        if (null != zoomController) {
            // Update the zoom controller
            HotkeyMap map = zoomController.getHotkeyMap();
            float scale = map.getScale();
            int translateX = map.getTranslateX();
            int translateY = map.getTranslateY();

            zoomController.setViewSize(this.viewWidth, this.viewHeight);
            zoomController.setDisplaySize(displayWidth, displayHeight);

            if (viewStatusListener != null) {
                // callback for view size changed
                viewStatusListener.onViewSizeChanged(oldViewWidth, oldViewHeight, viewWidth, viewHeight, scale, translateX, translateY, displayWidth, displayHeight);
            } else {
                log.warn("OnSessionViewStatusChangeListener null Exception");
            }
        }

        // DispatchLayout
        dispatchLayout();
    }

    protected final void attachSurface(Surface surface) {
        this.surface = surface;
        if (null != surfaceListener) {
            surfaceListener.onSurfaceAvailable(surface);
        }
    }

    protected final void detachSurface(Surface surface) {
        // The stored surface is cleared, but the listener receives the surface passed in by the
        // caller.
        this.surface = null;
        if (null != surfaceListener) {
            surfaceListener.onSurfaceDestroyed(surface);
        }
    }

    public final VideoRenderer setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
        // Replays a surface that was already available, so a listener set after surface creation
        // still learns of it.
        if (null != surfaceListener && null != surface) {
            surfaceListener.onSurfaceAvailable(surface);
        }
        return this;
    }

    public final void setLayoutFilter(LayoutFilter layoutFilter) {
        this.layoutFilter = layoutFilter;
    }

    public void setViewStatusListener(ViewStatusListener viewStatusListener) {
        this.viewStatusListener = viewStatusListener;
    }

    public final VideoRenderer setZoomController(GestureCallback zoomController) {
        this.zoomController = zoomController;
        // The argument must not be null. The observer is attached to the new controller, and its
        // updates drive dispatchLayout.
        zoomController.addObserver(zoomObserver);
        return this;
    }
}
