/*
 * Turns raw multi-touch samples into control messages for the remote session. DEFAULT accepts only
 * MtouchSample input and packs its coordinates through mapPosition. It picks a control code from
 * the sample's action. Null input, any other type of data or an unknown action yields null, so
 * callers must be ready to skip that event.
 */
package com.galsario.remote.session.input.mtouch;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.session.input.InputEvent;

public interface MtouchConverter extends InputEvent.InputEventConverter {
    /**
     * The point packed into one int as the mouse mappers pack theirs.
     */
    default int mapPosition(int x, int y) {
        return com.galsario.remote.session.input.mouse.MouseScaling.scaleAxis(this, x, y);
    }

    MtouchConverter DEFAULT = new MtouchConverter() {

        @Override
        public int mapPosition(int x, int y) {
            return MtouchConverter.super.mapPosition(x, y);
        }

        @Nullable
        @Override
        public InputEvent convert(@Nullable InputEvent.RawInputData data) {
            if (data == null) {
                return null;
            }
            if (!(data instanceof MtouchSample)) {
                return null;
            }

            MtouchSample sample = (MtouchSample) data;

            int pointId = sample.pointerId;
            // The float coordinates are truncated toward zero before mapping, so x = 12.9 is
            // mapped as 12.
            int position = mapPosition((int) sample.x, (int) sample.y);
            int action = sample.action;

            // Down and move are both sent with control code 16, up with 17
            switch (action) {
                case MtouchSample.TYPE_DOWN:
                    return new ControlMessage(16, pointId, position);

                case MtouchSample.TYPE_MOVE:
                    return new ControlMessage(16, pointId, position);

                case MtouchSample.TYPE_UP:
                    return new ControlMessage(17, pointId, position);
                default:
                    break;
            }
            // TYPE_NONE and any unknown action fall through to here, so such a sample produces no
            // message.
            return null;
        }
    };

}
