package com.galsario.remote.xpad.bar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;
import com.galsario.remote.xpad.profile.dao.TrackPointInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class ProfileXmlMapperTest {

    @Test
    public void profileSavesAsXmlAndLoadsBackEqual() {
        ProfileInfo profile = new ProfileInfo();
        profile.setName("racing.xml");
        profile.setTitle("Racing");
        profile.setWidth(800);
        profile.setHeight(480);
        ButtonInfo button = new ButtonInfo();
        button.setToggle(true);
        button.setName("shift");
        button.setLayout(10, 0, 20, 0);
        button.setActionList(Arrays.asList(new ActionInfo(0, new ActionInfo.Event[]{
                new ActionInfo.Event(EventCode.KEYCODE_LEFT_SHIFT),
                new ActionInfo.Event(EventCode.MOUSE_MOVE_OFFSET, 3L, -2L)})));
        profile.addDevice(button);
        profile.addDevice(new JoystickInfo().setSize(120));
        TrackPointInfo point = new TrackPointInfo().setSensitivity(1.5f).setTpmode(2);
        point.setAppearance(30f, 20f);
        point.setNubMotionRange(5f, 20f, 40f);
        profile.addDevice(point);

        ProfileXmlMapper mapper = new ProfileXmlMapper();
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        assertEquals(true, mapper.write(profile, first));
        ProfileInfo loaded = mapper.read(new ByteArrayInputStream(first.toByteArray()));

        ByteArrayOutputStream second = new ByteArrayOutputStream();
        mapper.write(loaded, second);
        assertEquals(first.toString(), second.toString());
        assertEquals("Racing", loaded.getTitle());
        ButtonInfo back = (ButtonInfo) loaded.getWidgetList().get(0);
        assertEquals(true, back.getToggleMode());
        assertEquals(20, back.getMarginTop());
        assertArrayEquals(button.getActionList().get(0).getEvents(), back.getActionList().get(0).getEvents());
        assertEquals(120, loaded.getWidgetList().get(1).getHeight());
        TrackPointInfo pointBack = (TrackPointInfo) loaded.getWidgetList().get(2);
        assertEquals(2, pointBack.getTpmode());
        assertEquals(1.5f, pointBack.getSensitivity(), 0f);
        assertEquals(30f, pointBack.getPadRadius(), 0f);
        assertEquals(40f, pointBack.getTouchRadius(), 0f);
    }

    @Test
    public void invalidXmlReadsAsNull() {
        assertNull(new ProfileXmlMapper().read(new ByteArrayInputStream("<STProfile><STButton".getBytes())));
    }
}
