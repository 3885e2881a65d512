/*
 * Turns gamepad and joystick input into values for an InputSink by wrapping a view's
 * generic-motion and key listeners. Axis readers registered with addAxisReader scale stick values
 * to signed 16-bit numbers, and the motion wrapper sends a reader's value only when it differs
 * from the last one sent, replaying historical samples before the current one. The key wrapper
 * keeps a bitmask of held buttons at the bit positions registered with mapKeyToBit and sends the
 * whole mask on each mapped button event. Both wrappers are inner classes sharing the outer maps,
 * so a device gets the same index on both paths, and events they don't consume pass to the wrapped
 * listener.
 */
package com.galsario.remote.session.input.joystick;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.touch.KeyListenerDelegate;
import app.touch.MotionListeners;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.MotionEvents;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoystickInput {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");

    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonFlag {
    }


    /**
     * Maps a gamepad key code to its bit position in the pressed mask, filled by mapKeyToBit; a
     * key code absent here is still consumed but sends nothing.
     */
    private final Map<Integer, Integer> keyToBit = new HashMap<>();

    /**
     * Bit positions for mapKeyToBit; the highest, 16, still fits the int mask as 1 << 16.
     */
    public static final int BIT_0 = 0;
    public static final int BIT_1 = 1;
    public static final int BIT_2 = 2;
    public static final int BIT_3 = 3;
    public static final int BIT_4 = 4;
    public static final int BIT_5 = 5;
    public static final int BIT_6 = 6;
    public static final int BIT_7 = 7;
    public static final int BIT_8 = 8;
    public static final int BIT_9 = 9;
    public static final int BIT_10 = 10;
    public static final int BIT_11 = 11;
    public static final int BIT_12 = 12;
    public static final int BIT_13 = 13;
    public static final int BIT_14 = 14;
    public static final int BIT_15 = 15;
    public static final int BIT_16 = 16;

    /**
     * Maps a device id to a tagged index; SparseIntArray.get returns 0 for an unknown id, which is
     * why stored entries carry a nonzero high byte.
     */
    private final SparseIntArray deviceIndexes = new SparseIntArray();

    /**
     * Assigns indexes in order of first sight: the first device stores 0xff00 and gets 0, the next
     * stores 0xff01 and gets 1, and later calls for the same id return the stored low byte.
     */
    private int getDeviceIndex(int deviceId) {
        int index = deviceIndexes.get(deviceId);
        if (index == 0) {
            // high byte marks the entry as assigned, low byte holds the index
            index = 0xff00 | deviceIndexes.size();
            deviceIndexes.append(deviceId, index);
        }
        return index & 0xff;
    }

    /**
     * True when the source carries all joystick bits or all gamepad bits.
     */
    private static boolean isGamepadSource(int source) {
        return MotionEvents.containsFlags(source, InputDevice.SOURCE_JOYSTICK) || MotionEvents.containsFlags(source, InputDevice.SOURCE_GAMEPAD);
    }


    /**
     * Reads one logical axis, sent to the sink under axisId, from a MotionEvent; subclasses decide
     * which device axes feed it and how they are packed.
     */
    public static abstract class AxisReader {
        private final int axisId;

        public AxisReader(int axisId) {
            this.axisId = axisId;
        }

        protected final int getAxisId() {
            return axisId;
        }

        /**
         * return value:  x:0~15, y:16~31
         */
        public abstract int computeValue(MotionEvent event, int historyPos) throws IllegalArgumentException;

        /**
         * Returns the value of the requested axis scaled to -32767~32767, or 0 if it is in the deadzone.
         *
         * @param axis       the axis value to get
         * @param historyPos when < 0 return current otherwise return historical value
         */
        protected int computeAxisValue(MotionEvent event, InputDevice device, int axis, int historyPos) throws IllegalArgumentException {
            // Any failure, including a missing motion range for the event's source or a null
            // device, is rethrown as IllegalArgumentException, which dispatchAxes treats as "skip
            // this reader for this sample".
            try {
                InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
                if (range == null)
                    throw new IllegalArgumentException("Illegal axis:" + axis + " argument for get device's MotionRange");

                // flat is the device-reported dead band around center; readings within it return
                // 0.
                float flat = range.getFlat();

                float value;

                if (historyPos < 0) {
                    // get the value at the last sample time
                    value = event.getAxisValue(axis);
                } else {
                    // get the historical sample at historyPos
                    value = event.getHistoricalAxisValue(axis, historyPos);
                }

                // values inside the flat range count as centered
                if (Math.abs(value) > flat) {
                    // Outside the dead band the remaining span is stretched to the full range:
                    // with min -1, max 1 and flat 0.1, a reading of 0.55 gives (0.45 / 0.9) *
                    // 32767 = 16383 after truncation, and -0.55 gives -16383 from the negative
                    // branch, so the band's edge maps to 0 and the range ends to ±32767.
                    if (value >= flat) {
                        return (int) (((value - flat) / (range.getMax() - flat)) * 32767.0F);
                    } else {
                        return (int) (((-flat - value) / (-flat - range.getMin())) * -32767.0F);
                    }
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("getCenteredAxis exception:", e);
            }
            return 0;
        }
    }

    /**
     * Sends one device axis as a 16-bit two's complement value in the low half of the int.
     */
    public static class SingleAxis extends AxisReader {
        private final int axis;

        public SingleAxis(int axisId, int axis) {
            super(axisId);
            this.axis = axis;
        }

        @Override
        public int computeValue(MotionEvent event, int historyPos) throws IllegalArgumentException {
            InputDevice device = event.getDevice();
            final int rawValue = computeAxisValue(event, device, axis, historyPos);
            // Masking keeps the low 16 bits, so -16383 becomes 0xC001 and 16383 stays 0x3FFF; the
            // high half is always zero.
            return 0x0000ffff & rawValue;
        }
    }

    /**
     * Packs two device axes into one int so both travel in a single sink call.
     */
    public static class CombinedAxis extends AxisReader {
        private final int firstAxis;
        private final int secondAxis;

        public CombinedAxis(int axisId, int firstAxis, int secondAxis) {
            super(axisId);
            this.firstAxis = firstAxis;
            this.secondAxis = secondAxis;
        }

        @Override
        public int computeValue(MotionEvent event, int historyPos) throws IllegalArgumentException {
            InputDevice device = event.getDevice();
            // firstAxis in the low 16 bits, secondAxis in the high 16 bits
            final int value1 = 0x0000ffff & computeAxisValue(event, device, firstAxis, historyPos);
            // Shifting and then masking puts the second value in bits 16 to 31; with firstAxis at
            // 16383 and secondAxis at -1 the result is 0xFFFF3FFF.
            final int value2 = 0xffff0000 & (computeAxisValue(event, device, secondAxis, historyPos) << 16);
            // v2 | v1
            return value2 | value1;
        }
    }

    /**
     * Readers run in the order they were added, once per sample.
     */
    private final List<AxisReader> axisReaders = new ArrayList<>();

    /**
     * The list is read on every event, so a reader added later joins from the next dispatch.
     */
    protected final void addAxisReader(AxisReader axis) {
        axisReaders.add(axis);
    }

    /**
     * Handles joystick motion events for the view; the other events go to the wrapped listener.
     */
    private class GenericMotionListener extends MotionListeners.GenericMotionWrapper {

        private final InputSink sink;

        public GenericMotionListener(View.OnGenericMotionListener listener, InputSink sink) {
            super(listener);
            this.sink = sink;
        }

        private InputDevice device;
        /**
         * Last value sent per axis; keyed by axis id alone, and an id never sent reads as 0.
         */
        private final SparseIntArray lastValues = new SparseIntArray(5);

        private void dispatchAxes(MotionEvent event, int historyPos, int deviceIndex) {
            for (AxisReader reader : axisReaders) {
                final int axisId = reader.getAxisId();
                final int value;
                try {
                    value = reader.computeValue(event, historyPos);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                // SparseIntArray.get returns 0 for an unseen axis, so a first reading of 0 sends
                // nothing, and afterwards only a value different from the last one sent is
                // forwarded; a reader that throws is skipped for this sample without touching its
                // stored value.
                Integer lastValue = lastValues.get(axisId);
                if (lastValue == null) {
                    if (value != 0) {
                        lastValues.put(axisId, value);
                        sink.sendMouseEvent(axisId, deviceIndex, value);
                    }
                } else if (value != lastValue) {
                    lastValues.put(axisId, value);
                    sink.sendMouseEvent(axisId, deviceIndex, value);
                }
            }

        }

        @Override
        public boolean onGenericMotion(View view, MotionEvent event) {
            boolean consumed = false;
            // Only joystick-source ACTION_MOVE events are handled here; the device is cached again
            // whenever the event's device id differs, and an event with no InputDevice is refused
            // at once without reaching the wrapped listener.
            if (MotionEvents.containsFlags(event.getSource(), InputDevice.SOURCE_JOYSTICK) && event.getAction() == MotionEvent.ACTION_MOVE) {
                if (device == null || device.getId() != event.getDeviceId()) {
                    if (event.getDevice() == null) {
                        return false;
                    }
                    device = event.getDevice();
                }

                final int deviceIndex = getDeviceIndex(event.getDeviceId());
                // Batched historical samples go out oldest first, then the current sample with
                // historyPos -1, so the sink sees values in time order.
                final int historySize = event.getHistorySize();
                for (int nIdx = 0; nIdx < historySize; nIdx++) {
                    dispatchAxes(event, nIdx, deviceIndex);
                }
                dispatchAxes(event, -1, deviceIndex);

                consumed = true;
            }
            // Because of short-circuiting, the wrapped listener is called only when this wrapper
            // did not consume the event; the result is true when either of them handled it.
            return !consumed && !super.onGenericMotion(view, event) ? false : true;
        }

    }

    /**
     * Each call makes a new wrapper with its own device cache and last-value table, while device
     * indexes and readers are shared through this instance.
     */
    public View.OnGenericMotionListener wrapGenericMotionListener(View.OnGenericMotionListener listener, InputSink inputSink) {
        return new GenericMotionListener(listener, inputSink);
    }

    private class KeyListener2 extends KeyListenerDelegate {

        private final InputSink sink;
        /**
         * Bits of the mapped buttons currently held, one per position from keyToBit.
         */
        private int pressedMask = 0;

        public KeyListener2(View.OnKeyListener listener, InputSink sink) {
            super(listener);
            this.sink = sink;
        }

        /**
         * Wraps a View.OnKeyListener, so gamepad buttons are handled before the key event reaches
         * the wrapped listener.
         *
         * @param view    The view the key has been dispatched to.
         * @param keyCode The code for the physical key that was pressed
         * @param event   The KeyEvent object containing full information about the event.
         * @return true if the event was consumed
         */
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean consumed = false;

            // Every gamepad button from a joystick or gamepad source is consumed, mapped or not,
            // so it never reaches the wrapped listener.
            if (isGamepadSource(event.getSource()) && KeyEvent.isGamepadButton(keyCode)) {
                if (keyToBit.containsKey(keyCode)) {
                    int key = keyToBit.get(keyCode);

                    // Down sets the key's bit and up clears it; other actions leave the mask
                    // unchanged but still send it. With bits 0 and 3 held the mask is 9, and
                    // releasing bit 0 sends 8; key repeat sends the same mask again.
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            pressedMask |= 1 << key;
                            break;
                        case KeyEvent.ACTION_UP:
                            pressedMask &= ~(1 << key);
                            break;
                        default:
                            break;
                    }

                    int deviceIndex = getDeviceIndex(event.getDeviceId());
                    // The whole mask is sent each time under a fixed id, with the device index
                    // shared with the motion path.
                    sink.sendMouseEvent(1073758209, deviceIndex, pressedMask);
                }
                consumed = true;
            }
            // As with motion events, the wrapped listener runs only when the event was not
            // consumed.
            return !consumed && !super.onKey(view, keyCode, event) ? false : true;
        }
    }

    public View.OnKeyListener wrapKeyListener(View.OnKeyListener listener, InputSink inputSink) {
        return new KeyListener2(listener, inputSink);
    }

    /**
     * A later mapping for the same key replaces the earlier one; the map is read on every key
     * event, so changes apply from the next event.
     */
    protected final void mapKeyToBit(int key, int bit) {
        keyToBit.put(key, bit);
    }
}
