/*
 * Collects session flags through chained setters; create then picks one touch-handling setup and
 * its type code. The branches are tried in a fixed priority (AR, annotation, mouse mode,
 * multi-touch without one-finger pan, then a gesture-detector fallback), so an earlier flag hides
 * every later one. The detector branches attach a gesture listener that talks to the InputSink and
 * gesture source, while mouse mode returns no touch listener at all. Equality and hashing cover
 * every setting, including the sink, callback and gesture source.
 */
package app.touch;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galsario.gesture.GestureDetector2;
import com.galsario.remote.session.gesture.AnnotationGestureListener;
import com.galsario.remote.session.gesture.MetroOnGestureListener;
import com.galsario.remote.session.gesture.TouchModeGestureListener;
import com.galsario.remote.session.gesture.TouchModeGestureListener2;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.utils.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gesture.GestureCallback;

public class TouchListenerBuilder implements TouchListenerFactory {
    {
        log = LoggerFactory.getLogger("ST-Touch");
    }

    /**
     * multiTouch starts false and noControl starts true, so a builder left at its defaults takes
     * the fallback branch and reports TYPE_GESTURE.
     */
    private boolean multiTouch = false;
    private boolean noControl = true;
    private boolean oneFingerPan;
    private InputSink inputSink;
    private boolean mouseMode;
    private boolean viewOnly;
    private boolean annotation;
    private boolean arEnabled;
    /**
     * Only the AR branch uses callback; serverType feeds only the fallback, and remotePinch only
     * the multi-touch branch.
     */
    private StateCallback callback;
    private GestureCallback gestureSource;
    private int serverType;
    private boolean remotePinch;
    private final Logger log;

    @Override
    public @NonNull
    ListenerConfig create(Context context) {
        log.trace("config:{}", this);

        // The three detector branches differ in their listener and in long press, which only the
        // fallback turns on; each of them turns edge touch off and fling on.
        if (arEnabled) {
            final GestureDetector2 detector2 = new GestureDetector2(context);
            detector2.setLongPressEnabled(false);
            detector2.setEdgeTouchEnabled(false);
            detector2.setFlingEnabled(true);
            final TouchModeGestureListener modeGestureListener = new TouchModeGestureListener(context, gestureSource, inputSink, callback);
            modeGestureListener.attach(detector2);
            // AR reports TYPE_STYLUS, and annotation reports TYPE_VIEW_ONLY, whatever viewOnly and
            // noControl are set to.
            return new ListenerConfig(TYPE_STYLUS, detector2);
        } else if (annotation) {
            final GestureDetector2 detector2 = new GestureDetector2(context);
            detector2.setLongPressEnabled(false);
            detector2.setEdgeTouchEnabled(false);
            detector2.setFlingEnabled(true);
            final AnnotationGestureListener annotationGestureListener = new AnnotationGestureListener(gestureSource, inputSink);
            annotationGestureListener.attach(detector2);
            return new ListenerConfig(TYPE_VIEW_ONLY, detector2);
        } else if (mouseMode) {
            // mouse mode, no touch listener
            if (viewOnly || noControl) {
                // The listener is null here, so the type is the only output: TYPE_GESTURE when
                // view-only or without control, otherwise TYPE_MOUSE.
                return new ListenerConfig(TYPE_GESTURE, null);
            } else {
                return new ListenerConfig(TYPE_MOUSE, null);
            }
        } else if (multiTouch && !oneFingerPan) {
            // support multi touch
            return new ListenerConfig(
                    (viewOnly || noControl) ? TYPE_GESTURE : TYPE_TOUCH,
                    new HotkeyTouchListener(
                            new MetroOnGestureListener(context, gestureSource, remotePinch, inputSink),
                            gestureSource));
        } else {
            // fall back to the touch mode gesture detector
            final GestureDetector2 detector2 = new GestureDetector2(context);
            detector2.setLongPressEnabled(true);
            detector2.setEdgeTouchEnabled(false);
            detector2.setFlingEnabled(true);
            final TouchModeGestureListener2 modeGestureListener2 = new TouchModeGestureListener2(context, serverType, oneFingerPan, gestureSource, inputSink);
            modeGestureListener2.attach(detector2);
            // View-only or no-control sessions report TYPE_GESTURE and others TYPE_DEFAULT, with
            // the same detector either way.
            return new ListenerConfig((viewOnly || noControl) ? TYPE_GESTURE : TYPE_DEFAULT, detector2);
        }
    }

    /**
     * Each setter returns this for chaining and takes effect only on the next create call.
     */
    public TouchListenerBuilder setAnnotation(boolean annotation) {
        this.annotation = annotation;
        return this;
    }

    public TouchListenerBuilder setArEnabled(boolean arEnabled) {
        this.arEnabled = arEnabled;
        return this;
    }

    public TouchListenerBuilder setInputSink(InputSink inputSink) {
        this.inputSink = inputSink;
        return this;
    }

    public TouchListenerBuilder setMouseMode(boolean mouseMode) {
        this.mouseMode = mouseMode;
        return this;
    }

    public TouchListenerBuilder setMultiTouch(boolean multiTouch) {
        this.multiTouch = multiTouch;
        return this;
    }

    public TouchListenerBuilder setNoControl(boolean noControl) {
        this.noControl = noControl;
        return this;
    }

    public TouchListenerBuilder setOneFingerPan(boolean oneFingerPan) {
        this.oneFingerPan = oneFingerPan;
        return this;
    }

    public TouchListenerBuilder setRemotePinch(boolean remotePinch) {
        this.remotePinch = remotePinch;
        return this;
    }

    public TouchListenerBuilder setServerType(int serverType) {
        this.serverType = serverType;
        return this;
    }

    public TouchListenerBuilder setCallback(StateCallback callback) {
        this.callback = callback;
        return this;
    }

    public TouchListenerBuilder setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
        return this;
    }

    public TouchListenerBuilder setGestureSource(GestureCallback gestureSource) {
        this.gestureSource = gestureSource;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TouchListenerBuilder that = (TouchListenerBuilder) o;
        return serverType == that.serverType &&
                multiTouch == that.multiTouch &&
                noControl == that.noControl &&
                oneFingerPan == that.oneFingerPan &&
                remotePinch == that.remotePinch &&
                mouseMode == that.mouseMode &&
                viewOnly == that.viewOnly &&
                annotation == that.annotation &&
                arEnabled == that.arEnabled &&
                ObjectUtils.equals(inputSink, that.inputSink) &&
                ObjectUtils.equals(callback, that.callback) &&
                ObjectUtils.equals(gestureSource, that.gestureSource);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal builders hash alike.
        // Because the setters change these fields, a builder changed after being stored in a
        // hash-based collection is no longer found under its old hash.
        return ObjectUtils.hash(serverType, multiTouch, noControl, oneFingerPan, remotePinch, gestureSource, mouseMode, inputSink, viewOnly, annotation, arEnabled, callback);
    }

    @Override
    public String toString() {
        // Lists the flags and server type but not the sink, callback or gesture source; create
        // writes this text at trace level.
        return "TouchListenerBuilderImpl{" +
                ", serverType=" + serverType +
                ", multiTouch=" + multiTouch +
                ", noControl=" + noControl +
                ", oneFingerPan=" + oneFingerPan +
                ", remotePinch=" + remotePinch +
                ", mouseMode=" + mouseMode +
                ", viewonly=" + viewOnly +
                ", annotation=" + annotation +
                ", ar=" + arEnabled +
                '}';
    }
}
