/*
 * Turns a VideoPolicy into the objects needed to play video. createDecoder maps the decoder type
 * to an FFmpeg or MediaCodec decoder. createComponents builds an Android view, a render target
 * that wraps it and a renderer that draws onto that target. The two calls are independent, so a
 * caller pairs them by passing the same policy. An unknown decoder type yields null, while an
 * unknown view or render type throws.
 */
package com.galsario.remote.video;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.galsario.video.CanvasVideoRenderer;
import com.galsario.video.Decoder;
import com.galsario.video.DecoderImplFFmpeg;
import com.galsario.video.DecoderSurfaceRenderer;
import com.galsario.video.MediaCodecDecoder;
import com.galsario.video.SurfaceViewRenderer;
import com.galsario.video.TextureViewRenderer;
import com.galsario.video.VideoRenderer;
import com.galsario.video.VideoRendererBase;

/**
 * Factory to create Video decoder and render stuff
 */
public class VideoFactory {

    /**
     * Holds the view for layout, the target that wraps it and the renderer built over that target;
     * the constructor is private, so only createComponents creates one.
     */
    public static class VideoComponents {
        public final View view;
        public final VideoRenderer renderTarget;
        public final VideoRendererBase renderer;

        private VideoComponents(View view, VideoRenderer renderTarget, VideoRendererBase renderer) {
            this.view = view;
            this.renderTarget = renderTarget;
            this.renderer = renderer;
        }
    }

    public static Decoder createDecoder(@NonNull VideoPolicy policy) {
        final Decoder decoder;
        switch (policy.decoderType) {
            case FFMPEG:
                decoder = new DecoderImplFFmpeg();
                break;
            case HW:
                decoder = new MediaCodecDecoder();
                break;

            // UNKNOWN gives a null decoder that callers must check; a null decoderType throws
            // NullPointerException at the switch before reaching default.
            case UNKNOWN:
            default:
                decoder = null;
                break;
        }
        return decoder;
    }

    public static VideoComponents createComponents(Context context, @NonNull VideoPolicy policy) {
        final View view;
        final VideoRenderer renderTarget;

        // Example: hwSurfacePolicy gives a TextureView, a TextureViewRenderer over it and a
        // DecoderSurfaceRenderer, since its render type is SURFACE.
        switch (policy.viewType) {
            case TextureView:
                final TextureView textureView = new TextureView(context);
                view = textureView;
                renderTarget = new TextureViewRenderer(textureView);
                break;

            case SurfaceView:
                final SurfaceView surfaceView = new SurfaceView(context);
                view = surfaceView;
                renderTarget = new SurfaceViewRenderer(surfaceView);
                break;

            case UNKNOWN:
            default:
                throw new IllegalArgumentException("Unknown view type:" + policy.viewType);
        }

        final VideoRendererBase renderer;
        switch (policy.renderType) {
            case CANVAS:
                renderer = new CanvasVideoRenderer(renderTarget);
                break;
            case SURFACE:
            // SURFACE and NATIVE build the same renderer; in VideoPolicy's presets they differ
            // only in the decoder, hardware for SURFACE and FFmpeg for NATIVE.
            case NATIVE:
                renderer = new DecoderSurfaceRenderer(renderTarget);
                break;

            case UNKNOWN:
            default:
                throw new IllegalArgumentException("Unknown render type:" + policy.renderType);
        }

        return new VideoComponents(view, renderTarget, renderer);
    }
}
