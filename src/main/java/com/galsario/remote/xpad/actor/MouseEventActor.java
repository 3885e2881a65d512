/*
 * Turns one profile mouse event into MouseData sent to the host's input sink. The constructor
 * picks, by event code, a flag to send on press, a flag to send on release, and fixed coordinates;
 * a flag of 0 means nothing is sent in that phase. Button clicks send on both press and release
 * with x and y at 0. Moves, wheel and special events send only on press. Scale can change after
 * construction and is applied only when the sent flag is 9 or 11.
 */
package com.galsario.remote.xpad.actor;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.xpad.WidgetHost;
import com.galsario.remote.xpad.profile.dao.ActionInfo;

public class MouseEventActor extends Action {
    /**
     * Marks a phase that sends nothing; press and release send only flags above zero.
     */
    public static final int DEFAULT_VALUE = 0;

    private final InputSink inputSink;
    private final ActionInfo.Event event;
    private final long x;
    private final long y;
    private final int downFlag;
    private final int upFlag;

    private float scale = 1;

    public MouseEventActor(WidgetHost host, ActionInfo.Event event) {
        this.event = event;
        this.inputSink = host.getInputHandler();

        switch (event.eCode) {
            case SPECIAL_EVENT:
                downFlag = 12;
                upFlag = DEFAULT_VALUE;
                x = event.data1;
                y = event.data2;
                break;
            case LEFT_BUTTON_CLICK:
                downFlag = 1;
                upFlag = 2;
                x = 0;
                y = 0;
                break;
            case MIDDLE_BUTTON_CLICK:
                downFlag = 4;
                upFlag = 5;
                x = 0;
                y = 0;
                break;
            case RIGHT_BUTTON_CLICK:
                downFlag = 6;
                upFlag = 7;
                x = 0;
                y = 0;
                break;
            case MOUSE_MOVE_TO:
            case MOUSE_MOVE_OFFSET:
                downFlag = event.eCode.data;
                upFlag = DEFAULT_VALUE;
                // Move events take x from data2 and y from data1, the reverse of the wheel and
                // special cases.
                x = event.data2;
                y = event.data1;
                break;
            case MOUSE_WHEEL:
                downFlag = event.eCode.data;
                upFlag = DEFAULT_VALUE;
                x = event.data1;
                y = event.data2;
                break;
            // Any other code is rejected here, so a constructed actor always has its flags and
            // coordinates set.
            default:
                String err = "invalid mouse event: " + event.eCode;
                throw new IllegalArgumentException(err);
        }
    }

    private void sendMouse(int flag) {
        MouseData.MouseDataBuilder mouseDataBuilder = new MouseData.MouseDataBuilder().setFlag(flag);
        // flags 9 and 11 are wheel events, sent as scaled relative values
        if (flag == 9 || flag == 11) {
            // Uses data1 and data2 as read now, times the current scale, not the stored x and y;
            // e.g. data1 3 and scale 2 send x 6.0.
            mouseDataBuilder.setX(event.data1 * scale).setY(event.data2 * scale).setAbsolute(false);
        } else {
            // Every other flag sends the coordinates fixed at construction, unscaled, with
            // absolute left at the builder's default.
            mouseDataBuilder.setX(x).setY(y);
        }
        inputSink.setMouseListener(mouseDataBuilder.build());
    }

    @Override
    public void press() {
        if (downFlag > 0) {
            sendMouse(downFlag);
        }
    }

    @Override
    public void release() {
        if (upFlag > 0) {
            sendMouse(upFlag);
        }
    }

    @Override
    public void setScale(int pointerId, float scale) {
        // pointerId is ignored; the latest scale applies to all later sends of flag 9 or 11.
        this.scale = scale;
    }
}
