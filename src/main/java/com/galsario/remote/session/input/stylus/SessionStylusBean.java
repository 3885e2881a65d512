package com.galsario.remote.session.input.stylus;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.galsario.remote.session.input.InputEvent;
import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class SessionStylusBean implements InputEvent {

    /**
     * Each constant is a single bit meant to be ORed with others; FLAG_CONVERTER's NEW | DOWN
     * gives 0x00010001. SOURCE retention leaves no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {CONTROL_POINTER_FLAG_NONE, CONTROL_POINTER_FLAG_NEW,
            CONTROL_POINTER_FLAG_INRANGE, CONTROL_POINTER_FLAG_INCONTACT,
            CONTROL_POINTER_FLAG_FIRSTBUTTON, CONTROL_POINTER_FLAG_SECONDBUTTON,
            CONTROL_POINTER_FLAG_THIRDBUTTON, CONTROL_POINTER_FLAG_FOURTHBUTTON,
            CONTROL_POINTER_FLAG_FIFTHBUTTON, CONTROL_POINTER_FLAG_PRIMARY,
            CONTROL_POINTER_FLAG_CONFIDENCE, CONTROL_POINTER_FLAG_CANCELLED, CONTROL_POINTER_FLAG_DOWN,
            CONTROL_POINTER_FLAG_UPDATE, CONTROL_POINTER_FLAG_UP, CONTROL_POINTER_FLAG_WHEEL,
            CONTROL_POINTER_FLAG_HWHEEL, CONTROL_POINTER_FLAG_CAPTURECHANGED,
            CONTROL_POINTER_FLAG_HASTRANSFORM
    })
    @interface SourceMarker {
    }

    /**
     * Zero is also the flag a Builder holds until setFlag is called.
     */
    public static final int CONTROL_POINTER_FLAG_NONE = 0x00000000; // Default

    public static final int CONTROL_POINTER_FLAG_NEW = 0x00000001; // Indicates the arrival of a new pointer.
    public static final int CONTROL_POINTER_FLAG_INRANGE = 0x00000002; // Indicates that this pointer is in range.
    public static final int CONTROL_POINTER_FLAG_INCONTACT = 0x00000004; // Indicates that this pointer is in contact.

    public static final int CONTROL_POINTER_FLAG_FIRSTBUTTON = 0x00000010; // Indicates a primary button is pressed.
    public static final int CONTROL_POINTER_FLAG_SECONDBUTTON = 0x00000020; // Indicates a secondary button is pressed.
    public static final int CONTROL_POINTER_FLAG_THIRDBUTTON = 0x00000040; // Indicates a third button is pressed.

    public static final int CONTROL_POINTER_FLAG_FOURTHBUTTON = 0x00000080; // Indicates a fourth button is pressed.
    public static final int CONTROL_POINTER_FLAG_FIFTHBUTTON = 0x00000100; // Indicates a fifth button is pressed.
    public static final int CONTROL_POINTER_FLAG_PRIMARY = 0x00002000; // Indicates this pointer is primary.

    public static final int CONTROL_POINTER_FLAG_CONFIDENCE = 0x00004000; // Indicates confidence on an input device.
    public static final int CONTROL_POINTER_FLAG_CANCELLED = 0x00008000; // Indicates a down is canceled.

    public static final int CONTROL_POINTER_FLAG_DOWN = 0x00010000; // Indicates a contact has changed to touching.
    public static final int CONTROL_POINTER_FLAG_UPDATE = 0x00020000; // Indicates a pointer update without changing the InContact and InRange state.
    public static final int CONTROL_POINTER_FLAG_UP = 0x00040000; // Indicates that the pointer has moved to out of contact with the surface.
    public static final int CONTROL_POINTER_FLAG_WHEEL = 0x00080000; // Indicates input with a vertical wheel, such as a mouse wheel.
    public static final int CONTROL_POINTER_FLAG_HWHEEL = 0x00100000;

    public static final int CONTROL_POINTER_FLAG_CAPTURECHANGED = 0x00200000; // Indicates that a pointer has lost capture.

    public static final int CONTROL_POINTER_FLAG_HASTRANSFORM = 0x00400000; // Indicates there is a transform for this pointer.

    /**
     * x and y are ints; FLAG_CONVERTER truncates its float coordinates with a cast before setting
     * them.
     */
    public final int x;
    public final int y;
    public final @SourceMarker
    int flag;
    public final float pressure;

    /**
     * 高度角(弧度)，由 {@link StylusMotionUtil#tiltToAltitude(double)} 计算得出。
     */
    public final float altitudeRadians;

    /**
     * 方位角(弧度)，由 {@link StylusMotionUtil#orientationToAzimuth(double)} 计算得出。
     */
    public final float azimuthRadians;

    /**
     * 此值为 x 轴方向的倾角(度)，范围为 -90 至 90 度。
     */
    public final float tiltX;

    /**
     * 此值为 y 轴方向的倾角(度)，范围为 -90 至 90 度。
     */
    public final float tiltY;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SessionStylusBean that = (SessionStylusBean) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==. A
        // field added here must also go into hashCode.
        return x == that.x && y == that.y && flag == that.flag && Float
                .compare(that.pressure, pressure) == 0 && Float
                .compare(that.altitudeRadians, altitudeRadians) == 0 && Float
                .compare(that.azimuthRadians, azimuthRadians) == 0 && Float.compare(that.tiltX, tiltX)
                == 0 && Float.compare(that.tiltY, tiltY) == 0;
    }

    @Override
    public int hashCode() {
        // Must cover exactly the fields equals compares, so equal beans hash alike.
        return ObjectUtils.hash(x, y, flag, pressure, altitudeRadians, azimuthRadians, tiltX, tiltY);
    }

    @Override
    public String toString() {
        return "StylusData{" +
                "x=" + x +
                ", y=" + y +
                ", flag=" + flag +
                ", pressure=" + pressure +
                ", altitudeRadians=" + altitudeRadians +
                ", azimuthRadians=" + azimuthRadians +
                ", tiltX=" + tiltX +
                ", tiltY=" + tiltY +
                '}';
    }

    /**
     * Every value is a primitive copied from the builder, so reusing or changing the builder
     * afterwards leaves built beans untouched.
     */
    private SessionStylusBean(final Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.flag = builder.flag;
        this.pressure = builder.pressure;
        this.altitudeRadians = builder.altitudeRadians;
        this.azimuthRadians = builder.azimuthRadians;
        this.tiltX = builder.tiltX;
        this.tiltY = builder.tiltY;

    }

    /**
     * Fields are public and unchecked; anything not set stays 0, so flag is NONE and every angle
     * and the pressure are 0.
     */
    public static class Builder {


        public int x;
        public int y;
        public int flag;
        public float pressure;
        public float altitudeRadians;
        public float azimuthRadians;
        public float tiltX;
        public float tiltY;

        public Builder() {

        }

        public SessionStylusBean build() {
            return new SessionStylusBean(this);
        }


        public Builder setAltitudeRadians(float altitudeRadians) {
            this.altitudeRadians = altitudeRadians;
            return this;
        }

        public Builder setAzimuthRadians(float azimuthRadians) {
            this.azimuthRadians = azimuthRadians;
            return this;
        }

        /**
         * The annotation only guides lint; ORed flag combinations are passed here too.
         */
        public Builder setFlag(@SourceMarker int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setPressure(float pressure) {
            this.pressure = pressure;
            return this;
        }

        public Builder setTiltX(float tiltX) {
            this.tiltX = tiltX;
            return this;
        }

        public Builder setTiltY(float tiltY) {
            this.tiltY = tiltY;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }
    }
}
