package com.galsario.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCodecDecoderTest {
    @Test
    public void decoderTakesStreamAndReportsItsSize() throws Exception {
        CountDownLatch sized = new CountDownLatch(1);
        CountDownLatch decoded = new CountDownLatch(2);
        Decoder.VideoFormat[] reported = new Decoder.VideoFormat[1];
        QueueDecoderChannel channel = new QueueDecoderChannel(2, true);
        Decoder decoder = new MediaCodecDecoder().setEngine(channel).setOutputListener(new DecoderOutput() {
            public void onFormatChanged(Decoder d, Decoder.VideoFormat format) { reported[0] = format; sized.countDown(); }
            public void onBuffer(Decoder d, Decoder.VideoBufferInfo info, ByteBuffer buffer) { decoded.countDown(); }
            public void onEnd(Decoder d) {}
        });
        decoder.start(Decoder.OutputMode.BUFFER);

        channel.onFormatChanged(new Decoder.VideoFormat(320, 240, 0, 0));
        byte[] idr = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00};
        channel.onFrame(new Decoder.VideoBufferInfo(Decoder.FLAG_KEY_FRAME, 0, idr.length, 0), ByteBuffer.wrap(idr));
        channel.onFrame(new Decoder.VideoBufferInfo(0, 0, idr.length, 40), ByteBuffer.wrap(idr));

        assertTrue(sized.await(5, TimeUnit.SECONDS));
        assertEquals(320, reported[0].width);
        assertEquals(240, reported[0].height);
        assertTrue(decoded.await(5, TimeUnit.SECONDS));
        decoder.close();
    }

    @Test
    public void unsupportedCodecIsReportedAsOpenError() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        int[] error = new int[2];
        QueueDecoderChannel channel = new QueueDecoderChannel(2, true);
        Decoder decoder = new MediaCodecDecoder().setEngine(channel)
                .setErrorListener((type, code, message) -> { error[0] = type; error[1] = code; failed.countDown(); });
        decoder.start(Decoder.OutputMode.BUFFER);

        channel.onFormatChanged(new Decoder.VideoFormat(320, 240, 0, 7));

        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertEquals(Decoder.ErrorListener.ERROR_OPEN, error[0]);
        decoder.close();
    }

    @Test
    public void errorIsReportedAgainAfterRestart() throws Exception {
        Semaphore failed = new Semaphore(0);
        QueueDecoderChannel channel = new QueueDecoderChannel(2, true);
        Decoder decoder = new MediaCodecDecoder().setEngine(channel).setErrorListener((type, code, message) -> failed.release());
        for (int i = 0; i < 2; i++) {
            decoder.start(Decoder.OutputMode.BUFFER);
            channel.onFormatChanged(new Decoder.VideoFormat(320, 240, 0, 7));
            assertTrue(failed.tryAcquire(5, TimeUnit.SECONDS));
            decoder.close();
        }
    }

    @Test
    public void formatBuildersDropOptionalKeysLastFirst() {
        for (FormatBuilder builder : new FormatBuilder[] {
                new VideoFormatBuilder("video/avc", 64, 48), MediaFormatFactory.create("video/avc", 64, 48)}) {
            builder.put("rotation-degrees", 90);
            builder.put("low-latency", 1);
            builder.put(null, 1);
            builder.put("max-input-size", null);
            assertEquals(3, builder.size());

            android.media.MediaFormat full = builder.pop();
            assertTrue(full.containsKey("rotation-degrees") && full.containsKey("low-latency"));
            android.media.MediaFormat fewer = builder.pop();
            assertTrue(fewer.containsKey("rotation-degrees") && !fewer.containsKey("low-latency"));
            android.media.MediaFormat bare = builder.pop();
            assertTrue(!bare.containsKey("rotation-degrees") && bare.getInteger("width") == 64);
            assertEquals(null, builder.pop());
        }
    }

    @Test
    public void decoderSetAfterSurfaceDestroyedGetsNoSurface() {
        TextureViewRenderer view = new TextureViewRenderer(new TextureView(RuntimeEnvironment.getApplication()));
        DecoderSurfaceRenderer renderer = new DecoderSurfaceRenderer(view);
        SurfaceTexture texture = new SurfaceTexture(0);
        view.onSurfaceTextureAvailable(texture, 8, 8);
        view.onSurfaceTextureDestroyed(texture);

        Decoder decoder = new MediaCodecDecoder();
        renderer.setDecoder(decoder);
        assertNull(decoder.getSurface());
    }
}
