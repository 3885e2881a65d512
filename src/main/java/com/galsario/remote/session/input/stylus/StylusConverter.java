/*
 * Offers five ready-made ways to turn a StylusEvent into something the session can send.
 * FLAG_CONVERTER builds a SessionStylusBean with pointer flags, pressure, both radian angles, and
 * tilt in degrees from StylusMotionUtil.toDegreeAngles. The other four build a ControlMessage
 * whose code depends on the sample action, with pointer id 0 and a position from mapPosition.
 * Every converter returns null for null input, for data that is not a StylusEvent, and for any
 * action other than 1, 2 or 3. That includes the 0 that getCurrentSample assigns to actions it
 * does not map.
 */
package com.galsario.remote.session.input.stylus;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.session.input.InputEvent;

import java.util.Map;

public interface StylusConverter extends InputEvent.InputEventConverter {
    /**
     * The point packed into one int as the mouse mappers pack theirs.
     */
    default int mapPosition(int x, int y) {
        return com.galsario.remote.session.input.mouse.MouseScaling.scaleAxis(this, x, y);
    }


    /**
     * 转换为带 POINTER 标志的 SessionStylusBean
     */
    StylusConverter FLAG_CONVERTER = new StylusConverter() {

        @Override
        public int mapPosition(int x, int y) {
            return StylusConverter.super.mapPosition(x, y);
        }

        @Nullable
        @Override
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            if (data == null) {
                return null;
            }
            if (!(data instanceof StylusEvent)) {
                return null;
            }

            StylusEvent sample = (StylusEvent) data;

            // sample actions: 1 = down, 2 = move, 3 = up
            int flag;
            // Samples from StylusMotionUtil.getHistoricalSample carry MotionEvent.ACTION_MOVE,
            // which equals 2, so batched history points take the update branch.
            switch (sample.action) {
                case 1:
                    // Down sets two bits at once: NEW (0x1) OR DOWN (0x10000) gives 0x10001,
                    // marking both a new pointer and a contact change.
                    flag = SessionStylusBean.CONTROL_POINTER_FLAG_NEW | SessionStylusBean.CONTROL_POINTER_FLAG_DOWN;
                    break;

                case 2:
                    flag = SessionStylusBean.CONTROL_POINTER_FLAG_UPDATE;
                    break;

                case 3:
                    flag = SessionStylusBean.CONTROL_POINTER_FLAG_UP;
                    break;

                default:
                    return null;
            }

            // The key is the x tilt and the value the y tilt, both in degrees. For altitude π/4
            // and azimuth 0, tan is 1, so x tilt is atan(1) = 45 and y tilt is atan(0) = 0. An
            // altitude of exactly 0 takes fixed limiting angles instead of dividing by tan(0).
            Map.Entry<Double, Double> degrees = StylusMotionUtil.toDegreeAngles(sample.altitudeRadians, sample.azimuthRadians);
            // Coordinates are truncated to int but not passed through mapPosition, unlike in the
            // other converters, so the bean carries the sample's own coordinates next to its
            // radian angles and derived tilts.
            SessionStylusBean value = new SessionStylusBean.Builder()
                    .setFlag(flag)
                    .setX((int) sample.x)
                    .setY((int) sample.y)
                    .setPressure(sample.pressure)
                    .setAzimuthRadians(sample.azimuthRadians)
                    .setAltitudeRadians(sample.altitudeRadians)
                    .setTiltX(degrees.getKey().floatValue())
                    .setTiltY(degrees.getValue().floatValue())
                    .build();

            return value;
        }
    };

    /**
     * 根据 Touch 方式进行转换
     */
    StylusConverter PEN_CONVERTER = new StylusConverter() {

        @Override
        public int mapPosition(int x, int y) {
            return StylusConverter.super.mapPosition(x, y);
        }

        @Nullable
        @Override
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            if (data == null) {
                return null;
            }
            if (!(data instanceof StylusEvent)) {
                return null;
            }

            StylusEvent sample = (StylusEvent) data;
            int position = mapPosition((int) sample.x, (int) sample.y);

            // sample actions: 1 = down, 2 = move, 3 = up
            int action;
            switch (sample.action) {
                case 1:
                    action = 112;
                    break;

                case 2:
                    action = 114;
                    break;

                case 3:
                    action = 113;
                    break;

                default:
                    return null;
            }

            // Pointer id is fixed at 0, so pen messages carry no per-pointer identity; down, move
            // and up map to 112, 114 and 113.
            return new ControlMessage(action, 0, position);
        }
    };

    StylusConverter HOVER_CONVERTER = new StylusConverter() {
        @Override
        public int mapPosition(int x, int y) {
            return StylusConverter.super.mapPosition(x, y);
        }

        @Nullable
        @Override
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            if (data == null) {
                return null;
            }
            if (!(data instanceof StylusEvent)) {
                return null;
            }

            StylusEvent sample = (StylusEvent) data;
            int position = mapPosition((int) sample.x, (int) sample.y);

            // sample actions: 1 = down, 2 = move, 3 = up
            int action;
            switch (sample.action) {
                case 1:
                    action = 128;
                    break;

                case 2:
                    action = 129;
                    break;

                case 3:
                    action = 130;
                    break;

                default:
                    return null;
            }

            // Same shape as the pen messages but with codes 128, 129 and 130 for down, move and
            // up, which run in order, unlike the pen codes.
            return new ControlMessage(action, 0, position);
        }
    };

    StylusConverter TOOL_CONVERTER = new StylusConverter() {
        @Override
        public int mapPosition(int x, int y) {
            return StylusConverter.super.mapPosition(x, y);
        }

        @Nullable
        @Override
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            if (data == null) {
                return null;
            }
            if (!(data instanceof StylusEvent)) {
                return null;
            }

            StylusEvent sample = (StylusEvent) data;
            int position = mapPosition((int) sample.x, (int) sample.y);

            // sample actions: 1 = down, 2 = move, 3 = up
            int action;
            switch (sample.action) {
                case 1:
                    action = 131;
                    break;

                case 2:
                    action = 132;
                    break;

                case 3:
                    action = 133;
                    break;

                default:
                    return null;
            }

            // Codes 131 to 133 follow down, move and up in order, again with pointer id 0.
            return new ControlMessage(action, 0, position);
        }
    };

    StylusConverter MOUSE_CONVERTER = new StylusConverter() {
        @Override
        public int mapPosition(int x, int y) {
            return StylusConverter.super.mapPosition(x, y);
        }

        @Nullable
        @Override
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            if (data == null) {
                return null;
            }
            if (!(data instanceof StylusEvent)) {
                return null;
            }

            StylusEvent sample = (StylusEvent) data;
            int position = mapPosition((int) sample.x, (int) sample.y);

            // sample actions: 1 = down, 2 = move, 3 = up
            int action;
            // Down and up map to 5 and 6, while move maps to 10, so this converter's codes are not
            // consecutive like the hover and tool ones.
            switch (sample.action) {
                case 1:
                    action = 5;
                    break;

                case 2:
                    action = 10;
                    break;

                case 3:
                    action = 6;
                    break;

                default:
                    return null;
            }

            // Position uses the same mapPosition packing as the other control-message converters,
            // so choosing a different converter changes only the code sent.
            return new ControlMessage(action, 0, position);
        }
    };
}
