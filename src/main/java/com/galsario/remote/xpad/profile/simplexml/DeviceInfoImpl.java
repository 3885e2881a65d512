package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Simple XML binding of a DeviceInfo: its actions and repeat policy. Written from the wrapped
 * device; when read, commit copies the parsed values into it.
 */
public abstract class DeviceInfoImpl<T extends DeviceInfo> {
    protected final T mData;

    @ElementList(entry = "STAction", inline = true, required = false)
    private List<ActionImpl> actions = new ArrayList<>();
    @Attribute(name = "repeat", required = false)
    private DeviceInfo.RepeatMode repeatMode;
    @Attribute(name = "repeatDelay", required = false)
    private int repeatDelay;
    @Attribute(name = "repeatInterval", required = false)
    private int repeatInterval;

    protected DeviceInfoImpl(T data, boolean write) {
        mData = data;
        if (write) {
            for (ActionInfo a : data.getActionList()) {
                actions.add(new ActionImpl(a));
            }
            DeviceInfo.RepeatPolicy policy = data.getRepeatPolicy();
            repeatMode = policy.mode;
            repeatDelay = policy.delay;
            repeatInterval = policy.interval;
        }
    }

    public T get() {
        return mData;
    }

    @Commit
    public void commit() {
        List<ActionInfo> list = new ArrayList<>();
        for (ActionImpl a : actions) {
            list.add(a.get());
        }
        mData.setActionList(list);
        if (repeatMode != null) {
            mData.setRepeatPolicy(repeatMode, repeatDelay, repeatInterval);
        }
        apply();
    }

    /** Copies the parsed values of a subclass into the device. */
    protected abstract void apply();

    @Root(name = "STAction")
    public static class ActionImpl {
        @Attribute(name = "region", required = false)
        private int region;
        @ElementList(entry = "STEvent", inline = true, required = false)
        private List<EventImpl> events = new ArrayList<>();

        public ActionImpl() {
        }

        ActionImpl(ActionInfo info) {
            region = info.getRegion();
            for (ActionInfo.Event e : info.getEvents()) {
                events.add(new EventImpl(e));
            }
        }

        ActionInfo get() {
            ActionInfo.Event[] list = new ActionInfo.Event[events.size()];
            for (int i = 0; i < list.length; i++) {
                EventImpl e = events.get(i);
                list[i] = e.code == null ? null : new ActionInfo.Event(e.code, e.data1, e.data2);
            }
            return new ActionInfo(region, list);
        }
    }

    @Root(name = "STEvent")
    public static class EventImpl {
        @Attribute(name = "code", required = false)
        private EventCode code;
        @Attribute(name = "data1", required = false)
        private long data1;
        @Attribute(name = "data2", required = false)
        private long data2;

        public EventImpl() {
        }

        EventImpl(ActionInfo.Event e) {
            if (e != null) {
                code = e.eCode;
                data1 = e.data1;
                data2 = e.data2;
            }
        }
    }
}
