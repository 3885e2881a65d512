/*
 * Drives the audio path. AudioTrackPlayer writes PCM frames to the AudioTrack shadow,
 * GainNormalizer passes a frame on to its sink, and AudioRecordSource reads microphone data from
 * the AudioRecord shadow and delivers it to a sink. Bytes played are collected through a
 * ShadowAudioTrack listener, which is removed after each test so that one test's audio does not
 * reach another.
 */
package com.galsario.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPathTest {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Appends every buffer written to any AudioTrack, in order, to played.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, format) -> played.write(data, 0, data.length);

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(track);
    }

    @Test
    public void pcmSamplesReachTheAudioTrackOnceOpenAndUnmuted() {
        ShadowAudioTrack.addAudioDataListener(track);
        byte[] pcm = {9, 9, 1, 2, 3, 4, 5, 6};
        AudioTrackPlayer player = new AudioTrackPlayer();

        // Sent before any format or open. The final assertion shows these bytes are never played.
        player.onFrame(new FrameInfo(0, 0, 8, 0), ByteBuffer.wrap(pcm));
        // 48 kHz, 16-bit, stereo, frame size 960.
        player.onFormat2(48000, 16, 960, 2);
        player.open();
        // Offset 2 and size 6 select bytes 1 to 6 and skip the two leading 9s. This is the only
        // frame that is played.
        player.onFrame(new FrameInfo(0, 2, 6, 0), ByteBuffer.wrap(pcm));
        // A zero-size frame writes nothing.
        player.onFrame(new FrameInfo(0, 0, 0, 0), ByteBuffer.wrap(pcm));
        player.setMuted(true);
        // While muted, a full frame is dropped.
        player.onFrame(new FrameInfo(0, 0, 8, 0), ByteBuffer.wrap(pcm));
        player.close();

        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, played.toByteArray());
    }

    /** The recorder reuses its frame buffer: a short read goes on through the gain normalizer with its own size. */
    @Test
    public void aShortReadKeepsItsSizeThroughTheGainNormalizer() {
        // A one-element array lets the anonymous sink record the size it receives.
        int[] size = {-1};
        GainNormalizer agc = new GainNormalizer(new MediaSink() {
            @Override
            public void onFormat2(int sampleRate, int sampleBits, int frameSize, int channels) {
            }

            @Override
            public void onFrame(@NonNull FrameInfo info, @NonNull ByteBuffer data) {
                size[0] = info.size;
            }
        });
        // Mono 16-bit with a 160-sample frame gives 160 × 2 = 320 bytes, the capacity of the
        // buffer below.
        agc.onFormat2(16000, 16, 160, 1);

        // The buffer can hold a full 320-byte frame, but the frame says 100. The sink must receive
        // 100, not the buffer's capacity.
        agc.onFrame(new FrameInfo(0, 0, 100, 0), ByteBuffer.allocateDirect(320));
        assertEquals(100, size[0]);
    }

    @Test
    public void microphoneSamplesReachTheSink() throws Exception {
        // Fills each read with a counting pattern, where byte i holds i, and reports the full size
        // as read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer.put(i, (byte) i);
                }
                return size;
            }
        });
        CountDownLatch heard = new CountDownLatch(1);
        byte[][] frame = new byte[1][];
        AudioRecordSource mic = new AudioRecordSource(AudioSourceType.MIC);
        mic.setListener(new MediaSink() {
            @Override
            public void onFormat2(int sampleRate, int sampleBits, int frameSize, int channels) {
            }

            @Override
            public void onFrame(@NonNull FrameInfo info, @NonNull ByteBuffer data) {
                // Only the first frame is copied. Later frames from the recording thread are
                // ignored.
                if (frame[0] == null) {
                    frame[0] = new byte[info.size];
                    // The absolute get copies info.size bytes from index 0 without moving the
                    // buffer's position.
                    data.get(0, frame[0]);
                    heard.countDown();
                }
            }
        });

        assertTrue(mic.configure(16000, 16, 160, 1));
        // Frames arrive from the recorder asynchronously, so the test waits up to five seconds for
        // the first one.
        assertTrue(heard.await(5, TimeUnit.SECONDS));
        mic.release();

        // 160 samples × 2 bytes, mono, gives 320 bytes per frame.
        assertEquals(320, frame[0].length);
        // Byte 127 holds 127 from the counting pattern. Past index 127 the byte cast wraps to
        // negative values.
        assertEquals(127, frame[0][127]);
    }
}
