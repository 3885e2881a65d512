/*
 * Describes how video is decoded and shown: decoder type, decoder output mode, render type and
 * view type. Each policy is built through VideoPolicyBuilder, which calls the private constructor,
 * and the three presets set all four fields. VideoFactory reads the fields to build the matching
 * decoder and view. equals and hashCode cover all four fields, so two policies from the same
 * preset compare equal.
 */
package com.galsario.remote.video;

import com.galsario.remote.utils.ObjectUtils;
import com.galsario.video.Decoder;

/**
 * Define the decoding/rendering policy
 */
public class VideoPolicy {
    public final DecoderType decoderType;

    public final Decoder.OutputMode decoderMode;

    public final RenderType renderType;

    public final ViewType viewType;

    /**
     * FFmpeg decodes into buffers that are drawn on a canvas.
     */
    public static VideoPolicy ffmpegCanvasPolicy() {
        return new VideoPolicyBuilder()
                .setDecoderType(DecoderType.FFMPEG)
                .setDecoderMode(Decoder.OutputMode.BUFFER)
                .setRenderType(RenderType.CANVAS)
                .setViewType(ViewType.TextureView)
                .build();
    }

    /**
     * FFmpeg decodes to surface output with the NATIVE render type.
     */
    public static VideoPolicy ffmpegNativePolicy() {
        return new VideoPolicyBuilder()
                .setDecoderType(DecoderType.FFMPEG)
                .setDecoderMode(Decoder.OutputMode.SURFACE)
                .setRenderType(RenderType.NATIVE)
                .setViewType(ViewType.TextureView)
                .build();
    }

    /**
     * Hardware decoding (MediaCodecDecoder in VideoFactory) with surface output. All three presets
     * use TextureView, so SurfaceView is reached only through a policy built by hand.
     */
    public static VideoPolicy hwSurfacePolicy() {
        return new VideoPolicyBuilder()
                .setDecoderType(DecoderType.HW)
                .setDecoderMode(Decoder.OutputMode.SURFACE)
                .setRenderType(RenderType.SURFACE)
                .setViewType(ViewType.TextureView)
                .build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final VideoPolicy policy = (VideoPolicy) o;
        return decoderType == policy.decoderType &&
                decoderMode == policy.decoderMode &&
                renderType == policy.renderType &&
                viewType == policy.viewType;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(decoderType, decoderMode, renderType, viewType);
    }

    @Override
    public String toString() {
        return "VideoPolicy{" +
                "decoderType=" + decoderType +
                ", decoderMode=" + decoderMode +
                ", renderType=" + renderType +
                ", viewType=" + viewType +
                '}';
    }

    public enum DecoderType {
        UNKNOWN,
        FFMPEG,
        HW
    }

    public enum RenderType {
        UNKNOWN,
        CANVAS,
        SURFACE,
        NATIVE
    }

    public enum ViewType {
        UNKNOWN,
        TextureView,
        SurfaceView
    }

    /**
     * Fields left unset stay null, and build copies them as they are, so VideoFactory then throws
     * when it switches on one.
     */
    public static class VideoPolicyBuilder {
        public DecoderType decoderType;
        public Decoder.OutputMode decoderMode;
        public RenderType renderType;
        public ViewType viewType;

        public VideoPolicy build() {
            return new VideoPolicy(this);
        }

        public VideoPolicyBuilder setDecoderType(DecoderType decoderType) {
            this.decoderType = decoderType;
            return this;
        }

        public VideoPolicyBuilder setDecoderMode(Decoder.OutputMode decoderMode) {
            this.decoderMode = decoderMode;
            return this;
        }

        public VideoPolicyBuilder setRenderType(RenderType renderType) {
            this.renderType = renderType;
            return this;
        }

        public VideoPolicyBuilder setViewType(ViewType viewType) {
            this.viewType = viewType;
            return this;
        }
    }

    /**
     * Copies the builder's values at build time, so later changes to the builder do not affect a
     * policy already built.
     */
    private VideoPolicy(VideoPolicyBuilder builder) {
        this.decoderType = builder.decoderType;
        this.decoderMode = builder.decoderMode;
        this.renderType = builder.renderType;
        this.viewType = builder.viewType;
    }
}
