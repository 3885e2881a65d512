/*
 * Robolectric test of how VideoFactory maps a VideoPolicy to a decoder, a view and a renderer.
 * Among the policies tested, an unknown decoder type gets null, but an unsupported view and render
 * combination throws IllegalArgumentException.
 */
package com.galsario.remote.video;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.TextureView;

import com.galsario.video.CanvasVideoRenderer;
import com.galsario.video.Decoder;
import com.galsario.video.DecoderSurfaceRenderer;
import com.galsario.video.MediaCodecDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFactoryTest {
    @Test
    public void policiesSelectDecoderAndRenderer() {
        // The hardware surface policy yields a MediaCodecDecoder.
        assertTrue(VideoFactory.createDecoder(VideoPolicy.hwSurfacePolicy()) instanceof MediaCodecDecoder);
        // An UNKNOWN decoder type returns null rather than throwing.
        assertNull(VideoFactory.createDecoder(new VideoPolicy.VideoPolicyBuilder()
                .setDecoderType(VideoPolicy.DecoderType.UNKNOWN).build()));

        // The hardware surface components pair a TextureView with a DecoderSurfaceRenderer.
        VideoFactory.VideoComponents hw = VideoFactory.createComponents(RuntimeEnvironment.getApplication(), VideoPolicy.hwSurfacePolicy());
        assertTrue(hw.view instanceof TextureView && hw.renderer instanceof DecoderSurfaceRenderer);
        VideoFactory.VideoComponents canvas = VideoFactory.createComponents(RuntimeEnvironment.getApplication(), VideoPolicy.ffmpegCanvasPolicy());
        assertTrue(canvas.renderer instanceof CanvasVideoRenderer);

        // A SurfaceView with an UNKNOWN render type and SURFACE output mode is rejected with an
        // exception instead of a null result.
        assertThrows(IllegalArgumentException.class, () -> VideoFactory.createComponents(RuntimeEnvironment.getApplication(),
                new VideoPolicy.VideoPolicyBuilder().setViewType(VideoPolicy.ViewType.SurfaceView)
                        .setRenderType(VideoPolicy.RenderType.UNKNOWN).setDecoderMode(Decoder.OutputMode.SURFACE).build()));
    }
}
