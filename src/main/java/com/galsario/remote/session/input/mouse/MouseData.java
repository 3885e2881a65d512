/*
 * Carries one pointer sample to a MouseMapper: a position, an action flag, a pointer id and an
 * absolute/relative marker. The mapper chooses a message by the flag. Instances are built only
 * through MouseDataBuilder; x and y stay writable afterward while the other fields are final.
 */
package com.galsario.remote.session.input.mouse;

import com.galsario.remote.session.input.InputEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MouseData implements InputEvent.RawInputData {
    /**
     * @see MouseFlag
     */
    public final int flag;

    public final int pointerId;

    /**
     * Copied from the builder, which defaults it to true; the converters in MouseMapper don't read
     * it.
     */
    public final boolean isAbsolute;
    public float x;
    public float y;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MouseFlag {
    }

    /**
     * Values for flag; ACTION_0, the builder's default, matches no case in the MouseMapper
     * converters, so such data converts to null.
     */
    public static final int ACTION_0 = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;
    public static final int ACTION_7 = 7;
    public static final int ACTION_8 = 8;
    public static final int ACTION_9 = 9;
    public static final int ACTION_10 = 10;
    public static final int ACTION_11 = 11;
    public static final int ACTION_12 = 12;


    /**
     * isAbsolute is left out of the text.
     */
    @Override
    public String toString() {
        return "MouseData{"
                + "x=" + x
                + ", y=" + y
                + ", flag=" + flag
                + ", pointerId=" + pointerId
                + '}';
    }

    private MouseData(MouseDataBuilder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.isAbsolute = builder.isAbsolute;
        this.flag = builder.flag;
        this.pointerId = builder.pointerId;
    }

    /**
     * Every setter returns the builder for chaining; each build call makes a new MouseData from
     * the current settings, and the builder can be reused.
     */
    public static class MouseDataBuilder {
        private float x;
        private float y;
        private boolean isAbsolute = true;
        private int flag = 0;
        private int pointerId;

        public MouseData build() {
            return new MouseData(this);
        }

        public MouseDataBuilder setAbsolute(boolean absolute) {
            isAbsolute = absolute;
            return this;
        }

        public MouseDataBuilder setFlag(int action) {
            this.flag = action;
            return this;
        }

        /**
         * The value given is stored as pointerId; left unset, it stays 0.
         */
        public MouseDataBuilder setPointerId(int pointCount) {
            this.pointerId = pointCount;
            return this;
        }

        public MouseDataBuilder setX(float x) {
            this.x = x;
            return this;
        }

        public MouseDataBuilder setY(float y) {
            this.y = y;
            return this;
        }
    }
}
