/*
 * Immutable video stream description made through its Builder: frame size, rotation, a codec id
 * from CodecType and optional parameter-set buffers named sps, pps and vps. Each build call copies
 * the builder's current values into a new instance, so one builder can produce several formats
 * with different settings.
 */
package com.galsario.recorder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class VideoFormat2 {
    public final int width;
    public final int height;
    public final int rotation;
    @CodecType.CodecTypeDef
    public final int codec;
    /**
     * Only the buffer references are stored, so the format shares the buffers passed to the
     * builder, including their position and limit.
     */
    public final ByteBuffer sps;
    public final ByteBuffer pps;
    public final ByteBuffer vps;

    private VideoFormat2(Builder builder) {
        width = builder.width;
        height = builder.height;
        rotation = builder.rotation;
        codec = builder.codec;
        sps = builder.sps;
        pps = builder.pps;
        vps = builder.vps;
    }

    @Override
    public String toString() {
        return "VideoFormat{" +
                "width=" + width +
                ", height=" + height +
                ", rotate=" + rotation +
                ", codec=" + codec +
                ", sps=" + sps +
                ", pps=" + pps +
                ", vps=" + vps +
                '}';
    }

    public static class Builder {

        /**
         * -1 marks width, height and rotation as not set; the codec starts as AVC and the three
         * buffers as null.
         */
        private int width = -1;
        private int height = -1;
        private int rotation = -1;
        @CodecType.CodecTypeDef
        private int codec = CodecType.AVC;
        private ByteBuffer sps;
        private ByteBuffer pps;
        private ByteBuffer vps;

        public VideoFormat2 build() {
            return new VideoFormat2(this);
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * Takes any int without checking it against CodecType.
         */
        public Builder setCodec(int codec) {
            this.codec = codec;
            return this;
        }

        public Builder setSps(ByteBuffer sps) {
            this.sps = sps;
            return this;
        }

        public Builder setPps(ByteBuffer pps) {
            this.pps = pps;
            return this;
        }

        public Builder setVps(ByteBuffer vps) {
            this.vps = vps;
            return this;
        }
    }

    /**
     * Plain int codec ids, numbered 0 to 3.
     */
    public interface CodecType {
        /**
         * AVC codec
         */
        int AVC = 0;

        /**
         * HEVC codec
         */
        int HEVC = 1;

        int VP8 = 2;

        int VP9 = 3;

        /**
         * Source-only marker for int codec parameters; it has no effect at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface CodecTypeDef {
        }
    }
}
