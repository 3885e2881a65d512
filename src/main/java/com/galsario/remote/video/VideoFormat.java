/*
 * Describes a video stream's width, height, codec and rotation, and is passed with onFormat
 * callbacks. The fields are public and mutable. equals and hashCode compare all four, so two
 * formats with the same numbers are equal. @Keep protects the class from removal and renaming
 * during code shrinking.
 */
package com.galsario.remote.video;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class VideoFormat {

    public int width;
    public int height;
    @CodecConstants.CodecAnnotation
    public int codec;
    @RotationConstants.RotationAnnotation
    public int rotation;

    /**
     * Leaves all four fields at zero, which equals CODEC_0 and ROTATION_0.
     */
    public VideoFormat() {
    }

    /**
     * Rotation stays at zero, ROTATION_0.
     */
    public VideoFormat(int width, int height, @CodecConstants.CodecAnnotation int codec) {
        this.width = width;
        this.height = height;
        this.codec = codec;
    }

    public VideoFormat(int width, int height, @CodecConstants.CodecAnnotation int codec, @RotationConstants.RotationAnnotation int rotation) {
        this.width = width;
        this.height = height;
        this.codec = codec;
        this.rotation = rotation;
    }

    public interface RotationConstants {
        int ROTATION_0 = 0;
        int ROTATION_1 = 1;
        int ROTATION_2 = 2;
        int ROTATION_3 = 3;

        /**
         * With SOURCE retention, lint checks that annotated ints take one of the listed values;
         * nothing is enforced at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                ROTATION_0,
                ROTATION_1,
                ROTATION_2,
                ROTATION_3,
        })
        @interface RotationAnnotation {
        }
    }

    public interface CodecConstants {
        int CODEC_0 = 0;
        int CODEC_1 = 1;
        int CODEC_2 = 2;
        int CODEC_3 = 3;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                // Same compile-time check as the rotation values, applied to codec.
                CODEC_0,
                CODEC_1,
                CODEC_2,
                CODEC_3,
        })
        @interface CodecAnnotation {
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final VideoFormat vf = (VideoFormat) o;
        return width == vf.width &&
                height == vf.height &&
                codec == vf.codec &&
                rotation == vf.rotation;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal formats always hash alike.
        return ObjectUtils.hash(width, height, codec, rotation);
    }

    @Override
    public String toString() {
        return "VideoFormat{" +
                "width=" + width +
                ", height=" + height +
                ", codec=" + codec +
                ", rotation=" + rotation +
                '}';
    }
}
