/*
 * Turns local pointer input into events for a remote surface. Mouse, multitouch and stylus samples
 * come in through the set...Listener methods. Touch, stylus and absolute mouse positions are
 * mapped by toRemoteCoordinate from local view coordinates to remote ones. The sample then goes to
 * the converter the ConverterProvider picks for its input type, and the result goes to the
 * abstract handleMouse, handleTouch or handleStylus that a subclass implements. The mapping reads
 * two pieces of shared state that must be set beforehand: the PointerCallback from
 * setCoordinateProvider and the ViewInfo stored by sendKey; without them the mapping yields null
 * and the sample is dropped. Moves, touches, taps and key presses skip conversion and go straight
 * to sendWheel with fixed codes.
 */
package com.galsario.remote.session.input;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.ViewInfo;
import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.hotkey.HotkeyManager;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.session.input.mtouch.MtouchSample;
import com.galsario.remote.session.input.stylus.SessionStylusBean;
import com.galsario.remote.session.input.stylus.StylusEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *        Provide basic logic for session receiver
 *        1. Locate {@link InputEvent.InputEventConverter} for each input type
 *        2. handle {@link InputSink.PointerCallback} for coordinate conversion
 *        3. delegate the raw input data to each converter for transformation
 */
public abstract class InputEventHandler implements InputSink
{

    /**
     * Subclasses receive only converter output that is a ControlMessage or SessionStylusBean.
     * Positions in it were already mapped for touch, stylus and absolute mouse input.
     */
    protected abstract void handleTouch(@NonNull ControlMessage message);

    protected abstract void handleStylus(@NonNull SessionStylusBean message);

    protected abstract void handleMouse(@NonNull ControlMessage message);

    private final Logger logger = LoggerFactory.getLogger("ST-InputEvent");

    /**
     * Fixed at construction. When it is null, every listener still maps coordinates but never
     * calls a handle method.
     */
    private final InputEvent.InputEventConverter.ConverterProvider handlerProvider;

    /**
     * Source view geometry written by sendKey. It is null until then, and while it is null every
     * coordinate mapping fails.
     */
    private ViewInfo viewInfo;

    public ViewInfo getViewInfo() {
        return viewInfo;
    }

    /**
     * @param handlerProvider converter provider
     */
    protected InputEventHandler(InputEvent.InputEventConverter.ConverterProvider handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    /**
     * Maps a local point in three steps: shift it from the source window into the active window,
     * clamp it to the active content area, then convert it with the active offsets and zoom ratio.
     * It returns null when either ViewInfo is missing, when toRemote gives null, or when any step
     * throws; callers drop the sample in that case.
     */
    private PointF toRemoteCoordinate(@NonNull PointF local) {
        PointF result = null;
        try {
            // The active view is looked up from the truncated local position, so a point at (12.7,
            // 5.2) is queried as (12, 5).
            ViewInfo active = viewInfoProvider.mapToRemote((int) local.x, (int) local.y);
            ViewInfo src = getViewInfo();
            if (active == null || src == null) {
                logger.error("getRemoteCoordinate failed, due to active or current viewInfo NPE");
                return null;
            }
            /*
             *  convert and clamp to the content, which means keep the pointer on fixed
             *  while circling round the edge of image
             */

            // offset src overlay view to fit in active surface view
            PointF local2Src = CoordinateUtils.offsetPoint(local, src.getWindowRect(), active.getWindowRect());
            // it clamps source
            final Rect localBound = new Rect(
                    active.getOffsetLeft(),
                    active.getOffsetTop(),
                    active.getSurfaceWidth() - active.getOffsetRight(),
                    active.getSurfaceHeight() - active.getOffsetBottom());

             // remote size
            final Rect remoteBound = new Rect(
                    0,
                    0,
                    active.getSurfaceWidth(),
                    active.getSurfaceHeight());

            // localBound is the surface inset by its four offsets, and remoteBound is the whole
            // surface. For a 1920x1080 surface with left and right offsets of 100 and no top or
            // bottom offset, they are (100,0,1820,1080) and (0,0,1920,1080).
            PointF localClamped = CoordinateUtils.clampToRect(local2Src, localBound, remoteBound);

            // calculate for pointer position
            result = CoordinateUtils.toRemote(
                   localClamped,
                   active.getOffsetLeft(),
                   active.getOffsetTop(),
                   active.getZoomRatio());

            // The viewport listener gets the active display id on every mapping that reaches this
            // point, even when result is null.
            if (viewInfoProvider != null) {
                viewInfoProvider.onViewportChanged(active.getDisplayId());
            }

            if (result == null) {
                logger.warn("getRemoteCoordinate pointer NPE");
            }
        } catch (Exception ex) {
            // The exception is logged and result keeps its last value, which is null unless the
            // exception came after toRemote returned.
            logger.error("getRemoteCoordinate exception\n", ex);
        }
        return result;
    }

    //
    // implement pointer coordinate provider/callback
    //
    private PointerCallback viewInfoProvider;
    /**
     * The provider is read on every mapping, so it has to be set before pointer input arrives.
     */
    @Override
    public void setCoordinateProvider(PointerCallback provider) {
        this.viewInfoProvider = provider;
    }

    //
    // implement move and tap
    //
    @Override
    public final void sendPointerMove(int x, int y) {
        // Moves reuse the sendWheel channel with a fixed code, alongside touches and key presses.
        sendWheel(66, x, y);
    }

    @Override
    final public void sendTouch(int action, int x, int y) {
        // Only DOWN and UP map to codes; MOVE, CANCEL and every other action are logged and not
        // sent.
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            sendWheel(1, x, y);
            break;
        case MotionEvent.ACTION_UP:
            sendWheel(2, x, y);
            break;
        default:
            logger.warn("Unsupported action:{}", action);
            break;
        }
    }

