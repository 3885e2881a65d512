/*
 * Converts MouseData samples into ControlMessage events using one of four fixed mappers that
 * differ only in the message codes chosen for a few flags. Each convert call returns null for null
 * or non-MouseData input, truncates x and y to int, packs them through scaleAxis into one int, and
 * then picks a code by the sample's flag. Every built-in scaleAxis delegates to MouseScaling with
 * the mapper itself. convert comes from InputEvent.InputEventConverter, so a ControlMessage is
 * returned as an InputEvent.
 */
package com.galsario.remote.session.input.mouse;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.session.input.InputEvent;

public interface MouseMapper extends InputEvent.InputEventConverter {
    /**
     * Mapper whose codes for ACTION_1, ACTION_2 and ACTION_10 are 5, 6 and 10; it shares its other
     * codes with ALT_MAPPER_B and ALT_MAPPER_C.
     */
    MouseMapper DEFAULT_MAPPER = new MouseMapper() {
        @Override
        public int scaleAxis(int x, int y) {
            return MouseScaling.scaleAxis(this, x, y);
        }

        @Override
        @Nullable
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            // Null and foreign data are not errors here; callers get null and must check for it.
            if (data == null) return null;
            if (!(data instanceof MouseData)) return null;

            final MouseData mouseData = (MouseData) data;

            ControlMessage outMsg = null;
            final int pointerId = mouseData.pointerId;
            // Casting truncates toward zero before scaling, so 10.9 and 10.2 both scale as 10, and
            // -0.7 scales as 0.
            final int xy = scaleAxis((int)mouseData.x, (int)mouseData.y);

            // The flag picks the message code; ACTION_0 and any value outside 1 to 12 match no
            // case and leave outMsg null.
            switch (mouseData.flag) {
                case MouseData.ACTION_1:
                    // Most cases pass the pointer id first and the scaled xy second.
                    outMsg = new ControlMessage(5, pointerId, xy);
                    break;
                case MouseData.ACTION_2:
                    outMsg = new ControlMessage(6, pointerId, xy);
                    break;
                case MouseData.ACTION_3:
                    outMsg = new ControlMessage(12, pointerId, xy);
                    break;
                case MouseData.ACTION_4:
                    outMsg = new ControlMessage(14, pointerId, xy);
                    break;
                case MouseData.ACTION_5:
                    outMsg = new ControlMessage(15, pointerId, xy);
                    break;
                case MouseData.ACTION_6:
                    outMsg = new ControlMessage(8, pointerId, xy);
                    break;
                case MouseData.ACTION_7:
                    outMsg = new ControlMessage(9, pointerId, xy);
                    break;
                case MouseData.ACTION_8:
                    outMsg = new ControlMessage(13, pointerId, xy);
                    break;
                case MouseData.ACTION_9:
                    // ACTION_9 differs: the scaled xy takes the pointer id's place and the last
                    // argument is 0.
                    outMsg = new ControlMessage(11, xy, 0);
                    break;
                case MouseData.ACTION_10:
                    outMsg = new ControlMessage(10, pointerId, xy);
                    break;
                case MouseData.ACTION_11:
                    // 138 for ACTION_11 is shared by the first three mappers.
                    outMsg = new ControlMessage(138, pointerId, xy);
                    break;
                case MouseData.ACTION_12:
                    // ACTION_12 sends the truncated x and y as two separate arguments and does not
                    // use the scaled value.
                    outMsg = new ControlMessage(96,
                            (int)mouseData.x, (int)mouseData.y);
                    break;

            }
            return outMsg;
        }
    };

    /**
     * Same layout as DEFAULT_MAPPER except for ACTION_1, ACTION_2 and ACTION_10, which use 128,
     * 130 and 129.
     */
    MouseMapper ALT_MAPPER_B = new MouseMapper() {
        @Override
        public int scaleAxis(int x, int y) {
            return MouseScaling.scaleAxis(this, x, y);
        }

        @Override
        @Nullable
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            // Same guards as DEFAULT_MAPPER: null or non-MouseData input gives null.
            if (data == null) return null;
            if (!(data instanceof MouseData)) return null;

            final MouseData mouseData = (MouseData) data;

            ControlMessage outMsg = null;
            final int pointerId = mouseData.pointerId;
            final int xy = scaleAxis((int)mouseData.x, (int)mouseData.y);

            switch (mouseData.flag) {
                case MouseData.ACTION_1:
                    // This case, ACTION_2 and ACTION_10 are the only codes that change relative to
                    // DEFAULT_MAPPER.
                    outMsg = new ControlMessage(128, pointerId, xy);
                    break;
                case MouseData.ACTION_2:
                    outMsg = new ControlMessage(130, pointerId, xy);
                    break;
                case MouseData.ACTION_3:
                    outMsg = new ControlMessage(12, pointerId, xy);
                    break;
                case MouseData.ACTION_4:
                    outMsg = new ControlMessage(14, pointerId, xy);
                    break;
                case MouseData.ACTION_5:
                    outMsg = new ControlMessage(15, pointerId, xy);
                    break;
                case MouseData.ACTION_6:
                    outMsg = new ControlMessage(8, pointerId, xy);
                    break;
                case MouseData.ACTION_7:
                    outMsg = new ControlMessage(9, pointerId, xy);
                    break;
                case MouseData.ACTION_8:
                    outMsg = new ControlMessage(13, pointerId, xy);
                    break;
                case MouseData.ACTION_9:
                    outMsg = new ControlMessage(11, xy, 0);
                    break;
                case MouseData.ACTION_10:
                    outMsg = new ControlMessage(129, pointerId, xy);
                    break;
                case MouseData.ACTION_11:
                    outMsg = new ControlMessage(138, pointerId, xy);
                    break;
                case MouseData.ACTION_12:
                    outMsg = new ControlMessage(96,
                            (int)mouseData.x, (int)mouseData.y);
                    break;

            }
            return outMsg;
        }
    };

    /**
     * Same layout again, with 131, 133 and 132 for ACTION_1, ACTION_2 and ACTION_10.
     */
    MouseMapper ALT_MAPPER_C = new MouseMapper() {
        @Override
        public int scaleAxis(int x, int y) {
            return MouseScaling.scaleAxis(this, x, y);
        }

        @Override
        @Nullable
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            if (data == null) return null;
            if (!(data instanceof MouseData)) return null;

            final MouseData mouseData = (MouseData) data;

            ControlMessage outMsg = null;
            final int pointerId = mouseData.pointerId;
            final int xy = scaleAxis((int)mouseData.x, (int)mouseData.y);

            switch (mouseData.flag) {
                case MouseData.ACTION_1:
                    // Only ACTION_1, ACTION_2 and ACTION_10 differ from DEFAULT_MAPPER in this
                    // mapper.
                    outMsg = new ControlMessage(131, pointerId, xy);
                    break;
                case MouseData.ACTION_2:
                    outMsg = new ControlMessage(133, pointerId, xy);
                    break;
                case MouseData.ACTION_3:
                    outMsg = new ControlMessage(12, pointerId, xy);
                    break;
                case MouseData.ACTION_4:
                    outMsg = new ControlMessage(14, pointerId, xy);
                    break;
                case MouseData.ACTION_5:
                    outMsg = new ControlMessage(15, pointerId, xy);
                    break;
                case MouseData.ACTION_6:
                    outMsg = new ControlMessage(8, pointerId, xy);
                    break;
                case MouseData.ACTION_7:
                    outMsg = new ControlMessage(9, pointerId, xy);
                    break;
                case MouseData.ACTION_8:
                    outMsg = new ControlMessage(13, pointerId, xy);
                    break;
                case MouseData.ACTION_9:
                    outMsg = new ControlMessage(11, xy, 0);
                    break;
                case MouseData.ACTION_10:
                    outMsg = new ControlMessage(132, pointerId, xy);
                    break;
                case MouseData.ACTION_11:
                    // ACTION_11 keeps 138 here, as in DEFAULT_MAPPER and ALT_MAPPER_B.
                    outMsg = new ControlMessage(138, pointerId, xy);
                    break;
                case MouseData.ACTION_12:
                    outMsg = new ControlMessage(96,
                            (int)mouseData.x, (int)mouseData.y);
                    break;
            }
            return outMsg;
        }
    };


    /**
     * Differs from DEFAULT_MAPPER in more cases: ACTION_1 and ACTION_6 both send 112, ACTION_2 and
     * ACTION_7 both send 113, ACTION_10 sends 114 and ACTION_11 sends 115, so the receiver cannot
     * tell those pairs apart by code.
     */
    MouseMapper ALT_MAPPER_D = new MouseMapper() {
        @Override
        public int scaleAxis(int x, int y) {
            return MouseScaling.scaleAxis(this, x, y);
        }

        @Override
        @Nullable
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            if (data == null) return null;
            if (!(data instanceof MouseData)) return null;

            final MouseData mouseData = (MouseData) data;

            ControlMessage outMsg = null;
            final int pointerId = mouseData.pointerId;
            final int xy = scaleAxis((int)mouseData.x, (int)mouseData.y);

            switch (mouseData.flag) {
            case MouseData.ACTION_1:
                outMsg = new ControlMessage(112, pointerId, xy);
                break;
            case MouseData.ACTION_2:
                outMsg = new ControlMessage(113, pointerId, xy);
                break;
            case MouseData.ACTION_3:
                outMsg = new ControlMessage(12, pointerId, xy);
                break;
            case MouseData.ACTION_4:
                outMsg = new ControlMessage(14, pointerId, xy);
                break;
            case MouseData.ACTION_5:
                outMsg = new ControlMessage(15, pointerId, xy);
                break;
            case MouseData.ACTION_6:
                // This repeats the ACTION_1 code, so only the flag on the sending side separates
                // the two.
                outMsg = new ControlMessage(112, pointerId, xy);
                break;
            case MouseData.ACTION_7:
                outMsg = new ControlMessage(113, pointerId, xy);
                break;
            case MouseData.ACTION_8:
                outMsg = new ControlMessage(13, pointerId, xy);
                break;
            case MouseData.ACTION_9:
                outMsg = new ControlMessage(11, xy, 0);
                break;
            case MouseData.ACTION_10:
                // ACTION_10 and ACTION_11 take 114 and 115 here, in place of the 138 the other
                // mappers use for ACTION_11.
                outMsg = new ControlMessage(114, pointerId, xy);
                break;
            case MouseData.ACTION_11:
                outMsg = new ControlMessage(115, pointerId, xy);
                break;
            case MouseData.ACTION_12:
                outMsg = new ControlMessage(96,
                        (int)mouseData.x, (int)mouseData.y);
                break;

            }
            return outMsg;
        }
    };

    /**
     * Packs a truncated x and y into one int for the ControlMessage argument; all four built-in
     * mappers delegate this to MouseScaling.
     */
    int scaleAxis(int x, int y);
}
