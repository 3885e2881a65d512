/*
 * Turns trackpad movement into relative mouse moves scaled by sensitivity, optionally holding a
 * mouse button during a drag. For tpmode 1 or 2, the first move of a stroke sends a left or right
 * button-down. A move of exactly (0, 0) sends the matching button-up and re-arms the press for the
 * next stroke.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.xpad.actor.Action;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.TrackPointInfo;

public class TrackpadAction extends Action {
    private final InputSink input;
    private final float sensitivity;
    private final EventCode pressCode;
    private final EventCode releaseCode;
    /**
     * True when the next move must first send the button-down.
     */
    private boolean pressPending = true;

    public TrackpadAction(WidgetHost host, TrackPointInfo info) {
        this.input = host.getInputHandler();
        this.sensitivity = info.getSensitivity();
        switch (info.getTpmode()) {
            case 1:
                pressCode = EventCode.LEFT_BUTTON_DOWN;
                releaseCode = EventCode.LEFT_BUTTON_UP;
                break;
            case 2:
                pressCode = EventCode.RIGHT_BUTTON_DOWN;
                releaseCode = EventCode.RIGHT_BUTTON_UP;
                break;
            default:
                pressCode = null;
                releaseCode = null;
        }
    }

    @Override
    public void onMove(float x, float y) {
        MouseData.MouseDataBuilder sb = new MouseData.MouseDataBuilder();
        // x is truncated before scaling; for example, x = 3.7 with sensitivity 5 gives 3 * 5 / 10
        // = 1.5, which is cast to 1.
        int ax = (int)((long) x * sensitivity / 10);
        int ay = (int)(sensitivity * (long) y / 10);
        if (pressPending && pressCode != null) {
            input.setMouseListener(
                    sb.setFlag(pressCode.data)
                            .setX(0)
                            .setY(0)
                            .build()
            );
            pressPending = false;
        }
        input.setMouseListener(
                new MouseData.MouseDataBuilder()
                        .setFlag(11)
                        .setX(ax)
                        .setY(ay)
                        .setAbsolute(false)
                        .build()
        );
        // A (0, 0) move has already sent a zero-distance move above, before this release.
        if (0.f == x && 0.f == y) {
            if (releaseCode != null) {
                pressPending = true;
                input.setMouseListener(
                        sb.setFlag(releaseCode.data)
                                .setX(0)
                                .setY(0)
                                .build()
                );
            }
        }
    }
}
