/*
 * Holds one pointer's touch sample, built through the nested Builder and read by
 * MtouchConverter.DEFAULT. The action and pointer id are fixed once built, but x and y stay public
 * and writable. Code holding a sample can therefore move its point after construction.
 */
package com.galsario.remote.session.input.mtouch;

import androidx.annotation.IntDef;

import com.galsario.remote.session.input.InputEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MtouchSample implements InputEvent.RawInputData {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DOWN = 1;
    public static final int TYPE_MOVE = 2;
    public static final int TYPE_UP = 3;

    /**
     * Source-retained, so only lint checks that an action is one of the four constants; any int
     * still compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TYPE_NONE, TYPE_DOWN, TYPE_MOVE, TYPE_UP})
    public @interface SourceMarker {
    }

    public float x;
    public float y;
    public final int action;
    public final int pointerId;

    private MtouchSample(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.action = builder.action;
        this.pointerId = builder.pointerId;
    }

    public static class Builder {
        private float x;
        private float y;
        /**
         * Starts as TYPE_NONE, so a sample built without setAction converts to no message; x, y
         * and pointerId default to zero.
         */
        private @SourceMarker
        int action = TYPE_NONE;
        private int pointerId;

        public MtouchSample build() {
            return new MtouchSample(this);
        }

        public Builder setAction(@SourceMarker int action) {
            this.action = action;
            return this;
        }

        public Builder setPointerId(int pointerId) {
            this.pointerId = pointerId;
            return this;
        }

        public Builder setX(float x) {
            this.x = x;
            return this;
        }

        public Builder setY(float y) {
            this.y = y;
            return this;
        }
    }
}
