/*
 * Routes stylus and mouse input to an InputSink. Stylus touches become StylusEvent samples. Mouse
 * events, and generic motion that MotionEvents.isFingerTouch accepts, become MouseData messages:
 * moves with flag 10, wheel scrolls with flag 9, and button transitions with flags chosen by
 * dispatchButtonChanges. Button state is kept across calls in lastButtonState, so each change is
 * found by comparing an event with the previous one, whichever callback delivered it. Events of
 * any other kind return false and are left to other listeners.
 */
package app.touch;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.MotionEvents;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.session.input.stylus.StylusEvent;
import com.galsario.remote.session.input.stylus.StylusMotionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StylusMouseHandler extends MotionListeners.TouchMotionListener {
    {
        log = LoggerFactory.getLogger("ST-Motion");
    }

    private final Logger log;
    /**
     * Button bitmask from the last event seen by either onTouch or onGenericMotion; it starts at
     * 0, meaning no buttons held.
     */
    private int lastButtonState;
    private final InputSink inputSink;

    public StylusMouseHandler(InputSink inputSink) {
        this.inputSink = inputSink;
    }

    /**
     * Finds which buttons went down and which went up since the last event, using set differences
     * on the bitmasks, and records the new state. It then sends at most one mouse message at the
     * event position. Returns true when a message was sent; the callers here ignore the result.
     */
    private boolean dispatchButtonChanges(MotionEvent motionEvent, boolean dispatched) {
        final int buttons = motionEvent.getButtonState();
        final int pressed = buttons & ~lastButtonState;
        final int released = lastButtonState & ~buttons;
        // The state is stored before mapping, so it is updated even when no mapped button changed
        // and nothing is sent.
        lastButtonState = buttons;
        // map button changes to mouse flags, later checks take precedence
        int mouseAction = 0;
        if ((pressed & MotionEvent.BUTTON_PRIMARY) != 0) {
            mouseAction = 1;
        }
        if ((pressed & MotionEvent.BUTTON_TERTIARY) != 0) {
            mouseAction = 4;
        }
        if ((pressed & MotionEvent.BUTTON_SECONDARY) != 0) {
            mouseAction = 6;
        }
        if ((pressed & MotionEvent.BUTTON_BACK) != 0) {
            mouseAction = 6;
        }
        if ((pressed & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0) {
            mouseAction = 6;
        }
        if ((released & MotionEvent.BUTTON_PRIMARY) != 0) {
            mouseAction = 2;
        }
        if ((released & MotionEvent.BUTTON_TERTIARY) != 0) {
            mouseAction = 5;
        }
        if ((released & MotionEvent.BUTTON_SECONDARY) != 0) {
            mouseAction = 7;
        }
        if ((released & MotionEvent.BUTTON_BACK) != 0) {
            mouseAction = 7;
        }
        if ((released & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0) {
            mouseAction = 7;
        }
        // Zero means no mapped button changed; changes to buttons outside these five produce no
        // message.
        if (mouseAction != 0) {
            inputSink.setMouseListener(new MouseData.MouseDataBuilder()
                    .setFlag(mouseAction)
                    .setX(motionEvent.getX())
                    .setY(motionEvent.getY())
                    .setPointerId(0)
                    .build());
            return true;
        }
        return false;
    }

    @Override
    public final boolean onGenericMotion(View view, MotionEvent event) {
        final MouseData.MouseDataBuilder builder = new MouseData.MouseDataBuilder();
        boolean dispatched = false;
        // The isFingerTouch check comes first, so an event that would also pass isMouseEvent takes
        // this branch.
        if (MotionEvents.isFingerTouch(event)) {
            dispatched = true;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_MOVE: {
                    // Button changes are sent before the move samples of the same event.
                    dispatchButtonChanges(event, false);
                    // Historical samples go out oldest first, then the current position, each as a
                    // flag 10 message with pointer id 0.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        inputSink.setMouseListener(builder
                                .setFlag(10)
                                .setX(event.getHistoricalX(i))
                                .setY(event.getHistoricalY(i))
                                .setPointerId(0)
                                .build());
                    }
                    inputSink.setMouseListener(builder
                            .setFlag(10)
                            .setX(event.getX())
                            .setY(event.getY())
                            .setPointerId(0)
                            .build());
                    break;
                }
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                case MotionEvent.ACTION_HOVER_EXIT: {
                    // ignore for finger touch
                    break;
                }
                // Any other action clears dispatched, so the event is reported unhandled.
                default: {
                    dispatched = false;
                    break;
                }
            }
        } else if (MotionEvents.isMouseEvent(event)) {
            dispatched = true;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_MOVE: {
                    // Button changes are sent even for stylus-flagged sources that then fall out
                    // below as unhandled.
                    dispatchButtonChanges(event, false);
                    // A mouse-classified event whose source also carries the stylus flag sends no
                    // move and returns false, leaving it to the next listener.
                    if (MotionEvents.containsFlags(event.getSource(), InputDevice.SOURCE_STYLUS)) {
                        log.warn("ignore stylus device hover move");
                        dispatched = false;
                    } else {
                        for (int i = 0; i < event.getHistorySize(); i++) {
                            inputSink.setMouseListener(builder
                                    .setFlag(10)
                                    .setX(event.getHistoricalX(i))
                                    .setY(event.getHistoricalY(i))
                                    .setPointerId(0)
                                    .build());
                        }
                        inputSink.setMouseListener(builder
                                .setFlag(10)
                                .setX(event.getX())
                                .setY(event.getY())
                                .setPointerId(0)
                                .build());
                    }
                    break;
                }
                case MotionEvent.ACTION_SCROLL: {
                    // Wheel axes are scaled by -20 and rounded, then sent as relative X and Y
                    // values with flag 9. Example: HSCROLL 0.5 and VSCROLL 1.0 give X -10 and Y
                    // -20.
                    final int hScroll = Math.round(event.getAxisValue(MotionEvent.AXIS_HSCROLL) * -20);
                    final int vScroll = Math.round(event.getAxisValue(MotionEvent.AXIS_VSCROLL) * -20);
                    inputSink.setMouseListener(builder
                            .setFlag(9)
                            .setX(hScroll)
                            .setY(vScroll)
                            .setAbsolute(false)
                            .build());
                    break;
                }
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                case MotionEvent.ACTION_HOVER_EXIT: {
                    // consumed without sending anything
                    break;
                }
                default: {
                    dispatched = false;
                    break;
                }
            }
        }
        return dispatched;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final MouseData.MouseDataBuilder builder = new MouseData.MouseDataBuilder();
        boolean dispatched = false;
        // Stylus touches go to the sink as stylus samples, not mouse messages, and are always
        // consumed; finger touches are left to the next listener.
        if (MotionEvents.hasToolType(event, MotionEvent.TOOL_TYPE_STYLUS)) {
            dispatched = true;

            // Only one batched historical sample is forwarded, the one at index length/2 - 1, and
            // it goes before the current sample. Example: 5 samples give inner 2, so index 1 is
            // sent; a single sample gives inner 0, so none is sent.
            final StylusEvent[] historicalSamples = StylusMotionUtil.getHistoricalSamples(event);
            if (historicalSamples != null) {
                final int inner = historicalSamples.length / 2;
                if (inner > 0) {
                    inputSink.setStylusListener(historicalSamples[inner - 1]);
                    log.trace("insert histories, ignore size:{}", historicalSamples.length - 1);
                }
            }

            final StylusEvent stylusSample = StylusMotionUtil.getCurrentSample(event);
            // A null current sample sends nothing, but the event is still consumed.
            if (stylusSample != null) {
                inputSink.setStylusListener(stylusSample);
            }
        } else if (MotionEvents.isMouseEvent(event)) {
            dispatched = true;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL: {
                    // Mouse down, up, move and cancel all go through button-change detection,
                    // which is how clicks from this stream are sent; only moves add position
                    // samples.
                    dispatchButtonChanges(event, true);
                    if (MotionEvent.ACTION_MOVE == event.getActionMasked()) {
                        for (int i = 0; i < event.getHistorySize(); i++) {
                            inputSink.setMouseListener(builder
                                    .setFlag(10)
                                    .setX(event.getHistoricalX(i))
                                    .setY(event.getHistoricalY(i))
                                    .setPointerId(0)
                                    .build());
                        }
                        inputSink.setMouseListener(builder
                                .setFlag(10)
                                .setX(event.getX())
                                .setY(event.getY())
                                .setPointerId(0)
                                .build());
                    }
                    break;
                }
                // Any other masked action of a mouse event is reported unhandled.
                default: {
                    dispatched = false;
                    break;
                }
            }
        }
        // Events that are neither stylus touch nor mouse return false.
        return dispatched;
    }
}
