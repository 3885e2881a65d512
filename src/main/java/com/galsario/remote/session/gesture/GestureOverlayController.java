/*
 * Owns an empty full-size View inside a RelativeLayout and decides which touch listener handles
 * touches on it. The chainable setters only record a setting; nothing changes until applySettings,
 * which updates the enabled state, builds a TouchListenerBuilder from all settings and installs a
 * new listener only when that builder differs from the last one applied. The installed listener
 * chains the factory-made listener with a StylusMouseHandler that feeds the same InputSink.
 * Touches from other views can be routed in through getTouchListener, and zoom locking swaps the
 * gesture target for a wrapper that drops zoom requests.
 */
package com.galsario.remote.session.gesture;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.touch.ChainedTouchListener;
import app.touch.MotionListeners;
import app.touch.StylusMouseHandler;
import app.touch.TouchListenerBuilder;
import app.touch.TouchListenerFactory;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.utils.ObjectUtils;

import gesture.GestureCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GestureOverlayController {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");

    private final View overlayView;
    private final Context context;
    private final InputSink inputHandler;
    private final GestureCallback gestureTarget;
    /**
     * Shared by every listener chain applySettings installs.
     */
    private final MotionListeners.TouchMotionListener touchHandler;

    private OverlayCallback overlayCallback;
    /**
     * Last applied builder, null until the first applySettings; used to skip rebuilding when
     * nothing changed.
     */
    private TouchListenerBuilder settings;

    //settings
    private int serverType;
    private boolean oneFingerPan;
    private boolean mouseMode;
    /**
     * Passed to the builder as setMultiTouch.
     */
    private boolean touchPassThrough = false;
    private boolean annotation;
    private boolean noControl = false;
    private boolean remotePinch = false;
    private boolean viewOnly;
    private boolean aspectRatio;
    private TouchListenerFactory.StateCallback callback;

    public GestureOverlayController(RelativeLayout container,
                                    final int serverType,
                                    @NonNull GestureCallback target,
                                    InputSink inputHandler) {
        this.gestureTarget = target;
        context = container.getContext();
        overlayView = new View(context);
        this.inputHandler = inputHandler;
        this.touchHandler = new StylusMouseHandler(inputHandler);
        // Index 0 puts the overlay behind the container's other children, and MATCH_PARENT on both
        // axes makes it cover the container.
        container.addView(overlayView, 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Applies the initial settings at once, so the overlay has a listener as soon as the
        // constructor returns; when serverType is 0 the setter changes nothing because the field
        // already holds 0.
        setServerType(serverType).applySettings();
    }

    public GestureOverlayController setAnnotation(boolean enable) {

        if (this.annotation != enable) {
            LOG.trace("annotation:{}", enable);
            this.annotation = enable;
        }
        return this;
    }

    /**
     * Must be called after the setters for their values to take effect.
     */
    public void applySettings() {
        // A disabled overlay hands no touch to its listener.
        if (overlayView.isEnabled() != enabled) {
            // Reached only when the view's enabled state actually flips, so repeated calls with
            // the same value do not notify the listener.
            overlayView.setEnabled(enabled);
            if (enabledListener != null) {
                enabledListener.onEnabledChanged(enabled);
            }
        }

        // When zoom is locked the zoomLockedTarget wrapper replaces the real target, so toggling
        // zoomLocked also shows up as a change at the comparison below.
        TouchListenerBuilder newSettings = new TouchListenerBuilder()
                .setMultiTouch(touchPassThrough)
                .setNoControl(noControl)
                .setOneFingerPan(oneFingerPan)
                .setRemotePinch(remotePinch)
                .setServerType(serverType)
                .setMouseMode(mouseMode)
                .setGestureSource(zoomLocked ? zoomLockedTarget : gestureTarget)
                .setInputSink(inputHandler)
                .setArEnabled(aspectRatio)
                .setCallback(callback)
                .setViewOnly(viewOnly)
                .setAnnotation(annotation);

        // Skips creating a new listener and calling onConfigApplied when the settings match the
        // last applied ones.
        if (!ObjectUtils.isEqual(newSettings, settings)) {
            settings = newSettings;
            TouchListenerFactory.ListenerConfig config = newSettings.create(context);
            // The factory listener and the stylus handler are combined into one listener on the
            // overlay.
            overlayView.setOnTouchListener(new ChainedTouchListener(config.listener, touchHandler));

            if (overlayCallback != null) {
                // Reports the type of the listener that was just created.
                overlayCallback.onConfigApplied(config.type);
            }
        }
    }

    public GestureOverlayController setAspectRatio(boolean isAr) {
        if (this.aspectRatio != isAr) {
            LOG.trace("isAr:{}", isAr);
            this.aspectRatio = isAr;
        }
        return this;
    }

    /**
     * Lets another view hand its touches to the overlay.
     */
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // forward to the overlay view, which carries the active touch listener
            overlayView.dispatchTouchEvent(event);
            // Returns true for every event, so the view using this listener consumes all touches
            // whether or not the overlay handled them.
            return true;
        }
    };

    public GestureOverlayController setMouseMode(boolean mouseMode) {
        if (this.mouseMode != mouseMode) {
            LOG.trace("mouseMode:{}", mouseMode);
            this.mouseMode = mouseMode;
        }
        return this;
    }

    public GestureOverlayController setTouchPassThrough(boolean touchPassThrough) {
        if (this.touchPassThrough != touchPassThrough) {
            // Unlike the other setters, this one writes no trace log.
            this.touchPassThrough = touchPassThrough;
        }
        return this;
    }

    public GestureOverlayController setNoControl(boolean noControl) {
        if (this.noControl != noControl) {
            LOG.trace("noControl:{}", noControl);
            this.noControl = noControl;
        }
        return this;
    }

    public GestureOverlayController setOneFingerPan(boolean oneFingerPan) {
        if (this.oneFingerPan != oneFingerPan) {
            LOG.trace("oneFingerPan:{}", oneFingerPan);
            this.oneFingerPan = oneFingerPan;
        }
        return this;
    }

    public GestureOverlayController setRemotePinch(boolean remotePinch) {
        if (this.remotePinch != remotePinch) {
            LOG.trace("remotePinch:{}", remotePinch);
            this.remotePinch = remotePinch;
        }
        return this;
    }

    public GestureOverlayController setServerType(int serverType) {
        if (this.serverType != serverType) {
            LOG.trace("serverType:{}", serverType);
            this.serverType = serverType;
        }
        return this;
    }

    public void setOverlayCallback(OverlayCallback callback) {
        this.overlayCallback = callback;
    }

    public interface OverlayCallback {
        void onConfigApplied(int type);
    }

    public void applyLayoutMargins(final int gravity, final int margin) {

        // Fresh MATCH_PARENT params replace the old ones, so a margin from a previous call is
        // cleared.
        final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Gravity is compared exactly: only Gravity.TOP or Gravity.BOTTOM sets a margin, and a
        // combined value such as TOP | CENTER_HORIZONTAL, or any other gravity, leaves both
        // margins at 0.
        switch (gravity) {
            case Gravity.TOP:
                layout.topMargin = margin;
                break;

            case Gravity.BOTTOM:
                layout.bottomMargin = margin;
                break;
        }
        overlayView.setLayoutParams(layout);
    }

    public GestureOverlayController setCallback(TouchListenerFactory.StateCallback callback) {
        // Compared by reference, so a different instance counts as a change even if it behaves the
        // same.
        if (this.callback != callback) {
            this.callback = callback;
        }
        return this;
    }

    public GestureOverlayController setViewOnly(boolean viewOnly) {
        if (this.viewOnly != viewOnly) {
            LOG.trace("viewonly:{}", viewOnly);
            this.viewOnly = viewOnly;
        }
        return this;
    }

    private boolean zoomLocked;
    /**
     * Starts true, matching a new View's enabled state, so the first applySettings neither changes
     * the view nor notifies the listener.
     */
    private boolean enabled = true;
    private OnEnabledListener enabledListener;

    /**
     * While locked, pinches no longer zoom the view; scrolling still moves it.
     */
    public GestureOverlayController setZoomLocked(boolean zoomLocked) {
        // Takes effect at the next applySettings, which swaps the gesture source.
        if (this.zoomLocked != zoomLocked) {
            LOG.trace("zoomLocked:{}", zoomLocked);
            this.zoomLocked = zoomLocked;
        }
        return this;
    }

    /**
     * Only recorded here; applySettings applies it to the view and notifies the enabled listener.
     */
    public GestureOverlayController setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            LOG.trace("enabled:{}", enabled);
            this.enabled = enabled;
        }
        return this;
    }

    /**
     * Told each time applySettings() turns the overlay on or off.
     */
    public GestureOverlayController setOnEnabledListener(OnEnabledListener listener) {
        this.enabledListener = listener;
        return this;
    }

    public interface OnEnabledListener {
        void onEnabledChanged(boolean enabled);
    }

    /**
     * The view as the touch listeners see it while zoom is locked: all but zooming reaches the
     * target.
     */
    private final GestureCallback zoomLockedTarget = new GestureCallback() {
        // Every method except setZoom delegates to the real target unchanged.
        @Override
        public gesture.HotkeyMap getHotkeyMap() {
            return gestureTarget.getHotkeyMap();
        }

        @Override
        public void addObserver(java.util.Observer observer) {
            gestureTarget.addObserver(observer);
        }

        @Override
        public void setViewSize(int width, int height) {
            gestureTarget.setViewSize(width, height);
        }

        @Override
        public void setDisplaySize(int width, int height) {
            gestureTarget.setDisplaySize(width, height);
        }

        @Override
        public void setZoom(float level, float focusX, float focusY) {
            // The requested level is only logged, so pinches leave the zoom as it was.
            LOG.trace("zoom locked, level:{} kept", level);
        }

        @Override
        public void scrollBy(float dx, float dy) {
            gestureTarget.scrollBy(dx, dy);
        }

        @Override
        public void removeObserver(java.util.Observer observer) {
            gestureTarget.removeObserver(observer);
        }

        @Override
        public void refresh() {
            gestureTarget.refresh();
        }

        @Override
        public int getLeftInset() {
            return gestureTarget.getLeftInset();
        }

        @Override
        public int getRightInset() {
            return gestureTarget.getRightInset();
        }

        @Override
        public int getTopInset() {
            return gestureTarget.getTopInset();
        }

        @Override
        public int getBottomInset() {
            return gestureTarget.getBottomInset();
        }

        @Override
        public void setBottomInset(int inset) {
            gestureTarget.setBottomInset(inset);
        }
    };
}
