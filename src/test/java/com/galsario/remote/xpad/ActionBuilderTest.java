package com.galsario.remote.xpad;

import static org.junit.Assert.assertEquals;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.actor.Action;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;

import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ActionBuilderTest {
    private final List<String> sent = new ArrayList<>();
    private final InputSink sink = (InputSink) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InputSink.class}, (proxy, method, args) -> {
                sent.add(method.getName() + Arrays.toString(args));
                return null;
            });
    private final ActionBuilder builder = new ActionBuilder(new HostContext(null, sink));
    private final DeviceInfo.RepeatPolicy noRepeat = new DeviceInfo.RepeatPolicy(DeviceInfo.RepeatMode.NONE, 0, 0);
    private final ActionInfo ctrlShift = new ActionInfo(0, new ActionInfo.Event[]{
            new ActionInfo.Event(EventCode.KEYCODE_LEFT_CTRL), new ActionInfo.Event(EventCode.KEYCODE_LEFT_SHIFT)});

    @Test
    public void buttonSendsItsKeysDownInOrderAndUpInReverse() {
        Action action = builder.build(ButtonInfo.TriggerType.DEFAULT, ctrlShift, noRepeat);
        action.start();
        action.stop();
        assertEquals(Arrays.asList(
                "sendTap[0, " + KeyEvent.KEYCODE_CTRL_LEFT + "]", "sendTap[0, " + KeyEvent.KEYCODE_SHIFT_LEFT + "]",
                "sendTap[1, " + KeyEvent.KEYCODE_SHIFT_LEFT + "]", "sendTap[1, " + KeyEvent.KEYCODE_CTRL_LEFT + "]"), sent);
    }

    @Test
    public void upTriggerSendsNothingUntilRelease() {
        Action action = builder.build(ButtonInfo.TriggerType.UP, ctrlShift, noRepeat);
        action.start();
        assertEquals(0, sent.size());
        action.stop();
        assertEquals(4, sent.size());
    }
}
