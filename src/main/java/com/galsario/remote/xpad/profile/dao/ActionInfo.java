package com.galsario.remote.xpad.profile.dao;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The events a control sends, in order; region tells which part of a joystick or keypad sends them.
 */
public class ActionInfo implements Serializable {
    private int mRegion;
    private Event[] mEvents = new Event[0];

    /**
     * One event: its code and, for mouse codes that carry them, two values such as x and y.
     */
    public static class Event implements Serializable {
        public final EventCode eCode;
        public final long data1;
        public final long data2;

        public Event(EventCode code) {
            this(code, 0L, 0L);
        }

        public Event(EventCode code, long data1, long data2) {
            this.eCode = code;
            this.data1 = data1;
            this.data2 = data2;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Event)) return false;
            Event e = (Event) o;
            return eCode == e.eCode && data1 == e.data1 && data2 == e.data2;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{eCode, data1, data2});
        }
    }

    public ActionInfo() {
    }

    public ActionInfo(int region, Event[] events) {
        mRegion = region;
        mEvents = events;
    }

    public ActionInfo(ActionInfo m) {
        this(m.getRegion(), m.getEvents().clone());
    }

    public int getRegion() {
        return mRegion;
    }

    public ActionInfo setRegion(int region) {
        mRegion = region;
        return this;
    }

    public Event[] getEvents() {
        return mEvents;
    }

    public ActionInfo setEventList(Event[] events) {
        mEvents = events;
        return this;
    }
}
