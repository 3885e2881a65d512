/*
 * Converts mouse-sourced motion into MouseData messages for the InputSink. In generic motion,
 * button press and release become flags 1 and 2 at the pointer position; in the touch stream,
 * moves become flag 10 samples. Hover and scroll events, and touch down, up and cancel, are
 * consumed without sending anything. Events that MotionEvents.isMouseEvent rejects, and actions
 * not listed, return false so other listeners can take them.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.MotionEvents;
import com.galsario.remote.session.input.mouse.MouseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Touch motion event handler for conventional mouse event
 */
@Deprecated
public class LegacyMouseHandler extends MotionListeners.TouchMotionListener {
    {
        log = LoggerFactory.getLogger("ST-Motion");
    }

    private final Logger log;
    private final InputSink inputSink;

    public LegacyMouseHandler(InputSink inputSink) {
        this.inputSink = inputSink;
    }

    @Override
    public final boolean onGenericMotion(View view, MotionEvent event) {
        // One builder serves the whole call, and every message in this method sets flag, X, Y and
        // pointer id before build.
        final MouseData.MouseDataBuilder builder = new MouseData.MouseDataBuilder();
        boolean dispatched = false;
        if (MotionEvents.isMouseEvent(event)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_EXIT:
                case MotionEvent.ACTION_SCROLL: {
                    // ignore for mouse event
                    dispatched = true;
                    break;
                }
                case MotionEvent.ACTION_BUTTON_PRESS: {
                    // Pointer id is fixed at 0 for every mouse message.
                    inputSink.setMouseListener(builder
                            .setFlag(1)
                            .setX(event.getX())
                            .setY(event.getY())
                            .setPointerId(0)
                            .build());
                    dispatched = true;
                    break;
                }
                case MotionEvent.ACTION_BUTTON_RELEASE: {
                    inputSink.setMouseListener(builder
                            .setFlag(2)
                            .setX(event.getX())
                            .setY(event.getY())
                            .setPointerId(0)
                            .build());
                    dispatched = true;
                    break;
                }
                default: {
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
        if (MotionEvents.isMouseEvent(event)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL: {
                    if (MotionEvent.ACTION_MOVE == event.getActionMasked()) {
                        // Batched historical positions are sent oldest first, then the current
                        // one. A move with a history size of 3 therefore produces 4 flag-10
                        // messages in order.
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
                    // Down, up and cancel also land here and are consumed, but only moves produce
                    // output.
                    dispatched = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return dispatched;
    }
}
