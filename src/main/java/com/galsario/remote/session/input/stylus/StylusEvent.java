/*
 * Holds one stylus sample: Builder collects each field through chained setters, and build() passes
 * the builder to the private constructor, which copies every value into the new event. Fields
 * never set keep Java's zero defaults, so an unset action reads as 0 and an unset time as 0.
 */
package com.galsario.remote.session.input.stylus;

import com.galsario.remote.session.input.InputEvent;

/**
 * One stylus sample for StylusConverter; action is 0 = none, 1 = down, 2 = move, 3 = up.
 */
public class StylusEvent implements InputEvent.RawInputData {
    /**
     * x and y are not final, unlike the other fields, so a built event's position can still be
     * changed, for example when rescaling it to the remote screen.
     */
    public float x;
    public float y;
    public final long eventTime;
    public final float pressure;
    public final int action;
    public final float altitudeRadians;
    public final float azimuthRadians;

    /**
     * Private, so build() is the only way to get an event; it reads the builder's private fields
     * directly, which works because Builder is nested in this class.
     */
    private StylusEvent(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.eventTime = builder.eventTime;
        this.pressure = builder.pressure;
        this.action = builder.action;
        this.altitudeRadians = builder.altitudeRadians;
        this.azimuthRadians = builder.azimuthRadians;
    }

    public static class Builder {
        private float x;
        private float y;
        private long eventTime;
        private float pressure;
        private int action;
        private float altitudeRadians;
        private float azimuthRadians;

        /**
         * Each call makes a new event from the builder's current values, so one builder can
         * produce several events, and later setter calls do not change events already built.
         */
        public StylusEvent build() {
            return new StylusEvent(this);
        }

        public Builder setX(float x) {
            this.x = x;
            return this;
        }

        public Builder setY(float y) {
            this.y = y;
            return this;
        }

        public Builder setEventTime(long eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public Builder setPressure(float pressure) {
            this.pressure = pressure;
            return this;
        }

        public Builder setAction(int action) {
            this.action = action;
            return this;
        }

        public Builder setAltitudeRadians(float altitudeRadians) {
            this.altitudeRadians = altitudeRadians;
            return this;
        }

        public Builder setAzimuthRadians(float azimuthRadians) {
            this.azimuthRadians = azimuthRadians;
            return this;
        }
    }
}