    @Override
    public void sendTap(int action, int x) {
        // A tap has no vertical coordinate, so y is -1, and the action passes through the same
        // DOWN/UP filter.
        sendTouch(action, x, -1);
    }

    //
    // implement physical key press
    //
    @Override
    final public void sendKeyPress(int keyCode) {
        // The key code travels in the x slot, with -1 as y.
        sendWheel(64, keyCode, -1);
    }

    //
    // current view info
    //
    @Override
    public void sendKey(ViewInfo viewInfo)
    {
        // The stored ViewInfo becomes the source geometry that toRemoteCoordinate reads.
        this.viewInfo = viewInfo;
    }

    // -----------------------------------

    /**
     * Locates the mouse {@link InputEvent.InputEventConverter} from the
     * provider and delegates the converted event to the mouse handler.
     *
     */
    @Override
    public final void setMouseListener(@Nullable MouseData data) {
        if (data == null) {
            return;
        }
        // only absolute positions need the coordinate transformation
        if (data.isAbsolute) {
            // The sample is changed in place, so the caller's MouseData holds remote coordinates
            // afterward. The hotkey cursor is updated only for absolute input that mapped.
            PointF remote = toRemoteCoordinate(new PointF(data.x, data.y));
            if (remote != null) {
                data.x = remote.x;
                data.y = remote.y;
                HotkeyManager.getInstance().setCursorPosition(remote.x, remote.y);
            } else {
                logger.debug("Coordinate transform failed, then drop it");
                return;
            }
        }

        // The converter is fetched for each event, so a mode change in the provider applies to the
        // very next sample.
        if (handlerProvider != null) {
            InputEvent.InputEventConverter converter;
            converter = handlerProvider.get(InputEvent.TYPE_MOUSE);
            if (converter != null) {
                InputEvent event = converter.convert(data);
                // instanceof also rejects a null result, so a converter can return null to drop an
                // event.
                if (event instanceof ControlMessage) {
                    handleMouse((ControlMessage) event);
                }
            }
        }
    }

    @Override
    public final void setMultiTouchListener(@Nullable MtouchSample data) {
        if (data == null) {
            return;
        }
        // Touch samples are always mapped, and a failed mapping drops the sample without logging
        // anything here.
        PointF remote = toRemoteCoordinate(new PointF(data.x, data.y));
        if (remote != null) {
            data.x = remote.x;
            data.y = remote.y;

            if (handlerProvider != null) {
                InputEvent.InputEventConverter converter;
                converter = handlerProvider.get(InputEvent.TYPE_TOUCH);
                if (converter != null) {
                    InputEvent event = converter.convert(data);
                    if (event instanceof ControlMessage) {
                        handleTouch((ControlMessage) event);
                    }
                }
            }
        }
    }

    @Override
    public final void setStylusListener(StylusEvent data) {
        if (data == null) {
            return;
        }

        PointF remote = toRemoteCoordinate(new PointF(data.x, data.y));
        if (remote != null) {
            data.x = remote.x;
            data.y = remote.y;

            if (handlerProvider != null) {
                InputEvent.InputEventConverter converter;
                converter = handlerProvider.get(InputEvent.TYPE_STYLUS);
                if (converter != null) {
                    InputEvent event = converter.convert(data);
                    // A stylus converter may return a stylus bean or a ControlMessage. A
                    // ControlMessage is sent on as mouse input, and any other result is ignored.
                    if (event instanceof SessionStylusBean) {
                        handleStylus((SessionStylusBean) event);
                    } else if (event instanceof ControlMessage) {
                        handleMouse((ControlMessage) event);
                    }
                }
            }
        }
    }

}
